/*
 * Drives the deal screens end to end under Robolectric. Each test starts the backend through
 * AppHost, launches activities by intent, taps views and then checks three things: what is shown,
 * which screens the app asked to start, and what the backend recorded. Starts are read through
 * started(), which drains AppHost's queue, so a call whose result is thrown away clears earlier
 * starts before the taps a test inspects. settle() follows every launch and tap so that answers
 * are applied before assertions. tearDown stops the backend and resets process-wide https settings
 * after each test.
 */
package com.elranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elranor.database.ElraNorDBHelper;
import com.elranor.fragment.BrandsFragment;
import com.elranor.fragment.HomeFragment;
import com.elranor.model.OutletLocations;
import com.elranor.utils.Preference_Manager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Deals: the home tabs of Main_Activity (feed, slider, categories, nearby, brands) and the
 * search, deal and merchant screens they open, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealsTest {

    /**
     * Application context from AppController, used to build intents, read strings and save
     * preferences; it is taken once per test instance.
     */
    private final Context APP = AppController.getInstance();

    /**
     * Captured once when the class loads, before any test can replace the default factory, so
     * tearDown can put it back.
     */
    private static final SSLSocketFactory DEFAULT_SSL = HttpsURLConnection.getDefaultSSLSocketFactory();

    @After
    public void tearDown() {
        // The backend is stopped, then the https proxy properties are cleared and the factory
        // restored, so https routing set during one test does not reach the next; the properties
        // are removed, not set back to earlier values.
        AppHost.stopBackend();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(DEFAULT_SSL);
    }

    /** The program's start in Mumbai: splash, request 1, then Main_Activity with its tabs loaded. */
    private static ActivityController<Main_Activity> openMain() {
        AppHost.startBackend();
        // The position is set before the splash launches, so the first location read sees these
        // coordinates.
        AppHost.locateAt(19.06, 72.83);
        AppHost.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // Waits up to 30 s for the splash to ask for its next screen; that intent, not a fresh
        // one, launches Main_Activity, so whatever extras the splash set reach it.
        Intent next = AppHost.awaitStarted(30000);
        assertNotNull("the splash opened no screen", next);
        ActivityController<Main_Activity> main = AppHost.launch(Main_Activity.class, next);
        settle();
        return main;
    }

    /** The https requests (38, 40, 63...) reach the stand-in too: its CONNECT tunnel and test key. */
    private static void startBackend() throws Exception {
        // Tests that call startBackend() unqualified get this version with https routed as well;
        // tests calling AppHost.startBackend() get the backend alone.
        AppHost.startBackend();
        AppHost.routeHttps();
    }

    /**
     * Starts watching requests, then waits up to 20 s for them to go quiet.
     */
    private static void settle() {
        AppHost.watchRequests();
        AppHost.awaitQuiet(20000);
    }

    /**
     * The intent is checked first, so a screen that was never started fails with its class name
     * rather than a launch error.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("no intent for " + type.getSimpleName(), intent);
        T activity = AppHost.launch(type, intent).get();
        settle();
        return activity;
    }

    /**
     * The tests below use page 1 for the category grid, 2 for nearby and 3 for brands.
     */
    private static void showTab(Main_Activity main, int tab) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab);
        settle();
    }

    /** The screens the app asked to start since the last call, by class name (or action). */
    private static Map<String, Intent> started() {
        Map<String, Intent> out = new LinkedHashMap<>();
        Intent i;
        // Loops until nextStarted returns null, so the queue is empty afterwards and the next call
        // sees only later starts.
        while ((i = AppHost.nextStarted()) != null) {
            // Keys drop the package prefix, so com.elranor.appointment.Book_Appointment_Activity
            // becomes appointment.Book_Appointment_Activity; a start with no component, such as a
            // link, is keyed by its action. Insertion order is kept, and a later intent with the
            // same key replaces an earlier one.
            out.put(i.getComponent() != null ? i.getComponent().getClassName().replace("com.elranor.", "")
                    : i.getAction(), i);
        }
        return out;
    }

    /**
     * Walks the tree depth first and clicks a parent before its children; a hidden view is skipped
     * together with its whole subtree.
     */
    private static void clickAll(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickAll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Joins the text of every visible TextView in tree order with "|". Buttons and edit boxes are
     * included because they are TextView subclasses. Assertions can then search a whole screen,
     * and the area list can be split back into rows.
     */
    private static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join("|", out);
    }

    /**
     * Pre-order walk: a view's own text comes before the texts of its children.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Extra starts are ignored; a missing screen fails with the set of keys that were found.
     */
    private static void assertOpened(Map<String, Intent> opened, String... screens) {
        for (String screen : screens) {
            assertTrue(screen + " not in " + opened.keySet(), opened.containsKey(screen));
        }
    }

    /**
     * Returns the view of the first HomeFragment attached to the support manager and fails the
     * test when none is attached.
     */
    private static View homeTab(Main_Activity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Opens the host's filter, waits up to 3 s for its list, taps row value, applies and settles.
     * The same number serves as child index, position and id, so the list must be unscrolled.
     */
    private static void pickInFilterScreen(Activity host, int value) {
        host.findViewById(R.id.filter_btn).performClick();
        AppHost.waitFor(() -> host.findViewById(R.id.filter_values) != null, 3000);
        ListView values = host.findViewById(R.id.filter_values);
        values.performItemClick(values.getChildAt(value), value, value);
        host.findViewById(R.id.apply_filter_btn).performClick();
        settle();
    }

    // ---------------------------------------------------------------- home tab

    @Test
    public void homeFeedTapsOpenScreensByLandingType() {
        Main_Activity main = openMain().get();
        RecyclerView home = main.findViewById(R.id.recycler_view_id);
        // Clears the starts made while main opened, so only starts caused by the taps below are
        // collected.
        started();
        Map<String, Intent> opened = new LinkedHashMap<>();
        for (int p = 0; p < home.getAdapter().getItemCount(); p++) {
            home.scrollToPosition(p);
            // The condition is never true, so this waits the full 200 ms and gives the list time
            // to bind the scrolled row.
            AppHost.waitFor(() -> false, 200);
            RecyclerView.ViewHolder holder = home.findViewHolderForAdapterPosition(p);
            // A row that is still not bound after the wait has no holder and is skipped.
            if (holder != null) {
                clickAll(holder.itemView);
                opened.putAll(started());
            }
        }
        assertOpened(opened, "Deal_Detail_Activity", "Merchant_Detail_Activity", "SearchResultScreen",
                "Blog_Detail_Activity", Intent.ACTION_VIEW, "FeedbackActivity", "MerchantDeal_Activity_New",
                "appointment.Book_Appointment_Activity");
        // A search started from a feed tap must carry type 1 and a non-empty key.
        Intent search = opened.get("SearchResultScreen");
        assertEquals(1, search.getIntExtra("type", 0));
        assertFalse(search.getStringExtra("key").isEmpty());
        // Book_Appointment_Activity reads the merchant id from "id" and its name from "name".
        Intent appointment = opened.get("appointment.Book_Appointment_Activity");
        assertEquals("5107", appointment.getStringExtra("id"));
        assertEquals("Zen Wellness", appointment.getStringExtra("name"));
    }

    @Test
    public void homeFeedShowsErrorThenServerThenStoredCopyWhenOffline() throws Exception {
        // With the backend unreachable and no stored copy, the first launch can only show the
        // error.
        AppHost.backendUnreachable();
        Preference_Manager.saveString(APP, "CITYID", "2");
        // As on a new install: no stored copy (the helper is a singleton that outlives a test).
        ElraNorDBHelper.getInstance(APP).deleteData("home");
        Main_Activity first = open(Main_Activity.class, new Intent(APP, Main_Activity.class));
        View feed = homeTab(first);
        // Up to 60 s is allowed for the request to fail and the retry button to appear.
        AppHost.waitFor(() -> feed.findViewById(R.id.retry_button).isShown(), 60000);
        assertEquals(APP.getString(R.string.no_connection),
                ((TextView) feed.findViewById(R.id.error_txtview)).getText().toString());

        AppHost.startBackend();
        // After the backend is back, retry loads the server's feed. Its section count, above 5, is
        // kept to compare with the offline copy.
        feed.findViewById(R.id.retry_button).performClick();
        settle();
        RecyclerView home = feed.findViewById(R.id.recycler_view_id);
        int sections = home.getAdapter().getItemCount();
        assertTrue(sections > 5);
        first.finish();

        AppHost.backendUnreachable();
        // The second launch is offline again, so its rows can only come from the copy stored
        // during the first launch. An equal count and a hidden error show that the copy was used.
        Main_Activity offline = open(Main_Activity.class, new Intent(APP, Main_Activity.class));
        RecyclerView stored = offline.findViewById(R.id.recycler_view_id);
        AppHost.waitFor(() -> stored.getAdapter().getItemCount() > 0, 60000);
        assertEquals(sections, stored.getAdapter().getItemCount());
        assertFalse(homeTab(offline).findViewById(R.id.error_txtview).isShown());
    }

    @Test
    public void sliderTapsOpenScreensByTypeAndAnErrorItemHidesIt() {
        ActivityController<Main_Activity> controller = openMain();
        Main_Activity main = controller.get();
        ViewPager slider = main.findViewById(R.id.viewpager_id);
        assertTrue(main.findViewById(R.id.slider_container).isShown());
        // Discards starts made while main opened.
        started();
        Map<String, Intent> opened = new LinkedHashMap<>();
        for (int p = 0; p < slider.getAdapter().getCount(); p++) {
            // Jumps to each slide without animation, then clicks every child the pager holds. A
            // ViewPager also keeps neighbouring pages as children, so a slide can be clicked more
            // than once; repeated keys collapse in the map.
            slider.setCurrentItem(p, false);
            AppHost.waitFor(() -> false, 200);
            for (int c = 0; c < slider.getChildCount(); c++) {
                slider.getChildAt(c).performClick();
            }
            opened.putAll(started());
        }
        assertOpened(opened, "Deal_Detail_Activity", "SearchResultScreen", "Cashback_Deal_Activity",
                "Cashback_Grocery_Activity", "WebView_Activity");
        // The deal slide and the search slide are identified by their key extras.
        assertEquals("6001", opened.get("Deal_Detail_Activity").getStringExtra("key"));
        assertEquals("restaurants", opened.get("SearchResultScreen").getStringExtra("key"));

        // No slides for the city: the backend answers one ERROR item and the host hides the slider.
        AppHost.backend.store().arr("sliders").asList().clear();
        // The first main is destroyed before the relaunch, so the new one loads the slider with
        // the emptied list.
        controller.pause().stop().destroy();
        Main_Activity again = open(Main_Activity.class, new Intent(APP, Main_Activity.class));
        assertFalse(again.findViewById(R.id.slider_container).isShown());
    }

    // ---------------------------------------------------------------- shop by and brands tabs

    @Test
    public void categoryGridOpensScreenByTypeAndBrandsOpenMerchant() {
        Main_Activity main = openMain().get();
        showTab(main, 1);
        GridView grid = main.findViewById(R.id.gridview_id);
        started();
        Map<String, Intent> opened = new LinkedHashMap<>();
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            // A null view with id equal to the position drives the grid's item listener for every
            // cell.
            grid.performItemClick(null, p, p);
            opened.putAll(started());
        }
        assertOpened(opened, "Discount_Coupon_Activity", "SearchResultScreen", "FMCG_Activity",
                "Cashback_Grocery_Activity", "Cashback_Deal_Activity", "Card_offers_Activity", "Brands_Activity");

        // Brands_Activity is launched from the intent the grid produced, so it receives the grid's
        // extras.
        Brands_Activity brands = open(Brands_Activity.class, opened.get("Brands_Activity"));
        GridView brandGrid = brands.findViewById(R.id.gridview_id);
        assertTrue(brandGrid.getAdapter().getCount() > 0);
        // Tapping the first brand must start Merchant_Detail_Activity with a non-empty MMID.
        brandGrid.performItemClick(brandGrid.getChildAt(0), 0, 0);
        Intent merchant = started().get("Merchant_Detail_Activity");
        assertNotNull("a brand opened no merchant", merchant);
        assertFalse(merchant.getStringExtra("MMID").isEmpty());

        // The brands page of main must list as many brands as Brands_Activity; the comparison runs
        // for each BrandsFragment found.
        showTab(main, 3);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof BrandsFragment) {
                GridView brandsTab = tab.getView().findViewById(R.id.gridview_id);
                assertEquals(brandGrid.getAdapter().getCount(), brandsTab.getAdapter().getCount());
            }
        }
    }

    // ---------------------------------------------------------------- nearby tab

    @Test
    public void nearbyListOpensDealsAndAppliesFilter() {
        Main_Activity main = openMain().get();
        showTab(main, 2);
        ListView list = main.findViewById(R.id.search_listview);
        // For the Mumbai position set in openMain, the nearby list has nine rows.
        assertEquals(9, list.getAdapter().getCount());
        started();
        // The row tap goes through layout1 inside the row, not through the list's item click.
        list.getChildAt(0).findViewById(R.id.layout1).performClick();
        Intent deal = started().get("Deal_Detail_Activity");
        assertNotNull("a nearby row opened no deal", deal);
        Deal_Detail_Activity detail = open(Deal_Detail_Activity.class, deal);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Flat 25% off on the total bill"));

        pickInFilterScreen(main, 1); // Health & Fitness (2)
        // Applying the filter hides the filter container and leaves the two rows of the chosen
        // category, including the expected name.
        assertFalse(main.findViewById(R.id.fragment_container).isShown());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list).contains("Iron Temple Gym"));
    }

    @Test
    public void nearbyGpsButtonAndChangeOfAreaReloadTheList() {
        ActivityController<Main_Activity> controller = openMain();
        Main_Activity main = controller.get();
        showTab(main, 2);
        ListView list = main.findViewById(R.id.search_listview);
        // The starting list shows a Mumbai area.
        assertTrue(texts(list).contains("Bandra West"));

        // Moving to Delhi coordinates and tapping the location button must switch the stored city
        // and the title, and reload the list.
        AppHost.locateAt(28.55, 77.20);
        main.findViewById(R.id.loc_image_id).performClick();
        settle();
        assertEquals("Delhi NCR", Preference_Manager.readString(APP, "CITY", ""));
        assertEquals("Delhi NCR", String.valueOf(main.getSupportActionBar().getTitle()));
        assertFalse("the list still shows Mumbai", texts(list).contains("Bandra West"));
        assertTrue(list.getAdapter().getCount() > 0);

        main.findViewById(R.id.change_location).performClick();
        // The area screen is started for a result; its intent is taken from the shadow and
        // launched by hand.
        ShadowActivity.IntentForResult change = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChangeLocationActivity.class.getName(), change.intent.getComponent().getClassName());
        ChangeLocationActivity areas = open(ChangeLocationActivity.class, change.intent);
        ListView areaList = areas.findViewById(R.id.view_citylist);
        // The area's row index comes from splitting the list's joined texts. It equals the row
        // position only while each row shows one text.
        int saket = Arrays.asList(texts(areaList).split("\\|")).indexOf("Saket");
        areaList.performItemClick(areaList.getChildAt(saket), saket, saket);
        // Tapping an area must finish that screen and store the area name under LOCNAME.
        assertTrue(areas.isFinishing());
        assertEquals("Saket", Preference_Manager.readString(APP, "LOCNAME", ""));
        // The result is handed to main by hand, and main is paused and resumed as on return from
        // the area screen before the name and the list are checked.
        shadowOf(main).receiveResult(change.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        settle();
        assertEquals("Saket", ((TextView) main.findViewById(R.id.location_name_id)).getText().toString());
        assertTrue(texts(list).contains("Saket"));
    }

    // ---------------------------------------------------------------- search

    @Test
    public void searchShowsStaticKeysAndSuggestionsThenPagesAndFilters() {
        AppHost.startBackend();
        // Preferences give the search a city and a position in Delhi before it opens.
        Preference_Manager.saveString(APP, "CITYID", "27");
        Preference_Manager.saveString(APP, "LAT", "28.63");
        Preference_Manager.saveString(APP, "LONG", "77.21");
        // The toolbar search button of the deal screen sends no extras.
        SearchResultScreen empty = open(SearchResultScreen.class, new Intent(APP, SearchResultScreen.class));
        ListView keys = empty.findViewById(R.id.static_keys_list);
        assertTrue(keys.isShown() && keys.getAdapter().getCount() > 0);
        TextView box = empty.findViewById(R.id.search_edittext);
        box.requestFocus();
        // Typing three letters into the focused box must fill the suggestion adapter once requests
        // settle.
        box.setText("spi");
        settle();
        assertTrue(((AutoCompleteTextView) box).getAdapter().getCount() > 0);

        SearchResultScreen search = open(SearchResultScreen.class, new Intent(APP, SearchResultScreen.class)
                .putExtra("key", "a").putExtra("name", "A").putExtra("type", 1));
        ListView list = search.findViewById(R.id.search_listview);
        // The counts trace paging: 10 rows first; selecting row 9 loads a second page of one row
        // for 11; selecting row 10 loads nothing more, because the last page was short.
        assertEquals(10, list.getAdapter().getCount());
        list.setSelection(9);
        settle();
        assertEquals("second, short page", 11, list.getAdapter().getCount());
        list.setSelection(10);
        settle();
        assertEquals("no page after a short one", 11, list.getAdapter().getCount());

        pickInFilterScreen(search, 0); // Food & Drinks
        assertEquals(3, list.getAdapter().getCount());
        started();
        list.getChildAt(0).findViewById(R.id.layout1).performClick();
        Intent deal = started().get("Deal_Detail_Activity");
        assertNotNull(deal);
        // A deal opened from a search row carries the search key as q.
        assertEquals("a", deal.getStringExtra("q"));
    }

    // ---------------------------------------------------------------- deal and merchant screens

    @Test
    public void freeCouponAsksLoginThenOutletThenDownloads() throws Exception {
        // Uses this class's startBackend, so https requests also reach the backend.
        startBackend();
        Preference_Manager.saveString(APP, "CITYID", "2");
        Deal_Detail_Activity deal = open(Deal_Detail_Activity.class,
                new Intent(APP, Deal_Detail_Activity.class).putExtra("key", "6001").putExtra("FROM", "home"));
        assertTrue(texts(deal.getWindow().getDecorView()).contains("Spice Route Kitchen"));
        // Without a user id, buy now must first ask for login with a start for result.
        deal.findViewById(R.id.buy_now_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(deal).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // Saving user 1001 before returning RESULT_OK makes the login count as done. The deal then
        // starts the outlet picker with request code 904.
        Preference_Manager.saveString(APP, "user_id", "1001");
        shadowOf(deal).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult pick = shadowOf(deal).getNextStartedActivityForResult();
        assertEquals(904, pick.requestCode);
        Change_Outlets_Activity outlets = open(Change_Outlets_Activity.class, pick.intent);
        ExpandableListView outletList = outlets.findViewById(R.id.outlets_listview);
        assertTrue(outletList.getExpandableListAdapter().getGroupCount() > 0);
        // Taps flat position 1 of the outlet list. The picker must finish with RESULT_OK and a
        // Location extra named result that has an outlet id.
        outletList.performItemClick(outletList.getChildAt(1), 1, 0);
        Intent chosen = shadowOf(outlets).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(outlets).getResultCode());
        assertNotNull(((OutletLocations.Location) chosen.getSerializableExtra("result")).outletId);

        // Handing that result back to the deal downloads the coupon, whose code appears in the
        // latest alert dialog.
        shadowOf(deal).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        settle();
        String answer = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(answer, answer.startsWith("Your coupon code is"));
    }

    @Test
    public void onlineDealWithoutOutletsLoads() throws Exception {
        startBackend();
        // Opened with only a key, no FROM extra.
        Deal_Detail_Activity deal = open(Deal_Detail_Activity.class,
                new Intent(APP, Deal_Detail_Activity.class).putExtra("key", "6013"));
        assertTrue(texts(deal.getWindow().getDecorView()).contains("Extra 10% off on electronics"));
    }

    @Test
    public void merchantShowsDealsSubscribesAndListsLiveDeals() {
        AppHost.startBackend();
        // A stored user id lets the follow request be sent with a user.
        Preference_Manager.saveString(APP, "user_id", "1001");
        Merchant_Detail_Activity merchant = open(Merchant_Detail_Activity.class,
                new Intent(APP, Merchant_Detail_Activity.class).putExtra("MMID", "5101").putExtra("name", "Spice Route Kitchen"));
        String shown = texts(merchant.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Spice Route Kitchen") && shown.contains("Buffet lunch for two at Rs 999"));
        // The fav menu item sends the follow request, and the toast names the merchant.
        shadowOf(merchant).clickMenuItem(R.id.menu_item_fav);
        settle();
        assertEquals("You follow Spice Route Kitchen now.", ShadowToast.getTextOfLatestToast());

        // Its card offer is a walk-in deal: the cards it needs are listed and the tap is counted (58).
        LinearLayout deals = merchant.findViewById(R.id.options_list);
        // Only the row whose text matches the card offer has its buy button tapped.
        for (int i = 0; i < deals.getChildCount(); i++) {
            if (texts(deals.getChildAt(i)).contains("15% off on dining bills above Rs 1500")) {
                deals.getChildAt(i).findViewById(R.id.buynow_btn).performClick();
            }
        }
        settle();
        assertNotNull("no card list", merchant.getFragmentManager().findFragmentByTag("Cards"));
        // The log entry must match on both what and EVENTID.
        assertTrue(AppHost.backend.store().log.stream().anyMatch(o -> "walkin".equals(o.get("what").getAsString())
                && "8001".equals(o.get("EVENTID").getAsString())));

        started();
        // View more starts Merchant_Live_Deals, which is launched from the captured intent.
        merchant.findViewById(R.id.view_more_txt).performClick();
        Merchant_Live_Deals live = open(Merchant_Live_Deals.class, started().get("Merchant_Live_Deals"));
        assertTrue(texts(live.getWindow().getDecorView()).contains("Flat 25% off on the total bill"));
    }

    @Test
    public void geofenceDealsAndWebViewCallback() throws Exception {
        AppHost.startBackend();
        // The geofence extras are ids of 1 and a label; the list title must contain the label.
        MultipleDealActivity multiple = open(MultipleDealActivity.class, new Intent(APP, MultipleDealActivity.class)
                .putExtra("plot_geofence_id", "1").putExtra("plot_notification_id", "1").putExtra("plot_label", "Bandra"));
        assertTrue(texts(multiple.getWindow().getDecorView()).contains("Deals around Bandra"));

        WebView_Activity web = AppHost.launch(WebView_Activity.class, new Intent(APP, WebView_Activity.class)
                .putExtra("key", "http://www.shopdeals.example/monsoon").putExtra("name", "Monsoon")).get();
        // The bridge registered as Android is fetched from the WebView's shadow, and its
        // webviewCallback(int, String) is called by reflection. setAccessible lets the call
        // through even when the bridge class is not public.
        Object js = shadowOf((WebView) web.findViewById(R.id.webview_id)).getJavascriptInterface("Android");
        Method callback = js.getClass().getMethod("webviewCallback", int.class, String.class);
        callback.setAccessible(true);
        WebView page = web.findViewById(R.id.webview_id);
        // Each callback is judged against the last URL the client was asked to load. After a URL
        // on another host, the callback must leave the screen open. After one under the starting
        // URL, it must finish with RESULT_OK and the data string.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/pay");
        callback.invoke(js, 1, "forged"); // a page of another site
        assertFalse(web.isFinishing());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.shopdeals.example/monsoon/done");
        callback.invoke(js, 1, "paid");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("paid", shadowOf(web).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void cashbackDealBooksAppointmentAfterDownload() throws Exception {
        startBackend();
        Preference_Manager.saveString(APP, "CITYID", "27");
        Preference_Manager.saveString(APP, "user_id", "1001");
        // User 1001 is already stored, so buy now goes straight to the outlet picker with no login
        // step.
        Deal_Detail_Activity deal = open(Deal_Detail_Activity.class, new Intent(APP, Deal_Detail_Activity.class).putExtra("key", "6004"));
        deal.findViewById(R.id.buy_now_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(deal).getNextStartedActivityForResult();
        Change_Outlets_Activity outlets = open(Change_Outlets_Activity.class, pick.intent);
        ExpandableListView outletList = outlets.findViewById(R.id.outlets_listview);
        outletList.performItemClick(outletList.getChildAt(1), 1, 0);
        shadowOf(deal).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(outlets).getResultIntent());
        settle();
        // After the cashback coupon, the deal must show a dialog fragment tagged Appointment.
        DialogFragment ask = (DialogFragment) deal.getFragmentManager().findFragmentByTag("Appointment");
        assertNotNull("no appointment offer after the cashback coupon", ask);
        // The positive choice is sent straight to the deal's onClick together with the dialog's
        // tag.
        deal.onClick(ask.getDialog(), DialogInterface.BUTTON_POSITIVE, "Appointment");
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Calendar rolls the month and year, so 31 December gives 1 January of the next year.
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The latest alert must read "Your appointment on", then the date, then "is booked".
        String booked = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(booked, booked.startsWith("Your appointment on ") && booked.endsWith(" is booked"));
    }

    @Test
    public void addToCartReportsTheNotificationThatLedHere() throws Exception {
        startBackend();
        Preference_Manager.saveString(APP, "CITYID", "27");
        Preference_Manager.saveString(APP, "user_id", "1001");
        // notifyid holds the notification that led to this deal; add to cart must report it.
        Preference_Manager.saveString(APP, "notifyid", "n-77");
        Deal_Detail_Activity deal = open(Deal_Detail_Activity.class, new Intent(APP, Deal_Detail_Activity.class).putExtra("key", "6003"));
        deal.findViewById(R.id.add_cart_button).performClick();
        settle();
        assertEquals(APP.getString(R.string.added_to_cart), ShadowToast.getTextOfLatestToast());
        // The cart count preference goes from unset to 1.
        assertEquals(1, Preference_Manager.readInt(APP, "CART_COUNTS", 0));
        // The first logged entry with what=notify is taken as the report, and its id, action and
        // event id are checked.
        JsonObject track = AppHost.backend.store().log.stream()
                .filter(o -> "notify".equals(o.get("what").getAsString())).findFirst().orElse(null);
        assertNotNull("request 74 not sent", track);
        assertEquals("n-77", track.get("id").getAsString());
        assertEquals("cart", track.get("action").getAsString());
        assertEquals("6003", track.get("eventid").getAsString());
    }

    @Test
    public void merchantSubmitsDealAndVerifiesOtp() {
        AppHost.startBackend();
        MerchantDeal_Activity_New form = open(MerchantDeal_Activity_New.class, new Intent(APP, MerchantDeal_Activity_New.class));
        ((TextView) form.findViewById(R.id.business_name)).setText("Chai Point");
        ((TextView) form.findViewById(R.id.phone)).setText("98765");
        // A five-digit phone is rejected with the ten-digit error on the phone field.
        form.findViewById(R.id.submit).performClick();
        assertEquals(APP.getString(R.string.error_ten_digit_mobile), ((TextView) form.findViewById(R.id.phone)).getError());
        ((TextView) form.findViewById(R.id.phone)).setText("9876512345");
        ((TextView) form.findViewById(R.id.location)).setText("Powai");
        ((TextView) form.findViewById(R.id.address)).setText("1 Lake Road");
        ((TextView) form.findViewById(R.id.contact_person_id)).setText("Ravi");
        ((TextView) form.findViewById(R.id.detail)).setText("Free cookie with tea");
        ((TextView) form.findViewById(R.id.website)).setText("chai.example");
        // With the phone fixed and the other fields filled, submit must send the deal and show an
        // OTP popup tagged Shop.
        form.findViewById(R.id.submit).performClick();
        settle();
        DialogFragment otp = (DialogFragment) form.getFragmentManager().findFragmentByTag("Shop");
        assertNotNull("no OTP popup", otp);
        ((TextView) otp.getDialog().findViewById(R.id.otp_edittext_id))
                .setText(AppHost.backend.store().otps.get("9876512345"));
        otp.getDialog().findViewById(R.id.submit_button_id).performClick();
        settle();
        assertNotNull("no success message", form.getFragmentManager().findFragmentByTag("Success"));
        // A Success fragment and an emptied business name show that the form was reset.
        assertEquals("", ((TextView) form.findViewById(R.id.business_name)).getText().toString());
    }

    @Test
    public void onlineMerchantGivesPromoCode() {
        AppHost.startBackend();
        Preference_Manager.saveString(APP, "user_id", "1001");
        Merchant_Detail_Activity online = open(Merchant_Detail_Activity.class,
                new Intent(APP, Merchant_Detail_Activity.class).putExtra("MMID", "5109"));
        assertTrue(texts(online.getWindow().getDecorView()).contains("ShopKart Online"));
        online.findViewById(R.id.buynow_btn).performClick();
        settle();
        DialogFragment promo = (DialogFragment) online.getFragmentManager().findFragmentByTag("Shop");
        assertNotNull("no promo code dialog", promo);
        assertTrue(texts(promo.getDialog().getWindow().getDecorView()).contains("ShopKart Online"));
    }

    @Test
    public void imageExplorerDeletesPhotosAndReturnsTheRest() {
        // Two paths are passed as the extra list, with page 0 current.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/bill1.jpg", "/sdcard/bill2.jpg"));
        Image_Explorer_Activity explorer = AppHost.launch(Image_Explorer_Activity.class,
                new Intent(APP, Image_Explorer_Activity.class).putExtra("extra", photos).putExtra("position", 0)).get();
        ViewPager pager = explorer.findViewById(R.id.pager);
        View page = pager.getChildAt(0);
        page.findViewById(R.id.delete_item).performClick();
        // A fixed 200 ms wait lets the pager update after the delete.
        AppHost.waitFor(() -> false, 200);
        assertEquals(1, pager.getAdapter().getCount());
        // Back must return the remaining single path with RESULT_OK.
        explorer.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        assertEquals(1, shadowOf(explorer).getResultIntent().getStringArrayListExtra("extra").size());
    }
}
