/*
 * Builds the query for the online coupon list endpoint from public fields that the caller sets
 * before the request runs; the base class calls getUrlBuilder to turn them into a path and
 * parameters. The string fields are sent only when they are non-empty. The two ints are sent
 * whenever they are not negative.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.Discount_Coupon_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetDiscountCouponsRequest extends ElraNorRequest<Discount_Coupon_Data[], GetDiscountCouponsRequest> {

    public String KG;
    public int ST;
    public int EN;
    public String COUPON_TYPE;

    @Override
    protected URLBuilder getUrlBuilder()
    {
        URLBuilder b = super.getBuilder();
        b.appendPathElement("alliance/App/getonlinecouponslist.php",false);
        if(!TextUtils.isEmpty(KG))
            b.addParam(new NameValue("KG",KG));
        // ST and EN are int fields, so they start at 0 and an unset value is still sent as 0. Only
        // a negative value, such as -1, leaves the parameter out.
        if(ST >= 0)
            b.addParam(new NameValue("ST", ST));
        if(EN >= 0)
            b.addParam(new NameValue("EN", EN));
        if(!TextUtils.isEmpty(COUPON_TYPE))
            b.addParam(new NameValue("couponType", COUPON_TYPE));
        return b;
    }

    public GetDiscountCouponsRequest(final Context context, final int requestId, final ElranorRequestTask.IRequestStatus<Discount_Coupon_Data[]> requestStatus) {
        super(context, requestId, requestStatus);
    }
}
