/*
 * Posts an email login or registration to the same path NewSignUpRequest uses. getUrlBuilder gives
 * the path, getHTTPMethod chooses POST, and getParams turns the constructor's Bundle into the form
 * map. Unlike the sign-up request, the password is optional here, and an OTP-verified flag read as
 * an int is sent as text.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.New_Login_Data;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Login with email for login
 *
 */
public class RegisterEmailRequest extends ElraNorRequest<New_Login_Data,RegisterEmailRequest> {

	private Bundle mBundle;
	public RegisterEmailRequest(Bundle bundle, Context ctx, int requestId,
							ElranorRequestTask.IRequestStatus<New_Login_Data> status) {
		super(ctx, requestId, status);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("alliance/loginsingup.php", false);
		return urlBuilder;
	}

	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", mBundle.getString("type"));
		map.put("email", mBundle.getString("email"));
		map.put("mobile", mBundle.getString("mobile"));
		// getInt returns 0 when "otpverifed" is absent, so the map always holds a number. For
		// example, 1 becomes "1".
		map.put("otpverifed", String.valueOf(mBundle.getInt("otpverifed")));
		map.put("uniqueid", mBundle.getString("uniqueid"));
		try {
			// pwd is added only when non-empty, so a missing password leaves the key out instead
			// of reaching URLEncoder. The broad catch means any failure here drops only "pwd", and
			// the fields already put stay in the map.
			String pwd = mBundle.getString("pwd");
			if(!TextUtils.isEmpty(pwd))
			{
				pwd = URLEncoder.encode(pwd, "UTF-8");
				map.put("pwd", pwd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

}
