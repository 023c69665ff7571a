/*
 * The checkout, started by "buy now" on a deal (extras directbuy=true and FROM, rc 911) and by the
 * cart's Checkout button (extra FROM, rc 912). It shows CartFragment in review mode (points and
 * promo code rows, Continue button). Continue calls proceedPay: a user who is not logged in first
 * goes through the login step (LoginParentFragment; the review is loaded again after the login,
 * since points and subscription depend on the user), a logged-in user goes to PaymentFragment
 * (payment options, request 70; wallet order id, request 69). A completed payment or a free voucher
 * ends in showPaymentSuccssScreen, which returns RESULT_OK with "key" = 914 so that the caller
 * opens My_Deals_Activity. The ecommerceCheckout* methods send the checkout steps 3 to 7.
 */
package com.elranor.cart;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elranor.EcommerceAnalytics;
import com.elranor.R;
import com.elranor.cart.CartData.DealsData;
import com.elranor.fragment.LoginParentFragment;
import com.elranor.interfaces.LoginListener;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.List;

public class CheckoutActivity extends AppCompatActivity implements LoginListener, View.OnClickListener {

    private static final String TAG_CART = "cart";
    private static final String TAG_LOGIN = "login";
    private static final String TAG_PAYMENT = "payment";

    private CartFragment mCartFragment;
    private LoginParentFragment mLoginFragment;
    private PaymentFragment mPaymentFragment;

    private View mContainer;
    private View mEmptyView;
    private View mSuccessLayout;
    private TextView mSuccessAmountTxt;
    private TextView mSuccessOrderTxt;

    private String mFrom;
    private String mPromo = "";
    private ArrayList<DealsData> mDealsList;
    private boolean mPaid;
    private float mPaidAmount;
    private String mPaidOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        setTitle(R.string.checkout_txt);
        mContainer = findViewById(R.id.container);
        mEmptyView = findViewById(R.id.empty_view);
        mSuccessLayout = findViewById(R.id.success_layout);
        mSuccessAmountTxt = (TextView) findViewById(R.id.success_amount_txt);
        mSuccessOrderTxt = (TextView) findViewById(R.id.success_order_txt);
        findViewById(R.id.my_deals_btn).setOnClickListener(this);

