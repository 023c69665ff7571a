/*
 * Requests the flash offer for a position and returns one STATUS_Data. Latitude and longitude come
 * from the constructor's Bundle. The user id is read from stored preferences when the URL is
 * built.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;
import com.elranor.utils.Preference_Manager;

public class GetTriggerRequest extends ElraNorRequest<STATUS_Data, GetTriggerRequest>{
	
	private Bundle mBundle;
	public GetTriggerRequest(Bundle mBundles, Context context, int requestID, ElranorRequestTask.IRequestStatus<STATUS_Data> status) {
		super(context, requestID, status);
		this.mBundle = mBundles;
		
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mBuilder = super.getUrlBuilder();
		mBuilder.appendPathElement("alliance/App/getflashoffer.php",false);
		mBuilder.addParam(new NameValue("LAT" ,mBundle.getString("LAT")));
		mBuilder.addParam(new NameValue("LONG" ,mBundle.getString("LONG")));
		// The id is read at build time, not in the constructor, so the value stored at that moment
		// is the one sent. If nothing is stored, the default "" is sent.
		mBuilder.addParam(new NameValue("USERID" ,Preference_Manager.readString(mContext, "user_id", "")));
		return mBuilder;
	}

}
