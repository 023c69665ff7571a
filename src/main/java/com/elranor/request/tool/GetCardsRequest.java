/*
 * Request for the full card list, typed as Add_Card_Data[], whose query is built from public
 * fields set before it runs. getUrlBuilder appends the list path and adds each field only when it
 * is non-empty, so null and "" both omit it. Several fields use different keys: CITY_ID is sent as
 * CITY, LAT_ID as LAT, LONG_ID as LONG, and TD as lowercase td.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.Add_Card_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetCardsRequest  extends ElraNorRequest<Add_Card_Data[], GetCardsRequest> {
    public GetCardsRequest(Context context, int requestId, ElranorRequestTask.IRequestStatus<Add_Card_Data[]> statusCallback) {
        super(context, requestId, statusCallback);
    }

    public String KG;
    public String CITY_ID;
    public String LAT_ID;
    public String LONG_ID;
    public String TYPE;
    public String TD;
    public String OFFERS_SHOW;
    public String USERID;
    public String  UNIQUEID;
    public String CARDID;
    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder baseUrlBuilder = super.getBuilder();
        baseUrlBuilder.appendPathElement("alliance/App/cache/all_cards.html", false);
        // Unlike the card offer request, there are no numeric paging fields here. Every parameter
        // is therefore optional, and an instance with nothing set requests only the path.
        if(!TextUtils.isEmpty(KG)){
            baseUrlBuilder.addParam(new NameValue("KG",KG));
        }

        if(!TextUtils.isEmpty(CITY_ID)){
            baseUrlBuilder.addParam(new NameValue("CITY",CITY_ID));
        }
        if(!TextUtils.isEmpty(LAT_ID)){
            baseUrlBuilder.addParam(new NameValue("LAT",LAT_ID));
        }
        if(!TextUtils.isEmpty(LONG_ID)){
            baseUrlBuilder.addParam(new NameValue("LONG",LONG_ID));
        }
        if(!TextUtils.isEmpty(TYPE)){
            baseUrlBuilder.addParam(new NameValue("TYPE",TYPE));
        }
        if(!TextUtils.isEmpty(OFFERS_SHOW)){
            baseUrlBuilder.addParam(new NameValue("OFFERS_SHOW",OFFERS_SHOW));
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
        if(!TextUtils.isEmpty(TD)){
            // The key is lowercase, unlike the other parameters, and it is added after all of
            // them.
            baseUrlBuilder.addParam(new NameValue("td",TD));
        }
        return baseUrlBuilder;

    }

}
