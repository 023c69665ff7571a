/*
 * Builds a cart service call, with the result parsed as CartData, from a Bundle of cart fields.
 * The call goes to a host of its own rather than the default one. Most fields are always added,
 * quantity only when present, and mypoints falls back to 0.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.cart.CartData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

/**
 * Request to get CART List
 */

public class GetCartListRequest extends ElraNorRequest<CartData, GetCartListRequest> {

    private Bundle mbundle;

    public GetCartListRequest(Context context, int requestId, ElranorRequestTask.IRequestStatus<CartData> statusCallback, Bundle bundle) {
        super(context, requestId, statusCallback);
        mbundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder baseUrlBuilder = super.getBuilder();
        baseUrlBuilder.appendPathElement("alliance/cart/cartservice.php", false);
        // getString with a default returns "" for a missing key. Each of these string parameters
        // is therefore always present, even if empty.
        baseUrlBuilder.addParam(new NameValue("req", mbundle.getString("req","")));
        baseUrlBuilder.addParam(new NameValue("uniqueid", mbundle.getString("uniqueid","")));
        baseUrlBuilder.addParam(new NameValue("userid", mbundle.getString("userid","")));
        baseUrlBuilder.addParam(new NameValue("eventid", mbundle.getString("eventid","")));
        baseUrlBuilder.addParam(new NameValue("outlet", mbundle.getString("outlet","")));
        baseUrlBuilder.addParam(new NameValue("directbuyonly", mbundle.getString("directbuyonly","")));
        // -1 means "not supplied". A Bundle without "quantity" sends no quantity parameter, while
        // quantity 3 sends quantity=3; a stored -1 is skipped as well.
        int quantity = mbundle.getInt("quantity",-1);
        if(quantity!=-1){
            baseUrlBuilder.addParam(new NameValue("quantity", quantity));
        }
        baseUrlBuilder.addParam(new NameValue("promocode", mbundle.getString("promocode","")));
        // Always sent, as 0 when the Bundle has no "mypoints".
        baseUrlBuilder.addParam(new NameValue("mypoints", mbundle.getInt("mypoints",0)));
        return baseUrlBuilder;
    }

    @Override
    protected String getHostName() {
        return "https://auth.dealsite.example";
    }
}
