/*
 * Lists the user's cashback-eligible deals page by page and runs the claim flow for one of them.
 * Scrolling to the bottom requests the next page through RequestFlowController, and the shared
 * callbacks onOperationStarted and onOperationEnded route each result by request type. A claim
 * runs as a chain of activity results: the info screen returns a row position, the camera screen
 * returns that position plus receipt image paths, the claim request returns a cashback id, and
 * each image is then uploaded under that id. When the last upload succeeds, the progress dialog
 * closes and its dismiss listener opens the submission message screen, whose return opens My
 * Deals.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TimePicker;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elranor.AppController;
import com.elranor.Camera_Preview_Activity;
import com.elranor.Cashback_Info_Activity;
import com.elranor.Cashback_Submission_Msg_Activity;
import com.elranor.My_Deals_Activity;
import com.elranor.R;
import com.elranor.adapters.Cashback_ClaimAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.My_Deals_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public final class Cashback_Deal_Claim_Fragment extends Fragment implements AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener, IFlowUI, AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnDismissListener {

	private View mLayout;
	/**
	 * Set in onAttach and used as the context for every request, preference read, dialog and
	 * intent; it is null until the fragment is attached.
	 */
	Activity act;
	ListView mListView;
	ProgressBar mProgress;
	String userId;
	/**
	 * Built in onCreateView over mMydealList, the same list that parseResponse appends to.
	 */
	Cashback_ClaimAdapter mAdapter;

	/**
	 * Paging window sent as ST/EN. Scrolling advances only startNumber by MYDEALS_LIMIT, so EN
	 * stays at its first value on every page request. Request 25 pages by "page" only, which is
	 * derived from startNumber.
	 */
	public int startNumber = 0;
	public int endNumber = AppConstants.MYDEALS_LIMIT;
	/**
	 * Set true when a page comes back empty or with a non-success status, which stops onScroll
	 * from asking for more; cleared again whenever a deals request starts.
	 */
	public boolean stopLoadingData = false;
	/**
	 * True from the start of a deals request until its result arrives, so onScroll cannot send a
	 * second page request while one is in flight.
	 */
	public boolean isLoading = false;
	List<My_Deals_Data.Data> mMydealList = new ArrayList<My_Deals_Data.Data>();
	private RequestFlowController mRequestFlowController;
	/**
	 * Cashback id returned by the claim request and sent with every receipt upload for that claim.
	 */
	String cashbackId = "";
	/**
	 * Receipt image paths returned by the camera screen; its size is the number of uploads that
	 * must succeed before the flow completes.
	 */
	ArrayList<String> imageList = new ArrayList<>();
	/**
	 * Counts successful uploads for the current claim and is reset to zero when a new claim
	 * succeeds.
	 */
	private int imageUploadCount = 0;
	/**
	 * Deal type of the row being claimed, kept so the analytics event sent after the last upload
	 * can name it.
	 */
	private String mIsClubM;
	ProgressDialog mProgressDialog;
	private Tracker mTracker;
	/**
	 * Row index returned by the info screen, kept in a field because the camera screen may be
	 * opened later from onRequestPermissionsResult rather than straight from onActivityResult.
	 */
	int position;

	/**
	 * Distinct codes let onActivityResult tell which screen returned: info, camera or submission
	 * message.
	 */
	private static final int CASHBACK_INFO_REQUEST_CODE = 510;
	private static final int CASHBACK_CAMERA_REQUEST_CODE = 511;
	private static final int CASHBACK_SUBMISSION_REQUEST_CODE = 512;


	public static Cashback_Deal_Claim_Fragment newInstance() {
		return new Cashback_Deal_Claim_Fragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView has already run at this point in the fragment lifecycle, so mProgress and
		// mAdapter exist before the first page is requested; userId must be read first because the
		// request sends it.
		userId = Preference_Manager.readString(act, "user_id", "");
		mTracker = AppController.getInstance().getTracker(act, AppController.TrackerName.GLOBAL_TRACKER);
		getCashbackClaimDeals(startNumber, endNumber);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cashback_deal_claim_fragment, container, false);
		mLayout = view.findViewById(R.id.main_layout);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mListView = (ListView) view.findViewById(R.id.listview_id);
		mAdapter = new Cashback_ClaimAdapter(act, this, mMydealList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/* Get Cashback Deals Claim  */
	public void getCashbackClaimDeals(int startNumber, int endNumber) {
		Bundle bundle = new Bundle();
		bundle.putString("KG", "MA");
		bundle.putString("USERID", userId.trim());
		bundle.putInt("ST", startNumber);
		bundle.putInt("EN", endNumber);
		// An offset of two limits gives 2 + 1 = page 3, and offset 0 gives page 1.
		bundle.putInt("page", startNumber / AppConstants.MYDEALS_LIMIT + 1);
		bundle.putString("CBFLG", "1");
		mRequestFlowController = new RequestFlowController(act, this);
		mRequestFlowController.requestFlow(IFlowController.GET_MY_DEALS, bundle);
	}

	/**
	 * Claims one deal; the parameter is a single row despite its name. The claim amount is sent
	 * empty, and the response handled under CLAIM_CASHBACK starts the receipt uploads.
	 */
	public void claimCashbackDealsData(My_Deals_Data.Data mMydealList) {
		Bundle bundle = new Bundle();
		bundle.putString("userid", Preference_Manager.readString(act, "user_id", ""));
		bundle.putString("events", mMydealList.EVENT);
		bundle.putString("orderid", mMydealList.OID);
		bundle.putString("voucher_number", mMydealList.VNO);
		bundle.putString("masterorderid", mMydealList.MOID);
		bundle.putString("claim_amount", "");
		bundle.putString("cashback_type", mMydealList.ISCLUBM);
		bundle.putString("claim_mode", "APP");
		bundle.putString("merchantid", mMydealList.MER_ID);
		RequestFlowController requestFlowController = new RequestFlowController(act, this);
		requestFlowController.requestFlow(IFlowController.CLAIM_CASHBACK, bundle);
	}

	@Override
	public void onOperationStarted(int reqType) {
		// Only a deals page request touches the paging flags. The progress bar is shown for deals,
		// appointment and claim requests but not for image uploads, which use the progress dialog
		// instead.
		if (reqType == IFlowController.GET_MY_DEALS) {
			stopLoadingData = false;
			isLoading = true;
		}
		if (reqType == IFlowController.GET_MY_DEALS || reqType == IFlowController.MY_DEALS_BOOK_APPOINTMENT || reqType == IFlowController.CLAIM_CASHBACK)
			mProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Appends a non-empty success page to mMydealList and refreshes the adapter; the page is
	 * dropped if the adapter has not been created yet.
	 */
	private void parseResponse(My_Deals_Data mCashbackDealsResp) {
		// Status "1" with an empty data list, any other status, or no response, stops paging.
		if (mCashbackDealsResp != null && "1".equals(mCashbackDealsResp.status)) {
			// IF JSON contains details then add into List, else (JSON is blank) stop loading next list.
			if (mCashbackDealsResp.data != null && mCashbackDealsResp.data.size() > 0) {
				if (mAdapter != null) {
					mMydealList.addAll(mCashbackDealsResp.data);
					mAdapter.setItems(mMydealList);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				stopLoadingData = true;
			}
		} else if (mCashbackDealsResp != null && "0".equals(mCashbackDealsResp.status)) {
			stopLoadingData = true;
		} else {
			stopLoadingData = true;
		}
	}

	@Override
	public void onOperationEnded(int reqType, RequestResult result) {
		// Hidden for every result type, including uploads, which never showed it.
		mProgress.setVisibility(View.GONE);
		switch (reqType) {
			case IFlowController.GET_MY_DEALS:
				if (result != null && !result.isRequestFailed()) {
					My_Deals_Data mCashbackDealsResp = (My_Deals_Data) result.getRequestResponse();
					parseResponse(mCashbackDealsResp);
				} else if (startNumber >= AppConstants.MYDEALS_LIMIT) {
					startNumber -= AppConstants.MYDEALS_LIMIT;
				}
				// Cleared on success and failure alike, since otherwise onScroll would never
				// request again.
				isLoading = false;
				break;
			case IFlowController.MY_DEALS_BOOK_APPOINTMENT:
				if (result != null && !result.isRequestFailed()) {
					STATUS_Data[] response = (STATUS_Data[]) result.getRequestResponse();
					// Only the first status entry's message is shown, and the OK handler does
					// nothing beyond the dialog's own dismissal.
					if (response != null && response.length > 0 && response[0].MSG != null)
						new AlertDialog.Builder(act).setMessage(response[0].MSG).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						}).show();
				}
				break;

			case IFlowController.CLAIM_CASHBACK:
				if (result != null && !result.isRequestFailed()) {
					STATUS_Data response = (STATUS_Data) result.getRequestResponse();
					if (response != null && response.SUCCESS != null) {
						cashbackId = response.SUCCESS;
						// Reset so that counts from an earlier claim cannot make a new claim
						// finish early.
						imageUploadCount = 0;
						// Upload every receipt image for this claim
						addProgress();
						// Uploads are sent one per image without waiting for each other, keyed
						// image_1, image_2 and so on; three images give keys image_1 to image_3.
						for (int i = 0; i < imageList.size(); i++) {
							submitCashbackRecipts(imageList.get(i), "image_" + (i + 1));
						}
					}
				}
				break;

			case IFlowController.SUBMIT_CASHBACK_IMAGES:
				if (result != null && !result.isRequestFailed()) {
					STATUS_Data response = (STATUS_Data) result.getRequestResponse();
					if (response != null && response.SUCCESS != null) {
						// Responses are only counted, not matched to keys, so completion depends
						// on the number of successes: with three images the dialog closes on the
						// third successful response, in whatever order they arrive.
						imageUploadCount++;
						if (imageList.size() == imageUploadCount) {
							// This dismissal keeps the listener set in addProgress, so onDismiss
							// opens the submission message screen.
							dismissProgress();
							// send Ga Event
							mTracker.send(new HitBuilders.EventBuilder().setCategory("Cashback:" + mIsClubM)
									.setAction(getString(R.string.ga_action_success)).build());
						}
					} else {
						// Removing the listener first stops onDismiss from opening the submission
						// message screen for a claim whose upload failed.
						mProgressDialog.setOnDismissListener(null);
						dismissProgress();
					}
				} else {
					// Dismiss progress dialog without moving on to the submission message screen
					mProgressDialog.setOnDismissListener(null);
					dismissProgress();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Relies on addProgress having created the dialog for the current claim.
	 */
	private void dismissProgress() {
		mProgressDialog.dismiss();
	}

	private void addProgress() {
		mProgressDialog = new ProgressDialog(act, R.style.MyThemeText);
		mProgressDialog.setMessage(getText(R.string.please_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// The dismiss listener is what moves the flow on to the submission screen once all uploads
		// finish.
		mProgressDialog.setOnDismissListener(this);
		// The dialog is shown only while the host activity is not finishing.
		if (!act.isFinishing()) {
			mProgressDialog.show();
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the end: first visible 5 with 5 visible and 10
		// total gives 10 >= 10.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// totalItemCount > 0 keeps an empty list from triggering a load before the first page
		// arrives.
		if (loadMore && totalItemCount > 0 && !stopLoadingData && !isLoading) {
			// The offset moves ahead before the request is sent; if it fails, onOperationEnded
			// steps it back.
			startNumber += AppConstants.MYDEALS_LIMIT;
			getCashbackClaimDeals(startNumber, endNumber);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.appointment_id:
				// The view's tag is read as the row index into mMydealList.
				int pos = (int) v.getTag();
				showAppointmentDialog(mMydealList.get(pos));
				break;
			case R.id.scan_bill_button:
				int p = (int) v.getTag();
				// The row index goes to the info screen and comes back in its result under the
				// same "position" key.
				Intent intent = new Intent(act, Cashback_Info_Activity.class);
				intent.putExtra("position", p);
				startActivityForResult(intent, CASHBACK_INFO_REQUEST_CODE);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK from the info or camera screen ends the flow without any
		// message.
		if (requestCode == CASHBACK_INFO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			position = data.getIntExtra("position", -1);
			// -1 is the default when the result carries no position, so the flow stops there.
			if (position >= 0) {
				// check camera and storage permission
				if (new MyPermission(act).checkPermission(201) && new MyPermission(act).checkPermission(202)) {
					moveToCameraScreen();
				}
			}
		} else if (requestCode == CASHBACK_CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			int p = data.getIntExtra("position", -1);
			// Stored before the claim so the CLAIM_CASHBACK handler can upload these images once
			// the id arrives.
			imageList = (ArrayList<String>) data.getSerializableExtra("imagelist");
			if (p >= 0) {
				mIsClubM = mMydealList.get(p).ISCLUBM;
				// Proceed To claim Deal
				claimCashbackDealsData(mMydealList.get(p));
			}
		} else if (requestCode == CASHBACK_SUBMISSION_REQUEST_CODE) {
			Intent intent = new Intent(act, My_Deals_Activity.class);
			intent.putExtra("key", getString(R.string.my_cashback_txt));
			startActivity(intent);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty permissions array leaves nothing to check.
		if (permissions.length == 0) {
			return;
		}
		// Only the first permission of the request is checked.
		if (ActivityCompat.checkSelfPermission(act, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case 201:
					// After code 201 is granted, check 202 must also pass before the camera opens;
					// a grant under 202 opens it directly.
					if (new MyPermission(act).checkPermission(202)) {
						moveToCameraScreen();
					}
					break;
				case 202:
					moveToCameraScreen();
					break;
			}
		} else {
			switch (requestCode) {
				case 201:
					// Denial under 201 shows the camera message, and denial under 202 shows the
					// storage message.
					Utils.showSettingSnackBar(act, mLayout, R.string.camera_permission_msg);
					break;
				case 202:
					Utils.showSettingSnackBar(act, mLayout, R.string.storage_permission_msg);
					break;
			}
		}
	}

	private void moveToCameraScreen() {
		Intent intent1 = new Intent(act, Camera_Preview_Activity.class);
		// Sends the position stored from the info result, which the camera screen returns so the
		// claim can find its row.
		intent1.putExtra("position", position);
		startActivityForResult(intent1, CASHBACK_CAMERA_REQUEST_CODE);
	}

	/* Upload one cashback receipt image */
	public void submitCashbackRecipts(String imageUrl, String key) {
		Bundle bundle = new Bundle();
		bundle.putString("KG", "MA");
		// Uses the userId field read in onActivityCreated.
		bundle.putString("userid", userId);
		bundle.putString("image", imageUrl);
		bundle.putString("imagekey", key);
		bundle.putString("cashbackid", cashbackId);
		RequestFlowController requestFlowController = new RequestFlowController(act, this);
		requestFlowController.requestFlow(IFlowController.SUBMIT_CASHBACK_IMAGES, bundle);
	}

	public void showAppointmentDialog(final My_Deals_Data.Data myDealsObj) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(act);
		final LayoutInflater inflater = act.getLayoutInflater();
		final View layout = inflater.inflate(R.layout.book_appointment_activity, null);
		final DatePicker mDatePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		final TimePicker mTImePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		// The earliest selectable date is set a second before now, so past days cannot be picked.
		mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
		dialog.setView(layout);
		dialog.setCancelable(false);
		dialog.setTitle(R.string.book_appointment);
		dialog.setInverseBackgroundForced(true);
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Call API
				String day = "" + mDatePicker.getYear() + "-" + (mDatePicker
						.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth();
				String time = "" + mTImePicker.getCurrentHour() + ":" + mTImePicker.getCurrentMinute();
				// Date and time are joined with a space and ":00" seconds, and nothing is zero
				// padded. DatePicker months count from zero, hence the +1, so month index 2, day 5
				// and 9:07 give "-3-5 9:7:00" after the year.
				bookAnAppointmentApiCall(myDealsObj, day + " " + time + ":00");
			}
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}


	/* Book an appointment api call */
	public void bookAnAppointmentApiCall(My_Deals_Data.Data myDealsObj, String date) {
		// Reads the user id from preferences at call time rather than using the userId field.
		String user = Preference_Manager.readString(act, "user_id", "");
		Bundle bundle = new Bundle();
		bundle.putString("KG", "MA");
		bundle.putString("USERID", user);
		bundle.putString("DATE", date);
		bundle.putString("MID", myDealsObj.MER_ID);
		bundle.putString("EVT", myDealsObj.EVENT);
		bundle.putString("OID", myDealsObj.OID);
		bundle.putString("VOU", myDealsObj.VNO);
		bundle.putString("OUTLET", myDealsObj.OUTLET);
		bundle.putString("DNAME", myDealsObj.DEAL_HEADING);
		bundle.putString("apptype", "ANDROIDAPP");
		RequestFlowController requestFlowController = new RequestFlowController(act, this);
		requestFlowController.requestFlow(IFlowController.MY_DEALS_BOOK_APPOINTMENT, bundle);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reached when the progress dialog closes with its listener still attached, which happens
		// after the last successful upload.
		startActivityForResult(new Intent(act, Cashback_Submission_Msg_Activity.class), CASHBACK_SUBMISSION_REQUEST_CODE);
	}
}
