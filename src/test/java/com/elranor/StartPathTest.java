/*
 * Drives SplashScreenActivity through three start paths under Robolectric: with AppHost's backend
 * started, with it made unreachable, and with the location permission denied. Each test launches
 * the splash with an ACTION_MAIN intent, then checks which activity it starts and the values it
 * stores, read back through Preference_Manager. The first test also launches Main_Activity with
 * the intent the splash started and polls its views until the home feed shows. AppHost.stopBackend
 * runs after each test.
 */
package com.elranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elranor.utils.Preference_Manager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The program's start: SplashScreenActivity, request 1, Main_Activity with the home feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {

    @After
    public void tearDown() {
        // JUnit runs this after each test, including one whose assertion failed and the one that
        // used backendUnreachable instead of startBackend.
        AppHost.stopBackend();
    }

    @Test
    public void splashLocatesUserAndOpensHomeFeedFromBackend() {
        AppHost.startBackend();
        AppHost.locateAt(19.06, 72.83);
        AppHost.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));

        // The returned intent is reused below to launch Main_Activity, so any extras the splash
        // put on it reach that activity.
        Intent next = AppHost.awaitStarted(Main_Activity.class, 30000);
        // The preferences are read before Main_Activity is launched, so they hold what the splash
        // itself wrote for the location 19.06, 72.83.
        assertEquals("Mumbai", pref("CITY"));
        assertEquals("2", pref("CITYID"));

        Main_Activity main = AppHost.launch(Main_Activity.class, next).get();
        RecyclerView home = main.findViewById(R.id.recycler_view_id);
        // The same two conditions are asserted again below with messages, so a wait that ends
        // without them fails with a named reason.
        AppHost.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0
                && texts(main).contains("Food & Drinks"), 30000);
        Toolbar toolbar = main.findViewById(R.id.my_awesome_toolbar);
        // The toolbar title must match the CITY value the splash stored.
        assertEquals("Mumbai", String.valueOf(toolbar.getTitle()));
        assertTrue("home sections from the backend", home.getAdapter().getItemCount() > 0);
        assertTrue("category grid from the backend", texts(main).contains("Food & Drinks"));
    }

    @Test
    public void unreachableBackendFallsBackToDefaultCity() throws Exception {
        AppHost.backendUnreachable();
        AppHost.locateAt(19.06, 72.83);
        AppHost.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));

        Intent next = AppHost.awaitStarted(Main_Activity.class, 60000);
        // Even with the backend unreachable the splash still reaches Main_Activity, with the
        // default city stored.
        assertEquals("Delhi NCR", pref("CITY"));
        assertEquals("27", pref("CITYID"));
        // The stored latitude is still the device's own: String.valueOf(19.06) gives "19.06", not
        // a coordinate of the default city.
        assertEquals(String.valueOf(19.06), pref("LAT"));
    }

    @Test
    public void deniedLocationWithNoStoredPlaceAsksForCity() {
        // There is no locateAt call here, unlike the other tests.
        AppHost.startBackend();
        ActivityController<SplashScreenActivity> splash =
                AppHost.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        AppHost.waitFor(() -> shadowOf(splash.get()).getLastRequestedPermission() != null, 10000);
        // The wait above only ends once the splash has asked for a permission; 203 is the request
        // code it must use.
        assertEquals(203, shadowOf(splash.get()).getLastRequestedPermission().requestCode);

        // The test answers the permission request itself with a denial, calling the activity's
        // callback directly.
        splash.get().onRequestPermissionsResult(203,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The one-element array lets the lambda hand back what it found.
        // getNextStartedActivityForResult takes the entry off Robolectric's queue, so the match
        // has to be kept at the moment it is polled.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppHost.waitFor(() -> (started[0] = shadowOf(splash.get()).getNextStartedActivityForResult()) != null, 5000);
        assertNotNull("the splash opened no screen", started[0]);
        assertEquals(ChangeCityActivity.class.getName(), started[0].intent.getComponent().getClassName());
        // ChangeCityActivity has to be started for a result with request code 503.
        assertEquals(503, started[0].requestCode);
    }

    private static String pref(String key) {
        // A missing key reads as "", so an assertion on a key the splash never wrote fails on the
        // value instead of on a null.
        return Preference_Manager.readString(AppController.getInstance(), key, "");
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Walks the view tree depth first from the decor view. isShown is false when the view or any
     * of its ancestors is not visible, so text in hidden views is left out.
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
}
