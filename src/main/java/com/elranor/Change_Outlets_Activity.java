/*
 * Shows a merchant's outlets grouped by city in an expandable list and returns the one the user
 * taps. onCreate reads merchantId, type and review from the intent and asks the shared Locations
 * instance for either review locations or regular locations, with this activity as listener.
 * onLocationsReceived builds the adapter from a copy of the list and expands every group. Typing
 * in the search box filters through the adapter and expands the groups again. Tapping a child
 * finishes with RESULT_OK and an intent holding the location, its city id and the city name.
 */
package com.elranor;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elranor.adapters.MerchantOutletAdapter;
import com.elranor.data.Locations;
import com.elranor.model.OutletLocations;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Change_Outlets_Activity extends AppCompatActivity implements ExpandableListView.OnChildClickListener,TextWatcher, Locations.LocationsListener{



    private ExpandableListView outletsListView;
    /**
     * Null until locations arrive, so text typed before then filters nothing.
     */
    private MerchantOutletAdapter mOutletAdapter;
    private ProgressBar progressBar;
    private EditText sText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_outlets_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        outletsListView = (ExpandableListView) findViewById(R.id.outlets_listview);
        outletsListView.setOnChildClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        sText = (EditText) findViewById(R.id.search_outlet_editText);

        // The watcher is attached before any data loads, which is why afterTextChanged checks
        // mOutletAdapter.
        sText.addTextChangedListener(this);

        Intent intent = getIntent();
        String merchantId = intent.getStringExtra("merchantId");
        Locations.MerchantType type = (Locations.MerchantType)intent.getSerializableExtra("type");
        boolean review = intent.getBooleanExtra("review", false);

        // Review mode uses a separate lookup; the regular call passes an empty string as its
        // fourth argument.
        if(review)
        {
            Locations locations = Locations.getInstance(this);
            locations.getLocationsForReviews(merchantId, this, type);
        }
        else {
            Locations locations = Locations.getInstance(this);
            locations.getLocations(merchantId, this, type, "");
        }
    }

    /**
     * Expands groups 0 to getGroupCount()-1, so after filtering only the groups that remain are
     * opened. With no adapter it does nothing.
     */
    private void expandAll() {

        if(mOutletAdapter != null)
        {
            int count = mOutletAdapter.getGroupCount();
            for (int position = 0; position < count; position++)
                outletsListView.expandGroup(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Utils.hideSoftKeyboard(this);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLocationsReceived(List<OutletLocations> otls) {
        // The progress bar is hidden on both success and error.
        progressBar.setVisibility(View.GONE);
        // The adapter gets its own copy of the received list.
        mOutletAdapter = new MerchantOutletAdapter(this, new ArrayList<OutletLocations>(otls));
        outletsListView.setAdapter(mOutletAdapter);
        expandAll();
    }

    @Override
    public void onLocationsError() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String query = s.toString();
            if(mOutletAdapter != null)
                mOutletAdapter.filterData(query);
        }
        // Expansion runs again after every text change, even when no adapter exists yet.
        expandAll();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition selects from the adapter's groups, and childPosition is used directly on
        // that group's Locations list.
        OutletLocations cityLocation = (OutletLocations)mOutletAdapter.getGroup(groupPosition);
        String cityId = cityLocation.cityId;
        OutletLocations.Location location =cityLocation.Locations.get(childPosition);
        Intent intent = new Intent();
        intent.putExtra("result", location);
        intent.putExtra("cityid", cityId);
        intent.putExtra("city", cityLocation.cityName);
        setResult(RESULT_OK, intent);
        finish();
        // The activity is already finishing, so returning false has no further effect here.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }
}
