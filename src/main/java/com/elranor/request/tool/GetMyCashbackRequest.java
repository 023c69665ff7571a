/*
 * Requests a cashback summary for one user, whose id is taken from the public USER__ID field set
 * before the request runs.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.MyCashback_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetMyCashbackRequest extends ElraNorRequest<MyCashback_Data, GetMyCashbackRequest> {
    public String USER__ID;

    @Override
    protected URLBuilder getUrlBuilder()
    {
        URLBuilder b = super.getUrlBuilder();
        b.appendPathElement("alliance/App/cashback_summary.php",false);
        // The field is sent as lowercase userid. It is left out entirely when null or empty, so an
        // unset field calls the endpoint with no user parameter.
        if(!TextUtils.isEmpty(USER__ID))
            b.addParam(new NameValue("userid",USER__ID));
        return b;
    }

    public GetMyCashbackRequest(final Context context, final int requestId, final ElranorRequestTask.IRequestStatus<MyCashback_Data> requestStatus) {
        super(context, requestId, requestStatus);
    }
}
