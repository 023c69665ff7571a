/*
 * Hosts a tabbed pager of card-offer lists, one Card_Offers_Fragment per entry of the
 * card_offers_titles array. Each fragment is built with the matching card_offers_parameters value
 * and the currently selected card id. Tapping the add/change or view-cards text only records a
 * ClickTask and starts a scale animation; onAnimationEnd then launches the matching screen for
 * result. onActivityResult stores the returned card id, or an empty one, in the adapter and
 * rebuilds every page. The tab indicator slides in or out through the bottomTabHandler callbacks,
 * and the cart badge is refreshed from the CART_COUNTS preference on create and on each resume.
 */
package com.elranor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elranor.cart.CartActivity;
import com.elranor.dialog.AppDialog;
import com.elranor.fragment.Card_Offers_Fragment;
import com.elranor.fragment.TabPageIndicator;
import com.elranor.interfaces.bottomTabHandler;
import com.elranor.utils.GoogleLocation;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class Card_offers_Activity extends AppCompatActivity implements
        bottomTabHandler, View.OnClickListener, AppDialog.AppDialogListener,
        Animation.AnimationListener {
    private Toolbar toolbar;
    private ActionBar mActionbar;
    ViewPager mPager;
    private View mLayout;
    TabPageIndicator mTabIndicator;
    FramgmentAdapter mAdapter;
    TextView mAddChangeCard_tv;
    TextView mViewCards_tv;

    public AppDialog mListDialog;
    private FrameLayout mCartIconLayout;
    private TextView mCartItems;

    Animation bottomSlipUpAnimation, bottomSlideDownAnimation,
            topSlideUp, topSlideDown;
    Animation mScaleAnim;
    /**
     * Which screen to open once mScaleAnim finishes; onClick sets it just before starting the
     * animation and onAnimationEnd reads it. It starts as None, so an animation end with no prior
     * click opens nothing.
     */
    private ClickTask mClickTask;

    private enum ClickTask {None, AddChangeCard, ViewCard}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default window transition for this launch with a grow and fade-in from the
        // bottom.
        this.overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom,
                R.anim.abc_shrink_fade_out_from_bottom);
        setContentView(R.layout.card_offer_activity);

        mLayout = findViewById(R.id.main_layout);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            mActionbar = getSupportActionBar();
            if (null != mActionbar)
                mActionbar.setDisplayHomeAsUpEnabled(true);

        }
        mActionbar.setTitle(R.string.card_offer_string);

        mCartIconLayout = (FrameLayout) findViewById(R.id.cart_img_layout);
        mCartIconLayout.setOnClickListener(this);

        findViewById(R.id.search_btn).setOnClickListener(this);

        mCartItems = (TextView) findViewById(R.id.count);
        setCartIcon();

        mAddChangeCard_tv = (TextView) findViewById(R.id.add_change_card_id);
        mViewCards_tv = (TextView) findViewById(R.id.view_cards_id);
        mAddChangeCard_tv.setOnClickListener(this);
        mViewCards_tv.setOnClickListener(this);

        mTabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new FramgmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabIndicator.setViewPager(mPager);
        // The pager opens on the second tab (index 1) rather than the first.
        mTabIndicator.setCurrentItem(1);

        mScaleAnim = AnimationUtils.loadAnimation(this,
                R.anim.scale_large);
        // The activity listens to this one shared scale animation, so the chosen screen opens only
        // after the tap feedback has finished playing.
        mScaleAnim.setAnimationListener(this);

        bottomSlipUpAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_up);
        bottomSlideDownAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_down);
        topSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.top_slide_up);
        topSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.top_slide_down);
        // The dialog's only callback, onClick(DialogInterface, int, String) below, just dismisses
        // it.
        mListDialog = AppDialog.newInstance(this);
        mClickTask = ClickTask.None;

        Preference_Manager.readInt(Card_offers_Activity.this,
                "SHOW_GOOGLE_AD", 0);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 909 is the add/change-card result, and the card id is reset to an empty string. 910
        // comes from the card list with the chosen id in the card_id extra. Both branches act only
        // on RESULT_OK; a cancelled result leaves the pages as they were.
        if (requestCode == 909
                && resultCode == RESULT_OK) {
            mAdapter.setCardId("");
            updateCardFragments();
        } else if (requestCode == 910
                && resultCode == RESULT_OK) {
            mAdapter.setCardId(data.getStringExtra("card_id"));
            updateCardFragments();
        }

        // Request 906 is forwarded to the first page whatever its result code. getItem(0) returns
        // the fragment cached for position 0, or creates and caches a new one if the map was
        // cleared.
        if (requestCode == GoogleLocation.REQUEST_CHECK_SETTINGS) {
            mAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            return;
        }
        // The branch is decided by the current permission state of permissions[0], not by
        // grantResults, so only the first requested permission counts. For request 203 a grant is
        // passed on to every attached fragment and a denial shows location_permission_msg through
        // Utils.showSettingSnackBar; other request codes are ignored either way.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // Send Permission result to all Fragments
            if (requestCode == 203) {
                List<Fragment> frags = getSupportFragmentManager().getFragments();
                if (frags != null) {
                    for (Fragment frag : frags) {
                        frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        } else {
            if (requestCode == 203) {
                // Show Permission Error Message
                Utils.showSettingSnackBar(Card_offers_Activity.this, mLayout, R.string.location_permission_msg);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // mClickTask is not reset here, so it keeps its last value until the next click replaces
        // it.
        switch (mClickTask) {
            case ViewCard:
                Intent intent = new Intent(Card_offers_Activity.this,
                        View_All_Card_Activity.class);
                startActivityForResult(intent,
                        910);
                break;
            case AddChangeCard:
                startActivityForResult(new Intent(Card_offers_Activity.this,
                        Add_Card_Activity.class), 909);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {

        if (mi.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(mi);
    }


    /**
     * Caches one fragment per position in mFragmentMap, so repeated getItem calls return the same
     * instance until notifyDataSetChanged clears the map. This includes the direct call from
     * onActivityResult.
     */
    public class FramgmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Passed to every fragment created after it is set. Fragments already in the map keep the
         * id they were built with until the map is cleared.
         */
        String cardId = "";

        HashMap<Integer, Fragment> mFragmentMap = new HashMap<Integer, Fragment>();

        Fragment mFrag;
        /**
         * Titles and search parameters are parallel arrays: position i uses tabsTitleArray[i] and
         * searchParamenter[i]. getCount follows the titles, so the parameters array must have at
         * least as many entries.
         */
        String[] tabsTitleArray = getResources().getStringArray(
                R.array.card_offers_titles);

        String[] searchParamenter = getResources().getStringArray(
                R.array.card_offers_parameters);

        public FramgmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            mFrag = mFragmentMap.get(position);
            if (null == mFrag) {
                mFrag = Card_Offers_Fragment.newInstance(
                        searchParamenter[position], cardId);
                mFragmentMap.put(position, mFrag);
            }
            return mFrag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            mFragmentMap.put(position, (Fragment) item);
            return item;
        }

        public CharSequence getPageTitle(int position) {
            return tabsTitleArray[position];
        }

        @Override
        public int getCount() {
            return tabsTitleArray.length;
        }

        public void setCardId(String id) {
            cardId = id;
        }

        @Override
        public void notifyDataSetChanged() {
            // Clearing the cache first makes the next getItem build fresh fragments with the
            // current cardId. Without it the pager would get the old instances back, still holding
            // the previous card id.
            mFragmentMap.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every object as gone makes the pager drop and recreate all pages on each
            // notifyDataSetChanged, which is how a new card id reaches them.
            return PagerAdapter.POSITION_NONE;
        }

    }

    public void updateCardFragments() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideTabs() {
        // The isShown check turns repeated calls into no-ops, so the slide animation plays only
        // when visibility actually changes; showTabs works the same way in reverse.
        if (mTabIndicator.isShown()) {
            mTabIndicator.setVisibility(View.GONE);
            mTabIndicator.startAnimation(bottomSlideDownAnimation);
        }

    }

    @Override
    public void showTabs() {
        if (!mTabIndicator.isShown()) {
            mTabIndicator.setVisibility(View.VISIBLE);
            mTabIndicator.startAnimation(bottomSlipUpAnimation);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_img_layout:
                Intent intent = new Intent(Card_offers_Activity.this,
                        CartActivity.class);
                startActivity(intent);
                break;
            case R.id.search_btn:
                Intent searchIntent = new Intent(Card_offers_Activity.this,
                        SearchResultScreen.class);
                searchIntent.putExtra("type", 0);
                startActivity(searchIntent);
                break;
            // These two cases only record the task and start the animation; the activity itself is
            // launched from onAnimationEnd.
            case R.id.add_change_card_id:
                mClickTask = ClickTask.AddChangeCard;
                mAddChangeCard_tv.startAnimation(mScaleAnim);
                break;
            case R.id.view_cards_id:
                mClickTask = ClickTask.ViewCard;
                mViewCards_tv.startAnimation(mScaleAnim);

                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String from) {
        mListDialog.dismiss();
    }

    private void setCartIcon() {
        int cartCount = Preference_Manager.readInt(
                Card_offers_Activity.this,
                "CART_COUNTS", 0);
        // A count of zero or less hides the whole cart icon. For example, CART_COUNTS 3 shows the
        // icon with the badge text "3".
        if (cartCount > 0) {
            mCartIconLayout.setVisibility(View.VISIBLE);
            mCartItems.setText(String.valueOf(cartCount));
        } else {
            mCartIconLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a count changed on another screen shows when the user
        // returns here.
        setCartIcon();
    }


}
