/*
 * Requests the summary of one cashback event, typed as CashbackEventSummary_Data. The event is
 * identified by the public CASHBACKID field, which is set before the request runs.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.CashbackEventSummary_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetCashbackSummaryRequest extends ElraNorRequest<CashbackEventSummary_Data, GetCashbackSummaryRequest> {
    public GetCashbackSummaryRequest(Context context, int requestId, ElranorRequestTask.IRequestStatus<CashbackEventSummary_Data> statusCallback) {
        super(context, requestId, statusCallback);
    }

    public String CASHBACKID;
    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder baseUrlBuilder = super.getUrlBuilder();
        baseUrlBuilder.appendPathElement("alliance/App/cashback_event_summery.php", false);
        // When CASHBACKID is null or empty, the path is requested with no id parameter at all.
        if(!TextUtils.isEmpty(CASHBACKID)){
            baseUrlBuilder.addParam(new NameValue("CASHBACKID",CASHBACKID));
        }

        return baseUrlBuilder;
    }
}
