/*
 * Reports a push notification event by adding the Bundle's nid value as the only query parameter.
 * The reply is read as one STATUS_Data.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class TrackPushNotificationsRequest extends ElraNorRequest<STATUS_Data, TrackPushNotificationsRequest>{
	
	/**
	 * Package-private and set only in the constructor. getUrlBuilder reads it without a check, so
	 * a null Bundle fails when the URL is built.
	 */
	Bundle mbundle;

	public TrackPushNotificationsRequest(Context context, int requestCode,
			ElranorRequestTask.IRequestStatus<STATUS_Data> listener, Bundle bundle) {
		super(context, requestCode, listener);
		mbundle = bundle;
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getUrlBuilder();
		mURL.appendPathElement("alliance/App/notification_track.php", false);
		
		mURL.addParam(new NameValue("nid", mbundle.getString("nid")));
		
		return mURL;
	}

}
