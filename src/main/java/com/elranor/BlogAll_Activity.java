/*
 * Shows a single scrolling page of blog sections loaded from the server, with paging for the full
 * blog list. onCreate sets up the toolbar and a vertical RecyclerView, then requests page 1
 * through the request controller. The controller reports back in onOperationEnded, which hides the
 * progress bar and either shows an error with a retry button or hands the response to
 * parseResponse. parseResponse appends results to allBlogList, clears loadMoreFlag once the paging
 * count is reached, and on page 1 stores the body and attaches a HomeAdapter. HomeAdapter always
 * has five rows (featured blog, tags, editor picks, popular, all blogs); the last row's load-more
 * click increments pageCounter and requests the next page, and the progress bar's visibility
 * serves as the busy flag between request and response.
 */
package com.elranor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.elranor.adapters.BlogsAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.DividerItemDecoration;
import com.elranor.customviews.FlowLayout;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.BlogAllData;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * This Activity displays all the blogs..
 */
public final class BlogAll_Activity extends AppCompatActivity implements IFlowUI, View.OnClickListener, AppDialog.AppDialogListener {

    private RecyclerView mRecyclerView;
    /**
     * Stays null until page 1 parses successfully. Later pages can only be requested from the
     * load-more row inside this adapter, so it already exists when parseResponse notifies it.
     */
    private HomeAdapter mHomeAdapter;
    /**
     * Image loader used while binding the featured row; the HomeAdapter constructor replaces it
     * with a fresh instance on the same context.
     */
    private AQuery mAquery;
    /**
     * Body of the first page's response. The featured, tags, picks and popular rows read from it,
     * and later pages never replace it.
     */
    private BlogAllData.Body mBlgAllData;
    /**
     * Receives this activity as its UI listener, so each request ends in onOperationEnded with the
     * same request id.
     */
    private RequestFlowController mController;
    /**
     * Its visibility also marks a request in flight: getAllBlogsData shows it, onOperationEnded
     * hides it, and the load-more click ignores taps while it is visible.
     */
    private ProgressBar mProgressBar;
    /**
     * Shown together with mErrorTxtView whenever a request fails or the response status is not
     * success, and hidden at the start of every response.
     */
    private Button mRetryButton;
    private TextView mErrorTxtView;

    // Sub Item View Positions
    public static final int FEATURE_BLOG_POSITION = 0;
    /**
     * Each of these values is both an adapter position and a view type, because getItemViewType
     * returns the position unchanged; they must stay within 0 to 4 to match getItemCount.
     */
    public static final int TAGS_POSITION = 1;
    public static final int EDITOR_BLOG_POSITION = 2;
    public static final int POPULAR_BLOG_POSITION = 3;
    public static final int ALL_BLOG_POSITION = 4;

    /**
     * Collects blogs from every loaded page in arrival order. The all-blogs row's inner adapter is
     * given this same list object, so appended items appear once that row is rebound.
     */
    ArrayList<BlogAllData.Blog> allBlogList = new ArrayList<BlogAllData.Blog>();
    /**
     * Set to false once the server's paging count equals the accumulated list size; nothing in
     * this class sets it back, so the load-more row stays hidden from then on.
     */
    boolean loadMoreFlag = true;
    /**
     * Number of the page most recently requested. Load-more increments it before requesting, and
     * retry reuses it, so a failed page 3 is retried as page 3.
     */
    int pageCounter = 1;
    Context mContext;
    Drawable divider;
    private DividerItemDecoration mDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_all_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Must be assigned before the AQuery, the controller and the layout manager are built,
        // since each of them is given this context.
        mContext = this;

        divider = getResources().getDrawable(R.drawable
                .transparent_drawable);

        // Separators between the outer section rows are drawn with a transparent drawable, so they
        // do not show as visible lines.
        mDivider = new DividerItemDecoration(divider, 80);

