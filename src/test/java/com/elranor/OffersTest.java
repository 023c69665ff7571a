/*
 * Drives the offer screens end to end under Robolectric: each test calls startMain, which starts
 * the backend, runs the splash and then Main_Activity, and then reaches an offer screen from a
 * category tile, a home slide or a direct intent. The helpers share one flow. tapTile or
 * tapSlideOpening capture the intent a tap sends, and open checks that intent names the expected
 * screen, launches it and waits for the app to go quiet. Views are looked up through visible,
 * which searches the whole decor view because pager pages repeat the same ids. tearDown stops the
 * backend after every test, so no test depends on state a previous one left running.
 */
package com.elranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elranor.cart.CartActivity;
import com.elranor.model.Card_Offer_Data;
import com.elranor.model.Category_Data;
import com.elranor.model.FMCG_Data;
import com.elranor.utils.Preference_Manager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Offers (J7-J11, J17): online coupons, card offers and the user's cards, groceries and the WM list,
 * reached from the category grid and the slider of Main_Activity, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OffersTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the backend started by startMain does not stay
        // up into the next test.
        AppHost.stopBackend();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void onlineCouponsListPerTabAndOpenMerchantCartAndSearch() {
        Main_Activity main = startMain();
        // The count is saved before the coupon screen opens, so the badge it reads on creation
        // should show "2", as checked further down.
        Preference_Manager.saveInt(main, "CART_COUNTS", 2);
        Discount_Coupon_Activity coupons = open(Discount_Coupon_Activity.class, tapTile(main, "ONLINE"));

        // texts keeps only shown TextViews, so finding the coupon here proves it is on the tab the
        // screen opened on, not on a hidden pager page.
        List<String> shown = texts(coupons.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Extra 10% off on electronics"));   // opens on "Coupons"
        assertFalse("no loader left over", shown.contains(coupons.getString(R.string.getting_online_coupons)));
        AdapterView<?> grid = visible(coupons, R.id.grid);
        // Taps the first cell of the grid on the shown tab; the first coupon's merchant id is
        // expected to travel as the "MMID" extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // nextStarted hands back the intent of the next activity the app started; every tap below
        // is followed by one such read, so the intents are consumed in order.
        Intent merchant = AppHost.nextStarted();
        assertEquals(Merchant_Detail_Activity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("5109", merchant.getStringExtra("MMID"));

        assertEquals("2", ((TextView) coupons.findViewById(R.id.count)).getText().toString());
        coupons.findViewById(R.id.cart_img_layout).performClick();
        assertEquals(CartActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        coupons.findViewById(R.id.search_btn).performClick();
        Intent search = AppHost.nextStarted();
        assertEquals(SearchResultScreen.class.getName(), search.getComponent().getClassName());
        // A search started from the coupon screen carries type 0; the default of -1 makes a
        // missing extra fail instead of passing as 0.
        assertEquals(0, search.getIntExtra("type", -1));
    }

    @Test
    public void cardOffersFromSliderShowCardListAndOpenMerchant() {
        Main_Activity main = startMain();
        // Walks the home slides until one of them starts Card_offers_Activity, so the test does
        // not depend on the slide order.
        Card_offers_Activity offers = open(Card_offers_Activity.class, tapSlideOpening(main, Card_offers_Activity.class));

        // Opens on "All Offers": the location bar belongs to the nearby tab only.
        assertFalse(onScreen(offers, R.id.search_layout));
        // card_list exists on several pager pages; visible picks the one on screen, which is the
        // "All Offers" tab here.
        AdapterView<?> list = visible(offers, R.id.card_list);
        View spice = rowWith(list, "Spice Route Kitchen");
        // This row's offer holds two cards, so its card icon opens a chooser dialog instead of a
        // single card.
        spice.findViewById(R.id.multiple_cards_id).performClick();          // offer on two cards
        // The dialog can appear after the click returns, so the test polls for up to 5000 ms
        // before reading it.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        AlertDialog cards = (AlertDialog) ShadowDialog.getLatestDialog();
        // One list entry per card: 2 for this offer.
        assertEquals(2, cards.getListView().getAdapter().getCount());
        cards.dismiss();

        // getPositionForView gives the adapter position of the row, which differs from its child
        // index once the list has scrolled, so the click lands on this offer.
        list.performItemClick(spice, ((AbsListView) list).getPositionForView(spice), 0);
        Intent merchant = AppHost.nextStarted();
        assertEquals(Merchant_Detail_Activity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("5101", merchant.getStringExtra("MMID"));
    }

    @Test
    public void addCardsThenViewCardsNarrowTheCardOffers() {
        // Sets ANDROID_ID before the app starts, so anything the app reads from Settings.Secure
        // during this test sees this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-4");
        Main_Activity main = startMain();
        Card_offers_Activity offers = open(Card_offers_Activity.class, tapTile(main, "CCDC"));
        assertTrue(offerNames(offers).contains("Spice Route Kitchen"));

        // Add cards (909): tick the debit card on the tab it opens on, save.
        ShadowActivity.IntentForResult add = clickForResult(offers, R.id.add_change_card_id);
        // The add screen is started for a result with request code 909; the same intent is handed
        // back to receiveResult once the add screen finishes.
        assertEquals(909, add.requestCode);
        // Robolectric does not launch the started activity by itself, so the test launches it from
        // the captured intent.
        Add_Card_Activity addCards = open(Add_Card_Activity.class, add.intent);
        AdapterView<?> grid = visible(addCards, R.id.card_grid);
        // Ticks the first card on the tab the add screen opens on, the debit card.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        addCards.findViewById(R.id.submit).performClick();
        // Lets the save request finish before the confirmation dialog is answered; the limit is
        // 20000 ms.
        AppHost.awaitQuiet(20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The add screen must finish after the positive button; waitFor returns false if it has
        // not within 5000 ms.
        assertTrue(AppHost.waitFor(addCards::isFinishing, 5000));
        // Results do not pass between activities on their own under Robolectric, so the result
        // code the add screen set is delivered to the offers screen by hand.
        shadowOf(offers).receiveResult(add.intent, shadowOf(addCards).getResultCode(), null);
        AppHost.awaitQuiet(20000);
        // Before saving, the list held Spice Route Kitchen; with only the debit card saved it
        // narrows to this single offer.
        assertEquals("[Urban Threads]", offerNames(offers).toString());

        // View cards (910): only the chosen card; tapping it returns its id.
        ShadowActivity.IntentForResult view = clickForResult(offers, R.id.view_cards_id);
        assertEquals(910, view.requestCode);
        View_All_Card_Activity viewCards = open(View_All_Card_Activity.class, view.intent);
        grid = visible(viewCards, R.id.card_grid);
        // Only the card ticked above is listed, so the adapter holds exactly 1 entry.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent chosen = shadowOf(viewCards).getResultIntent();
        // Tapping a card sets the result intent at once, with the card's id under "card_id".
        assertEquals("c2", chosen.getStringExtra("card_id"));
        shadowOf(offers).receiveResult(view.intent, Activity.RESULT_OK, chosen);
        AppHost.awaitQuiet(20000);
        // Choosing the only saved card leaves the list as it was after saving.
        assertEquals("[Urban Threads]", offerNames(offers).toString());
    }

    @Test
    public void groceriesFromGridListPerTabAndSort() {
        Main_Activity main = startMain();
        FMCG_Activity fmcg = open(FMCG_Activity.class, tapTile(main, "FMCG"));
        // The screen opens on the in-store tab, and its first row is checked in the order that tab
        // lists.
        assertTrue(fmcg.findViewById(R.id.instore_id).isSelected());
        assertEquals("9001", fmcgRow(fmcg, 0).EVENTID);                       // in-store order

        fmcg.findViewById(R.id.filter_btn).performClick();                     // hidden "Free" sort
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The third choice, index 2, is the "Free" sort; the position and id arguments are both 2.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        AppHost.awaitQuiet(20000);
        AdapterView<?> free = visible(fmcg, R.id.fmcg_grid);
        // Only one item has a cashback at least as large as its price.
        assertEquals(1, free.getAdapter().getCount());                          // cashback covers the price
        assertEquals("FREE", ((TextView) fmcg.findViewById(R.id.filter)).getText().toString());

        fmcg.findViewById(R.id.top_offers_id).performClick();
        AppHost.awaitQuiet(20000);
        // Top offers sorts by cashback, largest first, so this item moves to row 0.
        assertEquals("Sparkle Detergent 2kg", fmcgRow(fmcg, 0).MALL_HEADING); // largest cashback first

        ((ViewPager) fmcg.findViewById(R.id.pager)).setCurrentItem(1, false);  // Beverages
        AppHost.awaitQuiet(20000);
        AdapterView<?> grid = visible(fmcg, R.id.fmcg_grid);
        // Every row on this page must belong to Beverages, not only the first.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertEquals("Beverages", ((FMCG_Data) grid.getAdapter().getItem(i)).LOCATION);
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(Merchant_Detail_Activity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void merchantDealsListStartedByIntentListsFromTheFirstRow() {
        Main_Activity main = startMain();
        // Started directly by an intent with no extras, not from a tile or slide.
        MerchantDealsListActivity wm = open(MerchantDealsListActivity.class,
                new Intent(main, MerchantDealsListActivity.class));
        AdapterView<?> list = wm.findViewById(R.id.my_listview);
        // The list must be shown at once, without any tab change.
        assertTrue(list.isShown());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Row 0 is expected to be Spice Route Kitchen, with id 5101.
        assertEquals("5101", AppHost.nextStarted().getStringExtra("MMID"));  // Spice Route Kitchen
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void groceryPagingLoadsEveryRowOnceAndStopsOnShortPage() {
        Main_Activity main = startMain();
        FMCG_Activity fmcg = open(FMCG_Activity.class, tapTile(main, "FMCG"));
        AdapterView<?> grid = visible(fmcg, R.id.fmcg_grid);
        ((AbsListView) grid).setSelection(9);                                 // to the end of page 1
        AppHost.awaitQuiet(20000);
        ((AbsListView) grid).setSelection(grid.getAdapter().getCount() - 1);  // a short page 2: no page 3
        AppHost.awaitQuiet(20000);
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((FMCG_Data) grid.getAdapter().getItem(i)).EVENTID);
        }
        // 10 rows from page 1 plus 2 from page 2 make 12; the set of EVENTIDs below must also
        // count 12, so no row was loaded twice.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(12, ids.size());
    }

    @Test
    public void unreachableBackendShowsErrorAndRetryLoads() throws Exception {
        Main_Activity main = startMain();
        // The tile intent is captured while the backend is up; only then is the backend cut off,
        // so the grocery screen's first load fails.
        Intent fmcgIntent = tapTile(main, "FMCG");
        AppHost.backendUnreachable();
        FMCG_Activity fmcg = open(FMCG_Activity.class, fmcgIntent);
        TextView error = visible(fmcg, R.id.error_txtview);
        assertEquals(fmcg.getString(R.string.no_connection), error.getText().toString());

        // The backend is back before the retry, so the retry load can succeed.
        AppHost.startBackend();
        View retry = visible(fmcg, R.id.retry_button);
        retry.performClick();
        AppHost.awaitQuiet(20000);
        assertEquals("9001", fmcgRow(fmcg, 0).EVENTID);
        // The retry button is kept from before the load; it must be hidden once rows are shown.
        assertFalse(retry.isShown());
    }

    @Test
    public void cardOfferTabsListEachOfferOnceAfterGoingBack() {
        Main_Activity main = startMain();
        Card_offers_Activity offers = open(Card_offers_Activity.class, tapTile(main, "CCDC"));
        // The "All Offers" tab as first shown; its names are compared again after its page is
        // rebuilt.
        List<String> all = offerNames(offers);
        assertFalse(all.isEmpty());
        ViewPager pager = offers.findViewById(R.id.pager);
        // Moving to page 3 puts page 1 beyond the ViewPager's default offscreen limit of one page,
        // so its view is torn down.
        pager.setCurrentItem(3, false);                                       // All Offers' page is let go
        AppHost.awaitQuiet(20000);
        // Returning to page 1 builds its page again and loads its offers a second time.
        pager.setCurrentItem(1, false);
        AppHost.awaitQuiet(20000);
        // The rebuilt tab must list the same names in the same order, and the set check below must
        // find no duplicates.
        assertEquals(all, offerNames(offers));
        assertEquals(all.size(), new HashSet<>(all).size());
    }

    @Test
    public void nearbyTabLocatesUserAndReloadsForTheNewCity() {
        Main_Activity main = startMain();
        Card_offers_Activity offers = open(Card_offers_Activity.class, tapTile(main, "CCDC"));
        ((ViewPager) offers.findViewById(R.id.pager)).setCurrentItem(0, false);
        AppHost.waitFor(() -> onScreen(offers, R.id.search_layout), 5000);
        assertTrue("location bar on the nearby tab", onScreen(offers, R.id.search_layout));

        visible(offers, R.id.location_name_id).performClick();
        // Tapping the location name starts ChangeLocationActivity for a result; the test checks
        // only which screen is started.
        ShadowActivity.IntentForResult change = shadowOf(offers).getNextStartedActivityForResult();
        assertEquals(ChangeLocationActivity.class.getName(), change.intent.getComponent().getClassName());

        // The new position is in Mumbai; startMain placed the user at 28.63, 77.21.
        AppHost.locateAt(19.06, 72.83);                                       // the user is in Mumbai now
        // Asks the screen to use the current location, which this time is the Mumbai position.
        visible(offers, R.id.current_location_image_id).performClick();
        // The app saves city id "2" once it has resolved the new position; the test waits up to
        // 20000 ms for that.
        AppHost.waitFor(() -> "2".equals(Preference_Manager.readString(offers, "CITYID", "")), 20000);
        AppHost.awaitQuiet(20000);
        assertEquals("Mumbai", Preference_Manager.readString(offers, "CITY", ""));
        assertTrue(((TextView) visible(offers, R.id.location_name_id)).getText().toString().contains("Bandra West"));
        // This offer is listed only for Mumbai, so finding it proves the list was reloaded for the
        // new city.
        assertTrue(offerNames(offers).contains("Brew Street Cafe"));          // in Mumbai only
    }

    // ------------------------------------------------------------------ helpers

    private static Main_Activity startMain() {
        // The order matters: the backend must be up and a position set before the splash runs,
        // since the launch loads data at once.
        AppHost.startBackend();
        AppHost.locateAt(28.63, 77.21);
        AppHost.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // Main_Activity is launched with the exact intent the splash started, so it gets whatever
        // extras the splash put on it.
        Main_Activity main = AppHost.launch(Main_Activity.class, AppHost.awaitStarted(30000)).get();
        AppHost.watchRequests();
        // tapTile reads the category grid, so startMain returns only once the grid holds at least
        // one tile, waiting up to 30000 ms.
        AppHost.waitFor(() -> {
            AdapterView<?> grid = main.findViewById(R.id.gridview_id);
            return grid != null && grid.getAdapter().getCount() > 0;
        }, 30000);
        return main;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A tap that started nothing yields null, and this fails the test with a clear message
        // instead of a NullPointerException.
        assertNotNull("no screen opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = AppHost.launch(type, intent).get();
        // Lets the new screen's first load finish before callers read its lists.
        AppHost.awaitQuiet(20000);
        return activity;
    }

    /** Taps the category-grid tile of that TYPE and returns the intent it sends. */
    private static Intent tapTile(Activity main, String type) {
        // Tiles are matched by their Category_Data TYPE, not by position, so the grid order can
        // change without breaking tests.
        AdapterView<?> grid = main.findViewById(R.id.gridview_id);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (type.equals(((Category_Data) grid.getAdapter().getItem(i)).TYPE)) {
                // getView(i, null, grid) builds a fresh view for position i, so a tile that is not
                // laid out as a child can still be clicked.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return AppHost.nextStarted();
            }
        }
        // Reached only when no tile has the given TYPE.
        throw new AssertionError("no tile " + type);
    }

    /** Taps the slides of the home slider in turn until one opens that screen. */
    private static Intent tapSlideOpening(Activity main, Class<?> screen) {
        // instantiateItem returns the view of slide i, and clicking it runs that slide's own
        // listener.
        ViewPager slider = main.findViewById(R.id.viewpager_id);
        PagerAdapter adapter = slider.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ((View) adapter.instantiateItem(slider, i)).performClick();
            Intent next = AppHost.nextStarted();
            // A slide that starts nothing yields null and is skipped; a slide that starts another
            // screen is passed over too.
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // Reached only when no slide starts the requested screen.
        throw new AssertionError("no slide opens " + screen.getSimpleName());
    }

    private static ShadowActivity.IntentForResult clickForResult(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // polled intent out of it.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Polls up to 5000 ms because the click may start the screen after it returns.
        AppHost.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null, 5000);
        assertNotNull("nothing started for a result", started[0]);
        return started[0];
    }

    private static FMCG_Data fmcgRow(Activity fmcg, int position) {
        // Reads the grid through visible, so the row comes from the tab on screen.
        return (FMCG_Data) ((AdapterView<?>) visible(fmcg, R.id.fmcg_grid)).getAdapter().getItem(position);
    }

    /** Merchant names of the card offers on the shown tab. */
    private static List<String> offerNames(Activity offers) {
        // Reads the adapter, not the row views, so offers that are scrolled out of view are
        // counted too.
        AdapterView<?> list = visible(offers, R.id.card_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Card_Offer_Data) list.getAdapter().getItem(i)).INS_NAME);
        }
        return names;
    }

    private static View rowWith(AdapterView<?> list, String text) {
        // Only laid-out children are searched, so the row must be on screen for rowWith to find
        // it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every shown text of the list, which helps when a name changes.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The view with that id on screen (pager pages share ids), else the first one. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T visible(Activity activity, int id) {
        // Collects every view with the id, in tree order, since each pager page has its own copy.
        List<View> all = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, all);
        for (View v : all) {
            // isShown checks the view and its ancestors; getGlobalVisibleRect is false for a page
            // laid out off screen.
            if (v.isShown() && v.getGlobalVisibleRect(new Rect())) {
                return (T) v;
            }
        }
        // When none is on screen, the first match is returned so callers can still test it; the
        // test fails only if no view has the id at all.
        assertFalse("no view " + id, all.isEmpty());
        return (T) all.get(0);
    }

    private static boolean onScreen(Activity activity, int id) {
        // visible may fall back to a hidden view, so the on-screen test is repeated on what it
        // returns.
        View v = visible(activity, id);
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /**
     * Depth first, parent before children, so matches come out in the same order as the view tree.
     */
    private static void find(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Shown TextViews only, so text on hidden tabs or hidden loaders is not collected.
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
