/*
 * Shows the home screen: it requests a sectioned home feed for the saved city, keeps it in
 * mHomeData, and renders it as a vertical RecyclerView whose row layouts are chosen by each
 * section's letter code. onActivityCreated calls getData, RequestFlowController answers through
 * onOperationEnded, and parseResponse filters the list and puts a logo row first before
 * HomeAdapter is refreshed; on a no-connection or timeout error a copy cached in the local
 * database is used instead. Inner pager and list adapters render each section's items and tag
 * tapped views with a ListPosition, which the fragment's onClick uses to open the matching screen.
 * Section H rows can play a blog video through Toro and ExoPlayer, and deal items report ecommerce
 * impressions and clicks.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.elranor.AppController;
import com.elranor.Blog_Detail_Activity;
import com.elranor.Deal_Detail_Activity;
import com.elranor.EcommerceAnalytics;
import com.elranor.FeedbackActivity;
import com.elranor.LoginActivity;
import com.elranor.MerchantDeal_Activity_New;
import com.elranor.Merchant_Detail_Activity;
import com.elranor.R;
import com.elranor.SearchResultScreen;
import com.elranor.WebView_Activity;
import com.elranor.Write_UserReview_Activity;
import com.elranor.appointment.Book_Appointment_Activity;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.CirclePageIndicator;
import com.elranor.customviews.DividerItemDecoration;
import com.elranor.customviews.MyLeadingMarginSpan2;
import com.elranor.customviews.WrapContentHeightViewPager;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.HomeNewData;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import im.ene.toro.BaseAdapter;
import im.ene.toro.Toro;
import im.ene.toro.ToroAdapter;
import im.ene.toro.exoplayer2.ExoPlayerHelper;
import im.ene.toro.exoplayer2.ExoPlayerView;
import im.ene.toro.extended.ExtPlayerViewHolder;
import im.ene.toro.extended.ExtToroPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the IFlowUI callback for its own RequestFlowController and as the single click listener
 * for the FAB entries and for every tagged section item; the AppDialogListener and refresh
 * callbacks are left empty.
 */
