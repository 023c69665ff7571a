package com.elranor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elranor.data.ImageUploadService;
import com.elranor.utils.Preference_Manager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The cashback jobs, each from where the app starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CashbackTest.JpegCamera.class)
public class CashbackTest {

    /** The host's camera: each picture is a small white JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Replaces the camera's takePicture. Each call builds a 32x32 bitmap filled white,
         * compresses it to JPEG at quality 80 and passes the bytes straight to the jpeg callback
         * on the calling thread, with a null camera; the shutter and raw callbacks are not called.
         * Each capture click therefore yields one small real image.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void setUp() throws Exception {
        startHost();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Backend stand-in (http and https through the proxy), a place in Delhi NCR. */
    static void startHost() throws Exception {
        AppHost.startBackend();
        AppHost.routeHttps(); // requests 38, 40
        AppHost.locateAt(28.63, 77.21);
        AppController app = AppController.getInstance();
        Preference_Manager.saveString(app, "CITYID", "27");
        Preference_Manager.saveString(app, "CITY", "Delhi NCR");
        Preference_Manager.saveString(app, "LAT", "28.63");
        Preference_Manager.saveString(app, "LONG", "77.21");
    }

    /**
     * Saves user_id 1001, the same id that claims() and the upload intents use; tests that skip
     * this call run with no user saved.
     */
    static void login() {
        Preference_Manager.saveString(AppController.getInstance(), "user_id", "1001");
    }

