/*
 * Lists payment cards in a dialog, one row per entry of a SparseArray whose keys are card ids and
 * whose values are type initials. Each row shows a card image fetched through Volley's shared
 * ImageLoader and a type name chosen from the initials.
 */
package com.elranor.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elranor.AppController;
import com.elranor.R;

public class CardListDialogAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private Context mContext;

    /**
     * The key is the card id placed in the image address, and the value is the type initials. The
     * field is null until setData, and while it is null getCount reports no rows.
     */
    SparseArray<String> mCardDetails;

    public CardListDialogAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        if (null == mCardDetails) {
            return 0;
        } else {
            return mCardDetails.size();
        }
    }

    public void setData(SparseArray<String> data) {
        mCardDetails = data;
    }

    @Override
    public Object getItem(int position) {
        // Returns the initials at that index, not the card id.
        return mCardDetails.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.card_list_item_layout, parent, false);
                holder.cardImgView = (NetworkImageView) convertView.findViewById(R.id.card_image);
                holder.CardNameText = (TextView) convertView.findViewById(R.id.card_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String cardId = String.valueOf(mCardDetails.keyAt(position));
            // A null value counts as empty initials, which matches no type and leaves the name
            // blank.
            String cardInitials = mCardDetails.valueAt(position) != null ? mCardDetails.valueAt(position) : "";
            String cardName = "";
            String cardImageUrl = "http://images.shop.example/images/app-images/credit-card-debit-cards/bank_%U.gif";
            // Matching ignores case, so "CC" and "cc" both give the credit card name. Only "lo"
            // switches to the loyalty image template. cc, dc and ccdc keep the bank template, and
            // any other value keeps it too, with an empty name.
            if (cardInitials.equalsIgnoreCase("lo")) {
                cardImageUrl = "http://images.shop.example/images/app-images/credit-card-debit-cards/lc_%U.gif";
                cardName = mContext.getResources().getString(R.string.loyalty_card);
            } else if (cardInitials.equalsIgnoreCase("cc")) {
                cardName = mContext.getResources().getString(R.string.credit_card);
            } else if (cardInitials.equalsIgnoreCase("dc")) {
                cardName = mContext.getResources().getString(R.string.debit_card);
            } else if (cardInitials.equalsIgnoreCase("ccdc")) {
                cardName = mContext.getResources().getString(R.string.credit_dibit_card);
            }

            // Every %U in the template becomes the key. For example, key 12 with initials dc gives
            // the bank template ending in bank_12.gif, with the debit card name.
            cardImageUrl = cardImageUrl.replace("%U", cardId);
            holder.cardImgView.setImageUrl(cardImageUrl, mImageLoader);
            holder.CardNameText.setText(cardName);
        } catch (Exception e) {

        }

        return convertView;
    }

    private class ViewHolder {
        public NetworkImageView cardImgView;
        public TextView CardNameText;
    }
}
