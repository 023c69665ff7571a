/*
 * Shows blog posts for one tag, page by page, in a four-row list: the tag's posts, trending tags,
 * editor picks and popular posts. Each request goes through the RequestFlowController, and its
 * result returns through onOperationEnded, which passes successful data to parseResponse. Page one
 * stores the response body and attaches the adapter. Later pages only append posts and rebind the
 * first row. The fields for page counter, accumulated posts and load-more flag are shared between
 * the request, response and click handlers. Tapping a tag chip starts this activity again for that
 * tag.
 */
package com.elranor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.adapters.BlogsAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.DividerItemDecoration;
import com.elranor.customviews.FlowLayout;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.BlogAllData;
import com.elranor.request.helper.RequestResult;

import java.util.ArrayList;

public final class BlogAllTag_Activity extends AppCompatActivity implements IFlowUI, View.OnClickListener, AppDialog.AppDialogListener {

    /**
     * Each constant is both the adapter position of a row and its view type, because
     * getItemViewType returns the position. Rows 2 and 3 are in a different order from the
     * constant names.
     */
    public static final int ALL_BLOG_POSITION = 0;
    public static final int TAGS_POSITION = 1;
    public static final int POPULAR_BLOG_POSITION = 3;
    public static final int EDITOR_BLOG_POSITION = 2;

