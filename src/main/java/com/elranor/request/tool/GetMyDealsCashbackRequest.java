/*
 * Lists a user's cashback entries within a range bounded by ST and EN, all read from public fields
 * at URL build time.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.MyDealsCashback_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetMyDealsCashbackRequest extends ElraNorRequest<MyDealsCashback_Data[], GetMyDealsCashbackRequest> {

    public String USER__ID;
    public int ST;
    public int EN;

    @Override
    protected URLBuilder getUrlBuilder()
    {
        URLBuilder b = super.getUrlBuilder();
        b.appendPathElement("alliance/App/list_cashback.php",false);
        if(!TextUtils.isEmpty(USER__ID))
            b.addParam(new NameValue("userid",USER__ID));
        // Because int fields start at 0, an unset ST or EN is still sent as 0. Only a negative
        // value, for example -1, drops the parameter.
        if(ST >= 0)
            b.addParam(new NameValue("ST", ST));
        if(EN >= 0)
            b.addParam(new NameValue("EN", EN));

        return b;
    }

    public GetMyDealsCashbackRequest(final Context context, final int requestId, final ElranorRequestTask.IRequestStatus<MyDealsCashback_Data[]> requestStatus) {
        super(context, requestId, requestStatus);
    }
}