        mAquery = new AQuery(mContext);
        mController = new RequestFlowController(mContext, this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mErrorTxtView = (TextView) findViewById(R.id.error_txtview);
        mRetryButton = (Button) findViewById(R.id.retry_button);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_id);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(mDivider);
        // The first request sends an empty widget and page 1; only the load-more click sends the
        // "blogs" widget for later pages.
        getAllBlogsData("", pageCounter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen directly instead of using parent-activity
            // navigation.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Packs the widget and the page number, both as strings, into a bundle for ALL_BLOG_REQUEST
     * and shows the progress bar; the response arrives asynchronously in onOperationEnded. For
     * example, the first load-more tap sends widget "blogs" and page "2".
     */
    private void getAllBlogsData(String widget, int page) {
        Bundle bundle = new Bundle();
        bundle.putString("widget", widget);
        bundle.putString("page", String.valueOf(page));
        mController.requestFlow(IFlowController.ALL_BLOG_REQUEST,
                bundle);
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void showSlider(boolean show) {

    }

    @Override
    public void onOperationStarted(int requestFlowId) {

    }


    /**
     * Parse the BlogAllData and append all new blogs after it checks for the
     * Success Status
     */
    private void parseResponse(BlogAllData result) {
        // The status comparison ignores case. A null result, a missing head or any other status
        // takes the error branch below.
        if (result != null && result.head != null && "success".equalsIgnoreCase(result.head.status)) {
            if (result.body != null) {
                if (result.body.blogs != null && result.body.blogs.results != null) {
                    // Results are appended before the paging check so the count includes this
                    // page. For example, with result_count 25 and pages of 10, 10 and 5 blogs, the
                    // list reaches 25 after page 3 and loadMoreFlag becomes false.
                    allBlogList.addAll(result.body.blogs.results);
                    if (result.body.blogs.paging != null
                            && result.body.blogs.paging.result_count == allBlogList.size()) {
                        loadMoreFlag = false;
                    }
                    // Later pages refresh only the all-blogs row. Page 1 has no adapter yet; it is
                    // built just below.
                    if (pageCounter > 1) {
                        mHomeAdapter.notifyItemChanged(ALL_BLOG_POSITION);
                    }
                }
            }
            // The adapter is created after allBlogList already holds page 1, so the all-blogs row
            // binds with those results on its first bind. A success response with a null body
            // leaves the list empty and shows no error.
            if (pageCounter == 1 && result.body != null) {
                mBlgAllData = result.body;
                mHomeAdapter = new HomeAdapter();
                mRecyclerView.setAdapter(mHomeAdapter);
            }
        } else {
            // A server-supplied message is preferred; without one the generic error string is
            // shown.
            if (result != null && result.head != null && !TextUtils.isEmpty(result.head.message)) {
                mErrorTxtView.setText(result.head.message);
            } else {
                mErrorTxtView.setText(R.string.something_went_wrong);
            }
            mErrorTxtView.setVisibility(View.VISIBLE);
            mRetryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reissues the request with an empty widget and the current pageCounter. A failed later page
     * is therefore retried without the "blogs" widget used by load-more.
     */
    public void retryApiCall(View v) {
        getAllBlogsData("", pageCounter);
    }

    @Override
    public void onOperationEnded(int requestFlowId, RequestResult requestResult) {
        // The progress bar and retry button are reset for every request id before dispatching,
        // which ends the busy state set in getAllBlogsData.
        mProgressBar.setVisibility(View.INVISIBLE);
        mRetryButton.setVisibility(View.GONE);
        switch (requestFlowId) {
            case IFlowController.ALL_BLOG_REQUEST:
                // The error text is hidden first; the failure branch below or parseResponse shows
                // it again if needed.
                mErrorTxtView.setVisibility(View.GONE);
                if (null != requestResult && !requestResult.isRequestFailed()) {
                    parseResponse((BlogAllData) requestResult.getRequestResponse());
                } else {
                    // Volley's NoConnectionError and TimeoutError get their own messages, and any
                    // other failure, or a null result, falls back to the generic message.
                    if (requestResult != null && requestResult.getError() instanceof NoConnectionError)
                        mErrorTxtView.setText(R.string.no_connection);
                    else if (requestResult != null && requestResult.getError() instanceof TimeoutError)
                        mErrorTxtView.setText(R.string.timeout_error);
                    else
                        mErrorTxtView.setText(R.string.something_went_wrong);
                    mErrorTxtView.setVisibility(View.VISIBLE);
                    mRetryButton.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the detail screen with the blog id under "key" and the title under "name"; the
     * featured row's continue link, image and web view all lead here.
     */
    private void gotoBlogDetail(String blogId, String blogTitle) {
        Intent intent = new Intent(mContext, Blog_Detail_Activity.class);
        intent.putExtra("key", blogId);
        intent.putExtra("name", blogTitle);
        startActivity(intent);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String key) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Inner class, so binding reads the activity's fields directly (mBlgAllData, allBlogList,
     * loadMoreFlag, pageCounter). Its five rows are fixed, and each position has its own view
     * type.
     */
    public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        HomeAdapter() {
            mAquery = new AQuery(mContext);
        }


        public void setData() {
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // getItemViewType yields only 0 to 4, so one of the five cases below always assigns
            // the holder.
            RecyclerView.ViewHolder viewHolder = null;

            View view;
            switch (viewType) {

                case FEATURE_BLOG_POSITION:
                    view = LayoutInflater.from(mContext).inflate(R.layout.home_section_08_layout, viewGroup, false);
                    viewHolder = new FeatureBlogViewHolder(view);
                    break;

                case TAGS_POSITION:
                    view = LayoutInflater.from(mContext).inflate(R.layout.blog_all_rview_tag_layout, viewGroup, false);
                    viewHolder = new TagViewHolder(view);
                    break;

                case EDITOR_BLOG_POSITION:
                    // All three list sections share one layout and holder class; they differ only
                    // in how onBindViewHolder fills them.
                    view = LayoutInflater.from(mContext).inflate(R.layout.blog_all_rview_item, viewGroup, false);
                    viewHolder = new BlogsViewHolder(view);
                    break;

                case POPULAR_BLOG_POSITION:
                    view = LayoutInflater.from(mContext).inflate(R.layout.blog_all_rview_item, viewGroup, false);
                    viewHolder = new BlogsViewHolder(view);
                    break;

                case ALL_BLOG_POSITION:
                    view = LayoutInflater.from(mContext).inflate(R.layout.blog_all_rview_item, viewGroup, false);
                    viewHolder = new BlogsViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // A distinct type per position keeps RecyclerView from reusing one section's holder
            // for a different section.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The view type equals the position, so each case binds exactly one section.
            switch (viewHolder.getItemViewType()) {

                case FEATURE_BLOG_POSITION:
                    final FeatureBlogViewHolder mFeatureBlogViewHolder = (FeatureBlogViewHolder) viewHolder;
                    // Only the first entry of main.results is shown; when main is null or has no
                    // results the row stays unbound.
                    if (mBlgAllData.main != null && mBlgAllData.main.results.size() > 0) {
                        final BlogAllData.Blog blog = mBlgAllData.main.results.get(0);
                        // AQuery loads the image with memory and file caching on and a target
                        // width of 0, shows img_default_grey as the fallback resource and the
                        // app's default image as a preset, fades in only network loads, and keeps
                        // the image's aspect ratio.
                        mAquery.id(mFeatureBlogViewHolder.mBlogImage).image(blog.BlogFeaturedImg, true, true, 0, R.drawable.img_default_grey,
                                AppController.getInstance().getDefaultImage(), AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
                        mFeatureBlogViewHolder.mSectionTitleView.setText(R.string.featured_blog_title);
                        mFeatureBlogViewHolder.mBlogTitleView.setText(blog.BlogTitle);
                        // The resource string is formatted with the author name and passed through
                        // Html.fromHtml, so markup in that string renders as styled text.
                        mFeatureBlogViewHolder.mBlogAuthor.setText(Html.fromHtml(getString(R.string.by_txt, blog.BlogAuthorName)));
                        mFeatureBlogViewHolder.mBlogShareCount.setText(Html.fromHtml(getString(R.string.share_txt, String.valueOf(blog.BlogViewCount))));
                        // The creation date is parsed as "yyyy-MM-dd HH:mm:ss" and shown relative
                        // to now, rounded to minutes. If parsing throws, the date text is left as
                        // it was.
                        if (!TextUtils.isEmpty(blog.BlogCreationDate)) {
                            try {
                                long currentTime = System.currentTimeMillis();
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                CharSequence date = DateUtils
                                        .getRelativeTimeSpanString(Utils.getDateInMillis(blog.BlogCreationDate, sdf), currentTime,
                                                DateUtils.MINUTE_IN_MILLIS);
                                mFeatureBlogViewHolder.mBlogDate.setText(date.toString());
                            } catch (Exception e) {
                            }
                        }

                        mFeatureBlogViewHolder.mContinueReading.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoBlogDetail(blog.BlogId, blog.BlogTitle);
                            }
                        });

                        mFeatureBlogViewHolder.mBlogImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoBlogDetail(blog.BlogId, blog.BlogTitle);
                            }
                        });

                        // Returning false leaves the event to the WebView itself. Any gesture that
                        // ends with ACTION_UP over the content view opens the detail screen,
                        // whether it was a tap or a drag.
                        mFeatureBlogViewHolder.mContentWebview.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (v.getId() == R.id.content_webview && event.getAction() == MotionEvent.ACTION_UP) {
                                    gotoBlogDetail(blog.BlogId, blog.BlogTitle);
                                }
                                return false;
                            }
                        });

                        mFeatureBlogViewHolder.mBlogShareImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.shareIntent(BlogAll_Activity.this, getString(R.string.share_blog_txt, blog.BlogUrl), blog.BlogTitle);
                            }
                        });

                        try {
                            // A null BlogContent throws here; the catch below swallows it, and the
                            // web view keeps whatever it showed before.
                            String content = blog.BlogContent.trim();
                            if (!TextUtils.isEmpty(content)) {
                                /* Triming Initial HTML Tag  */
                                String cut = null;
                                int count = 0;
                                // The loop runs only when the content starts with '<'. Each pass
                                // jumps just past the next '>' and stops at the first character
                                // that does not open another tag.
                                for (int i = 0; i < content.length() && content.charAt(0) == '<'; i++) {
                                    // count is the index just after the leading tags. cut holds
                                    // the character found there. For example, with
                                    // "<p><b>Hello", count is 6 and cut is "H".
                                    count = content.indexOf(">", count) + 1;
                                    // If no '>' is found, indexOf gives -1 and count returns to 0,
                                    // so the loop keeps going until its bound and count ends at 0.
                                    // For example, "<abc" leaves count 0 and cut "<".
                                    if (count >= content.length() || content.charAt(count) != '<') {
                                        break;
                                    }
                                }
                                // cut is empty when the tags run to the very end, as in "<p></p>",
                                // where count is 7, equal to the length.
                                cut = count < content.length() ? String.valueOf(content.charAt(count)) : "";
                                // Define maximum length to show on screen
                                int maxDescriptionLength = 130;
                                // The content is capped at 130 characters, or just past count when the
                                // leading tags run longer, before the character at
                                // count is removed. In the example above this gives "<p><b>ello", and
                                // cut is passed separately to modifiedHtmlString.
                                if (content.length() > maxDescriptionLength) {
                                    content = content.substring(0, Math.min(content.length(), Math.max(maxDescriptionLength, count + 1)));
                                }

                                // Remove the character following the first closing tag
                                StringBuilder str = new StringBuilder(content);
                                // After the cap, content is still longer than count whenever count
                                // was below the original length, because the cap is never shorter
                                // than count + 1.
                                if (count < content.length()) {
                                    str.deleteCharAt(count);
                                }
                                content = str.toString();

                                new SpannableString(Html.fromHtml(content));

                                WebSettings settings = mFeatureBlogViewHolder.mContentWebview.getSettings();
                                // The content is HTML text, so the encoding is given explicitly;
                                // JavaScript stays disabled for this preview.
                                settings.setDefaultTextEncodingName("utf-8");

                                settings.setJavaScriptEnabled(false);

                                mFeatureBlogViewHolder.mContentWebview.setWebChromeClient(new WebChromeClient());

                                // Mixed-content settings exist only from Lollipop on.
                                // Compatibility mode lets some insecure subresources load inside a
                                // secure page.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    mFeatureBlogViewHolder.mContentWebview.getSettings().setMixedContentMode(
                                            WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                }
                                // The shortened HTML and the removed character are combined by
                                // Utils.modifiedHtmlString and loaded as UTF-8 text/html, with no
                                // history URL.
                                mFeatureBlogViewHolder.mContentWebview.loadDataWithBaseURL("", Utils
                                                .modifiedHtmlString(cut, content),
                                        "text/html", "UTF-8", null);
                            }
                        } catch (Exception e) {
                            // Any failure while preparing the preview is only logged, and the rest
                            // of the featured row stays bound.
                            e.printStackTrace();
                        }
                    }
                    break;

                case TAGS_POSITION:
                    // The tag row fills only when tags and their results exist and are non-empty;
                    // otherwise its title and chips are left as they are.
                    if (mBlgAllData.tags != null && mBlgAllData.tags.results != null && mBlgAllData.tags.results.size() > 0) {
                        final ArrayList<BlogAllData.Tags> tagList = mBlgAllData.tags.results;
                        final TagViewHolder mTagViewHolder = (TagViewHolder) viewHolder;
                        mTagViewHolder.mSectionTitleView.setText(R.string.trending_tags_title);
                        // Old chips are removed first so a rebind does not add a second copy of
                        // every tag.
                        mTagViewHolder.mFlowLayout.removeAllViews();
                        for (int i = 0; i < tagList.size(); i++) {
                            // Inflating without a parent drops the root's layout params, so
                            // wrap-content params are set by hand before the chip is added to the
                            // flow layout.
                            View tagView = LayoutInflater.from(mContext).inflate(R.layout.blog_all_rview_tag_layout_item, null);
                            TextView tagNameView = (TextView) tagView.findViewById(R.id.sectiontitle);
                            final String tagKey = tagList.get(i).TagKey;
                            final String tagName = tagList.get(i).TagName;
                            tagNameView.setText(tagName);
                            android.view.ViewGroup.LayoutParams paramFlow = new RelativeLayout.LayoutParams(
                                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                            tagView.setLayoutParams(paramFlow);
                            // A tap opens the tag listing with the tag key under "data" and its
                            // display name under "name".
                            tagNameView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, BlogAllTag_Activity.class);
                                    intent.putExtra("data", tagKey);
                                    intent.putExtra("name", tagName);
                                    startActivity(intent);
                                }
                            });
                            mTagViewHolder.mFlowLayout.addView(tagView);
                        }
                    }
                    break;

                case EDITOR_BLOG_POSITION:
                    // Editor picks are handed to the section's own adapter. Tapping the "more"
                    // layout calls expandMore and then hides the layout, so it can expand the list
                    // only once.
                    if (mBlgAllData.picks != null && mBlgAllData.picks.results.size() > 0) {
                        final BlogsViewHolder mBlogsViewHolder = (BlogsViewHolder) viewHolder;
                        mBlogsViewHolder.mBlogsAdapter.setData(mBlgAllData.picks.results);
                        mBlogsViewHolder.mSectionITitleView.setText(R.string.editor_pick_title);
                        mBlogsViewHolder.mMoreBlogLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBlogsViewHolder.mBlogsAdapter.expandMore();
                                mBlogsViewHolder.mMoreBlogLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                    break;

                case POPULAR_BLOG_POSITION:
                    if (mBlgAllData.populars != null && mBlgAllData.populars.results.size() > 0) {
                        final BlogsViewHolder mBlogsViewHolder = (BlogsViewHolder) viewHolder;
                        mBlogsViewHolder.mBlogsAdapter.setData(mBlgAllData.populars.results);
                        mBlogsViewHolder.mSectionITitleView.setText(R.string.popular_posts_title);
                        mBlogsViewHolder.mMoreBlogLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBlogsViewHolder.mBlogsAdapter.expandMore();
                                mBlogsViewHolder.mMoreBlogLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                    break;

                case ALL_BLOG_POSITION:

                    // The inner adapter receives the shared allBlogList itself rather than a copy,
                    // and expandMore is called every time, so every loaded blog shows with no
                    // "more" step.
                    final BlogsViewHolder mBlogsViewHolder = (BlogsViewHolder) viewHolder;
                    mBlogsViewHolder.mSectionITitleView.setText(R.string.all_blogs_title);
                    mBlogsViewHolder.mBlogsAdapter.dataList = allBlogList;
                    mBlogsViewHolder.mBlogsAdapter.expandMore();
                    mBlogsViewHolder.mMoreBlogLayout.setVisibility(View.GONE);
                    // The load-more footer follows loadMoreFlag, which parseResponse clears once
                    // the paging count is reached.
                    mBlogsViewHolder.mLoadMoreLayout.setVisibility(loadMoreFlag ? View.VISIBLE : View.GONE);
                    mBlogsViewHolder.mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ignoring taps while the progress bar is visible keeps one page
                            // request in flight at a time.
                            if (mProgressBar.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            // Incrementing before the request makes pageCounter exceed 1, so
                            // parseResponse refreshes this row when the page arrives. After page
                            // 1, the first tap requests page 2.
                            pageCounter = pageCounter + 1;
                            getAllBlogsData("blogs", pageCounter);
                        }
                    });


                    break;

            }
        }

        @Override
        public int getItemCount() {
            // The count is fixed, so a section with no data still occupies a row and is simply
            // left unbound.
            return 5;
        }

        /**
         * Tag Tray Item View Holder
         */
        class TagViewHolder extends RecyclerView.ViewHolder {
            TextView mSectionTitleView;
            FlowLayout mFlowLayout;

            TagViewHolder(View itemView) {
                super(itemView);
                // The tag chips are added to this flow layout at bind time; the layout itself
                // holds only the title and this container.
                mFlowLayout = (FlowLayout) itemView.findViewById(R.id.flowLayout_id);
                mSectionTitleView = (TextView) itemView.findViewById(R.id.sectiontitle);
            }
        }

        /**
         * Blog List View Holder
         */
        class BlogsViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView mSectionIRecView;
            private TextView mSectionITitleView, mLoadMoreView;
            private BlogsAdapter mBlogsAdapter;
            private RelativeLayout mMoreBlogLayout, mLoadMoreLayout;

            BlogsViewHolder(View itemView) {
                super(itemView);
                mMoreBlogLayout = (RelativeLayout) itemView.findViewById(R.id.more_blogs_layout_id);
                mLoadMoreLayout = (RelativeLayout) itemView.findViewById(R.id.load_more_layout_id);
                mLoadMoreView = (TextView) itemView.findViewById(R.id.load_more_id);
                mSectionITitleView = (TextView) itemView.findViewById(R.id.sectiontitle);
                mSectionIRecView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
                // The inner list gets a pink divider drawable and has nested scrolling turned off,
                // so the outer RecyclerView handles scrolling.
                mSectionIRecView.setHasFixedSize(true);
                mSectionIRecView.addItemDecoration(new DividerItemDecoration(ResourcesCompat.
                        getDrawable(getResources(), R.drawable.pink_divider_col, null), 15));
                mSectionIRecView.setNestedScrollingEnabled(false);
                mSectionIRecView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                // Each BlogsViewHolder owns its own BlogsAdapter, which onBindViewHolder fills per
                // section.
                mBlogsAdapter = new BlogsAdapter(mContext);
                mSectionIRecView.setAdapter(mBlogsAdapter);
            }
        }

        /**
         * Feature Blog View Holder
         */
        class FeatureBlogViewHolder extends RecyclerView.ViewHolder {
            TextView mSectionTitleView;
            TextView mBlogTitleView, mContinueReading, mBlogAuthor, mBlogDate, mBlogShareCount;
            ImageView mBlogShareImage, mBlogImage;
            WebView mContentWebview;
            RelativeLayout mCapsLayout;

            FeatureBlogViewHolder(View itemView) {
                super(itemView);
                mCapsLayout = (RelativeLayout) itemView.findViewById(R.id.contentlayout);
                mSectionTitleView = (TextView) itemView.findViewById(R.id.sectiontitle);
                mBlogTitleView = (TextView) itemView.findViewById(R.id.blogtitle);
                mBlogAuthor = (TextView) itemView.findViewById(R.id.blog_author_name_id);
                mBlogDate = (TextView) itemView.findViewById(R.id.blog_date_id);
                mBlogShareCount = (TextView) itemView.findViewById(R.id.blog_share_count_id);
                mContinueReading = (TextView) itemView.findViewById(R.id.continue_reading_id);
                mBlogImage = (ImageView) itemView.findViewById(R.id.blog_image_id);
                mBlogShareImage = (ImageView) itemView.findViewById(R.id.blog_share_image_id);
                // The web view is configured and filled only in onBindViewHolder; the touch
                // listener there checks this view's id before opening the detail screen.
                mContentWebview = (WebView) itemView.findViewById(R.id.content_webview);
            }
        }
    }
}
