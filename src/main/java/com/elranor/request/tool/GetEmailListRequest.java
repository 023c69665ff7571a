/*
 * Sends the bundle's type and mobile values to the login/signup endpoint. The bundle reference is
 * stored, not copied, and is read only when the base class asks for the URL, so any change made to
 * it before then is used.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.EmailListData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetEmailListRequest extends ElraNorRequest<EmailListData, GetEmailListRequest> {

    private Bundle mBundle;

    public GetEmailListRequest(Bundle bundle, final Context context,
                               final int requestId,
                               final ElranorRequestTask.IRequestStatus<EmailListData> requestStatus) {
        super(context, requestId, requestStatus);
        this.mBundle = bundle;
    }
    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getBuilder();
        urlBuilder.appendPathElement("alliance/loginsingup.php", false);
        // Both parameters are added unconditionally. A missing key makes getString return null,
        // and that null is passed on as the value. A null bundle throws here rather than in the
        // constructor.
        urlBuilder.addParam(new NameValue("type", mBundle.getString("type")));
        urlBuilder.addParam(new NameValue("mobile",mBundle.getString("mobile")));
        return urlBuilder;
    }
}
