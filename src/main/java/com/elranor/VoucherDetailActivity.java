/*
 * Shows one purchased voucher from My Deals: merchant, deal heading, voucher code, order id,
 * quantity, order date and outlet, all taken from the launching intent (key = event id,
 * outletdata = outlet id are carried but not shown).
 */
package com.elranor;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class VoucherDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_detail_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        String merchantName = extra("name");
        setTitle(Html.fromHtml(merchantName));
        ((TextView) findViewById(R.id.merchant_name_id)).setText(Html.fromHtml(merchantName));
        ((TextView) findViewById(R.id.deal_heading_id)).setText(Html.fromHtml(extra("data")));
        ((TextView) findViewById(R.id.voucher_code_id)).setText(extra("coupon"));
        ((TextView) findViewById(R.id.order_id)).setText(extra("orderid"));
        ((TextView) findViewById(R.id.quantity_id)).setText(extra("quantity"));
        ((TextView) findViewById(R.id.order_date_id)).setText(extra("date"));

        String outlet = extra("outlet");
        TextView outletView = (TextView) findViewById(R.id.outlet_name_id);
        outletView.setText(outlet);
        findViewById(R.id.outlet_layout).setVisibility(TextUtils.isEmpty(outlet) ? View.GONE : View.VISIBLE);
    }

    /** Extras are read whatever their type (the deal fields may be strings or numbers). */
    private String extra(String name) {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(name);
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
