/*
 * Loads one appointment by id, shows its details, and lets the user cancel it or move it to a new
 * date and time. onCreate reads the ids and sends a detail request through RequestFlowController.
 * The result comes back in onOperationEnded, which uses the shared actionType field to decide
 * whether to redraw the screen, log an outcome or report an error. Cancel and reschedule each pass
 * through a confirmation AppDialog, and its tag comes back as the request code in the dialog click
 * handler. The date and time pickers fill mAppointmentDate and mAppointmentTime, and a time is
 * accepted only after a valid date.
 */
package com.elranor.appointment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elranor.AppController;
import com.elranor.R;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.BookAppointment_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the request callback (IFlowUI), the confirmation dialog listener, and the click listener
 * for every tappable view on the screen.
 */
public class AppointmentDetail_Activity extends AppCompatActivity implements IFlowUI,
        AppDialog.AppDialogListener, View.OnClickListener {

    /**
     * Holds this same activity, and is passed to BookingUtils when it styles the status text.
     */
    Activity mContext;
    private TextView dateTitleTxt,serviceTxt,dateTxt,merchantNameTxt,locationTxt;
    private TextView statusTxt,mDateTxtView,mTimeTxtView;
    ProgressBar mProgress;
    ImageView mDatePickerView, mTimePickerView;
    ImageView mCrossView;
    Button mScheduleButton, mCancelButton;
    RelativeLayout mDateLayout, mTimeLayout,mDateTimeLayout;
    /**
     * Every request sends the date and time fields, whatever the action. They stay null until a
     * picker or a tap on the date or time row sets them.
     */
    String mAppointmentDate, mAppointmentTime, mUserId, appointmentId;
    LinearLayout mButtonsLayout;
    private LinearLayout mErrorLayout;
    TextView mErrorView;
    RequestFlowController mFlowController;
    ArrayList<Object> mDataList = new ArrayList<>();

    /**
     * mDateCheckFlag is true only after a picked date passes validateBookingDate. The time
     * listener checks it before it will validate a time.
     */
    boolean mDateCheckFlag, mTimeCheckFlag;

    /**
     * These are constant variables, so they can be used as switch case labels, and they are also
     * sent as the "action" value of the request.
     */
    public final String GET_DETAIL = "appointmentDetail";
    public final String CANCEL = "cancel";
    public final String RESCHEDULE = "reschedule";
    private Tracker mTracker;
    private FirebaseAnalytics mAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_detail);

        mAnalytics = FirebaseAnalytics.getInstance(this);
        // logEvent is first called at the end of onCreate, so the tracker must be set before that.
        mTracker = AppController.getInstance().getTracker(this, AppController.TrackerName.GLOBAL_TRACKER);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        // The layout may lack a toolbar; the up arrow is enabled only when both the toolbar and
        // its action bar exist.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        setTitle(R.string.my_bookings);

        mErrorLayout = (LinearLayout)findViewById(R.id.error_layout);
        mErrorView = (TextView)findViewById(R.id.error_view);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mContext = this;
        merchantNameTxt = (TextView) findViewById(R.id.merchant_name);
        serviceTxt = (TextView) findViewById(R.id.service);
        locationTxt = (TextView) findViewById(R.id.location);
        dateTxt = (TextView) findViewById(R.id.date);
        statusTxt = (TextView)findViewById(R.id.status);

        dateTitleTxt = (TextView)findViewById(R.id.date_title_id);

        mDateLayout = (RelativeLayout)findViewById(R.id.dateLayout);
        mTimeLayout = (RelativeLayout)findViewById(R.id.timeLayout);
        mDateTimeLayout = (RelativeLayout)findViewById(R.id.date_time_layout);

        mButtonsLayout = (LinearLayout)findViewById(R.id.buttons_layout);

        mDateTxtView = (TextView)findViewById(R.id.date_txt_id);
        mTimeTxtView = (TextView)findViewById(R.id.time_txt_id);
        mDatePickerView = (ImageView) findViewById(R.id.date_icon);
        mTimePickerView = (ImageView) findViewById(R.id.time_icon);
        mCrossView = (ImageView) findViewById(R.id.cross_imageview);
        mScheduleButton = (Button) findViewById(R.id.reschedule_button);
        mCancelButton = (Button)findViewById(R.id.cancel_button);

        // All of these views share onClick(View), which tells them apart by view id.
        mDateTxtView.setOnClickListener(this);
        mTimeTxtView.setOnClickListener(this);
        mDatePickerView.setOnClickListener(this);
        mTimePickerView.setOnClickListener(this);
        mScheduleButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mCrossView.setOnClickListener(this);

        //Hide Buttons till call finished.
        mButtonsLayout.setVisibility(View.GONE);

        // The activity is passed as both the context and the IFlowUI callback, so results arrive
        // in onOperationEnded.
        mFlowController = new RequestFlowController(this, this);

        // If the "userid" extra is missing or empty, the stored "user_id" preference is used
        // instead, with "" as its default.
        appointmentId = getIntent().getStringExtra("data");
        mUserId = getIntent().getStringExtra("userid");
        if(TextUtils.isEmpty(mUserId)){
            mUserId = Preference_Manager.readString(this,"user_id","");
        }

        // actionType must be set before the request is sent, because onOperationEnded reads it to
        // decide how to treat the response.
        actionType = GET_DETAIL;
        appointmentChangeAction(actionType);
        logEvent("MyBookings","DetailsVisited","");
    }

    /**
     * When bookingData is null, nothing changes, so the buttons keep whatever visibility they had.
     */
    private void setUI(BookAppointment_Data.BookingData bookingData) {
        if (bookingData != null) {
            serviceTxt.setText(bookingData.Services);
            merchantNameTxt.setText(bookingData.MerchantName);
            // The outlet name is preferred, and Location is shown only when outlet is empty.
            locationTxt.setText(TextUtils.isEmpty(bookingData.outlet)?bookingData.Location:bookingData.outlet);

            serviceTxt.setVisibility(View.VISIBLE);
            merchantNameTxt.setVisibility(View.VISIBLE);
            locationTxt.setVisibility(View.VISIBLE);
            dateTxt.setVisibility(View.VISIBLE);

            // An empty status counts as 1. A status that is not a number makes Integer.valueOf
            // throw NumberFormatException.
            int StatusCode = TextUtils.isEmpty(bookingData.UserStatus)?1:Integer.valueOf(bookingData.UserStatus);
            statusTxt.setText(bookingData.UserStatusStr);
            BookingUtils.handleBookingStatus(mContext, StatusCode,statusTxt);

            dateTxt.setText(BookingUtils.getHumanReadableDateTimeTxt(bookingData.DateTime));

            //Buttons stay hidden for booking statuses 14 and 9.
            mButtonsLayout.setVisibility(("14".equalsIgnoreCase(bookingData.UserStatus)|| "9".equalsIgnoreCase(bookingData.UserStatus))?View.GONE:View.VISIBLE);
            //Past or undated appointments can't be changed.
            Date appointmentDate = Utils.convertStringIntoDate("yyyy-MM-dd HH:mm:ss",bookingData.DateTime);
            final Date currentDate= Calendar.getInstance().getTime();

            // This runs after the status check, so a past date hides the buttons even when the
            // status would show them.
            if((appointmentDate != null && appointmentDate.before(currentDate)) || TextUtils.isEmpty(bookingData.DateTime)){
                mButtonsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared between sending a request and handling its result. Only one action is tracked, so a
     * second request sent before the first returns would relabel the first one's result.
     */
    String actionType;
    /**
     * The progress bar shown here is hidden in onOperationEnded, whatever the outcome.
     */
    private void appointmentChangeAction(String action) {

        Bundle requestBundle = new Bundle();
        requestBundle.putString("action",action);
        requestBundle.putString("id",appointmentId);
        requestBundle.putString("time",mAppointmentTime);
        requestBundle.putString("date",mAppointmentDate);
        requestBundle.putString("userid",mUserId);
        mFlowController.requestFlow(IFlowController.MERCHANT_APPOINTMENT, requestBundle);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onOperationStarted(int requestCmdId) {

    }

    @Override
    public void onOperationEnded(int requestCmdId, RequestResult requestResult) {
        // Skips all view updates once the activity is closing.
        if (!isFinishing()){
            mProgress.setVisibility(View.GONE);
            if(requestCmdId == IFlowController.MERCHANT_APPOINTMENT){
                // Success needs both a request that did not fail and status "1". Status "0" with a
                // message shows that server message. Any other reply, including a null body, shows
                // the no-connection text.
                if(requestResult != null && !requestResult.isRequestFailed()
                        ){
                    BookAppointment_Data bookAppointment_data = (BookAppointment_Data)requestResult.getRequestResponse();
                    // After a cancel or reschedule, the returned booking data is drawn again, so
                    // the status and button visibility match the changed booking.
                    if(bookAppointment_data != null && "1".equals(bookAppointment_data.status)){
                        switch (actionType){
                            case GET_DETAIL:
                                setUI(bookAppointment_data.booking_data);
                                break;
                            case CANCEL:
                                logEvent("MyBookings","CancellationSuccess",bookAppointment_data.response);
                                setUI(bookAppointment_data.booking_data);

                                break;
                            case RESCHEDULE:
                                logEvent("MyBookings","RescheduleSuccess",bookAppointment_data.response);
                                setUI(bookAppointment_data.booking_data);
                                break;
                        }
                    }
                    else if(bookAppointment_data != null && "0".equals(bookAppointment_data.status) && !TextUtils.isEmpty(bookAppointment_data.response)){
                        String errorMsg = bookAppointment_data.response;
                        showServerError(actionType,errorMsg);
                    }
                    else {
                        showServerError(actionType,getString(R.string.no_connection));
                    }
                }
                else if(requestResult != null && requestResult.getError() instanceof NoConnectionError){
                    showServerError(actionType,getString(R.string.no_connection));
                }
                else if(requestResult != null && requestResult.getError() instanceof TimeoutError){
                    showServerError(actionType,getString(R.string.timeout_error));
                }
                else  {
                    showServerError(actionType,getString(R.string.something_went_wrong_try_again));
                }
            }
        }
    }

    /**
     * A cancel or reschedule failure is logged and shown in a dialog tagged "Error", and tapping
     * its positive button closes the screen. A failed detail load instead shows the inline error
     * layout, since there are no details to display.
     */
    private void showServerError(String flowType,String errorMessage){
        switch (flowType){
            case CANCEL:
                logEvent("MyBookings","CancellationFail",errorMessage);
                Utils.showDialog(this,this,errorMessage,"Error");
                break;
            case RESCHEDULE:
                logEvent("MyBookings","RescheduleFail",errorMessage);
                Utils.showDialog(this,this,errorMessage,"Error");
                break;
            default:
                mErrorView.setText(errorMessage);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String request_code) {
        mCancelButton.setEnabled(true);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            switch (request_code) {
                case "Cancel":
                    actionType = CANCEL;
                    appointmentChangeAction(actionType);
                    break;
                case "Reschedule":
                    actionType = RESCHEDULE;
                    appointmentChangeAction(actionType);
                    break;
                case "Error":
                    finish();
                    break;
            }
        }
    }

    /**
     * Reschedule works in two taps. The first tap reveals the date and time panel and its close
     * cross. The next tap, while mDateLayout is shown, checks that both values are set and then
     * asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.reschedule_button:
                if(mDateLayout.isShown()){
                    if(TextUtils.isEmpty(mAppointmentDate) || TextUtils.isEmpty(mAppointmentTime)){
                        Toast.makeText(AppointmentDetail_Activity.this, R.string.date_time_empty_msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    final AppDialog appDialog = AppDialog.newInstance(this);
                    // The message receives the picked values joined as "date, time".
                    appDialog.setMessage(getString(R.string.reschedule_txt,mAppointmentDate + ", " + mAppointmentTime));
                    appDialog.setPositiveButton(true, R.string.settings_yes);
                    appDialog.setNegativeButton(true, R.string.settings_no);
                    appDialog.show(getFragmentManager(), "Reschedule");
                }
                else{
                    mDateTimeLayout.setVisibility(View.VISIBLE);
                    mCrossView.setVisibility(View.VISIBLE);
                }
                // The cancel button is disabled in both branches. It is enabled again by the cross
                // or by any button in a dialog.
                mCancelButton.setEnabled(false);
                break;
            case R.id.date_txt_id:
            case R.id.date_icon:
                // The shown text is copied into mAppointmentDate and passed to the picker as its
                // start value. After a rejected date this text is "".
                mAppointmentDate = mDateTxtView.getText().toString();
                BookingUtils.showDatePicker(this, dateSetListener, mAppointmentDate);
                break;
            case R.id.time_txt_id:
            case R.id.time_icon:
                mAppointmentTime = mTimeTxtView.getText().toString();
                BookingUtils.showTimePickerDialog(this, timeSetListener, mAppointmentTime);
                break;
            case R.id.cross_imageview:
                // Hides the panel but keeps the picked date, time and flags. Reopening the panel
                // shows the same values.
                mDateTimeLayout.setVisibility(View.GONE);
                mCrossView.setVisibility(View.GONE);
                mCancelButton.setEnabled(true);
                break;
            case R.id.cancel_button:
                final AppDialog appDialog = AppDialog.newInstance(this);
                appDialog.setMessage(R.string.cancel_txt);
                appDialog.setPositiveButton(true, R.string.settings_yes);
                appDialog.setNegativeButton(true, R.string.settings_no);
                appDialog.show(getFragmentManager(), "Cancel");
                break;
        }
    }
    /**
     * Set by the date listener and read by the time listener, so a time is validated against the
     * day the user chose.
     */
    Date appointmentDate;
    int appointmentDay;
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            // The time is validated only after a valid date. On success, mAppointmentTime is read
            // back from mTimeTxtView, which validateBookingTime is given.
            if(mDateCheckFlag){
                mTimeCheckFlag = BookingUtils.validateBookingTime(AppointmentDetail_Activity.this,mTimeTxtView,hourOfDay,minute,appointmentDay,appointmentDate);
            }
            else{
                Toast.makeText(AppointmentDetail_Activity.this, R.string.select_date_first, Toast.LENGTH_LONG).show();
                mTimeCheckFlag = false;
            }
            if(mTimeCheckFlag){
                mAppointmentTime = mTimeTxtView.getText().toString();
            }
        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Each new date clears the old date, the old time and both flags, so a time checked
            // against an earlier date cannot be reused.
            mDateCheckFlag = false;
            mTimeCheckFlag = false;
            mTimeTxtView.setText("");
            mDateTxtView.setText("");
            mAppointmentDate = "";
            mAppointmentTime = "";
            // The calendar starts at the current moment and only the year, month and day are
            // replaced, so the time of day stays at now. The day of week is read after the date is
            // set.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH,month);
            calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            appointmentDate = calendar.getTime();
            appointmentDay = dayOfMonth;
            mDateCheckFlag = BookingUtils.validateBookingDate(AppointmentDetail_Activity.this,appointmentDate,appointmentDay,day);
            if(mDateCheckFlag){
                // DatePicker months are zero-based, hence the month + 1. There is no zero padding,
                // so month 0 and day 5 give a text ending in "-1-5".
                mDateTxtView.setText(String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth));
                mAppointmentDate = mDateTxtView.getText().toString();
            }
        }
    };

    /**
     * Sends one analytics event hit built from the category, action and label.
     */
    private void logEvent(String category, String action, String label) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
