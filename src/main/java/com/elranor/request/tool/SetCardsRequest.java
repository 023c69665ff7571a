/*
 * Sends a card preference update: callers assign the four public string fields, and getUrlBuilder
 * copies each non-empty one into the query string under the same name. The reply is parsed as an
 * array of STATUS_Data.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

/**
 * set cards preference request to the server.
 * 
 */
public class SetCardsRequest extends ElraNorRequest<STATUS_Data[], SetCardsRequest> {
	
	public String KG;
	public String USERID;
	public String UNIQUEID;
	public String PRE;
	
	public SetCardsRequest(Context context,int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data[]> listener) {
		super(context, requestCode, listener);
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getBuilder();
		mURL.appendPathElement("alliance/App/card_preference_insert.php", false);
		
		// TextUtils.isEmpty is true for both null and "". An unset or blank field, e.g. USERID =
		// "", is left out of the URL instead of being sent empty.
		if (!TextUtils.isEmpty(KG)) {
			mURL.addParam(new NameValue("KG", KG));
		}

		if (!TextUtils.isEmpty(USERID)) {
			mURL.addParam(new NameValue("USERID", USERID));
		}
		
		if (!TextUtils.isEmpty(UNIQUEID)) {
			mURL.addParam(new NameValue("UNIQUEID", UNIQUEID));
		}

		if (!TextUtils.isEmpty(PRE)) {
			mURL.addParam(new NameValue("PRE", PRE));
		}
		return mURL;
	}

}
