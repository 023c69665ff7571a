/*
 * Drives the app's deal, cart and checkout screens under Robolectric against the backend reached
 * through AppHost, and checks what each screen shows, stores and returns. Each test starts its
 * activities itself, because Robolectric only records the intents the app asks to start. After
 * every launch or click the helpers run the main looper until the app's Volley queue has been
 * empty for two seconds. The payment SDK classes expose static `paid` flags: a test sets one
 * before paying, and tearDown clears them all. The backend keeps its carts and users in a store
 * that tests read and change directly.
 */
package com.elranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.pwain.sdk.PayWithAmazon;
import com.citrus.sdk.CitrusClient;
import com.elranor.cart.CartActivity;
import com.elranor.cart.CheckoutActivity;
import com.elranor.data.Locations;
import com.elranor.fragment.OTPVerifyFragment;
import com.elranor.model.OutletLocations;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.facebook.FacebookSdk;
import com.paytm.pgsdk.PaytmPGService;
import com.sellerix.sdk.MobikwikSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;


/**
 * The deal screen's cart and buy-now buttons, the cart's actions, checkout with login,
 * and each payment option against the payment stand-ins (unpaid, then paid when a test says so).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
public class CartTest {
    private static final String CAKE = "6010";      // Rs 599, two outlets (Colaba, Connaught Place)
    private static final String MASSAGE = "6011";   // Rs 1625

    /**
     * Order matters: routeHttps reads backend.port(), so the backend has to start first.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.routeHttps(); // the cart hosts are https
        // A device has an ANDROID_ID (a guest's cart is kept under it); Robolectric's is empty.
        Settings.Secure.putString(AppController.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        FacebookSdk.sdkInitialize(AppController.getInstance()); // as the splash screen does
        // Must come after the application exists, since it attaches a listener to AppController's
        // request queue and resets the pending count to zero.
        AppHost.watchRequests();
    }

    /**
     * The static `paid` flags outlive a test, so one left true would make a later test's unpaid
     * step succeed. Stopping the backend frees its port for the next setUp.
     */
    @After
    public void tearDown() {
        CitrusClient.paid = false;
        PaytmPGService.paid = false;
        MobikwikSDK.paid = false;
        PayWithAmazon.paid = false;
        AppHost.stopBackend();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void addToCartThenGoToCartListsTheDeal() {
        Deal_Detail_Activity deal = openDeal(CAKE);
        click(deal, deal.findViewById(R.id.add_cart_button));
        // The first click adds the deal, stores a cart count of 1 and relabels the same button.
        // The second click below therefore opens the cart instead of adding again.
        assertEquals(1, Preference_Manager.readInt(deal, "CART_COUNTS", 0));
        assertEquals("Go to Cart", ((TextView) deal.findViewById(R.id.add_cart_button)).getText().toString());

        deal.findViewById(R.id.add_cart_button).performClick();
        // Robolectric only records the started intent, so the cart is launched by hand from it.
        // The request code it was started with is checked next.
        ShadowActivity.IntentForResult go = shadowOf(deal).getNextStartedActivityForResult();
        assertEquals(CartActivity.class.getName(), go.intent.getComponent().getClassName());
        assertEquals(911, go.requestCode);
        CartActivity cart = start(CartActivity.class, go.intent);
        assertTrue(texts(cart).contains("Celebration cake 1kg at Rs 599"));
        assertTrue(texts(cart).contains("Colaba"));
        assertEquals("₹599.0", total(cart));
    }

    @Test
    public void buyNowReviewsThatDealAndOffersTheOtherItems() {
        // The massage is put in the cart first, so the buy-now review of the cake can be shown to
        // leave it out until add_btn brings the other cart items in.
        addToCart(MASSAGE);
        Deal_Detail_Activity deal = openDeal(CAKE);
        click(deal, deal.findViewById(R.id.buy_now_button));
        ShadowActivity.IntentForResult go = shadowOf(deal).getNextStartedActivityForResult();
        assertEquals(CheckoutActivity.class.getName(), go.intent.getComponent().getClassName());
        assertTrue(go.intent.getBooleanExtra("directbuy", false));
        CheckoutActivity checkout = start(CheckoutActivity.class, go.intent);
        assertFalse("buy now reviews only the deal bought", texts(checkout).contains("Full body massage 60 min"));
        assertEquals("₹599.0", total(checkout));

        click(checkout, shown(checkout, R.id.add_btn));
        assertTrue(texts(checkout).contains("Full body massage 60 min"));
        assertTrue(texts(checkout).contains("Celebration cake 1kg at Rs 599"));
    }

    @Test
    public void cartQuantityChangeRepricesAndKeepsTheSpinnerOnIt() {
        CartActivity cart = cartWith(CAKE);
        Spinner qty = (Spinner) shown(cart, R.id.qty_spinner);
        // Position 2 is quantity 3, so the row reprices to 3 × 599 = 1797, and the stored cart
        // count follows the quantity to 3.
        qty.setSelection(2);
        AppHost.awaitQuiet(20000);
        assertEquals("1797", rowTotal(cart));
        // Re-found after the update because the row may have been rebound. The spinner must still
        // sit on the chosen position rather than reset to 0.
        assertEquals(2, ((Spinner) shown(cart, R.id.qty_spinner)).getSelectedItemPosition());
        assertEquals(3, Preference_Manager.readInt(cart, "CART_COUNTS", 0));
    }

    @Test
    public void cartRemoveEmptiesTheCart() {
        CartActivity cart = cartWith(CAKE);
        click(cart, shown(cart, R.id.remove_txt_id));
        AppHost.waitFor(() -> cart.findViewById(R.id.empty_view).isShown(), 5000);
        assertTrue(cart.findViewById(R.id.empty_view).isShown());
        // The default of -1 tells an absent count apart from a stored zero, so the test only
        // passes if the cart writes 0.
        assertEquals(0, Preference_Manager.readInt(cart, "CART_COUNTS", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
    }

    @Test
    public void cartChangeOutletAsksForTheOutletAndShowsIt() {
        CartActivity cart = cartWith(CAKE);
        shown(cart, R.id.location_value_id).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(Change_Outlets_Activity.class.getName(), pick.intent.getComponent().getClassName());
        // Only outletId is filled in the returned location. The cart has to load and show that
        // outlet's name itself.
        assertEquals(Locations.MerchantType.MID, pick.intent.getSerializableExtra("type"));
        OutletLocations.Location cp = new OutletLocations.Location();
        cp.outletId = "716";
        shadowOf(cart).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", cp));
        AppHost.awaitQuiet(20000);
        assertTrue(texts(cart).contains("Connaught Place"));
    }

    @Test
    public void checkoutFromCartLogsTheGuestInPaysAndOpensMyDeals() {
        CartActivity cart = cartWith(CAKE);
        cart.findViewById(R.id.submit_btn).performClick();
        ShadowActivity.IntentForResult go = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(CheckoutActivity.class.getName(), go.intent.getComponent().getClassName());
        CheckoutActivity checkout = start(CheckoutActivity.class, go.intent);
        // Pressing submit as a guest brings up the login field. Proceed then shows the
        // OTPVerifyFragment, whose views are reached through otpView.
        click(checkout, checkout.findViewById(R.id.submit_btn));
        ((EditText) checkout.findViewById(R.id.user_login_text)).setText("asha@example.com");
        click(checkout, checkout.findViewById(R.id.proceed_btn));
        ((EditText) otpView(checkout, R.id.password_id)).setText("secret1");
        click(checkout, otpView(checkout, R.id.sign_in_button));
        // The login stores user 1001. The guest's cart, kept under the ANDROID_ID set in setUp,
        // must then show up as that user's cart.
        assertEquals("1001", Preference_Manager.readString(checkout, "user_id", ""));
        assertTrue("the guest's cart is the user's", texts(checkout).contains("Celebration cake 1kg at Rs 599"));

        click(checkout, checkout.findViewById(R.id.submit_btn));
        assertTrue(checkout.findViewById(R.id.pay_button).isShown());
        assertTrue(texts(checkout).contains("₹599.0"));

        // Set before choosing wallet 0, so that Pay goes straight to the paid path without a
        // cancel step.
        PaytmPGService.paid = true;
        checkout.findViewById(R.id.wallet_tv_id).performClick();
        pickInGrid(checkout, R.id.walletsRecycler, 0);
        pay(checkout);
        assertPaid(checkout);
        // The cart closes and opens My Deals.
        shadowOf(cart).receiveResult(go.intent, Activity.RESULT_OK, shadowOf(checkout).getResultIntent());
        assertTrue(cart.isFinishing());
        assertEquals(My_Deals_Activity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pointsAndPromoCodeLowerTheCheckoutTotal() {
        CheckoutActivity checkout = buyNowAsUser(CAKE);
        // Worked total: 599 less 120 in points less 50 for the promo code is 429. No error dialog
        // may appear after applying the code.
        click(checkout, shown(checkout, R.id.mypoints_checkbox));
        ((EditText) shown(checkout, R.id.promo_edittxt)).setText("WELCOME50");
        click(checkout, shown(checkout, R.id.apply_button));
        assertEquals(null, dialog());
        click(checkout, checkout.findViewById(R.id.submit_btn));
        assertTrue("599 - 120 points - 50", texts(checkout).contains("₹429.0"));
    }

    @Test
    public void pointsCoveringTheOrderDownloadTheVoucherFree() {
        // User 1001's backend record gets enough points to cover 599, so checkout offers a free
        // download instead of a payment page. The voucher count is taken first so exactly one new
        // entry can be checked for.
        com.google.gson.JsonObject asha = AppHost.backend.store().user("1001");
        asha.addProperty("points", 5000);
        int vouchers = com.elranor.backend.Store.userArr(asha, "mydeals").size();
        CheckoutActivity checkout = buyNowAsUser(CAKE);
        click(checkout, shown(checkout, R.id.mypoints_checkbox));
        Button submit = checkout.findViewById(R.id.submit_btn);
        assertEquals(checkout.getString(R.string.download_now), submit.getText().toString());
        click(checkout, submit);
        assertPaid(checkout);
        assertEquals(vouchers + 1, com.elranor.backend.Store.userArr(asha, "mydeals").size());
        // The deal screen takes key 914 as "bought" and opens My Deals.
        shadowOf(buyNowFrom).receiveResult(buyNowIntent, Activity.RESULT_OK, shadowOf(checkout).getResultIntent());
        assertEquals(My_Deals_Activity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void subscribedUserDownloadsTheVoucherThroughTheSubscription() {
        com.google.gson.JsonObject rahul = AppHost.backend.store().user("1002"); // subscribed in data.json
        int vouchers = com.elranor.backend.Store.userArr(rahul, "mydeals").size();
        // Only the user id is stored, unlike logIn; the subscription is what makes the checkout
        // offer the download.
        Preference_Manager.saveString(AppController.getInstance(), "user_id", "1002");
        Deal_Detail_Activity deal = openDeal(CAKE);
        click(deal, deal.findViewById(R.id.buy_now_button));
        CheckoutActivity checkout = start(CheckoutActivity.class, shadowOf(deal).getNextStartedActivityForResult().intent);
        Button submit = checkout.findViewById(R.id.submit_btn);
        assertEquals(checkout.getString(R.string.download_now), submit.getText().toString());
        click(checkout, submit);  // request 68, type SUBSCRIPTION
        assertPaid(checkout);
        assertEquals(vouchers + 1, com.elranor.backend.Store.userArr(rahul, "mydeals").size());
    }

    @Test
    public void cardPaymentUnpaidShowsTheErrorThenPaidSucceeds() {
        CheckoutActivity checkout = paymentPage(CAKE);
        checkout.findViewById(R.id.cc_tv_id).performClick();
        ((EditText) checkout.findViewById(R.id.cc_cardHolderName)).setText("Asha");
        ((EditText) checkout.findViewById(R.id.cc_cardHolderNumber)).setText("411111111111");
        ((EditText) checkout.findViewById(R.id.cc_cardExpiry)).setText("12/30");
        ((EditText) checkout.findViewById(R.id.cc_cardCvv)).setText("123");
        // The card number here has 12 digits and is rejected on the page itself. The 16-digit
        // number below gets past that check to the SDK, which cancels while unpaid.
        assertEquals(checkout.getString(R.string.card_error_msg), pay(checkout));
        ((EditText) checkout.findViewById(R.id.cc_cardHolderNumber)).setText("4111111111111111");
        assertEquals("Transaction cancelled by the user.", pay(checkout));
        CitrusClient.paid = true;
        pay(checkout);
        assertPaid(checkout);
    }

    @Test
    public void netBankingNeedsABankThenUnpaidThenPaid() {
        CheckoutActivity checkout = paymentPage(CAKE);
        checkout.findViewById(R.id.netbanking_tv_id).performClick();
        // Pressing Pay with no bank picked gives the page's own error before any SDK call.
        assertEquals(checkout.getString(R.string.netbanking_error_txt), pay(checkout));
        pickInGrid(checkout, R.id.netbankingRecycler, 1);
        assertEquals("Transaction cancelled by the user.", pay(checkout));
        CitrusClient.paid = true;
        pay(checkout);
        assertPaid(checkout);
    }

    @Test
    public void paytmUnpaidIsCancelledThenPaidSucceeds() {
        CheckoutActivity checkout = walletChosen(CAKE, 0);
        // The wallet answers inside the Pay click, so its cancel message comes straight from pay's
        // dialog.
        assertEquals(checkout.getString(R.string.user_cancelled), pay(checkout));
        PaytmPGService.paid = true;
        pay(checkout);
        assertPaid(checkout);
    }

    @Test
    public void mobikwikUnpaidShowsItsMessageThenPaidSucceeds() {
        CheckoutActivity checkout = walletChosen(CAKE, 1);
        // This wallet instead starts an activity for result, so pay returns nothing useful. The
        // answer arrives only when runStarted runs that screen and hands its result back.
        pay(checkout);
        assertEquals("Transaction cancelled by the user.", runStarted(checkout, MobikwikSDK.class, null));
        MobikwikSDK.paid = true;
        pay(checkout);
        runStarted(checkout, MobikwikSDK.class, null);
        assertPaid(checkout);
    }

    @Test
    public void amazonPayUnpaidIsCancelledThenPaidIsConfirmedByTheBackend() {
        CheckoutActivity checkout = walletChosen(CAKE, 2);
        assertEquals(checkout.getString(R.string.user_cancelled), pay(checkout));
        PayWithAmazon.paid = true;
        pay(checkout);
        assertPaid(checkout);
        assertEquals(0, AppHost.backend.store().carts.get("1001").size()); // 83 placed the order
    }

    @Test
    public void operatorBillingChecksTheNumberAndReportsThePagesAnswer() {
        CheckoutActivity checkout = paymentPage(CAKE);
        checkout.findViewById(R.id.mob_operator_txt_id).performClick();
        // Pay with an empty number fails the ten-digit check. The ten-digit number typed next
        // passes it and opens the operator page.
        assertEquals(checkout.getString(R.string.error_ten_digit_mobile), pay(checkout));
        ((EditText) checkout.findViewById(R.id.mobilenum)).setText("9876500001");
        pay(checkout);
        // The page's script answers 0 with a message, which the checkout shows as an error. The
        // answer 1 below leads to the success screen.
        assertEquals("Balance too low", runStarted(checkout, WebView_Activity.class, new Object[] {0, "Balance too low"}));
        pay(checkout);
        runStarted(checkout, WebView_Activity.class, new Object[] {1, "ok"});
        assertPaid(checkout);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void badPromoCodeKeepsTheTotalAndSaysWhy() {
        CheckoutActivity checkout = buyNowAsUser(CAKE);
        ((EditText) shown(checkout, R.id.promo_edittxt)).setText("NOSUCHCODE");
        click(checkout, shown(checkout, R.id.apply_button));
        // A rejected code must leave the review total at the full 599.
        assertEquals("This promo code is not valid", dialog());
        click(checkout, checkout.findViewById(R.id.submit_btn));
        assertTrue(texts(checkout).contains("₹599.0"));
    }

    @Test
    public void rejectedQuantityShowsTheMessageAndRestoresTheRow() {
        CartActivity cart = cartWith(CAKE);
        ((Spinner) shown(cart, R.id.qty_spinner)).setSelection(11);
        AppHost.awaitQuiet(20000);
        assertEquals("Quantity must be between 1 and 10", dialog());
        assertEquals(0, ((Spinner) shown(cart, R.id.qty_spinner)).getSelectedItemPosition());
        assertEquals("599", rowTotal(cart));
    }

    @Test
    public void rejectedQuantityOnTheSecondRowRestoresThatRow() {
        addToCart(MASSAGE);
        CartActivity cart = cartWith(CAKE);
        List<View> spinners = new ArrayList<>();
        // find walks the view tree depth first, so spinners come out in row order and index 1 is
        // the second row. They are collected again after the update because the rows may have been
        // rebuilt.
        find(cart.getWindow().getDecorView(), R.id.qty_spinner, spinners);
        ((Spinner) spinners.get(1)).setSelection(11);
        AppHost.awaitQuiet(20000);
        assertEquals("Quantity must be between 1 and 10", dialog());
        spinners.clear();
        find(cart.getWindow().getDecorView(), R.id.qty_spinner, spinners);
        assertEquals(0, ((Spinner) spinners.get(1)).getSelectedItemPosition());
    }

    @Test
    public void quantityBeyondTheSpinnerChoicesIsKept() {
        addToCart(CAKE);
        // Only one cart exists after a single add. Its first line is given quantity 30 straight in
        // the store, beyond any spinner choice.
        com.google.gson.JsonObject line = AppHost.backend.store().carts.values().iterator().next().get(0).getAsJsonObject();
        line.addProperty("quantity", 30);
        CartActivity cart = start(CartActivity.class, new Intent(AppController.getInstance(), CartActivity.class));
        AppHost.awaitQuiet(20000);
        assertEquals("30", ((EditText) shown(cart, R.id.quantity_id_txt)).getText().toString());
        // The backend value is checked too, so the cart must show 30 without writing a clamped
        // quantity back.
        assertEquals(30, line.get("quantity").getAsInt());
    }

    @Test
    public void unreachableBackendShowsNoConnectionInTheCart() throws Exception {
        // backendUnreachable only moves the http proxy. Copying its port to https makes the cart's
        // https requests fail as well.
        AppHost.backendUnreachable();
        System.setProperty("https.proxyPort", System.getProperty("http.proxyPort"));
        CartActivity cart = start(CartActivity.class, new Intent(AppController.getInstance(), CartActivity.class));
        assertEquals(cart.getString(R.string.no_connection),
                ((TextView) cart.findViewById(R.id.info_txt)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static Deal_Detail_Activity openDeal(String id) {
        Intent intent = new Intent(AppController.getInstance(), Deal_Detail_Activity.class);
        intent.putExtra("key", id);   // as Merchant_Live_Deals opens a deal
        intent.putExtra("name", "Deal");
        // FROM and ScreenName are both set to MERCHANT.
        intent.putExtra("FROM", AppConstants.MERCHANT);
        intent.putExtra("ScreenName", AppConstants.MERCHANT);
        return start(Deal_Detail_Activity.class, intent);
    }

    private static void addToCart(String id) {
        Deal_Detail_Activity deal = openDeal(id);
        click(deal, deal.findViewById(R.id.add_cart_button));
    }

    private static CartActivity cartWith(String id) {
        addToCart(id);
        return start(CartActivity.class, new Intent(AppController.getInstance(), CartActivity.class));
    }

    private static void logIn() { // what the login step stores for user 1001
        Preference_Manager.saveString(AppController.getInstance(), "user_id", "1001");
        Preference_Manager.saveString(AppController.getInstance(), "user_email", "asha@example.com");
        Preference_Manager.saveString(AppController.getInstance(), "user_mobile", "9876500001");
    }

    /**
     * Set by buyNowAsUser and read by the points test to hand the checkout's result back to the
     * deal screen. JUnit makes a new test instance for each test, so these fields never carry over
     * between tests.
     */
    private Deal_Detail_Activity buyNowFrom;
    private Intent buyNowIntent;

    private CheckoutActivity buyNowAsUser(String id) {
        logIn();
        buyNowFrom = openDeal(id);
        click(buyNowFrom, buyNowFrom.findViewById(R.id.buy_now_button));
        buyNowIntent = shadowOf(buyNowFrom).getNextStartedActivityForResult().intent;
        return start(CheckoutActivity.class, buyNowIntent);
    }

    private CheckoutActivity paymentPage(String id) {
        CheckoutActivity checkout = buyNowAsUser(id);
        click(checkout, checkout.findViewById(R.id.submit_btn));
        // Confirms the review step passed, so payment tests fail here and not at a missing
        // pay_button.
        assertTrue("payment page", checkout.findViewById(R.id.pay_button).isShown());
        return checkout;
    }

    /** Wallets: 0 Paytm, 1 MobiKwik (from request 70), 2 Amazon Pay (always added). */
    private CheckoutActivity walletChosen(String id, int wallet) {
        // Wallet positions depend on the backend's wallet list, so index 1 is only present when
        // that request returns MobiKwik.
        CheckoutActivity checkout = paymentPage(id);
        checkout.findViewById(R.id.wallet_tv_id).performClick();
        pickInGrid(checkout, R.id.walletsRecycler, wallet);
        return checkout;
    }

    private static void pickInGrid(Activity activity, int recyclerId, int position) {
        RecyclerView grid = activity.findViewById(recyclerId);
        // The grid binds its rows lazily, so the loop runs until the holder at that position
        // exists, for at most 3 s.
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, 3000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The condition never holds, so this just runs the looper for about 300 ms of real time to
        // let the selection take effect.
        AppHost.waitFor(() -> false, 300);
    }

    /** Presses Pay and returns the error dialog's text, or null. */
    private static String pay(CheckoutActivity checkout) {
        click(checkout, checkout.findViewById(R.id.pay_button));
        return dialog();
    }

    /**
     * Runs the activity that the payment page started (a stand-in SDK screen, or the operator
     * page, whose script answers jsAnswer through its "Android" interface), hands its result back
     * and returns the error dialog's text, or null.
     */
    private static String runStarted(CheckoutActivity checkout, Class<? extends Activity> type, Object[] jsAnswer) {
        // The intent the payment page recorded has to name the expected screen before that screen
        // is run.
        ShadowActivity.IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        Activity screen = AppHost.launch(type, started.intent).get();
        if (jsAnswer != null) {
            // The operator page's JavaScript bridge is fetched from the WebView shadow and called
            // by reflection with jsAnswer as its (int, String) arguments. setAccessible covers a
            // bridge class that is not public.
            Object js = shadowOf((android.webkit.WebView) screen.findViewById(R.id.webview_id)).getJavascriptInterface("Android");
            try {
                java.lang.reflect.Method m = js.getClass().getMethod("webviewCallback", int.class, String.class);
                m.setAccessible(true);
                m.invoke(js, jsAnswer);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The screen must have finished itself. Its result code and intent are then given to the
        // checkout through receiveResult, as the framework would do.
        assertTrue(screen.isFinishing());
        shadowOf(checkout).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.awaitQuiet(20000);
        return dialog();
    }

    private static void assertPaid(CheckoutActivity checkout) {
        assertTrue("success screen", checkout.findViewById(R.id.success_layout).isShown());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        // The result intent carries 914 under "key", which the deal screen reads as a purchase.
        assertEquals(914, shadowOf(checkout).getResultIntent().getIntExtra("key", -1));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume. awaitQuiet then waits up to
        // 20 s for its requests, and its boolean is ignored, so a timeout shows up in the later
        // assertions.
        T activity = AppHost.launch(type, intent).get();
        AppHost.awaitQuiet(20000);
        return activity;
    }

    private static void click(Activity activity, View view) {
        // A missing view fails here, naming the activity, instead of as a bare
        // NullPointerException.
        assertNotNull("view missing on " + activity.getClass().getSimpleName(), view);
        view.performClick();
        AppHost.awaitQuiet(20000);
    }

    /** The shown error dialog's text (and closes it), or null. */
    private static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so a loading spinner could be the latest dialog. It
        // and a dismissed dialog both count as no error.
        if (d == null || !d.isShowing() || d instanceof android.app.ProgressDialog) {
            return null;
        }
        String text = String.valueOf(shadowOf(d).getMessage());
        // The dialog is closed after reading it. Otherwise it would still be the latest one
        // showing, and the next call would return the same text again.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !d.isShowing(), 2000);
        return text;
    }

    private static String rowTotal(Activity activity) {
        return ((TextView) shown(activity, R.id.total_price_value_id)).getText().toString();
    }

    /**
     * The cart's first total (the shown child of its text switcher). Under Robolectric a
     * TextSwitcher's second setText writes into the shown child and then switches to the other
     * one, so later totals are read from the rows or the payment page instead.
     */
    private static String total(Activity activity) {
        android.widget.TextSwitcher s = activity.findViewById(R.id.total_price);
        return String.valueOf(((TextView) s.getCurrentView()).getText());
    }

    private static View otpView(CheckoutActivity activity, int id) {
        // Returns null when no OTP fragment is attached, which click then reports as a missing
        // view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OTPVerifyFragment) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** The first shown view with this id (rows of the cart list share ids). */
    private static View shown(Activity activity, int id) {
        List<View> out = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, out);
        // Pre-order traversal makes the first match the topmost, leftmost shown view, for example
        // the first cart row.
        return out.isEmpty() ? null : out.get(0);
    }

    private static void find(View view, int id, List<View> out) {
        // Children of a hidden parent still get visited, but isShown is false for them too, so
        // they are never added.
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only visible TextViews are gathered, including buttons and edit fields, so texts()
        // reflects what is on screen.
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
