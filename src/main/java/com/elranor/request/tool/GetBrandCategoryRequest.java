/*
 * Builds the URL for the brand and category home listing, typed as Brands_Data. It adds five query
 * parameters, all taken from the constructor's Bundle.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.Brands_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetBrandCategoryRequest extends ElraNorRequest<Brands_Data, GetBrandCategoryRequest> {
    private Bundle mBundle;
    public GetBrandCategoryRequest(Context context, int requestId, ElranorRequestTask.IRequestStatus<Brands_Data> statusCallback, Bundle mBundle) {
        super(context, requestId, statusCallback);
        this.mBundle = mBundle;
    }


    @Override
    protected URLBuilder getUrlBuilder() {
        // Starts from the parent's getUrlBuilder rather than getBuilder, so this extends whatever
        // the parent's builder already holds.
        URLBuilder baseUrlBuilder = super.getUrlBuilder();
        baseUrlBuilder.appendPathElement("alliance/App/cache/webhomenew.html", false);

        // All five parameters are added unconditionally, and each query key equals its Bundle key.
        // A missing key passes null to NameValue instead of omitting the parameter.
        baseUrlBuilder.addParam(new NameValue("KG",mBundle.getString("KG")));
        baseUrlBuilder.addParam(new NameValue("cityid", mBundle.getString("cityid")));
        baseUrlBuilder.addParam(new NameValue("lat", mBundle.getString("lat")));
        baseUrlBuilder.addParam(new NameValue("long", mBundle.getString("long")));
        baseUrlBuilder.addParam(new NameValue("dealtype", mBundle.getString("dealtype")));

        return baseUrlBuilder;
    }



}
