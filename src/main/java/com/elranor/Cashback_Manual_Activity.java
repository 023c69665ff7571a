/*
 * Shows a swipeable how-it-works guide in a ViewPager with a circle page indicator and left/right
 * arrows. The "FROM" extra chooses the slide arrays: "deal" or "grocery". onPageSelected hides the
 * left arrow on the first page, and on the last page it swaps the right arrow for a "got it"
 * button that closes the screen. The arrows step the pager one page at a time, and onPageSelected
 * then updates which controls are visible.
 */
package com.elranor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.elranor.adapters.Cashback_Manual_Adapter;
import com.elranor.customviews.CirclePageIndicator;

public class Cashback_Manual_Activity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    
    private Button mGotItButton;
    private CirclePageIndicator mIndicator;

    private ViewPager mPager;
    private Cashback_Manual_Adapter mAdapter;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    /**
     * Replaced in onCreate by the "FROM" extra, which can be null; initializeAdapter checks it
     * with TextUtils.isEmpty before comparing.
     */
    String mFrom = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cashback_manual_activity);

        mGotItButton = (Button) findViewById(R.id.got_it_button);
        mLeftArrow = (ImageView)findViewById(R.id.leftArrow);
        mRightArrow = (ImageView)findViewById(R.id.rightArrow);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        mLeftArrow.setOnClickListener(this);
        mRightArrow.setOnClickListener(this);
        mGotItButton.setOnClickListener(this);
        mLeftArrow.setVisibility(View.GONE);
        mFrom = getIntent().getStringExtra("FROM");

        setSliderIndicatorProperties();
        // The adapter must exist before setAdapter, and the pager must have its adapter before the
        // indicator is attached to it.
        initializeAdapter();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setOnPageChangeListener(this);
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(this);

    }


    /**
     * Picks the slide and text arrays by source: "deal" uses the deal arrays and "grocery" the
     * grocery arrays. Any other value creates no adapter.
     */
    private void initializeAdapter(){
        if(!TextUtils.isEmpty(mFrom)){
            if(mFrom.equals("deal")){
                mAdapter = new Cashback_Manual_Adapter(this, R.array.cashback_deal_manual,R.array.how_works_deals);

            }else if(mFrom.equals("grocery")){
                mAdapter = new Cashback_Manual_Adapter(this, R.array.cashback_grocery_manual,R.array.how_works_grocery);

            }

        }

    }

  private void setSliderIndicatorProperties(){
      // Radius and stroke width are scaled by screen density. At density 2.0 the radius is 10 px
      // and the stroke 2 px, while the gap width stays at 20.
      final float density = getResources().getDisplayMetrics().density;
      mIndicator.setBackgroundColor(Color.TRANSPARENT);
      mIndicator.setRadius(5 * density);
      mIndicator.setPageColor(Color.LTGRAY);
      mIndicator.setFillColor(getResources().getColor(R.color.white));
      mIndicator.setStrokeColor(Color.TRANSPARENT);
      mIndicator.setStrokeWidth(1 * density);
      mIndicator.setGapWidth(20);
  }



    @Override
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.got_it_button:
                finish();
                break;
            case R.id.leftArrow:
                // Each arrow moves one page; the resulting onPageSelected call updates the arrows
                // and the "got it" button.
                int previousItem = mPager.getCurrentItem();
                if (previousItem > 0) {
                    mPager.setCurrentItem(previousItem - 1);
                }
                break;
            case R.id.rightArrow:
                int nextItem = mPager.getCurrentItem();
                if (nextItem < mAdapter.getCount()) {
                    mPager.setCurrentItem(nextItem + 1);
                }
                break;


        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The left arrow is hidden on page 0. On the last page, at index getCount() - 1, the right
     * arrow is hidden and "got it" is shown; with 4 slides that happens at position 3.
     */
    @Override
    public void onPageSelected(int position) {

        if(position == 0){
            mLeftArrow.setVisibility(View.GONE);
        }else{
            mLeftArrow.setVisibility(View.VISIBLE);
        }
        if (position == mAdapter.getCount() - 1) {
            mRightArrow.setVisibility(View.GONE);
            mGotItButton.setVisibility(View.VISIBLE);
        } else {
            mRightArrow.setVisibility(View.VISIBLE);
            mGotItButton.setVisibility(View.GONE);
        }

    }
}
