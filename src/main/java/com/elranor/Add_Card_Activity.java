/*
 * Lets the user pick cards on two tabs of a ViewPager, each a cached Add_Cards_Fragment, and send
 * the selection to the server. The toolbar has a search button and a cart icon; the icon is shown
 * only when the stored cart count is positive. It is refreshed in onCreate and onResume, so a
 * count changed on another screen shows up on return. Submit joins the selected ids from both
 * fragments and sends request 14 with the stored user id and the device ANDROID_ID. A progress
 * dialog is shown until onOperationEnded. A returned message appears in an AppDialog tagged
 * "General", and confirming that dialog ends the activity with RESULT_OK.
 */
package com.elranor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elranor.cart.CartActivity;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.fragment.Add_Cards_Fragment;
import com.elranor.fragment.TabPageIndicator;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;

public class Add_Card_Activity extends AppCompatActivity implements View.OnClickListener, IFlowUI, AppDialog.AppDialogListener {
    private Toolbar toolbar;
    private ActionBar mActionbar;
    private FrameLayout mCartIconLayout;
    private TextView mCartItems;
    private TabPageIndicator mTabIndicator;
    private ViewPager mPager;
    private FramgmentAdapter mAdapter;

    private String mUniqueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_card_activity);

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            mActionbar = getSupportActionBar();
            if (mActionbar != null) {
                mActionbar.setDisplayHomeAsUpEnabled(true);
            }
        }
        mActionbar.setTitle(R.string.add_cards_txt);

        mCartIconLayout = (FrameLayout) findViewById(R.id.cart_img_layout);
        mCartIconLayout.setOnClickListener(this);

        findViewById(R.id.search_btn).setOnClickListener(this);

        mCartItems = (TextView) findViewById(R.id.count);

        setCartIcon();

        mTabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new FramgmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        findViewById(R.id.submit).setOnClickListener(this);
        mTabIndicator.setViewPager(mPager);
        // Opens on the second tab, position 1, whose fragment is the one held in mDebitCard.
        mTabIndicator.setCurrentItem(1);

        // Read once here and sent later as UNIQUEID with every submission from setCards.
        mUniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                Intent searchIntent = new Intent(this, SearchResultScreen.class);
                searchIntent.putExtra("type", 0);
                startActivity(searchIntent);
                break;

            case R.id.cart_img_layout:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                break;

            case R.id.submit:
                setCards();
                break;
        }
    }

    private void setCartIcon() {
        int cartCount = Preference_Manager.readInt(this, "CART_COUNTS", 0);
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
        setCartIcon();
    }

    /**
     * Only the tag "General" is handled, which is the tag given to the result dialog in
     * onOperationEnded, so confirming the server message returns RESULT_OK to the caller and
     * closes the screen.
     */
    @Override
    public void onClick(DialogInterface dialog, int id, String dialogTag) {
        switch (dialogTag) {
            case "General":
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Keeps its own references to the two fragments it creates so getSelectedCards can query them
     * directly, instead of going through the pager's fragment lookup.
     */
    public class FramgmentAdapter extends FragmentStatePagerAdapter {
        private Add_Cards_Fragment mCreditCard;
        private Add_Cards_Fragment mDebitCard;
        private String[] mTitleArr;
        private String[] mTypeArr;

        /**
         * Both string arrays are indexed by page position, so each needs at least getCount()
         * entries.
         */
        public FramgmentAdapter(FragmentManager fm) {
            super(fm);
            mTitleArr = getResources().getStringArray(R.array.add_card_titles);
            mTypeArr = getResources().getStringArray(R.array.add_cards_parameters);
        }


        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (null == mCreditCard) {
                        mCreditCard = Add_Cards_Fragment.newInstance(mTypeArr[position]);
                    }
                    fragment = mCreditCard;
                    break;

                case 1:
                    if (null == mDebitCard) {
                        mDebitCard = Add_Cards_Fragment.newInstance(mTypeArr[position]);
                    }
                    fragment = mDebitCard;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mCreditCard = (Add_Cards_Fragment) fragment;
            } else if (position == 1) {
                mDebitCard = (Add_Cards_Fragment) fragment;
            }
            return fragment;
        }

        /**
         * Appends the credit ids and then the debit ids with nothing between them, so any
         * separator must already come from getAllSelectedCardIds.
         */
        public String getSelectedCards() {
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append(mCreditCard.getAllSelectedCardIds());
            strBuffer.append(mDebitCard.getAllSelectedCardIds());
            return strBuffer.toString();
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * POSITION_NONE makes the pager treat every item as changed whenever notifyDataSetChanged
         * is called, so it asks getItem again; the cached fragments are then returned.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleArr[position];
        }
    }

    /**
     * Sends request 14 with the parameter pair KG=MA, the stored user id (empty when none is
     * saved), the device id and the concatenated card ids. onOperationEnded picks out the result
     * by the same id 14.
     */
    public void setCards() {
        Bundle params = new Bundle();
        params.putString("KG", "MA");
        String uid = Preference_Manager.readString(this, "user_id", "");
        params.putString("USERID", uid);
        params.putString("UNIQUEID", mUniqueId);
        params.putString("PRE", mAdapter.getSelectedCards());
        RequestFlowController controller = new RequestFlowController(this, this);
        controller.requestFlow(IFlowController.SET_CARDS, params);
        // The progress dialog is kept in mDialog so onOperationEnded can dismiss it when request
        // 14 finishes.
        mDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
    }

    private ProgressDialog mDialog;

    @Override
    public void onOperationEnded(int requestId, RequestResult response) {
        switch (requestId) {
            case IFlowController.SET_CARDS:
                // The dialog is dismissed whatever the outcome; a failed or null response then
                // ends here with no message.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                if (null != response && !response.isRequestFailed()) {
                    STATUS_Data[] resp = (STATUS_Data[]) response.getRequestResponse();
                    // Only the first status entry is read, and a dialog appears only when its MSG
                    // is not empty, so an empty message leaves the user on this screen.
                    if (null != resp && !TextUtils.isEmpty(resp[0].MSG)) {
                        AppDialog dialog = AppDialog.newInstance(this);
                        dialog.setMessage(resp[0].MSG);
                        dialog.setPositiveButton(true);
                        dialog.show(getFragmentManager(), "General");
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onOperationStarted(int requestId) {

    }
}
