// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: the paying
// user (email and mobile number).
package com.citrus.sdk;

public class CitrusUser {
    private final String mEmailId;
    private final String mMobileNo;

    public CitrusUser(String emailId, String mobileNo) {
        mEmailId = emailId;
        mMobileNo = mobileNo;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public String getMobileNo() {
        return mMobileNo;
    }
}
