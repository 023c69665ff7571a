/*
 * Fetches a filtered blog listing from a cached endpoint. Up to three optional query parameters
 * (widget, page, tag) are copied from the Bundle supplied at construction.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.BlogAllData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class BlogAllRequest extends ElraNorRequest<BlogAllData, BlogAllRequest> {

	private Bundle mBundle ;
	public BlogAllRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<BlogAllData> iRequestStatus , Bundle bundle) {
		super(context, offset, iRequestStatus);
		mBundle =bundle;
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getBuilder();
		builder.appendPathElement("alliance/App/cache/blog_filter_api.php", false);
		
		// A key is added only when its Bundle value is non-empty, so null and "" are both left
		// out. If only page is "2", the query is just page=2. The Bundle itself must not be null.
		if(!TextUtils.isEmpty(mBundle.getString("widget"))){
			builder.addParam(new NameValue("widget", mBundle.getString("widget")));
		}
		if(!TextUtils.isEmpty(mBundle.getString("page"))){
			builder.addParam(new NameValue("page", mBundle.getString("page")));
		}
		if(!TextUtils.isEmpty(mBundle.getString("tag"))){
			builder.addParam(new NameValue("tag", mBundle.getString("tag")));
		}
		
		return builder;
	}
}
