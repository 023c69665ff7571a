/*
 * Shows one blog post, chosen by the id in the launching intent's "key" extra, and lets the user
 * comment on it. getBlogDetails sends the request through RequestFlowController. onOperationEnded
 * receives the reply and either shows an error with a retry button or hands the data to
 * setDataInUI. setDataInUI fills the header, comments, related and latest lists, a trending pager
 * rebuilt from stored JSON, and the HTML body in a WebView. Item views in the inner adapters carry
 * their model object as a view tag and route taps back to the activity's onClick. A comment from a
 * user who is not logged in first opens login, and is sent when login returns.
 */
package com.elranor;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.DividerItemDecoration;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.BlogDetailData;
import com.elranor.model.HomeNewData;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;

/**
 * Acts as both the UI callback target for its own requests, through IFlowUI, and the single click
 * handler for buttons and adapter rows. onClick tells sources apart by view id and reads any
 * payload from the view's tag.
 */
public class Blog_Detail_Activity extends AppCompatActivity
        implements View.OnClickListener, IFlowUI {

    /**
     * Bound to this activity and shared by the header image and all adapters, so every image load
     * uses the same placeholder and default image settings.
     */
    AQuery mAquery;

    /**
     * A new controller replaces this one on every detail load and every comment submit, and each
     * passes this activity as the callback target.
     */
    RequestFlowController mController;
    /**
     * Set from the intent in getBlogDetails. The comment request reuses it, and so do the
     * analytics list names, which take the form "Blog_" plus this id.
     */
    String blogId;
    /**
     * Built once in onCreate from a transparent drawable, with 40 as its second argument, and
     * added to all three RecyclerViews.
     */
    private DividerItemDecoration mDivider;
    /**
     * An empty value means no logged-in user, which sends comment submission through login first.
     * It is read again after login returns.
     */
    String userId;

    private TextView mSectionTitleView, mBlogTitleView, mErrorMsg, mBlogShareCount;
    private TextView mBlogAuthor, mBlogDate, mRelatedpostTitle, mTrendingTitle, mLatestpostTitle;
    private ImageView mBlogImage, mBlogShareImage, mLeftArrow, mRightArrow;
    private Button mRetryButton;
    ProgressBar mProgress;
    private EditText mCommentInputBox;
    private TextView mSubmitCommentButton;

    private NestedScrollView mScrollview;
    private WebView mBlowContentWebview;
    private RecyclerView mRelatedPostRecyclerView, mLatestPostRecyclerView, mCommentsRecycleView;
    private ViewPager mTrendingViewPager;
    private SectionJAdapter mSectionJAdapter;
    private RelativeLayout mRelatedPostLayout, mRecentPostLayout;

    /**
     * Holds the last detail response that had a non-null blog. The share button does nothing until
     * it is set.
     */
    BlogDetailData mBlogObject;
    CommentsAdapter mCommentsAdapter;

    /**
     * Two instances of the same adapter type, one for related posts and one for the latest posts.
     * Their rows open another blog detail screen.
     */
    SectionIAdapter mRelatedBlogsAdapter, mLatestBlogsAdapter;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);

        Drawable mDrawable = getResources().getDrawable(R.drawable
                .transparent_drawable);
        mDivider = new DividerItemDecoration(mDrawable, 40);

        mAquery = new AQuery(this);

        // Read once at creation. onActivityResult reads it again after a successful login.
        userId = Preference_Manager.readString(this, "user_id", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        mScrollview = (NestedScrollView) findViewById(R.id.scrollview);
        mErrorMsg = (TextView) findViewById(R.id.error_txtview);
        mRetryButton = (Button) findViewById(R.id.retry_button);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        mSectionTitleView = (TextView)findViewById(R.id.sectiontitle);
        mBlogTitleView = (TextView)findViewById(R.id.blogtitle);
        mBlogAuthor = (TextView)findViewById(R.id.blog_author_name_id);
        mBlogDate = (TextView)findViewById(R.id.blog_date_id);
        mBlogShareCount = (TextView) findViewById(R.id.blog_share_count_id);

        mBlogImage = (ImageView)findViewById(R.id.blog_image_id);
        mBlogShareImage = (ImageView)findViewById(R.id.blog_share_image_id);

        mBlowContentWebview = (WebView)findViewById(R.id.content_webview);

        mBlogShareImage.setOnClickListener(this);

        // JavaScript is on so the blog body can run its scripts. The SuppressLint annotation on
        // onCreate silences the lint warning about it.
        mBlowContentWebview.getSettings().setJavaScriptEnabled(true);
        mBlowContentWebview.setWebViewClient(new MyWebViewClient());
        mBlowContentWebview.setWebChromeClient(new WebChromeClient());

        // setMixedContentMode exists only from API 21. ALWAYS_ALLOW lets the body load insecure
        // resources alongside secure ones.
        if (Build.VERSION.SDK_INT >= 21) {
            mBlowContentWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mRelatedPostLayout = (RelativeLayout)findViewById(R.id.related_blog_layout);
        mRecentPostLayout = (RelativeLayout)findViewById(R.id.latest_blog_layout);

        mRelatedpostTitle = (TextView)findViewById(R.id.related_post_title);
        mRelatedPostRecyclerView = (RecyclerView)findViewById(R.id.related_recyclerview);

        mLatestpostTitle = (TextView)findViewById(R.id.latest_post_title);
        mLatestPostRecyclerView = (RecyclerView)findViewById(R.id.latest_recyclerview);

        mCommentsRecycleView = (RecyclerView)findViewById(R.id.comment_recyclerview);

        mTrendingTitle = (TextView)findViewById(R.id.trending_title);
        mTrendingViewPager = (ViewPager) findViewById(R.id.trending_viewpager);
        mLeftArrow = (ImageView)findViewById(R.id.leftarrow);
        mRightArrow = (ImageView)findViewById(R.id.rightarrow);

        // The two arrows step the trending pager one page at a time. The bounds checks are in
        // onClick.
        mLeftArrow.setOnClickListener(this);
        mRightArrow.setOnClickListener(this);

        mCommentInputBox = (EditText)findViewById(R.id.comment_inbox);
        mSubmitCommentButton = (TextView) findViewById(R.id.comment_submit_button);

        mSubmitCommentButton.setOnClickListener(this);

        // Starts the network load. Until onOperationEnded delivers a result, only the progress bar
        // reflects it.
        getBlogDetails(getIntent());

    }

    /**
     * Requests page "1" of the blog whose id is in the intent's "key" extra. The retry handler
     * calls this too. The reply is handled in the BLOG_DETAIL_REQUEST branch of onOperationEnded.
     */
    private void getBlogDetails(Intent intent) {
        blogId = intent.getStringExtra("key");
        mController = new RequestFlowController(this, this);
        Bundle bundle = new Bundle();
        bundle.putString("blogid", blogId);
        bundle.putString("blogpage", "1");
        mController.requestFlow(IFlowController.BLOG_DETAIL_REQUEST, bundle);
    }

    /**
     * Called only after data.blog was checked to be non-null. data.blog.author is used without a
     * check, so it must be non-null too. A null category only leaves the section title unset.
     */
    private void setDataInUI(BlogDetailData data) {

        if (data.blog.category != null) {

            mSectionTitleView.setText(data.blog.category.blogCatName);
        }
        mBlogTitleView.setText(data.blog.title);
        // The by_txt resource is formatted with the author name and passed through Html.fromHtml,
        // so markup in the string resource shows as styled text.
        mBlogAuthor.setText(Html.fromHtml(getString(R.string.by_txt, data.blog.author.name)));
        // The number shown is blog.viewCount, formatted into share_txt.
        mBlogShareCount.setText(Html.fromHtml(getString(R.string.share_txt,
                String.valueOf(data.blog.viewCount))));
        mBlogDate.setText(data.blog.blogDate);

        mAquery.id(mBlogImage).image(data.blog.featuredImg, true, true, 0, R.drawable.img_default_grey,
                AppController.getInstance().getDefaultImage(), AQuery.FADE_IN, AQuery.RATIO_PRESERVE);

        mCommentsRecycleView.setHasFixedSize(true);
        // setNestedScrollingEnabled(false) lets these lists scroll with the outer NestedScrollView
        // instead of on their own.
        mCommentsRecycleView.addItemDecoration(mDivider);
        mCommentsRecycleView.setNestedScrollingEnabled(false);
        mCommentsRecycleView.setLayoutManager(new LinearLayoutManager(Blog_Detail_Activity.this,
                LinearLayoutManager.VERTICAL, false));
        mCommentsAdapter = new CommentsAdapter(data.comments);
        mCommentsRecycleView.setAdapter(mCommentsAdapter);

        // The related section is hidden only when the list exists and is empty. A null list leaves
        // the section visible, and the adapter reports zero rows for it.
        if (data.relatedBlogs != null && data.relatedBlogs.size() == 0) {
            mRelatedPostLayout.setVisibility(View.GONE);
        }

        mRelatedPostRecyclerView.setHasFixedSize(true);
        mRelatedPostRecyclerView.addItemDecoration(mDivider);
        mRelatedPostRecyclerView.setNestedScrollingEnabled(false);
        mRelatedPostRecyclerView.setLayoutManager(new LinearLayoutManager(Blog_Detail_Activity.this,
                LinearLayoutManager.VERTICAL, false));
        // SectionIAdapter treats a null list as zero items, so passing null here does not fail.
        mRelatedBlogsAdapter = new SectionIAdapter(data.relatedBlogs);
        mRelatedPostRecyclerView.setAdapter(mRelatedBlogsAdapter);

        if (data.latestBlogs != null && data.latestBlogs.size() == 0) {
            mRecentPostLayout.setVisibility(View.GONE);
        }

        mLatestPostRecyclerView.setHasFixedSize(true);
        mLatestPostRecyclerView.addItemDecoration(mDivider);
        mLatestPostRecyclerView.setNestedScrollingEnabled(false);
        mLatestPostRecyclerView.setLayoutManager(new LinearLayoutManager(Blog_Detail_Activity.this,
                LinearLayoutManager.VERTICAL, false));
        mLatestBlogsAdapter = new SectionIAdapter(data.latestBlogs);
        mLatestPostRecyclerView.setAdapter(mLatestBlogsAdapter);

        // The trending section comes from JSON stored under the "trending_deals" preference, not
        // from this response. If parsing gives no section, the title and pager are left without
        // data.
        String trending_deals = Preference_Manager.readString(this,
                "trending_deals", "");
        Gson gson = new Gson();
        HomeNewData.Section mSection = gson.fromJson(trending_deals, HomeNewData.Section.class);
        if (mSection != null) {
            mTrendingTitle.setText(mSection.title);
            mSectionJAdapter = new SectionJAdapter(mSection);
            mTrendingViewPager.setAdapter(mSectionJAdapter);
        }

        // Everything below prepares and loads the HTML body. Any exception here is caught, which
        // leaves the WebView with nothing loaded while the rest of the screen stays filled.
        try {
            String base_content = data.blog.content.trim();
            if (!TextUtils.isEmpty(base_content)) {

                // Position right after the leading tags; the first character there is handed over separately
                int start = 0;
                // The loop condition checks charAt(0), not charAt(i), so the loop runs only when
                // the content starts with '<'. The counter i only caps the number of passes at the
                // content length. Example: "<p><b>Hello" gives start = 3 on the first pass, where
                // the next character is '<'. The second pass gives start = 6, at 'H', and the loop
                // breaks there.
                for(int i = 0;i < base_content.length() && base_content.charAt(0) == '<'; i++) {
                    start = base_content.indexOf(">", start) + 1;
                    if (start >= base_content.length() || base_content.charAt(start) != '<') {
                        break;
                    }
                }

                // The character at start is removed from the body and passed on its own as the
                // first argument of Utils.modifiedHtmlString. If the content has no '>', indexOf
                // returns -1 and start becomes 0, so the very first character is the one taken
                // out. When the tags run to the end, nothing is removed and an empty string is
                // passed instead.
                String first_String = "";
                String final_String = base_content;
                if (start < base_content.length()) {
                    // Continuing the example, 'H' becomes first_String and the body passed on
                    // becomes "<p><b>ello".
                    char first_Char = base_content.charAt(start);
                    StringBuilder builder = new StringBuilder(base_content);
                    builder.deleteCharAt(start);
                    final_String = builder.toString();
                    first_String = String.valueOf(first_Char);
                }

                String final_content_data = Utils.modifiedHtmlString(first_String,
                        final_String);
                // The HTML is loaded as UTF-8 text with an empty base URL and an empty history
                // URL.
                mBlowContentWebview.loadDataWithBaseURL("", final_content_data, "text/html", "UTF-8", "");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the current text of the input box together with blogId and userId. The
     * SUBMIT_COMMENT_REQUEST branch of onOperationEnded clears the box only when the reply's
     * STATUS is "SUCCESS".
     */
    private void submitComment() {
        mController = new RequestFlowController(this, this);
        Bundle bundle = new Bundle();
        bundle.putString("blogid", blogId);
        bundle.putString("comment", mCommentInputBox.getText().toString());
        bundle.putString("userid", userId);
        mController.requestFlow(IFlowController.SUBMIT_COMMENT_REQUEST, bundle);
    }


    /**
     * Replaces the body with a blank page so its content stops running once the screen is
     * destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mBlowContentWebview != null) {
            mBlowContentWebview.loadUrl("about:blank");
        }
    }

    /**
     * Blanks the body before leaving, the same as onDestroy. The toolbar's up button also ends
     * here.
     */
    public void onBackPressed() {
        if (mBlowContentWebview != null) {
            mBlowContentWebview.loadUrl("about:blank");
        }
        super.onBackPressed();
    }

    /**
     * Pauses and resumes the WebView together with the activity, so the body's page does not keep
     * working while the screen is hidden.
     */
    public void onPause() {
        super.onPause();
        if (mBlowContentWebview != null){
            mBlowContentWebview.onPause();
        }
    }

    public void onResume() {
        super.onResume();
        if (mBlowContentWebview != null) {
            mBlowContentWebview.onResume();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //If the id is equal to the id of the home button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blog_share_image_id:
                // Sharing works only after a successful load. The shared text is share_blog_txt
                // formatted with the blog's URL, and the title is passed alongside it.
                if (mBlogObject != null && mBlogObject.blog != null) {
                    Utils.shareIntent(Blog_Detail_Activity.this,
                            getString(R.string.share_blog_txt, mBlogObject.blog.blogUrl),
                                    mBlogObject.blog.title);
                }

                break;
            case R.id.comment_submit_button:
                // With no user id, the user is sent to login under request code 902.
                // onActivityResult matches that code and submits the comment afterwards.
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(Blog_Detail_Activity.this, LoginActivity.class);
                    startActivityForResult(intent, 902);
                } else {
                    submitComment();
                }
                break;
            // Trending pages carry their HomeContent as a tag, set in
            // SectionJAdapter.instantiateItem. Either of these view ids routes the tap to the
            // landing-type switch.
            case R.id.section_10_item_layout:
            case R.id.deal_list_item:
                HomeNewData.HomeContent homeContent = (HomeNewData.HomeContent) view.getTag();
                clickHandleForTrendingDeals(homeContent);
                break;
            case R.id.leftarrow:
                int position = mTrendingViewPager.getCurrentItem();
                // Stops at the first page. On page 0 a tap does nothing.
                if (position > 0) {
                    mTrendingViewPager.setCurrentItem(position - 1);
                }
                break;
            case R.id.rightarrow:
                int pos = mTrendingViewPager.getCurrentItem();
                // Needs an adapter, which exists only if trending JSON was parsed. With 3 pages at
                // index 2, the check 2 < 3 passes and setCurrentItem(3) is called. ViewPager
                // clamps that back to 2.
                if (mSectionJAdapter != null && pos < mSectionJAdapter.getCount()) {
                    mTrendingViewPager.setCurrentItem(pos + 1);
                }
                break;
            case R.id.section_9_item_layout:
                // The tag is a MultipleBlogs object, set by SectionIAdapter's ViewHolder just
                // before this call. The tap opens a new instance of this activity for that blog.
                BlogDetailData.MultipleBlogs multipleBlogs = (BlogDetailData.MultipleBlogs) view.getTag();

                Intent in = new Intent(this, Blog_Detail_Activity.class);
                in.putExtra("key", multipleBlogs.blogId);
                in.putExtra("name", multipleBlogs.title);
                startActivity(in);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 902) {
                AppController.getInstance().setUpdateHomeScreen(true);
                userId = Preference_Manager.readString(this, "user_id", "");
                submitComment();
            }
        }
    }

    /**
     * Sends the same detail request again, using the intent that started the screen.
     */
    public void retryApiCall(View view) {
        getBlogDetails(getIntent());
    }

    @Override
    public void onOperationStarted(int serviceID) {
        // The progress bar is shown for both the detail request and the comment request.
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOperationEnded(int serviceID, RequestResult mResult) {
        // The progress bar, retry button and error text are reset before branching, so a later
        // success hides an earlier error.
        mProgress.setVisibility(View.GONE);
        mRetryButton.setVisibility(View.GONE);
        mErrorMsg.setVisibility(View.GONE);

        switch (serviceID) {
            case IFlowController.BLOG_DETAIL_REQUEST:
                // A null result counts as a failure. The message is no_connection for a
                // NoConnectionError, timeout_error for a TimeoutError, and something_went_wrong
                // for anything else.
                if (mResult == null || mResult.isRequestFailed()) {
                    if (mResult != null && mResult.getError() instanceof NoConnectionError) {
                        mErrorMsg.setText(R.string.no_connection);
                    } else if (mResult != null && mResult.getError() instanceof TimeoutError){
                        mErrorMsg.setText(R.string.timeout_error);
                    } else {
                        mErrorMsg.setText(R.string.something_went_wrong);
                    }

                    mErrorMsg.setVisibility(View.VISIBLE);
                    mScrollview.setVisibility(View.GONE);
                    mRetryButton.setVisibility(View.VISIBLE);
                } else  {
                    mBlogObject = (BlogDetailData) mResult.getRequestResponse();
                    // A reply that arrives but has no blog is shown the same way as a failed
                    // request, with the generic message and the retry button.
                    if  (mBlogObject == null || mBlogObject.blog == null) {
                        mErrorMsg.setText(R.string.something_went_wrong);
                        mErrorMsg.setVisibility(View.VISIBLE);
                        mScrollview.setVisibility(View.GONE);
                        mRetryButton.setVisibility(View.VISIBLE);

                    } else {

                        mScrollview.setVisibility(View.VISIBLE);
                        setDataInUI(mBlogObject);
                    }
                }
                break;
            case IFlowController.SUBMIT_COMMENT_REQUEST:
                // A failed comment request shows no feedback. Otherwise a SUCCESS status shows a
                // toast and clears the input, and any other status shows the server's ERRORMSG if
                // it is non-empty.
                if (mResult == null || mResult.isRequestFailed()) {
                } else {
                    STATUS_Data status = (STATUS_Data)mResult.getRequestResponse();
                    if (status != null && "SUCCESS".equals(status.STATUS)) {
                        Toast.makeText(this, R.string.comment_success_txt, Toast.LENGTH_LONG).show();
                        mCommentInputBox.setText("");
                    } else if (status != null && !TextUtils.isEmpty(status.ERRORMSG)){
                        Toast.makeText(this, status.ERRORMSG, Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }

    /**
     * Opens a screen chosen by the item's landingType string. Types not listed do nothing.
     * landingType must be non-null, since a switch on a null String throws NullPointerException.
     */
    private void clickHandleForTrendingDeals(HomeNewData.HomeContent homeContent) {
        Intent intent;

        switch (homeContent.landingType) {
            case "merchant":
            case "online":
            case "review":
                intent = new Intent(this, Merchant_Detail_Activity.class);
                intent.putExtra("MMID", homeContent.landingId);
                intent.putExtra("name", homeContent.merchantName);
                startActivity(intent);
                break;

            case "deal":
                // A deal with a non-empty mmid opens the merchant screen, with the landing id as
                // "eventid". A deal without one opens the deal screen and records an analytics
                // click.
                if (!TextUtils.isEmpty(homeContent.mmid)) {
                    intent = new Intent(this, Merchant_Detail_Activity.class);
                    intent.putExtra("MMID", homeContent.mmid);
                    intent.putExtra("eventid", homeContent.landingId);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, Deal_Detail_Activity.class);
                    intent.putExtra("key", homeContent.landingId);
                    intent.putExtra("ScreenName", AppConstants.BLOG_DETAIL);
                    startActivity(intent);
                    setEcommerceProductClick(homeContent);
                }
                break;

            case "blog":
                intent = new Intent(this, Blog_Detail_Activity.class);
                intent.putExtra("key", homeContent.landingId);
                intent.putExtra("name", homeContent.text);
                startActivity(intent);
                break;

            case "affiliate":
                // Check whether we have to show within app or outside app using target attribute.
            case "special service":
                // A target of "SAME", compared without regard to case, opens the URL in the in-app
                // WebView_Activity. Any other target opens an external app, but only when a URL is
                // present.
                if ("SAME".equalsIgnoreCase(homeContent.target)) {
                    intent = new Intent(this, WebView_Activity.class);
                    intent.putExtra("key", homeContent.landingURL);
                    intent.putExtra("name", homeContent.text);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(homeContent.landingURL)){
                    if (!homeContent.landingURL.contains("http")) {
                        homeContent.landingURL = "http://" + homeContent.landingURL;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(homeContent.landingURL));
                    startActivity(i);
                }
                break;
            case "search":
                intent = new Intent(this, SearchResultScreen.class);
                intent.putExtra("name", homeContent.searchTitle);
                intent.putExtra("key", homeContent.searchQuery);
                // type 1 is passed with the search title and query. Its meaning is decided by
                // SearchResultScreen.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Records an analytics click for a deal opened from the trending pager, listed as "Blog_" plus
     * blogId with "blogpage". Double.valueOf throws when the price is null or not numeric, and the
     * catch then drops the event.
     */
    private void setEcommerceProductClick(HomeNewData.HomeContent homeContent) {
        try {
            Product productDetail = new Product();
            productDetail.setId(homeContent.landingId);
            productDetail.setName(homeContent.text);
            productDetail.setPrice(Double.valueOf(homeContent.price));
            EcommerceAnalytics.setClickAction(this,
                    productDetail, "Blog_" + blogId, "blogpage");
        } catch (Exception e) {

        }
    }

    /**
     * Records a deal impression with its pager position. It is called from instantiateItem, so it
     * runs each time ViewPager builds that page, including pages built again after being
     * destroyed. A price that does not parse drops the event.
     */
    private void setEcommerceImpression(HomeNewData.HomeContent homeContent, int i) {
        try {
            Product productDetail = new Product();
            productDetail.setId(homeContent.landingId);
            productDetail.setName(homeContent.text);
            productDetail.setPrice(Double.valueOf(homeContent.price));
            productDetail.setPosition(i);
            EcommerceAnalytics.setImpression(this, productDetail,
                    "Blog_" + blogId, "blogpage");
        } catch (Exception e) {

        }
    }

    /**
     * Pages through the trending section's list. Each page uses one of two layouts, chosen by
     * getViewType: a deal card or a plain image-and-text item.
     */
    public class SectionJAdapter extends PagerAdapter {

        HomeNewData.Section mSection;
        LayoutInflater mInflater;
        int mPosition;

        SectionJAdapter(HomeNewData.Section section) {
            mSection = section;
            mInflater = (LayoutInflater) Blog_Detail_Activity.this.
                    getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the section and stored position, then tells the ViewPager to refresh its pages.
         */
        void setSection(HomeNewData.Section section, int position) {
            mSection = section;
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero when either the section or its list is null, so the pager shows nothing instead
            // of failing.
            return mSection != null && mSection.list != null ? mSection.list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are returned as their own root views, so an identity check is enough. The cast
            // requires both item layouts to have a RelativeLayout root, as destroyItem also
            // assumes.
            return view == ((RelativeLayout) object);
        }

        /**
         * Returns 1 for landingType "deal" and 0 for every other value. landingType must be
         * non-null here, since equals is called on it.
         */
        public int getViewType(int mPosition) {
            if (mSection.list.get(mPosition).landingType.equals("deal"))
                return 1;
            else
                return 0;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            HomeNewData.HomeContent data;
            switch (getViewType(position)) {
                case 0:
                    // The view is inflated without attaching it, then added to the container
                    // explicitly, because a PagerAdapter must add its own pages.
                    view = mInflater.inflate(R.layout.home_section_10_item_layout, container,
                            false);
                    ImageView mImageView = (ImageView) view.findViewById(R.id.img);
                    TextView mTxtView = (TextView) view.findViewById(R.id.textview);

                    data = mSection.list.get(position);
                    mTxtView.setText(data.text);
                    mAquery.id(mImageView).image(data.imageURL, true, true, 0, R.drawable.img_default_grey,
                            AppController.getInstance().getDefaultImage(), AQuery.FADE_IN, AQuery.RATIO_PRESERVE);

                    view.setTag(data);
                    view.setOnClickListener(Blog_Detail_Activity.this);
                    break;
                case 1:
                    view = mInflater.inflate(R.layout.search_result_list_item, container,
                            false);
                    ImageView mImgView = (ImageView) view.findViewById(R.id.deal_image_id);
                    TextView mLoc = (TextView) view.findViewById(R.id.loc_id);
                    TextView mDiscount = (TextView) view.findViewById(R.id.discount_id);
                    TextView mMerchantName = (TextView) view.findViewById(R.id.merchant_name_id);

                    data = mSection.list.get(position);
                    // The location label is shown with ". " in front of it.
                    mLoc.setText(". " + data.optionalLabel1);
                    mDiscount.setText(data.optionalLabel2);
                    mAquery.id(mImgView).image(data.imageURL, true, true, 0, R.drawable.img_default_grey,
                            AppController.getInstance().getDefaultImage(), AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
                    mMerchantName.setText(data.merchantName);
                    view.setTag(data);
                    view.setOnClickListener(Blog_Detail_Activity.this);
                    // Impressions are logged only for deal pages, not for plain items.
                    setEcommerceImpression(data, position);
                    break;
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }
    /**
     * Serves both the related and the latest list with the same row layout. A row tap is passed to
     * the activity's onClick with the row's MultipleBlogs as the tag.
     */
    public class SectionIAdapter extends RecyclerView.Adapter<SectionIAdapter.ViewHolder> {

        ArrayList<BlogDetailData.MultipleBlogs> items;
        int mPosition;
        SectionIAdapter(ArrayList<BlogDetailData.MultipleBlogs> section) {
            items = section;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(Blog_Detail_Activity.this).
                    inflate(R.layout.home_section_09_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTxtView.setText(items.get(position).title);
            // commentCount is formatted into the comments_txt resource.
            holder.mCommentView.setText(getString(R.string.comments_txt, items.get(position).commentCount));
            mAquery.id(holder.mImgView).image(items.get(position).featuredImg, true, true,
                    0, R.drawable.img_default_grey,
                    AppController.getInstance().getDefaultImage(), AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView mImgView;
            private TextView mTxtView, mCommentView;

            ViewHolder(View itemView) {
                super(itemView);
                mImgView = (ImageView) itemView.findViewById(R.id.img);
                mTxtView = (TextView) itemView.findViewById(R.id.textview);
                mCommentView = (TextView)itemView.findViewById(R.id.comment_textview);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The tag is set at tap time from the current adapter position, so it always
                // matches the row that was tapped. The activity acts on it only if this row's view
                // id is one of its switch cases, such as section_9_item_layout.
                view.setTag(items.get(getAdapterPosition()));
                Blog_Detail_Activity.this.onClick(view);
            }
        }
    }

    /**
     * Lists the blog's comments in their given order. Each row shows the user's name, the comment
     * text parsed as HTML, and the creation date.
     */
    public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

        ArrayList<BlogDetailData.Comments> items;
        int mPosition;
        CommentsAdapter(ArrayList<BlogDetailData.Comments> section) {
            items = section;
        }


        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(Blog_Detail_Activity.this).
                    inflate(R.layout.blog_comment_list_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // commentUser must be non-null. The content goes through Html.fromHtml, so HTML in a
            // comment shows as styled text.
            holder.mUserName.setText(items.get(position).commentUser.name);
            holder.mComment.setText(Html.fromHtml(items.get(position).content));
            holder.mDate.setText(items.get(position).creationDate);

        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView mUserName, mComment, mDate;

            ViewHolder(View itemView) {
                super(itemView);
                mUserName = (TextView) itemView.findViewById(R.id.user_name_id);
                mDate = (TextView) itemView.findViewById(R.id.date_id);
                mComment = (TextView) itemView.findViewById(R.id.comment_id);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Row taps use the same route as in SectionIAdapter, with a Comments object as the
                // tag. The activity reacts only if the row's view id matches one of its cases.
                view.setTag(items.get(getAdapterPosition()));
                Blog_Detail_Activity.this.onClick(view);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Shows the progress bar while the body page loads and sends every link tap to an outside app.
     */
    public class MyWebViewClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgress.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgress.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
    }
}
