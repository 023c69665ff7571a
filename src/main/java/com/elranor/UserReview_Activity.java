/*
 * All user reviews of one merchant (key = master merchant id, optionally narrowed to outletid),
 * paged through request 35 with UserReviewAdapter. Follow / unfollow of a reviewer and like /
 * dislike of a review go through request 36 (a login is asked for first) and reload the list so
 * the counts come from the server. Review photos open full screen, and "write a review" opens
 * Write_UserReview_Activity with the extras this screen was given.
 */
package com.elranor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.adapters.UserReviewAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.STATUS_Data;
import com.elranor.model.UserReview_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserReview_Activity extends AppCompatActivity implements IFlowUI, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Request code for the login screen; onActivityResult reloads only when a result comes back
     * with this code and RESULT_OK.
     */
    private static final int LOGIN_REQUEST_CODE = 902;

    private ProgressBar mProgress;
    private TextView mErrorText;
    private Button mRetryButton;
    private UserReviewAdapter mAdapter;
    /**
     * The one backing list of loaded rows: the adapter is built on this object, pages are appended
     * to it and reload clears it, so row positions used as view tags index straight into it.
     */
    private final List<UserReview_Data> mReviews = new ArrayList<UserReview_Data>();

    private String mMerchantKey;
    private String mOutletId;
    /**
     * Offset sent as ST in the next reviews request; it starts at 0 and grows by
     * SEARCH_RESULT_LIMIT per page, e.g. 0, then L, then 2L for a limit L.
     */
    private int mStart;
    /**
     * True only while a reviews request is running, so onScroll does not fire a second page
     * request; action requests leave it untouched.
     */
    private boolean isLoading;
    /**
     * Set once a page comes back short, empty, with an error or failed; onScroll then asks for no
     * more pages until reload clears it.
     */
    private boolean stopLoadingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_review_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        // The name extra may carry HTML, so it is parsed for the title; a missing name gives an
        // empty title instead of parsing null.
        setTitle(name == null ? "" : Html.fromHtml(name));
        mMerchantKey = intent.getStringExtra("key");
        mOutletId = intent.getStringExtra("outletid");

        mProgress = (ProgressBar) findViewById(R.id.progress);
        mErrorText = (TextView) findViewById(R.id.error_txtview);
        mRetryButton = (Button) findViewById(R.id.retry_button);
        mRetryButton.setOnClickListener(this);
        findViewById(R.id.write_review_txt).setOnClickListener(this);

        ListView list = (ListView) findViewById(R.id.listview_id);
        // The adapter is handed the mReviews object itself, so rows appended here are the rows it
        // shows.
        mAdapter = new UserReviewAdapter(this, this, mReviews);
        list.setAdapter(mAdapter);
        // Scroll events drive paging: onScroll asks for the next page once the end of the list is
        // reached.
        list.setOnScrollListener(this);

        reload();
    }

    /** Starts again from the first page. */
    private void reload() {
        // Resetting the offset and the stop flag, then emptying the list and refreshing the
        // adapter before fetching, removes the old rows and lets paging run again; without the
        // clear, the fresh first page would be appended after the old rows.
        mStart = 0;
        stopLoadingData = false;
        mReviews.clear();
        mAdapter.notifyDataSetChanged();
        getReviews();
    }

    private void getReviews() {
        // Any message or retry button left by an earlier failure is hidden before the new request.
        mErrorText.setVisibility(View.GONE);
        mRetryButton.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("KG", "MA");
        // An absent user id is sent as an empty string, so the list is still requested for a
        // guest.
        bundle.putString("USERID", Preference_Manager.readString(this, "user_id", ""));
        bundle.putString("MID", mMerchantKey);
        // ST is the row offset and EN the page size; onOperationEnded compares each page against
        // the same size to find the last one.
        bundle.putInt("ST", mStart);
        bundle.putInt("EN", AppConstants.SEARCH_RESULT_LIMIT);
        // OUTLETID is sent as an empty string rather than null when no outletid extra was given.
        bundle.putString("OUTLETID", mOutletId == null ? "" : mOutletId);
        new RequestFlowController(this, this).requestFlow(IFlowController.GET_USER_REVIEWS, bundle);
    }

    /**
     * Sends one follow, unfollow, like or dislike action; the reply arrives in onOperationEnded
     * under USER_REVIEW_ACTIONS. The review's UID goes as current_id and its OPID as cid.
     */
    private void sendReviewAction(UserReview_Data review, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("KG", "MA");
        bundle.putString("mid", mMerchantKey);
        bundle.putString("userid", Preference_Manager.readString(this, "user_id", ""));
        bundle.putString("oid", mOutletId == null ? "" : mOutletId);
        bundle.putString("action", action);
        bundle.putString("current_id", review.UID);
        bundle.putString("cid", review.OPID);
        bundle.putString("plt", "ANDROIDAPP");
        new RequestFlowController(this, this).requestFlow(IFlowController.USER_REVIEW_ACTIONS, bundle);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onOperationStarted(int requestCode) {
        // The progress bar shows for both kinds of request, while isLoading is set only for review
        // pages.
        mProgress.setVisibility(View.VISIBLE);
        if (requestCode == IFlowController.GET_USER_REVIEWS) {
            isLoading = true;
        }
    }

    @Override
    public void onOperationEnded(int requestCode, RequestResult requestResult) {
        mProgress.setVisibility(View.GONE);
        if (requestCode == IFlowController.GET_USER_REVIEWS) {
            isLoading = false;
            if (requestResult != null && !requestResult.isRequestFailed()) {
                // The reviews response is cast to an array of UserReview_Data, so any other
                // response type would throw here.
                UserReview_Data[] response = (UserReview_Data[]) requestResult.getRequestResponse();
                // A first element with a non-null ERROR marks the whole reply as an error rather
                // than data; an empty array is handled the same way.
                if (response != null && response.length > 0 && response[0].ERROR == null) {
                    mReviews.addAll(Arrays.asList(response));
                    mAdapter.setItems(mReviews);
                    mAdapter.notifyDataSetChanged();
                    // A short page is the last one.
                    stopLoadingData = response.length < AppConstants.SEARCH_RESULT_LIMIT;
                } else {
                    stopLoadingData = true;
                    // Messages appear only for the first page: when a later page is empty or
                    // carries an error, the rows already shown stay and paging simply stops. For
                    // example, a first page whose ERROR holds text shows that text, while an empty
                    // array shows no_data.
                    if (mStart == 0) {
                        mErrorText.setText(response != null && response.length > 0 && !TextUtils.isEmpty(response[0].ERROR)
                                ? response[0].ERROR : getString(R.string.no_data));
                        mErrorText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                stopLoadingData = true;
                // Only a failed first page gets the retry button; retry goes through reload, which
                // starts again from offset 0.
                if (mStart == 0) {
                    if (requestResult != null && requestResult.getError() instanceof NoConnectionError) {
                        mErrorText.setText(R.string.no_connection);
                    } else if (requestResult != null && requestResult.getError() instanceof TimeoutError) {
                        mErrorText.setText(R.string.timeout_error);
                    } else {
                        mErrorText.setText(R.string.something_went_wrong);
                    }
                    mErrorText.setVisibility(View.VISIBLE);
                    mRetryButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == IFlowController.USER_REVIEW_ACTIONS) {
            // An action reply is read as STATUS_Data; a null result or a failed request leaves
            // status null and ends in the generic error toast.
            STATUS_Data status = requestResult != null && !requestResult.isRequestFailed()
                    ? (STATUS_Data) requestResult.getRequestResponse() : null;
            // STATUS is compared ignoring case, and the list is fetched again only on success.
            if (status != null && "SUCCESS".equalsIgnoreCase(status.STATUS)) {
                if (!TextUtils.isEmpty(status.MSG)) {
                    Toast.makeText(this, status.MSG, Toast.LENGTH_SHORT).show();
                }
                reload();
            } else if (status != null && !TextUtils.isEmpty(status.MSG)) {
                Toast.makeText(this, status.MSG, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_button:
                reload();
                break;
            case R.id.write_review_txt:
                Intent write = new Intent(this, Write_UserReview_Activity.class);
                write.putExtra("key", mMerchantKey);
                write.putExtra("name", getIntent().getStringExtra("name"));
                write.putExtra("merchantId", getIntent().getStringExtra("merchantId"));
                // number is passed on as an int, -1 when this screen received none.
                write.putExtra("number", getIntent().getIntExtra("number", -1));
                write.putExtra("outlet", getIntent().getStringExtra("outlet"));
                write.putExtra("outletid", mOutletId);
                write.putExtra("shortUrl", getIntent().getStringExtra("shortUrl"));
                startActivity(write);
                break;
            case R.id.follow_image_id:
            case R.id.like_tv_id:
            case R.id.dislike_tv_id:
                // A guest is sent to log in instead; the tapped action is not sent after login,
                // only the list is reloaded.
                if (TextUtils.isEmpty(Preference_Manager.readString(this, "user_id", ""))) {
                    startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
                    break;
                }
                // The tag must be an Integer row index into mReviews; that row's data decides the
                // follow direction below.
                UserReview_Data review = mReviews.get((Integer) view.getTag());
                String action;
                if (view.getId() == R.id.follow_image_id) {
                    // Only an ISFOLLOWING of exactly N sends follow; any other value, null
                    // included, sends unfollow.
                    action = "N".equals(review.ISFOLLOWING) ? "follow" : "unfollow";
                } else if (view.getId() == R.id.like_tv_id) {
                    action = "like";
                } else {
                    action = "dislike";
                }
                sendReviewAction(review, action);
                break;
            case R.id.review_img_1:
            case R.id.review_img_2:
                UserReview_Data item = mReviews.get((Integer) view.getTag());
                ArrayList<String> images = new ArrayList<String>();
                if (!TextUtils.isEmpty(item.IMG1)) {
                    images.add(item.IMG1);
                }
                if (!TextUtils.isEmpty(item.IMG2)) {
                    images.add(item.IMG2);
                }
                Intent explorer = new Intent(this, Image_Explorer_Activity.class);
                explorer.putExtra("extra", images);
                // The second image opens at the last index: with both images present that is 1,
                // and when IMG1 is empty the list holds IMG2 alone, so it is 0.
                explorer.putExtra("position", view.getId() == R.id.review_img_2 ? images.size() - 1 : 0);
                explorer.putExtra("FROM", "URL");
                startActivity(explorer);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login the list is fetched again for this user (follow states).
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            reload();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row reaches the end, e.g. first 12, visible 8, total 20 gives
        // 20 >= 20.
        boolean isLastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        // totalItemCount > 0 keeps the emptied list after reload from matching, since 0 + 0 >= 0
        // would hold while the first page is still pending.
        if (isLastItem && totalItemCount > 0 && !stopLoadingData && !isLoading) {
            // The offset is advanced before the request, so getReviews asks for the rows right
            // after those already loaded.
            mStart = mStart + AppConstants.SEARCH_RESULT_LIMIT;
            getReviews();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
