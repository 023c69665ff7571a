/*
 * Fills a RecyclerView with blog cards showing the title, the author, a relative date, a category
 * tag and the featured image. setData replaces the list, and expandMore lifts the two-row limit
 * that getItemCount applies otherwise; both refresh the whole list. Tapping a card opens
 * Blog_Detail_Activity with that blog's id and title.
 */
package com.elranor.adapters;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elranor.AppController;
import com.elranor.Blog_Detail_Activity;
import com.elranor.R;
import com.elranor.model.BlogAllData;
import com.elranor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BlogsAdapter extends RecyclerView.Adapter<BlogsAdapter.ViewHolder> {
    Context mContext;
    int mPosition;
    AQuery mAquery;
    public ArrayList<BlogAllData.Blog> dataList;
    boolean expandFlag;

    public BlogsAdapter(Context context) {
        mContext = context;

        mAquery = new AQuery(mContext);
    }

    public void setData(ArrayList<BlogAllData.Blog> data) {
        dataList = data;

        notifyDataSetChanged();
    }

    public void expandMore() {
        expandFlag = true;

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(mContext)
                .inflate(R.layout.blog_all_rview_inner_item, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTxtView.setText(dataList.get(position).BlogTitle);
        // The author name and the relative date are joined with " / " and inserted into the
        // by_author_txt format. An unparseable date leaves nothing after the slash.
        String authorName = mContext.getString(R.string.by_author_txt,
                dataList.get(position).BlogAuthorName + " / " + getFormatedDate(dataList.get(position).BlogCreationDate));
        holder.mAuthorView.setText(authorName);

        String tag = dataList.get(position).BlogCatName;
        holder.mTagView.setText(tag);
        // A row with no category hides its tag. Visibility is set on every bind because a recycled
        // holder may still carry the previous row's state.
        holder.mTagView.setVisibility(TextUtils.isEmpty(tag)? View.GONE: View.VISIBLE);

        // AQuery loads the image with memory and file caching at a target width of 120. The grey
        // drawable is the fallback, and AppController's default image is the preset.
        mAquery.id(holder.mImgView).image(dataList.get(position).BlogFeaturedImg, true, true, 120, R.drawable.img_default_grey, AppController.getInstance().getDefaultImage(), AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
    }

    @Override
    public int getItemCount() {
        // With 5 blogs the count is 2 until expandMore is called, then 5. With 1 or 2 blogs the
        // count is the list size either way, and a null list gives 0.
        if (null != dataList && dataList.size() > 0 && expandFlag) {
            return dataList.size();
        } else if (null != dataList && dataList.size() > 2) {
            return 2;
        } else if (null != dataList) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImgView;
        private TextView mTxtView;
        private TextView mAuthorView;
        private TextView mTagView;

        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            mImgView = (ImageView) itemLayoutView.findViewById(R.id.img);
            mTxtView = (TextView) itemLayoutView.findViewById(R.id.textview);
            mTagView = (TextView) itemLayoutView.findViewById(R.id.tagview);
            mAuthorView = (TextView) itemLayoutView.findViewById(R.id.author_textview);

            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mPosition = getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or before a data change is
            // laid out; returning here avoids reading index -1.
            if (mPosition == RecyclerView.NO_POSITION) {
                return;
            }
            gotoBlogDetail(dataList.get(mPosition).BlogId, dataList.get(mPosition).BlogTitle);
        }
    }

    private String getFormatedDate(String inputDate) {
        String date = "";
        // The date is expressed relative to now at minute resolution, as a phrase like 5 minutes
        // ago in the device language. A null or empty input, or any exception while parsing, gives
        // an empty string.
        if (!TextUtils.isEmpty(inputDate)) {
            try {
                long now = System.currentTimeMillis();
                long blogDate = Utils.getDateInMillis(inputDate, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                date = DateUtils.getRelativeTimeSpanString(blogDate, now, DateUtils.MINUTE_IN_MILLIS).toString();
            } catch (Exception e) {
                date = "";
            }
        }
        return date;
    }

    /**
     * Passes the id as "key" and the title as "name".
     */
    private void gotoBlogDetail(String blogId, String blogTitle) {
        Intent intent = new Intent(mContext, Blog_Detail_Activity.class);
        intent.putExtra("key", blogId);
        intent.putExtra("name", blogTitle);
        mContext.startActivity(intent);
    }
}
