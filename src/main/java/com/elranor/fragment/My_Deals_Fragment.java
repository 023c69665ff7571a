/*
 * Shows the signed-in user's purchased deals as a paged list and lets them open a deal or book an
 * appointment for it. onCreateView reads the stored user id and sends the first page request
 * through RequestFlowController. The result comes back in onOperationEnded, which passes it to
 * parseResponse to append the items. When the list is scrolled to its end, onScroll requests the
 * next page. The isLoading and stopLoadingData flags, shared between these callbacks, keep
 * requests from overlapping or going past the last page. If page 1 fails with no connection or a
 * timeout, a cached "mydeals" row from the local database is parsed instead. The appointment
 * button checks the deal's expiry, then opens a date and time picker whose choice is validated
 * before a booking request is sent; the server's reply is shown in an alert.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.google.gson.Gson;
import com.elranor.R;
import com.elranor.VoucherDetailActivity;
import com.elranor.adapters.MyDealsListAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.My_Deals_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One object serves as the list's click and scroll listener, the request callback target, the
 * touch and click listener for the row and retry buttons, and the animation and dialog listener;
 * several of these callbacks have empty bodies.
 */
public final class My_Deals_Fragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IFlowUI, AbsListView.OnScrollListener, View.OnTouchListener, Animation.AnimationListener, AppDialog.AppDialogListener, View.OnClickListener
{
    /**
     * Set in onAttach and used as the context for requests, the database helper, dialogs and
     * intents.
     */
    private Activity act;
    private ProgressBar mProgress;
    private TextView mErrortxt;
    private Button mRetryButton;
    private MyDealsListAdapter mAdapter;
    private Animation mScaleAnim;
    /**
     * A position in mMydealList, read from the Integer tag of the tapped appointment view.
     */
    private int mSelectedPos;
    /**
     * Read from preferences in onCreateView, defaulting to an empty string when no id is stored.
     */
    private String mUserId;

    /** Used to maintain current no of page, it is incremented
     *  on reaching the end of the each page of list item.*/
    private int mPage = 1;

    /** Flag indicating whether the new set of the deal is
     *  being fetched from the server.*/
    private boolean isLoading;

    /** Flag to indicate that no more deals are available.*/
    private boolean stopLoadingData;
    /**
     * Holds every page fetched so far; the same list instance is handed to the adapter, and items
     * are only ever appended to it.
     */
    private List<com.elranor.model.My_Deals_Data.Data> mMydealList = new ArrayList<com.elranor.model.My_Deals_Data.Data>();

    public static My_Deals_Fragment newInstance(String url)
    {
        My_Deals_Fragment f = new My_Deals_Fragment();
        Bundle args = new Bundle();
        // The given string is stored in the arguments under the key "extra".
        args.putString("extra", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity act)
    {
        super.onAttach(act);
        this.act = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.my_deals_fragment, container, false);

        mProgress = (ProgressBar) v.findViewById(R.id.progress);

        /* Initializing the List View and setting its properties*/
        ListView mList = (ListView) v.findViewById(R.id.listview_id);
        mErrortxt = (TextView) v.findViewById(R.id.error_txtview);
        mRetryButton = (Button) v.findViewById(R.id.retry_button);
        // Retry clicks are routed to onClick, which calls retryApiCall.
        mRetryButton.setOnClickListener(this);

        // The adapter gets this fragment as well as the shared list, so later appends to
        // mMydealList are what it displays.
        mAdapter = new MyDealsListAdapter(act, this, mMydealList);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        // Scroll events drive paging through onScroll.
        mList.setOnScrollListener(this);

        mUserId = Preference_Manager.readString(act, "user_id", "");

        // onTouch starts this animation on the appointment button.
        mScaleAnim = AnimationUtils.loadAnimation(act, R.anim.scale_large);
        mScaleAnim.setAnimationListener(this);

        /* Initializing the flags to determine whether new set of deals
         * need to be fetched or not and
         * if list is being loaded from the server.*/
        isLoading = false;
        stopLoadingData = false;

        // The first page is requested as soon as the view exists; mPage starts at 1 from its field
        // initializer.
        getMyDeals();
        return v;
    }

