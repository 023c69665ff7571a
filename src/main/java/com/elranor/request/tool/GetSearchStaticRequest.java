/*
 * Builds the request for the static search keys as an array of SearchStaticData. It appends a
 * cached searchstatickeys page to the base builder and overrides getHostName with its own fixed
 * host. KG is read only when the URL is built, so callers must set it before then.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.SearchStaticData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetSearchStaticRequest extends ElraNorRequest<SearchStaticData[], GetSearchStaticRequest> {
	public String KG;

	public String getKG() {
		return KG;
	}

	public void setKG(String kG) {
		KG = kG;
	}

	public GetSearchStaticRequest(Context context, int requestID, ElranorRequestTask.IRequestStatus<SearchStaticData[]> status) {
		super(context, requestID, status);

	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mBuilder = super.getUrlBuilder();

		mBuilder.appendPathElement("alliance/App/cache/searchstatickeys.html", false);
		// Both parameters are optional. TextUtils.isEmpty drops a null or empty value, so with
		// neither value set the path goes out with no query at all.
		if (!TextUtils.isEmpty(longitude))
			mBuilder.addParam(new NameValue("long", longitude));
		if (!TextUtils.isEmpty(KG))
			mBuilder.addParam(new NameValue("KG", KG));

		return mBuilder;
	}

	@Override
	protected String getHostName() {

		return "http://www.dealshop.example";
	}

}
