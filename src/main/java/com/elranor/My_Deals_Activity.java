/*
 * The user's purchases in two tabs: My Deals (bought deals and vouchers) and My Cashback (cashback
 * claims). A key extra equal to the my_cashback_txt string opens the cashback tab. Permission
 * results, asked for through this activity, go on to every attached fragment; activity results of
 * the fragments' own requests are routed to them by the framework.
 */
package com.elranor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elranor.fragment.My_Cashback_Deals_Fragment;
import com.elranor.fragment.My_Deals_Fragment;
import com.elranor.fragment.TabPageIndicator;

import java.util.List;

public class My_Deals_Activity extends AppCompatActivity {

    private static final int MY_CASHBACK_TAB = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_deals_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        setTitle(R.string.my_deals);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MyDealsFragmentAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);

        if (getString(R.string.my_cashback_txt).equals(getIntent().getStringExtra("key"))) {
            indicator.setCurrentItem(MY_CASHBACK_TAB);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FragmentActivity hands results of fragment-started requests to those fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        for (Fragment frag : frags) {
            frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MyDealsFragmentAdapter extends FragmentStatePagerAdapter {

        private final String[] mTitles = {getString(R.string.my_deals), getString(R.string.my_cashback_txt)};

        MyDealsFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == MY_CASHBACK_TAB) {
                return My_Cashback_Deals_Fragment.newInstance();
            }
            return My_Deals_Fragment.newInstance("");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }
    }
}
