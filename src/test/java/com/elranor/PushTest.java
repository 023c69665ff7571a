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
import android.widget.ListView;

import com.elranor.data.ScheduledJobService;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.fcm.MyFirebaseMessagingService;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        AppHost.stopBackend();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void pushMessageNotifiesAndTapOpensTheDeal() {
        AppHost.startBackend();
        Intent tap = deliver("eventid", "6003", "title", "Half price", "message", "Today only",
                "notifyid", "n-77");
        assertEquals(Main_Activity.class.getName(), tap.getComponent().getClassName());

        AppHost.launch(Main_Activity.class, tap);
        Intent deal = AppHost.nextStarted();
        assertEquals(Deal_Detail_Activity.class.getName(), deal.getComponent().getClassName());
        assertEquals("6003", deal.getStringExtra("key"));
        assertEquals("n-77", Preference_Manager.readString(app(), "notifyid", ""));
    }

    @Test
    public void scheduledSyncRefreshesMyDeals() {
        AppHost.startBackend();
        Preference_Manager.saveString(app(), "user_id", "1001");
        Utils.scheduleMydealsSyncJob(app());
        Intent start = shadowOf(app()).getNextStartedService();
        assertNotNull("the job's service was not started", start);
        Robolectric.buildService(ScheduledJobService.class, start).create().startCommand(0, 1);

        assertTrue(AppHost.waitFor(() -> ScheduledJobService.needsReschedule("mydeals_sync") != null, 20000));
        Cursor cached = ElraNorDBHelper.getInstance(app()).queryData("mydeals");
        assertTrue("my deals cached", cached != null && cached.moveToFirst());
    }

    @Test
    public void geofenceInboxOpensNearbyDealsForAListRow() {
        AppHost.startBackend();
        ElraNorDBHelper.getInstance(app()).AddGeofenceNotification("9", "19.06", "72.83",
                "Deals near you", "{\"LAND\":\"LIST\"}");
        GeoFenceNotification_Activity inbox =
                AppHost.launch(GeoFenceNotification_Activity.class, new Intent()).get();
        ListView list = inbox.findViewById(R.id.listview_id);
        AppHost.waitFor(() -> list.getCount() > 0, 10000);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent geo = AppHost.nextStarted();
        assertEquals(GeoResultActivity.class.getName(), geo.getComponent().getClassName());
        assertEquals("19.06", geo.getStringExtra("search_latitude"));
        GeoResultActivity result = AppHost.launch(GeoResultActivity.class, geo).get();
        ListView deals = result.findViewById(R.id.search_listview);
        assertTrue("nearby deals", AppHost.waitFor(() -> deals.getCount() > 0, 20000));
    }

    // ------------------------------------------------------------------ helpers

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers a data message to the messaging service; returns the intent its notification opens. */
    private static Intent deliver(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("000000000000@gcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        MyFirebaseMessagingService service =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(1);
        if (posted == null) {
            return null;
        }
        List<Intent> intents = shadowOf(posted.contentIntent).getSavedIntents() == null ? null
                : java.util.Arrays.asList(shadowOf(posted.contentIntent).getSavedIntents());
        return intents.get(intents.size() - 1);
    }
}
