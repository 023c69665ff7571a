/*
 * Requests recommended deals from public fields set before the request runs. KG, USERID, the city
 * and the coordinates are each added only when non-empty.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.Recommended_Deals_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetRecommendedDealsRequest extends ElraNorRequest<Recommended_Deals_Data[], GetRecommendedDealsRequest> {

    public String KG;
    public String CITY;
    public String mLatitude;
    public String mLongitude;
    public String USERID;

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getUrlBuilder();
        urlBuilder.appendPathElement("alliance/App/getrecommended.php", false);
        if (!TextUtils.isEmpty(KG))
            urlBuilder.addParam(new NameValue("KG", KG));
        if (!TextUtils.isEmpty(USERID))
            urlBuilder.addParam(new NameValue("USERID", USERID));
        // Field and parameter names differ: CITY goes out as CityId, mLatitude as LAT and
        // mLongitude as LON, whereas GetFMCGRequest uses LONG.
        if (!TextUtils.isEmpty(CITY))
            urlBuilder.addParam(new NameValue("CityId", CITY));
        // The coordinates are checked one at a time, so a caller that sets only the latitude sends
        // LAT without LON.
        if (!TextUtils.isEmpty(mLatitude))
            urlBuilder.addParam(new NameValue("LAT", mLatitude));
        if (!TextUtils.isEmpty(mLongitude))
            urlBuilder.addParam(new NameValue("LON", mLongitude));
        return urlBuilder;
    }

    public GetRecommendedDealsRequest(final Context context, final int requestId, final ElranorRequestTask.IRequestStatus<Recommended_Deals_Data[]> requestStatus) {
        super(context, requestId, requestStatus);
    }
}
