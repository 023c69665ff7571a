/*
 * Deal search. Opened with type 1 it searches at once for the key extra under the name title;
 * opened with type 0 (or no extras) it shows an empty search box with the server's static search
 * keys (request 6). Typing offers keyword suggestions (request 7); a chosen keyword, static key or
 * typed query runs the paged search (request 65) in the stored city, near the stored location.
 * The filters returned with the first page can be picked in SearchFilterScreen; applying them runs
 * the search again. A result row opens the deal, cashback deal or merchant screen by its type.
 */
package com.elranor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.adapters.NewNearByAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.fragment.SearchFilterScreen;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.FilterData;
import com.elranor.model.SearchResult_FilterData;
import com.elranor.model.SearchStaticData;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultScreen extends AppCompatActivity implements IFlowUI, View.OnClickListener,
        AbsListView.OnScrollListener, SearchFilterScreen.FilterChckListener, TextWatcher {

    private static final int SUGGESTION_MIN_CHARS = 3;

    private AutoCompleteTextView mSearchBox;
    private ListView mStaticList;
    private ListView mResultListView;
    private ProgressBar mProgress;
    private TextView mErrorText;
    private Button mRetryButton;
    private View mFilterButton;
    private RelativeLayout mFilterContainer;

    private NewNearByAdapter mAdapter;
    private final List<SearchResult_FilterData.Results> mResultList = new ArrayList<SearchResult_FilterData.Results>();
    private SearchStaticData[] mStaticKeys;
    private List<SearchResult_FilterData.Filters> mFiltersList = new ArrayList<SearchResult_FilterData.Filters>();
    private ArrayList<FilterData> mParams = new ArrayList<FilterData>();

    private String mQuery;
    private String mTitle;
    private String mFrom;
    private int mPage;
    private boolean isLoading;
    private boolean stopLoadingData;
    private int mSearchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        mSearchBox = (AutoCompleteTextView) findViewById(R.id.search_edittext);
        mStaticList = (ListView) findViewById(R.id.static_keys_list);
        mResultListView = (ListView) findViewById(R.id.search_listview);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mErrorText = (TextView) findViewById(R.id.error_txtview);
        mRetryButton = (Button) findViewById(R.id.retry_button);
        mFilterButton = findViewById(R.id.filter_btn);
        mFilterContainer = (RelativeLayout) findViewById(R.id.fragment_container);

        mRetryButton.setOnClickListener(this);
        mFilterButton.setOnClickListener(this);
        mFilterButton.setVisibility(View.GONE);

        mAdapter = new NewNearByAdapter(this, mResultList, false, this);
        mResultListView.setAdapter(mAdapter);
        mResultListView.setOnScrollListener(this);

        mSearchBox.addTextChangedListener(this);
        mSearchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = String.valueOf(parent.getItemAtPosition(position));
                search(keyword, keyword);
            }
        });
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH && text.length() > 0) {
                    search(text, text);
                    return true;
                }
                return false;
            }
        });
        mStaticList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(mStaticKeys[position].KEY, mStaticKeys[position].NAME);
            }
        });

        Intent intent = getIntent();
        mFrom = intent.getStringExtra("FROM");
        if (TextUtils.isEmpty(mFrom)) {
            mFrom = AppConstants.SEARCH;
        }
        if (intent.getIntExtra("type", 0) == 1 && !TextUtils.isEmpty(intent.getStringExtra("key"))) {
            String name = intent.getStringExtra("name");
            search(intent.getStringExtra("key"), TextUtils.isEmpty(name) ? intent.getStringExtra("key") : name);
        } else {
            setTitle("");
            mResultListView.setVisibility(View.GONE);
            getStaticKeys();
        }
    }

    private String getCityId() {
        return Preference_Manager.readString(this, "CITYID", "");
    }

    private void getStaticKeys() {
        Bundle bundle = new Bundle();
        bundle.putString("KG", "MA");
        bundle.putString("CITY", getCityId());
        bundle.putString("lat", Preference_Manager.readString(this, "LAT", ""));
        bundle.putString("long", Preference_Manager.readString(this, "LONG", ""));
        new RequestFlowController(this, this).requestFlow(IFlowController.GET_SEARCH_STATIC_ITEMS, bundle);
    }

    private void getSuggestions(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("q", text);
        bundle.putString("cityid", getCityId());
        new RequestFlowController(this, this).requestFlow(IFlowController.GET_SEARCH_KEYWORDS, bundle);
    }

    /** Runs a new search: first page, no filters chosen yet. */
    private void search(String query, String title) {
        mQuery = query;
        mTitle = title;
        setTitle(title);
        Utils.hideSoftKeyboard(this);
        mSearchBox.dismissDropDown();
        mStaticList.setVisibility(View.GONE);
        mResultListView.setVisibility(View.VISIBLE);
        mFiltersList = new ArrayList<SearchResult_FilterData.Filters>();
        mParams = new ArrayList<FilterData>();
        mFilterButton.setVisibility(View.GONE);
        startSearch();
    }

    private void startSearch() {
        mSearchId++;
        mPage = 1;
        mResultList.clear();
        mAdapter.setItems(mResultList);
        mAdapter.notifyDataSetChanged();
        getResults();
    }

    private void getResults() {
        mErrorText.setVisibility(View.GONE);
        mRetryButton.setVisibility(View.GONE);
        stopLoadingData = false;
        Bundle bundle = new Bundle();
        bundle.putInt("page", mPage);
        bundle.putString("q", mQuery);
        bundle.putString("cityid", getCityId());
        String lat = Preference_Manager.readString(this, "LAT", "");
        String lng = Preference_Manager.readString(this, "LONG", "");
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            bundle.putString("latlon", lat + "," + lng);
        }
        bundle.putParcelableArrayList("filter", mParams);
        final int searchId = mSearchId;
        // Answers that belong to an earlier search are dropped.
        new RequestFlowController(this, new IFlowUI() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onOperationStarted(int requestCode) {
                SearchResultScreen.this.onOperationStarted(requestCode);
            }

            @Override
            public void onOperationEnded(int requestCode, RequestResult requestResult) {
                if (searchId == mSearchId) {
                    SearchResultScreen.this.onOperationEnded(requestCode, requestResult);
                }
            }
        }).requestFlow(IFlowController.SEARCH_WITH_FILTER, bundle);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onOperationStarted(int requestCode) {
        if (requestCode == IFlowController.SEARCH_WITH_FILTER) {
            isLoading = true;
            mProgress.setVisibility(View.VISIBLE);
        } else if (requestCode == IFlowController.GET_SEARCH_STATIC_ITEMS) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOperationEnded(int requestCode, RequestResult requestResult) {
        switch (requestCode) {
            case IFlowController.GET_SEARCH_STATIC_ITEMS:
                mProgress.setVisibility(View.GONE);
                if (requestResult != null && !requestResult.isRequestFailed()
                        && requestResult.getRequestResponse() != null && mQuery == null) {
                    mStaticKeys = (SearchStaticData[]) requestResult.getRequestResponse();
                    List<String> names = new ArrayList<String>();
                    for (SearchStaticData key : mStaticKeys) {
                        names.add(key.NAME);
                    }
                    mStaticList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
                    mStaticList.setVisibility(View.VISIBLE);
                }
                break;
            case IFlowController.GET_SEARCH_KEYWORDS:
                if (requestResult != null && !requestResult.isRequestFailed()
                        && requestResult.getRequestResponse() != null && mSearchBox.hasFocus()) {
                    String[] keywords = (String[]) requestResult.getRequestResponse();
                    mSearchBox.setAdapter(new ArrayAdapter<String>(this,
                            android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(keywords))));
                    if (keywords.length > 0) {
                        mSearchBox.showDropDown();
                    }
                }
                break;
            case IFlowController.SEARCH_WITH_FILTER:
                mProgress.setVisibility(View.GONE);
                isLoading = false;
                parseResults(requestResult);
                break;
        }
    }

    private void parseResults(RequestResult requestResult) {
        if (requestResult == null || requestResult.isRequestFailed() || requestResult.getRequestResponse() == null) {
            stopLoadingData = true;
            if (mPage == 1) {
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
            return;
        }
        SearchResult_FilterData response = (SearchResult_FilterData) requestResult.getRequestResponse();
        List<SearchResult_FilterData.Results> results = response.body == null ? null : response.body.results;
        if (results == null || results.isEmpty()) {
            stopLoadingData = true;
            if (mPage == 1) {
                mErrorText.setText(R.string.no_deal);
                mErrorText.setVisibility(View.VISIBLE);
            }
        } else {
            // A page shorter than the page size is the last one.
            if (response.body.paging == null || results.size() < response.body.paging.page_size) {
                stopLoadingData = true;
            }
            mResultList.addAll(results);
            mAdapter.setItems(mResultList);
            mAdapter.notifyDataSetChanged();
        }
        // The filters of the first answer are kept, so later pages do not undo the user's choice.
        if (mFiltersList.isEmpty() && response.body != null && response.body.filters != null) {
            mFiltersList = response.body.filters;
        }
        mFilterButton.setVisibility(mFiltersList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_button:
                if (mQuery != null) {
                    getResults();
                } else {
                    getStaticKeys();
                }
                break;
            case R.id.filter_btn:
                showFilterScreen();
                break;
            case R.id.layout1:
                gotoNextScreen(mResultList.get((Integer) view.getTag()));
                break;
            case R.id.reviews_id:
                SearchResult_FilterData.Results reviewItem = mResultList.get((Integer) view.getTag());
                Intent reviewIntent = new Intent(this, UserReview_Activity.class);
                reviewIntent.putExtra("name", reviewItem.MerchantName);
                reviewIntent.putExtra("key", reviewItem.MasterMerchantId);
                reviewIntent.putExtra("merchantId", "");
                reviewIntent.putExtra("number", 1);
                startActivity(reviewIntent);
                break;
            case R.id.current_offers_id:
                SearchResult_FilterData.Results offersItem = mResultList.get((Integer) view.getTag());
                if (offersItem.TotalDealLive > 1) {
                    gotoMerchantScreen(offersItem);
                } else {
                    gotoNextScreen(offersItem);
                }
                break;
        }
    }

    /** Opens the screen for a result by its deal type (isclubM), or the merchant for info rows. */
    private void gotoNextScreen(SearchResult_FilterData.Results item) {
        String type = item.isclubM == null ? "" : item.isclubM.toUpperCase();
        if (type.equals("N") || type.equals("Y") || type.equals("FREE") || type.equals("NONF") || type.equals("EAPP")) {
            Intent intent = new Intent(this, Deal_Detail_Activity.class);
            intent.putExtra("key", item.eventid);
            intent.putExtra("name", item.MerchantName);
            intent.putExtra("FROM", mFrom);
            intent.putExtra("ScreenName", mFrom);
            intent.putExtra("q", mQuery);
            intent.putExtra("lat", item.latitude);
            intent.putExtra("long", item.longitude);
            startActivity(intent);
        } else if (type.equals("CBN") || type.equals("CBF") || type.equals("CBG")) {
            Intent intent = new Intent(this, Cashback_Deal_Detail_Activity.class);
            intent.putExtra("key", item.eventid);
            intent.putExtra("name", item.MerchantName);
            intent.putExtra("position", 0);
            startActivity(intent);
        } else {
            // O, FMCG, W, WM deals and merchant info / review rows.
            gotoMerchantScreen(item);
        }
    }

    private void gotoMerchantScreen(SearchResult_FilterData.Results item) {
        Intent intent = new Intent(this, Merchant_Detail_Activity.class);
        intent.putExtra("MMID", item.MasterMerchantId);
        intent.putExtra("eventid", item.eventid);
        intent.putExtra("name", item.MerchantName);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void showFilterScreen() {
        SearchFilterScreen filterFragment = SearchFilterScreen.newInstance(0);
        // The filter screen edits copies; only applied choices reach mFiltersList.
        List<SearchResult_FilterData.Filters> copies = new ArrayList<SearchResult_FilterData.Filters>();
        for (SearchResult_FilterData.Filters filters : mFiltersList) {
            copies.add(new SearchResult_FilterData.Filters(filters));
        }
        filterFragment.setFilterData(copies);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, filterFragment)
                .commit();
        mFilterContainer.setVisibility(View.VISIBLE);
    }

    private void hideFilterScreen() {
        Fragment filterFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (filterFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(filterFragment).commit();
        }
        mFilterContainer.setVisibility(View.GONE);
        setTitle(mTitle);
    }

    @Override
    public void onFilterChckListener(List<SearchResult_FilterData.Filters> filtersList) {
        mFiltersList = filtersList;
        hideFilterScreen();
        // Each filter key is sent with its checked values joined by "|".
        mParams = new ArrayList<FilterData>();
        for (SearchResult_FilterData.Filters filters : mFiltersList) {
            StringBuilder values = new StringBuilder();
            for (SearchResult_FilterData.Values value : filters.val) {
                if ("true".equals(value.active) && "true".equals(value.checked)) {
                    if (values.length() > 0) {
                        values.append("|");
                    }
                    values.append(value.key);
                }
            }
            if (values.length() > 0) {
                mParams.add(new FilterData(filters.key, values.toString()));
            }
        }
        startSearch();
    }

    @Override
    public void onBackPressed() {
        if (mFilterContainer.getVisibility() == View.VISIBLE) {
            hideFilterScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean isLastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (isLastItem && totalItemCount > 0 && !stopLoadingData && !isLoading && mQuery != null) {
            mPage++;
            getResults();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Picking a suggestion also changes the text; that change asks for nothing.
        if (s != null && s.toString().trim().length() >= SUGGESTION_MIN_CHARS && !mSearchBox.isPerformingCompletion()) {
            getSuggestions(s.toString().trim());
        }
    }
}
