package com.elranor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission check by the app's request codes: 201 camera, 202 storage (picked images),
 * 203 location, 206 SMS (OTP reading), 207 phone call, 208 accounts. checkPermission answers true
 * when every permission of the code is held; otherwise it asks for them and the answer arrives in
 * the activity's onRequestPermissionsResult under the same code.
 */
public class MyPermission {

	private final Activity mActivity;

	public MyPermission(Activity activity) {
		this.mActivity = activity;
	}

	public boolean checkPermission(int requestCode) {
		String[] permissions = getPermissions(requestCode);
		if (permissions == null || permissions.length == 0) {
			return true;
		}
		boolean granted = true;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				break;
			}
		}
		if (!granted) {
			ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
		}
		return granted;
	}

	private static String[] getPermissions(int requestCode) {
		switch (requestCode) {
			case 201:
				return new String[]{Manifest.permission.CAMERA};
			case 202:
				if (Build.VERSION.SDK_INT >= 33) {
					return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
				}
				return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
			case 203:
				return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			case 206:
				return new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
			case 207:
				return new String[]{Manifest.permission.CALL_PHONE};
			case 208:
				return new String[]{Manifest.permission.GET_ACCOUNTS};
			default:
				return null;
		}
	}
}
