/*
 * Drives push messages, token refresh, scheduled sync and the geofence inbox under Robolectric.
 * Most tests start the backend and feed one input straight in: a RemoteMessage to
 * MyFirebaseMessagingService, a new intent to a running Main_Activity, or rows written into
 * ElraNorDBHelper. They then check what that input produced: the notification's content intent,
 * the next started activity or service, a saved preference, or a request the backend logged.
 * Services are built and started by hand with Robolectric.buildService, and their start intents
 * are read from the shadow application. tearDown stops the backend after every test.
 */
package com.elranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.elranor.data.SaveDeviceInfo;
import com.elranor.data.ScheduledJobService;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.fcm.MyFirebaseInstanceIDService;
import com.elranor.fcm.MyFirebaseMessagingService;
import com.elranor.appointment.AppointmentDetail_Activity;
import com.elranor.appointment.Book_Appointment_Activity;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Push and background work (core J6-J11, content J15-J17): a data message becomes a notification
 * that opens Main_Activity, which routes the payload; the token refresh sends the device (51); the
 * scheduled sync refreshes my deals (25); the geofence inbox routes a tapped row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail; tests that never started the backend run it too.
        AppHost.stopBackend();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void pushMessageNotifiesAndTapOpensTheDeal() {
        AppHost.startBackend();
        // deliver takes key and value pairs in turn and returns the intent the posted notification
        // would open.
        Intent tap = deliver("eventid", "6003", "title", "Half price", "message", "Today only",
                "notifyid", "n-77");
        // The notification opens Main_Activity, not the deal, and Main_Activity routes the payload
        // from there.
        assertEquals(Main_Activity.class.getName(), tap.getComponent().getClassName());

        // Launching with the tap intent makes Main_Activity read "eventid" and start the deal
        // screen, passing the id as "key".
        AppHost.launch(Main_Activity.class, tap);
        Intent deal = AppHost.nextStarted();
        assertEquals(Deal_Detail_Activity.class.getName(), deal.getComponent().getClassName());
        assertEquals("6003", deal.getStringExtra("key"));
        // The notification id from the payload is kept under "notifyid".
        assertEquals("n-77", Preference_Manager.readString(app(), "notifyid", ""));
    }

    @Test
    public void scheduledSyncRefreshesMyDeals() {
        AppHost.startBackend();
        Preference_Manager.saveString(app(), "user_id", "1001");
        // Scheduling does not run the job under Robolectric; the service start it causes is read
        // from the shadow application and run by hand.
        Utils.scheduleMydealsSyncJob(app());
        Intent start = shadowOf(app()).getNextStartedService();
        assertNotNull("the job's service was not started", start);
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
        Robolectric.buildService(ScheduledJobService.class, start).create().startCommand(0, 1);

        // A non-null needsReschedule for "mydeals_sync" is taken as the job having run; the test
        // waits up to 20000 ms for it.
        assertTrue(AppHost.waitFor(() -> ScheduledJobService.needsReschedule("mydeals_sync") != null, 20000));
        Cursor cached = ElraNorDBHelper.getInstance(app()).queryData("mydeals");
        // The sync must have written at least one "mydeals" row, so moveToFirst has to succeed.
        assertTrue("my deals cached", cached != null && cached.moveToFirst());
    }

    @Test
    public void geofenceInboxOpensNearbyDealsForAListRow() {
        AppHost.startBackend();
        // Cleared first so the inbox holds only the row added here, which the count check relies
        // on.
        ElraNorDBHelper.getInstance(app()).clearGeoFenceNotifications();
        ElraNorDBHelper.getInstance(app()).AddGeofenceNotification("9", "19.06", "72.83",
                "Deals near you", "{\"LAND\":\"LIST\"}");
        GeoFenceNotification_Activity inbox =
                AppHost.launch(GeoFenceNotification_Activity.class, new Intent()).get();
        ListView list = inbox.findViewById(R.id.listview_id);
        // The list fills after the activity starts, so the test polls before counting.
        AppHost.waitFor(() -> list.getCount() > 0, 10000);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent geo = AppHost.nextStarted();
        assertEquals(GeoResultActivity.class.getName(), geo.getComponent().getClassName());
        // The latitude stored with the row is passed on as a string, unchanged.
        assertEquals("19.06", geo.getStringExtra("search_latitude"));
        GeoResultActivity result = AppHost.launch(GeoResultActivity.class, geo).get();
        // Opened from the geofence inbox, the result screen hides its location bar.
        assertEquals("no location bar (from Geo)", View.GONE, result.findViewById(R.id.search_layout).getVisibility());
        ListView deals = result.findViewById(R.id.search_listview);
        assertTrue("nearby deals", AppHost.waitFor(() -> deals.getCount() > 0, 20000));
    }

    @Test
    public void tokenRefreshSavesTokenAndSendsDevice() {
        AppHost.startBackend();
        Preference_Manager.saveString(app(), "user_id", "1001");
        giveToken("tok-123");
        // onTokenRefresh is called directly, as the platform would do when a new token is issued.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("tok-123", Preference_Manager.readString(app(), "cloud_token", ""));

        // The refresh is expected to start SaveDeviceInfo; that service is then built and run by
        // hand like the sync job.
        Intent save = shadowOf(app()).getNextStartedService();
        assertEquals(SaveDeviceInfo.class.getName(), save.getComponent().getClassName());
        Robolectric.buildService(SaveDeviceInfo.class, save).create().startCommand(0, 1);
        // The device request is logged asynchronously, so the test polls for it before reading its
        // fields.
        assertTrue("device sent (51)", AppHost.waitFor(() -> recorded("device") != null, 20000));
        // The request must carry the refreshed token as DEVICE and the saved user id as USERID.
        assertEquals("tok-123", recorded("device").get("DEVICE").getAsString());
        assertEquals("1001", recorded("device").get("USERID").getAsString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void trayLaunchForwardsPushDataThroughTheSplash() {
        AppHost.startBackend();
        AppHost.locateAt(19.06, 72.83);
        // An ACTION_MAIN intent whose "from" extra equals the sender id is what a tap on a tray
        // notification looks like at launch.
        Intent tray = new Intent(Intent.ACTION_MAIN).putExtra("from", app().getString(R.string.gcm_sender_id))
                .putExtra("eventid", "6005");
        AppHost.launch(SplashScreenActivity.class, tray);
        // Waits for a start of Main_Activity in particular; its intent must still carry the push's
        // "eventid".
        Intent main = AppHost.awaitStarted(Main_Activity.class, 30000);
        assertEquals("6005", main.getStringExtra("eventid"));
    }

    @Test
    public void messageWithoutTitleOrMessagePostsNothing() {
        // Without a backend: a message that lacks either the title or the message posts no
        // notification, so deliver returns null.
        assertNull(deliver("eventid", "6003", "message", "Today only"));
        assertNull(deliver("eventid", "6003", "title", "Half price"));
    }

    @Test
    public void pushTypesOpenTheirScreens() {
        AppHost.startBackend();
        Preference_Manager.saveString(app(), "user_id", "1001");
        // The activity stays running, so route can hand it new intents; user id 1001 is saved
        // first for the user checks.
        ActivityController<Main_Activity> main = AppHost.launch(Main_Activity.class, new Intent());
        // Drops the intent of whatever the launch started, so each route call below reads only
        // what its own push started.
        AppHost.nextStarted();

        // eventType "Booking" is capitalised while the others are lower case, so the type match
        // must ignore case.
        Intent booking = route(main, "Booking", "B-7", "userid", "1001");   // any case
        assertEquals(AppointmentDetail_Activity.class.getName(), booking.getComponent().getClassName());
        assertEquals("B-7", booking.getStringExtra("data"));
        assertEquals(AppConstants.NOTIFICATION, booking.getStringExtra("FROM"));
        // L_LAND "5103||Glow Spa" splits at "||" into the merchant id and name extras.
        Intent appointment = route(main, "appointment", "5103||Glow Spa");
        assertEquals(Book_Appointment_Activity.class.getName(), appointment.getComponent().getClassName());
        assertEquals("5103", appointment.getStringExtra("id"));
        assertEquals("Glow Spa", appointment.getStringExtra("name"));
        assertEquals("301", route(main, "blog", "301").getStringExtra("key"));
        assertEquals(WebView_Activity.class.getName(),
                route(main, "website", "http://www.shop.example/").getComponent().getClassName());
        Intent search = route(main, "search", "pizza", "title", "Pizza deals");
        assertEquals(SearchResultScreen.class.getName(), search.getComponent().getClassName());
        assertEquals("Pizza deals", search.getStringExtra("name"));
        // A search opened by a push carries type 1, where the coupon screen's search button sends
        // 0.
        assertEquals(1, search.getIntExtra("type", 0));
        assertEquals("5101", route(main, "merchant", "5101").getStringExtra("MMID"));
        assertEquals(Discount_Coupon_Activity.class.getName(), route(main, "land", "online").getComponent().getClassName());
        assertEquals(Card_offers_Activity.class.getName(), route(main, "land", "ccdc").getComponent().getClassName());
        assertEquals(FMCG_Activity.class.getName(), route(main, "land", "FMCG").getComponent().getClassName());
        Intent cashback = route(main, "land", "cashback", "userid", "1001");
        assertEquals(My_Deals_Activity.class.getName(), cashback.getComponent().getClassName());
        assertEquals(app().getString(R.string.my_cashback_txt), cashback.getStringExtra("key"));

        // The cashback push names user 1002 while 1001 is saved, so nothing is started.
        assertNull("another user's cashback", route(main, "land", "cashback", "userid", "1002"));
        assertNull("ping", route(main, "ping", ""));
        assertNull("no event type", route(main, "", ""));
        // "home" starts no screen; the message is shown inside Main_Activity instead.
        assertNull("home", route(main, "home", "", "message", "Welcome back"));
        // The fragment may be added after onNewIntent returns, so the test waits up to 2000 ms for
        // it.
        AppHost.waitFor(() -> main.get().getFragmentManager().findFragmentByTag("General") != null, 2000);
        assertNotNull("home shows the message", main.get().getFragmentManager().findFragmentByTag("General"));
    }

    @Test
    public void geofenceRowsOpenDealMerchantOrItsDeals() {
        AppHost.startBackend();
        ElraNorDBHelper db = ElraNorDBHelper.getInstance(app());
        db.clearGeoFenceNotifications();
        // Each row's LAND picks its target: DEAL, merchant and MULTIPLE here, and row 4 holds text
        // that is not JSON.
        db.AddGeofenceNotification("1", "19.06", "72.83", "A deal", "{\"LAND\":\"DEAL\",\"EVENTID\":\"6003\"}");
        db.AddGeofenceNotification("2", "19.06", "72.83", "A shop", "{\"LAND\":\"merchant\",\"MMID\":\"5102\"}");
        db.AddGeofenceNotification("3", "19.06", "72.83", "Shops here",
                "{\"LAND\":\"MULTIPLE\",\"GEOFENCEID\":\"2-1\",\"LABEL\":\"Bandra West\"}");
        db.AddGeofenceNotification("4", "19.07", "72.84", "Near you", "not json");

        // Rows are listed in the order they were added, so position 0 is the DEAL row.
        Intent deal = tapGeofenceRow(0);
        assertEquals(Deal_Detail_Activity.class.getName(), deal.getComponent().getClassName());
        assertEquals("6003", deal.getStringExtra("key"));
        // A deal opened from the inbox is marked as coming from a geofence.
        assertEquals(AppConstants.GEO_FENCE, deal.getStringExtra("FROM"));
        assertEquals("5102", tapGeofenceRow(1).getStringExtra("MMID"));
        // The row whose payload is not JSON still opens the nearby results, using its own
        // latitude, 19.07.
        assertEquals("19.07", tapGeofenceRow(3).getStringExtra("search_latitude"));

        Intent multiple = tapGeofenceRow(2);
        // The MULTIPLE row passes its own notification id, "3", to the deals screen.
        assertEquals("3", multiple.getStringExtra("plot_notification_id"));
        MultipleDealActivity deals = AppHost.launch(MultipleDealActivity.class, multiple).get();
        ListView list = deals.findViewById(R.id.listview);
        // The deals screen loads the deals for its geofence; the test waits up to 20000 ms for the
        // list to fill.
        assertTrue("deals at the geofence (60)", AppHost.waitFor(() -> list.getCount() > 0, 20000));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens Main_Activity again with a push of event id 1 and returns the screen it started. */
    private static Intent route(ActivityController<Main_Activity> main, String type, String land, String... more) {
        // A non-empty "eventid" is set on every push so that Main_Activity treats the intent as a
        // push; the route is picked by eventType and L_LAND.
        Intent push = new Intent(app(), Main_Activity.class).putExtra("eventid", "1")
                .putExtra("eventType", type).putExtra("L_LAND", land);
        // more holds key and value pairs: each even index is a key and the next entry its value.
        for (int i = 0; i < more.length; i += 2) {
            push.putExtra(more[i], more[i + 1]);
        }
        // newIntent delivers the push to the running activity instead of creating a second
        // instance.
        main.newIntent(push);
        // Returns null when the push started nothing, which the negative cases assert.
        return AppHost.nextStarted();
    }

    /** Opens the geofence inbox and taps the row at position; returns the screen it started. */
    private static Intent tapGeofenceRow(int position) {
        // A new inbox is launched for each tap because the inbox finishes after a row is tapped.
        GeoFenceNotification_Activity inbox =
                AppHost.launch(GeoFenceNotification_Activity.class, new Intent()).get();
        ListView list = inbox.findViewById(R.id.listview_id);
        // Waits until the list has more than position rows, so the tapped row exists.
        AppHost.waitFor(() -> list.getCount() > position, 10000);
        // A null view is passed since only the position decides which row's payload is opened.
        list.performItemClick(null, position, 0);
        assertTrue("the inbox closes", inbox.isFinishing());
        return AppHost.nextStarted();
    }

    /**
     * Plays the device: FirebaseInitProvider starts Firebase at process start, and Google's servers
     * have issued token (kept where firebase-iid caches it: "|T|sender|*").
     */
    private static void giveToken(String token) {
        // Running FirebaseInitProvider sets up Firebase the way process start would, before
        // FirebaseInstanceId is asked for an instance.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.elranor.firebaseinitprovider");
        FirebaseInstanceId.getInstance();
        // commit writes synchronously, so the token is stored before onTokenRefresh reads it.
        app().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|000000000000|*", "{\"token\":\"" + token
                        + "\",\"appVersion\":\"62\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();
    }

    /** The last request of this kind that the backend stand-in recorded, or null. */
    private static JsonObject recorded(String what) {
        JsonObject last = null;
        // Holds the log's own lock while iterating, so no writer that locks the same list changes
        // it in between.
        synchronized (AppHost.backend.store().log) {
            for (JsonObject o : AppHost.backend.store().log) {
                // Later matches replace earlier ones, so the newest request of that kind is
                // returned.
                if (what.equals(o.get("what").getAsString())) {
                    last = o;
                }
            }
        }
        return last;
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers a data message to the messaging service; returns the intent its notification opens. */
    private static Intent deliver(String... keyValues) {
        // Data pairs are added to the builder one by one in the order given.
        RemoteMessage.Builder message = new RemoteMessage.Builder("000000000000@gcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        MyFirebaseMessagingService service =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The message goes straight to onMessageReceived, without any delivery by Firebase.
        service.onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification with id 1 and no tag is looked up; null means nothing was posted.
        Notification posted = shadowOf(manager).getNotification(1);
        if (posted == null) {
            return null;
        }
        // The pending intent's saved intents are read through its shadow, without sending it.
        List<Intent> intents = shadowOf(posted.contentIntent).getSavedIntents() == null ? null
                : java.util.Arrays.asList(shadowOf(posted.contentIntent).getSavedIntents());
        // The last saved intent is the one shown on tap; when several intents form a back stack it
        // is the top one.
        return intents.get(intents.size() - 1);
    }
}
