// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: the card data the
// payment page hands over; parseResponse reads a JSON object with amount, currency and txnType
// (anything else leaves a transaction of unknown type).
package com.fenrorio.citrusbrowser.core;

import org.json.JSONException;
import org.json.JSONObject;

public class FlashResponseData {
    private TxnDetails mTxnDetails = new TxnDetails(new Amount2(null));

    public FlashResponseData() {
    }

    public void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            mTxnDetails = new TxnDetails(json.optString("amount", null),
                    json.optString("currency", null), json.optString("txnType", null));
        } catch (JSONException | NullPointerException e) {
            mTxnDetails = new TxnDetails(new Amount2(null));
        }
    }

    public TxnDetails getTxnDetails() {
        return mTxnDetails;
    }
}
