package com.elranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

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

        tabs.getTabAt(1).select();
        AppHost.waitFor(() -> page(activity, 1) != null, 5000);
        assertTrue(page(activity, 1) instanceof SignUpFragment);
        assertEquals(String.valueOf(tabs.getTabAt(1).getText()),
                ((TextView) activity.findViewById(R.id.tab_header)).getText().toString());
    }

    @Test
    public void signInWithEmailStoresSessionAndOpensMain() {
        OnBoardingActivity activity = onboarding();
        Intent next = signIn(activity, "asha@example.com");
        assertNotNull("sign-in opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", session().getUserId());
        assertEquals("9876500001", session().getUserMobileNumber());
        assertEquals(Boolean.TRUE, session().isLogged());
    }

    static SessionManagement session() {
        return SessionManagement.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    static OnBoardingActivity onboarding() {
        OnBoardingActivity activity = AppHost.launch(OnBoardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class)).get();
        AppHost.waitFor(() -> page(activity, 0) != null && page(activity, 0).getView() != null, 5000);
        return activity;
    }

    static Fragment page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** Types the entry on the sign-in page, taps Next and waits for a screen to be started. */
    static Intent signIn(OnBoardingActivity activity, String entry) {
        View view = page(activity, 0).requireView();
        ((EditText) view.findViewById(R.id.email_mobile)).setText(entry);
        view.findViewById(R.id.next).performClick();
        return AppHost.awaitStarted(15000);
    }
}
