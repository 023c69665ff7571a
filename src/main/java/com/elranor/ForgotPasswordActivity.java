/*
 * Sends a password-reset request for a single identifier typed into the email field, which may be
 * either an email address or a mobile number. A submit click runs validateForm, which decides what
 * kind of value the text is and records the answer in isEmail. sendforgotPwdRequest reads that
 * flag to fill the matching parameter, then issues operation 52 through the controller built in
 * onCreate. onOperationEnded hides the shared progress dialog. It then shows either the server
 * message in an alert whose OK button closes the screen, or an error dialog that leaves the screen
 * open.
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
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Utils;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, IFlowUI, AppDialog.AppDialogListener {

    private EditText mEmailView, mMobileView;
    private Button mSubmitBtn;

    private ProgressDialog mProgressDialog;
    private AppDialog mDialog;
    private RequestFlowController mFlowController;
    /**
     * Written only by validateForm on success and read by sendforgotPwdRequest, so validation must
     * run right before every request for the flag to match the current text.
     */
    private boolean isEmail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }


        mEmailView = (EditText) findViewById(R.id.email);
        mMobileView = (EditText) findViewById(R.id.mobile);
        mSubmitBtn = (Button) findViewById(R.id.submit);

        mSubmitBtn.setOnClickListener(this);

        // The progress dialog is built once and reused for every request. It ignores back presses
        // and outside touches, so only onOperationEnded removes it.
        mProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mFlowController = new RequestFlowController(this, this);



        // Reveals the submit button after 500 ms with a slide-up overshoot animation, as the
        // runnable below does.
        new Handler().postDelayed(runnable, 500);
    }


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mSubmitBtn.setVisibility(View.VISIBLE);
            Animation myAnim= AnimationUtils.loadAnimation(ForgotPasswordActivity.this,R.anim. slide_up);
            Interpolator interpolator = AnimationUtils.loadInterpolator(ForgotPasswordActivity.this,
                    android.R.anim.overshoot_interpolator);
            myAnim.setInterpolator(interpolator);
            mSubmitBtn.startAnimation(myAnim);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Text made up only of digits is treated as a mobile number, and anything else as an email.
     * For example, "9876543210" goes to isValidPhoneNumber. "98765-43210" contains a dash, so it
     * is checked as an email and fails with email_error_msg. Empty text shows
     * empty_field_error_msg. Every error goes through Utils.showDialog with the tag "Error".
     */
    private boolean validateForm(String inputText){
        boolean validEntry = false;

        if(TextUtils.isEmpty(inputText)){
            Utils.showDialog(this,this, R.string.empty_field_error_msg,"Error");

        }else if(inputText.matches("[0-9]+")){
            if (!Utils.isValidPhoneNumber(inputText)) {
                Utils.showDialog(this,this, R.string.mobile_error_msg,"Error");
            }else{
                validEntry = true;
                isEmail = false;
            }
        } else if (!Utils.isValidEmail(inputText)) {
            Utils.showDialog(this,this, R.string.email_error_msg,"Error");
        }else{
            validEntry = true;
            isEmail = true;
        }
        return validEntry;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit:
                // Only the text of mEmailView is validated and sent. The mobile view's content
                // does not reach the request.
                if(validateForm(mEmailView.getText().toString())){
                    sendforgotPwdRequest();
                }
                break;
        }
    }

    /**
     * Fails when both fields are empty. Non-empty email text must pass isValidEmail, and non-empty
     * mobile text must be exactly 10 characters long. The first failure is shown in an AppDialog
     * tagged "Error".
     */
    private boolean isValidForm() {
        if((TextUtils.isEmpty(mEmailView.getText().toString()) && TextUtils.isEmpty(mMobileView.getText().toString()))){
            mDialog = AppDialog.newInstance(this);
            mDialog.setPositiveButton(true);
            mDialog.setMessage(R.string.empty_field_error_msg);
            mDialog.show(getFragmentManager(), "Error");
            return false;
        }else if (!TextUtils.isEmpty(mEmailView.getText().toString()) && !Utils.isValidEmail(mEmailView.getText().toString())) {
            mDialog = AppDialog.newInstance(this);
            mDialog.setPositiveButton(true);
            mDialog.setMessage(R.string.email_missing);
            mDialog.show(getFragmentManager(), "Error");
            return false;
        } else if (!TextUtils.isEmpty(mMobileView.getText().toString()) && mMobileView.getText().toString().length() != 10 ) {
            mDialog = AppDialog.newInstance(this);
            mDialog.setPositiveButton(true);
            mDialog.setMessage(R.string.error_ten_digit_mobile);
            mDialog.show(getFragmentManager(), "Error");
            return false;
        }

        return true;

    }

    private void sendforgotPwdRequest() {
        mProgressDialog.show();

        // the single input field carries either an email or a mobile number
        Bundle params = new Bundle();
        // The unused key is sent as an empty string, so the request always carries both email and
        // mobile.
        if(isEmail) {
            params.putString("email", mEmailView.getText().toString());
            params.putString("mobile", "");
        }else{
            params.putString("email", "");
            params.putString("mobile", mEmailView.getText().toString());
        }

        // Operation 52 is the case onOperationEnded handles.
        mFlowController.requestFlow(IFlowController.FORGOT_PASSWORD, params);
    }


    @Override
    public void onOperationStarted(int operation) {

    }

    @Override
    public void onOperationEnded(int operation, RequestResult result) {
        // Dismissed before the result is examined, so the spinner goes away for every outcome.
        mProgressDialog.dismiss();
        if(result != null && !result.isRequestFailed()) {
            switch (operation) {

                case IFlowController.FORGOT_PASSWORD:

                    // A successful reply shows the server's Message in a plain AlertDialog, and
                    // pressing OK finishes the activity. A missing response object shows the
                    // try-again error instead, and the screen stays open.
                    STATUS_Data response = (STATUS_Data)result.getRequestResponse();
                    if (response != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(response.Message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();

                    } else {
                        mDialog = AppDialog.newInstance(this);
                        mDialog.setPositiveButton(true);
                        mDialog.setMessage(R.string.something_went_wrong_try_again);
                        mDialog.show(getFragmentManager(), "Error");
                    }
                    break;
            }
        } else {

            // The error type selects the message: NoConnectionError gives no_connection,
            // TimeoutError gives timeout_error, and anything else, including a null result, gives
            // something_went_wrong.
            int message = R.string.something_went_wrong;

            if(result != null && result.getError() instanceof NoConnectionError){
                message = R.string.no_connection;
            }else if(result != null && result.getError() instanceof TimeoutError){
                message = R.string.timeout_error;
            }else{
                message = R.string.something_went_wrong;
            }

            mDialog = AppDialog.newInstance(this);
            mDialog.setPositiveButton(true);
            mDialog.setMessage(message);
            mDialog.show(getFragmentManager(), "Error");
        }
    }

    /**
     * Never calls finish, so acknowledging an error dialog keeps the form open for another
     * attempt.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, String tag) {

    }

    @Override
    public void onRefresh() {

    }
}
