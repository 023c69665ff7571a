// Stand-in for Google Analytics (play-services-analytics), which no registry serves: the product
// action (click, detail, add, checkout, purchase, remove) of an enhanced-ecommerce hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one product action's fields as strings under short keys, the action itself under "pa";
 * setters return this for chaining, a null value removes its key, and build copies every field
 * with the given prefix prepended.
 */
public class ProductAction {
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_DETAIL = "detail";
    public static final String ACTION_ADD = "add";
    public static final String ACTION_REMOVE = "remove";
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> mFields = new HashMap<String, String>();

    public ProductAction(String action) {
        mFields.put("pa", action);
    }

    private ProductAction put(String key, String value) {
        if (value == null) {
            mFields.remove(key);
        } else {
            mFields.put(key, value);
        }
        return this;
    }

    public ProductAction setProductActionList(String list) {
        return put("pal", list);
    }

    public ProductAction setCheckoutStep(int step) {
        return put("cos", String.valueOf(step));
    }

    public ProductAction setCheckoutOptions(String options) {
        return put("col", options);
    }

    public ProductAction setTransactionId(String id) {
        return put("ti", id);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return put("tr", String.valueOf(revenue));
    }

    public ProductAction setTransactionTax(double tax) {
        return put("tt", String.valueOf(tax));
    }

    public ProductAction setTransactionCouponCode(String couponCode) {
        return put("tcc", couponCode);
    }

    /** The fields under the given hit prefix, e.g. "&" gives "&pa", "&ti", ... */
    public Map<String, String> build(String prefix) {
        Map<String, String> out = new HashMap<String, String>();
        for (Map.Entry<String, String> e : mFields.entrySet()) {
            out.put(prefix + e.getKey(), e.getValue());
        }
        return out;
    }

    @Override
    public String toString() {
        return "ProductAction" + mFields;
    }
}
