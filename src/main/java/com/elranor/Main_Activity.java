/*
 * The main screen, opened by the splash screen once the user's city is known, and by tapped
 * notifications. It shows the deal slider (HomeScreenSliderFragment) above a tabbed pager of the
 * home feed (HomeFragment), the category grid (ShopByFragment), nearby deals (NearByFragmentNew)
 * and brands (BrandsFragment); the toolbar names the current city and area.
 *
 * Launch extras: "Screen" = 6 (cashback upload notification) opens the user's cashback list;
 * any other extras are a push payload and go to FCMDataHandler, which opens the matching screen
 * (or, for "home", shows the message here with tag "General").
 *
 * Other screens flag AppController's update-home-screen / city-changed state when what the home
 * tabs show is stale (login, city or location change, a deal taken...). The flags are read and
 * cleared on every resume and when NearByFragmentNew calls updateUI: the tabs and the slider
 * reload, and the toolbar shows the new city.
 */
package com.elranor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.elranor.dialog.AppDialog;
import com.elranor.fcm.FCMDataHandler;
import com.elranor.fragment.BrandsFragment;
import com.elranor.fragment.HomeFragment;
import com.elranor.fragment.HomeScreenSliderFragment;
import com.elranor.fragment.NearByFragmentNew;
import com.elranor.fragment.SearchFilterScreen;
import com.elranor.fragment.ShopByFragment;
import com.elranor.fragment.TabPageIndicator;
import com.elranor.interfaces.SliderDataListener;
import com.elranor.model.SearchResult_FilterData;
import com.elranor.utils.GoogleLocation;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.List;

