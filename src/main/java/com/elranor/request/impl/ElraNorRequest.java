/*
 * Adds app and device query parameters on top of the base URL. getUrlBuilder appends, in order:
 * location and city values that are set, the installed version name and code, and the stored user
 * id, device model and stored location when mUseSuperValues is on. A fixed HS value comes last.
 * The query string keeps that order. Location and city are plain fields the caller sets before
 * execute().
 */
package com.elranor.request.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.elranor.utils.Preference_Manager;

import java.util.Locale;

/**
 * Extension of base request with platform attributes.
 * 
 * 
 * @param <T>
 */
public abstract class ElraNorRequest<T, Y extends ElraNorRequest<T, Y>> extends BaseRequest<T, Y> {
	public String latitude;
    public String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private String languageCode;

	private String cityId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public ElraNorRequest(Context context, int requestId,
			ElranorRequestTask.IRequestStatus<T> listener) {
		super(context, requestId, listener);
	}

	/**
	 * An unset or empty code falls back to the device locale's language.
	 */
	public String getLanguageCode() {
		if (TextUtils.isEmpty(languageCode)) {
			return Locale.getDefault().getLanguage();
		}
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
        // Empty or null fields are skipped. For example, latitude "12.5" with cityId unset adds
        // LAT=12.5 and no CITY.
        if (!TextUtils.isEmpty(latitude)) {
            urlBuilder.addParam(new NameValue("LAT", latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            urlBuilder.addParam(new NameValue("LOG", longitude));
        }
		if (!TextUtils.isEmpty(getCityId())) {
			urlBuilder.addParam(new NameValue("CITY", getCityId()));
		}
		// If the package lookup fails, both version parameters are left out and the request still
		// goes ahead.
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			urlBuilder.addParam(new NameValue("version", info.versionName));
			urlBuilder.addParam(new NameValue("VCODE", info.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
		}

		// These stored values default to empty strings, so the parameters are sent even when
		// nothing was saved.
		if (mUseSuperValues) {
			urlBuilder.addParam(new NameValue("userid", Preference_Manager
					.readString(mContext, "user_id", "")));
            urlBuilder.addParam(new NameValue("model", Build.MODEL));
            urlBuilder.addParam(new NameValue("lat", Preference_Manager
                    .readString(mContext, "LAT", "")));
            urlBuilder.addParam(new NameValue("long", Preference_Manager
                    .readString(mContext, "LONG", "")));

		}

		urlBuilder.addParam(new NameValue("HS", "googleplay"));

		return urlBuilder;
	}

	/**
	 * Alternative builder with only platform and version parameters. Here "version" carries the
	 * numeric versionCode, while getUrlBuilder sends versionName under that name. Any exception is
	 * printed, and the base URL is returned with whatever was already added.
	 */
	protected URLBuilder getBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			urlBuilder.addParam(new NameValue("platform", "android"));
			urlBuilder.addParam(new NameValue("version", info.versionCode));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return urlBuilder;
	}

}