    /** Opens Main_Activity's category grid and taps the entry with this text; returns the intent sent. */
    static Intent tapCategory(String text) {
        // Launches the main screen and gives it a short 100 ms awaitStarted before moving the
        // pager to index 1, where the category grid is expected.
        Main_Activity main = AppHost.launch(Main_Activity.class, new Intent(Intent.ACTION_MAIN)).get();
        AppHost.awaitStarted(100);
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // A one-element array lets the lambda hand the found grid out to the code below.
        final GridView[] grid = new GridView[1];
        AppHost.waitFor(() -> {
            grid[0] = main.findViewById(R.id.gridview_id);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0;
        }, 20000);
        for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
            // A fresh row is built for each position, and contains on the text list needs one
            // TextView whose whole text equals the name.
            View row = grid[0].getAdapter().getView(i, null, grid[0]);
            if (texts(row).contains(text)) {
                // Drains every intent started so far, so the awaitStarted below returns the one
                // this tap starts.
                while (AppHost.nextStarted() != null) { }
                grid[0].performItemClick(row, i, i);
                return AppHost.awaitStarted(2000);
            }
        }
        fail("no category " + text);
        // Never reached after fail; it is there only because the method must return a value.
        return null;
    }

    /**
     * Polls for up to 20 s until the view with this id is an AdapterView whose adapter holds at
     * least min items, then returns it cast to the caller's type. With min 1 it just waits for the
     * first load.
     */
    static <T extends AdapterView<?>> T awaitList(Activity act, int id, int min) {
        AppHost.waitFor(() -> {
            View v = act.findViewById(id);
            return v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null
                    && ((AdapterView<?>) v).getAdapter().getCount() >= min;
        }, 20000);
        return act.findViewById(id);
    }

    /** The screen's next startActivityForResult, checked for its class and request code. */
    static ShadowActivity.IntentForResult nextForResult(Activity act, Class<?> type, int code) {
        // Each getNextStartedActivityForResult call removes one entry, so requests of other
        // classes seen while polling are dropped. The loop stops at the first request for type.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent().getClassName().equals(type.getName()), 30000);
        // After a timeout, these asserts tell apart nothing started from a last request of another
        // class.
        assertNotNull("nothing started for result", next[0]);
        assertEquals(type.getName(), next[0].intent.getComponent().getClassName());
        if (code > 0) { // a fragment's request code is rewritten by its host
            assertEquals(code, next[0].requestCode);
        }
        return next[0];
    }

    /** Runs a started screen through click on id and hands its result back to the caller. */
    static Intent finishAndReturn(Activity caller, ShadowActivity.IntentForResult req, int... clicks) {
        // The screen class is read from the request's component, so the screen launched is the one
        // the caller asked for, with its extras.
        Activity screen = AppHost.launch((Class<? extends Activity>) classOf(req.intent), req.intent).get();
        for (int id : clicks) {
            screen.findViewById(id).performClick();
            // The always-false condition gives up to 200 ms to pending work between clicks, such
            // as the camera callback and the view updates after a capture.
            AppHost.waitFor(() -> false, 200);
        }
        // The clicks must have closed the screen; only then are its result code and data passed
        // back to the caller.
        assertTrue("screen stays open", screen.isFinishing());
        Intent data = shadowOf(screen).getResultIntent();
        // The caller receives the result against the same request it made, so its onActivityResult
        // sees the right request code.
        shadowOf(caller).receiveResult(req.intent, shadowOf(screen).getResultCode(), data);
        return data;
    }

    /**
     * Resolves the component class name to a Class, turning a missing class into a test failure.
     */
    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Grants camera and image storage permissions to the test application before a chain reaches
     * the camera.
     */
    static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Returns user 1001's cashbacks array from the backend store. Tests compare its size before
     * and after a submit, and read the newest claim from its end.
     */
    static JsonArray claims() {
        return AppHost.backend.store().find("users", "userid", "1001").getAsJsonArray("cashbacks");
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks the tree depth first, a parent before its children, adding the text of every TextView
     * (buttons included); a null text becomes "null" through String.valueOf.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens the deal-cashback entry of the category grid and taps the deal with this merchant. */
    static Cashback_Deal_Detail_Activity openDeal(String merchant) {
        // Enters the deals list from the Deal Cashback category and taps the row with a text equal
        // to the merchant. The detail screen is returned only once its progress view is hidden and
        // some text on it contains the merchant.
        Intent open = tapCategory("Deal Cashback");
        assertEquals(Cashback_Deal_Activity.class.getName(), open.getComponent().getClassName());
        Cashback_Deal_Activity act = AppHost.launch(Cashback_Deal_Activity.class, open).get();
        ListView deals = awaitList(act, R.id.listview_id, 1);
        for (int i = 0; i < deals.getAdapter().getCount(); i++) {
            View row = deals.getAdapter().getView(i, null, deals);
            if (texts(row).contains(merchant)) {
                deals.performItemClick(row, i, i);
                Intent detail = AppHost.awaitStarted(Cashback_Deal_Detail_Activity.class, 2000);
                Cashback_Deal_Detail_Activity screen = AppHost.launch(Cashback_Deal_Detail_Activity.class, detail).get();
                AppHost.waitFor(() -> screen.findViewById(R.id.progress_id).getVisibility() != View.VISIBLE
                        && texts(screen.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(merchant)), 20000);
                return screen;
            }
        }
        throw new AssertionError("no deal of " + merchant);
    }

    /**
     * Deal scan-bill chain from the FreshBasket detail screen: info (505), camera with one capture
     * (506), item selection (507), a stored claim, the submission message (508) and finally My
     * Deals.
     */
    @Test
    public void dealDetailScanBillChainClaimsGroceryDeal() throws Exception {
        login();
        grantCameraAndStorage();
        Cashback_Deal_Detail_Activity detail = openDeal("FreshBasket");
        AppHost.screenshot(detail, "cashback_deal_detail");
        detail.findViewById(R.id.buy_now_button).performClick();
        finishAndReturn(detail, nextForResult(detail, Cashback_Info_Activity.class, 505), R.id.ok_button);
        finishAndReturn(detail, nextForResult(detail, Camera_Preview_Activity.class, 506),
                R.id.capture_button, R.id.done_button);
        ShadowActivity.IntentForResult selection = nextForResult(detail, Cashback_Selection_Activity.class, 507);
        // The selection screen must receive as eventid the key extra that the detail screen was
        // opened with.
        assertEquals(detail.getIntent().getStringExtra("key"), selection.intent.getStringExtra("eventid"));
        Cashback_Selection_Activity select = AppHost.launch(Cashback_Selection_Activity.class, selection.intent).get();
        awaitList(select, R.id.fmcg_grid, 1);
        int before = claims().size();
        select.findViewById(R.id.cash_back_button).performClick();
        AppHost.waitFor(select::isFinishing, 20000);
        AppHost.waitFor(select::isFinishing, 20000);
        assertEquals(before + 1, claims().size());
        // The selection screen is not run through finishAndReturn, so its OK result is delivered
        // by hand to move the detail screen on.
        shadowOf(detail).receiveResult(selection.intent, Activity.RESULT_OK, null);
        finishAndReturn(detail, nextForResult(detail, Cashback_Submission_Msg_Activity.class, 508), R.id.ok_button);
        Intent mine = AppHost.awaitStarted(My_Deals_Activity.class, 5000);
    }

    /**
     * For Glow Spa, the buy button books straight away. The backend's answer shows an alert, and
     * the alert's positive button opens the deals screen at position 1.
     */
    @Test
    public void dealDetailCashbackNowBooksAndOpensClaimTab() throws Exception {
        login();
        Cashback_Deal_Detail_Activity detail = openDeal("Glow Spa & Salon");
        detail.findViewById(R.id.buy_now_button).performClick();
        AppHost.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no answer to request 38", alert);
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent claimTab = AppHost.awaitStarted(Cashback_Deal_Activity.class, 2000);
        // getIntExtra defaults to 0, so a missing position extra fails this check just as a wrong
        // one does.
        assertEquals(1, claimTab.getIntExtra("position", 0));
    }

    /**
     * From the claim tab, scan bill on the first deal runs the info screen and a camera with two
     * captures. The stored claim must then hold two images.
     */
    @Test
    public void claimTabScanBillUploadsEveryImage() throws Exception {
        login();
        grantCameraAndStorage();
        Intent open = tapCategory("Deal Cashback");
        Cashback_Deal_Activity act = AppHost.launch(Cashback_Deal_Activity.class, open).get();
        ((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(1);
        final ListView[] list = new ListView[1];
        AppHost.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.elranor.fragment.Cashback_Deal_Claim_Fragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.listview_id);
                }
            }
            // Rows must be laid out, not only present in the adapter, because getChildAt(0) is
            // used below.
            return list[0] != null && list[0].getAdapter().getCount() > 0 && list[0].getChildCount() > 0;
        }, 20000);
        AppHost.screenshot(act, "cashback_claim_tab");
        list[0].getChildAt(0).findViewById(R.id.scan_bill_button).performClick();
        // Code 0 skips the request-code check, because these requests are started from a fragment.
        finishAndReturn(act, nextForResult(act, Cashback_Info_Activity.class, 0), R.id.ok_button);
        finishAndReturn(act, nextForResult(act, Camera_Preview_Activity.class, 0),
                R.id.capture_button, R.id.capture_button, R.id.done_button);
        // before is taken as soon as the camera returns. nextForResult then waits up to 30 s for
        // the submission message, and by then the claim must be stored, hence before + 1.
        int before = claims().size();
        ShadowActivity.IntentForResult msg = nextForResult(act, Cashback_Submission_Msg_Activity.class, 0);
        JsonObject claim = claims().get(claims().size() - 1).getAsJsonObject();
        assertEquals(before + 1, claims().size());
        assertEquals(2, claim.getAsJsonArray("images").size());
        finishAndReturn(act, msg, R.id.ok_button);
        Intent mine = AppHost.awaitStarted(My_Deals_Activity.class, 5000);
    }

    /**
     * Grocery chain: cashback button, info (512), camera (513), selection (514) with the first
     * item chosen, and a claim stored on submit. The upload service is then run by hand and its
     * notification checked, and the submission message (515) leads to My Deals.
     */
    @Test
    public void groceryCashbackChainUploadsBillAndNotifies() throws Exception {
        login();
        grantCameraAndStorage();
        Intent open = tapCategory("Grocery Cashback");
        assertEquals(Cashback_Grocery_Activity.class.getName(), open.getComponent().getClassName());
        Cashback_Grocery_Activity grocery = AppHost.launch(Cashback_Grocery_Activity.class, open).get();
        GridView grid = awaitList(grocery, R.id.fmcg_grid, 1);
        AppHost.screenshot(grocery, "cashback_grocery");
        grocery.findViewById(R.id.cash_back_button).performClick();
        finishAndReturn(grocery, nextForResult(grocery, Cashback_Info_Activity.class, 512), R.id.ok_button);
        ShadowActivity.IntentForResult camera = nextForResult(grocery, Camera_Preview_Activity.class, 513);
        Intent shot = finishAndReturn(grocery, camera, R.id.capture_button, R.id.done_button);
        ShadowActivity.IntentForResult selection = nextForResult(grocery, Cashback_Selection_Activity.class, 514);
        Cashback_Selection_Activity select = AppHost.launch(Cashback_Selection_Activity.class, selection.intent).get();
        GridView items = awaitList(select, R.id.fmcg_grid, 1);
        // Clicking position 0 with a freshly built row selects the grid's first item.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        int before = claims().size();
        select.findViewById(R.id.cash_back_button).performClick();
        AppHost.waitFor(select::isFinishing, 20000);
        assertEquals(before + 1, claims().size());
        // Robolectric only records the service start. The intent is taken off the queue and run
        // through a ServiceController so the upload actually happens.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(ImageUploadService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0, 20000);
        JsonObject claim = claims().get(claims().size() - 1).getAsJsonObject();
        assertEquals(1, claim.getAsJsonArray("images").size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("cashback", n.getChannelId());
        assertEquals(grocery.getString(R.string.cashback_local_notification_text),
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Main_Activity.class.getName(), tap.getComponent().getClassName());
        // The notification's tap intent opens the main screen with Screen 6, the same extra that
        // openMyCashbackFromNotificationIntent sends to reach My Deals.
        assertEquals(6, tap.getIntExtra("Screen", 0));
        shadowOf(grocery).receiveResult(selection.intent, Activity.RESULT_OK, null);
        finishAndReturn(grocery, nextForResult(grocery, Cashback_Submission_Msg_Activity.class, 515), R.id.ok_button);
        Intent mine = AppHost.awaitStarted(My_Deals_Activity.class, 5000);
    }

    /** The list of a fragment of this screen once it shows at least min rows. */
    static ListView fragmentList(androidx.fragment.app.FragmentActivity act, Class<?> type, int min) {
        // Polls for up to 20 s over the screen's fragments for one of type with a view; if several
        // match, the last one's listview_id list is used. Both the adapter count and the laid-out
        // child count must reach min, so callers can use getChildAt.
        final ListView[] list = new ListView[1];
        AppHost.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.listview_id);
                }
            }
            return list[0] != null && list[0].getAdapter().getCount() >= min && list[0].getChildCount() >= min;
        }, 20000);
        assertNotNull(list[0]);
        return list[0];
    }

    /**
     * Searches only the laid-out children and returns the first row whose text contains the
     * substring. On failure the message lists every text in the list.
     */
    static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /**
     * Sends the main screen the Screen 6 extra that the upload notification's tap carries, waits
     * for it to start My_Deals_Activity, then launches that screen with the intent sent.
     */
    static My_Deals_Activity openMyCashbackFromNotificationIntent() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), Main_Activity.class);
        tap.putExtra("Screen", 6);
        AppHost.launch(Main_Activity.class, tap);
        Intent mine = AppHost.awaitStarted(My_Deals_Activity.class, 5000);
        return AppHost.launch(My_Deals_Activity.class, mine).get();
    }

    /**
     * The Glow Spa row of My Cashback opens the summary for claim CB-1, whose first item row reads
     * Hair colour. The earn-more view then leads to the grocery screen.
     */
    @Test
    public void myCashbackListOpensClaimSummary() throws Exception {
        login();
        My_Deals_Activity mine = openMyCashbackFromNotificationIntent();
        ListView list = fragmentList(mine, com.elranor.fragment.My_Cashback_Deals_Fragment.class, 3);
        AppHost.screenshot(mine, "my_cashback");
        View row = rowWith(list, "Glow Spa");
        // performItemClick gets the row's real position and an id of 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent open = AppHost.awaitStarted(CashbackSummary_Activity.class, 2000);
        assertEquals("CB-1", open.getStringExtra("eventid"));
        CashbackSummary_Activity summary = AppHost.launch(CashbackSummary_Activity.class, open).get();
        ListView items = awaitList(summary, R.id.listview_id, 1);
        AppHost.screenshot(summary, "cashback_summary");
        assertTrue(texts(items.getChildAt(0)).contains("Hair colour"));

        View earnMore = mine.findViewById(R.id.earn_more_cashback_id);
        // The earn-more view gets a bare ACTION_DOWN at (1, 1), built with zero times and no meta
        // state, not a performClick.
        earnMore.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent more = AppHost.awaitStarted(Cashback_Grocery_Activity.class, 5000);
    }

    /**
     * Resubmitting the rejected Spice Route claim runs the info screen and one camera capture,
     * then the submission message. The third stored claim must end with two images and status
     * pending.
     */
    @Test
    public void resubmitRejectedClaimUploadsNewBill() throws Exception {
        login();
        grantCameraAndStorage();
        My_Deals_Activity mine = openMyCashbackFromNotificationIntent();
        ListView list = fragmentList(mine, com.elranor.fragment.My_Cashback_Deals_Fragment.class, 3);
        View resubmit = rowWith(list, "Spice Route").findViewById(R.id.resubmit_button);
        assertTrue(resubmit.isShown());
        resubmit.performClick();
        finishAndReturn(mine, nextForResult(mine, Cashback_Info_Activity.class, 0), R.id.ok_button);
        finishAndReturn(mine, nextForResult(mine, Camera_Preview_Activity.class, 0),
                R.id.capture_button, R.id.done_button);
        Intent msg = AppHost.awaitStarted(Cashback_Submission_Msg_Activity.class, 20000);
        // The claim is read by its fixed index 2 in user 1001's cashbacks.
        JsonObject claim = AppHost.backend.store().find("users", "userid", "1001")
                .getAsJsonArray("cashbacks").get(2).getAsJsonObject();
        assertEquals(2, claim.getAsJsonArray("images").size());
        assertEquals("pending", claim.get("status").getAsString());
    }

    /**
     * Bank-transfer cash-out of 300 with every bank field filled. The reference dialog appears and
     * the balance drops from 350 to 50 (350 − 300). Confirming the dialog closes the screen with
     * RESULT_OK.
     */
    @Test
    public void cashoutByBankTransferShowsReference() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cashout_Activity.class);
        intent.putExtra("amount", "300");
        Cashout_Activity cashout = AppHost.launch(Cashout_Activity.class, intent).get();
        int[] fields = {R.id.name_bank_transfer_id, R.id.bank_name_bank_transfer_id, R.id.branch_name_bank_transfer_id,
                R.id.account_number_bank_transfer_id, R.id.ifsc_bank_transfer_id};
        for (int id : fields) {
            ((TextView) cashout.findViewById(id)).setText("Asha Verma");
        }
        AppHost.screenshot(cashout, "cashout");
        cashout.findViewById(R.id.save_request_button).performClick();
        // The reference is a DialogFragment found by its Reference Msg tag in the framework
        // fragment manager.
        AppHost.waitFor(() -> cashout.getFragmentManager().findFragmentByTag("Reference Msg") != null, 20000);
        android.app.DialogFragment dialog = (android.app.DialogFragment) cashout.getFragmentManager().findFragmentByTag("Reference Msg");
        assertNotNull("no reference shown", dialog);
        assertEquals("50", AppHost.backend.store().find("users", "userid", "1001").get("cashback").getAsString());
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(cashout::isFinishing, 2000);
        assertTrue(cashout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cashout).getResultCode());
    }

    /**
     * Opens How it works from the deals menu and from the grocery button. For each manual opened,
     * it steps right to the last page, saves a screenshot under the FROM extra and checks that Got
     * it closes the screen.
     */
    @Test
    public void howItWorksPagesFromDealAndGroceryScreens() throws Exception {
        login();
        Cashback_Deal_Activity deals = AppHost.launch(Cashback_Deal_Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), Cashback_Deal_Activity.class)).get();
        shadowOf(deals).clickMenuItem(R.id.how_it_works_id);
        Intent fromDeal = AppHost.awaitStarted(Cashback_Manual_Activity.class, 2000);
        Cashback_Grocery_Activity grocery = AppHost.launch(Cashback_Grocery_Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), Cashback_Grocery_Activity.class)).get();
        grocery.findViewById(R.id.how_works_id).performClick();
        Intent fromGrocery = AppHost.awaitStarted(Cashback_Manual_Activity.class, 2000);
        for (Intent open : new Intent[] {fromDeal, fromGrocery}) {
            Cashback_Manual_Activity manual = AppHost.launch(Cashback_Manual_Activity.class, open).get();
            ViewPager pager = manual.findViewById(R.id.pager);
            int pages = pager.getAdapter().getCount();
            assertTrue(pages > 1);
            // A pager of n pages needs n − 1 right-arrow clicks to go from index 0 to n − 1, for
            // example 4 pages take 3 clicks and end at index 3.
            for (int i = 1; i < pages; i++) {
                manual.findViewById(R.id.rightArrow).performClick();
                AppHost.waitFor(() -> false, 100);
            }
            assertEquals(pages - 1, pager.getCurrentItem());
            AppHost.screenshot(manual, "cashback_manual_" + open.getStringExtra("FROM"));
            manual.findViewById(R.id.got_it_button).performClick();
            assertTrue(manual.isFinishing());
        }
    }

    /**
     * Opens the deals screen directly at position 1. The first deal's appointment button shows a
     * picker, and confirming it must bring a new alert starting "Your appointment on" while the
     * first stored deal gets a non-empty appointment.
     */
    @Test
    public void claimTabBooksAnAppointment() throws Exception {
        login();
        Cashback_Deal_Activity act = AppHost.launch(Cashback_Deal_Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), Cashback_Deal_Activity.class).putExtra("position", 1)).get();
        ListView list = fragmentList(act, com.elranor.fragment.Cashback_Deal_Claim_Fragment.class, 1);
        list.getChildAt(0).findViewById(R.id.appointment_id).performClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A different latest alert means the booking answer has arrived.
        AppHost.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != picker, 20000);
        android.app.AlertDialog answer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame("no answer to request 40", picker, answer);
        assertTrue(String.valueOf(shadowOf(answer).getMessage()).startsWith("Your appointment on"));
        JsonObject deal = AppHost.backend.store().find("users", "userid", "1001").getAsJsonArray("mydeals")
                .get(0).getAsJsonObject();
        assertFalse(deal.get("appointment").getAsString().isEmpty());
    }
}
