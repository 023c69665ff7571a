/*
 * Builds the URL for one blog post, with the result typed as BlogDetailData. The blog id and page
 * come from the Bundle given at construction.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.BlogDetailData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetBlogDetailRequest extends ElraNorRequest<BlogDetailData, GetBlogDetailRequest> {
    private Bundle mBundle;
    public GetBlogDetailRequest(Context context, int requestId, ElranorRequestTask.IRequestStatus<BlogDetailData> statusCallback, Bundle mBundle) {
        super(context, requestId, statusCallback);
        this.mBundle = mBundle;
    }


    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder baseUrlBuilder = super.getBuilder();
        baseUrlBuilder.appendPathElement("alliance/App/blogmain.php", false);
        // Both values are read when the URL is built, not when the request is constructed. A
        // missing key yields null, which is passed straight to NameValue.
        baseUrlBuilder.addParam(new NameValue("blogid", mBundle.getString("blogid")));
        baseUrlBuilder.addParam(new NameValue("blogpage", mBundle.getString("blogpage")));
        return baseUrlBuilder;
    }



}
