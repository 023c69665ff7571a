package com.elranor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.elranor.CashbackTest.*;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Rules and error paths the cashback jobs rest on: selection limits, upload retry, login, cancelled steps, retry, cash-out checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CashbackTest.JpegCamera.class)
public class CashbackRulesTest {

    @Before
    public void setUp() throws Exception {
        startHost();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /**
     * Writes a bill image into the app cache dir and returns its absolute path. With empty true
     * the file is created with zero bytes; otherwise it holds an 8x8 ARGB bitmap compressed to
     * JPEG at quality 80. Reusing a name overwrites the earlier file, because FileOutputStream
     * truncates it.
     */
    static String jpegFile(String name, boolean empty) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            if (!empty) {
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns the first adapter position whose freshly built view (getView with no convertView)
     * has a text containing the substring, so it also finds items not laid out yet. If no item
     * matches, the test fails with an AssertionError.
     */
    static int itemIndex(GridView grid, String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (texts(grid.getAdapter().getView(i, null, grid)).stream().anyMatch(t -> t.contains(text))) {
                return i;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Clicks the view with this id in grid item i (as laid out now). */
    static void clickInItem(GridView grid, int i, int id) {
        // The condition never holds, so this only gives up to 200 ms to pending work, letting the
        // grid rebind after the previous click. getChildAt takes an index among laid-out children,
        // hence the subtraction of the first visible position; an item scrolled off screen gives
        // null here.
        AppHost.waitFor(() -> false, 200);
        grid.getChildAt(i - grid.getFirstVisiblePosition()).findViewById(id).performClick();
    }

    /**
     * With nothing chosen, the button shows the zero-amount text and a click only toasts
     * choose_item. Morning Oats is then selected and raised until the full-item toast for 2 shows.
     * Choco Crunch is selected, raised and lowered back to none, so only the oats count toward the
     * 50 on the button and in the stored claim.
     */
    @Test
    public void selectionKeepsQuantitiesWithinLimitsAndClaimsTheTotal() throws Exception {
        login();
        Cashback_Selection_Activity select = selectionForOneBill();
        GridView grid = awaitList(select, R.id.fmcg_grid, 5);
        TextView button = select.findViewById(R.id.cash_back_button);
        assertEquals(select.getString(R.string.claim_cashback_zero_amt_txt), button.getText().toString());
        button.performClick(); // nothing chosen: no claim
        assertEquals(select.getString(R.string.choose_item), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Positions are looked up by name, so the test does not depend on the order in which the
        // backend returns items.
        int oats = itemIndex(grid, "Morning Oats"), choco = itemIndex(grid, "Choco Crunch");
        // The click passes the laid-out child at that position, which needs both items to be
        // visible on the grid's first screen.
        grid.performItemClick(grid.getChildAt(oats), oats, oats);
        clickInItem(grid, oats, R.id.increment_id);
        clickInItem(grid, oats, R.id.increment_id); // QTY is 2
        // The latest toast must be the full-item message formatted with 2, the same quantity the
        // stored claim must carry below.
        assertEquals(select.getString(R.string.cashback_item_full_msg, 2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        grid.performItemClick(grid.getChildAt(choco), choco, choco);
        clickInItem(grid, choco, R.id.increment_id);
        clickInItem(grid, choco, R.id.decrement_id);
        clickInItem(grid, choco, R.id.decrement_id); // back to none
        // With choco back at zero, only the oats line counts toward the total, giving the 50 on
        // the button.
        assertEquals(select.getString(R.string.claim_cashback_amt_txt, "50"), button.getText().toString());
        button.performClick();
        // Submitting closes the screen once the claim is sent, and the new claim is then the last
        // entry of user 1001's cashbacks array.
        AppHost.waitFor(select::isFinishing, 20000);
        JsonObject claim = claims().get(claims().size() - 1).getAsJsonObject();
        assertEquals(50, claim.get("amount").getAsInt());
        assertEquals(1, claim.getAsJsonArray("items").size());
        assertEquals(2, claim.getAsJsonArray("items").get(0).getAsJsonObject().get("qty").getAsInt());
    }

    /**
     * Both the grocery grid and the selection grid must reach 12 distinct items after paging.
     * Counting distinct EVENTIDs catches a page that is loaded twice or skipped.
     */
    @Test
    public void groceryAndSelectionPagingShowEveryItemOnce() throws Exception {
        login();
        Cashback_Grocery_Activity grocery = AppHost.launch(Cashback_Grocery_Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), Cashback_Grocery_Activity.class)).get();
        // Passing 10 to awaitList makes it wait for at least the first page before scrolling
        // starts.
        assertEquals(12, scrollToTheEnd(awaitList(grocery, R.id.fmcg_grid, 10)));
        Cashback_Selection_Activity select = selectionForOneBill();
        assertEquals(12, scrollToTheEnd(awaitList(select, R.id.fmcg_grid, 10)));
    }

    /**
     * Launches the selection screen as if one bill photo had been taken: the imagelist extra
     * carries a single path to a real 8x8 JPEG.
     */
    private static Cashback_Selection_Activity selectionForOneBill() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cashback_Selection_Activity.class);
        intent.putExtra("imagelist", new ArrayList<>(java.util.Collections.singletonList(jpegFile("bill.jpg", false))));
        return AppHost.launch(Cashback_Selection_Activity.class, intent).get();
    }

    /** Scrolls to the last item until no page more comes, and counts the distinct items. */
    private static int scrollToTheEnd(GridView grid) {
        // Each round records the count, selects the last item so the grid asks for the next page,
        // then waits for quiet; the loop ends on the first round with no growth. Example: 10
        // items, select 9, count becomes 12, so another round; select 11, still 12, so it stops
        // and 12 ids are read.
        int count;
        do {
            count = grid.getAdapter().getCount();
            grid.setSelection(count - 1);
            AppHost.awaitQuiet(20000);
        } while (grid.getAdapter().getCount() > count);
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (int i = 0; i < count; i++) {
            // The HashSet keeps one entry per EVENTID, so a duplicate across pages makes the
            // returned size smaller than count.
            ids.add(((com.elranor.model.FMCG_Data) grid.getAdapter().getItem(i)).EVENTID);
        }
        return ids.size();
    }

    /**
     * Uploads a zero-byte image followed by a real JPEG for claim CB-2. The empty image is sent
     * twice and then skipped, the second image is stored, and a single notification follows the
     * last image.
     */
    @Test
    public void uploadServiceRetriesARefusedImageOnceThenGoesOn() throws Exception {
        login();
        List<String> keys = new ArrayList<>();
        // The listener adds one entry for each multipart request queued on the app's Volley queue.
        // Only the number of entries is checked, so the list counts upload attempts.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED && request instanceof com.elranor.network.MultipartRequest) {
                keys.add("46");
            }
        });
        Robolectric.buildService(ImageUploadService.class, uploadIntent("CB-2", jpegFile("empty.jpg", true),
                jpegFile("bill.jpg", false))).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0, 30000);
        // Exactly one notification means none was posted for the refused image.
        assertEquals("notification after the last image", 1, shadowOf(nm).getAllNotifications().size());
        assertEquals("image_1 twice, then image_2", 3, keys.size());
        // Stored claim index 1 is CB-2 here. It holds only image_2, so the refused image left
        // nothing in the claim.
        JsonArray images = claims().get(1).getAsJsonObject().getAsJsonArray("images");
        assertEquals(1, images.size());
        assertEquals("image_2", images.get(0).getAsJsonObject().get("key").getAsString());
    }

    /**
     * A second start for CB-1 arrives while the two-image CB-2 batch is in progress. Both batches
     * must be uploaded before the service stops itself, and each batch numbers its keys from
     * image_1.
     */
    @Test
    public void uploadServiceStartedDuringABatchUploadsBothBatches() throws Exception {
        login();
        org.robolectric.android.controller.ServiceController<ImageUploadService> service = Robolectric.buildService(
                ImageUploadService.class, uploadIntent("CB-2", jpegFile("a.jpg", false), jpegFile("b.jpg", false))).create();
        service.startCommand(0, 1);
        // withIntent swaps the intent the controller delivers, and this second command uses
        // startId 2.
        service.withIntent(uploadIntent("CB-1", jpegFile("c.jpg", false))).startCommand(0, 2);
        // Waits until the service has called stopSelf, and only then checks both claims.
        AppHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 30000);
        assertEquals("[image_1, image_2]", imageKeys(claims().get(1)));
        assertEquals("[image_1]", imageKeys(claims().get(0)));
    }

    /**
     * Builds the intent the upload service reads. IMAGES holds the file paths in upload order; the
     * DATA bundle carries user 1001 (the id login() saves) and the claim id that the images are
     * stored under.
     */
    private static Intent uploadIntent(String cashbackId, String... images) {
        android.os.Bundle data = new android.os.Bundle();
        data.putString("KG", "MA");
        data.putString("userid", "1001");
        data.putString("cashbackid", cashbackId);
        return new Intent(RuntimeEnvironment.getApplication(), ImageUploadService.class)
                .putExtra("IMAGES", new ArrayList<>(java.util.Arrays.asList(images))).putExtra("DATA", data);
    }

    /**
     * Returns the claim's image keys in stored order, in List.toString form such as [image_1,
     * image_2], so they can be compared directly with a string.
     */
    private static String imageKeys(com.google.gson.JsonElement claim) {
        List<String> keys = new ArrayList<>();
        claim.getAsJsonObject().getAsJsonArray("images").forEach(i -> keys.add(i.getAsJsonObject().get("key").getAsString()));
        return keys.toString();
    }

    /**
     * No user_id is saved here. The deals screen asks for login with code 601 and closes when that
     * is cancelled. The grocery screen asks for login (902) only on its cashback button, and moves
     * on to the info screen (512) once the login returns OK.
     */
    @Test
    public void withoutLoginCashbackScreensAskForLogin() {
        Cashback_Deal_Activity deals = AppHost.launch(Cashback_Deal_Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), Cashback_Deal_Activity.class)).get();
        ShadowActivity.IntentForResult login = nextForResult(deals, LoginActivity.class, 601);
        shadowOf(deals).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue("a cancelled login closes the deals", deals.isFinishing());

        Cashback_Grocery_Activity grocery = AppHost.launch(Cashback_Grocery_Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), Cashback_Grocery_Activity.class)).get();
        grocery.findViewById(R.id.cash_back_button).performClick();
        login = nextForResult(grocery, LoginActivity.class, 902);
        // The user id is saved before the OK result is delivered, so a user is present when the
        // grocery screen handles that result.
        login();
        shadowOf(grocery).receiveResult(login.intent, Activity.RESULT_OK, null);
        nextForResult(grocery, Cashback_Info_Activity.class, 512);
    }

    /**
     * Two ways the scan chain must stop. Backing out of the info screen hands its result to the
     * grocery screen and no camera is started. Pressing done on the camera screen with no photo
     * taken leaves that screen open.
     */
    @Test
    public void cancelledInfoOrEmptyCameraStopsTheChain() throws Exception {
        login();
        grantCameraAndStorage();
        Cashback_Grocery_Activity grocery = AppHost.launch(Cashback_Grocery_Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), Cashback_Grocery_Activity.class)).get();
        grocery.findViewById(R.id.cash_back_button).performClick();
        ShadowActivity.IntentForResult info = nextForResult(grocery, Cashback_Info_Activity.class, 512);
        Cashback_Info_Activity screen = AppHost.launch(Cashback_Info_Activity.class, info.intent).get();
        screen.onBackPressed();
        // The result code and intent come from the info screen itself, so whatever onBackPressed
        // set is exactly what the grocery screen receives.
        shadowOf(grocery).receiveResult(info.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertNull("back on the info screen opens no camera", shadowOf(grocery).getNextStartedActivityForResult());

        Camera_Preview_Activity camera = AppHost.launch(Camera_Preview_Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), Camera_Preview_Activity.class)).get();
        camera.findViewById(R.id.done_button).performClick();
        assertFalse("done with no photo", camera.isFinishing());
    }

    /**
     * With the backend unreachable, the My Cashback load fails and shows something_went_wrong.
     * Once the backend is back, retry must load the three claims and hide both the error text and
     * the retry button.
     */
    @Test
    public void myCashbackRetryAfterFailedLoadHidesTheError() throws Exception {
        login();
        AppHost.backendUnreachable();
        My_Deals_Activity mine = openMyCashbackFromNotificationIntent();
        TextView error = mine.findViewById(R.id.error_msg_id);
        // Waits until the failure has written some text into the error view; the null check covers
        // a layout without that view.
        AppHost.waitFor(() -> error != null && error.getText().length() > 0, 30000);
        assertEquals(mine.getString(R.string.something_went_wrong), error.getText().toString());
        AppHost.startBackend();
        mine.findViewById(R.id.retry_button).performClick();
        // fragmentList waits until at least three rows are both in the adapter and laid out.
        fragmentList(mine, com.elranor.fragment.My_Cashback_Deals_Fragment.class, 3);
        assertFalse("error stays on a loaded list", error.isShown());
        assertFalse(mine.findViewById(R.id.retry_button).isShown());
    }

    /**
     * Cheque cash-out of 900. A missing mobile number gets a toast and a two-digit one gets an
     * error on the field. The valid request is then refused by the backend, so no reference dialog
     * appears and the balance stays at 350.
     */
    @Test
    public void cashoutChecksTheFormAndShowsNoReferenceWhenRefused() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cashout_Activity.class);
        intent.putExtra("amount", "900");
        Cashout_Activity cashout = AppHost.launch(Cashout_Activity.class, intent).get();
        cashout.findViewById(R.id.via_cheque_transfer_button).performClick();
        // Mobile is not among the cheque fields filled here, so the first save meets the
        // empty-field check.
        int[] fields = {R.id.name_via_cheque_form, R.id.full_address_via_cheque_form, R.id.city_via_cheque_form,
                R.id.state_via_cheque_form, R.id.postal_via_cheque_form};
        for (int id : fields) {
            ((TextView) cashout.findViewById(id)).setText("Delhi");
        }
        cashout.findViewById(R.id.save_request_button).performClick();
        assertEquals(cashout.getString(R.string.empty_field_error_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.widget.EditText mobile = cashout.findViewById(R.id.mobile_via_cheque_form);
        mobile.setText("12");
        cashout.findViewById(R.id.save_request_button).performClick();
        // getError returns a CharSequence, so String.valueOf turns it into text for comparison; a
        // null error would become "null" and fail.
        assertEquals(cashout.getString(R.string.mobile_error_msg), String.valueOf(mobile.getError()));
        mobile.setText("9876500001");
        AppHost.watchRequests();
        cashout.findViewById(R.id.save_request_button).performClick();
        AppHost.awaitQuiet(20000);
        assertNull("refused (above the balance): no reference", cashout.getFragmentManager().findFragmentByTag("Reference Msg"));
        // The balance is unchanged at 350, the same starting figure that the bank-transfer test
        // reduces by 300 to 50.
        assertEquals("350", AppHost.backend.store().find("users", "userid", "1001").get("cashback").getAsString());
    }
}