    /**
     * Holds every post from all pages fetched so far for the current tag. The first row's nested
     * adapter is given this same list object.
     */
    ArrayList<BlogAllData.Blog> allBlogList = new ArrayList<>();
    /**
     * Becomes false once the collected posts reach the server's result count; it controls whether
     * the load-more row is visible.
     */
    boolean loadMoreFlag = true;
    Context mContext;
    private TextView mErrorTxtView;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private RequestFlowController mController;
    private HomeAdapter mHomeAdapter;
    private DividerItemDecoration mDivider;
    Drawable divider;
    String tagKey;
    String tagName;
    /**
     * Body of the page-one response only; the tags, picks and populars rows always bind from it,
     * not from later pages.
     */
    private BlogAllData.Body mBlgAllData;
    /**
     * One-based page to request. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    int pageCounter = 1;
    private TextView mTitleTxtView;



    /**
     * Starts the list over from page one with the current tagKey. The new intent's extras are not
     * read here, so the tag comes from the fields that the chip click handler set beforehand.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadMoreFlag = true;
        pageCounter = 1;
        allBlogList.clear();
        getAllBlogsData("blogs|tags", pageCounter);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Handles the up arrow that onCreate enables on the action bar by closing this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_all_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        mContext = this;
        // The divider drawable is transparent, so the outer list only gets spacing at each item's
        // bottom edge.
        divider = getResources().getDrawable(R.drawable.transparent_drawable);
        mDivider = new DividerItemDecoration(divider, Gravity.BOTTOM);
        // Passing this activity as the UI callback is what routes request results to
        // onOperationEnded.
        mController = new RequestFlowController(mContext, this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mErrorTxtView = (TextView) findViewById(R.id.error_txtview);
        mTitleTxtView = (TextView) findViewById(R.id.tag_title_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_id);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(mDivider);
        mHomeAdapter = new HomeAdapter();
        // The tag must be read from the intent before the first request, because getAllBlogsData
        // puts tagKey into the request bundle.
        tagKey = getIntent().getStringExtra("data");
        tagName = getIntent().getStringExtra("name");
        getAllBlogsData("blogs|tags",pageCounter);

    }


    /**
     * Sends the page number and the current tag as strings, then shows the progress bar. The
     * progress bar doubles as the in-flight marker that the load-more click checks.
     */
    private void getAllBlogsData(String flag, int pageCounter) {
        Bundle bundle = new Bundle();
        bundle.putString("widget", "");
        bundle.putString("page", String.valueOf(pageCounter));
        bundle.putString("tag", tagKey);
        // 78 identifies the tagged blog list request
        mController.requestFlow(IFlowController.ALL_BLOG_REQUEST, bundle);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * On success, appends this page's posts and checks whether paging is finished. For example,
     * with result_count 25 and pages of 10, 10 and 5, the list size goes 10, 20, 25, and the flag
     * turns false on the third page.
     */
    private void parseResponse(BlogAllData blogsAllData) {
        if (blogsAllData != null && blogsAllData.head != null && "success".equalsIgnoreCase(blogsAllData.head.status)) {
            if (blogsAllData.body != null) {
                if (blogsAllData.body.blogs != null && blogsAllData.body.blogs.results != null) {
                    mTitleTxtView.setText(getString(R.string.all_blogs_tag_txt,tagName ));
                    allBlogList.addAll(blogsAllData.body.blogs.results);

                    if (blogsAllData.body.blogs.paging != null && blogsAllData.body.blogs.paging.result_count == allBlogList.size()) {
                        loadMoreFlag = false;
                    }
                    // On later pages the adapter is already attached, so only row 0 is rebound to
                    // pick up the appended posts and the new load-more visibility.
                    if (pageCounter>1){
                        mHomeAdapter.notifyItemChanged(ALL_BLOG_POSITION);
                    }

                }
            }
            // Setting the adapter only after the first successful body means the binding code,
            // which reads mBlgAllData, never runs before that field is set. After onNewIntent,
            // setting it again rebinds all four rows.
            if (pageCounter ==1 && blogsAllData.body != null) {
                mBlgAllData = blogsAllData.body;
                mRecyclerView.setAdapter(mHomeAdapter);
                mTitleTxtView.setVisibility(View.VISIBLE);
            }

        } else {
            // Prefers the server's own message and falls back to a generic string when the message
            // is empty or the head is missing.
            if (blogsAllData != null && blogsAllData.head != null && !TextUtils.isEmpty(blogsAllData.head.message)) {
                mErrorTxtView.setText(blogsAllData.head.message);
            } else {
                mErrorTxtView.setText(R.string.something_went_wrong);
            }
            mErrorTxtView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dialog and view clicks, onRefresh and onOperationStarted do nothing here. The progress bar
     * is shown by getAllBlogsData rather than when the operation starts.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, String id) {
    }

    @Override
    public void onClick(View v) {
    }

    public void showSlider(final boolean shouldFloat) {
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onOperationStarted(int referenceId) {

    }

    @Override
    public void onOperationEnded(int referenceId, RequestResult requestResponse) {
        // Hides the spinner for every finished request, which also re-enables the load-more click.
        mProgressBar.setVisibility(View.INVISIBLE);
        if (referenceId == IFlowController.ALL_BLOG_REQUEST) {
            // Clears any earlier error before this result is handled.
            mErrorTxtView.setVisibility(View.GONE);
            if (requestResponse != null && !requestResponse.isRequestFailed()) {
                parseResponse((BlogAllData) requestResponse.getRequestResponse());
            } else {
                // Undoes the increment made by the load-more click, so retrying asks for the same
                // page. For example, if page 3 fails, the counter goes back to 2 and the next
                // click requests page 3 again. Page 1 is never decremented.
                if (pageCounter > 1) {
                    pageCounter--;
                }
                if (requestResponse != null && requestResponse.getError() instanceof NoConnectionError) {
                    mErrorTxtView.setText(R.string.no_connection);
                } else if (requestResponse != null && requestResponse.getError() instanceof TimeoutError) {
                    mErrorTxtView.setText(R.string.timeout_error);

                } else {
                    mErrorTxtView.setText(R.string.something_went_wrong);
                }
                mErrorTxtView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always has four rows, one per section, and each row is its own view type.
     */
    public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        HomeAdapter() {
        }

        public void setData() {
            notifyDataSetChanged();
        }


        /**
         * Rows 0, 2 and 3 share the blog item layout and BlogsViewHolder. Row 1 uses the tag
         * layout with a flow layout of chips.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case ALL_BLOG_POSITION: {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.blog_all_rview_item, parent, false);
                    viewHolder = new BlogsViewHolder(view);
                }
                break;
                case TAGS_POSITION:
                    View view = LayoutInflater.from(mContext).inflate(R.layout.blog_all_rview_tag_layout, parent, false);
                    viewHolder = new SectionTagViewHolder(view);
                    break;
                case POPULAR_BLOG_POSITION:
                case EDITOR_BLOG_POSITION:
                    view = LayoutInflater.from(mContext).inflate(R.layout.blog_all_rview_item, parent, false);
                    viewHolder = new BlogsViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Switches on the view type, which equals the position, so each case binds exactly one
            // section.
            int viewType = viewHolder.getItemViewType();
            switch (viewType) {
                case TAGS_POSITION:
                    if (mBlgAllData.tags != null && mBlgAllData.tags.results != null && mBlgAllData.tags.results.size() > 0) {
                        ArrayList<BlogAllData.Tags> tagList = mBlgAllData.tags.results;
                        SectionTagViewHolder holder = (SectionTagViewHolder) viewHolder;
                        holder.mSectionTitleView.setText(R.string.trending_tags_title);
                        // Old chips are removed first so that rebinding the row does not add a
                        // second copy of every tag.
                        holder.mFlowLayout.removeAllViews();
                        for (int i = 0; i < tagList.size(); i++) {
                            // Each tag becomes its own inflated chip, and its click handler
                            // captures that tag's key and name.
                            View view = LayoutInflater.from(mContext).inflate(R.layout.blog_all_rview_tag_layout_item, null);
                            TextView textView = (TextView) view.findViewById(R.id.sectiontitle);
                            String key = tagList.get(i).TagKey;
                            String name = tagList.get(i).TagName;
                            textView.setText(name);
                            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // These fields are what any later request from this instance
                                    // sends; the started intent carries the same tag as "data" and
                                    // "name" for a new instance.
                                    tagKey = key;
                                    tagName = name;
                                    Intent intent = new Intent(mContext, BlogAllTag_Activity.class);
                                    intent.putExtra("data", key);
                                    intent.putExtra("name", name);
                                    startActivity(intent);
                                }
                            });
                            holder.mFlowLayout.addView(view);
                        }


                    }
                    break;
                case ALL_BLOG_POSITION:
                    final BlogsViewHolder holder = (BlogsViewHolder) viewHolder;
                    holder.mSectionITitleView.setText(R.string.all_blogs_title);
                    // Giving the nested adapter the activity's list object means posts appended by
                    // parseResponse are already in its list when row 0 is rebound.
                    holder.mBlogsAdapter.dataList = allBlogList;
                    holder.mBlogsAdapter.expandMore();
                    // In this row the section title, separator and more-blogs button are hidden;
                    // only the load-more footer can show.
                    holder.mSectionITitleView.setVisibility(View.GONE);
                    holder.mSepratorView.setVisibility(View.GONE);
                    holder.mMoreBlogLayout.setVisibility(View.GONE);
                    holder.mLoadMoreLayout.setVisibility(loadMoreFlag ? View.VISIBLE : View.GONE);
                    holder.mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Ignores taps while a request is in flight, so a quick double tap
                            // cannot skip a page.
                            if (mProgressBar.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            pageCounter++;
                            getAllBlogsData("blogs", pageCounter);
                        }
                    });

                    break;
                case POPULAR_BLOG_POSITION:
                    // Binds popular posts from the page-one body. The more button expands the
                    // nested list once and then hides itself.
                    if (mBlgAllData.populars != null && mBlgAllData.populars.results.size() > 0) {
                        final BlogsViewHolder holder1 = (BlogsViewHolder) viewHolder;
                        holder1.mBlogsAdapter.setData(mBlgAllData.populars.results);
                        holder1.mSectionITitleView.setText(R.string.popular_posts_title);
                        holder1.mMoreBlogLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder1.mBlogsAdapter.expandMore();
                                holder1.mMoreBlogLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                    break;
                case EDITOR_BLOG_POSITION:
                    // Binds editor picks the same way the popular row does, from the page-one
                    // body's picks.
                    if (mBlgAllData.picks != null && mBlgAllData.picks.results.size() > 0) {
                        final BlogsViewHolder holder2 = (BlogsViewHolder) viewHolder;
                        holder2.mBlogsAdapter.setData(mBlgAllData.picks.results);
                        holder2.mSectionITitleView.setText(R.string.editor_pick_title);
                        holder2.mMoreBlogLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder2.mBlogsAdapter.expandMore();
                                holder2.mMoreBlogLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                    break;
            }
        }


        @Override
        public int getItemCount() {
            // The row count is fixed whatever the data holds. Rows with no data skip their binding
            // and keep their layout's default content.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position keeps the four sections from recycling each other's holders,
            // even though rows 2 and 3 share a layout.
            return position;
        }

        /**
         * Holds the section title and the flow layout that wraps the tag chips across lines.
         */
        class SectionTagViewHolder extends RecyclerView.ViewHolder {
            TextView mSectionTitleView;
            FlowLayout mFlowLayout;

            SectionTagViewHolder(View itemView) {
                super(itemView);
                mFlowLayout = (FlowLayout) itemView.findViewById(R.id.flowLayout_id);
                mSectionTitleView = (TextView) itemView.findViewById(R.id.sectiontitle);
            }
        }


        /**
         * Wraps one blog section: a title, a nested post list with its own BlogsAdapter, and
         * footers for more-blogs and load-more.
         */
        class BlogsViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout mMoreBlogLayout;
            private RelativeLayout mLoadMoreLayout;
            private View mSepratorView;
            private TextView mSectionITitleView;
            private TextView mLoadMoreView;
            private RecyclerView mSectionIRecView;
            private BlogsAdapter mBlogsAdapter;

            BlogsViewHolder(View itemView) {
                super(itemView);
                mSepratorView = itemView.findViewById(R.id.separator);
                mMoreBlogLayout = (RelativeLayout) itemView.findViewById(R.id.more_blogs_layout_id);
                mLoadMoreLayout = (RelativeLayout) itemView.findViewById(R.id.load_more_layout_id);
                mLoadMoreView = (TextView) itemView.findViewById(R.id.load_more_id);
                mSectionITitleView = (TextView) itemView.findViewById(R.id.sectiontitle);
                mSectionIRecView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
                mSectionIRecView.setHasFixedSize(true);
                mSectionIRecView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.pink_divider_col), 15));
                // Nested scrolling is off so that the outer list does the scrolling and the inner
                // list lays out within its row.
                mSectionIRecView.setNestedScrollingEnabled(false);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

                mSectionIRecView.setLayoutManager(linearLayoutManager);
                // Each holder creates its own BlogsAdapter once, so binding only has to swap the
                // data and the click handlers.
                mBlogsAdapter = new BlogsAdapter(mContext);
                mSectionIRecView.setAdapter(mBlogsAdapter);
            }
        }
    }
}
