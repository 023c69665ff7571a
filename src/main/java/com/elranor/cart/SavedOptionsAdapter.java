/*
 * Shows a list of saved payment options as card rows in a RecyclerView and tracks one selected row
 * by its position. Only CardOption items get filled in: the masked number, a delete icon wired to
 * the caller's listener, a background that marks the selected row, and an icon loaded through a
 * callback. Each row holds its own position as a tag, and tapping it in the view holder makes that
 * position the selection and redraws every row. When the adapter is detached it empties and drops
 * its list.
 */
package com.elranor.cart;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.citrus.sdk.payment.CardOption;
import com.citrus.sdk.payment.CitrusCash;
import com.citrus.sdk.payment.NetbankingOption;
import com.citrus.sdk.payment.PaymentOption;
import com.fenrorio.graphics.BitmapCallBack;
import com.elranor.R;

import java.util.ArrayList;

/*
 * class to show list of saved cards
 */
final class SavedOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PaymentOption> mWalletList = null;
    Activity mActivity = null;
    private View.OnClickListener clickListener;
    /**
     * Position of the highlighted row; the constructor sets -1, which matches no row, so nothing
     * starts highlighted.
     */
    private int mSelectedItem;

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Only stores the value and does not refresh any rows, so the caller must notify the adapter
     * before the backgrounds change.
     */
    public void setSelctedItem(int selctedItem) {
        this.mSelectedItem = selctedItem;
    }

    public SavedOptionsAdapter(Activity activity, View.OnClickListener clickListener, ArrayList<PaymentOption> wallets) {

        super();
        this.mActivity = activity;
        this.mWalletList = wallets;
        this.clickListener = clickListener;
        mSelectedItem=-1;
    }

    /**
     * Swaps the list reference without notifying the adapter, so rows stay stale until the caller
     * refreshes them.
     */
    public void setWalletList(ArrayList<PaymentOption> walletList) {
        this.mWalletList = walletList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_item, parent, false);
        return new SavedOptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SavedOptionsViewHolder itemHolder = (SavedOptionsViewHolder) holder;
        // getItem returns null for a missing list or an out-of-range position, and in that case
        // binding leaves the row as it was.
        PaymentOption item = getItem(position);

        if (item != null) {
            if (item instanceof NetbankingOption) {

            } else if (item instanceof CardOption) {
                itemHolder.cardNumber.setText("\t" +  ((CardOption) item).getCardNumber());

                // The option itself rides on the icon's tag, so the one shared delete listener can
                // tell which card was tapped.
                itemHolder.deletecardIcon.setTag(item);
                itemHolder.deletecardIcon.setOnClickListener(clickListener);
                // The holder's onClick reads this tag back as an Integer to learn which position
                // was tapped.
                itemHolder.parent.setTag(position);

                // For example, with mSelectedItem at 2, row 2 gets the selection drawable and
                // every other card row is painted grey.
                if(position==mSelectedItem) {
                    itemHolder.parent.setBackgroundResource(R.drawable.banking_items_selection);
                }
                else {
                    itemHolder.parent.setBackgroundColor(mActivity.getResources().getColor(R.color.grey_sub_text));
                }
                ((CardOption) item).getBitmap(new BitmapCallBack() {
                    @Override
                    public void onBitmapReceived(Bitmap resBitmap) {
                        itemHolder.cardIcon.setImageBitmap(resBitmap);
                    }

                    @Override
                    public void onBitmapFailed(Bitmap errorImage) {
                        itemHolder.cardIcon.setImageBitmap(errorImage);
                    }
                });
            } else if (item instanceof CitrusCash) {

            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list, as left after detaching, counts as zero rows.
        if (mWalletList != null)
            return mWalletList.size();

        return 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The list is stored without a copy, so clear() also empties the list object that was
        // passed in by the caller.
        if (mWalletList != null)
            mWalletList.clear();
        mWalletList = null;
    }

    private PaymentOption getItem(int position) {
        if (mWalletList != null && position >= 0 && position < mWalletList.size()) {
            return mWalletList.get(position);
        }
        return null;
    }

    public final class SavedOptionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView cardNumber;
        final ImageView  cardIcon;
        final ImageView deletecardIcon;
        final RelativeLayout parent;

        public SavedOptionsViewHolder(View view) {
            super(view);
            cardNumber = (TextView) view.findViewById(R.id.card_number);
            cardIcon = (ImageView) view.findViewById(R.id.card_icon);
            deletecardIcon  =(ImageView) view.findViewById(R.id.delete_saved_card_icon);
            parent = (RelativeLayout) view.findViewById(R.id.parent);
            parent.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Tapping the row that is already selected does nothing, so a tap can change the
            // selection but never clear it. notifyDataSetChanged rebinds all rows, which takes the
            // highlight off the previous row.
            if((Integer)view.getTag() != mSelectedItem)
            {
                mSelectedItem = (Integer)view.getTag();
                SavedOptionsAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
