/*
 * Runs when Firebase issues a new registration token. The token is saved under cloud_token before
 * startService, so it is already in preferences when SaveDeviceInfo starts.
 */
package com.elranor.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.elranor.data.SaveDeviceInfo;
import com.elranor.utils.Preference_Manager;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Saving token to preferences
        Preference_Manager.saveString(this, "cloud_token", refreshedToken);
        Intent intent = new Intent(this, SaveDeviceInfo.class);
        startService(intent);

    }
}
