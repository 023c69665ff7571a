/*
 * Fetches the front-screen category list, typed as Category_Data[]. Optional city, location,
 * nearby and shop filters are set through setters, and each one is added as a query parameter only
 * when non-empty. The request also turns on the base class's database handling, under the fixed
 * key "explore".
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.Category_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetCategoryRequest extends ElraNorRequest<Category_Data[], GetCategoryRequest> {

	private String city_id;
	private String mLat;
	private String mLng;
	private String mNearBy;
	private String mShop;

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setmLat(String mLat) {
		this.mLat = mLat;
	}

	public void setmLng(String mLng) {
		this.mLng = mLng;
	}

	public void setmNearBy(String mNearBy) {
		this.mNearBy = mNearBy;
	}

	public void setShop(String shop) {
		this.mShop = shop;
	}

	public GetCategoryRequest(Context context, int requestId, ElranorRequestTask.IRequestStatus<Category_Data[]> statusCallback) {
		super(context, requestId, statusCallback);
	}


	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder baseUrlBuilder = super.getUrlBuilder();
		baseUrlBuilder.appendPathElement("alliance/App/cache/frontscreen_v23.php", false);
		// Fields map to different keys: mLng is sent as LONG, mLat as LAT and city_id as CITY;
		// nearby and shop are lowercase.
		if (!TextUtils.isEmpty(mLng)) {
			baseUrlBuilder.addParam(new NameValue("LONG", mLng));
		}
		if (!TextUtils.isEmpty(mLat)) {
			baseUrlBuilder.addParam(new NameValue("LAT", mLat));
		}
		if (!TextUtils.isEmpty(mNearBy)) {
			baseUrlBuilder.addParam(new NameValue("nearby", mNearBy));
		}
		if (!TextUtils.isEmpty(mShop)) {
			baseUrlBuilder.addParam(new NameValue("shop", mShop));
		}
		if (!TextUtils.isEmpty(city_id)) {
			baseUrlBuilder.addParam(new NameValue("CITY", city_id));
		}
		return baseUrlBuilder;
	}

	@Override
	protected boolean isDatabase() {
		return true;
	}

	@Override
	protected String getKeyForDB() {
		return "explore";
	}
}
