/*
 * Collects a feedback text, a star rating and the sender's name, email and optional mobile number,
 * and posts them through RequestFlowController as operation 49. onCreate prefills the contact
 * fields from Preference_Manager and locks them when a user id is stored. A submit click runs
 * isValidData, which shows the first failed check in an AppDialog; only a clean pass reaches
 * submitFeedback. The reply arrives in onOperationEnded, which closes the progress dialog and
 * reports success or the kind of failure. Only a dialog tagged "Response", shown for a successful
 * server reply, closes the screen when acknowledged.
 */
package com.elranor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

public class FeedbackActivity extends Base_Activity implements
        View.OnClickListener, IFlowUI, AppDialog.AppDialogListener {
    /**
     * Views are looked up once in onCreate. mDialog is replaced by a fresh AppDialog every time a
     * message is shown, so it only ever holds the latest dialog.
     */
    EditText mEmailView, mFeedbackView, mMobileView, mNameView;
    Button mSubmitBtn;
    RatingBar mRateBar;
    AppDialog mDialog;
    /**
     * Created by submitFeedback. onOperationEnded checks it for null and isShowing before
     * dismissing, so a reply that arrives without a visible dialog does no harm.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }


        mFeedbackView = (EditText) findViewById(R.id.feedback);
        mNameView = (EditText) findViewById(R.id.name);
        mEmailView = (EditText) findViewById(R.id.email);
        mMobileView = (EditText) findViewById(R.id.mobile);
        mSubmitBtn = (Button) findViewById(R.id.submit);
        mRateBar = (RatingBar) findViewById(R.id.rating_bar_id);


        mFeedbackView.clearFocus();

        mSubmitBtn.setOnClickListener(this);

        mNameView.setText(getDisplayName()); // prefill with the stored user name
        mEmailView.setText(Preference_Manager.readString(this, "user_email", ""));
        mMobileView.setText(Preference_Manager.readString(this, "user_mobile", ""));


        // Reveals the submit button after a 500 ms delay, so its slide-up animation starts once
        // the screen has appeared. The button becomes visible inside the runnable, before the
        // animation starts.
        new Handler().postDelayed(runnable, 500);

        //disable editing of name, email and mobile, if user already loggedin
        if(!TextUtils.isEmpty(Preference_Manager.readString(this, "user_id",""))){
            mNameView.setEnabled(false);
            mEmailView.setEnabled(false);
            mMobileView.setEnabled(false);

        }
    }

    @Override
    public void onRefresh() {

    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mSubmitBtn.setVisibility(View.VISIBLE);
            // Loads the slide-up animation and gives it an overshoot interpolator, so the button
            // moves slightly past its end position and settles back.
            Animation myAnim= AnimationUtils.loadAnimation(FeedbackActivity.this,R.anim. slide_up);
            Interpolator interpolator = AnimationUtils.loadInterpolator(FeedbackActivity.this,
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit:
                // The keyboard is hidden only after validation passes, so it stays open while the
                // user corrects an error.
                if (isValidData()) {
                    Utils.hideSoftKeyboard(this);
                    submitFeedback();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure sets the message. For example, empty
     * feedback with zero stars reports feedback_empty_msg, not the rating error. A valid email is
     * required, but the mobile number is optional: an empty field passes, and only non-empty text
     * must satisfy isValidPhoneNumber.
     */
    private boolean isValidData() {
        boolean allvalid = false;
        mDialog = AppDialog.newInstance(this);


        if (TextUtils.isEmpty(mFeedbackView.getText().toString())) {
            mDialog.setMessage(R.string.feedback_empty_msg);
        }else if(mRateBar.getRating() < 1){
            mDialog.setMessage(R.string.rating_empty_msg);
        } else if (TextUtils.isEmpty(mNameView.getText().toString())) {
            mDialog.setMessage(R.string.given_name_missing);
        } else if (!Utils.isValidEmail(mEmailView.getText().toString())) {
            mDialog.setMessage(R.string.email_missing);
        } else if (!TextUtils.isEmpty(mMobileView.getText().toString()) && !Utils.isValidPhoneNumber(mMobileView.getText().toString())) {
            mDialog.setMessage(R.string.phone_missing);
        }else{
            allvalid = true;
        }


        // The dialog is tagged "Error", so acknowledging it in onClick leaves the activity open
        // for corrections.
        if(!allvalid){
            //show error dialog
            mDialog.setPositiveButton(true);
            mDialog.show(getFragmentManager(), "Error");
        }
        return allvalid;
    }

    private void submitFeedback() {
        // The progress dialog is indeterminate and cannot be cancelled, so it blocks further input
        // until onOperationEnded dismisses it.
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);


        // The cast truncates the rating, so 4.5 becomes 4. Only a full five stars is greater than
        // 4 and sets rateFlag.
        int ratingVal = (int)mRateBar.getRating();
        if(ratingVal > 4){
            rateFlag = true;
        }

        Bundle params = new Bundle();
        // A logged-out user sends an empty string as USERID.
        params.putString("USERID", Preference_Manager.readString(this, "user_id", ""));
        params.putString("NAME", mNameView.getText().toString());
        params.putString("EMAILID", mEmailView.getText().toString());
        params.putString("MOBILE", mMobileView.getText().toString());
        params.putString("FEEDBACK", mFeedbackView.getText().toString());
        params.putInt("RATING", ratingVal);
        params.putString("DEVICEID", Preference_Manager.readString(mContext, "cloud_token", ""));

        RequestFlowController requestFlowController = new RequestFlowController(this, this);
        // The operation number 49 must match the case in onOperationEnded, or the reply is
        // ignored.
        requestFlowController.requestFlow(IFlowController.SUBMIT_FEEDBACK, params);
    }

    @Override
    public void onOperationStarted(int operation) {
        super.onOperationStarted(operation);

    }

    @Override
    public void onOperationEnded(int operation, RequestResult result) {
        // The progress dialog is closed before the result is inspected, so it disappears on
        // success and on failure alike.
        super.onOperationEnded(operation, result);

        //dismiss the dialog
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        switch (operation) {

            case IFlowController.SUBMIT_FEEDBACK:
                if (result != null && !result.isRequestFailed()) {
                    STATUS_Data response = (STATUS_Data) result.getRequestResponse();
                    if (response != null) {

                        mDialog = AppDialog.newInstance(this);
                        mDialog.setPositiveButton(true);
                        // The server's SUCCESS text is shown as the message unless it equals "0"
                        // (case-insensitive). A "0" gets the generic error instead, tagged
                        // "Error", so the screen stays open.
                        if (!response.SUCCESS.equalsIgnoreCase("0")) {
                            mDialog.setMessage(response.SUCCESS);
                            mDialog.show(getFragmentManager(), "Response");
                            // The feedback text is cleared once it is taken; the rating and
                            // contact fields keep their values.
                            mFeedbackView.setText("");
                        } else {
                            mDialog.setMessage(R.string.something_went_wrong);
                            mDialog.show(getFragmentManager(), "Error");
                        }
                    }

                } else {
                    int message = R.string.something_went_wrong;
                    AppDialog dialog = AppDialog.newInstance(this);

                    dialog.setPositiveButton(true);

                    // check internet connection
                    if (result != null && result.getError() instanceof NoConnectionError) {
                        message = R.string.no_connection;
                    }else if (result != null && result.getError() instanceof TimeoutError) {
                        message = R.string.timeout_error;
                    } else {
                        message = R.string.something_went_wrong;
                    }
                    dialog.setMessage(message);
                    dialog.show(getFragmentManager(), "Error");
                }
                break;
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which, String tag) {
        dialog.dismiss();
        // Only the tag decides whether to finish. The dialog is dismissed for every tag first.
        if(tag.equalsIgnoreCase("Response")){
            finish();
        }
    }

    private String getDisplayName() { // return empty value if an email address is stored as the name
        String displayName = Preference_Manager.readString(this, "user_name", "").trim();
        if (!TextUtils.isEmpty(displayName) && android.util.Patterns.EMAIL_ADDRESS.matcher(displayName).matches()) { // name contains email address
            displayName = "";
        }

        if (!TextUtils.isEmpty(displayName) && Patterns.EMAIL_ADDRESS.matcher(displayName).matches()) {
            displayName = "";
        }
        return displayName;
    }
}
