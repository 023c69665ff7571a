/*
 * Binds purchased cashback deal rows to list cells for claiming. getView reuses recycled cells
 * through a ViewHolder kept in the cell tag and fills merchant, heading, voucher code, order date
 * and outlet from each My_Deals_Data.Data. Before routing their clicks to the caller's single
 * listener, it tags both action views with the row position. The caller owns the list; setItems
 * swaps it without refreshing, so notifyDataSetChanged has to follow for the list view to redraw.
 */
package com.elranor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.R;
import com.elranor.model.My_Deals_Data;

import java.util.List;

/**
 * Rows of the purchased cashback deals that can be claimed. The appointment button and the
 * scan-bill button go to the listener with the row position as tag.
 */
public class Cashback_ClaimAdapter extends BaseAdapter {

    private final Activity activity;
    private final View.OnClickListener mListener;
    /**
     * Not final, since setItems replaces it; getCount treats null as zero rows, but getItem and
     * getView expect a list.
     */
    private List<My_Deals_Data.Data> items;

    public Cashback_ClaimAdapter(Activity activity, View.OnClickListener listener, List<My_Deals_Data.Data> items) {
        this.activity = activity;
        this.mListener = listener;
        this.items = items;
    }

    public void setItems(List<My_Deals_Data.Data> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its views looked up once; recycled cells reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.cashback_claim_list_item, parent, false);
            holder = new ViewHolder();
            holder.merchantName = (TextView) convertView.findViewById(R.id.merchant_name_id);
            holder.heading = (TextView) convertView.findViewById(R.id.deal_heading_id);
            holder.voucher = (TextView) convertView.findViewById(R.id.voucher_code_id);
            holder.date = (TextView) convertView.findViewById(R.id.order_date_id);
            holder.outlet = (TextView) convertView.findViewById(R.id.outlet_name_id);
            holder.appointment = convertView.findViewById(R.id.appointment_id);
            holder.scanBill = convertView.findViewById(R.id.scan_bill_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        My_Deals_Data.Data item = items.get(position);
        holder.merchantName.setText(item.MER_NAME);
        holder.heading.setText(item.DEAL_HEADING);
        // The voucher number is formatted into the voucher_code_txt string resource rather than
        // shown bare.
        holder.voucher.setText(activity.getString(R.string.voucher_code_txt, item.VNO));
        holder.date.setText(item.ORDER_DATE);
        holder.outlet.setText(item.OUTLET);

        // Tags and the listener are set on every bind, because a recycled cell still carries the
        // position of the row it showed before; the listener receives only the view, so the tag is
        // how it finds the row.
        holder.appointment.setTag(position);
        holder.appointment.setOnClickListener(mListener);
        holder.scanBill.setTag(position);
        holder.scanBill.setOnClickListener(mListener);
        return convertView;
    }

    static class ViewHolder {
        TextView merchantName;
        TextView heading;
        TextView voucher;
        TextView date;
        TextView outlet;
        View appointment;
        View scanBill;
    }
}
