/*
 * Registers this device with the server. For each handled intent it reads the app version and the
 * Firebase messaging token, and only when a token exists it sends one request. That request
 * carries the token, stored user and location preferences, hardware and OS details, telephony
 * identifiers and the Android ID. The request callbacks are empty, so the outcome is not acted on.
 */
package com.elranor.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;

public class SaveDeviceInfo extends IntentService implements IFlowUI {

    private String mVersionName;
    private String deviceFCMId;

    public SaveDeviceInfo() {
        super("SaveDeviceInfo");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            mVersionName = pInfo.versionName;
        } catch (Exception e) {
            // An empty version name is sent if the package lookup fails.
            mVersionName = "";
        }

        deviceFCMId = FirebaseInstanceId.getInstance().getToken();
        // Without a token nothing is sent.
        if (!TextUtils.isEmpty(deviceFCMId))
            sendDeviceInformation();

    }

    /**
     * method to send device information to server
     */
    private void sendDeviceInformation(){

        String deviceId = "";
        String operator = "";

        // Telephony lookups can throw, for example without phone-state permission; the catch keeps
        // the empty defaults, and any value read before the failure stays.
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE));
            deviceId = telephonyManager.getDeviceId();
            operator = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
        }

        Bundle device_data = new Bundle();
        device_data.putString("KG", "MA");
        device_data.putString("USERID", Preference_Manager.readString(this, "user_id",
                ""));
        device_data.putString("usermob", Preference_Manager.readString(this, "user_mobile",
                ""));
        device_data.putString("CITY", Preference_Manager.readString(this, "CITYID",
                String.valueOf(27)));
        device_data.putString("lat", Preference_Manager.readString(this, "LAT", ""));
        device_data.putString("longi", Preference_Manager.readString(this, "LONG", ""));
        device_data.putString("MODEL", Build.MODEL);
        device_data.putString("manufacturer", Build.MANUFACTURER);
        device_data.putString("OS", Build.VERSION.RELEASE);
        device_data.putString("KEY", "NEW4");

        device_data.putString("HS", "googleplay");
        device_data.putString("install", "YES");
        device_data.putString("OPERATOR", operator);
        device_data.putString("imei", deviceId);
        device_data.putString("version", mVersionName);
        device_data.putString("device_name", "");
        device_data.putString("uid", Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));
        device_data.putString("DEVICE", deviceFCMId);

        // Results come back to this service, whose callbacks do nothing.
        RequestFlowController requestController = new RequestFlowController(
                this, this);
        requestController.requestFlow(
                IFlowController.SET_DEVICE_ID, device_data);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onOperationStarted(final int operationType) {
    }

    @Override
    public void onOperationEnded(final int operationType,
                                 final RequestResult result) {
    }
}
