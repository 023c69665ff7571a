/*
 * The cart screen, opened from the cart icon of the deal lists and from "Go to cart" on a deal
 * (rc 911, extra FROM). It hosts CartFragment in cart mode (review=false, FROM passed on); the
 * fragment's Checkout button starts CheckoutActivity and closes this screen when that returns.
 * An empty cart replaces the list with the empty-cart text. Touches are handed to the fragment
 * after normal dispatch, so a typed quantity is sent when the user touches the screen again.
 */
package com.elranor.cart;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.elranor.R;

public class CartActivity extends AppCompatActivity {

    private CartFragment mCartFragment;
    private View mContainer;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        setTitle(R.string.my_cart_title);
        mContainer = findViewById(R.id.container);
        mEmptyView = findViewById(R.id.empty_view);

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("review", false);
            args.putString("FROM", getIntent().getStringExtra("FROM"));
            mCartFragment = CartFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mCartFragment).commit();
        } else {
            mCartFragment = (CartFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
        }
    }

    /**
     * Called by CartFragment when the cart response holds no deals.
     */
    public void showEmptyCartPage() {
        mContainer.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The fragment gets the view that has focus when a touch starts, after the touched views have
     * handled it (the submit, remove and outlet views cancel a pending quantity change).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mCartFragment != null && mCartFragment.isAdded()) {
            mCartFragment.dispatchTouchEvent(getCurrentFocus());
        }
        return handled;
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
