/*
 * Builds the URL for service autocomplete suggestions from a single Bundle value, queryString,
 * which is URL-encoded as UTF-8 before it is added.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.Service_Suggestion_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServicesSuggRequest extends ElraNorRequest<Service_Suggestion_Data,ServicesSuggRequest> {

	private Bundle mBundle;

	public ServicesSuggRequest(Context ctx, int requestId,
							ElranorRequestTask.IRequestStatus<Service_Suggestion_Data> status, Bundle bundle) {
		super(ctx, requestId, status);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getBuilder();
		builder.appendPathElement("includes/autocomplete_service.php",false);
		try {
			// A missing key sends an empty string. For example, "hair spa" is sent as "hair+spa".
			// If encoding failed, the URL would carry no query parameter at all.
			builder.addParam(new NameValue("queryString",URLEncoder.encode(mBundle.getString("queryString",""), "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder;
	}

}
