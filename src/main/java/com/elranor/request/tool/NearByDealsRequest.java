/*
 * Builds the URL for a search of deals near a location. The constructor stores the caller's
 * Bundle, and getUrlBuilder later reads "latlon", "page" and an optional "filter" list from it,
 * adding each to the base builder as query parameters after the search path.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.fragment.NearByFragmentNew;
import com.elranor.model.SearchResult_FilterData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.util.ArrayList;

/**
 * Request for deals near a location, with optional filters
 *
 */
public class NearByDealsRequest extends ElraNorRequest<SearchResult_FilterData, NearByDealsRequest> {

    /**
     * Read only when getUrlBuilder runs, so any change made to this same Bundle before then is
     * picked up.
     */
    private Bundle mBundle;

    public NearByDealsRequest(Bundle bundle, Context ctx, int requestId,
                              ElranorRequestTask.IRequestStatus<SearchResult_FilterData> status) {
        super(ctx, requestId, status);
        mBundle = bundle;
        // Assigned after super(), so it overrides whatever the base constructor set for this flag.
        mUseSuperValues = false;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder builder = super.getBuilder();
        builder.appendPathElement("alliance/App/cache/search_nearby_app.html",false);
        builder.addParam(new NameValue("latlon", mBundle.getString("latlon")));
        // getInt returns 0 when "page" is absent, so page=0 is sent rather than nothing.
        builder.addParam(new NameValue("page", mBundle.getInt("page")));

        // Each filter entry becomes its own key=value pair, and a null or empty list adds nothing.
        // For example, entries (k1,v1) and (k2,v2) append k1=v1 and k2=v2 after page.
        final ArrayList<NearByFragmentNew.FilterData> filter = mBundle.getParcelableArrayList("filter");
        if(filter != null && filter.size() > 0){
            for (NearByFragmentNew.FilterData item : filter) {
                builder.addParam(new NameValue(item.getKey(), item.getValue()));
            }
        }
        return builder;
    }
}