public class Main_Activity extends AppCompatActivity implements SliderDataListener,
        SearchFilterScreen.FilterChckListener, AppDialog.AppDialogListener, ViewPager.OnPageChangeListener {

    /** "Screen" extra of the cashback upload notification: open the user's cashback list. */
    private static final int SCREEN_MY_CASHBACK = 6;

    private static final int TAB_HOME = 0;
    private static final int TAB_SHOP_BY = 1;
    private static final int TAB_NEARBY = 2;
    private static final int TAB_BRANDS = 3;
    private static final int TAB_COUNT = 4;

    private static final String SLIDER_TAG = "home_slider";

    private View mLayout;
    private View mSliderContainer;
    private ViewPager mPager;
    private HomePagerAdapter mAdapter;
    /** False once the slider reported that it has no deals to show. */
    private boolean mShowSlider = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        mLayout = findViewById(R.id.main_layout);
        mSliderContainer = findViewById(R.id.slider_container);
        mPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        mPager.addOnPageChangeListener(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.slider_container, HomeScreenSliderFragment.newInstance(""), SLIDER_TAG)
                    .commit();
        }
        // The flags describe content older than this screen; what it loads now is current.
        AppController.getInstance().setUpdateHomeScreen(false);
        AppController.getInstance().setCityChanged(false);
        showLocation();

        if (savedInstanceState == null) {
            handleLaunchExtras(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLaunchExtras(intent);
    }

    /**
     * "Screen" 6 opens the cashback tab of the user's deals; any other extras are a push payload
     * for FCMDataHandler.
     */
    private void handleLaunchExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return;
        }
        if (extras.containsKey("Screen")) {
            if (extras.getInt("Screen") == SCREEN_MY_CASHBACK) {
                Intent cashback = new Intent(this, My_Deals_Activity.class);
                cashback.putExtra("key", getString(R.string.my_cashback_txt));
                startActivity(cashback);
            }
        } else {
            // The push's id, sent with request 74 when the opened deal goes to the cart.
            Preference_Manager.saveString(this, Preference_Manager.NOTIFICATION_ID,
                    extras.getString(Preference_Manager.NOTIFICATION_ID, ""));
            new FCMDataHandler().handleBundle(this, extras);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Applies what other screens flagged: a changed city updates the toolbar, and a stale home
     * screen reloads the slider and the tabs. Both flags are cleared.
     */
    public void updateUI() {
        AppController controller = AppController.getInstance();
        if (controller.isCityChanged()) {
            controller.setCityChanged(false);
            showLocation();
        }
        if (controller.isUpdateHomeScreen()) {
            controller.setUpdateHomeScreen(false);
            reloadHome();
        }
    }

    private void showLocation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(Preference_Manager.readString(this, "CITY", ""));
            actionBar.setSubtitle(Preference_Manager.readString(this, "LOCNAME", ""));
        }
    }

    private void reloadHome() {
        // A new slider reads the stored city and location again.
        mShowSlider = true;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.slider_container, HomeScreenSliderFragment.newInstance(""), SLIDER_TAG)
                .commitAllowingStateLoss();
        updateSliderVisibility();

        Fragment home = mAdapter.getFragment(TAB_HOME);
        if (home instanceof HomeFragment && home.getView() != null) {
            ((HomeFragment) home).retryApiCall(null);
        }
        Fragment shopBy = mAdapter.getFragment(TAB_SHOP_BY);
        if (shopBy instanceof ShopByFragment && shopBy.getView() != null) {
            ((ShopByFragment) shopBy).retryApiCall(null);
        }
        Fragment brands = mAdapter.getFragment(TAB_BRANDS);
        if (brands instanceof BrandsFragment && brands.getView() != null) {
            ((BrandsFragment) brands).getBrandCategories();
        }
        // NearByFragmentNew reloads by itself on resume when the stored area has changed; a
        // nearby tab already resumed (its GPS button) is paused and resumed again for that.
        NearByFragmentNew nearBy = getNearByFragment();
        if (nearBy != null && nearBy.isResumed()) {
            getSupportFragmentManager().beginTransaction()
                    .setMaxLifecycle(nearBy, Lifecycle.State.STARTED).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction()
                    .setMaxLifecycle(nearBy, Lifecycle.State.RESUMED).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void showSlider(boolean show) {
        mShowSlider = show;
        updateSliderVisibility();
    }

    /** The slider belongs to the home tab only. */
    private void updateSliderVisibility() {
        if (mSliderContainer != null) {
            mSliderContainer.setVisibility(mShowSlider && mPager.getCurrentItem() == TAB_HOME
                    ? View.VISIBLE : View.GONE);
        }
    }

    private NearByFragmentNew getNearByFragment() {
        Fragment fragment = mAdapter.getFragment(TAB_NEARBY);
        return fragment instanceof NearByFragmentNew ? (NearByFragmentNew) fragment : null;
    }

    @Override
    public void onFilterChckListener(List<SearchResult_FilterData.Filters> filtersList) {
        NearByFragmentNew fragment = getNearByFragment();
        if (fragment != null) {
            fragment.onFilterChckListener(filtersList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GoogleLocation asks for the location settings (906) through this activity, so the
        // answer is handed to the nearby tab that asked.
        if (requestCode == GoogleLocation.REQUEST_CHECK_SETTINGS || requestCode == 907) {
            NearByFragmentNew fragment = getNearByFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 203 || permissions.length == 0) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            NearByFragmentNew fragment = getNearByFragment();
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            Utils.showSettingSnackBar(this, mLayout, R.string.location_permission_msg);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String tag) {
        // "General": a message pushed for the home screen; it only needs closing.
        if ("General".equals(tag) && dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        NearByFragmentNew nearBy = getNearByFragment();
        if (mPager.getCurrentItem() == TAB_NEARBY && nearBy != null && nearBy.isFilterScreenExist()) {
            nearBy.removeFilterView();
            return;
        }
        Fragment home = mAdapter.getFragment(TAB_HOME);
        if (mPager.getCurrentItem() == TAB_HOME && home instanceof HomeFragment
                && !((HomeFragment) home).checkFABMenuState()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateSliderVisibility();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** The four home tabs; keeps the fragment of each page so the screen can reach it. */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        private final SparseArray<Fragment> mFragments = new SparseArray<>();

        HomePagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_SHOP_BY:
                    return ShopByFragment.newInstance();
                case TAB_NEARBY:
                    return NearByFragmentNew.newInstance(Preference_Manager.readString(Main_Activity.this, "LAT", ""),
                            Preference_Manager.readString(Main_Activity.this, "LONG", ""), "");
                case TAB_BRANDS:
                    return BrandsFragment.newInstance();
                case TAB_HOME:
                default:
                    return HomeFragment.newInstance();
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Also returns the fragment restored by the fragment manager after recreation.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }

        Fragment getFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_SHOP_BY:
                    return getString(R.string.shop_by_txt);
                case TAB_NEARBY:
                    return getString(R.string.nearby_txt);
                case TAB_BRANDS:
                    return getString(R.string.brands_txt);
                case TAB_HOME:
                default:
                    return getString(R.string.home_txt);
            }
        }
    }
}
