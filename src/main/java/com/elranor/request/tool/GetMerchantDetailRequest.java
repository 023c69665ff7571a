/*
 * Requests merchant detail from a cached endpoint, driven entirely by string values in the bundle.
 * Four identifiers (KG, MMID, OUTLETID and EVENTID) are always sent. Seven more are sent only when
 * present and non-empty. Each parameter name matches its bundle key. Every value is read with
 * getString, so the bundle must hold strings even for ST and EN.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.Merchant_Detail_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetMerchantDetailRequest extends ElraNorRequest<Merchant_Detail_Data, GetMerchantDetailRequest> {

    private Bundle mBundle;

    public GetMerchantDetailRequest(Bundle b,final Context context,
                                    final int requestId,
                                    final ElranorRequestTask.IRequestStatus<Merchant_Detail_Data> requestStatus) {
        super(context, requestId, requestStatus);
        mBundle = b;
    }
    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getBuilder();
        urlBuilder.appendPathElement("alliance/App/cache/merchant_detail.php", false);
        // These four parameters are added unconditionally. A missing key produces a parameter with
        // a null value rather than no parameter.
        urlBuilder.addParam(new NameValue("KG",mBundle.getString("KG")));
        urlBuilder.addParam(new NameValue("MMID",mBundle.getString("MMID")));
        urlBuilder.addParam(new NameValue("OUTLETID",mBundle.getString("OUTLETID")));
        urlBuilder.addParam(new NameValue("EVENTID",mBundle.getString("EVENTID")));
        // From here on, each optional key is looked up twice: once for the check and once for the
        // value.
        if (!TextUtils.isEmpty(mBundle.getString("USERID")))
            urlBuilder.addParam(new NameValue("USERID",mBundle.getString("USERID")));
        // An ST or EN stored with putInt reads back as null from getString, so it is silently left
        // out. Store these values as strings.
        if (!TextUtils.isEmpty(mBundle.getString("ST")))
            urlBuilder.addParam(new NameValue("ST",mBundle.getString("ST")));
        if (!TextUtils.isEmpty(mBundle.getString("EN")))
            urlBuilder.addParam(new NameValue("EN",mBundle.getString("EN")));
        if (!TextUtils.isEmpty(mBundle.getString("DEALS")))
            urlBuilder.addParam(new NameValue("DEALS",mBundle.getString("DEALS")));
        if (!TextUtils.isEmpty(mBundle.getString("IMAGES")))
            urlBuilder.addParam(new NameValue("IMAGES",mBundle.getString("IMAGES")));
        if (!TextUtils.isEmpty(mBundle.getString("MERCHANTKEY")))
            urlBuilder.addParam(new NameValue("MERCHANTKEY",mBundle.getString("MERCHANTKEY")));
        if (!TextUtils.isEmpty(mBundle.getString("OUTLETKEY")))
            urlBuilder.addParam(new NameValue("OUTLETKEY",mBundle.getString("OUTLETKEY")));
        return urlBuilder;
    }
}