    /** This method sends a request (code 25) to fetch the deals of the current page.
     */
    private void getMyDeals()
    {
        Bundle bundle = new Bundle();
        bundle.putString("KG", "MA");
        bundle.putString("USERID", mUserId.trim());
        // Sends the current mPage; onScroll increments it before calling here, so each call asks
        // for the next page.
        bundle.putInt("page", mPage);
        // This fragment is passed as the IFlowUI, and its onOperationStarted and onOperationEnded
        // handle the GET_MY_DEALS code.
        new RequestFlowController(act, this).requestFlow(IFlowController.GET_MY_DEALS, bundle);
    }

    /** Parsing the response to the mydeals request.*/
	private void parseResponse(My_Deals_Data response)
	{
		// Status "1" means success; the new items are appended to those already loaded.
		if (response != null && "1".equals(response.status))
		{
			// A successful response with no items is taken as the end of the list, so scrolling
			// to the end stops requesting more pages.
			if (response.data != null && response.data.size() > 0)
			{
				mMydealList.addAll(response.data);
				mAdapter.setItems(mMydealList);
				mAdapter.notifyDataSetChanged();
				// A page shorter than the server's limit is the last one: with a limit of 10, a
				// page of 7 items stops paging, while a page of 10 allows another request.
				stopLoadingData = (response.data.size() < response.limit) ? true : false;
			}
			else
			{
				stopLoadingData = true;
			}
		}
		else if (response != null && "0".equals(response.status) && mPage == 1)
		{
			mErrortxt.setText(response.message);
			mErrortxt.setVisibility(View.VISIBLE);
			stopLoadingData = true;
		}
		else
		{
			// A null response, any other status, or "0" after page 1 just stops paging, with no
			// message.
			stopLoadingData = true;
		}
	}

