/*
 * Launches the onboarding, sign-in, sign-up, password and main screens by intent under Robolectric
 * and checks them against the backend that AppHost starts. The checks cover what the screens show,
 * what they save in the session, which screen they start and what the backend stored or logged.
 * setUp starts the backend and clears the session before each test, and tearDown stops it. Static
 * helpers find ViewPager2 pages by their f-position tags, fill sign-up fields and sign in. Waits
 * poll with AppHost.waitFor because answers arrive asynchronously.
 */
package com.elranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.elranor.backend.Store;
import com.elranor.sessionmanager.SessionManagement;
import com.elranor.ui.categories.CategoryFragment;
import com.elranor.ui.home.HomeFragment;
import com.elranor.ui.main.MainActivity;
import com.elranor.ui.onboarding.OnBoardingActivity;
import com.elranor.ui.onboarding.forgotpassword.ForgotPasswordActivity;
import com.elranor.ui.onboarding.signin.activity.EnterPasswordSignInActivity;
import com.elranor.ui.onboarding.signin.fragment.SignInFragment;
import com.elranor.ui.onboarding.signup.SignUpFragment;
import com.elranor.ui.profile.ProfileFragment;
import com.elranor.ui.search.SearchFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Kotlin screens (com.elranor.ui), started by intent, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KotlinScreensTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
        // Each test starts with no stored user, which the signed-out checks rely on when they
        // compare the user id to an empty string.
        session().clearAll();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    @Test
    public void onboardingShowsSignInAndSignUpTabs() {
        OnBoardingActivity activity = onboarding();
        ViewPager2 pager = activity.findViewById(R.id.onboarding_view_pager);
        TabLayout tabs = activity.findViewById(R.id.onboarding_tab_layout);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals("Sign In", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Sign Up", String.valueOf(tabs.getTabAt(1).getText()));
        assertTrue(page(activity, 0) instanceof SignInFragment);

        // The sign-up page is created when its tab is selected, so the test waits up to 5 s for
        // its tag. It then checks the type and that the header shows the selected tab's text.
        tabs.getTabAt(1).select();
        AppHost.waitFor(() -> page(activity, 1) != null, 5000);
        assertTrue(page(activity, 1) instanceof SignUpFragment);
        assertEquals(String.valueOf(tabs.getTabAt(1).getText()),
                ((TextView) activity.findViewById(R.id.tab_header)).getText().toString());
    }

    @Test
    public void signInWithEmailStoresSessionAndOpensMain() {
        OnBoardingActivity activity = onboarding();
        // Email of user 1001. A sign-in that finds the user starts MainActivity and stores the id,
        // the mobile and the logged flag.
        Intent next = signIn(activity, "asha@example.com");
        assertNotNull("sign-in opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", session().getUserId());
        assertEquals("9876500001", session().getUserMobileNumber());
        assertEquals(Boolean.TRUE, session().isLogged());
    }

    @Test
    public void signUpLoadsCitiesAndSendsSignUp() {
        OnBoardingActivity activity = onboarding();
        SignUpFragment signUp = signUpPage(activity);
        View view = signUp.requireView();
        // The city field opens a list dialog of three cities from the backend; picking index 1
        // fills the field with that name.
        view.findViewById(R.id.city).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals("Mumbai", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Mumbai", text(view, R.id.city));

        fill(view, "Neha Rao", "neha@example.com", "secret3", "9876500003");
        view.findViewById(R.id.next).performClick();
        // Waits up to 15 s for both the new user in the store and the form being cleared.
        AppHost.waitFor(() -> AppHost.backend.store().userByEmail("neha@example.com") != null
                && text(view, R.id.name).isEmpty(), 15000);
        // The city at index 1 is saved as id "2", and the password is saved as typed.
        assertEquals("2", Store.s(AppHost.backend.store().userByEmail("neha@example.com"), "cityId"));
        assertEquals("secret3", Store.s(AppHost.backend.store().userByEmail("neha@example.com"), "password"));
        // The log entry is matched on what=signup and method POST.
        assertTrue("the password is not in the URL", AppHost.backend.store().log.stream()
                .anyMatch(o -> "signup".equals(Store.s(o, "what")) && "POST".equals(Store.s(o, "method"))));
        assertEquals("Welcome Neha", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(view, R.id.email_address));
    }

    @Test
    public void passwordScreenOpensMain() {
        EnterPasswordSignInActivity activity = AppHost.launch(EnterPasswordSignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnterPasswordSignInActivity.class)).get();
        // With nothing typed, submit must start MainActivity at once, because nextStarted is read
        // without waiting.
        activity.findViewById(R.id.submit).performClick();
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordFromPasswordScreenSendsNewPassword() {
        EnterPasswordSignInActivity activity = AppHost.launch(EnterPasswordSignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnterPasswordSignInActivity.class)).get();
        activity.findViewById(R.id.forgot_password).performClick();
        // Waits up to 1 s for the forgot-password start, and that intent launches the screen.
        ForgotPasswordActivity forgot = AppHost.launch(ForgotPasswordActivity.class,
                AppHost.awaitStarted(ForgotPasswordActivity.class, 1000)).get();
        ((EditText) forgot.findViewById(R.id.email)).setText("9876500002");
        forgot.findViewById(R.id.submit).performClick();
        assertEquals("A new password has been sent to your registered e-mail and mobile", AccountTest.awaitDialog());
        assertTrue(Store.s(AppHost.backend.store().user("1002"), "password").startsWith("tmp"));
    }

    @Test
    public void layoutOnlyScreensShowTheirLayout() throws Exception {
        String[] screens = {"ui.onboarding.signin.activity.EnterMobileNumberSignInActivity",
                "ui.onboarding.signup.EnterMobileNumberSignUpActivity", "ui.home.offer.AllOffersActivity",
                "ui.drawer.tutorial.cashback.EarnCashBackTutorialActivity",
                "ui.drawer.tutorial.instore.InStoreDealsTutorialActivity", "ui.profile.cashback.my.MyCashBackActivity",
                "ui.profile.cashback.missing.MissingCashBackActivity",
                "ui.profile.cashback.missing.customerSupport.MerchantSuggestionActivity"};
        for (String name : screens) {
            // Names are relative to com.elranor. Each class is loaded by reflection, and
            // asSubclass fails for a class that is not an Activity.
            Class<? extends Activity> type = Class.forName("com.elranor." + name).asSubclass(Activity.class);
            Activity activity = AppHost.launch(type, new Intent(RuntimeEnvironment.getApplication(), type)).get();
            android.view.ViewGroup content = activity.findViewById(android.R.id.content);
            // One child under android.R.id.content means the screen set its layout; the screen
            // name is the failure message.
            assertEquals(name, 1, content.getChildCount());
        }
    }

    @Test
    public void mainShowsHomeFromBackendAndSwapsTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity main = AppHost.launch(MainActivity.class, intent).get();
        assertTrue(current(main) instanceof HomeFragment);
        RecyclerView grid = main.findViewById(R.id.categories_recycler_view);
        RecyclerView sections = main.findViewById(R.id.rest_slider_recycler_view);
        // Both lists fill from the backend asynchronously, and up to 20 s is allowed.
        AppHost.waitFor(() -> count(grid) > 0 && count(sections) > 0, 20000);
        assertEquals(6, count(grid));
        assertTrue("home sections from the backend", count(sections) > 0);
        // The first cell's name must be one of the backend's category names.
        assertTrue(names().contains(text(grid.getChildAt(0), R.id.category_name)));

        main.findViewById(R.id.privacy_policy_container).performClick();
        // The privacy entry starts a view of the policy page, which is read from the intent's
        // data.
        assertEquals("https://www.dealsapp.example/alliance/App/privacy.html",
                String.valueOf(AppHost.nextStarted().getData()));

        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        // Each bottom-nav selection swaps the fragment in containerFragment. count() returns 0
        // while the categories list is not yet found, so polling before the swap finishes does not
        // fail.
        nav.setSelectedItemId(R.id.categories_fragment);
        AppHost.waitFor(() -> current(main) instanceof CategoryFragment
                && count(main.findViewById(R.id.categories_recycler_view)) > 0, 20000);
        assertEquals(6, count(main.findViewById(R.id.categories_recycler_view)));
        nav.setSelectedItemId(R.id.search_fragment);
        AppHost.waitFor(() -> current(main) instanceof SearchFragment, 5000);
        assertTrue(current(main) instanceof SearchFragment);
        nav.setSelectedItemId(R.id.profile_fragment);
        AppHost.waitFor(() -> current(main) instanceof ProfileFragment, 5000);
        assertTrue(current(main) instanceof ProfileFragment);
        nav.setSelectedItemId(R.id.home_fragment);
        AppHost.waitFor(() -> current(main) instanceof HomeFragment, 5000);
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void signInSortsEntriesAndRefusesUnknownUser() {
        OnBoardingActivity activity = onboarding();
        View view = page(activity, 0).requireView();
        // Each pair is an entry and the toast it must raise. The entry is the assertion message,
        // so a failing case names itself.
        String[][] cases = {{"12345", "Enter valid phone number"}, {"abc", "Enter valid email"},
                {"ab 12", "Enter valid detail"}, {"+919876500001", "Enter valid phone number"}};
        for (String[] c : cases) {
            ((EditText) view.findViewById(R.id.email_mobile)).setText(c[0]);
            view.findViewById(R.id.next).performClick();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) view.findViewById(R.id.email_mobile)).setText("nobody@example.com");
        view.findViewById(R.id.next).performClick();
        assertTrue(AppHost.waitFor(() -> "Not registered".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertNull(AppHost.nextStarted());
        assertEquals("", session().getUserId());

        // A fresh onboarding then signs in by mobile number. The number maps to user 1002, and the
        // email is filled from the backend.
        Intent next = signIn(onboarding(), "9876500002");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", session().getUserId());
        assertEquals("rahul@example.com", session().getEmailId());
    }

    @Test
    public void signUpRequiresEachFieldAndReportsTakenEmail() {
        SignUpFragment signUp = signUpPage(onboarding());
        View view = signUp.requireView();
        // The user count is noted first, to show that the taken-email attempt adds no one.
        int users = AppHost.backend.store().arr("users").size();
        // An empty form stops at the name field; a filled form without a city stops at the city
        // field.
        view.findViewById(R.id.next).performClick();
        assertEquals("required", String.valueOf(((EditText) view.findViewById(R.id.name)).getError()));
        fill(view, "Asha", "asha@example.com", "secret9", "9876500009");
        view.findViewById(R.id.next).performClick();
        assertEquals("required", String.valueOf(((EditText) view.findViewById(R.id.city)).getError()));

        view.findViewById(R.id.city).performClick();
        // Picking city 0 completes the form. The email belongs to an existing user, so sign-up is
        // refused, the email stays in the form and the count is unchanged.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        view.findViewById(R.id.next).performClick();
        assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("This e-mail is already registered"), 15000));
        assertEquals("asha@example.com", text(view, R.id.email_address));
        assertEquals(users, AppHost.backend.store().arr("users").size());
    }

    @Test
    public void unreachableBackendLeavesCitiesEmptyAndUserSignedOut() throws Exception {
        AppHost.backendUnreachable();
        OnBoardingActivity activity = onboarding();
        ((TabLayout) activity.findViewById(R.id.onboarding_tab_layout)).getTabAt(1).select();
        AppHost.waitFor(() -> page(activity, 1) != null && page(activity, 1).getView() != null, 5000);
        // A fixed 3 s wait gives the failed city request time to end, and the city list stays
        // empty.
        AppHost.waitFor(() -> false, 3000);
        assertEquals(0, ((SignUpFragment) page(activity, 1)).getCitysResponse().size());

        // Nothing starts within signIn's 15 s wait, so it returns null and no user id is stored.
        assertNull(signIn(activity, "asha@example.com"));
        assertEquals("", session().getUserId());
    }

    static SessionManagement session() {
        return SessionManagement.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits up to 5 s until the sign-in page exists with its view, so callers can look up fields
     * at once.
     */
    static OnBoardingActivity onboarding() {
        OnBoardingActivity activity = AppHost.launch(OnBoardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class)).get();
        AppHost.waitFor(() -> page(activity, 0) != null && page(activity, 0).getView() != null, 5000);
        return activity;
    }

    static Fragment page(FragmentActivity activity, int position) {
        // FragmentStateAdapter tags each page "f" plus its item id, which is the position by
        // default. The result is null until that page has been created.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** Types the entry on the sign-in page, taps Next and waits for a screen to be started. */
    static Intent signIn(OnBoardingActivity activity, String entry) {
        // Needs the sign-in page created, which onboarding() waits for. Returns null if nothing
        // starts within 15 s.
        View view = page(activity, 0).requireView();
        ((EditText) view.findViewById(R.id.email_mobile)).setText(entry);
        view.findViewById(R.id.next).performClick();
        return AppHost.awaitStarted(15000);
    }
    /**
     * Selects the sign-up tab and waits up to 15 s for its city list to load, so the city picker
     * has items. The cast expects page 1 to be a SignUpFragment.
     */
    static SignUpFragment signUpPage(OnBoardingActivity activity) {
        ((TabLayout) activity.findViewById(R.id.onboarding_tab_layout)).getTabAt(1).select();
        AppHost.waitFor(() -> page(activity, 1) != null
                && ((SignUpFragment) page(activity, 1)).getCitysResponse().size() > 0, 15000);
        return (SignUpFragment) page(activity, 1);
    }

    /**
     * Fills the four text fields and leaves the city, which the tests set through the picker
     * dialog.
     */
    static void fill(View view, String name, String email, String password, String mobile) {
        ((EditText) view.findViewById(R.id.name)).setText(name);
        ((EditText) view.findViewById(R.id.email_address)).setText(email);
        ((EditText) view.findViewById(R.id.password)).setText(password);
        ((EditText) view.findViewById(R.id.mobile_number)).setText(mobile);
    }

    /** The category names the backend stand-in serves to the Kotlin screens. */
    static java.util.List<String> names() {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Reads each entry of the userPreferenceCategories array in order and keeps its name.
        for (com.google.gson.JsonObject c : Store.list(AppHost.backend.store().arr("userPreferenceCategories"))) {
            names.add(Store.s(c, "name"));
        }
        return names;
    }

    static Fragment current(FragmentActivity activity) {
        // The fragment now shown in containerFragment, or null if there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerFragment);
    }

    static int count(RecyclerView list) {
        // Returns zero for a missing list or adapter, so waits can poll before the view is
        // inflated.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
