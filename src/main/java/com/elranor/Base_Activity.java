/*
 * Abstract base for activities that adds two in-app feedback dialogs and submits feedback to the
 * server. showFeedbackDialog waits POPUP_DELAY milliseconds before showing a rating and text
 * popup. Its buttons store the preference keys "feedback_popup_date" and "feedback_popup", which
 * record a date 30 days ahead or mark feedback as given. Submitting shows mProgressDialog and
 * sends request 49 through RequestFlowController. onOperationEnded then dismisses that dialog and
 * reports the server reply. showPlayStoreFeedbackDialog reuses the same layout to send the user to
 * the app's store page.
 */
package com.elranor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public abstract class Base_Activity extends AppCompatActivity implements IFlowUI, AppDialog.AppDialogListener {

    protected Context mContext;
    ProgressDialog mProgressDialog;
    final int POPUP_DELAY = 30000;//30 seconds== 30000

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }
    public void showFeedbackDialog(){
        // The Handler uses the looper of the calling thread, so this must be called from the main
        // thread for the delayed dialog to run on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(Base_Activity.this).inflate(R.layout.popup, null);
                final RatingBar ratebar = (RatingBar) view.findViewById(R.id.rating_bar_id);
                final EditText feedbackEditText = (EditText) view.findViewById(R.id.feedback_edittext_id);
                Button buttonnotnow = (Button) view.findViewById(R.id.not_now_button_id);
                Button buttonsubmit = (Button) view.findViewById(R.id.submit_button_id);

                // The activity may have been destroyed during the delay, and showing a dialog then
                // would fail, so the popup is skipped in that case.
                if(!Utils.checkAcivityDestroy(Base_Activity.this)){
                    final AppDialog dialog;
                    dialog = AppDialog.newInstance(Base_Activity.this);
                    dialog.setView(view);
                    // Not cancelable, so the popup can only close through one of its two buttons,
                    // which both record the outcome in preferences.
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "Shop");

                    buttonnotnow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Calendar c = Calendar.getInstance();
                            Date currentDate = new Date();

                            c.setTime(currentDate);
                            c.add(Calendar.DAY_OF_MONTH, 30);

                            // Stores the time 30 days from now as epoch milliseconds in string
                            // form, for example "1700000000000".
                            String day = String.valueOf(c.getTimeInMillis());

                            Preference_Manager.saveString(Base_Activity.this, "feedback_popup_date", day);
                            Preference_Manager.saveBoolean(Base_Activity.this, "feedback_popup", true);

                            dialog.dismiss();
                        }
                    });

                    buttonsubmit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String feedbackString = feedbackEditText.getText().toString();
                            int ratingInt = (int) ratebar.getRating();

                            // Feedback needs text or a rating of at least 1; the rating is cast to
                            // int, which drops the fraction, so a 0.5-star rating counts as none.
                            if (TextUtils.isEmpty(feedbackString) && ratingInt <= 0) {
                                Toast.makeText(Base_Activity.this, R.string.feedback_missing, Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                submitFeedback(feedbackString, ratingInt);
                                // Clearing the date while setting the flag marks feedback as given
                                // rather than postponed.
                                Preference_Manager.saveString(Base_Activity.this, "feedback_popup_date", "");
                                Preference_Manager.saveBoolean(Base_Activity.this, "feedback_popup", true);
                            }
                        }
                    });
                }
            }
        },POPUP_DELAY);


    }

    /**
     * Hides the rating bar and text field and shows the detail text instead. The dialog stays
     * cancelable, and "Not now" only closes it without saving anything.
     */
    public void showPlayStoreFeedbackDialog(){
        View view = LayoutInflater.from(Base_Activity.this).inflate(R.layout.popup, null);
        RatingBar ratebar = (RatingBar) view.findViewById(R.id.rating_bar_id);
        EditText feedbackEditText = (EditText) view.findViewById(R.id.feedback_edittext_id);
        TextView detailTextView = (TextView) view.findViewById(R.id.detail_id);
        Button buttonnotnow = (Button) view.findViewById(R.id.not_now_button_id);
        Button buttonsubmit = (Button) view.findViewById(R.id.submit_button_id);

        detailTextView.setVisibility(View.VISIBLE);
        feedbackEditText.setVisibility(View.GONE);
        ratebar.setVisibility(View.GONE);

        final AppDialog dialog;
        dialog = AppDialog.newInstance(Base_Activity.this);
        dialog.setView(view);
        dialog.show(getFragmentManager(), "Shop");

        buttonnotnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    // The market URL string is formatted with the package name; any exception from
                    // starting the activity, such as no app to open the link, is caught and only
                    // printed.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.app_rate_market_url), getPackageName()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When true, a successful reply to request 49 also sets "playstore_feedback_popup" in
     * preferences; subclasses in this package can set it.
     */
    boolean rateFlag;

    @Override
    public void onOperationStarted(int requestId) {

    }
    @Override
    public void onOperationEnded(int requestId, RequestResult result) {
        // Runs for every request id, so the progress dialog from submitFeedback is closed even
        // when the request fails.
        if (null != mProgressDialog && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        switch (requestId) {
            case IFlowController.SUBMIT_FEEDBACK:
                if (null != result && !result.isRequestFailed()) {
                    STATUS_Data resp = (STATUS_Data) result.getRequestResponse();
                    if (null != resp) {
                        // Any SUCCESS value other than "0" (ignoring case) is shown to the user as
                        // a toast; "0" shows nothing.
                        if (!resp.SUCCESS.equalsIgnoreCase("0"))
                            Toast.makeText(Base_Activity.this, resp.SUCCESS, Toast.LENGTH_SHORT).show();

                        if(rateFlag){
                            Preference_Manager.saveBoolean(Base_Activity.this, "playstore_feedback_popup", true);
                        }
                    }
                }
                break;
        }
    }

    private void submitFeedback(String feedback, int rating) {
        // The progress dialog is non-cancelable and stays up until onOperationEnded dismisses it.
        mProgressDialog=ProgressDialog.show(this, "", getString(R.string.please_wait), true,false );

        Bundle params = new Bundle();
        String uid = Preference_Manager.readString(this, "user_id", "");
        params.putString("USERID", uid);
        String name = Preference_Manager.readString(this, "user_name", "");
        params.putString("NAME", name);
        String emailId = Preference_Manager.readString(this, "user_email", "");
        params.putString("EMAILID", emailId);
        String mobileNumber = Preference_Manager.readString(this, "user_mobile", "");
        params.putString("MOBILE", mobileNumber);
        params.putString("FEEDBACK", feedback);
        params.putInt("RATING", rating);
        // DEVICEID is filled from the stored "cloud_token" preference; it is empty if no token has
        // been saved.
        params.putString("DEVICEID", Preference_Manager.readString(mContext, "cloud_token", ""));
        RequestFlowController controller = new RequestFlowController(this, this);
        controller.requestFlow(IFlowController.SUBMIT_FEEDBACK, params);
    }
}
