/*
 * Fetches a user's preference entries, sending KG and USERID from the bundle on every call.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.MyPreferenceData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetPreferncesRequest extends ElraNorRequest<MyPreferenceData[], GetPreferncesRequest> {


    /**
     * This field is package-private rather than private, so other classes in this package can
     * reach it.
     */
    Bundle mBundle;

    public GetPreferncesRequest(final Context context,
                                final int requestId,
                                final ElranorRequestTask.IRequestStatus<MyPreferenceData[]> requestStatus,
                                final Bundle bundle) {
        super(context, requestId, requestStatus);
        mBundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder b = super.getUrlBuilder();
        b.appendPathElement("alliance/App/getpreferences_v4.php", false);
        // Both values are added without an empty check, so a missing key gives a null value. The
        // bundle is not copied, so any change made to it before the URL is built is used.
        b.addParam(new NameValue("KG", mBundle.getString("KG")));
        b.addParam(new NameValue("USERID", mBundle.getString("USERID")));
        return b;
    }

}
