/*
 * Shows a paged grid of discount coupons of one type, which is given to newInstance and stored in
 * the arguments under "key". getData sends an offset and a page size through a new
 * RequestFlowController. onOperationStarted and onOperationEnded bracket each request and append
 * each page to mCouponList, which the inner adapter reads directly. onScroll advances the offset
 * when the end of the grid is visible, and a short, empty, error or failed response stops further
 * paging. Tapping a coupon opens the merchant detail screen, with a shared-image transition on
 * Lollipop and later.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.elranor.Merchant_Detail_Activity;
import com.elranor.R;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Discount_Coupon_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Discount_Coupon_Fragment extends Fragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, IFlowUI, AbsListView.OnScrollListener {

    private TextView mErrorTxt;
    /**
     * mFirstLoad is the indicator for the first page, and mLoadMore is the one for later pages.
     */
    private LinearLayout mFirstLoad, mLoadMore;
    private String couponType;
    private Activity act;
    private Discount_CouponGridAdapter mAdapter;
    private List<Discount_Coupon_Data> mCouponList;
    /**
     * Offset sent as ST. It grows by DISCOUNT_COUPON_LIMIT for each page.
     */
    private int mStart;
    /**
     * mIsLoading blocks overlapping requests between the start and end callbacks. Once
     * mStopLoading is set, scrolling no longer asks for pages.
     */
    private boolean mIsLoading, mStopLoading;

    /**
     * Use this factory to create the fragment, because onActivityCreated reads the coupon type
     * from the arguments it sets.
     */
    public static Discount_Coupon_Fragment newInstance(String couponType) {
        Discount_Coupon_Fragment confirmDealFragment = new Discount_Coupon_Fragment();
        Bundle args = new Bundle();
        args.putString("key", couponType);
        confirmDealFragment.setArguments(args);
        return confirmDealFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.online_coupon_fragment, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.grid);
        mFirstLoad = (LinearLayout) rootView.findViewById(R.id.first_time_load);
        mLoadMore = (LinearLayout) rootView.findViewById(R.id.load_more_layout);
        mErrorTxt = (TextView) rootView.findViewById(R.id.error_txtview);

        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        ((TextView) rootView.findViewById(R.id.loadingtxt)).setText(R.string.getting_online_coupons);
        ((TextView) rootView.findViewById(R.id.load_more_txtview)).setText(R.string.getting_online_coupons);
        // A fresh list is made each time the view is built, before the adapter that reads it at
        // draw time.
        mCouponList = new ArrayList<>();
        mAdapter = new Discount_CouponGridAdapter();
        gridView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The state is reset here, so a rebuilt view starts again at offset 0 with paging enabled.
        couponType = getArguments().getString("key");
        mStart = 0;
        mStopLoading = false;
        mIsLoading = false;
        getData();

    }

    /**
     * EN is always DISCOUNT_COUPON_LIMIT while ST advances, so EN acts as a page size. With a
     * limit of 20, requests go (0,20), then (20,20), then (40,20). The indicator is chosen by
     * whether this is the first page.
     */
    private void getData() {
        Bundle bundle = new Bundle();
        bundle.putString("KG", "MA");
        bundle.putInt("ST", mStart);
        bundle.putInt("EN", AppConstants.DISCOUNT_COUPON_LIMIT);
        bundle.putString("couponType", couponType);
        new RequestFlowController(act, this).requestFlow(IFlowController.GET_DISCOUNT_COUPON, bundle);
        if (mStart == 0) {
            mFirstLoad.setVisibility(View.VISIBLE);
        } else {
            mLoadMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onOperationStarted(int requestId) {
        if (requestId == IFlowController.GET_DISCOUNT_COUPON) {
            mStopLoading = false;
            mIsLoading = true;
        }
    }

    @Override
    public void onOperationEnded(int requestId, RequestResult result) {
        if (requestId == IFlowController.GET_DISCOUNT_COUPON) {
            // Both indicators are hidden and mIsLoading is cleared for every outcome, before the
            // result is examined.
            mFirstLoad.setVisibility(View.GONE);
            mLoadMore.setVisibility(View.GONE);
            mIsLoading = false;

            if (result != null && !result.isRequestFailed()) {
                Discount_Coupon_Data[] couponArray = (Discount_Coupon_Data[]) result.getRequestResponse();
                // A non-null CatId on the first element marks the response as a real page of
                // coupons.
                if (couponArray != null && couponArray.length > 0 && couponArray[0].CatId != null) {
                    List<Discount_Coupon_Data> couponList = Arrays.asList(couponArray);
                    if (couponList.size() > 0) {
                        if (mAdapter != null) {
                            mCouponList.addAll(couponList);
                            mAdapter.notifyDataSetChanged();
                            // A page shorter than the limit means nothing follows. With a limit of
                            // 20 and 13 coupons returned, paging stops.
                            if (couponList.size() < AppConstants.DISCOUNT_COUPON_LIMIT) {
                                mStopLoading = true;
                            }
                        }
                    } else {
                        mStopLoading = true;
                    }
                } else if (couponArray != null && couponArray.length > 0 && !TextUtils.isEmpty(couponArray[0].ERROR)) {
                    mStopLoading = true;
                    if (mStart == 0) {
                        mErrorTxt.setText(couponArray[0].ERROR);
                        mErrorTxt.setVisibility(View.VISIBLE);
                    }
                } else {
                    mStopLoading = true;
                }
            } else {
                // A failed request also ends paging, and mStart is not rolled back. On the first
                // page the message is picked by the Volley error type, with a general fallback for
                // anything else, including a null result.
                mStopLoading = true;
                if (mStart == 0) {
                    if (result != null && result.getError() instanceof NoConnectionError) {
                        mErrorTxt.setText(R.string.no_connection);
                    } else if (result != null && result.getError() instanceof TimeoutError) {
                        mErrorTxt.setText(R.string.timeout_error);
                    } else {
                        mErrorTxt.setText(R.string.something_went_wrong);
                    }
                    mErrorTxt.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(), Merchant_Detail_Activity.class);
        i.putExtra("MMID", mCouponList.get(position).MMID);
        i.putExtra("eventid", mCouponList.get(position).eventid);
        i.putExtra("name", mCouponList.get(position).cname);
        // On Lollipop and later, the clicked cell's product_image is shared with the detail screen
        // under the name merchant_logo, and the activity is started with those options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(act, view.findViewById(R.id.product_image), "merchant_logo");
            act.startActivity(i, options.toBundle());
        } else {
            startActivity(i);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Same end-of-grid test as a plain bottom check. mStart is advanced before getData, which
        // reads it.
        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount > 0 && !mStopLoading && !mIsLoading) {
            mStart += AppConstants.DISCOUNT_COUPON_LIMIT;
            getData();
        }
    }

    public class Discount_CouponGridAdapter extends BaseAdapter {

        /**
         * Built when the adapter is constructed, from act, so the adapter must be created after
         * onAttach.
         */
        final LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Discount_CouponGridAdapter() {
        }

        @Override
        public int getCount() {
            // Returns 0 while the list is absent, so the grid can be drawn before any data exists.
            if (mCouponList == null) {
                return 0;
            } else {
                return mCouponList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return mCouponList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new cells are inflated and tagged with a holder. Recycled cells reuse theirs.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.discount_coupon_item, null);
                holder = new ViewHolder();
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mCouponList != null) {
                holder.description.setText(mCouponList.get(position).coupon_name);
                AQuery aq = new AQuery(convertView);
                // Loads imageurl with memory and file caching, fading in when the image comes from
                // the network.
                aq.id(holder.productImage).image(mCouponList.get(position).imageurl, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);
            }
            return convertView;
        }

        public class ViewHolder {
            TextView description;
            ImageView productImage;
        }
    }
}
