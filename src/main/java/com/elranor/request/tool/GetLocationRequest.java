/*
 * Asks the cached merchant outlets page for a merchant's outlets. It copies up to four optional
 * bundle keys into parameters and always adds type "1". The constructor takes the bundle second,
 * before the request id, whereas several sibling requests take it last.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.ShowLocationData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetLocationRequest extends ElraNorRequest<ShowLocationData, GetLocationRequest> {

    private Bundle bundle;

    public GetLocationRequest(final Context context,
                              Bundle b,
                              final int requestId,
                              final ElranorRequestTask.IRequestStatus<ShowLocationData> requestStatus) {

        super(context, requestId, requestStatus);
        bundle = b;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getBuilder();
        urlBuilder.appendPathElement("alliance/App/cache/merchantOutlets.html", false);
        // All four keys are read up front. Any key that is missing or holds an empty string is
        // skipped, so an empty bundle yields only the type parameter.
        String mid = bundle.getString("mid");
        String mmid = bundle.getString("mmid");
        // Bundle keys are case-sensitive, so the caller must store CityId and cityspecific exactly
        // as spelled here.
        String CityId = bundle.getString("CityId");
        String cityspecific = bundle.getString("cityspecific");
        if (!TextUtils.isEmpty(mid))
            urlBuilder.addParam(new NameValue("mid", mid));
        if (!TextUtils.isEmpty(mmid))
            urlBuilder.addParam(new NameValue("mmid", mmid));
        if (!TextUtils.isEmpty(CityId))
            urlBuilder.addParam(new NameValue("CityId", CityId));
        if (!TextUtils.isEmpty(cityspecific))
            urlBuilder.addParam(new NameValue("cityspecific", cityspecific));
        urlBuilder.addParam(new NameValue("type", "1"));
        return urlBuilder;
    }
}
