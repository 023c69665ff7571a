/*
 * Shows a subscription summary (merchant, amount, product, instalment interval and a start and end
 * date) inside a layout inflated by both constructors. bindSubscriptionDetails reads the current
 * Transaction from SdkDataStore and fills the views. It also sets toggleButton, so it must run
 * before any click reaches onClick. When the view is expandable, onClick flips the shared expanded
 * flag and updateDetailsVisibility shows or hides the detail rows and the border to match.
 */
package com.sellerix.sdk.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elranor.R;
import com.sellerix.sdk.lib.Transaction;
import com.sellerix.sdk.lib.utils.Utils;
import com.sellerix.sdk.ui.data.SdkDataStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Only the two-argument constructor receives XML attributes; both inflate the same layout, so
 * bindSubscriptionDetails can look up its child views by id either way.
 */
public class SubscriptionDetailsView extends LinearLayout implements View.OnClickListener {

    private TextView toggleButton;
    private boolean expanded;

    public SubscriptionDetailsView(Context context) {
        super(context);
        setLayout(context);
    }

    public SubscriptionDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayout(context);
    }

    private String formatDate(Date date) {
        // The pattern gives a two-digit day, the full month name and a four-digit year, using the
        // default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        return dateFormat.format(date);
    }

    /**
     * Counts forward from today by interval times count minus one days, so today is the first day
     * of the span; for example interval 30 and count 12 add 359 days, and interval 1 with count 1
     * adds none.
     */
    private Date calculateExpiryDate(int instInterval, int instCount) {
        Calendar calendar = Calendar.getInstance();

        int subscriptionSpanInDays = (instInterval * instCount) - 1;
        calendar.add(Calendar.DAY_OF_MONTH, subscriptionSpanInDays);

        Utils.print("isSubscriptionExpired EXP  " + calendar.getTime());


        return calendar.getTime();
    }

    /**
     * Expanded shows the four detail views, frames the inner container with a border and labels
     * the toggle "Less"; collapsed hides them, removes the background with resource 0 and shows
     * "More".
     */
    private void updateDetailsVisibility(boolean visible) {
        int visibilty = GONE;
        if (visible) {
            visibilty = VISIBLE;
            toggleButton.setText("Less");
            findViewById(R.id.sbsInnerContainer).setBackgroundResource(R.drawable.mk_pg_border);
        } else {
            toggleButton.setText("More");
            findViewById(R.id.sbsInnerContainer).setBackgroundResource(0);
        }
        findViewById(R.id.subsDates).setVisibility(visibilty);
        findViewById(R.id.txtProductName).setVisibility(visibilty);
        findViewById(R.id.txtSubscriptionFrequency).setVisibility(visibilty);
        findViewById(R.id.subsDivView).setVisibility(visibilty);
    }

    private void setLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mk_subs_details, this, true);

    }

    public void bindSubscriptionDetails(boolean isExpandable) {
        Transaction transaction = SdkDataStore.getInstance(getContext()).getTransaction();
        SdkDataStore sDataStore = SdkDataStore.getInstance(getContext());
        Transaction.SubscriptionDetails subsDetails = transaction.getSubscriptionDetails();

        TextView name = (TextView) findViewById(R.id.txtMerchantName);
        TextView amount = (TextView) findViewById(R.id.txtSubscriptionAmount);
        TextView product = (TextView) findViewById(R.id.txtProductName);
        TextView freq = (TextView) findViewById(R.id.txtSubscriptionFrequency);
        TextView from = (TextView) findViewById(R.id.txtStartDate);
        TextView to = (TextView) findViewById(R.id.txtEndDate);

        // The amount string goes through a double, so "100" is shown as "Rs. 100.0"; text that is
        // not a number throws NumberFormatException here.
        double subscriptionAmount = Double.parseDouble(transaction.getAmount());
        amount.setText("Rs. " + String.valueOf(subscriptionAmount));
        name.setText(sDataStore.getMerchantDetails().getMerchantName());
        product.setText(subsDetails.getProductName());
        String postFix =" Day" ;
        // Only an interval above 1 makes the word plural, so 1 gives "Frequency : 1 Day" and 7
        // gives "Frequency : 7 Days".
        if(subsDetails.getInstalmentInterval() > 1){
            postFix = postFix + "s";
        }
        freq.setText("Frequency : "+subsDetails.getInstalmentInterval() +postFix );
        from.setText(":  "+formatDate(new Date()));
        to.setText(":  "+formatDate(calculateExpiryDate(subsDetails.getInstalmentInterval(),
                subsDetails.getInstalmentCount())));

        toggleButton = ((TextView) findViewById(R.id.subsToggleBtn));

        // An expandable view starts collapsed with expanded false, so the first click expands it;
        // otherwise the toggle is hidden and the detail rows keep the visibility set in the
        // layout.
        if (isExpandable) {
            toggleButton.setOnClickListener(this);
            updateDetailsVisibility(false);
            expanded = false;
        } else {
            toggleButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Flipping the field before applying it keeps the flag and the visible state in step on
        // every click.
        expanded = !expanded;
        updateDetailsVisibility(expanded);

    }
}
