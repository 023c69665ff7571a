/*
 * Lists stored geofence notifications and, when one is tapped, opens the screen named by its saved
 * JSON payload, then closes itself. The loader started in onCreate hands its cursor to
 * onLoadFinished, which swaps it into NotificationAdapter. The progress bar shows from loader
 * creation until the load finishes or resets. The delete menu item clears every geofence
 * notification through ElraNorDBHelper and closes the screen.
 */
package com.elranor;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elranor.database.DumbLoader;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.request.tool.GeofenceData;
import com.elranor.utils.AppConstants;

public class GeoFenceNotification_Activity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener{

    /**
     * Holds the cursor most recently delivered by the loader. It is null when the adapter is
     * built, so the list starts empty.
     */
    private Cursor mCursor;
    private NotificationAdapter mAdapter;
    private ProgressBar mProgress;
    private static final int NOTIFICATION_LOADER_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geonotification_activity_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }

        mProgress = (ProgressBar) findViewById(R.id.progress);

        ListView listView = (ListView) findViewById(R.id.listview_id);


        getLoaderManager().initLoader(NOTIFICATION_LOADER_ID, null, this);

        // The adapter is created with the still-null mCursor and only shows rows once
        // onLoadFinished swaps in loaded data.
        mAdapter = new NotificationAdapter(this, mCursor);

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.geo_notification_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.delete_item:
                // The rows are removed from the database and the screen is closed, rather than
                // reloading an empty list.
                ElraNorDBHelper.getInstance(this).clearGeoFenceNotifications();
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The progress bar becomes visible when a loader is created and is hidden again in
        // onLoadFinished or onLoaderReset.
        mProgress.setVisibility(View.VISIBLE);
        return new DumbLoader(this, true);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mProgress.setVisibility(View.GONE);
        mCursor = data;
        // swapCursor hands the new cursor to the adapter without closing the previous one.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mProgress.setVisibility(View.GONE);
        // The adapter drops its cursor here, so it no longer reads one that the loader is
        // releasing.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor)mAdapter.getItem(position);
        // The columns are read by name. getColumnIndexOrThrow throws if a name such as
        // "notfication_id" is missing from the cursor.
        String notification_id = cursor.getString(cursor.getColumnIndexOrThrow("notfication_id"));
        String lat = cursor.getString(cursor.getColumnIndexOrThrow("lat"));
        String longit = cursor.getString(cursor.getColumnIndexOrThrow("long"));
        String json_data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
        GeofenceData data = null;
        // A payload that is empty or fails to parse leaves data null. That row then falls to the
        // listing opened from its stored latitude and longitude.
        try {
            if(!TextUtils.isEmpty(json_data)){
                data = new Gson().fromJson(json_data, GeofenceData.class);
            }
        }catch (Exception e){
            e.printStackTrace();

        }
        if(data !=  null){
            // The LAND value, compared case-insensitively, selects the target. LIST opens the geo
            // listing with the coordinates. DEAL opens the deal detail with EVENTID and the
            // GEO_FENCE source. MERCHANT passes MMID. MULTIPLE passes the geofence id, this row's
            // notification id and the label. Any other value opens nothing.
            if(TextUtils.isEmpty(json_data) || data.LAND.equalsIgnoreCase("LIST")){ // listing type, open GeoResult Activity by latitude & longitude
                Intent geo_result_intent = new Intent(this, GeoResultActivity.class);
                geo_result_intent.putExtra("search_latitude", lat);
                geo_result_intent.putExtra("search_longitude", longit);
                startActivity(geo_result_intent);
            }else if(data.LAND.equalsIgnoreCase("DEAL")) {
                //open deal detail activity
                Intent geo_deal_dtls_intent = new Intent(this, Deal_Detail_Activity.class);
                geo_deal_dtls_intent.putExtra("key", data.EVENTID);
                geo_deal_dtls_intent.putExtra("FROM", AppConstants.GEO_FENCE);
                geo_deal_dtls_intent.putExtra("ScreenName", AppConstants.GEO_FENCE);
                startActivity(geo_deal_dtls_intent);
            }else if(data.LAND.equalsIgnoreCase("MERCHANT")) {
                Intent geo_detail_intent = new Intent(this, Merchant_Detail_Activity.class);
                geo_detail_intent.putExtra("MMID", data.MMID);
                startActivity(geo_detail_intent);
            }else if(data.LAND.equalsIgnoreCase("MULTIPLE")) { // open the multiple deal plot
                Intent inti_multi_deal = new Intent(this, MultipleDealActivity.class);
                inti_multi_deal.putExtra("plot_geofence_id", data.GEOFENCEID);
                inti_multi_deal.putExtra("plot_notification_id", notification_id);
                inti_multi_deal.putExtra("plot_label", data.LABEL);
                startActivity(inti_multi_deal);
            }
        }else{ // if no data, then open listing by latitude and longitude
            Intent geo_result_intent = new Intent(this, GeoResultActivity.class);
            geo_result_intent.putExtra("search_latitude", lat);
            geo_result_intent.putExtra("search_longitude", longit);
            startActivity(geo_result_intent);
        }

        // The screen finishes after every tap, even when no activity was started.
        finish();
    }

    /**
     * Each row is inflated from geofence_notification_list_item and shows the cursor's
     * "notification" column. Flags of 0 turn off automatic requery and the content observer, so
     * new data arrives only through swapCursor.
     */
    public class NotificationAdapter extends CursorAdapter {

        public NotificationAdapter(Context context, Cursor c) {
            super(context, c, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.geofence_notification_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView mTextView = (TextView) view.findViewById(R.id.text_id);
            String notification = cursor.getString(cursor.getColumnIndexOrThrow("notification"));
            mTextView.setText(notification);
        }
    }
}
