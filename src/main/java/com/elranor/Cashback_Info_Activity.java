/*
 * Shows a cashback date window and confirms it with an OK button. The start date comes from
 * Utils.getLastDate, given the stored CASHBACK_DAYS count, and the end date is today. Both are
 * shown as day, short month name in the default locale, and year. OK returns RESULT_OK with the
 * "position" extra this activity was started with, which lets the caller's result handler move to
 * its next step.
 */
package com.elranor;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

public class Cashback_Info_Activity extends AppCompatActivity implements View.OnClickListener {

    private TextView mOkButton;
    private TextView mDay;
    private TextView mMonth;
    private TextView mYear;

    private TextView mEndDay;
    private TextView mEndMonth;
    private TextView mEndYear;

    /**
     * Holds the caller's "position" extra, or -1 when it is missing, as when the grocery screen
     * starts this activity, and returns it unchanged on OK.
     */
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.cashback_info_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        mDay = (TextView) findViewById(R.id.day_id);
        mMonth = (TextView) findViewById(R.id.month_id);
        mYear = (TextView) findViewById(R.id.year_id);
        mEndDay = (TextView) findViewById(R.id.today_id);
        mEndMonth = (TextView) findViewById(R.id.tomonth_id);
        mEndYear = (TextView) findViewById(R.id.toyear_id);

        mOkButton = (TextView) findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(this);

        // A missing CASHBACK_DAYS preference reads as 0.
        Calendar startDate = Utils.getLastDate(Preference_Manager.readInt(this, "CASHBACK_DAYS", 0));
        mDay.setText(String.valueOf(startDate.get(Calendar.DAY_OF_MONTH)));
        mMonth.setText(startDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
        mYear.setText(String.valueOf(startDate.get(Calendar.YEAR)));

        // The end of the window is the current date and time at creation, so it does not change
        // while the screen stays open.
        Calendar endDate = Calendar.getInstance();
        mEndDay.setText(String.valueOf(endDate.get(Calendar.DAY_OF_MONTH)));
        mEndMonth.setText(endDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
        mEndYear.setText(String.valueOf(endDate.get(Calendar.YEAR)));

        position = getIntent().getIntExtra("position",-1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation finishes without setting a result, so the caller sees
                // RESULT_CANCELED and does not continue its flow.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.ok_button:

                Intent intent = new Intent();
                intent.putExtra("position",position);
                // Only this path returns RESULT_OK, which the grocery screen needs before it
                // checks permissions and opens the camera.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
