/*
 * Requests one user's ProfileData by user id. The id is read from the constructor's Bundle and is
 * the only query parameter.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.ProfileData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetUserProfileRequest extends ElraNorRequest<ProfileData, GetUserProfileRequest> {
	private Bundle mBundle;

	public GetUserProfileRequest(Bundle mBundles, Context context, int requestID,
			ElranorRequestTask.IRequestStatus<ProfileData> status) {
		super(context, requestID, status);
		this.mBundle = mBundles;
		
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mBuilder = super.getBuilder();
		mBuilder.appendPathElement("alliance/App/UserDetails.php",false);
		// The constructor stores the bundle without checking it, so it must not be null by the
		// time this runs.
		mBuilder.addParam(new NameValue("userid" ,mBundle.getString("userid")));
		return mBuilder;
	}

}
