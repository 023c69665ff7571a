/*
 * Shows the signed-in user's bookings as a list that loads page by page. onCreate builds the
 * adapter over mDataList, attaches an endless-scroll listener and requests page 1 through
 * RequestFlowController; later pages are requested from the listener's onLoadMore. Responses
 * arrive in onOperationEnded, which appends appointments and refreshes the adapter, stops paging
 * once a page comes back empty, or shows the error layout. Tapping a row or either of its buttons
 * opens AppointmentDetail_Activity with that appointment's id. Visits and clicks are sent to the
 * analytics Tracker.
 */
package com.elranor.appointment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elranor.AppController;
import com.elranor.R;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.EndlessRecyclerViewScrollListener;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.interfaces.OnRecycleViewClickListener;
import com.elranor.model.Appointments_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.List;

public class MyAppointments_Activity extends AppCompatActivity implements IFlowUI, AppDialog.AppDialogListener,OnRecycleViewClickListener {
    /**
     * Read from the "user_id" preference, defaulting to "", and sent as "userid" with every page
     * request.
     */
    String mUserId;
    Activity mContext;
    RequestFlowController mFlowController;
    private LinearLayout mErrorLayout;
    TextView mErrorView;
    RecyclerView mRecyclerView;
    EndlessRecyclerViewScrollListener scrollListener;
    ProgressBar mProgress;
    /**
     * The adapter holds this same list object, so appending here and then calling
     * notifyDataSetChanged is how each new page appears.
     */
    ArrayList<Object> mDataList = new ArrayList<Object>();
    AppointmentAdapter mAdapter;
    /**
     * Starts at 1 and takes the page number supplied by the scroll listener. Connection and
     * timeout errors are shown only while it is 1.
     */
    int mPage =1;
    /**
     * Set when a page returns no appointments and never cleared, so further scrolling sends no
     * more requests.
     */
    boolean stopLoadingFlag;
    private FirebaseAnalytics mAnalytics;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointments);
        mAnalytics = FirebaseAnalytics.getInstance(this);
        // Obtain the shared Tracker instance.
        AppController application = AppController.getInstance();
        // Screen and click events go to this Tracker through logEvent.
        mTracker = application.getTracker(this, AppController.TrackerName.GLOBAL_TRACKER);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true); // show back button
            }
        }
        setTitle(R.string.my_bookings);
        mContext = this;
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorView = (TextView) findViewById(R.id.error_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        // The activity acts as the click listener, so row taps come back to
        // onClickRecycleViewItem.
        mAdapter = new AppointmentAdapter(mDataList,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Once the end is reached, load-more calls are ignored, so the server is not asked
                // for pages past the last one.
                if(!stopLoadingFlag) {
                    mPage = page;
                    getMyAppointments(mPage);
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // The controller reports back through this activity's IFlowUI callbacks. It must exist
        // before the first getMyAppointments call below.
        mFlowController = new RequestFlowController(this, this);
        mUserId = Preference_Manager.readString(this, "user_id", "");
        // This runs after mFlowController and mUserId are set, because the request uses both.
        getMyAppointments(mPage);
        logEvent("MyBookings", "BookingVisited", "");
    }

    /**
     * Sends the page number as a string under "page" and shows the progress bar; onOperationEnded
     * hides it again for any result.
     */
    private void getMyAppointments( int page) {
        Bundle args = new Bundle();
        args.putString("userid", mUserId);
        args.putString("page", String.valueOf(page));
        mFlowController.requestFlow(IFlowController.GET_MY_APPOINTMENTS, args);
        mProgress.setVisibility((View.VISIBLE));
    }






    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen.
        if(id==android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOperationStarted(int operation) {

    }

    @Override
    public void onOperationEnded(int operation, RequestResult result) {
        // This avoids updating views of an activity that is already closing when the response
        // arrives.
        if(this.isFinishing()){

            return;
        }

        mProgress.setVisibility((View.GONE));
        if (operation == IFlowController.GET_MY_APPOINTMENTS) {

            if(result != null && !result.isRequestFailed()){
                Appointments_Data dealsListData = (Appointments_Data)result.getRequestResponse();

                // A status of "1" means success. An empty or missing appointment list marks the
                // end of the data rather than an error.
                if (dealsListData != null && "1".equals(dealsListData.status)) {

                    if(dealsListData.appointments != null && dealsListData.appointments.size() >0) {
                        mDataList.addAll(dealsListData.appointments);
                        mAdapter.notifyDataSetChanged();

                    }
                    else{
                        stopLoadingFlag = true;
                    }

                } else if (dealsListData != null && "0".equals(dealsListData.status)) {
                    if (!TextUtils.isEmpty(dealsListData.message)) {

                    }
                }


            } else if(result != null && result.getError() instanceof NoConnectionError)
            {

                // Connection and timeout failures are shown only for the first page, so a failed
                // later page leaves the loaded list on screen.
                if(mPage==1) {
                    mErrorView.setText(R.string.no_connection);
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }
            else if(result != null && result.getError() instanceof TimeoutError)
            {
                if(mPage==1) {
                    mErrorView.setText(R.string.timeout_error);
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }
            else{

                // Every other outcome, including a null result, shows the generic message whatever
                // the page.
                mErrorView.setText(R.string.something_went_wrong_try_again);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(DialogInterface dialog, int which, String click) {

    }

    @Override
    public void onClickRecycleViewItem(View view, int position, Object data) {
        // ViewHolder.onClick looks up the row's card_view and passes that view, which is why this
        // switch matches on that id.
        switch (view.getId()) {
            case R.id.card_view:
                Intent nextIntent = new Intent(this,AppointmentDetail_Activity.class);
                // Only the appointment id is passed, under "data".
                nextIntent.putExtra("data",((Appointments_Data.Appointments)data).id);
                startActivityForResult(nextIntent,101);
                logEvent("MyBookings","ItemClicked","");
                break;
        }
    }
    /*Appointment Adapter*/
    public class AppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This is the activity's mDataList object, passed in by the constructor, so appended pages
         * become visible here.
         */
        private List<Object> dataList;
        OnRecycleViewClickListener mListener;

        public AppointmentAdapter(List<Object> data, OnRecycleViewClickListener listener) {
            dataList = data;
            mListener = listener;
        }

        /**
         * This replaces the list reference without notifying the adapter, so the caller must
         * refresh the view afterwards.
         */
        public void setData(List<Object> data) {
            dataList = data;
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_list_item, parent, false);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
           final ViewHolder customItemToSet = (ViewHolder) holder;
            // Entries of any other type are left unbound.
            if(dataList.get(position) instanceof Appointments_Data.Appointments) {

                Appointments_Data.Appointments appointData = (Appointments_Data.Appointments) dataList.get(position);
                customItemToSet.serviceTxt.setText(appointData.services);
                customItemToSet.merchantNameTxt.setText(String.valueOf(appointData.dealName));
                customItemToSet.locationTxt.setText(appointData.outlet);
                customItemToSet.dateTxt.setText(BookingUtils.getHumanReadableDateTimeTxt(appointData.appointmentDate));
                // Both button listeners are set again on every bind so that they act on the
                // current holder. They pass itemView so that ViewHolder.onClick can find the card
                // from the row root.
                customItemToSet.mDetailsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reported as a row click, which opens the detail screen for this appointment.
                        customItemToSet.onClick(customItemToSet.itemView);
                    }
                });
                customItemToSet.mScheduleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rescheduling is done on the detail screen.
                        customItemToSet.onClick(customItemToSet.itemView);
                    }
                });
                // An empty userStatus is treated as status 1 (orange). A non-empty value must be
                // numeric, or Integer.valueOf throws.
                int statusId = 1;
                if(!TextUtils.isEmpty(appointData.userStatus)) {
                    statusId =  Integer.valueOf(appointData.userStatus);
                }

                // The label text comes from the server string, while the colour is derived from
                // the numeric id.
                customItemToSet.statusTxt.setText(appointData.userStatusStr);
                BookingUtils.handleBookingStatus(mContext, statusId, customItemToSet.statusTxt);



            }

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public  TextView merchantNameTxt;
            public   TextView locationTxt;
            public   TextView dateTxt;
            public   TextView statusTxt ;
            public TextView serviceTxt;
            Button  mScheduleButton;
            Button mDetailsButton;

            public ViewHolder(View v) {
                super(v);
                merchantNameTxt = (TextView) v.findViewById(R.id.merchant_name);
                serviceTxt = (TextView) v.findViewById(R.id.service);
                locationTxt = (TextView) v.findViewById(R.id.location);
                dateTxt = (TextView) v.findViewById(R.id.date);
                statusTxt =(TextView) v.findViewById(R.id.status);

                mScheduleButton = (Button) v.findViewById(R.id.reschedule_button);
                mDetailsButton = (Button) v.findViewById(R.id.view_detail_button);

                v.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while a layout is pending or the item is
                // being removed, and indexing with it would fail.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mListener.onClickRecycleViewItem(v.findViewById(R.id.card_view), position,dataList.get(position));
            }



        }
    }

    /**
     * Sends a single event hit with the given category, action and label through the shared
     * Tracker.
     */
    private void logEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label).build());
    }
}
