/*
 * Binds MyDealsCashback_Data items to ListView rows using a ViewHolder stored as the row's tag.
 * Each bind derives three things from the STATUS string: the amount text, the status colour and
 * whether the resubmit button is visible. setItems only replaces the list reference, so the caller
 * must notify the list afterwards. All rows share one listener, which receives the resubmit view
 * carrying its row position as the tag.
 */
package com.elranor.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.R;
import com.elranor.model.MyDealsCashback_Data;

import java.util.List;

/**
 * Rows of the user's cashback claims: merchant, claim date, amount (pending while SUBMITTED or
 * UNDERPROCESS) and status, coloured as on the claim summary. A REJECTED claim offers the
 * resubmit button, which goes to the listener with the row position as tag; the row itself stays
 * clickable for the list's item click.
 */
public class MyDeals_CashbackAdapter extends BaseAdapter {

    private final Activity activity;
    private final View.OnClickListener mListener;
    /**
     * This may be null, in which case getCount reports no rows.
     */
    private List<MyDealsCashback_Data> items;

    public MyDeals_CashbackAdapter(Activity activity, View.OnClickListener listener, List<MyDealsCashback_Data> items) {
        this.activity = activity;
        this.mListener = listener;
        this.items = items;
    }

    public void setItems(List<MyDealsCashback_Data> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here, so it relies on callers staying below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.my_deals_cashback_list_item, parent, false);
            holder = new ViewHolder();
            holder.merchantName = (TextView) convertView.findViewById(R.id.merchant_name_id);
            holder.date = (TextView) convertView.findViewById(R.id.date_id);
            holder.amount = (TextView) convertView.findViewById(R.id.cashback_amount_id);
            holder.status = (TextView) convertView.findViewById(R.id.deal_status_value_id);
            holder.resubmit = convertView.findViewById(R.id.resubmit_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyDealsCashback_Data item = items.get(position);
        holder.merchantName.setText(item.MER_NAME);
        holder.date.setText(item.CREATED_ON);

        // A null status becomes "". It then matches no named case, takes the approved colour and
        // hides resubmit.
        String status = item.STATUS == null ? "" : item.STATUS;
        // The amount reads as pending when it is empty or the claim is still SUBMITTED or
        // UNDERPROCESS. Otherwise it is formatted as a price. For example, STATUS "APPROVED" with
        // CASHBACK_AMOUNT "150" puts add_price_txt filled with "150" into cashback_approved_msg.
        if (TextUtils.isEmpty(item.CASHBACK_AMOUNT) || status.equals("SUBMITTED") || status.equals("UNDERPROCESS")) {
            holder.amount.setText(activity.getString(R.string.cashback_approved_msg,
                    activity.getString(R.string.pending_txt)));
        } else {
            holder.amount.setText(activity.getString(R.string.cashback_approved_msg,
                    activity.getString(R.string.add_price_txt, item.CASHBACK_AMOUNT)));
        }

        holder.status.setText(item.STATUS_TEXT);
        // The status text comes from STATUS_TEXT, but its colour follows STATUS. Any status not
        // listed, including an empty one, gets the approved colour.
        int color;
        if (status.equals("REJECTED")) {
            color = R.color.cashback_status_deal_reject_col;
        } else if (status.equals("UNDERPROCESS")) {
            color = R.color.cashback_status_deal_underprocess_col;
        } else if (status.equals("SUBMITTED")) {
            color = R.color.black;
        } else {
            color = R.color.cashback_status_deal_approved_col;
        }
        holder.status.setTextColor(activity.getResources().getColor(color));

        // Visibility is set both ways because recycled rows may come from a rejected claim.
        holder.resubmit.setVisibility(status.equals("REJECTED") ? View.VISIBLE : View.GONE);
        // The tag is reset on every bind so the listener sees this row's position, not one left
        // from an earlier binding.
        holder.resubmit.setTag(position);
        holder.resubmit.setOnClickListener(mListener);
        return convertView;
    }

    static class ViewHolder {
        TextView merchantName;
        TextView date;
        TextView amount;
        TextView status;
        View resubmit;
    }
}
