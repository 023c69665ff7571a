/*
 * Builds the URL for the merchant outlets-for-reviews page. getUrlBuilder reads mid, mmid and
 * CityId from the constructor's Bundle and adds each only if it is non-empty, then always ends
 * with type=1.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.ShowLocationData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class OutletForReviewsRequest extends  ElraNorRequest<ShowLocationData,OutletForReviewsRequest>{
	
	private Bundle mBundle;

	public OutletForReviewsRequest(Context ctx, Bundle bundle, int requestId,
			ElranorRequestTask.IRequestStatus<ShowLocationData> status) {
		super(ctx, requestId, status);
		mBundle = bundle;
	}
	
	@Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBui = super.getBuilder();
        urlBui.appendPathElement("alliance/App/cache/merchantOutletsForReviews.html",false);
        String mid = mBundle.getString("mid");
        String mmid = mBundle.getString("mmid");
        String CityId = mBundle.getString("CityId");

        // Each id is optional on its own, so if all three are empty the URL carries only type=1.
        if(!TextUtils.isEmpty(mid))
        	urlBui.addParam(new NameValue("mid", mid));
        
        if(!TextUtils.isEmpty(mmid))
        	urlBui.addParam(new NameValue("mmid", mmid));
        
        if(!TextUtils.isEmpty(CityId))
        	urlBui.addParam(new NameValue("CityId", CityId));
        // Added unconditionally and last, whatever the Bundle holds.
        urlBui.addParam(new NameValue("type","1"));
        
        return urlBui;
    }
	
}
