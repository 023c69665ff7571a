/*
 * Gson matches keys case-sensitively, so "msg" and "MSG" fill separate fields and only the one
 * sent is non-null.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

public class MerchantDealResp {
        @SerializedName("id")
        public String id;

        @SerializedName("msg")
        public String msg;

        @SerializedName("MSG")
        public String MSG;

        @SerializedName("status")
        public String status;

}
