/*
 * Fetches autocomplete suggestions as a plain array of strings for the query q within a city. Both
 * values are read from the bundle when the URL is built.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetSearchKeywordRequest extends ElraNorRequest<String[], GetSearchKeywordRequest> {


    private Bundle mBundle;

    public GetSearchKeywordRequest(final Context context,
                                   final int requestId,
                                   final ElranorRequestTask.IRequestStatus<String[]> requestStatus,
                                   final Bundle bundle) {
        super(context, requestId, requestStatus);
        mBundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder b = super.getBuilder();
        b.appendPathElement("alliance/App/cache/autocomplete_app.php", false);
        // Neither value is checked, so an empty or missing q is still sent. Unlike
        // GetMyAppointmentsRequest, this method does not encode the value itself.
        b.addParam(new NameValue("q", mBundle.getString("q")));
        b.addParam(new NameValue("cityid", mBundle.getString("cityid")));
        return b;
    }
}
