/*
 * Loads a user's deals page by page from public fields. PAGE decides both whether a page parameter
 * is sent and whether the base class keeps the response under "mydeals".
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.My_Deals_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetMyDealsRequest extends ElraNorRequest<My_Deals_Data, GetMyDealsRequest> {

    public String USERID;
    public String CBFLG;
    public String KG;
    public int PAGE;

    // Only the first page is cached in the database
    @Override
    protected boolean isDatabase()
    {
        // Example: PAGE 1 is stored and sent, PAGE 2 is sent but not stored, and PAGE 0 (the
        // default) is neither stored nor sent.
        if(PAGE == 1)
            return true;
        return false;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getBuilder();
        urlBuilder.appendPathElement("alliance/App/userDeals.php", false);
        if (!TextUtils.isEmpty(KG))
            urlBuilder.addParam(new NameValue("KG", KG));
        if (!TextUtils.isEmpty(USERID))
            urlBuilder.addParam(new NameValue("USERID", USERID));
        // The test is > 0 rather than the >= 0 used for ST and EN elsewhere, so a value of 0
        // leaves page out.
        if (PAGE > 0)
            urlBuilder.addParam(new NameValue("page", PAGE));
        if (!TextUtils.isEmpty(CBFLG))
            urlBuilder.addParam(new NameValue("CBFLG", CBFLG));

        return urlBuilder;
    }

    public GetMyDealsRequest(final Context context, final int requestId, final ElranorRequestTask.IRequestStatus<My_Deals_Data> requestStatus) {
        super(context, requestId, requestStatus);
    }
    @Override
    protected String getKeyForDB()
    {
        // The key does not include USERID or KG, so the same name is used for every user and KG.
        return "mydeals";
    }
}
