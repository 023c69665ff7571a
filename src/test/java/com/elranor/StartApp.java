package com.elranor;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (scripts/start.sh): brings up the backend stand-in, gives the device the
 * location in the system properties start.lat and start.lng, starts the launcher activity as the
 * host would, follows the app to Main_Activity and saves a PNG of each screen under
 * target/screens. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp-xhdpi")
public class StartApp {

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    @Test
    public void run() throws Exception {
        double lat = Double.parseDouble(System.getProperty("start.lat", "28.632973"));
        double lng = Double.parseDouble(System.getProperty("start.lng", "77.219721"));
        AppHost.startBackend();
        System.out.println("start: backend stand-in on 127.0.0.1:" + AppHost.backend.port()
                + ", device location " + lat + "," + lng);
        AppHost.locateAt(lat, lng);
        AppHost.watchRequests();

        ActivityController<SplashScreenActivity> splash =
                AppHost.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        AppHost.waitFor(() -> false, 1500);
        report(AppHost.screenshot(splash.get(), "1-splash"));

        Intent next = AppHost.awaitStarted(30000);
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("the splash screen opened no screen");
        }
        System.out.println("start: the splash opened " + next.getComponent().getClassName()
                + " (city " + prefs("CITY") + ", area " + prefs("LOCNAME") + ")");
        if (!Main_Activity.class.getName().equals(next.getComponent().getClassName())) {
            return;
        }
        ActivityController<Main_Activity> main = AppHost.launch(Main_Activity.class, next);
        AppHost.awaitQuiet(30000);
        AppHost.waitFor(() -> false, 1500);
        report(AppHost.screenshot(main.get(), "2-main"));
    }

    private static String prefs(String key) {
        return com.elranor.utils.Preference_Manager.readString(AppController.getInstance(), key, "");
    }

    private static void report(File png) {
        System.out.println("start: saved " + png.getPath());
    }
}
