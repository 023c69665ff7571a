/*
 * Shows card offers as swipeable tabs under a toolbar, with a cart shortcut and a search button.
 * onCreate looks up the views and builds a FramgmentAdapter whose tabs come from two parallel
 * string arrays. It links that adapter to the TabPageIndicator and starts on the second tab. Page
 * fragments call the bottomTabHandler methods to slide the indicator out and back in. The cart
 * icon is refreshed from the stored count at creation and on every resume, so changes made in
 * other screens show on return.
 */
package com.elranor;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elranor.cart.CartActivity;
import com.elranor.fragment.TabPageIndicator;
import com.elranor.fragment.View_Cards_Fragment;
import com.elranor.interfaces.bottomTabHandler;
import com.elranor.utils.Preference_Manager;

public class View_All_Card_Activity extends AppCompatActivity implements bottomTabHandler, View.OnClickListener {
    private Toolbar toolbar;
    private ActionBar mActionbar;
    ViewPager mPager;
    FramgmentAdapter mAdapter;
    TabPageIndicator mTabIndicator;
    /**
     * Both animations are loaded once in onCreate and reused by hideTabs and showTabs, so they
     * must be loaded before either method is called.
     */
    Animation bottomSlipUpAnimation;
    Animation bottomSlideDownAnimation;

    private FrameLayout mCartIconLayout;
    private TextView mCartItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_all_cards_layout);

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        if (null != toolbar) {
            setSupportActionBar(toolbar);
            mActionbar = getSupportActionBar();
            if (null != mActionbar)
                mActionbar.setDisplayHomeAsUpEnabled(true);
        }

        // mActionbar stays null when the layout has no toolbar, so the title is set only after
        // setSupportActionBar has succeeded.
        if (null != mActionbar)
            mActionbar.setTitle(R.string.card_offer_string);

        mCartIconLayout = (FrameLayout) findViewById(R.id.cart_img_layout);
        mCartIconLayout.setOnClickListener(this);

        findViewById(R.id.search_btn).setOnClickListener(this);

        mCartItems = (TextView) findViewById(R.id.count);

        // This call must come after both cart views are looked up, because setCartIcon writes to
        // them.
        setCartIcon();

        mTabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new FramgmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabIndicator.setViewPager(mPager);

        // Opens the second tab (index 1), so the title array needs at least two entries.
        mTabIndicator.setCurrentItem(1);

        bottomSlipUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        bottomSlideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void hideTabs() {
        // isShown is false when the indicator or any ancestor is hidden, so repeated calls do not
        // replay the slide-down animation; showTabs applies the same guard in reverse.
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
        Intent intent;
        switch (v.getId()) {
            case R.id.cart_img_layout:
                intent = new Intent(this, CartActivity.class);
                this.startActivity(intent);
                break;
            case R.id.search_btn:
                // The search screen receives 0 under the "type" extra; the cart screen needs no
                // extras.
                intent = new Intent(this, SearchResultScreen.class);
                intent.putExtra("type", 0);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one View_Cards_Fragment per tab and passes it the add_cards_parameters entry at the
     * same index as the tab title. getCount uses only the titles, so the parameters array must be
     * at least as long and in the same order.
     */
    public class FramgmentAdapter extends FragmentStatePagerAdapter {
        String[] tabsTitleArray;
        String[] searchParamenter;

        public FramgmentAdapter(FragmentManager fm) {
            super(fm);
            tabsTitleArray = getResources().getStringArray(R.array.add_card_titles);

            searchParamenter = getResources().getStringArray(R.array.add_cards_parameters);
        }

        @Override
        public Fragment getItem(int position) {
            return View_Cards_Fragment.newInstance(searchParamenter[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabsTitleArray[position];
        }

        @Override
        public int getCount() {
            return tabsTitleArray.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged
            // instead of keeping the existing fragments.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * A stored count of 3 shows the icon with the text 3. Zero or a negative count hides the whole
     * icon, so the cart cannot be opened from this screen.
     */
    private void setCartIcon() {
        int count = Preference_Manager.readInt(this, "CART_COUNTS", 0);
        if (count > 0) {
            mCartIconLayout.setVisibility(View.VISIBLE);
            mCartItems.setText(String.valueOf(count));
        } else {
            mCartIconLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The count is re-read on every return to this screen, so the badge matches changes made
        // in CartActivity or elsewhere.
        setCartIcon();
    }
}