        mFrom = getIntent().getStringExtra("FROM");
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("review", true);
            args.putBoolean("directbuy", getIntent().getBooleanExtra("directbuy", false));
            args.putString("FROM", mFrom);
            mCartFragment = CartFragment.newInstance(args);
            fm.beginTransaction().add(R.id.container, mCartFragment, TAG_CART).commit();
        } else {
            mCartFragment = (CartFragment) fm.findFragmentByTag(TAG_CART);
            mLoginFragment = (LoginParentFragment) fm.findFragmentByTag(TAG_LOGIN);
            mPaymentFragment = (PaymentFragment) fm.findFragmentByTag(TAG_PAYMENT);
            if (savedInstanceState.getBoolean("paid", false)) {
                showSuccess(savedInstanceState.getFloat("paid_amount"), savedInstanceState.getString("paid_order_id"));
            }
        }
    }

    /**
     * Called by the review's Continue button when the order has to be paid. The payment page is
     * kept once made, so coming back to it keeps its saved cards.
     */
    public void proceedPay(boolean buyNow, boolean points, String promo, int totalItems,
                           int buyNowItems, ArrayList<DealsData> dealsList) {
        mPromo = promo;
        mDealsList = dealsList;
        if (TextUtils.isEmpty(Preference_Manager.readString(this, "user_id", ""))) {
            if (mLoginFragment == null) {
                mLoginFragment = LoginParentFragment.newInstance();
            }
            showStep(mLoginFragment, TAG_LOGIN, R.string.sign_in);
            return;
        }
        EcommerceAnalytics.measureCheckoutStep(this, dealsList, "CheckoutStep5", 5, 0, "",
                TextUtils.isEmpty(promo) ? EcommerceAnalytics.CONTINUE : EcommerceAnalytics.CONTINUE_PRO, mFrom);
        if (mPaymentFragment == null) {
            mPaymentFragment = PaymentFragment.newInstance();
        }
        showStep(mPaymentFragment, TAG_PAYMENT, R.string.payment_title);
        // setParams uses the payment views and the Citrus client, which exist once the fragment
        // has been through onActivityCreated.
        getSupportFragmentManager().executePendingTransactions();
        mPaymentFragment.setParams(buyNow, points, promo, totalItems, buyNowItems);
    }

    /**
     * Hides the review and shows the login or payment step in its place.
     */
    private void showStep(Fragment step, String tag, int titleId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().hide(mCartFragment);
        if (step.isAdded()) {
            ft.show(step);
        } else {
            ft.add(R.id.container, step, tag);
        }
        ft.commit();
        setTitle(titleId);
    }

    /**
     * Back from the login or payment step shows the review again.
     */
    private void showReview() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(mCartFragment);
        if (mLoginFragment != null && mLoginFragment.isAdded()) {
            ft.hide(mLoginFragment);
        }
        if (mPaymentFragment != null && mPaymentFragment.isAdded()) {
            ft.hide(mPaymentFragment);
        }
        ft.commit();
        setTitle(R.string.checkout_txt);
    }

    private boolean isStepShown(Fragment step) {
        return step != null && step.isAdded() && !step.isHidden();
    }

    /**
     * Called by CartFragment when the review holds no deals (for example after removing the last
     * one).
     */
    public void showEmptyCartPage() {
        mContainer.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by PaymentFragment after a payment and by CartFragment after a free voucher download
     * (amount 0, mode SUBSCRIPTION, PROMO or MYPOINTS). From here on the screen returns RESULT_OK with key 914.
     */
    public void showPaymentSuccssScreen(float amount, String orderId, String mode) {
        EcommerceAnalytics.measureCheckoutStep(this, mDealsList, "CheckoutStep7", 7, amount, orderId, mode, mFrom);
        showSuccess(amount, orderId);
    }

    private void showSuccess(float amount, String orderId) {
        mPaid = true;
        mPaidAmount = amount;
        mPaidOrderId = orderId;
        Intent result = new Intent();
        result.putExtra("key", 914);
        setResult(RESULT_OK, result);
        mContainer.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.VISIBLE);
        mSuccessAmountTxt.setText(getString(R.string.add_price_txt, String.valueOf(amount)));
        // The operator-billing flow has no order id of its own.
        mSuccessOrderTxt.setText(getString(R.string.order_id_txt, orderId));
        mSuccessOrderTxt.setVisibility(TextUtils.isEmpty(orderId) ? View.GONE : View.VISIBLE);
        setTitle(R.string.payment_success_title);
    }

    /**
     * Checkout step 3: the login method the user picked (sent by the login and sign-up tabs).
     */
    public void ecommerceCheckoutThree(String methodName) {
        EcommerceAnalytics.measureCheckoutStep(this, mDealsList, "CheckoutStep3", 3, 0, "", methodName, mFrom);
    }

    /**
     * Checkout step 4: the review list was loaded.
     */
    public void ecommerceCheckoutFour(ArrayList<DealsData> dealsList) {
        mDealsList = dealsList;
        EcommerceAnalytics.measureCheckoutStep(this, dealsList, "CheckoutStep4", 4, 0, "", "", mFrom);
    }

    /**
     * Checkout step 6: the payment mode the user started.
     */
    public void ecommerceCheckoutSix(String paymentMode) {
        EcommerceAnalytics.measureCheckoutStep(this, mDealsList, "CheckoutStep6", 6, 0, "", paymentMode, mFrom);
    }

    /**
     * A login inside the checkout goes back to the review, loaded again for the logged-in user.
     * It is also reported after "login by other account" has blanked the user; then the login
     * tabs stay.
     */
    @Override
    public void loginComplete() {
        if (!TextUtils.isEmpty(Preference_Manager.readString(this, "user_id", ""))) {
            // An OTP overlay of the login step may still be on the back stack.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showReview();
            mCartFragment.refresh();
        }
    }

    @Override
    public void loginFragmentReady() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("paid", mPaid);
        outState.putFloat("paid_amount", mPaidAmount);
        outState.putString("paid_order_id", mPaidOrderId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_deals_btn) {
            finish();
        }
    }

    /**
     * Results of activities that PaymentFragment started reach it through super. The Facebook
     * login button and the Google resolution are started from this activity, so their results
     * are handed to the login step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isStepShown(mLoginFragment)) {
            mLoginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        for (Fragment frag : frags) {
            if (frag.isAdded()) {
                frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The review gets the view that has focus when a touch starts, after the touched views have
     * handled it, so a typed quantity is sent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isStepShown(mCartFragment)) {
            mCartFragment.dispatchTouchEvent(getCurrentFocus());
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        if (mSuccessLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else if (isStepShown(mLoginFragment) && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The OTP overlay of the login step is on the back stack.
            mLoginFragment.onBackPressed();
            super.onBackPressed();
        } else if (isStepShown(mLoginFragment) || isStepShown(mPaymentFragment)) {
            showReview();
        } else {
            super.onBackPressed();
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
}
