/*
 * Requests a page of the gigs listing for one city. When the base class builds the URL, it passes
 * cityid together with start and end bounds read from the bundle.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.Gigs_List_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetFreeGigsRequest extends ElraNorRequest<Gigs_List_Data, GetFreeGigsRequest> {

    private Bundle mBundle;

    public GetFreeGigsRequest(final Context context,
                              final int requestId,
                              final ElranorRequestTask.IRequestStatus<Gigs_List_Data> requestStatus,
                              Bundle bundle) {
        super(context, requestId, requestStatus);
        mBundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getUrlBuilder();
        urlBuilder.appendPathElement("alliance/App/cache/gigslisting.php", false);
        urlBuilder.addParam(new NameValue("cityid", mBundle.getString("cityid")));
        // getInt returns 0 for a missing key, so a bundle without start or end still sends 0 for
        // it rather than leaving the parameter out.
        urlBuilder.addParam(new NameValue("start", mBundle.getInt("start")));
        urlBuilder.addParam(new NameValue("end", mBundle.getInt("end")));
        return urlBuilder;
    }
}