public final class HomeFragment extends Fragment implements IFlowUI,
        View.OnClickListener, AppDialog.AppDialogListener
{

    // tag for log display, it should be class name
    private final String TAG = "HomeFragment";

    /**
     * Image loader used by every section adapter; created in onCreate and created again by the
     * HomeAdapter constructor, both times for mAct.
     */
    private AQuery mAquery;

    /**
     * Host activity, set in onAttach; used as the Context for intents, inflation, preferences, the
     * database helper and the auto-scroll timer's hop to the UI thread.
     */
    private Activity mAct;

    /**
     * Sends the home request; it is built with this fragment as its IFlowUI, so results come back
     * in onOperationStarted and onOperationEnded.
     */
    private RequestFlowController mController;

    /**
     * The error text, progress bar and retry button are toggled by getData, parseResponse and
     * onOperationEnded; the retry button is shown only with the generic error or the no-connection
     * message, not with a server message.
     */
    private TextView mErrorTxtView;

    private ProgressBar mProgressBar;

    private Button mRetryButton;

    LinearLayoutManager mLayoutManager;

    private FirebaseAnalytics mAnalytics;

    private Tracker mTracker;

    /**
     * Parsed home feed and the backing data of HomeAdapter. After parseResponse, index 0 is the
     * logo marker and each row's adapter position equals its index here, which is the value stored
     * in ListPosition.mOuterPos.
     */
    private HomeNewData mHomeData;

    private RecyclerView mRecyclerView;

    private HomeAdapter mHomeAdapter;

    /**
     * Number of grid columns in a section A row.
     */
    private final int SECTION_A_COLOUM_COUNT = 4;

    private LayoutInflater mInflater;

    private DividerItemDecoration mDivider;

    /**
     * Section code of the logo row that parseResponse inserts at the top; HomeAdapter maps it to
     * view type 11.
     */
    private final String SECTION_ELRANOR_LOGO = "ELRANOR_LOGO";

    /**
     * FAB menu holding the appointment and write-review actions; it hides while scrolling down,
     * shows while scrolling up, and checkFABMenuState closes it.
     */
    private FloatingActionMenu febMenuButton;
    private FloatingActionButton fabAppointmentButton;
    private FloatingActionButton fabReviewButton;

    private boolean videoPlayFlag;

    /**
     * Player view of the most recently constructed section H holder, because each
     * SectionHViewHolder constructor overwrites it; onPause pauses its player and controlPlayer
     * drives it.
     */
    ExoPlayerView videoView;

    /**
     * Creates the fragment with an empty arguments bundle; no argument is read anywhere in this
     * class.
     */
    public static HomeFragment newInstance()
    {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Older attach callback that only records the host activity; the Context overload below also
     * sets up analytics.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = activity;
    }

    /**
     * Casts the context to Activity, so the host must be an Activity; also obtains the Firebase
     * instance and the global analytics tracker that logEvent sends through.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mAct = (Activity) context;
        mAnalytics = FirebaseAnalytics.getInstance(mAct);
        mTracker = AppController.getInstance().getTracker(mAct,
                AppController.TrackerName.GLOBAL_TRACKER);
    }

    /**
     * Builds the request controller, image loader, inflater and shared divider before any view
     * exists, because onCreateView and the adapters' holders use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mController = new RequestFlowController(mAct, this);
        mAquery = new AQuery(mAct);
        mInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Drawable mDrawable = getResources().getDrawable(
                R.drawable.transparent_drawable);
        mDivider = new DividerItemDecoration(mDrawable, 40);
    }

    /**
     * Inflates the layout, wires the FAB menu, and sets up the outer RecyclerView with a
     * HomeAdapter that shows nothing until mHomeData is set, plus retry and scroll handling. The
     * request itself starts later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.home_fragment_layout, container,
                false);

        febMenuButton = view.findViewById(R.id.menuFab);
        fabAppointmentButton = view.findViewById(R.id.fabAppointment);
        fabReviewButton = view.findViewById(R.id.fabWriteReview);

        fabAppointmentButton.setOnClickListener(this);
        fabReviewButton.setOnClickListener(this);

        // Tapping outside closes the open menu; the menu button starts hidden with no animation
        // and slides in with the show_from_bottom animation once onActivityCreated calls
        // showMenuButton.
        febMenuButton.setClosedOnTouchOutside(true);
        febMenuButton.hideMenuButton(false);

        febMenuButton.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
        febMenuButton.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
        // Tapping the main button opens or closes the menu with animation here, so the
        // R.id.menuFab case in the fragment's onClick is not reached from this listener.
        febMenuButton.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                febMenuButton.toggle(true);
            }
        });


        // fetching ui element from xml
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mErrorTxtView = (TextView) view.findViewById(R.id.error_txtview);
        mRetryButton = (Button) view.findViewById(R.id.retry_button);
        mRecyclerView = view.findViewById(R.id.recycler_view_id);

        // Setting RecyclerView properties
        mLayoutManager = new LinearLayoutManager(mAct, LinearLayoutManager
                .VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Fixed size tells RecyclerView that item changes do not alter its own size, so it can
        // skip re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(mDivider);
        mHomeAdapter = new HomeAdapter();

        mRecyclerView.setAdapter(mHomeAdapter);

        // adding listeners
        mRetryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                retryApiCall(v);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling up (negative dy) reveals the FAB menu and scrolling down hides it; a
                // dy of zero leaves it as it is.
                if (dy < 0) {
                    febMenuButton.showMenu(true);
                } else if (dy > 0) {
                    febMenuButton.hideMenu(true);
                }
            }
        });

        return view;
    }

    /**
     * Unregisters the list from Toro before the fragment's view is destroyed.
     */
    @Override
    public void onDestroyView() {
        Toro.unregister(mRecyclerView);
        super.onDestroyView();
    }

    /**
     * Stops the player in videoView without releasing it, then unregisters the list from Toro; a
     * later play tap with no player registers it again in controlPlayer.
     */
    @Override
    public void onPause()
    {
        // Pause video 
        if (videoView != null && videoView.getPlayer() != null)
            videoView.getPlayer().setPlayWhenReady(false);
        Toro.unregister(mRecyclerView);
        super.onPause();
    }

    /**
     * Rebinds every row, which reapplies section data, arrow listeners and the video controls'
     * resting state from onBindViewHolder.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mHomeAdapter != null) {
            mHomeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the home request once the activity exists and animates the FAB menu button into view;
     * the view fields used here are set by onCreateView, which runs first.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
        febMenuButton.showMenuButton(true);
    }


    /**
     * Reads the saved city id, empty when none is stored, sends HOME_PAGE_REQUEST with it under
     * the key "city", and shows the progress bar until onOperationEnded hides it.
     */
    private void getData()
    {
        Bundle bundle = new Bundle();
        String city = Preference_Manager.readString(mAct, "CITYID", "");
        bundle.putString("city", city);
        mController.requestFlow(IFlowController.HOME_PAGE_REQUEST, bundle);
        if (mProgressBar != null)
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts the feed only when status is 1 and the list exists; otherwise it shows the server's
     * message, or the generic error with retry when there is no message.
     */
    private void parseResponse()
    {
        if (mHomeData != null && mHomeData.status == 1
                && mHomeData.list != null)
        {
            // Drops every section A entry; i is stepped back after each removal so the element
            // that slides into index i is checked too. For codes [A, A, B], index 0 is removed
            // twice in turn and B ends at index 0.
            for (int i = 0; i < mHomeData.list.size(); i++) {
                if (mHomeData.list.get(i).section.equals("A")) {
                    mHomeData.list.remove(i);
                    i--;
                    continue;
                }
                // Each section J is also stored as JSON under "trending_deals"; when several J
                // sections arrive, the last one is the one left stored.
                if (mHomeData.list.get(i).section.equals("J")) {
                    HomeNewData.Section section = mHomeData.list.get(i);
                    Gson gson = new Gson();
                    String json = gson.toJson(section);
                    Preference_Manager.saveString(mAct, "trending_deals", json);
                }
            }

            // The logo marker has no items and goes to index 0, shifting every real section down
            // by one, so the adapter positions used in ListPosition keep matching indices of this
            // same list.
            HomeNewData.Section homeLogo = new HomeNewData.Section();
            homeLogo.section = SECTION_ELRANOR_LOGO;
            mHomeData.list.add(0, homeLogo);
            // The whole list is refreshed because removals and the inserted logo change positions
            // throughout.
            mHomeAdapter.notifyDataSetChanged();
        } else
        {
            // A non-empty server message is shown without the retry button, which onOperationEnded
            // has already hidden.
            if (mHomeData != null && !TextUtils.isEmpty(mHomeData.message))
            {
                mErrorTxtView.setText(mHomeData.message);
            } else
            {
                mErrorTxtView.setText(R.string.something_went_wrong);
                mRetryButton.setVisibility(View.VISIBLE);
            }
            mErrorTxtView.setVisibility(View.VISIBLE);
        }
    }

    public void retryApiCall(View v)
    {
        getData();
    }

    /**
     * Hides the progress bar and retry button first for every request type, so each branch below
     * only reshows what it needs. Only HOME_PAGE_REQUEST is processed further, and a successful
     * response goes straight to parseResponse.
     */
    @Override
    public void onOperationEnded(int requestType, RequestResult requestResult)
    {
        // progressbar will be hide for all response
        mProgressBar.setVisibility(View.INVISIBLE);

        mRetryButton.setVisibility(View.GONE);

        if (requestType == IFlowController.HOME_PAGE_REQUEST)
        {
            mErrorTxtView.setVisibility(View.GONE);
            if (requestResult != null && !requestResult.isRequestFailed())
            {
                // For this request type the controller's response object is cast to HomeNewData.
                mHomeData = (HomeNewData) requestResult.getRequestResponse();
                parseResponse();
            } else
            {
                // Only a Volley no-connection or timeout error falls back to the feed cached in
                // the local database under "home"; any other error, or a null result, shows the
                // generic error with retry.
                if ((requestResult != null)
                        && ((requestResult.getError() instanceof
                        NoConnectionError) ||
                        (requestResult.getError() instanceof
                                TimeoutError)))
                {
                    // fetching data from offline because of network issue
                    Cursor cursorHome = ElraNorDBHelper.getInstance(mAct)
                            .queryData("home");
                    // Only the first row is read, and its column 1 is taken as the feed's JSON
                    // text.
                    if (cursorHome != null && cursorHome.getCount() > 0)
                    {
                        cursorHome.moveToFirst();
                        String homeString =
                                cursorHome.getString(1);
                        // The cursor is closed here; an empty cursor is closed in the else
                        // branch.
                        cursorHome.close();
                        // Gson rebuilds the same HomeNewData type the network path produces, so
                        // parseResponse applies the same filtering and logo insertion to cached
                        // data; any exception while parsing shows the generic error with retry
                        // instead.
                        try
                        {
                            Gson gson = new Gson();
                            mHomeData = gson.fromJson(homeString,
                                    HomeNewData.class);
                            parseResponse();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            mErrorTxtView.setText(R.string.something_went_wrong);
                            mErrorTxtView.setVisibility(View.VISIBLE);
                            mRetryButton.setVisibility(View.VISIBLE);
                        }
                    } else
                    {
                        if (cursorHome != null)
                            cursorHome.close();
                        // With no cached row, the no-connection message and the retry button are
                        // shown.
                        mErrorTxtView.setText(R.string.no_connection);
                        mErrorTxtView.setVisibility(View.VISIBLE);
                        mRetryButton.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    mErrorTxtView.setText(R.string.something_went_wrong);
                    mErrorTxtView.setVisibility(View.VISIBLE);
                    mRetryButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onOperationStarted(int requestType)
    {
        // do nothing
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId, String message)
    {
    }

    @Override
    public void onRefresh()
    {

    }

    /**
     * Tag attached to tapped item views: mOuterPos is the section's index in mHomeData.list, logo
     * row included, and mInnerPos is the item's index in that section's own list. For the second
     * item of the section shown at row 3 the tag holds 3 and 1.
     */
    class ListPosition
    {
        int mOuterPos;
        int mInnerPos;

        public ListPosition(int outer, int inner)
        {
            mOuterPos = outer;
            mInnerPos = inner;
        }
    }

    /**
     * Handles two kinds of clicks: views tagged with a ListPosition are section items routed by
     * the item's landingType, while untagged views are matched by id against the FAB buttons.
     * Unknown landing types and other ids do nothing.
     */
    @Override
    public void onClick(View view)
    {
        ListPosition position = null;
        if (view.getTag() instanceof ListPosition)
        {
            position = (ListPosition) view.getTag();
        }

        if (position != null)
        {
            HomeNewData.HomeContent content = mHomeData.list.get(position.mOuterPos)
                    .list.get(position.mInnerPos);
            switch (content.landingType)
            {
                // Merchant, online and review items all open merchant detail with the landing id
                // as MMID and the merchant name.
                case "merchant":
                case "online":
                case "review":
                    Intent intent = new Intent(mAct, Merchant_Detail_Activity
                            .class);
                    intent.putExtra("MMID", content.landingId);
                    intent.putExtra("name", content.merchantName);

                    startActivity(intent);
                    break;
                // Search items open the search results with the item's title and query; type 1 and
                // the HOME origin are fixed extras.
                case "search":
                    Intent searchIntent = new Intent(mAct,
                            SearchResultScreen.class);
                    searchIntent.putExtra("name", content
                            .searchTitle);
                    searchIntent.putExtra("key", content
                            .searchQuery);
                    searchIntent.putExtra("FROM", AppConstants
                            .HOME);
                    searchIntent.putExtra("type", 1);
                    startActivity(searchIntent);
                    break;
                // A deal carrying a merchant id opens that merchant's detail with the deal's
                // landing id as eventid and reports nothing; otherwise the deal detail screen
                // opens and an ecommerce click is reported with the item's index and its section's
                // list name.
                case "deal":
                    if (!TextUtils.isEmpty(content.mmid))
                    {
                        startActivity(new Intent(getActivity(),
                                Merchant_Detail_Activity.class)
                                .putExtra("MMID", content.mmid)
                                .putExtra("eventid", content
                                        .landingId));
                    } else
                    {
                        Intent dealIntent = new Intent(mAct,
                                Deal_Detail_Activity.class);
                        dealIntent.putExtra("key", content
                                .landingId);
                        dealIntent.putExtra("FROM", AppConstants
                                .HOME);
                        dealIntent.putExtra("ScreenName",
                                AppConstants.HOME);
                        startActivity(dealIntent);
                        setEcommerceProductClick(content, position
                                .mInnerPos, mHomeData.list
                                .get(position.mOuterPos).section);
                    }
                    break;
                case "blog":
                    gotoBlogDetail(content.landingId, content.text);
                    break;
                // Affiliate and special-service links open inside WebView_Activity when target is
                // "SAME" in any letter case; otherwise a non-empty URL goes to an external
                // ACTION_VIEW intent, and an empty one does nothing.
                case "affiliate":
                case "special service":
                    if ("SAME".equalsIgnoreCase(content.target))
                    {
                        Intent webView = new Intent(mAct,
                                WebView_Activity.class);
                        webView.putExtra("key", content.landingURL);
                        webView.putExtra("name", content.text);
                        startActivity(webView);
                    } else if (!TextUtils.isEmpty(content.landingURL))
                    {
                        if (!content.landingURL.contains("http"))
                        {
                            content.landingURL = "http://" +
                                    content.landingURL;
                        }
                        Intent browserIntent = new Intent
                                (Intent.ACTION_VIEW, Uri.parse
                                        (content
                                                .landingURL));
                        startActivity(browserIntent);
                    }

                    break;
                case "feedback":
                    Intent feedbackIntent = new Intent(mAct, FeedbackActivity
                            .class);
                    startActivity(feedbackIntent);
                    break;
                // Opens the merchant deal screen with no extras.
                case "mgd":
                    startActivity(new Intent(mAct, MerchantDeal_Activity_New
                            .class));
                    break;
                // Books an appointment for the item's merchant, passing its mmid as "id" and the
                // HOME origin.
                case "appointment":
                    Intent appointIntent = new Intent(mAct,
                            Book_Appointment_Activity.class);
                    appointIntent.putExtra("id", content.mmid);
                    appointIntent.putExtra("name", content.merchantName);
                    appointIntent.putExtra("FROM", AppConstants.HOME);
                    startActivity(appointIntent);
                    break;

                default:
                    break;
            }
        } else
        {
            // Every FAB action first closes the menu without animation.
            int id = view.getId();
            switch (id) {
                case R.id.menuFab:
                    febMenuButton.toggle(false);
                    break;
                // The FAB appointment entry opens booking with no merchant id, unlike the section
                // item, and logs an analytics event.
                case R.id.fabAppointment:
                    febMenuButton.toggle(false);
                    Intent appointIntent = new Intent(mAct,
                            Book_Appointment_Activity.class);
                    appointIntent.putExtra("FROM", AppConstants.HOME);
                    startActivity(appointIntent);
                    logEvent("Home", "AppointmentClicked", "");
                    break;
                case R.id.fabWriteReview:
                    febMenuButton.toggle(false);

                    // Without a stored user id the login screen is started for a result with
                    // request code 902 and no event is logged; a signed-in user goes straight to
                    // writing a review.
                    if (TextUtils.isEmpty(Preference_Manager.readString(mAct, "user_id", ""))) {
                        Intent loginIntent = new Intent(mAct, LoginActivity.class);
                        startActivityForResult(loginIntent, 902);
                    } else {
                        Intent reviewIntent = new Intent(mAct, Write_UserReview_Activity.class);
                        startActivity(reviewIntent);
                        logEvent("Home", "WriteReviewClicked", "");
                    }
                    break;
            }
        }

    }

    /**
     * Returns false after closing an open FAB menu, and true when the menu is closed or not
     * created yet, so a caller can tell whether the menu took the action.
     */
    public boolean checkFABMenuState() {
        if (febMenuButton != null && febMenuButton.isOpened()) {
            febMenuButton.toggle(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens blog detail with the blog id as "key" and its title as "name"; used by blog items and
     * by the section H row.
     */
    private void gotoBlogDetail(String id, String text)
    {
        Intent intent = new Intent(mAct, Blog_Detail_Activity.class);
        intent.putExtra("key", id);
        intent.putExtra("name", text);
        startActivity(intent);
    }

    /**
     * Pages the items of one section J row. setSection stores the section and its row index, which
     * every page's ListPosition carries, and refreshes the pager.
     */
    @SuppressWarnings("deprecation")
    public class SectionJAdapter extends PagerAdapter
    {

        int mPosition;

        HomeNewData.Section mSection;

        void setSection(HomeNewData.Section section, int position)
        {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Deal items use the search-result card layout (type 1); every other landing type uses the
         * plain image-and-text layout (type 0).
         */
        public int getViewType(int position)
        {
            HomeNewData.HomeContent content = mSection.list.get(position);
            if (content.landingType.equals("deal"))
            {
                return 1;
            } else
            {
                return 0;
            }
        }

        /**
         * Builds the page for one item, tags it with the row index and item index for the
         * fragment's onClick, and adds it to the container before returning it, since the view
         * itself is the page key checked in isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View rowView = null;
            int type = getViewType(position);
            switch (type)
            {
                case 0:
                    rowView = mInflater.inflate(R.layout
                            .home_section_10_item_layout, container, false);
                    ImageView img = (ImageView) rowView.findViewById(R.id.img);
                    TextView txtView = (TextView) rowView.findViewById(R.id
                            .textview);
                    txtView.setText(mSection.list.get(position).text);
                    mAquery.id(img).image(mSection.list.get(position)
                            .imageURL, true, true, 0, R.drawable
                            .img_default_grey, AppController.getInstance()
                            .getDefaultImage(), AQuery.FADE_IN,
                            AQuery.RATIO_PRESERVE);
                    rowView.setTag(new ListPosition(mPosition, position));
                    rowView.setOnClickListener(HomeFragment.this);
                    break;
                case 1:
                    rowView = mInflater.inflate(R.layout
                            .search_result_list_item, container, false);
                    ImageView imageView = (ImageView) rowView.findViewById(R.id
                            .deal_image_id);
                    TextView locTxtView = (TextView) rowView.findViewById(R.id
                            .loc_id);
                    TextView discountTxtView = (TextView) rowView.findViewById(R
                            .id.discount_id);
                    TextView merchantTxtView = (TextView) rowView.findViewById
                            (R.id.merchant_name_id);
                    mAquery.id(imageView).image(mSection.list.get(position)
                            .imageURL, true, true, 0, R.drawable
                            .img_default_grey, AppController.getInstance()
                            .getDefaultImage(), AQuery.FADE_IN,
                            AQuery.RATIO_PRESERVE);
                    merchantTxtView.setText(mSection.list.get(position)
                            .tag);
                    // The location label is shown after a ". " prefix.
                    locTxtView.setText(". " + mSection.list.get(position)
                            .optionalLabel1);
                    discountTxtView.setText(mSection.list.get(position)
                            .optionalLabel2);
                    rowView.setTag(new ListPosition(mPosition, position));
                    rowView.setOnClickListener(HomeFragment.this);

                    // An impression is reported each time a deal page is built, so a page the
                    // pager destroys and builds again is reported again.
                    if ("deal".equals(mSection.list.get(position)
                            .landingType))
                    {
                        setEcommerceImpression(mSection.list.get(position),
                                position, mSection.section);
                    }
                    break;

                default:
                    break;
            }

            container.addView(rowView);
            return rowView;
        }

        /**
         * Zero until setSection supplies a section that has a list.
         */
        @Override
        public int getCount()
        {
            if (mSection != null && mSection.list != null)
            {
                return mSection.list.size();
            } else
            {
                return 0;
            }
        }

        /**
         * The page key is the view itself; the cast requires each item layout's root to be a
         * RelativeLayout.
         */
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((RelativeLayout) object);
        }

        /**
         * Removes the page view that instantiateItem added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object
                object)
        {
            container.removeView((RelativeLayout) object);
        }

    }

    public class SectionIAdapter extends RecyclerView
            .Adapter<SectionIAdapter.ViewHolder>
    {
        HomeNewData.Section mSection;

        int mPosition;

        /**
         * Stores the section and the row it sits in, then rebinds all inner items.
         */
        void setSection(HomeNewData.Section section, int position)
        {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                    .home_section_09_item_layout, parent, false);
            return new ViewHolder(adapter_view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            holder.mTxtView.setText(mSection.list.get(position).text);
            holder.mCommentView.setText(mSection.list.get(position).commentCount);
            mAquery.id(holder.mImgView).image(mSection.list.get(position)
                    .imageURL, true, true, 0, R.drawable.img_default_grey,
                    AppController.getInstance().getDefaultImage(), AQuery
                            .FADE_IN, AQuery.RATIO_PRESERVE);
        }

        @Override
        public int getItemCount()
        {
            if (mSection != null && mSection.list != null)
            {
                return mSection.list.size();
            } else
            {
                return 0;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View
                .OnClickListener
        {
            private TextView mTxtView;

            private TextView mCommentView;

            private ImageView mImgView;

            ViewHolder(View itemView)
            {
                super(itemView);
                mImgView = (ImageView) itemView.findViewById(R.id.img);
                mTxtView = (TextView) itemView.findViewById(R.id.textview);
                mCommentView = (TextView) itemView.findViewById(R.id
                        .comment_textview);
                itemView.setOnClickListener(this);
            }

            /**
             * The tag is built at click time from getAdapterPosition, so it reflects the item's
             * current index, and the click is then passed to the fragment's onClick.
             */
            @Override
            public void onClick(View view)
            {
                view.setTag(new ListPosition(mPosition, getAdapterPosition()));
                HomeFragment.this.onClick(view);
            }
        }
    }

    /**
     * Lists section G items vertically as text with an image; unlike SectionEAdapter it reports no
     * impressions.
     */
    public class SectionGAdapter extends RecyclerView
            .Adapter<SectionGAdapter.ViewHolder>
    {
        HomeNewData.Section mSection;

        int mPosition;

        void setSection(HomeNewData.Section section, int position)
        {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                    .home_section_07_item_layout, parent, false);
            return new ViewHolder(adapter_view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            holder.mTxtView.setText(mSection.list.get(position).text);
            mAquery.id(holder.mImgView).image(mSection.list.get(position)
                    .imageURL, true, true, 0, R.drawable.img_default_grey,
                    AppController.getInstance().getDefaultImage(),
                    AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
        }

        @Override
        public int getItemCount()
        {
            if (mSection != null && mSection.list != null)
            {
                return mSection.list.size();
            } else
            {
                return 0;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View
                .OnClickListener
        {
            private TextView mTxtView;

            private ImageView mImgView;

            ViewHolder(View itemView)
            {
                super(itemView);
                mImgView = (ImageView) itemView.findViewById(R.id.img);
                mTxtView = (TextView) itemView.findViewById(R.id.textview);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view)
            {

                // Same tagging as the other inner holders: row index from setSection, item index
                // from the holder's current position.
                view.setTag(new ListPosition(mPosition, getAdapterPosition()));
                HomeFragment.this.onClick(view);
            }
        }
    }

    /**
     * Pages section F items with text, tag and button text over an image; HomeAdapter sets the
     * row's title and the wrap-around arrows.
     */
    @SuppressWarnings("deprecation")
    public class SectionFAdapter extends PagerAdapter
    {

        int mPosition;

        HomeNewData.Section mSection;

        public void setSection(HomeNewData.Section section, int position)
        {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // One TextView variable is reused for the three labels: text into the text view, tag
            // into the name label, then btnText into the type label.
            View rowView = mInflater.inflate(R.layout
                    .home_section_06_item_layout, container, false);
            TextView txtView = (TextView) rowView.findViewById(R.id.textview);
            txtView.setText(mSection.list.get(position).text);
            txtView = (TextView) rowView.findViewById(R.id.name_textview);
            txtView.setText(mSection.list.get(position).tag);
            txtView = (TextView) rowView.findViewById(R.id.type_textview);
            txtView.setText(mSection.list.get(position).btnText);
            ImageView img = (ImageView) rowView.findViewById(R.id.img);
            mAquery.id(img).image(mSection.list.get(position).imageURL,
                    true, true, 0, R.drawable.img_default_grey,
                    AppController.getInstance().getDefaultImage(),
                    AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
            rowView.setTag(new ListPosition(mPosition, position));
            rowView.setOnClickListener(HomeFragment.this);
            container.addView(rowView);

            if ("deal".equals(mSection.list.get(position)
                    .landingType))
            {
                setEcommerceImpression(mSection.list.get(position), position,
                        mSection.section);
            }

            return rowView;
        }

        @Override
        public int getCount()
        {
            if (mSection != null && mSection.list != null)
            {
                return mSection.list.size();
            } else
            {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object
                object)
        {
            container.removeView((RelativeLayout) object);
        }

    }

    /**
     * Lists section E items vertically with a header tag, text and image, and reports an
     * impression for each deal item whenever it is bound, rebinding included.
     */
    public class SectionEAdapter extends RecyclerView
            .Adapter<SectionEAdapter.ViewHolder>
    {
        HomeNewData.Section mSection;

        int mPosition;

        void setSection(HomeNewData.Section section, int position)
        {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                    .home_section_05_item_layout, parent, false);
            return new ViewHolder(adapter_view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            holder.mTagTxtView.setText(mSection.list.get(position).header);
            holder.mContentTxtView.setText(mSection.list.get(position).text);
            mAquery.id(holder.mImgView).image(mSection.list.get(position)
                    .imageURL, true, true, 0, R.drawable.img_default_grey,
                    AppController.getInstance().getDefaultImage(), AQuery
                            .FADE_IN, AQuery.RATIO_PRESERVE);

            if ("deal".equals(mSection.list.get(position)
                    .landingType))
            {
                setEcommerceImpression(mSection.list.get(position), position,
                        mSection.section);
            }
        }

        @Override
        public int getItemCount()
        {
            if (mSection != null && mSection.list != null)
            {
                return mSection.list.size();
            } else
            {
                return 0;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View
                .OnClickListener
        {
            private TextView mTagTxtView;

            private TextView mContentTxtView;

            private ImageView mImgView;

            ViewHolder(View itemView)
            {
                super(itemView);
                mImgView = (ImageView) itemView.findViewById(R.id.img);
                mTagTxtView = (TextView) itemView.findViewById(R.id.tagview);
                mContentTxtView = (TextView) itemView.findViewById(R.id
                        .textview);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view)
            {
                view.setTag(new ListPosition(mPosition, getAdapterPosition()));
                HomeFragment.this.onClick(view);
            }
        }
    }

    /**
     * Pages section D items with header, text and image; HomeAdapter adds wrap-around arrows for
     * it.
     */
    @SuppressWarnings("deprecation")
    public class SectionDAdapter extends PagerAdapter
    {
        /**
         * Own inflater, obtained from mAct when the adapter is constructed, used here instead of
         * the fragment's mInflater.
         */
        LayoutInflater mInflater = (LayoutInflater) mAct.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        int mPosition;

        HomeNewData.Section mSection;

        void setSection(HomeNewData.Section section, int position)
        {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View rowView = mInflater.inflate(R.layout
                    .home_section_04_item_layout, container, false);
            TextView txtView = (TextView) rowView.findViewById(R.id.tagview);
            txtView.setText(mSection.list.get(position).header);
            txtView = (TextView) rowView.findViewById(R.id.textview);
            txtView.setText(mSection.list.get(position).text);
            ImageView img = (ImageView) rowView.findViewById(R.id.img);
            mAquery.id(img).image(mSection.list.get(position).imageURL,
                    true, true, 0, R.drawable.img_default_grey,
                    AppController.getInstance().getDefaultImage(),
                    AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
            rowView.setTag(new ListPosition(mPosition, position));
            rowView.setOnClickListener(HomeFragment.this);
            container.addView(rowView);

            if ("deal".equals(mSection.list.get(position)
                    .landingType))
            {
                setEcommerceImpression(mSection.list.get(position), position,
                        mSection.section);
            }

            return rowView;
        }

        @Override
        public int getCount()
        {
            if (mSection != null && mSection.list != null)
            {
                return mSection.list.size();
            } else
            {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object
                object)
        {
            container.removeView((RelativeLayout) object);
        }

    }

    /**
     * Pages section C banner images without text; each page is clickable and deal pages report an
     * impression when built. SectionCViewHolder drives auto-scrolling.
     */
    @SuppressWarnings("deprecation")
    public class SectionCAdapter extends PagerAdapter
    {

        int mPosition;

        HomeNewData.Section mSection;

        void setSection(HomeNewData.Section section, int position)
        {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View rowView = mInflater.inflate(R.layout
                    .home_section_03_item_layout, container, false);
            ImageView img = (ImageView) rowView.findViewById(R.id.img);
            mAquery.id(img).image(mSection.list.get(position).imageURL,
                    true, true, 0, R.drawable.img_default_grey,
                    AppController.getInstance().getDefaultImage(),
                    AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
            rowView.setTag(new ListPosition(mPosition, position));
            rowView.setOnClickListener(HomeFragment.this);
            container.addView(rowView);
            if ("deal".equals(mSection.list.get(position)
                    .landingType))
            {
                setEcommerceImpression(mSection.list.get(position), position,
                        mSection.section);
            }
            return rowView;
        }

        @Override
        public int getCount()
        {
            if (mSection != null && mSection.list != null)
            {
                return mSection.list.size();
            } else
            {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object
                object)
        {
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Pages section B items as image with text; no impressions are reported here, and
     * getProductListName has no list name for B either.
     */
    @SuppressWarnings("deprecation")
    public class SectionBAdapter extends PagerAdapter
    {

        int mPosition;

        HomeNewData.Section mSection;

        void setSection(HomeNewData.Section section, int position)
        {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View rowView = mInflater.inflate(R.layout
                    .home_section_02_item_layout, container, false);
            ImageView img = (ImageView) rowView.findViewById(R.id.img);
            TextView txtView = (TextView) rowView.findViewById(R.id.textview);
            txtView.setText(mSection.list.get(position).text);
            mAquery.id(img).image(mSection.list.get(position).imageURL,
                    true, true, 0, R.drawable.img_default_grey,
                    AppController.getInstance().getDefaultImage(),
                    AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
            rowView.setTag(new ListPosition(mPosition, position));
            rowView.setOnClickListener(HomeFragment.this);
            container.addView(rowView);
            return rowView;
        }

        @Override
        public int getCount()
        {
            if (mSection != null && mSection.list != null)
            {
                return mSection.list.size();
            } else
            {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object
                object)
        {
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Fills the four-column grid of a section A row with images and HTML-formatted search titles.
     */
    public class SectionARecyclerAdapter extends RecyclerView
            .Adapter<SectionARecyclerAdapter.ViewHolder>
    {
        HomeNewData.Section mSection;

        int mPosition;

        void setSection(HomeNewData.Section section, int position)
        {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                    .home_section_01_item_layout, parent, false);
            return new ViewHolder(adapter_view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // searchTitle is trimmed and parsed as HTML; an empty or null title leaves the text
            // view untouched.
            String text = mSection.list.get(position).searchTitle;
            if (!TextUtils.isEmpty(text))
            {
                text = text.trim();
                Spanned sp = Html.fromHtml(text);
                holder.mTxtView.setText(sp);
            }
            mAquery.id(holder.mImgView).image(mSection.list.get(position)
                    .imageURL, true, true, 0, R.drawable.img_default_grey,
                    AppController.getInstance().getDefaultImage(), AQuery
                            .FADE_IN, AQuery.RATIO_PRESERVE);
        }

        @Override
        public int getItemCount()
        {
            if (mSection != null && mSection.list != null)
            {
                return mSection.list.size();
            } else
            {
                return 0;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View
                .OnClickListener
        {
            private TextView mTxtView;

            private ImageView mImgView;

            ViewHolder(View itemView)
            {
                super(itemView);
                mImgView = (ImageView) itemView.findViewById(R.id.img);
                mTxtView = (TextView) itemView.findViewById(R.id.textview);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view)
            {
                view.setTag(new ListPosition(mPosition, getAdapterPosition()));
                HomeFragment.this.onClick(view);
            }
        }
    }

    /**
     * Outer adapter over mHomeData.list, built on Toro's BaseAdapter so the section H holder can
     * take part in video playback. Each section code selects a view type and holder; each holder
     * owns its inner adapter, and binding hands that adapter the section and its row index.
     */
    public class HomeAdapter extends BaseAdapter<ToroAdapter.ViewHolder>
    {
        /**
         * Replaces mAquery with a new loader for the same activity.
         */
        HomeAdapter() {
            mAquery = new AQuery(mAct);
        }

        /**
         * Empty until a response has been parsed, so the list shows nothing while loading or after
         * a failure.
         */
        @Override
        public int getItemCount()
        {
            if (mHomeData != null && mHomeData.list != null)
            {
                return mHomeData.list.size();
            } else
            {
                return 0;
            }
        }

        /**
         * Returns the Section at the position; SectionHViewHolder.onBind casts its item to this
         * type.
         */
        @Nullable
        @Override
        protected Object getItem(int position) {
            return mHomeData.list.get(position);
        }

        /* (non-Javadoc)
         * @see androidx.recyclerview.widget.RecyclerView.Adapter#getItemViewType(int)
         */
        @Override
        public int getItemViewType(int position)
        {
            // Codes A to J map to types 1 to 10 and the logo marker to 11; any other code keeps
            // type 0, which onCreateViewHolder gives a section A holder and onBindViewHolder
            // leaves unbound. For example, code "F" gives type 6.
            int type = 0;
            switch (mHomeData.list.get(position).section)
            {
                case "A":
                    type = 1;
                    break;
                case "B":
                    type = 2;
                    break;
                case "C":
                    type = 3;
                    break;
                case "D":
                    type = 4;
                    break;
                case "E":
                    type = 5;
                    break;
                case "F":
                    type = 6;
                    break;
                case "G":
                    type = 7;
                    break;
                case "H":
                    type = 8;
                    break;
                case "I":
                    type = 9;
                    break;
                case "J":
                    type = 10;
                    break;
                // This must match SECTION_ELRANOR_LOGO, the marker parseResponse inserts.
                case "ELRANOR_LOGO":
                    type = 11;
                    break;
                default:
                    break;
            }
            return type;
        }

        /* (non-Javadoc)
         * @see androidx.recyclerview.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
         */
        @Override
        public ToroAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            // Inflates the layout for the view type and wraps it in the matching holder, whose
            // constructor also creates and attaches that section's inner adapter. Type 0 and any
            // unknown type fall back to the section A layout and holder.
            ToroAdapter.ViewHolder holder = null;
            View adapter_view = null;
            switch (viewType)
            {
                case 1:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_01_layout, parent, false);
                    holder = new SectionAViewHolder(adapter_view);
                    break;
                case 2:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_02_layout, parent, false);
                    holder = new SectionBViewHolder(adapter_view);
                    break;
                case 3:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_03_layout, parent, false);
                    holder = new SectionCViewHolder(adapter_view);
                    break;
                case 4:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_04_layout, parent, false);
                    holder = new SectionDViewHolder(adapter_view);
                    break;
                case 5:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_05_layout, parent, false);
                    holder = new SectionEViewHolder(adapter_view);
                    break;
                case 6:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_06_layout, parent, false);
                    holder = new SectionFViewHolder(adapter_view);
                    break;
                case 7:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_07_layout, parent, false);
                    holder = new SectionGViewHolder(adapter_view);
                    break;
                case 8:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_08_layout, parent, false);
                    holder = new SectionHViewHolder(adapter_view);
                    break;
                case 9:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_09_layout, parent, false);
                    holder = new SectionIViewHolder(adapter_view);
                    break;
                case 10:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_10_layout, parent, false);
                    holder = new SectionJViewHolder(adapter_view);
                    break;
                case 11:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_mdyala_logo_layout, parent, false);
                    holder = new ElranorLogoiewHolder(adapter_view);
                    break;
                default:
                    adapter_view = LayoutInflater.from(mAct).inflate(R.layout
                            .home_section_01_layout, parent, false);
                    holder = new SectionAViewHolder(adapter_view);
                    break;
            }
            return holder;

        }

        /* (non-Javadoc)
         * @see androidx.recyclerview.widget.RecyclerView.Adapter#onBindViewHolder(androidx.recyclerview.widget
        .RecyclerView.ViewHolder, int)
         */
        @Override
        public void onBindViewHolder(ToroAdapter.ViewHolder holder, int position)
        {
            // Runs Toro's base binding first, then gives each holder's inner adapter the row's
            // section and position; that position becomes mOuterPos in every click tag of the row.
            super.onBindViewHolder(holder, position);
            switch (holder.getItemViewType())
            {
                case 1:
                    ((SectionAViewHolder) holder).mSectionARecyclerAdapter
                            .setSection(mHomeData.list.get(position), position);
                    break;
                case 2:
                    ((SectionBViewHolder) holder).mSectionBAdapter
                            .setSection(mHomeData.list.get(position), position);
                    break;
                case 3:
                    SectionCViewHolder cviewHolder = ((SectionCViewHolder)
                            holder);
                    cviewHolder.mSectionCAdapter.setSection(
                            mHomeData.list.get(position), position);
                    // Auto-scroll and the page indicator are applied only to banners with more
                    // than one page; with a single page this code neither starts a timer nor shows
                    // the indicator.
                    if (mHomeData.list.get(position).list != null && mHomeData
                            .list.get(position).list.size() > 1)
                    {
                        // enableAutoScroll gets the item count and derives the last page index
                        // from it.
                        cviewHolder.enableAutoScroll(mHomeData.list.get(position)
                                .list.size());
                        cviewHolder.circlePageIndicator.setVisibility(View
                                .VISIBLE);
                    }
                    break;
                case 4:
                    final SectionDViewHolder dviewHolder = ((SectionDViewHolder)
                            holder);
                    dviewHolder.mSectionDAdapter.setSection(
                            mHomeData.list.get(position), position);
                    // Arrow listeners are set on every bind, replacing the earlier ones, and wrap
                    // around: with four pages, left on page 0 goes to page 3 and right on page 3
                    // goes to page 0.
                    dviewHolder.mLeftArrow.setOnClickListener(new View
                            .OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            int currentItem = dviewHolder.mSectionDPager
                                    .getCurrentItem();
                            if (currentItem > 0)
                            {
                                dviewHolder.mSectionDPager.setCurrentItem
                                        (currentItem -
                                                1, true);
                            } else if (currentItem == 0)
                            {
                                dviewHolder.mSectionDPager.setCurrentItem
                                        (dviewHolder
                                                .mSectionDAdapter.getCount() -
                                                1, true);
                            }
                        }
                    });
                    dviewHolder.mRightArrow.setOnClickListener(new View
                            .OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            int currentItem = dviewHolder.mSectionDPager
                                    .getCurrentItem();
                            if (currentItem < dviewHolder.mSectionDAdapter
                                    .getCount() - 1)
                            {
                                dviewHolder.mSectionDPager.setCurrentItem
                                        (currentItem +
                                                1, true);
                            } else if (currentItem == dviewHolder
                                    .mSectionDAdapter.getCount() - 1)
                            {
                                dviewHolder.mSectionDPager.setCurrentItem(0,
                                        true);
                            }
                        }
                    });
                    break;
                case 5:
                    ((SectionEViewHolder) holder).mSectionEAdapter.setSection
                            (mHomeData.list.get(position), position);
                    break;
                case 6:
                    final SectionFViewHolder fViewHolder = (SectionFViewHolder)
                            holder;
                    // Section F also shows the row's own title above the pager.
                    fViewHolder.mSectionFTitleTxtView.setText(
                            mHomeData.list.get(position).title);
                    fViewHolder.mSectionFAdapter.setSection(
                            mHomeData.list.get(position), position);
                    // Same wrap-around arrows as section D, applied to the section F pager.
                    fViewHolder.mLeftArrow.setOnClickListener(new View
                            .OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            int currentItem = fViewHolder.mSectionFPager
                                    .getCurrentItem();
                            if (currentItem > 0)
                            {
                                fViewHolder.mSectionFPager.setCurrentItem
                                        (currentItem -
                                                1, true);
                            } else if (currentItem == 0)
                            {
                                fViewHolder.mSectionFPager.setCurrentItem
                                        (fViewHolder
                                                .mSectionFAdapter.getCount() -
                                                1, true);
                            }
                        }
                    });
                    fViewHolder.mRightArrow.setOnClickListener(new View
                            .OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            int currentItem = fViewHolder.mSectionFPager
                                    .getCurrentItem();
                            if (currentItem < fViewHolder.mSectionFAdapter
                                    .getCount() - 1)
                            {
                                fViewHolder.mSectionFPager.setCurrentItem
                                        (currentItem +
                                                1, true);
                            } else if (currentItem == fViewHolder
                                    .mSectionFAdapter.getCount() - 1)
                            {
                                fViewHolder.mSectionFPager.setCurrentItem(0,
                                        true);
                            }
                        }
                    });
                    break;
                case 7:
                    ((SectionGViewHolder) holder).mSectionGAdapter.setSection
                            (mHomeData.list.get(position), position);
                    break;
                case 8:
                    final SectionHViewHolder vh = (SectionHViewHolder)
                            holder;
                    // Section H takes its data from the section's blog object instead of an item
                    // list.
                    final HomeNewData.Blog blog = mHomeData.list.get
                            (position).blog;
                    vh.mSectionTitleView.setText(blog.catname);
                    vh.mBlogTitleView.setText(blog.title);
                    // Author and share count are inserted into string resources and parsed as
                    // HTML; the share label shows the blog's viewCount.
                    vh.mBlogAuthor.setText(Html.fromHtml(getString
                            (R.string.by_txt, blog.author)));
                    vh.mBlogShareCount.setText(Html.fromHtml(getString
                            (R.string.share_txt, String.valueOf
                                            (blog
                                                    .viewCount))));
                    vh.mBlogDate.setText(blog.timestamp);
                    // Both the continue-reading link and the blog image open the blog detail.
                    vh.mContinueReading.setOnClickListener(new View
                            .OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            gotoBlogDetail(blog.id, blog.title);
                        }
                    });

                    vh.mBlogImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            gotoBlogDetail(blog.id, blog.title);
                        }
                    });

                    // Lifting a finger over the content WebView opens the blog detail; returning
                    // false still lets the WebView handle the touch itself.
                    vh.mContentWebview.setOnTouchListener(new View
                            .OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            if (v.getId() == R.id.content_webview && event
                                    .getAction() == MotionEvent.ACTION_UP)
                            {
                                gotoBlogDetail(blog.id, blog.title);
                            }
                            return false;
                        }
                    });

                    // Shares a text built from the blog URL, passing the blog title along to
                    // Utils.shareIntent.
                    vh.mBlogShareImage.setOnClickListener(new View
                            .OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            String text = getString(R.string.share_blog_txt,
                                    blog.blogURL);
                            Utils.shareIntent(mAct, text, blog.title);

                        }
                    });
                    try {
                        int i = 0;
                        char firstChar = ' ';
                        // A null content is treated as empty, and the HTML is loaded only when a
                        // character follows the first '>'.
                        String content = blog.content == null ? "" : blog.content.trim();
                        if (!TextUtils.isEmpty(content) && content.indexOf(">") + 1 < content.length()) {
                            while (i < content.length()) {
                                int nextIndex = content.indexOf(">") + 1;
                                if (!"<".equals(content.charAt(nextIndex)))
                                    break;
                                else
                                    i++;
                            }
                            // The character right after the first '>' is taken out of the HTML and
                            // passed separately to Utils.modifiedHtmlString; for "<p>Hello" it is
                            // 'H' and the remaining text is "<p>ello". Content that does not start
                            // with a tag gives up its first character.
                            int cutAt = content.charAt(0) == '<' ? content.indexOf(">") + 1 : 0;
                            firstChar = content.charAt(cutAt);
                            StringBuilder stringBuilder = new StringBuilder(content);
                            stringBuilder.deleteCharAt(cutAt);
                            SpannableString ss2 = new SpannableString(Html.fromHtml(stringBuilder.toString()));
                            ss2.setSpan(new MyLeadingMarginSpan2(3, 150), 0, ss2.length(), 0);
                            // The WebView gets JavaScript and the page that
                            // Utils.modifiedHtmlString builds from the split-off character and the
                            // remaining HTML, loaded with an empty base URL.
                            vh.mContentWebview.getSettings().setJavaScriptEnabled(true);
                            vh.mContentWebview.loadDataWithBaseURL("", Utils.modifiedHtmlString(String.valueOf
                                    (firstChar), stringBuilder.toString()), "text/html", "UTF-8", "");
                        }
                        // With at least one video URL, the still image is hidden and the player,
                        // play button, control overlay and a background image from imageURL are
                        // shown, while pause and buffering indicators start hidden;
                        // SectionHViewHolder.onBind builds the media source from the first URL.
                        if (blog.videoURL != null && blog.videoURL.size() > 0) {
                            vh.mBlogImage.setVisibility(View.GONE);
                            vh.mPauseButton.setVisibility(View.GONE);
                            vh.mVideoProgressbar.setVisibility(View.GONE);
                            vh.mPlayButton.setVisibility(View.VISIBLE);
                            vh.mControlOverlay.setVisibility(View.VISIBLE);
                            vh.mVideoBackground.setVisibility(View.VISIBLE);
                            vh.itemView.findViewById(R.id.video_player).setVisibility(View.VISIBLE);
                            System.out.println("vid@@@@@@@@@@@ ");
                            mAquery.id(vh.mVideoBackground).image(blog.imageURL, true, true, 0,
                                    R.drawable.img_default_grey,
                                    AppController.getInstance().getDefaultImage(), AQuery
                                            .FADE_IN, AQuery.RATIO_PRESERVE);
                        } else {
                            // The player view of this holder is hidden.
                            vh.itemView.findViewById(R.id.video_player).setVisibility(View.GONE);
                            mAquery.id(vh.mBlogImage).image(blog.imageURL, true, true, 0,
                                    R.drawable.img_default_grey,
                                    AppController.getInstance().getDefaultImage(), AQuery
                                            .FADE_IN, AQuery.RATIO_PRESERVE);
                        }
                    } catch(Exception e) {

                    }
                    break;
                case 9:
                    SectionIViewHolder iviewHolder = ((SectionIViewHolder)
                            holder);
                    iviewHolder.mSectionITitleView.setText(
                            mHomeData.list.get(position).title);
                    iviewHolder.mSectionIAdapter.setSection(
                            mHomeData.list.get(position), position);
                    break;
                case 10:
                    final SectionJViewHolder jViewHolder =
                            (SectionJViewHolder) holder;
                    jViewHolder.mSectionJTitleView.setText(mHomeData.list.get(position).title);
                    jViewHolder.mSectionJAdapter.setSection(
                            mHomeData.list.get(position), position);
                    // Section J arrows wrap around the same way as those of sections D and F.
                    jViewHolder.mLeftArrow.setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentItem = jViewHolder.mSectionJPager
                                    .getCurrentItem();
                            if (currentItem > 0) {
                                jViewHolder.mSectionJPager.setCurrentItem
                                        (currentItem -
                                                1, true);
                            } else if (currentItem == 0) {
                                jViewHolder.mSectionJPager.setCurrentItem
                                        (jViewHolder
                                                .mSectionJAdapter.getCount() -
                                                1, true);
                            }
                        }
                    });
                    jViewHolder.mRightArrow.setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentItem = jViewHolder.mSectionJPager
                                    .getCurrentItem();
                            if (currentItem < jViewHolder.mSectionJAdapter
                                    .getCount() - 1) {
                                jViewHolder.mSectionJPager.setCurrentItem
                                        (currentItem +
                                                1, true);
                            } else if (currentItem == jViewHolder
                                    .mSectionJAdapter.getCount() - 1) {
                                jViewHolder.mSectionJPager.setCurrentItem(0,
                                        true);
                            }
                        }
                    });
                    break;
                case 11:
                    // The logo row carries no data; each bind sets the same bundled home logo.
                    ElranorLogoiewHolder logoiewHolder = (ElranorLogoiewHolder) holder;
                    logoiewHolder.mLogo.setImageResource(R.drawable.elranor_home_logo);
                    break;
            }
        }

        /**
         * Holds a grid of SECTION_A_COLOUM_COUNT columns with nested scrolling off, so the outer
         * list does all the scrolling.
         */
        class SectionAViewHolder extends BaseHolder {
            private RecyclerView mSectionARecView;

            private SectionARecyclerAdapter mSectionARecyclerAdapter;

            SectionAViewHolder(View view) {
                super(view);
                mSectionARecView = view.findViewById(R.id.recyclerview);
                mSectionARecView.setHasFixedSize(true);
                mSectionARecView.setNestedScrollingEnabled(false);
                mSectionARecView.setLayoutManager(new GridLayoutManager
                        (mAct, SECTION_A_COLOUM_COUNT));
                mSectionARecyclerAdapter = new SectionARecyclerAdapter();
                mSectionARecView.setAdapter(mSectionARecyclerAdapter);
            }
        }

        /**
         * Pairs a wrap-content pager with a circle indicator for section B.
         */
        class SectionBViewHolder extends BaseHolder
        {
            private WrapContentHeightViewPager mSectionBPager;

            private CirclePageIndicator mCircleIndicator;

            private SectionBAdapter mSectionBAdapter;

            SectionBViewHolder(View view)
            {
                super(view);
                mSectionBPager = (WrapContentHeightViewPager) view
                        .findViewById(R.id.viewpager);
                mCircleIndicator = (CirclePageIndicator) view
                        .findViewById(R.id.indicator);
                mSectionBAdapter = new SectionBAdapter();
                mSectionBPager.setAdapter(mSectionBAdapter);
                mCircleIndicator.setViewPager(mSectionBPager);
            }
        }

        /**
         * Banner pager with an indicator and a per-holder Timer. currentPage and NUM_PAGES are
         * read and written on the UI thread only, through enableAutoScroll during binding and
         * through MyRunnable.
         */
        class SectionCViewHolder extends BaseHolder
        {
            private WrapContentHeightViewPager mSectionCPager;

            private CirclePageIndicator circlePageIndicator;

            private SectionCAdapter mSectionCAdapter;

            private Timer mTimer;

            private int currentPage;

            private int NUM_PAGES;

            SectionCViewHolder(View view)
            {
                super(view);
                mSectionCPager = view.findViewById(R.id.viewpager);
                circlePageIndicator = view.findViewById(R.id.indicator);
                mSectionCAdapter = new SectionCAdapter();
                mSectionCPager.setAdapter(mSectionCAdapter);
                circlePageIndicator.setViewPager(mSectionCPager);
            }

            /**
             * NUM_PAGES is the last page index, so 3 items give 2. The timer starts at most once
             * per holder, first firing after 3 seconds and then every 3 seconds; later binds only
             * update NUM_PAGES.
             */
            private void enableAutoScroll(int listSize)
            {
                NUM_PAGES = listSize - 1;
                if (mTimer == null && NUM_PAGES > 0)
                {
                    mTimer = new Timer();
                    mTimer.schedule(new MyTask(), 3000, 3000);
                }
            }

            /**
             * Advances the pager one page and wraps from the last page to the first: with
             * NUM_PAGES 2 the pages go 0, 1, 2, 0. When the fragment has no view any more it
             * cancels the timer instead, and a later enableAutoScroll call can start a new one.
             */
            private class MyRunnable implements Runnable
            {
                @Override
                public void run()
                {
                    // Checked before touching the pager, because the timer keeps firing after the
                    // fragment's view is gone.
                    if (HomeFragment.this.getView() == null)
                    {
                        if (mTimer != null)
                        {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        return;
                    }
                    // The position is read from the pager on each tick, so a page the user swiped
                    // to becomes the starting point of the next step.
                    currentPage = mSectionCPager.getCurrentItem();
                    if (currentPage == NUM_PAGES)
                    {
                        currentPage = -1;
                    }
                    currentPage++;
                    mSectionCPager.setCurrentItem(currentPage, true);
                }
            }

            /**
             * Runs on the Timer's background thread, so it only posts MyRunnable to the UI thread,
             * where the pager may be changed.
             */
            private class MyTask extends TimerTask
            {
                @Override
                public void run()
                {
                    mAct.runOnUiThread(new MyRunnable());
                }
            }
        }

        /**
         * Section D pager with previous and next arrows; HomeAdapter sets the arrow listeners on
         * each bind.
         */
        class SectionDViewHolder extends BaseHolder
        {

            private WrapContentHeightViewPager mSectionDPager;

            private ImageView mLeftArrow;

            private ImageView mRightArrow;

            private SectionDAdapter mSectionDAdapter;

            SectionDViewHolder(View view)
            {
                super(view);
                mSectionDPager = view.findViewById(R.id.viewpager);
                mLeftArrow = view.findViewById(R.id.leftarrow_section_04);
                mRightArrow = view.findViewById(R.id.rightarrow_section_04);
                mSectionDAdapter = new SectionDAdapter();
                mSectionDPager.setAdapter(mSectionDAdapter);
            }
        }

        /**
         * Vertical inner list for section E with nested scrolling off, spaced by the shared
         * divider.
         */
        class SectionEViewHolder extends BaseHolder {
            private RecyclerView mSectionERecView;

            private SectionEAdapter mSectionEAdapter;

            SectionEViewHolder(View view) {
                super(view);
                mSectionERecView = (RecyclerView) view
                        .findViewById(R.id.recyclerview);
                mSectionERecView.setHasFixedSize(true);
                mSectionERecView.addItemDecoration(mDivider);
                mSectionERecView.setNestedScrollingEnabled(false);
                mSectionERecView
                        .setLayoutManager(new LinearLayoutManager(mAct,
                                LinearLayoutManager.VERTICAL, false));
                mSectionEAdapter = new SectionEAdapter();
                mSectionERecView.setAdapter(mSectionEAdapter);
            }
        }

        /**
         * Section F title, pager and arrows; the title text and arrow listeners are set at bind
         * time.
         */
        class SectionFViewHolder extends BaseHolder
        {
            TextView mSectionFTitleTxtView;

            private WrapContentHeightViewPager mSectionFPager;

            private SectionFAdapter mSectionFAdapter;

            private ImageView mLeftArrow;

            private ImageView mRightArrow;

            SectionFViewHolder(View view)
            {
                super(view);
                mSectionFTitleTxtView = (TextView) view.findViewById(R.id
                        .textview);
                mSectionFPager = (WrapContentHeightViewPager) view
                        .findViewById(R.id.viewpager);
                mSectionFAdapter = new SectionFAdapter();
                mSectionFPager.setAdapter(mSectionFAdapter);
                mLeftArrow = view.findViewById(R.id.leftarrow_section_06);
                mRightArrow = view.findViewById(R.id.rightarrow_section_06);
            }
        }

        /**
         * Vertical inner list for section G with nested scrolling off and the shared divider.
         */
        class SectionGViewHolder extends BaseHolder
        {
            private RecyclerView mSectionGRecView;

            private SectionGAdapter mSectionGAdapter;

            SectionGViewHolder(View view)
            {
                super(view);
                mSectionGRecView = (RecyclerView) view.findViewById(R.id
                        .recyclerview);
                mSectionGRecView.setHasFixedSize(true);
                mSectionGRecView.addItemDecoration(mDivider);
                mSectionGRecView.setNestedScrollingEnabled(false);
                mSectionGRecView.setLayoutManager(new LinearLayoutManager
                        (mAct, LinearLayoutManager.VERTICAL, false));
                mSectionGAdapter = new SectionGAdapter();
                mSectionGRecView.setAdapter(mSectionGAdapter);
            }
        }

        /**
         * Blog row that can also play a video through Toro's ExtPlayerViewHolder. onBind prepares
         * the media source and URL; the play and pause icons call controlPlayer, which registers
         * the list with Toro when no player exists yet and keeps one state listener on the player
         * to drive the buffering spinner and background image.
         */
        class SectionHViewHolder extends ExtPlayerViewHolder implements View.OnClickListener
        {
            RelativeLayout mCapsLayout;

            TextView mSectionTitleView;

            TextView mBlogTitleView;

            TextView mBlogAuthor;

            TextView mBlogDate;

            TextView mBlogShareCount;

            TextView mContinueReading;

            ImageView mBlogImage;

            ImageView mBlogShareImage;

            WebView mContentWebview;

            RelativeLayout mVideoOverlay;

            ImageView mPlayButton;

            ImageView mPauseButton;

            ImageView mVideoBackground;

            ProgressBar mVideoProgressbar;

            RelativeLayout mControlOverlay;

            /**
             * Built in onBind from the blog's first video URL; null when the blog has none.
             */
            private MediaSource mediaSource;

            /**
             * First video URL of the bound blog, or null; getMediaId and the attach, detach and
             * activity callbacks act on the video controls only when it is non-empty.
             */
            String blogUrl;

            /**
             * Listener currently added to the player by controlPlayer, kept so it can be removed
             * before the next one is added.
             */
            private ExoPlayer.EventListener mPlayerListener;


            SectionHViewHolder(View view) {
                super(view);

                mCapsLayout = (RelativeLayout) view.findViewById(R.id
                        .contentlayout);
                mSectionTitleView = (TextView) view.findViewById(R.id
                        .sectiontitle);
                mBlogTitleView = (TextView) view.findViewById(R.id.blogtitle);
                mBlogAuthor = (TextView) view.findViewById(R.id
                        .blog_author_name_id);
                mBlogDate = (TextView) view.findViewById(R.id.blog_date_id);
                mBlogShareCount = (TextView) view.findViewById(R.id
                        .blog_share_count_id);
                mContinueReading = (TextView) view
                        .findViewById(R.id.continue_reading_id);

                mBlogImage = (ImageView) view.findViewById(R.id.blog_image_id);
                mBlogShareImage = (ImageView) view
                        .findViewById(R.id.blog_share_image_id);
                mContentWebview = (WebView) view.findViewById(R.id
                        .content_webview);
                // Writes the fragment-wide videoView field rather than a holder field, so onPause
                // and controlPlayer use the player view of the last holder constructed.
                videoView = (ExoPlayerView)view.findViewById(R.id.video_player);
                mVideoOverlay = (RelativeLayout)view.findViewById(R.id.video_overlay);
                mPlayButton = (ImageView)view.findViewById(R.id.play_icon_id);
                mPauseButton = (ImageView)view.findViewById(R.id.pause_icon_id);
                mVideoBackground = (ImageView)view.findViewById(R.id.video_bg_id);
                mVideoProgressbar = (ProgressBar)view.findViewById(R.id.video_progress);
                mControlOverlay = (RelativeLayout)view.findViewById(R.id.control_overlay_id);

                // All four views get this listener, but onClick acts only on the play and pause
                // icons.
                videoView.setOnClickListener(this);
                mPlayButton.setOnClickListener(this);
                mPauseButton.setOnClickListener(this);
                mControlOverlay.setOnClickListener(this);
            }

            /**
             * Tells Toro which view in this row shows the video.
             */
            @NonNull
            @Override
            protected ExoPlayerView findVideoView(View itemView) {
                return itemView.findViewById(R.id.video_player);
            }

            /**
             * Hands Toro the source prepared in onBind.
             */
            @NonNull
            @Override
            protected MediaSource getMediaSource() {
                return mediaSource;
            }

            /**
             * Builds an ExoPlayer media source for the first video URL, using a data source
             * factory whose user agent is made from the name "elranor" and the item view's handler
             * for events.
             */
            @Override
            protected void onBind(RecyclerView.Adapter adapter, @Nullable Object item) {
                HomeNewData.Section mSection = ((HomeNewData.Section)item);
                HomeNewData.Blog blog = mSection.blog;

                // All three checks guard against a blog without videos; only the first URL of the
                // list is played.
                if (blog != null && blog.videoURL != null && blog.videoURL.size() > 0) {
                    blogUrl = blog.videoURL.get(0);

                    mediaSource = ExoPlayerHelper.buildMediaSource(
                            itemView.getContext(),
                            Uri.parse(blogUrl),
                            new DefaultDataSourceFactory(itemView.getContext(),
                                    Util.getUserAgent(itemView.getContext(), "elranor")),
                            itemView.getHandler(), null);
                } else {
                    // Video is hidden for blogs without a URL, and blogUrl and mediaSource are
                    // cleared when a recycled holder is rebound to such a blog.
                    blogUrl = null;
                    mediaSource = null;
                    itemView.findViewById(R.id.video_player).setVisibility(View.GONE);
                }
            }

            /**
             * When a video row leaves the window, its controls go back to the play state over the
             * background image and the whole list is unregistered from Toro; a later play tap
             * registers it again in controlPlayer.
             */
            @Override
            public void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                System.out.println("onDetachedFromWindow WIndow @@@@@@@ " + videoView);
                if (!TextUtils.isEmpty(blogUrl)) {
                    mPlayButton.setVisibility(View.VISIBLE);
                    mPauseButton.setVisibility(View.GONE);
                    mControlOverlay.setVisibility(View.VISIBLE);
                    mVideoBackground.setVisibility(View.VISIBLE);
                    Toro.unregister(mRecyclerView);
                }
            }

            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
            }

            @Override
            public void onActivityInactive() {
                System.out.println("onActivityInactive WIndow @@@@@@@");
                super.onActivityInactive();
            }

            @Override
            protected void onRecycled() {
                System.out.println("onRecycled WIndow @@@@@@@");
                super.onRecycled();
            }

            /**
             * On return to the activity a video row shows the play button and overlay again before
             * Toro's own handling runs.
             */
            @Override
            public void onActivityActive() {
                System.out.println("onActivityActive WIndow @@@@@@@");
                if (!TextUtils.isEmpty(blogUrl)) {
                    mPauseButton.setVisibility(View.GONE);
                    mPlayButton.setVisibility(View.VISIBLE);
                    mControlOverlay.setVisibility(View.VISIBLE);
                }
                super.onActivityActive();
            }

            @Override
            protected boolean onFailedToRecycle() {
                System.out.println("onFailedToRecycle WIndow @@@@@@@");
                return super.onFailedToRecycle();
            }

            @Override
            protected void onViewHolderBound() {
                System.out.println("onViewHolderBound WIndow @@@@@@@");
                super.onViewHolderBound();
            }


            @Nullable
            @Override
            public String getMediaId() {
                return !TextUtils.isEmpty(blogUrl)
                        ? blogUrl + "@" + getAdapterPosition() : null;
            }

            /**
             * Playback stays with this row's player rather than moving to another target.
             */
            @NonNull
            @Override
            public ExtToroPlayer.Target getNextTarget() {
                return ExtToroPlayer.Target.THIS_PLAYER;
            }

            /**
             * Only the play and pause icons are handled, and only once videoView has been set.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.play_icon_id:
                    case R.id.pause_icon_id:
                        if (videoView != null) {
                            controlPlayer();
                        }
                }
            }

            /**
             * Toggles playback: a playing player is paused and the play controls return; an
             * existing idle player resumes and the controls hide; with no player the list is
             * registered with Toro, the pause control is shown, and play is requested if a player
             * has appeared. The state listener is then replaced when a player exists.
             */
            private void controlPlayer() {
                if (videoView.getPlayer() != null && videoView.isPlaying()) {
                    videoView.getPlayer().setPlayWhenReady(false);
                    mPauseButton.setVisibility(View.GONE);
                    mPlayButton.setVisibility(View.VISIBLE);
                    mControlOverlay.setVisibility(View.VISIBLE);
                } else if (videoView.getPlayer() != null && !videoView.isPlaying()) {
                    videoView.getPlayer().setPlayWhenReady(true);
                    mPauseButton.setVisibility(View.VISIBLE);
                    mPlayButton.setVisibility(View.GONE);
                    mControlOverlay.setVisibility(View.GONE);
                } else {
                    // With no player yet, registering the list lets Toro take over this row; the
                    // controls switch to the playing state at once.
                    Toro.register(mRecyclerView);
                    mPauseButton.setVisibility(View.VISIBLE);
                    mPlayButton.setVisibility(View.GONE);
                    mControlOverlay.setVisibility(View.GONE);
                    if (videoView.getPlayer() != null)
                        videoView.getPlayer().setPlayWhenReady(true);
                }

                // The previous listener of this holder is removed before a new one is added, so
                // repeated taps keep a single listener on the player.
                if (videoView.getPlayer() == null) {
                    return;
                }
                if (mPlayerListener != null) {
                    videoView.getPlayer().removeListener(mPlayerListener);
                }

                mPlayerListener = new ExoPlayer.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest) {

                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    // Shows the spinner while buffering, hides it when idle, and on ready hides
                    // both the spinner and the background image so the video shows through.
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        Log.i(" videoView onPlayerStateChanged", "" + playbackState);

                        switch (playbackState) {
                            case ExoPlayer.STATE_IDLE:
                                mVideoProgressbar.setVisibility(View.GONE);
                                break;
                            case ExoPlayer.STATE_BUFFERING:
                                mVideoProgressbar.setVisibility(View.VISIBLE);
                                break;
                            case ExoPlayer.STATE_READY:
                                mVideoBackground.setVisibility(View.GONE);
                                mVideoProgressbar.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onPositionDiscontinuity() {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }
                };
                videoView.getPlayer().addListener(mPlayerListener);
            }
        }

        class SectionIViewHolder extends BaseHolder
        {
            private TextView mSectionITitleView;

            private RecyclerView mSectionIRecView;

            private SectionIAdapter mSectionIAdapter;

            SectionIViewHolder(View view)
            {
                super(view);
                mSectionITitleView = (TextView) view.findViewById(R.id
                        .sectiontitle);
                mSectionIRecView = (RecyclerView) view.findViewById(R.id
                        .recyclerview);
                mSectionIRecView.setHasFixedSize(true);
                mSectionIRecView.addItemDecoration(mDivider);
                mSectionIRecView.setNestedScrollingEnabled(false);
                mSectionIRecView.setLayoutManager(new LinearLayoutManager
                        (mAct, LinearLayoutManager.VERTICAL, false));
                mSectionIAdapter = new SectionIAdapter();
                mSectionIRecView.setAdapter(mSectionIAdapter);
            }
        }

        /**
         * Section J title, pager and arrows; the pager view is cast to WrapContentHeightViewPager
         * but stored as a plain ViewPager.
         */
        class SectionJViewHolder extends BaseHolder {
            private TextView mSectionJTitleView;
            private ViewPager mSectionJPager;
            private SectionJAdapter mSectionJAdapter;
            private ImageView mLeftArrow;
            private ImageView mRightArrow;

            SectionJViewHolder(View view) {
                super(view);
                mLeftArrow = view.findViewById(R.id
                        .leftarrow_section_10);
                mRightArrow = view.findViewById(R.id
                        .rightarrow_section_10);
                mSectionJTitleView = (TextView) view.findViewById(R.id
                        .sectiontitle);
                mSectionJPager = (WrapContentHeightViewPager) view
                        .findViewById(R.id.viewpager);
                mSectionJAdapter = new SectionJAdapter();
                mSectionJPager.setAdapter(mSectionJAdapter);
            }
        }

        /**
         * Holds only the logo image view.
         */
        class ElranorLogoiewHolder extends BaseHolder {
            private ImageView mLogo;

            ElranorLogoiewHolder(View view)
            {
                super(view);
                mLogo = view.findViewById(R.id.img);

            }
        }

        /**
         * Base for every row except section H: Toro's attach, detach and bind callbacks do
         * nothing, so these rows take no part in playback and get their data only through
         * HomeAdapter.onBindViewHolder.
         */
        class BaseHolder extends ToroAdapter.ViewHolder
        {
            BaseHolder(View itemView)
            {
                super(itemView);
            }

            @Override
            public void onAttachedToWindow() {
                // NO-OP by default
            }

            @Override
            public void onDetachedFromWindow() {
                // NO-OP by default
            }

            @Override
            public void bind(RecyclerView.Adapter adapter, @Nullable Object item) {
                // NO-OP by default
            }
        }
    }

    /**
     * Reports a deal as an ecommerce impression with its landing id, text, price and index, under
     * its section's list name and the HOME screen. The price must parse as a double; a null or
     * non-numeric price throws inside the try and the impression is skipped without any message.
     */
    private void setEcommerceImpression(HomeNewData.HomeContent
                                                homeContents, int position, String section)
    {
        try
        {
            // impression for a deal item shown in a section
            Product product = new Product();
            product.setId(homeContents.landingId);
            product.setName(homeContents.text);
            product.setPrice(Double.valueOf(homeContents.price));
            product.setPosition(position);

            String strListName = getProductListName(section);

            EcommerceAnalytics.setImpression(mAct, product, strListName,
                    AppConstants.HOME);
        } catch (Exception e)
        {
        }
    }

    /**
     * Uses the same product fields as setEcommerceImpression but reports a click action; a price
     * that fails to parse likewise drops the report.
     */
    private void setEcommerceProductClick(HomeNewData.HomeContent
                                                  homeContents, int position, String section)
    {
        try
        {
            // click action for a deal item
            Product product = new Product();
            product.setId(homeContents.landingId);
            product.setName(homeContents.text);
            product.setPrice(Double.valueOf(homeContents.price));
            product.setPosition(position);

            String strListName = getProductListName(section);

            EcommerceAnalytics.setClickAction(mAct, product, strListName,
                    AppConstants.HOME);
        } catch (Exception e)
        {
        }
    }

    /**
     * Maps sections C, D, E, F and J to their analytics list names and returns an empty string for
     * any other code; for example "D" gives "Home_Slider".
     */
    private String getProductListName(String section)
    {
        String listName = "";
        switch (section)
        {
            case "C":
                listName = "Home_Big_banner";
                break;
            case "D":
                listName = "Home_Slider";
                break;
            case "E":
                listName = "Home_Refreshing_Category";
                break;
            case "F":
                listName = "Home_4_Tiled_Space";
                break;
            case "J":
                listName = "Home_Bottom_Most_Posts";
                break;
            default:
                break;
        }
        return listName;
    }

    /**
     * Sends a Google Analytics event with the given category, action and label through the tracker
     * obtained in onAttach(Context); callers in this class pass an empty label.
     */
    private void logEvent(String category, String action, String label)
    {
        Bundle bundle = new Bundle();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

}
