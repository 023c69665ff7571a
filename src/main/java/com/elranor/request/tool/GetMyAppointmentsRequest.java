/*
 * Fetches one page of a user's appointments. It passes userid and page from the bundle and
 * percent-encodes each value as UTF-8 itself before handing it to NameValue.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.Appointments_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetMyAppointmentsRequest extends ElraNorRequest<Appointments_Data, GetMyAppointmentsRequest> {

    private Bundle mBundle;

    public GetMyAppointmentsRequest(Context context,final int requestId, final ElranorRequestTask.IRequestStatus<Appointments_Data> requestStatus, Bundle b) {
        super(context, requestId, requestStatus);
        mBundle = b;
    }
    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getBuilder();
        urlBuilder.appendPathElement("alliance/App/getUserAppointments.php", false);
        try {
            // The "" default keeps a missing key from reaching URLEncoder.encode as null, which
            // would throw. A missing value is sent as an empty string instead.
            urlBuilder.addParam(new NameValue("userid", URLEncoder.encode(mBundle.getString("userid",""),"UTF-8")));
            urlBuilder.addParam(new NameValue("page", URLEncoder.encode(mBundle.getString("page",""),"UTF-8")));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return urlBuilder;
    }
}
