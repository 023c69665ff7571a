/*
 * Shows two cashback tabs, a deals list and a claim list, in a pager whose titles come from
 * cashback_deals_bottom_tabs, opening on the tab given by the position extra. On create it looks
 * for a stored user_id; if there is none, it opens the login screen for result. A successful login
 * flags the home screen for update and rebuilds the pages, while any other login result closes
 * this activity. Permission results go to every attached fragment, and the menu opens an FAQ web
 * page or the how-it-works manual.
 */
package com.elranor;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.elranor.fragment.Cashback_Deal_Claim_Fragment;
import com.elranor.fragment.Cashback_Deals_Fragment;
import com.elranor.fragment.TabPageIndicator;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.List;

public class Cashback_Deal_Activity extends AppCompatActivity {
    private ViewPager mPager;
    private TabPageIndicator mTabIndicator;

    private CashbackDealFramgmentAdapter mAdapter;
    private static int LOGIN_REQUEST_CODE = 601;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_deal_activity);

        Utils.forceShowActionBarOverflowMenu(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            if (null != actionbar) {
                actionbar.setDisplayHomeAsUpEnabled(true);
            }

        }
        // The title comes from the caller's name extra and is null if that extra is absent.
        setTitle(getIntent().getStringExtra("name"));

        mTabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new CashbackDealFramgmentAdapter(
                getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabIndicator.setViewPager(mPager);

        Intent mIntent = getIntent();
        if (null != mIntent) {
            // Falls back to the first tab when no position extra is passed.
            int pos = mIntent.getIntExtra("position", 0);
            mTabIndicator.setCurrentItem(pos);
        }

        // Runs after the pager is set up, so the tabs already exist behind the login screen. A
        // user with a stored user_id skips login entirely.
        gotoLoginScreen();
    }

    private void gotoLoginScreen() {
        String userId = Preference_Manager.readString(
                Cashback_Deal_Activity.this,
                "user_id", "");
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(Cashback_Deal_Activity.this,
                    LoginActivity.class);
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK login result, such as leaving the login screen with back, also finishes this
        // screen.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            AppController.getInstance().setUpdateHomeScreen(true);
            // Combined with POSITION_NONE below, this makes the pager recreate both fragments, so
            // they are built again after login.
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == LOGIN_REQUEST_CODE) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.cashback_deals_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.faq_id:
                Intent mIntent = new Intent(Cashback_Deal_Activity.this,
                        WebView_Activity.class);
                mIntent.putExtra("key",
                        "http://www.deals.example/alliance/App/faqs.html");
                startActivity(mIntent);
                return true;
            case R.id.how_it_works_id:
                Intent intent = new Intent(Cashback_Deal_Activity.this,
                        Cashback_Manual_Activity.class);
                intent.putExtra("FROM", "deal");
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is forwarded to all attached fragments, whether or not it was
        // granted.
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment frag : frags) {
                frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public class CashbackDealFramgmentAdapter extends
            FragmentStatePagerAdapter {

        String[] tabsTitleArray = getResources().getStringArray(
                R.array.cashback_deals_bottom_tabs);

        public CashbackDealFramgmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // getCount follows the title array, so that array is expected to hold two titles; any
            // further position would return null.
            switch (position) {
                case 0:
                    return Cashback_Deals_Fragment.newInstance();
                case 1:
                    return Cashback_Deal_Claim_Fragment
                            .newInstance();
            }
            return null;
        }

        public CharSequence getPageTitle(int position) {
            return tabsTitleArray[position];
        }

        @Override
        public int getCount() {
            return tabsTitleArray.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as removed, so each notifyDataSetChanged replaces all fragments
            // with new instances from getItem.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
