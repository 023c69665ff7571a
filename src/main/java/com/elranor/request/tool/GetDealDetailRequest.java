/*
 * Fetches the details of one deal, typed as Deals_Detail_Data[], from public fields set before it
 * runs, against its own fixed host. Each field is added only when non-empty. DEALKEY goes out as
 * SHRTURL and UNIQUEID as lowercase uniqueid.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.Deals_Detail_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetDealDetailRequest extends ElraNorRequest<Deals_Detail_Data[], GetDealDetailRequest> {
    public GetDealDetailRequest(Context context, int requestId, ElranorRequestTask.IRequestStatus<Deals_Detail_Data[]> statusCallback) {
        super(context, requestId, statusCallback);
    }

    public String KG;
    public String DEALKEY;
    public String EVT;
    public String USERID;
    public String  UNIQUEID;
    public String OUTLETID;
    public String OUTLETLAT;
    public String OUTLETLONG;

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder baseUrlBuilder =  super.getUrlBuilder();
        baseUrlBuilder.appendPathElement("alliance/App/mobiledealdetail_new.php", false);
        if(!TextUtils.isEmpty(KG)){
            baseUrlBuilder.addParam(new NameValue("KG",KG));
        }
        if(!TextUtils.isEmpty(USERID)){
            baseUrlBuilder.addParam(new NameValue("USERID",USERID));
        }
        if(!TextUtils.isEmpty(UNIQUEID)){
            baseUrlBuilder.addParam(new NameValue("uniqueid", UNIQUEID));
        }

        if(!TextUtils.isEmpty(EVT)){
            baseUrlBuilder.addParam(new NameValue("EVT",EVT));
        }
        if (!TextUtils.isEmpty(OUTLETID)){
            baseUrlBuilder.addParam(new NameValue("OUTLETID", OUTLETID));
        }
        // Outlet coordinates are sent only as a pair. If OUTLETLAT is set but OUTLETLONG is null,
        // neither is sent.
        if (!TextUtils.isEmpty(OUTLETLAT) && !TextUtils.isEmpty(OUTLETLONG)){
            baseUrlBuilder.addParam(new NameValue("OUTLETLAT", OUTLETLAT));
            baseUrlBuilder.addParam(new NameValue("OUTLETLONG", OUTLETLONG));
        }
        if(!TextUtils.isEmpty(DEALKEY)){
            // The deal key travels under the name SHRTURL, not DEALKEY.
            baseUrlBuilder.addParam(new NameValue("SHRTURL",DEALKEY));
        }
        return baseUrlBuilder;
    }

    @Override
    protected String getHostName() {
        return "http://www.dealsite.example";
    }
}