    /**
     * Resets paging to page 1 and clears the error text before requesting again.
     */
    public void retryApiCall(View v)
    {
        mPage = 1;
        isLoading = false;
        mErrortxt.setVisibility(View.GONE);
        stopLoadingData = false;
        getMyDeals();
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onOperationStarted(int requestCode)
    {
        // The progress bar is shown for every request code, the booking request included.
        mProgress.setVisibility(View.VISIBLE);
        if(requestCode == IFlowController.GET_MY_DEALS)
        {
            // isLoading blocks onScroll from sending another page request until onOperationEnded
            // clears it.
            stopLoadingData = false;
            isLoading = true;
        }
    }

    @Override
    public void onOperationEnded(int requestCode, RequestResult requestResult)
    {
        // Progress and retry are hidden after every request; the error branches below show retry
        // again.
        mProgress.setVisibility(View.GONE);
        mRetryButton.setVisibility(View.GONE);
        if(requestCode == IFlowController.GET_MY_DEALS)
        {
            if(requestResult != null && !requestResult.isRequestFailed())
            {
                My_Deals_Data response = (My_Deals_Data)requestResult.getRequestResponse();
                parseResponse(response);
            }
            else
            {
            	// Only connection and timeout errors get the cache fallback or a page step-back;
            	// any other failure stops paging.
            	if (requestResult != null && (requestResult.getError() instanceof NoConnectionError || requestResult.getError() instanceof TimeoutError))
				{
					if (mPage == 1)
					{
						/* Offline: fall back to the cached deals response.*/
						Cursor c = ElraNorDBHelper.getInstance(act).queryData("mydeals");
						if (c != null && c.getCount() > 0)
						{
							c.moveToFirst();
							String response = c.getString(1);
							// The cursor is closed before parsing, so a Gson failure cannot leave
							// it open.
							c.close();
							try
							{
								My_Deals_Data gsonResponse = new Gson().fromJson(response, My_Deals_Data.class);
								parseResponse(gsonResponse);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								mErrortxt.setText(R.string.something_went_wrong);
								mErrortxt.setVisibility(View.VISIBLE);
								mRetryButton.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if (c != null)
							{
								c.close();
							}
							mErrortxt.setText(R.string.no_connection);
							mErrortxt.setVisibility(View.VISIBLE);
							mRetryButton.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						// A later page that cannot connect is stepped back, and stopLoadingData
						// stays false, so the next scroll retries it; if page 3 fails, mPage
						// returns to 2 and the next scroll asks for 3 again.
						mPage--;
					}
				}
				else
				{
					// Any other failure ends paging; only a page 1 failure is shown to the user,
					// with a retry button.
					stopLoadingData = true;
					if (mPage == 1)
					{
						mErrortxt.setText(R.string.something_went_wrong);
						mErrortxt.setVisibility(View.VISIBLE);
						mRetryButton.setVisibility(View.VISIBLE);
					}
				}
            }
            /* The last request has finished, so set the isLoading to false.*/
            isLoading = false;
        }
        else if(requestCode == IFlowController.MY_DEALS_BOOK_APPOINTMENT)
        {
            if(requestResult != null && !requestResult.isRequestFailed())
            {
                // The booking reply is an array, and only the MSG of its first element is shown.
                STATUS_Data[] responseArray = (STATUS_Data[])requestResult.getRequestResponse();
                if(responseArray != null && responseArray.length > 0 && responseArray[0].MSG != null)
                {
                    new AlertDialog.Builder(act)
                            .setMessage(responseArray[0].MSG)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            })
                            .show();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Online deals ("Y") only show a dialog with the voucher number and do not navigate.
        if (!TextUtils.isEmpty(mMydealList.get(position).ISONLINE) && mMydealList.get(position).ISONLINE.equals("Y"))
        {
            AppDialog dialog = AppDialog.newInstance(this);
            dialog.setTitle(mMydealList.get(position).MER_NAME);
            dialog.setMessage(getString(R.string.code_applied, mMydealList.get(position).VNO));
            dialog.setPositiveButton(true);
            dialog.show(act.getFragmentManager(), "General");
        }
        else
        {
            // Any ISBUYNOW other than "N" in any case, null included, opens the voucher detail
            // screen.
            if(!"N".equalsIgnoreCase(mMydealList.get(position).ISBUYNOW))
            {
                Intent intent = new Intent(act,VoucherDetailActivity.class);
                intent.putExtra("key", mMydealList.get(position).EVENT);
                intent.putExtra("name",mMydealList.get(position).MER_NAME);
                intent.putExtra("coupon",mMydealList.get(position).VNO);
                intent.putExtra("orderid",mMydealList.get(position).OID);
                intent.putExtra("quantity",mMydealList.get(position).QTY);
                intent.putExtra("date",mMydealList.get(position).ORDER_DATE);
                intent.putExtra("outlet",mMydealList.get(position).OUTLET);
                intent.putExtra("data",mMydealList.get(position).DEAL_HEADING);
                intent.putExtra("outletdata",mMydealList.get(position).OUTLETID);
                startActivity(intent);
            }
            else
            {
                // ISBUYNOW "N" only shows a toast.
                Toast.makeText(act, R.string.complimentry_deal_txt, Toast.LENGTH_LONG).show();;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only ACTION_DOWN on the appointment button is consumed; the view's tag must be an
        // Integer position, or the cast fails.
        if(event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.appointment_id)
        {
            mSelectedPos = (Integer) v.getTag();
            v.startAnimation(mScaleAnim);
            return true;
        }
        return false;
    }

    private void showAppointmentDialog(final com.elranor.model.My_Deals_Data.Data myDealsObj)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(act);
        View view = act.getLayoutInflater().inflate(R.layout.book_appointment_activity, null);
        final DatePicker datePicker = (DatePicker)view.findViewById(R.id.datepicker);
        final TimePicker timePicker = (TimePicker)view.findViewById(R.id.timepicker);
        // The earliest selectable date is one second before the current time, so past days cannot
        // be picked.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        builder.setView(view);
        // The dialog is not cancelable, so only its Ok and Cancel buttons close it.
        builder.setCancelable(false);
        builder.setTitle(R.string.book_appointment);
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Date endDateTime;
                Date currentTime;
                Date currentTimeStart;
                Date currentTimeEnd;

                int year = datePicker.getYear();
                // DatePicker months count from 0; one is added for the request string and
                // subtracted again when filling the Calendar objects below.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                int hours = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                // Fields are not zero-padded: month 3, day 5 at 14:05 gives "-3-5 14:5:00" after
                // the year.
                String finalDate = year + "-" + month + "-" + day + " " + hours + ":" + minute+":00";

                // Only the seconds are zeroed, so milliseconds carry over from the current time.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month-1);
                calendar.set(Calendar.DATE, day);
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);

                /* Appointments are allowed between 11:00 and 21:00 of the chosen day.*/
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.YEAR, year);
                calendar1.set(Calendar.MONTH, month-1);
                calendar1.set(Calendar.DATE, day);
                calendar1.set(Calendar.HOUR_OF_DAY, 11);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);

                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(Calendar.YEAR, year);
                calendar2.set(Calendar.MONTH, month-1);
                calendar2.set(Calendar.DATE, day);
                calendar2.set(Calendar.HOUR_OF_DAY, 21);
                calendar2.set(Calendar.MINUTE, 0);
                calendar2.set(Calendar.SECOND, 0);

                currentTime = calendar.getTime();
                endDateTime = Calendar.getInstance().getTime();
                currentTimeStart = calendar1.getTime();
                currentTimeEnd = calendar2.getTime();

                // A chosen time earlier than the current moment is rejected with the future_date
                // message.
                if(currentTime.before(endDateTime))
                {
                    Utils.showDialog(act,My_Deals_Fragment.this, R.string.future_date, "Error");
                }
                else if(currentTime.before(currentTimeStart) || currentTime.after(currentTimeEnd))
                {
                    Utils.showDialog(act,My_Deals_Fragment.this, R.string.time_slot_error, "Error");
                }
                else
                {
                    bookAnAppointmentApiCall(myDealsObj, finalDate);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the chosen deal's identifiers and the formatted date under fixed keys; here the user
     * id is sent without trimming.
     */
    private void bookAnAppointmentApiCall(final com.elranor.model.My_Deals_Data.Data myDealsObj, String finalDate)
    {
        Bundle bundle = new Bundle();
        bundle.putString("KG","MA");
        bundle.putString("USERID",mUserId);
        bundle.putString("DATE", finalDate);
        bundle.putString("MID", myDealsObj.MER_ID);
        bundle.putString("EVT", myDealsObj.EVENT);
        bundle.putString("OID", myDealsObj.OID);
        bundle.putString("VOU", myDealsObj.VNO);
        bundle.putString("OUTLET", myDealsObj.OUTLET);
        bundle.putString("DNAME", myDealsObj.DEAL_HEADING);
        bundle.putString("apptype", "ANDROIDAPP");
        new RequestFlowController(act, this).requestFlow(IFlowController.MY_DEALS_BOOK_APPOINTMENT, bundle);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    /** This method is used to determine that end of the page is reached
     *  to fetch the new deals and append the data to the existing ones.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // With 5 as the first visible item, 6 items visible and 11 in total, 5 + 6 >= 11 counts as
        // the end.
        boolean isLastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        // totalItemCount > 0 stops an empty list, before the first page arrives, from triggering a
        // request.
        if(isLastItem && totalItemCount > 0 && !stopLoadingData && !isLoading)
        {
            // The page number is advanced before the request is sent; a page that fails to connect
            // or times out is stepped back, so the next scroll asks for it again.
            mPage++;
            getMyDeals();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onClick(DialogInterface dialog, int which, String tag) { }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
			// The appointment button's tag gives the row position, and that row's expire field
			// decides whether booking is still allowed.
			case R.id.appointment_id:
				mSelectedPos = (Integer) v.getTag();
				String expiryTime = mMydealList.get(mSelectedPos).expire;
				Calendar calendarExpiry = Calendar.getInstance();
				try
				{
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					// The expiry is parsed as yyyy-MM-dd; if parsing fails, the calendar keeps the
					// current date, so the 21:00 cutoff below applies to today.
					calendarExpiry.setTime(simpleDateFormat.parse(expiryTime));
				}
				catch (Exception exe)
				{
					exe.printStackTrace();
				}
				calendarExpiry.set(Calendar.HOUR_OF_DAY, 21);
				calendarExpiry.set(Calendar.MINUTE, 0);
				calendarExpiry.set(Calendar.SECOND, 0);
				Calendar calendarCurrent = Calendar.getInstance();
				// A deal can be booked until 21:00 on its expiry date; after that, the expired
				// dialog is shown.
				if (calendarCurrent.before(calendarExpiry))
				{
					showAppointmentDialog(mMydealList.get(mSelectedPos));
				}
				else
				{
					Utils.showDialog(act, this, R.string.deal_expired, "Error");
				}
				break;

			// Retry restarts paging from page 1.
			case R.id.retry_button:
				retryApiCall(v);
				break;
		}
    }
}
