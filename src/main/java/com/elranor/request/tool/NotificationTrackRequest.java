/*
 * Reports a notification event to a separate host. getHostName returns a fixed host in place of
 * the base one. getUrlBuilder appends the notify path and then reads id, userid, uniqueid, an
 * optional eventid and action from the constructor's Bundle as query parameters.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class NotificationTrackRequest extends ElraNorRequest<STATUS_Data,NotificationTrackRequest>  {

    private Bundle mBundle;

    public NotificationTrackRequest(Bundle bundle,Context ctx, int requestId,
                                ElranorRequestTask.IRequestStatus<STATUS_Data> status) {
        super(ctx, requestId, status);
        mBundle = bundle;
    }

    /**
     * Returns a fixed host in place of the one the base class would supply, so this request
     * targets a different server from the other requests.
     */
    @Override
    protected String getHostName() {
        return "http://analytics.dealsapp.example/";
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder builder = super.getBuilder();
        builder.appendPathElement("notify.php",false);
        builder.addParam(new NameValue("id", mBundle.getString("id")));
        builder.addParam(new NameValue("userid", mBundle.getString("userid")));
        builder.addParam(new NameValue("uniqueid", mBundle.getString("uniqueid")));
        // eventid is sent only when it is non-empty, so null or "" leaves the parameter out. The
        // other four values are always added.
        final String eventid = mBundle.getString("eventid");
        if(!TextUtils.isEmpty(eventid))
            builder.addParam(new NameValue("eventid", eventid));
        builder.addParam(new NameValue("action", mBundle.getString("action")));
        return builder;
    }


}
