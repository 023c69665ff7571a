package com.elranor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.android.volley.RequestQueue;
import com.elranor.backend.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Plays the app's host under Robolectric: puts the backend stand-in behind the JVM's proxy
 * settings (the app's request classes keep their own host names), serves a location fix, runs
 * the main looper while the app waits for answers, starts the activities that the app asks for
 * and saves a PNG of a screen.
 */
final class AppHost {
    static BackendStub backend;
    private static final AtomicInteger pending = new AtomicInteger();

    static {
        // Robolectric's native graphics abort when two threads decode files at once ("JNIEnv in the
        // wrong thread"): AQuery fetches and decodes its images on one thread here.
        com.androidquery.callback.AbstractAjaxCallback.setNetworkLimit(1);
    }

    private AppHost() {}

    static void startBackend() {
        backend = BackendStub.start(0);
        useProxyPort(backend.port());
    }

    /** The https requests reach the stand-in through the same proxy (CONNECT), trusting its test key. */
    static void routeHttps() throws Exception {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/backend/backend-trust.p12")) {
            trust.load(in, "stubpass".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    /** Points the app at a port where nothing listens, as when the backend can't be reached. */
    static void backendUnreachable() throws IOException {
        stopBackend();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        useProxyPort(port);
    }

    static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    private static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Grants the location permission and gives the device a fix at lat, lng. */
    static void locateAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            location.setAccuracy(10f);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Runs the main looper (and its clock) until done() holds or maxMillis of real time pass. */
    static boolean waitFor(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** Counts the app's Volley requests that are queued and not yet finished. */
    static void watchRequests() {
        pending.set(0);
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
    }

    /** Runs the looper until no request of the app has been pending for two seconds. */
    static boolean awaitQuiet(long maxMillis) {
        final long[] quietSince = {-1};
        return waitFor(() -> {
            if (pending.get() > 0) {
                quietSince[0] = -1;
                return false;
            }
            if (quietSince[0] < 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] >= 2000;
        }, maxMillis);
    }

    /** The next activity the app asked to start (from any of its activities), or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns that intent, or null. */
    static Intent awaitStarted(long maxMillis) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null, maxMillis);
        return started[0];
    }

    /** Waits for the app to start an activity of this type, passing over the starts before it. */
    static Intent awaitStarted(Class<? extends Activity> type, long maxMillis) {
        final Intent[] started = new Intent[1];
        if (!waitFor(() -> (started[0] = nextStarted()) != null && started[0].getComponent() != null
                && type.getName().equals(started[0].getComponent().getClassName()), maxMillis)) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return started[0];
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
