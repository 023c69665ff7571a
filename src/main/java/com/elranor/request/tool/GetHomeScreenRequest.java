/*
 * Fetches the home screen data for one city, taken from the bundle. It marks the result for the
 * base class's database under the key "home".
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.HomeNewData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetHomeScreenRequest extends ElraNorRequest<HomeNewData, GetHomeScreenRequest> {

    private Bundle mBundle;

    public GetHomeScreenRequest(final Context context,
                                final int requestId,
                                final ElranorRequestTask.IRequestStatus<HomeNewData> requestStatus,
                                final Bundle bundle) {
        super(context, requestId, requestStatus);
        mBundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getBuilder();
        urlBuilder.appendPathElement("alliance/App/home_final.php", false);
        // The city is sent even when the bundle lacks it, which gives a null value. A null bundle
        // throws here.
        urlBuilder.addParam(new NameValue("city", mBundle.getString("city")));
        return urlBuilder;
    }

    @Override
    protected boolean isDatabase()
    {
        return true;
    }
    @Override
    protected String getKeyForDB()
    {
        // This key is shared with GetHomeScreenDealsRequest, which parses into HomeData[] instead
        // of HomeNewData.
        return "home";
    }
}
