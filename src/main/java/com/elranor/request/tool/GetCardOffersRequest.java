/*
 * Request for card offer listings, typed as an array of Card_Offer_Data, configured by setting its
 * public fields before it runs. getUrlBuilder appends the landing path and adds a parameter only
 * for each field that is set: string fields when non-empty, and ST and EN when zero or more. Query
 * keys match the field names except that CITY_ID is sent as CITY and LAT_ID as LAT.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.Card_Offer_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetCardOffersRequest extends ElraNorRequest<Card_Offer_Data[], GetCardOffersRequest> {
    public GetCardOffersRequest(Context context, int requestId, ElranorRequestTask.IRequestStatus<Card_Offer_Data[]> statusCallback) {
        super(context, requestId, statusCallback);
    }

    public String KG;
    public int ST;
    public int EN;
    public String CITY_ID;
    public String LAT_ID;
    public String LON;
    public String TYPE;
    public String MENU;
    public String  CNAME;
    public String USERID;
    public String  UNIQUEID;
    public String CARDID;
    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder baseUrlBuilder = super.getBuilder();
        baseUrlBuilder.appendPathElement("alliance/App/cache/fmcg_landing.php", false);
        // TextUtils.isEmpty treats null and "" alike, so an unset string field adds nothing to the
        // URL.
        if(!TextUtils.isEmpty(KG)){
            baseUrlBuilder.addParam(new NameValue("KG",KG));
        }
        // An int field that was never assigned is 0, which passes this check. A fresh instance
        // therefore sends ST=0 and EN=0; only a negative value such as -1 leaves them out.
        if(ST>=0){
            baseUrlBuilder.addParam(new NameValue("ST",ST));
        }
        if(EN>=0){
            baseUrlBuilder.addParam(new NameValue("EN",EN));
        }
        if(!TextUtils.isEmpty(CITY_ID)){
            // The field is named CITY_ID, but the server key is CITY; the same applies to LAT_ID,
            // which is sent as LAT.
            baseUrlBuilder.addParam(new NameValue("CITY",CITY_ID));
        }
        if(!TextUtils.isEmpty(LAT_ID)){
            baseUrlBuilder.addParam(new NameValue("LAT",LAT_ID));
        }
        if(!TextUtils.isEmpty(LON)){
            baseUrlBuilder.addParam(new NameValue("LON",LON));
        }
        if(!TextUtils.isEmpty(TYPE)){
            baseUrlBuilder.addParam(new NameValue("TYPE",TYPE));
        }
        if(!TextUtils.isEmpty(MENU)){
            baseUrlBuilder.addParam(new NameValue("MENU",MENU));
        }
        if(!TextUtils.isEmpty(CNAME)){
            baseUrlBuilder.addParam(new NameValue("CNAME",CNAME));
        }
        if(!TextUtils.isEmpty(USERID)){
            baseUrlBuilder.addParam(new NameValue("USERID",USERID));
        }
        if(!TextUtils.isEmpty(UNIQUEID)){
            baseUrlBuilder.addParam(new NameValue("UNIQUEID",UNIQUEID));
        }
        if(!TextUtils.isEmpty(CARDID)){
            baseUrlBuilder.addParam(new NameValue("CARDID",CARDID));
        }
        return baseUrlBuilder;
    }


}
