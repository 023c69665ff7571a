/*
 * Drives the app's sign-in, sign-up and account screens under Robolectric against a local backend
 * that AppHost starts before each test and stops after it. Each test launches an activity, fills
 * its fields and clicks its buttons through small helpers. It then waits with AppHost.waitFor for
 * the card, dialog or finish that the app reaches asynchronously. The backend's Store is read
 * directly to pick up generated OTPs and to check what accounts hold afterwards. Everything
 * printed to System.out is copied into a shared buffer so that codes and mail links can be found
 * there. Alert dialogs are consumed once each through a shared set, so each wait returns only one
 * not taken before.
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
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.elranor.backend.Store;
import com.elranor.utils.Preference_Manager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The account jobs: LoginActivity as the app starts it, and the account screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /** What the stand-in prints (OTPs, mail links), kept as the user would read it. */
    private static final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    /**
     * The real System.out is kept so that the copying stream set up in setUp can still echo to it
     * and tearDown can put it back.
     */
    private static final java.io.PrintStream console = System.out;

    @Before
    public void setUp() {
        // The buffer is static and shared, so it is emptied first; otherwise a search such as the
        // resend count would also see lines printed by earlier tests.
        out.reset();
        // Each byte written goes both to the real console and into the buffer; autoflush is on so
        // printed lines reach the buffer without waiting.
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                out.write(b);
            }
        }, true));
        // The backend is started before the device ID is stored and before any activity is
        // launched, and tearDown stops it again, so each test runs against a backend of its own.
        AppHost.startBackend();
        // A device has an ANDROID_ID; the login requests send it as uniqueid.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f2a7c9e01b3d4aa");
    }

    @After
    public void tearDown() {
        // The backend is stopped before System.out is restored, so anything it prints while
        // shutting down is still captured.
        AppHost.stopBackend();
        System.setOut(console);
    }

    // ------------------------------------------------------------------ sign-in

    @Test
    public void knownMobileSignsInWithOtp() {
        // An empty Intent carries no extras, so LoginActivity opens on its plain sign-in entry
        // rather than in a hand-off.
        LoginActivity login = startLogin(new Intent());
        smartSignIn(login, "98765");
        // "98765" has only five digits and is refused with the mobile-number error; the same
        // screen then accepts the ten-digit number.
        assertEquals(login.getString(R.string.mobile_error_msg), awaitDialog());
        smartSignIn(login, "9876500001");
        enterOtp(login, "9876500001");
        // The stored data maps 9876500001 to user 1001, which assertLoggedIn checks through the
        // saved user_id.
        assertLoggedIn(login, "1001");
    }

    @Test
    public void knownEmailSignsInWithPasswordAndWrongPasswordIsRefused() {
        // Preferences need a user: the screen asks LoginActivity first.
        MyPreferences prefs = AppHost.launch(MyPreferences.class, new Intent()).get();
        // The preferences screen starts LoginActivity for a result, so the test takes that intent
        // and launches it itself, as the system would.
        ShadowActivity.IntentForResult asked = shadowOf(prefs).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        LoginActivity login = AppHost.launch(LoginActivity.class, asked.intent).get();
        smartSignIn(login, "rahul@example.com");
        // An email address leads to the password card rather than the OTP card; the wait polls for
        // up to 20 seconds.
        assertTrue("password card", AppHost.waitFor(() -> shown(login, R.id.email_signin_card), 20000));
        // The sign-up form uses the same password_id, so the field is looked up inside
        // otp_container rather than from the whole window.
        type(login.findViewById(R.id.otp_container), R.id.password_id, "wrong1");
        click(login, R.id.sign_in_button);
        assertEquals(login.getString(R.string.incorrect_credentials), awaitDialog());
        assertFalse(login.isFinishing());
        type(login.findViewById(R.id.otp_container), R.id.password_id, "secret2");
        click(login, R.id.sign_in_button);
        assertLoggedIn(login, "1002");
        // Robolectric does not hand the login result back on its own, so it is delivered to the
        // waiting screen by hand; update_btn then appearing shows that the preferences loaded for
        // the signed-in user.
        shadowOf(prefs).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        assertTrue("preferences load", AppHost.waitFor(() -> shown(prefs, R.id.update_btn), 20000));
    }

    @Test
    public void wrongOtpIsRefusedThenRightOneSignsIn() {
        LoginActivity login = startLogin(new Intent());
        smartSignIn(login, "9876500002");
        awaitOtp(login, "9876500002");
        type(login, R.id.otp_edit_txt, "0000x");
        click(login, R.id.verify_otp_btn);
        assertEquals("The OTP you entered is not correct", awaitDialog());
        assertFalse(login.isFinishing());
        // Resend opens once the 2-minute timer has run out; the same code is sent again.
        assertFalse(login.findViewById(R.id.resend).isEnabled());
        // Idling the main looper for two minutes runs the resend timer out without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        // The code is read before resending so that the test can look for the same code being
        // printed a second time.
        String code = AppHost.backend.store().otps.get("9876500002");
        click(login, R.id.resend);
        // With limit -1, split keeps trailing empty strings, so n printed occurrences give n + 1
        // pieces: one print gives 2 pieces, the resend makes it 3.
        assertTrue(AppHost.waitFor(() -> out.toString().split("OTP for 9876500002: " + code, -1).length == 3, 10000));
        enterOtp(login, "9876500002");
        assertLoggedIn(login, "1002");
    }

    @Test
    public void unverifiedMobileIsConfirmedByOtpAfterPassword() {
        // The account record is edited in the Store directly so that the password sign-in for user
        // 1002 stops at the mobile-confirmation step.
        user("1002").addProperty("mobverify", "0");
        LoginActivity login = startLogin(new Intent());
        smartSignIn(login, "rahul@example.com");
        assertTrue(AppHost.waitFor(() -> shown(login, R.id.email_signin_card), 20000));
        type(login.findViewById(R.id.otp_container), R.id.password_id, "secret2");
        click(login, R.id.sign_in_button);
        assertTrue("confirm mobile", AppHost.waitFor(() -> shown(login, R.id.confirm_mobile_layout), 20000));
        click(login, R.id.confirm_mobile_btn);
        enterOtp(login, "9876500002");
        assertLoggedIn(login, "1002");
    }

    @Test
    public void sharedMobileListsEmailsToChooseFrom() {
        // Giving user 1002 the mobile of user 1001 makes the OTP sign-in match two accounts, so
        // the app lists their emails to pick from.
        user("1002").addProperty("mobile", "9876500001");
        LoginActivity login = startLogin(new Intent());
        smartSignIn(login, "9876500001");
        enterOtp(login, "9876500001");
        ListView list = login.findViewById(R.id.list_view);
        assertTrue("email list", AppHost.waitFor(() -> shown(login, R.id.email_list_layout), 20000));
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 holds user 1002's address; picking it and linking leads to the verify-email
        // card, and refresh then finishes as user 1002.
        assertEquals("rahul@example.com", list.getAdapter().getItem(1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(login, R.id.link_btn);
        // Any unread dialog is put into the failure message, to show what appeared instead of the
        // card.
        assertTrue("verify email; dialog: " + newDialog(), AppHost.waitFor(() -> shown(login, R.id.verify_email_layout), 20000));
        click(login, R.id.refresh_button);
        assertLoggedIn(login, "1002");
    }

    // ------------------------------------------------------------------ sign-up

    @Test
    public void unknownMobileSignsUpAfterOtp() {
        LoginActivity login = startLogin(new Intent());
        // A mobile the backend does not know moves the screen to sign-up, with the number already
        // filled into the form.
        smartSignIn(login, "9876500099");
        assertTrue("sign-up tab", AppHost.waitFor(() -> shown(login, R.id.sign_up_button), 20000));
        assertEquals("9876500099", text(login, R.id.mobile_num_id));
        fillSignUp(login, "new@example.com");
        click(login, R.id.sign_up_button);
        enterOtp(login, "9876500099");
        // The backend assigns the new user's id, so the expected value is read from preferences
        // and then matched against the stored account.
        assertLoggedIn(login, pref("user_id"));
        JsonObject u = AppHost.backend.store().find("users", "email", "new@example.com");
        assertNotNull("account kept", u);
        assertEquals(Store.s(u, "userid"), pref("user_id"));
        assertEquals("9876500099", Store.s(u, "mobile"));
    }

    @Test
    public void signUpWithRegisteredEmailIsRefused() {
        LoginActivity login = startLogin(new Intent());
        smartSignIn(login, "9876500098");
        assertTrue(AppHost.waitFor(() -> shown(login, R.id.sign_up_button), 20000));
        // This address already belongs to user 1001, so sign-up is refused with a dialog and the
        // activity stays open.
        fillSignUp(login, "asha@example.com");
        click(login, R.id.sign_up_button);
        assertEquals(login.getString(R.string.email_exist_txt), awaitDialog());
        assertFalse(login.isFinishing());
    }

    // ------------------------------------------------------------------ already logged in, hand-off, social

    @Test
    public void loggedInUserContinuesOrSwitchesAccount() {
        // Saving user_id and user_email before launch makes LoginActivity open in its signed-in
        // state with a continue button.
        save("user_id", "1001");
        save("user_email", "asha@example.com");
        LoginActivity login = startLogin(new Intent());
        assertTrue("already logged in", shown(login, R.id.continue_btn));
        click(login, R.id.login_by_other);
        // A condition that is never true turns waitFor into a plain 500 ms idle that lets pending
        // work run.
        AppHost.waitFor(() -> false, 500);
        // Choosing another account clears user_id; pref returns "" both for a cleared and for a
        // missing key.
        assertEquals("", pref("user_id"));
        assertFalse("logged out stays on the tabs", login.isFinishing());
        assertTrue(shown(login, R.id.user_login_text));

        // user_id is restored and a second LoginActivity launched, this time to check that
        // continue finishes with RESULT_OK.
        save("user_id", "1001");
        LoginActivity again = startLogin(new Intent());
        click(again, R.id.continue_btn);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void appointmentHandOffLinksEmailOnceMailLinkIsOpened() throws Exception {
        // The extras type, mobileno and LIST describe a hand-off: a mobile number plus the emails
        // already known for it.
        Intent intent = new Intent();
        intent.putExtra("type", "signin");
        intent.putExtra("mobileno", "9876500003");
        intent.putStringArrayListExtra("LIST", new ArrayList<>(Arrays.asList("asha@example.com")));
        LoginActivity login = startLogin(intent);
        ListView list = login.findViewById(R.id.list_view);
        assertTrue("email list", AppHost.waitFor(() -> shown(login, R.id.email_list_layout), 20000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(login, R.id.link_btn);
        assertTrue("verify email; dialog: " + newDialog(), AppHost.waitFor(() -> shown(login, R.id.verify_email_layout), 20000));
        click(login, R.id.refresh_button);
        // Refreshing before the link is opened gives the not-verified dialog; awaitDialog consumes
        // it, so the next wait skips it.
        assertEquals(login.getString(R.string.email_not_varified), awaitDialog());
        // Opening the printed link marks the address verified on the backend, after which the same
        // refresh completes sign-in.
        visitMailLink();
        click(login, R.id.refresh_button);
        assertLoggedIn(login, "1001");
        // The handed-off mobile number is saved as the user's mobile.
        assertEquals("9876500003", pref("user_mobile"));
    }

    @Test
    public void appointmentHandOffSignsUpVerifiedMobile() {
        Intent intent = new Intent();
        intent.putExtra("type", "signup");
        intent.putExtra("mobileno", "9876500097");
        LoginActivity login = startLogin(intent);
        assertTrue("sign-up tab", AppHost.waitFor(() -> shown(login, R.id.sign_up_button), 20000));
        assertEquals("9876500097", text(login, R.id.mobile_num_id));
        fillSignUp(login, "appt@example.com");
        click(login, R.id.sign_up_button);
        // No OTP step follows here: the activity is expected to finish straight after sign-up with
        // the handed-off number.
        assertTrue(AppHost.waitFor(login::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(AppHost.backend.store().find("users", "email", "appt@example.com"));
    }

    @Test
    public void googlePlusSignInFailsCleanly() {
        LoginActivity login = startLogin(new Intent());
        click(login, R.id.sign_in_button_google_plus);
        // The Google button first asks for a permission; after granting it, either error message
        // is accepted as the outcome.
        answerPermission(login, true);
        String msg = awaitDialog();
        assertTrue(msg, login.getString(R.string.google_signin_error).equals(msg)
                || login.getString(R.string.play_service_error).equals(msg));
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookButtonOpensFacebookLogin() {
        LoginActivity login = startLogin(new Intent());
        click(login, R.id.facebook_custom_button);
        // The Facebook button starts FacebookActivity for a result; a cancelled result passed back
        // through onActivityResult must leave the login open.
        ShadowActivity.IntentForResult fb = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("facebook login started", fb);
        assertEquals("com.facebook.FacebookActivity", fb.intent.getComponent().getClassName());
        login.onActivityResult(fb.requestCode, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void operatorLoginOnMobileDataAsksBackendAfterPage() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Operator login is tried on mobile data, so the active network is set to a connected
        // mobile connection.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        LoginActivity login = startLogin(new Intent());
        click(login, R.id.operator_login);
        android.webkit.WebView web = login.findViewById(R.id.webview);
        // The WebView does not load pages under Robolectric, so only the URL it was asked to load
        // is checked, and its client is then called by hand.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.shop.example/gm.php?t="));
        // The header-enrichment page and its redirect finish; the app then asks for the user (request 1).
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        for (int i = 0; i < 2; i++) {
            client.onPageStarted(web, url, null);
            client.onPageFinished(web, url);
        }
        // The stand-in knows no subscriber behind this device, so the login fails cleanly.
        assertEquals(login.getString(R.string.operator_login_failed, login.getString(R.string.mobile_operator)), awaitDialog());
        assertFalse(login.isFinishing());
        // A failed operator login leaves no user_id saved, so pref gives its "" default.
        assertEquals("", pref("user_id"));
    }

    @Test
    public void timePickerReportsQuarterHours() {
        Activity a = AppHost.launch(Activity.class, new Intent()).get();
        int[] picked = new int[2];
        // Going by the assertion, the picker opens at 2:30 PM; the positive button is pressed
        // without touching the spinners, so the reported minute must be the initial 30.
        com.elranor.utils.TimePickerFragment picker = new com.elranor.utils.TimePickerFragment(a,
                (view, hour, minute) -> { picked[0] = hour; picked[1] = minute; }, 2, 30, "PM", false);
        picker.show();
        AppHost.waitFor(() -> false, 300);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> false, 300);
        assertEquals("the initial 30 minutes are kept", 30, picked[1]);
    }

    @Test
    public void timePickerReportsTheHalfOfTheDayThatTheSpinnersShow() {
        Activity a = AppHost.launch(Activity.class, new Intent()).get();
        int[] picked = new int[1];
        com.elranor.utils.TimePickerFragment picker = new com.elranor.utils.TimePickerFragment(a,
                (view, hour, minute) -> picked[0] = hour, 11, 0, "AM", false);
        picker.show();
        AppHost.waitFor(() -> false, 300);
        // The hour spinner is the platform's own NumberPicker, found by its "hour" id in the
        // android package since the app has no id of its own for it.
        NumberPicker hour = picker.findViewById(android.content.res.Resources.getSystem().getIdentifier("hour", "id", "android"));
        hour.setValue(12);
        // setValue does not call the change listener, so the 11 to 12 change is sent by hand, as a
        // user's scroll would send it.
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 11, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("12 with PM is noon", 12, picked[0]);
    }

    // ------------------------------------------------------------------ other screens

    @Test
    public void forgotPasswordSendsTemporaryPassword() {
        ForgotPasswordActivity a = AppHost.launch(ForgotPasswordActivity.class, new Intent()).get();
        // The form is waited for before typing, so the email goes into a field that is already on
        // screen.
        AppHost.waitFor(() -> shown(a, R.id.submit), 5000);
        type(a, R.id.email, "asha@example.com");
        click(a, R.id.submit);
        String msg = awaitDialog();
        assertTrue(msg, msg.startsWith("A new password"));
        // lastDialog is the dialog awaitDialog just returned; pressing its positive button is
        // expected to finish the activity.
        lastDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(a::isFinishing, 2000);
        assertTrue(a.isFinishing());
        // The backend replaces the stored password with a temporary one, checked here only by its
        // prefix.
        assertTrue(Store.s(user("1001"), "password").startsWith("tmp"));
    }

    @Test
    public void changePasswordStoresNewPassword() {
        // loginAs writes only the two preferences; the screens take the signed-in user from them.
        loginAs("1001");
        Change_Password_Activity a = AppHost.launch(Change_Password_Activity.class, new Intent()).get();
        AppHost.waitFor(() -> shown(a, R.id.change_pwd_button), 5000);
        type(a, R.id.pwd_id, "newpass1");
        type(a, R.id.confirm_pwd_id, "newpass1");
        click(a, R.id.change_pwd_button);
        assertEquals("Password changed", awaitDialog());
        assertEquals("newpass1", Store.s(user("1001"), "password"));
    }

    @Test
    public void updateProfileWithNewMobileVerifiesByOtp() {
        loginAs("1001");
        ActivityController<Update_Profile_Activity> c = AppHost.launch(Update_Profile_Activity.class, new Intent());
        Update_Profile_Activity a = c.get();
        // The form fills from the backend asynchronously, so the first name showing "Asha" signals
        // that the data arrived.
        assertTrue("form loaded", AppHost.waitFor(() -> "Asha".equals(text(a, R.id.first_name_id)), 20000));
        type(a, R.id.last_name_id, "Rao");
        type(a, R.id.mobileEditView, "9876500055");
        click(a, R.id.update_button);
        // A changed mobile brings up an information dialog; after its OK the screen starts
        // OTPVerifyActivity for a result, with request code 903 as asserted below.
        assertEquals(a.getString(R.string.phone_update_info), awaitDialog());
        lastDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> false, 300);
        ShadowActivity.IntentForResult otp = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OTPVerifyActivity.class.getName(), otp.intent.getComponent().getClassName());
        assertEquals(903, otp.requestCode);
        OTPVerifyActivity v = AppHost.launch(OTPVerifyActivity.class, otp.intent).get();
        enterOtp(v, "9876500055");
        assertTrue(AppHost.waitFor(v::isFinishing, 20000));
        // The OTP screen's result is delivered by hand; only after it does the profile update
        // reach the backend and the preferences.
        shadowOf(a).receiveResult(otp.intent, shadowOf(v).getResultCode(), null);
        assertEquals("Your profile is updated", awaitDialog());
        assertEquals("9876500055", Store.s(user("1001"), "mobile"));
        assertEquals("Rao", Store.s(user("1001"), "last"));
        assertEquals("9876500055", pref("user_mobile"));
        // The saved name joins first and last name with a space: "Asha" and "Rao" give "Asha Rao".
        assertEquals("Asha Rao", pref("user_name"));
    }

    @Test
    public void preferencesAreReadBackAfterUpdate() {
        loginAs("1001");
        // Two rounds with the same clicks: round 0 expects the condition true and round 1 false,
        // because the second screen starts from what round 0 saved and the clicks undo it.
        for (int round = 0; round < 2; round++) {
            MyPreferences a = AppHost.launch(MyPreferences.class, new Intent()).get();
            assertTrue("grid", AppHost.waitFor(() -> shown(a, R.id.update_btn), 20000));
            android.widget.GridView grid = a.findViewById(R.id.grid);
            // The clicks use positions 1 and 2, so the wait is for more than two grid children to
            // be laid out.
            AppHost.waitFor(() -> grid.getChildCount() > 2, 5000);
            // Spa & Salon (chosen) and Health & Fitness (not chosen) are toggled, then toggled back.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            click(a, R.id.update_btn);
            assertEquals("Your preferences are saved", awaitDialog());
            java.util.List<String> prefs = Store.strings(user("1001"), "prefs");
            // The list itself is the failure message, so a wrong result shows everything that was
            // saved.
            assertEquals(prefs.toString(), round == 0, prefs.contains("1|3") && !prefs.contains("1|2"));
        }
    }

    @Test
    public void feedbackIsSent() {
        loginAs("1001");
        save("user_name", "Asha Verma");
        save("user_mobile", "9876500001");
        FeedbackActivity a = AppHost.launch(FeedbackActivity.class, new Intent()).get();
        AppHost.waitFor(() -> shown(a, R.id.submit), 5000);
        type(a, R.id.feedback, "Great deals");
        ((android.widget.RatingBar) a.findViewById(R.id.rating_bar_id)).setRating(4);
        click(a, R.id.submit);
        assertEquals("Thank you for your feedback", awaitDialog());
        // A successful send clears the feedback text.
        assertEquals("", text(a, R.id.feedback));

        type(a, R.id.feedback, "   "); // refused by the server: the text stays for a retry
        click(a, R.id.submit);
        assertEquals(a.getString(R.string.something_went_wrong), awaitDialog());
        assertEquals("   ", text(a, R.id.feedback));
    }

    @Test
    public void cityPickedFromList() {
        Intent intent = new Intent();
        intent.putExtra("FROM", "splash");
        ChangeCityActivity a = AppHost.launch(ChangeCityActivity.class, intent).get();
        ListView list = a.findViewById(R.id.view_citylist);
        // The city list loads from the backend asynchronously; three cities are expected.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 20000));
        int mumbai = -1;
        // The position of Mumbai is looked up instead of fixed; if no item matches, mumbai stays
        // -1 and that position is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals("Mumbai")) mumbai = i;
        }
        // No item view is passed, so the click works from its position alone.
        list.performItemClick(null, mumbai, mumbai);
        assertTrue(a.isFinishing());
        // Picking Mumbai saves city id "2".
        assertEquals("2", pref("CITYID"));
    }

    @Test
    public void areaPickedFromList() {
        // A saved CITYID is set before launch, so the list shows areas for that city.
        save("CITYID", "2");
        ChangeLocationActivity a = AppHost.launch(ChangeLocationActivity.class, new Intent()).get();
        ListView list = a.findViewById(R.id.view_citylist);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        String label = String.valueOf(list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        // The label of the picked area is saved under LOCNAME.
        assertEquals(label, pref("LOCNAME"));
    }

    @Test
    public void cityFromCurrentLocation() {
        // The device location is placed at these coordinates; the current-location card is then
        // expected to resolve them to Bengaluru.
        AppHost.locateAt(12.97, 77.59);
        ChangeCityActivity a = AppHost.launch(ChangeCityActivity.class, new Intent()).get();
        click(a, R.id.select_city_card);
        assertTrue("located", AppHost.waitFor(a::isFinishing, 30000));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent carries "gps" in its data extra, telling the caller the city came from
        // location.
        assertEquals("gps", shadowOf(a).getResultIntent().getStringExtra("data"));
        assertEquals("Bengaluru", pref("CITY"));
    }

    @Test
    public void backFromOtpReturnsToSignIn() {
        LoginActivity login = startLogin(new Intent());
        smartSignIn(login, "9876500001");
        awaitOtp(login, "9876500001");
        // Back on the OTP card hides it and shows the sign-in entry again instead of finishing the
        // activity.
        login.onBackPressed();
        AppHost.waitFor(() -> false, 500);
        assertFalse(login.isFinishing());
        assertFalse(shown(login, R.id.mobile_signin_card));
        assertTrue(shown(login, R.id.user_login_text));
    }

    // ------------------------------------------------------------------ helpers

    private static LoginActivity startLogin(Intent extras) {
        // An explicit intent for LoginActivity; the given extras are merged in, so an empty Intent
        // leaves only the component.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtras(extras);
        LoginActivity login = AppHost.launch(LoginActivity.class, intent).get();
        // One second of idle lets the screen finish its start-up work before the test touches it.
        AppHost.waitFor(() -> false, 1000);
        return login;
    }

    private static void smartSignIn(LoginActivity login, String who) {
        // The same entry field takes both mobiles and emails in these tests.
        type(login, R.id.user_login_text, who);
        click(login, R.id.proceed_btn);
    }

    /** Waits for the OTP card, lets the app read SMS when it asks (permission 206), and waits for the code. */
    private static void awaitOtp(Activity a, String mobile) {
        // The card shows before the permission request is checked, so a request made when the card
        // opens is already there.
        assertTrue("OTP card", AppHost.waitFor(() -> shown(a, R.id.mobile_signin_card), 20000));
        // The permission is answered only if not yet granted; the grant goes to the application,
        // so a second OTP in the same test skips this step.
        if (a.checkSelfPermission(android.Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            answerPermission(a, true);
        }
        // The backend keeps each sent OTP in its otps map under the mobile number, so the key
        // appearing means a code was sent.
        assertTrue("OTP sent", AppHost.waitFor(() -> AppHost.backend.store().otps.containsKey(mobile), 20000));
    }

    private static void enterOtp(Activity a, String mobile) {
        awaitOtp(a, mobile);
        // The code typed is read from the backend's map, so it matches exactly what was sent.
        type(a, R.id.otp_edit_txt, AppHost.backend.store().otps.get(mobile));
        click(a, R.id.verify_otp_btn);
    }

    private static void fillSignUp(Activity a, String email) {
        Spinner city = a.findViewById(R.id.city_spinner);
        // The city spinner fills from the backend; waiting for its three entries makes sure the
        // form is ready before the fields are filled.
        assertTrue("cities", AppHost.waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3, 20000));
        type(a, R.id.username_id, "Neha Singh");
        type(a, R.id.email_id, email);
        type(a, R.id.password_id, "passw0rd");
        type(a, R.id.confirm_pwd, "passw0rd");
    }

    private static void assertLoggedIn(Activity a, String userId) {
        // The wait's outcome is kept rather than asserted at once, so a dialog shown instead can
        // be put into the failure message.
        boolean done = AppHost.waitFor(a::isFinishing, 20000);
        AlertDialog d = newDialog();
        assertTrue("login completes; dialog: " + (d == null ? null : shadowOf(d).getMessage()), done);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(userId, pref("user_id"));
    }

    /** Opens the link that request 53 "mailed" (printed by the stand-in), as the user would. */
    private static void visitMailLink() throws Exception {
        // The buffer holds everything printed in this test; matching the whole of it finds each
        // printed link.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("Verification link for \\S+: (\\S+)")
                .matcher(out.toString());
        String link = null;
        while (m.find()) link = m.group(1);
        assertNotNull("no link printed", link);
        // The link is opened with a real HTTP request, as a browser would, and must answer 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(link).openConnection()).getResponseCode());
    }

    private static JsonObject user(String id) {
        return AppHost.backend.store().find("users", "userid", id);
    }

    private static void loginAs(String id) {
        JsonObject u = user(id);
        save("user_id", id);
        // The email is copied from the stored account so the preferences agree with the backend.
        save("user_email", Store.s(u, "email"));
    }

    /** Answers the permission request the activity made last, as the user would. */
    static void answerPermission(Activity a, boolean grant) {
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertNotNull("no permission asked", req);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so only the deny branch
        // needs filling; granting at application level also makes later checkSelfPermission calls
        // agree.
        int[] results = new int[req.requestedPermissions.length];
        if (grant) {
            shadowOf(a.getApplication()).grantPermissions(req.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    /** Waits for an alert dialog (not a progress one) that the app shows next, and returns its message. */
    static String awaitDialog() {
        AlertDialog[] d = new AlertDialog[1];
        // The one-element array lets the lambda hand back the dialog it found.
        AppHost.waitFor(() -> (d[0] = newDialog()) != null, 20000);
        assertNotNull("no dialog", d[0]);
        // The dialog is marked as seen so that the next wait skips it even while it stays in
        // Robolectric's shown list.
        seen.add(d[0]);
        lastDialog = d[0];
        // String.valueOf turns a missing message into the text "null" instead of failing.
        return String.valueOf(shadowOf(d[0]).getMessage());
    }

    private static AlertDialog lastDialog;
    private static final java.util.Set<android.app.Dialog> seen = new java.util.HashSet<>();

    private static AlertDialog newDialog() {
        java.util.List<android.app.Dialog> all = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // The list is walked from its end, so the most recently shown unseen alert is returned;
        // ProgressDialog is a subclass of AlertDialog and is excluded explicitly.
        for (int i = all.size() - 1; i >= 0; i--) {
            android.app.Dialog d = all.get(i);
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && !seen.contains(d)) {
                return (AlertDialog) d;
            }
        }
        // null means no alert has appeared since the last one taken.
        return null;
    }

    static String pref(String key) {
        // An empty default lets tests compare a missing key with "" directly.
        return Preference_Manager.readString(AppController.getInstance(), key, "");
    }

    static void save(String key, String value) {
        Preference_Manager.saveString(AppController.getInstance(), key, value);
    }

    static String text(Activity a, int id) {
        return String.valueOf(((android.widget.TextView) a.findViewById(id)).getText());
    }

    static void type(Activity a, int id, String text) {
        // Searching from the decor view lets one helper serve both whole-activity and within-view
        // lookups.
        type(a.getWindow().getDecorView(), id, text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // The resource entry name in each message tells which view failed.
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        assertTrue("shown " + a.getResources().getResourceEntryName(id), v.isShown());
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue("clickable " + a.getResources().getResourceEntryName(id), v.performClick());
        // 300 ms of idle after each click lets the app react before the next step.
        AppHost.waitFor(() -> false, 300);
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // isShown needs the view and all its ancestors to be visible and attached to a window, so
        // a view on a hidden card counts as not shown.
        return v != null && v.isShown();
    }
}
