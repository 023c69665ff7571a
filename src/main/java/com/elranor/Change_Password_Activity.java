/*
 * Lets a logged-in user set a new password. The two fields are checked locally, then a
 * change-password request carrying the user id and a hashed key is sent. The button appears half a
 * second after creation with a slide-up overshoot animation. onOperationEnded dismisses the wait
 * dialog, then either shows the server's first status message in an alert whose OK finishes the
 * activity, or shows an AppDialog describing the network failure.
 */
package com.elranor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

public class Change_Password_Activity extends AppCompatActivity implements View.OnClickListener,IFlowUI, AppDialog.AppDialogListener{

	private Button mChangePwdBtn;
	private ProgressDialog mProgressDialog;
	private EditText mPassword;
	private EditText mConfirmPwd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
		setTitle(R.string.change_pwd_txt);
		mPassword = (EditText) findViewById(R.id.pwd_id);
		mConfirmPwd = (EditText) findViewById(R.id.confirm_pwd_id);
		mChangePwdBtn = (Button) findViewById(R.id.change_pwd_button);
		mChangePwdBtn.setOnClickListener(this);

		// The handler is created on the main thread, so the button reveal runs there 500 ms later.
		new Handler().postDelayed(runnable, 500);
	}

	/**
	 * Makes the button visible and plays slide_up with an overshoot interpolator, so it moves
	 * slightly past its end position before settling.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			mChangePwdBtn.setVisibility(View.VISIBLE);

			Animation slideUp = AnimationUtils.loadAnimation(Change_Password_Activity.this,
					R.anim.slide_up);
			slideUp.setInterpolator(AnimationUtils.loadInterpolator(Change_Password_Activity.this,
					android.R.anim.overshoot_interpolator));
			mChangePwdBtn.startAnimation(slideUp);
		}
	};

	private void callChangePasswordApi() {
		// Shown until onOperationEnded dismisses it.
		mProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.please_wait));
		String userId =Preference_Manager.readString(this, "user_id", "");
		// KEY is the MD5 digest of AppConstants.App_MD5_KEY joined with the stored user id.
		String keyId = AppConstants.App_MD5_KEY+ userId;
		Bundle bundle = new Bundle();
		bundle.putString("KG", "MA");
		bundle.putString("KEY", Utils.getMD5(keyId));
		bundle.putString("USERID", userId);
		// The new password is sent exactly as entered.
		bundle.putString("PA", mPassword.getText().toString());

		new RequestFlowController(this, this).requestFlow(
				IFlowController.CHANGE_PASSWORD, bundle);

	}


	/**
	 * Checks the password rule first, focusing the field and showing an inline error on failure.
	 * Only then is the confirmation compared, exactly and case-sensitively, with a mismatch
	 * reported by toast. Returns true only when both checks pass.
	 */
	public boolean validateForm() {

		if (!Utils.isValidPassword(mPassword.getText().toString())) {
			mPassword.requestFocus();
			mPassword.setError(getString(R.string.password_error_msg));
			return false;
		}
		if (!mPassword.getText().toString().equals(mConfirmPwd.getText().toString())) {
			Toast.makeText(this, getString(R.string.password_match_error_msg),Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.change_pwd_button:
				if(validateForm())
					callChangePasswordApi();
				break;
		}
	}

	/**
	 * Handles the response of the change password request
	 */

	@Override
	public void onOperationEnded(int requestId, RequestResult result) {
		// The dialog is dismissed before looking at the request id, so it closes for any finished
		// request.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
		switch (requestId){
			// change password request
			case IFlowController.CHANGE_PASSWORD:
				if(result != null && !result.isRequestFailed()){
					final STATUS_Data[] status = (STATUS_Data[])result.getRequestResponse();
					// With an empty status array or an empty first message, nothing is shown and
					// the screen stays open.
					if (status != null ) {
						if (status.length > 0 && !TextUtils.isEmpty(status[0].MESSAGE)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(status[0].MESSAGE)
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									})
									.setIcon(android.R.drawable.ic_dialog_alert)
									.show();
						}
					}

				}else{
					// The error type decides the message: no connection, timeout, or a generic
					// message for anything else, including a null result.
					AppDialog appDialog = AppDialog.newInstance(this);
					appDialog.setPositiveButton(true);
					if (result != null && result.getError() instanceof NoConnectionError)
						appDialog.setMessage(R.string.no_connection);
					else if (result != null && result.getError() instanceof TimeoutError)
						appDialog.setMessage(R.string.timeout_error);
					else
						appDialog.setMessage(R.string.something_went_wrong);
					appDialog.show(getFragmentManager(), "Error");
				}
				break;
		}
	}
	@Override
	public void onOperationStarted(int requestId) {

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * AppDialog callback: pressing a button in the error dialog leads to no action here.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i, String s) {

	}
}
