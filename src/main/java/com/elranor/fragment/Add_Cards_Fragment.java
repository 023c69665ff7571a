/*
 * Shows a grid of cards loaded from the server and lets the user mark which ones they hold, then
 * saves that choice. onActivityCreated reads city, location and user id from preferences, plus the
 * device ANDROID_ID, then requests GET_CARDS. RequestFlowController reports back through
 * onOperationStarted and onOperationEnded with the flow id. Taps flip each card's PREF between 0
 * and 1 in the shared cardList, which CardAdapter draws as highlighted with a tick. The Update
 * button or text sends the selected ids as SET_CARDS. The server's reply appears in a dialog whose
 * OK ends the host activity with RESULT_OK.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.elranor.R;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Add_Card_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Add_Cards_Fragment extends Fragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, IFlowUI, AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Card category taken from the "extra" argument and sent as TYPE in the GET_CARDS request.
     */
    public String type;
    GridView mGridView;
    Activity act;
    TextView mErrorView;
    ProgressBar mProgressBar;
    /**
     * One list is shared with the adapter, which is built over it and handed it back by setData.
     * PREF changes made here are therefore what getView draws and what getAllSelectedCardIds
     * reads.
     */
    List<Add_Card_Data> cardList = new ArrayList<>();
    CardAdapter mAdapter;

    private String mCityId;
    private String mLatitude;
    private String mLongitude;
    private String mUserId;
    private String mUniqueId;
    TextView mUpdate_tv;

    Button mUpdateBtn;

    /**
     * Create the fragment through this factory, because onActivityCreated reads the type back from
     * the arguments bundle and expects it to be present.
     */
    public static Add_Cards_Fragment newInstance(String type) {
        Add_Cards_Fragment f = new Add_Cards_Fragment();
        Bundle args = new Bundle();
        args.putString("extra", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept for the adapter's inflater, the request controllers and the result
        // dialog.
        this.act = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_card_fragment, container, false);
        mGridView = (GridView) v.findViewById(R.id.card_grid);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        mUpdateBtn = (Button) v.findViewById(R.id.update);
        mErrorView = (TextView) v.findViewById(R.id.error);
        // act is already set here because onAttach runs before onCreateView.
        mAdapter = new CardAdapter(cardList, act);
        mGridView.setAdapter(mAdapter);
        mUpdate_tv = (TextView) v.findViewById(R.id.update_id);
        mUpdate_tv.setVisibility(View.VISIBLE);

        mUpdate_tv.setOnClickListener(this);
        mUpdateBtn.setOnClickListener(this);
        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Preference reads default to empty strings, so missing values go out as empty parameters
        // rather than null.
        type = getArguments().getString("extra");

        mCityId = Preference_Manager.readString(getActivity(), "CITYID", "");
        mLatitude = Preference_Manager.readString(getActivity(), "LAT", "");
        mLongitude = Preference_Manager.readString(getActivity(), "LONG", "");
        mUserId = Preference_Manager.readString(getActivity(), "user_id", "");
        mUniqueId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The request must come after the fields above are filled, because getCards copies them
        // into the request bundle.
        getCards();
    }

    public void getCards() {
        Bundle b = new Bundle();
        b.putString("KG", "MA");
        b.putString("TYPE", type);
        b.putString("CITY", mCityId);
        b.putString("LAT", mLatitude);
        b.putString("LONG", mLongitude);
        b.putString("USERID", mUserId);
        b.putString("UNIQUEID", mUniqueId);
        b.putString("CARDID", "");
        b.putString("OFFERS_SHOW", "N");
        // td carries the current time in milliseconds, so its value changes from call to call.
        b.putString("td", String.valueOf(System.currentTimeMillis()));
        RequestFlowController mRequestFlowController = new RequestFlowController(act, this);
        mRequestFlowController.requestFlow(IFlowController.GET_CARDS, b);
    }

    /**
     * Joins the CARD_ID of every card with PREF 1, in list order, each followed by a pipe.
     * Selecting cards 4 and 9 yields "4|9|", and no selection yields an empty string.
     */
    public String getAllSelectedCardIds() {
        StringBuilder builder = new StringBuilder();
        for (Add_Card_Data card :
                mAdapter.getData()) {
            if (card.PREF == 1) {
                builder.append(card.CARD_ID).append("|");
            }
        }
        return builder.toString();
    }

    public void setCards() {
        Bundle b = new Bundle();
        b.putString("KG", "MA");
        b.putString("USERID", mUserId);
        b.putString("UNIQUEID", mUniqueId);
        // Only the user, device and pipe-joined selection are sent; type, city and location are
        // not part of this request.
        b.putString("PRE", getAllSelectedCardIds());
        RequestFlowController mRequestFlowController = new RequestFlowController(act, this);
        mRequestFlowController.requestFlow(IFlowController.SET_CARDS, b);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    @Override
    public void onOperationStarted(int flowId) {
        // The check skips the update when the view has not been created.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOperationEnded(int flowId, RequestResult result) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        // 13: card list loaded
        if (flowId == IFlowController.GET_CARDS) {
            if (result != null && !result.isRequestFailed()) {
                // The cast expects GET_CARDS to answer with Add_Card_Data entries, as SET_CARDS
                // below expects STATUS_Data.
                Add_Card_Data data[] = (Add_Card_Data[]) result.getRequestResponse();

                // An empty array, or a first entry with no CARD_ID, is treated as no cards. The
                // method returns without showing the error view or changing the grid.
                if (data == null || data.length <= 0
                        || data[0].CARD_ID == null) {
                    return;
                }
                List<Add_Card_Data> blogDataList = Arrays.asList(data);
                if (blogDataList != null && !blogDataList.isEmpty() && blogDataList.size() > 0
                        && mAdapter != null) {
                    // Results are appended to cardList rather than replacing it, so a second
                    // successful GET_CARDS would list each card twice.
                    cardList.addAll(blogDataList);
                    mAdapter.setData(cardList);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // The message is picked by Volley error type: NoConnectionError, then
                // TimeoutError, otherwise a generic text. The generic text also covers a null
                // result.
                if (result != null && result.getError() instanceof NoConnectionError) {
                    mErrorView.setText(R.string.no_connection);
                } else if (result != null && result.getError() instanceof TimeoutError) {
                    mErrorView.setText(R.string.timeout_error);
                } else {
                    mErrorView.setText(R.string.something_went_wrong);
                }
                mErrorView.setVisibility(View.VISIBLE);
            }
        }

        // 14: selected cards saved
        if (flowId == IFlowController.SET_CARDS) {
            if (result == null || result.isRequestFailed()) {
                return;
            }

            STATUS_Data data[] = (STATUS_Data[]) result.getRequestResponse();

            if (data == null || data.length <= 0) {
                return;
            }

            // Only the first entry's MSG is shown. An empty message means no dialog, and the
            // screen stays open.
            if (!TextUtils.isEmpty(data[0].MSG)) {
                showPreferenceMessage(data[0].MSG);

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap flips PREF: 0 becomes 1, and any other value becomes 0.
        if (cardList.get(position).PREF == 0) {
            cardList.get(position).PREF = 1;
        } else {
            cardList.get(position).PREF = 0;
        }
        // The same list object is passed back, so the redraw from notifyDataSetChanged is what
        // shows the change.
        mAdapter.setData(cardList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update || id == R.id.update_id) {
            setCards();
        }
    }


    public void showPreferenceMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK finishes the host activity and returns RESULT_OK to whichever screen
                        // started it for a result.
                        act.setResult(Activity.RESULT_OK);
                        act.finish();
                    }
                });

        builder.show();
    }

    /**
     * Adapter for grid view
     */
    public class CardAdapter extends BaseAdapter {
        public List<Add_Card_Data> populatedData;
        LayoutInflater inflater;

        CardAdapter(List<Add_Card_Data> data, Context context) {
            populatedData = data;
            // The inflater comes from the fragment's act, not from the context parameter.
            inflater =
                    (LayoutInflater) act
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<Add_Card_Data> list) {
            populatedData = list;
        }

        public List<Add_Card_Data> getData() {
            return populatedData;
        }

        public int getCount() {
            return populatedData.size();
        }

        public Object getItem(int position) {
            return populatedData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled views reuse the ViewHolder stored in their tag, which skips the
            // findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.add_card_item, null);
                holder = new ViewHolder();
                holder.cardImage = (ImageView) convertView.findViewById(R.id.card_id);
                holder.parentView = (CardView) convertView.findViewById(R.id.parent_view);
                holder.tickImage = (ImageView) convertView.findViewById(R.id.tick_image);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            if (populatedData != null) {
                final AQuery aq = new AQuery(convertView);
                // AQuery loads LOGO with memory and file caching on, no target width and no
                // fallback image. It fades in only when the image comes from the network, and
                // Float.MAX_VALUE keeps the aspect ratio.
                aq.id(holder.cardImage).image(populatedData.get(position).LOGO, true, true, 0, 0, null,
                        AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);

                // Both branches set background and tick, because a recycled view may still show
                // the previous card's selection state.
                if (populatedData.get(position).PREF == 1) {
                    holder.parentView.setCardBackgroundColor(getResources().getColor(R.color.card_selection_bg));
                    holder.tickImage.setVisibility(View.VISIBLE);
                } else {
                    holder.parentView.setCardBackgroundColor(getResources().getColor(R.color.white));
                    holder.tickImage.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView cardImage;
            CardView parentView;
            ImageView tickImage;
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mUpdateBtn.setVisibility(View.VISIBLE);
            Animation slide_up = AnimationUtils.loadAnimation(act, R.anim.slide_up);
            Interpolator interpolator = AnimationUtils.loadInterpolator(act,
                    android.R.anim.overshoot_interpolator);
            slide_up.setInterpolator(interpolator);
            mUpdateBtn.startAnimation(slide_up);
        }
    };

}
