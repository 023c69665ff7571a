// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which no registry serves: the order
// parameters (ORDER_ID, TXN_AMOUNT, MID, ...) of one payment.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    private final Map<String, String> mRequestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        mRequestParamMap = new HashMap<String, String>(requestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return mRequestParamMap;
    }
}
