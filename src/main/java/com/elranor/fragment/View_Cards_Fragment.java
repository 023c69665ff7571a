/*
 * Shows a grid of cards fetched from the server for the type passed in as an argument, and lets
 * the user pick a card or save the chosen cards. After the activity is created, the fragment reads
 * that type plus the stored latitude, longitude and city from preferences and sends a GET_CARDS
 * request through a RequestFlowController, which reports back through onOperationStarted and
 * onOperationEnded. Successful results are appended to cardList, which the inner CardAdapter
 * renders, so onCreateView must run before results arrive. A tap on a card with offers returns its
 * id to the host activity; a click on the update view sends the cards with PREF equal to 1 as
 * SET_CARDS, and a matching success message opens a dialog that finishes the activity.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class View_Cards_Fragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IFlowUI, AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Host activity stored in onAttach; onCreate, the adapter, the toast and the dialogs all
     * depend on it being set first.
     */
    Activity act;

    /**
     * The value is stored under "extra", which onActivityCreated reads into type and getCards
     * sends as TYPE.
     */
    public static View_Cards_Fragment newInstance(String extra) {
        View_Cards_Fragment f = new View_Cards_Fragment();

        // Supply extra input as an argument.
        Bundle args = new Bundle();

        args.putString("extra", extra);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.act = activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on act, which onAttach sets before onCreate runs; the controller calls back into
        // this fragment through IFlowUI.
        mRequestFlowController = new RequestFlowController(act, this);

    }

    private RequestFlowController mRequestFlowController;

    /**
     * Shared with CardAdapter, which ends up holding this same list, so a grid position indexes it
     * directly in onItemClick.
     */
    List<Add_Card_Data> cardList = new ArrayList<>();
    GridView mGridView;
    ProgressBar mProgressBar;
    private TextView mErrorView;
    CardAdapter mAdapter;
    /**
     * Read from preferences with an empty-string default, so unset values are sent as empty
     * strings.
     */
    String mLat, mLng, city_id;

    public String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_card_fragment, container, false);
        mGridView = (GridView) view.findViewById(R.id.card_grid);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        mErrorView = (TextView) view.findViewById(R.id.error);

        mAdapter = new CardAdapter(cardList, act);
        mGridView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() is null when the fragment is built without newInstance, and this line
        // then throws.
        type = getArguments().getString("extra");
        mLat = Preference_Manager.readString(act, "LAT", "");
        mLng = Preference_Manager.readString(act, "LONG", "");
        city_id = Preference_Manager.readString(act, "CITYID", "");
        getCards();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Sends fixed values for KG and OFFERS_SHOW and empty user, unique and card ids; only type,
     * city and location vary.
     */
    public void getCards() {
        Bundle bd = new Bundle();
        bd.putString("KG", "MA");
        bd.putString("TYPE", type);
        bd.putString("CITY", city_id);
        bd.putString("LAT", mLat);
        bd.putString("LONG", mLng);
        bd.putString("USERID", "");
        bd.putString("UNIQUEID", "");
        bd.putString("CARDID", "");
        bd.putString("OFFERS_SHOW", "Y");
        mRequestFlowController.requestFlow(IFlowController.GET_CARDS, bd);
    }


    /**
     * Joins the CARD_ID of every card whose PREF is 1, each followed by "|"; for ids 3, 5, 7 with
     * PREF 1, 0, 1 the result is "3|7|", and with none selected it is "".
     */
    public String getAllSelectedCardIds() {
        StringBuilder cardStringBuilder = new StringBuilder();
        List<Add_Card_Data> cardList = mAdapter.getData();
        for (Add_Card_Data mCard : cardList) {
            if (mCard.PREF == 1) {
                cardStringBuilder.append(mCard.CARD_ID);
                cardStringBuilder.append("|");
            }
        }
        return cardStringBuilder.toString();
    }

    /**
     * Unlike getCards, this request carries AppConstants.userId and the selected ids under PRE.
     */
    public void setCards() {

        Bundle bd = new Bundle();
        bd.putString("KG", "MA");
        bd.putString("USERID", AppConstants.userId);
        bd.putString("UNIQUEID", "");
        bd.putString("PRE", getAllSelectedCardIds());
        mRequestFlowController.requestFlow(IFlowController.SET_CARDS, bd);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void onOperationStarted(int requestCode) {
        // mProgressBar stays null until onCreateView runs, so the check lets a callback arrive
        // before the view exists.
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onOperationEnded(int requestCode, RequestResult resultData) {

        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (requestCode == IFlowController.GET_CARDS) {

            if (resultData != null && !resultData.isRequestFailed()) {
                // The cast assumes the controller returns an Add_Card_Data array for GET_CARDS;
                // any other type throws ClassCastException.
                Add_Card_Data[] cards = (Add_Card_Data[]) resultData.getRequestResponse();
                // A null CARD_ID on the first entry makes the whole response count as empty,
                // leaving the grid unchanged.
                if (cards != null && cards.length > 0 && cards[0].CARD_ID != null) {
                    List<Add_Card_Data> cardList = Arrays.asList(cards);
                    if (cardList != null && !cardList.isEmpty()) {
                        if (cardList.size() > 0 && mAdapter != null) {
                            // New cards are appended to what is already shown rather than
                            // replacing it, so each successful GET_CARDS adds to the list.
                            this.cardList.addAll(cardList);
                            // Points the adapter back at this fragment's own list, which keeps
                            // adapter positions matching cardList.
                            mAdapter.setData(this.cardList);
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                }

            } else {
                // Request failed: show the matching error message on the UI
                if (resultData != null && resultData.getError() instanceof NoConnectionError) {
                    mErrorView.setText(R.string.no_connection);
                } else if (resultData != null && resultData.getError() instanceof TimeoutError) {
                    mErrorView.setText(R.string.timeout_error);
                } else {
                    // A null resultData falls through to this generic message as well.
                    mErrorView.setText(R.string.something_went_wrong);
                }
                mErrorView.setVisibility(View.VISIBLE);
            }
        }

        if (requestCode == IFlowController.SET_CARDS) {
            if (resultData != null && !resultData.isRequestFailed()) {
                STATUS_Data[] pref = (STATUS_Data[]) resultData.getRequestResponse();
                if (pref != null && pref.length > 0) {

                    // The dialog appears only when the server's MSG equals the string resource
                    // exactly, and only while the screen is still there; any other success text
                    // is silently ignored. A null MSG throws here.
                    if(isAdded() && pref[0].MSG.equals(getString(R.string.prefernce_success_msg))){

                        showPreferenceMessage(pref[0].MSG);

                    }
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A card with COUNTS of 0 stays on screen with a toast; otherwise its CARD_ID goes back to
        // the caller as "card_id" with RESULT_OK.
        if(cardList.get(position).COUNTS > 0){
            Intent intent = new Intent();
            intent.putExtra("card_id", cardList.get(position).CARD_ID);
            act.setResult(Activity.RESULT_OK, intent);
            act.finish();
        }
        else{
            Toast.makeText(act, R.string.no_offers_listed, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {
        // Only the update_id view triggers a save; clicks on any other view return without effect.
        switch (v.getId()) {

            case R.id.update_id: {

                setCards();
                break;
            }
            default: {
                return;
            }
        }
    }

    public void showPreferenceMessage(String message){

        // OK returns RESULT_OK with no intent, so the caller gets no card_id here, unlike a result
        // from onItemClick.
        new AlertDialog.Builder(act)

                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    //Done button
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.setResult(Activity.RESULT_OK);
                        act.finish();


                    }
                }).show();
    }

    /**
     * This class provides methods to bind the data with View
     */

    public class CardAdapter extends BaseAdapter {
        /**
         * Set to the fragment's cardList at construction and again by setData, so both names refer
         * to the same list.
         */
        public List<Add_Card_Data> populatedData;
        LayoutInflater inflater;

        CardAdapter(List<Add_Card_Data> mList, Context context) {
            super();
            this.populatedData = mList;
            inflater =(LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Sets the ArrayList containing the data to the variable
         *
         * @param mPopulatedData
         */

        public void setData(List<Add_Card_Data> mPopulatedData) {
            this.populatedData = mPopulatedData;
        }

        /**
         * @return the reference to the ArrayList assigned to the variable
         * populatedData
         */
        public List<Add_Card_Data> getData() {
            return populatedData;
        }



        @Override
        public int getCount() {
            return populatedData.size();
        }

        @Override
        public Object getItem(int position) {
            return populatedData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since the cards carry no numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated and its views looked up once, then cached in a ViewHolder tag
            // so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.view_card_item, null);
                holder = new ViewHolder();
                holder.cardImage = (ImageView) convertView
                        .findViewById(R.id.card_id);
                holder.offerText = (TextView) convertView.findViewById(R.id.card_offers_id);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView
                        .getTag();
            }

            // Create a new AQuery instance based on Adapter Views
            AQuery adapterQuery = new AQuery(convertView);

            if (populatedData != null) {
                // Loads LOGO with memory and file caching, fades it in when fetched from the
                // network, and keeps the image's aspect ratio.
                adapterQuery.id(holder.cardImage).image(populatedData.get(position).LOGO, true,
                        true, 0, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
                holder.offerText.setText(populatedData.get(position).DESC);

            }

            return convertView;
        }

        /**
         * Holds the two views of one grid row so getView can reuse them from the row's tag.
         */
        public class ViewHolder {
            ImageView cardImage;
            TextView offerText;
        }
    }
}
