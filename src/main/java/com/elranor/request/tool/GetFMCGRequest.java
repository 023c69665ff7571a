/*
 * Builds the query for the cached FMCG landing endpoint from public fields that the caller fills
 * in before the request runs. Each string field is sent only when it is non-empty, and several are
 * sent under a name other than the field's: CITYID as CITY, LONG_ID as LONG, VERSION as V and
 * EVENT__ID as EVENTID. ST and EN are sent whenever they are not negative.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.FMCG_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetFMCGRequest extends ElraNorRequest<FMCG_Data[], GetFMCGRequest> {
    public String KG;
    public int ST;
    public int EN;
    public String LAT;
    public String LONG_ID;
    public String CITYID;
    public String MENU;
    public String TYPE;
    public String CNAME;
    public String VERSION;
    public String EVENT__ID;

    @Override
    protected URLBuilder getUrlBuilder()
    {
        URLBuilder b = super.getUrlBuilder();
        b.appendPathElement("alliance/App/cache/fmcg_landing.php",false);
        if(!TextUtils.isEmpty(KG))
            b.addParam(new NameValue("KG",KG));
        // An unset ST or EN is 0, so it is still sent as 0. Assign a negative number to leave it
        // out.
        if(ST >= 0)
            b.addParam(new NameValue("ST", ST));
        if(EN >= 0)
            b.addParam(new NameValue("EN", EN));
        if(!TextUtils.isEmpty(CITYID))
            b.addParam(new NameValue("CITY", CITYID));
        if(!TextUtils.isEmpty(LAT))
            b.addParam(new NameValue("LAT", LAT));
        // Latitude and longitude are checked separately, so a caller that sets only one of them
        // sends that coordinate alone.
        if(!TextUtils.isEmpty(LONG_ID))
            b.addParam(new NameValue("LONG", LONG_ID));
        if(!TextUtils.isEmpty(TYPE))
            b.addParam(new NameValue("TYPE", TYPE));
        if(!TextUtils.isEmpty(MENU))
            b.addParam(new NameValue("MENU", MENU));
        if(!TextUtils.isEmpty(CNAME))
            b.addParam(new NameValue("CNAME", CNAME));
        if(!TextUtils.isEmpty(VERSION))
            b.addParam(new NameValue("V", VERSION));
        if(!TextUtils.isEmpty(EVENT__ID))
            b.addParam(new NameValue("EVENTID", EVENT__ID));
        return b;
    }

    public GetFMCGRequest(final Context context, final int requestId, final ElranorRequestTask.IRequestStatus<FMCG_Data[]> requestStatus) {
        super(context, requestId, requestStatus);
    }
}
