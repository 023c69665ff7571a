/*
 * Changes a password. KG goes into the query string when set, while KEY, USERID and PA go into the
 * POST field map. All four public fields must be assigned before the request runs.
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

public class ChangePasswordRequest extends
		ElraNorRequest<STATUS_Data[], ChangePasswordRequest> {

	public ChangePasswordRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<STATUS_Data[]> iRequestStatus) {
		super(context, offset, iRequestStatus);
	}

	public String KEY, USERID, PA, KG;

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getUrlBuilder();
		builder.appendPathElement("alliance/App/changepass.php",
				false);
		if (!TextUtils.isEmpty(KG)) {
			builder.addParam(new NameValue("KG", KG));
		}
		return builder;
	}

	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// These are put as-is, so an unset field is sent as a null value. This differs from KG,
		// which is skipped when empty.
		params.put("KEY", KEY);
		params.put("USERID", USERID);
		params.put("PA", PA);
		return params;
	}

}
