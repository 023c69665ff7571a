/*
 * Builds the URL for a keyword search with filters. page, the query text q and cityid are always
 * added from the constructor's Bundle, and sort and latlon only when non-empty. After those comes
 * one parameter per entry in the "filter" list. This follows the same steps as NearByDealsRequest
 * but with the model's FilterData type and a different path.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.FilterData;
import com.elranor.model.SearchResult_FilterData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.util.ArrayList;

public class SearchWithFilterRequest extends ElraNorRequest<SearchResult_FilterData,SearchWithFilterRequest> {

	private Bundle mBundle;

	public SearchWithFilterRequest(Bundle bundle,Context ctx, int requestId,
							ElranorRequestTask.IRequestStatus<SearchResult_FilterData> status) {
		super(ctx, requestId, status);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getBuilder();
		builder.appendPathElement("alliance/App/cache/search_filter_app.php",false);
		// getInt yields 0 when "page" is absent, and that 0 is sent.
		builder.addParam(new NameValue("page",mBundle.getInt("page")));
		builder.addParam(new NameValue("q",mBundle.getString("q")));
		builder.addParam(new NameValue("cityid",mBundle.getString("cityid")));

		// sort and latlon are each read twice, once for the emptiness test and once for the value
		// that is sent.
		if(!TextUtils.isEmpty(mBundle.getString("sort")))
			builder.addParam(new NameValue("sort",mBundle.getString("sort")));
		if(!TextUtils.isEmpty(mBundle.getString("latlon")))
			builder.addParam(new NameValue("latlon",mBundle.getString("latlon")));

		// A null or empty list adds nothing. An entry with key "k" and value "v" appends k=v after
		// the fixed parameters, in list order.
		final ArrayList<FilterData> filter = mBundle.getParcelableArrayList("filter");
		if(filter != null && filter.size() > 0){
			for (FilterData item : filter) {
				builder.addParam(new NameValue(item.getKey(), item.getValue()));
			}
		}
		return builder;
	}
}
