/*
 * Fetches the home screen deal list. Unlike the requests with public fields, KG and FR are private
 * and are set through setters before the request runs. isDatabase and getKeyForDB tell the base
 * class to keep this response in its database under the key "home".
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.HomeData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetHomeScreenDealsRequest extends ElraNorRequest<HomeData[], GetHomeScreenDealsRequest> {

    private String KG;
    private String FR;

    public String getKG() {
        return KG;
    }

    public void setKG(String kg) {
        this.KG = kg;
    }

    public String getFR() {
        return FR;
    }

    public void setFR(String fr) {
        this.FR = fr;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder b = super.getUrlBuilder();
        b.appendPathElement("alliance/App/mobiledealpulse_v3.1.php",false);
        if(!TextUtils.isEmpty(KG))
            b.addParam(new NameValue("KG",KG));
        if(!TextUtils.isEmpty(FR))
            b.addParam(new NameValue("FR",FR));
        // v and TS are fixed values sent on every call, after the optional KG and FR.
        b.addParam(new NameValue("v",41));
        b.addParam(new NameValue("TS",1));
        return b;
    }

    public GetHomeScreenDealsRequest(final Context context, final int requestId, final ElranorRequestTask.IRequestStatus<HomeData[]> requestStatus) {
        super(context, requestId, requestStatus);
    }

    @Override
    protected boolean isDatabase()
    {
        return true;
    }

    @Override
    protected String getKeyForDB()
    {
        // GetHomeScreenRequest returns the same key string, so both requests name the same
        // database entry, even though they parse into different types.
        return "home";
    }
}
