/*
 * Builds the URL for the newsletter endpoint that carries a user's notification settings. The
 * constructor keeps the Bundle, and getUrlBuilder copies six strings into query parameters in a
 * fixed order: the action, the user id, and the email, SMS, push and geo flags. Every parameter is
 * added even when its key is missing, in which case getString yields null.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.PushNotificationData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class NotificationRequest extends ElraNorRequest<PushNotificationData,NotificationRequest> {
    Bundle mbundle;
    public NotificationRequest(Context ctx, int requestId,
                             ElranorRequestTask.IRequestStatus<PushNotificationData> status, Bundle bundle) {
        super(ctx, requestId, status);
        mbundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder builder = super.getBuilder();
        builder.appendPathElement("alliance/App/newsletter.php", false);
        builder.addParam(new NameValue("ACTION", mbundle.getString("ACTION")));
        builder.addParam(new NameValue("USERID", mbundle.getString("USERID")));
        builder.addParam(new NameValue("ISEMAIL", mbundle.getString("ISEMAIL")));
        builder.addParam(new NameValue("ISSMS", mbundle.getString("ISSMS")));
        builder.addParam(new NameValue("ISPUSH", mbundle.getString("ISPUSH")));
        builder.addParam(new NameValue("ISGEO", mbundle.getString("ISGEO")));
        return builder;
    }
}
