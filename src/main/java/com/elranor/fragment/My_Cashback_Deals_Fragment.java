/*
 * Shows the user's cashback deals in a paged list and runs the receipt resubmission flow for a
 * chosen deal. Pages are fetched through RequestFlowController and arrive in onOperationEnded,
 * which appends them to the list shared with the adapter. Scrolling near the end requests the next
 * offset, while isLoading and stopLoadingData block duplicate or pointless calls. Resubmission
 * goes from the info screen to a permission check, then the camera screen, then one upload per
 * captured image; imageUploadCount tallies the successes, and the progress dialog's dismissal
 * decides whether the confirmation screen opens.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elranor.AppController;
import com.elranor.Camera_Preview_Activity;
import com.elranor.CashbackSummary_Activity;
import com.elranor.Cashback_Grocery_Activity;
import com.elranor.Cashback_Info_Activity;
import com.elranor.Cashback_Submission_Msg_Activity;
import com.elranor.R;
import com.elranor.adapters.MyDeals_CashbackAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.MyDealsCashback_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class My_Cashback_Deals_Fragment extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, IFlowUI, AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnDismissListener, View.OnTouchListener, Animation.AnimationListener {

    /**
     * Offset of the page most recently requested; onScroll advances it by MYDEALS_LIMIT, and it
     * steps back by the same amount when a later page fails.
     */
    public int startNumber = 0;
    /**
     * Sent as EN with every request and never changed in the code shown, so it also works as the
     * full-page size: a response with fewer items ends paging.
     */
    public int endNumber = AppConstants.MYDEALS_LIMIT;
    /**
     * Set once a short or empty page arrives, and cleared again each time a list fetch starts.
     */
    public boolean stopLoadingData = false;
    /**
     * True from onOperationStarted until the list response is handled, so repeated onScroll
     * callbacks can't request the same page twice.
     */
    public boolean isLoading = false;
    Activity act;
    ListView mListView;
    ProgressBar mProgress;
    TextView mErrorMsg;
    String userId;
    MyDeals_CashbackAdapter mAdapter;
    /**
     * One list instance shared with the adapter; pages are appended, never replaced, and row
     * positions from clicks and activity results index into it.
     */
    List<MyDealsCashback_Data> mMyCashbackDealList = new ArrayList<>();
    ProgressDialog mProgressDialog;
    TextView earnCashbackLink;
    private Button mRetryButton;
    private static final int CASHBACK_INFO_REQUEST_CODE = 508;
    private static final int CASHBACK_CAMERA_REQUEST_CODE = 509;
    /**
     * Row chosen for resubmission; it is kept in a field because the camera screen may only open
     * later, from the permission callback.
     */
    int position;
    /**
     * Id of the deal whose receipts are being uploaded; every submitCashbackRecipts call in a
     * batch reads it.
     */
    String cashbackId = "";
    private ArrayList<String> imageList = new ArrayList<String>();
    /**
     * Successful uploads in the current batch; it is reset before each batch and compared with
     * imageList's size in onOperationEnded and onDismiss.
     */
    private int imageUploadCount = 0;
    private Tracker mTracker;
    private Animation mScaleAnim;
    private View mLayout;

    public static My_Cashback_Deals_Fragment newInstance() {
        return new My_Cashback_Deals_Fragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userId has to be read before the first fetch, because getMyCashbackDeals trims it and
        // sends it with each request.
        userId = Preference_Manager.readString(act, "user_id", "");
        mTracker = AppController.getInstance().getTracker(act, AppController.TrackerName.GLOBAL_TRACKER);
        getMyCashbackDeals(startNumber, endNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_deals_cashback_claim_fragment, container, false);

        mLayout = view.findViewById(R.id.main_layout);
        mErrorMsg = (TextView) view.findViewById(R.id.error_msg_id);
        mRetryButton = (Button) view.findViewById(R.id.retry_button);
        mRetryButton.setOnClickListener(this);
        earnCashbackLink = (TextView) view.findViewById(R.id.earn_more_cashback_id);
        earnCashbackLink.setOnTouchListener(this);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);

        mListView = (ListView) view.findViewById(R.id.listview_id);
        mAdapter = new MyDeals_CashbackAdapter(act, this, mMyCashbackDealList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // When the scale animation finishes, onAnimationEnd opens the grocery cashback screen, so
        // the tap feedback plays out before navigating.
        mScaleAnim = AnimationUtils.loadAnimation(act, R.anim.scale_large);
        mScaleAnim.setAnimationListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CASHBACK_INFO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A position of -1 means the info screen returned none, and then nothing further
            // happens.
            position = data.getIntExtra("position", -1);
            if (position >= 0) {
                MyPermission myPermission = new MyPermission(act);
                // Unless both permissions are granted here, the camera screen is opened later from
                // onRequestPermissionsResult.
                if (myPermission.checkPermission(201) && myPermission.checkPermission(202))
                    moveToCameraScreen();
            }
        } else if (requestCode == CASHBACK_CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            int pos = data.getIntExtra("position", -1);
            imageList = (ArrayList<String>) data.getSerializableExtra("imagelist");
            if (pos >= 0) {
                // cashbackId is set before the loop because every upload request below reads it.
                cashbackId = mMyCashbackDealList.get(pos).MOID;
                addProgress();
                // The counter is reset before any request goes out, so responses from this batch
                // count up from zero.
                imageUploadCount = 0;
                for (int i = 0; i < imageList.size(); i++) {
                    int j = i + 1;
                    // Each path is sent as its own request with a 1-based key: three paths give
                    // image_1, image_2 and image_3.
                    submitCashbackRecipts(imageList.get(i), "image_" + j);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            return;
        }

        // Only the first permission in the result decides between the grant and denial branches.
        if (ActivityCompat.checkSelfPermission(act, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 201:
                    // Camera screen needs both camera and storage permissions.
                    MyPermission myPermission = new MyPermission(act);
                    if (myPermission.checkPermission(201) && myPermission.checkPermission(202))
                        moveToCameraScreen();
                    break;
                case 202:
                    // For 202 the camera screen opens without checking the camera permission
                    // again.
                    moveToCameraScreen();
                    break;
            }
        } else {
            switch (requestCode) {
                case 201:
                    // On denial a snackbar points the user to settings, and the camera screen is
                    // not opened.
                    Utils.showSettingSnackBar(act, mLayout, R.string.camera_permission_msg);
                    break;
                case 202:
                    Utils.showSettingSnackBar(act, mLayout, R.string.storage_permission_msg);
                    break;
            }
        }
    }

    private void moveToCameraScreen() {
        Intent intent = new Intent(act, Camera_Preview_Activity.class);
        intent.putExtra("position", position);
        startActivityForResult(intent, CASHBACK_CAMERA_REQUEST_CODE);
    }

    public void submitCashbackRecipts(String imageList, String count) {

        Bundle bundle = new Bundle();
        bundle.putString("KG", "MA");
        bundle.putString("userid", userId);
        bundle.putString("image", imageList);
        bundle.putString("imagekey", count);
        bundle.putString("cashbackid", cashbackId);
        RequestFlowController flowController = new RequestFlowController(act, this);
        flowController.requestFlow(IFlowController.SUBMIT_CASHBACK_IMAGES, bundle);

    }

    public void getMyCashbackDeals(int start, int end) {

        Bundle bundle = new Bundle();
        bundle.putString("userid", userId.trim());
        bundle.putInt("ST", start);
        bundle.putInt("EN", end);
        RequestFlowController flowController = new RequestFlowController(act, this);
        flowController.requestFlow(IFlowController.GET_MY_CASHBACK_DEALS, bundle);

    }

    private void dismissProgress() {
        // Relies on addProgress having run first, since mProgressDialog is only created there.
        mProgressDialog.dismiss();

    }

    private void addProgress() {

        mProgressDialog = new ProgressDialog(act, R.style.MyThemeText);
        mProgressDialog.setMessage(getText(R.string.please_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnDismissListener(this);
        // A finishing activity gets no shown dialog, but the object still exists, so a later
        // dismissProgress call has something to act on.
        if (!act.isFinishing()) {
            mProgressDialog.show();
        }

    }

    public void retryApiCall(View view) {
        // Retries at the current startNumber; the retry button only becomes visible while
        // startNumber is 0, so this requests the first page again.
        getMyCashbackDeals(startNumber, endNumber);
    }

    @Override
    public void onOperationStarted(int requestId) {

        switch (requestId) {

            case IFlowController.GET_MY_CASHBACK_DEALS:
                mProgress.setVisibility(View.VISIBLE);
                // Cleared here so that a retry after an earlier short or empty page can resume
                // paging.
                stopLoadingData = false;
                isLoading = true;
                break;
            default:
                break;

        }

    }

    @Override
    public void onOperationEnded(int requestId, RequestResult result) {

        switch (requestId) {

            case IFlowController.GET_MY_CASHBACK_DEALS:
                mProgress.setVisibility(View.GONE);
                mRetryButton.setVisibility(View.GONE);
                mErrorMsg.setVisibility(View.GONE);
                if (result != null && !result.isRequestFailed()) {
                    MyDealsCashback_Data[] obj = (MyDealsCashback_Data[]) result.getRequestResponse();
                    // A first element without EVENTID is treated as an error or end-of-data
                    // response rather than as a deal.
                    if (obj != null && obj.length > 0 && obj[0].EVENTID != null) {
                        List<MyDealsCashback_Data> items = Arrays.asList(obj);
                        if (items != null && !items.isEmpty() && items.size() > 0 && mAdapter != null) {
                            mMyCashbackDealList.addAll(items);
                            mAdapter.setItems(mMyCashbackDealList);
                            mAdapter.notifyDataSetChanged();
                            // If MYDEALS_LIMIT were 10, a page of 7 items would mark the end and
                            // stop further scroll fetches.
                            if (items.size() < endNumber) {
                                stopLoadingData = true;
                            }
                        }
                    } else {
                        stopLoadingData = true;
                        // The message and retry button appear only when the first page comes back
                        // empty; an empty later page just stops paging and keeps the list as it
                        // is.
                        if (startNumber == 0) {
                            mErrorMsg.setVisibility(View.VISIBLE);
                            if (obj != null && obj.length > 0) {
                                mErrorMsg.setText(obj[0].ERROR);
                            }
                            mRetryButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (startNumber == 0) {
                        mErrorMsg.setText(R.string.something_went_wrong);
                        mErrorMsg.setVisibility(View.VISIBLE);
                        mRetryButton.setVisibility(View.VISIBLE);
                    } else {
                        // Undoes the offset that onScroll advanced, so the next scroll asks for
                        // the failed page again: for example, 20 goes back to 10.
                        startNumber = startNumber - AppConstants.MYDEALS_LIMIT;
                    }
                }
                // Cleared on every outcome of the list request so that scrolling can fetch again.
                isLoading = false;

                break;

            case IFlowController.SUBMIT_CASHBACK_IMAGES:
                if (result != null && !result.isRequestFailed()) {
                    STATUS_Data obj = (STATUS_Data) result.getRequestResponse();
                    if (obj != null && obj.SUCCESS != null) {
                        // Only responses that carry SUCCESS count toward the batch.
                        imageUploadCount++;
                        // The dialog closes only after the last success; with three images, the
                        // third successful response dismisses it and logs the resubmit event.
                        if (imageList.size() == imageUploadCount) {
                            dismissProgress();
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Cashback:Resubmit")
                                    .setAction(getString(R.string.ga_action_success)).build());
                        }
                    } else {
                        // A failed or unreadable upload closes the dialog early; onDismiss then
                        // finds the counts unequal and skips the confirmation screen.
                        dismissProgress();
                    }
                } else {
                    dismissProgress();
                }

                break;

            case IFlowController.MY_DEALS_BOOK_APPOINTMENT:

                if (result != null && !result.isRequestFailed()) {
                    STATUS_Data[] obj = (STATUS_Data[]) result.getRequestResponse();
                    if (obj != null && obj.length > 0 && obj[0].MSG != null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
                        // Shows the first status message in an alert whose OK button has an empty
                        // listener.
                        alertDialog.setMessage(obj[0].MSG)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

        Intent intent = new Intent(act, CashbackSummary_Activity.class);
        // The summary screen receives the row's CLAIM_ID under the key eventid.
        intent.putExtra("eventid", mMyCashbackDealList.get(pos).CLAIM_ID);
        startActivity(intent);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Returning true on ACTION_DOWN consumes the touch, so the link's normal click handling
        // doesn't fire, and navigation waits for the animation to end.
        if (view.getId() == R.id.earn_more_cashback_id && event.getAction() == MotionEvent.ACTION_DOWN) {
            earnCashbackLink.startAnimation(mScaleAnim);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resubmit_button:
                // The tag must hold the row's position as an Integer; the position passes through
                // the info screen and comes back in onActivityResult.
                int p = (int) view.getTag();
                Intent intent = new Intent(act, Cashback_Info_Activity.class);
                intent.putExtra("position", p);
                startActivityForResult(intent, CASHBACK_INFO_REQUEST_CODE);
                break;
            case R.id.retry_button:
                retryApiCall(view);
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent intent1 = new Intent(act, Cashback_Grocery_Activity.class);
        intent1.putExtra("name", getString(R.string.grocery_cashback_string));
        startActivity(intent1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with the first visible item at 15, 5 items visible and 20 in total, 20 >=
        // 20 is true, so the next page is requested.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // totalItemCount > 0 stops an empty list from triggering a load before the first page has
        // arrived.
        if (loadMore && totalItemCount > 0 && !stopLoadingData && !isLoading) {
            startNumber = startNumber + AppConstants.MYDEALS_LIMIT;
            getMyCashbackDeals(startNumber, endNumber);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only a fully uploaded batch opens the confirmation screen; an early dismissal after a
        // failed upload leaves the count short, so this returns.
        if (imageUploadCount != imageList.size()) {
            return;
        }
        Intent intent = new Intent(act, Cashback_Submission_Msg_Activity.class);
        startActivity(intent);
    }
}
