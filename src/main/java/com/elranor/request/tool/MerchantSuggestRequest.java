/*
 * Looks up merchant name suggestions for a typed query and returns MerchantSuggest. The query text
 * comes from the constructor's Bundle under q.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.MerchantSuggest;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class MerchantSuggestRequest extends ElraNorRequest<MerchantSuggest, MerchantSuggestRequest>{

	private Bundle mBundle;
	public MerchantSuggestRequest(Bundle mBundles, Context context, int requestID, ElranorRequestTask.IRequestStatus<MerchantSuggest> status) {
		super(context, requestID, status);
		this.mBundle=mBundles;
		
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder url = super.getBuilder();
		url.appendPathElement("alliance/App/merchant/merchantNameSuggestion.php",false);
		// q is the only parameter. A bundle without q sends a null value.
		url.addParam(new NameValue("q",mBundle.getString("q")));
		return url;
	}

}
