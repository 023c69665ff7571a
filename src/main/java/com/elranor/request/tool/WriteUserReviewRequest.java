/*
 * Saves a review by POST. Callers set the public fields; KG is added to the query string only when
 * non-empty, and everything else is sent as form fields from getParams. The reply is parsed as an
 * array of STATUS_Data.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * write user review request to the server.
 *
 */
public class WriteUserReviewRequest extends ElraNorRequest<STATUS_Data[], WriteUserReviewRequest>{

	public String KG;
	public String KEY;
	public String OMID;
	public String UID;
	public String EM;
	public String STURL;
	public String OPN;
	public String NOTIFY;
	/**
	 * An int that defaults to 0, so a review sent without setting it carries RATE=0 rather than
	 * omitting the field.
	 */
	public int RATE;
	public String OPNAME;
	/**
	 * IMAGE1 and IMAGE2 are sent under the shorter keys IMG1 and IMG2.
	 */
	public String IMAGE1;
	public String IMAGE2;
	/**
	 * mStore and mStoreId are sent only as a pair, as OUTLETNAME and OUTLETID.
	 */
	public String mStore;
	public String mStoreId;

	public WriteUserReviewRequest(Context context,int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data[]> listener) {
		super(context, requestCode, listener);
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getUrlBuilder();
		mURL.appendPathElement("alliance/App/savereviews.php", false);
		if (!TextUtils.isEmpty(KG)) {
			mURL.addParam(new NameValue("KG", KG));
		}
		return mURL;
	}

	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("KEY", KEY);
		params.put("OMID", OMID);
		params.put("UID", UID);
		params.put("EM", EM);
		params.put("STURL", STURL);
		params.put("OPN", OPN);
		params.put("NOTIFY", NOTIFY);
		params.put("RATE", String.valueOf(RATE));
		params.put("OPNAME", OPNAME);
		params.put("IMG1", IMAGE1);
		params.put("IMG2", IMAGE2);
		// Both must be non-empty. For example, mStoreId = "12" with mStore = "" sends neither, so
		// an outlet id never goes out without its name.
		if(!TextUtils.isEmpty(mStore) && !TextUtils.isEmpty(mStoreId)) {
			params.put("OUTLETID", mStoreId);
			params.put("OUTLETNAME", mStore);
		}
		return params;
	}

}
