package com.elranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elranor.utils.Preference_Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** My deals and vouchers, reviews, appointments and blogs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    @Test
    public void myDealsListsVouchersAndOpensVoucherDetail() throws Exception {
        login("1001");
        My_Deals_Activity deals = AppHost.launch(My_Deals_Activity.class,
                new Intent(AppController.getInstance(), My_Deals_Activity.class)).get();
        ListView list = deals.findViewById(R.id.listview_id);
        assertTrue("deals from request 25", AppHost.waitFor(() -> list.getAdapter().getCount() > 0, 20000));
        AppHost.screenshot(deals, "content_my_deals");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent voucher = AppHost.nextStarted();
        assertNotNull("a row opened nothing", voucher);
        assertEquals(VoucherDetailActivity.class.getName(), voucher.getComponent().getClassName());
        VoucherDetailActivity detail = AppHost.launch(VoucherDetailActivity.class, voucher).get();
        AppHost.screenshot(detail, "content_voucher");
        assertTrue(texts(detail).toString(), texts(detail).stream().anyMatch(t -> t.contains("VCH-1001")));
    }


    @Test
    public void reviewsListLikeAndWriteReview() throws Exception {
        login("1001");
        Preference_Manager.saveString(AppController.getInstance(), "user_email", "asha@example.com");
        Intent intent = new Intent(AppController.getInstance(), UserReview_Activity.class);
        intent.putExtra("name", "Spice Route Kitchen");
        intent.putExtra("key", "5101");
        intent.putExtra("merchantId", "101");
        intent.putExtra("number", 1);
        intent.putExtra("outletid", "701");
        intent.putExtra("outlet", "Connaught Place");
        intent.putExtra("shortUrl", "http://www.shopdeals.example/m/5101");
        UserReview_Activity reviews = AppHost.launch(UserReview_Activity.class, intent).get();
        ListView list = reviews.findViewById(R.id.listview_id);
        assertTrue("reviews from request 35", AppHost.waitFor(() -> list.getChildCount() > 0, 20000));
        TextView like = list.getChildAt(0).findViewById(R.id.like_tv_id);
        String before = like.getText().toString();
        like.performClick();
        assertTrue("like sent (36) and list reloaded", AppHost.waitFor(() -> list.getChildCount() > 0
                && !before.equals(((TextView) list.getChildAt(0).findViewById(R.id.like_tv_id)).getText().toString()), 20000));
        AppHost.screenshot(reviews, "content_reviews");

        reviews.findViewById(R.id.write_review_txt).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(Write_UserReview_Activity.class.getName(), next.getComponent().getClassName());
        Write_UserReview_Activity write = AppHost.launch(Write_UserReview_Activity.class, next).get();
        ((TextView) write.findViewById(R.id.review_txt_id)).setText(
                "Lovely place with very good food and quick service; the kebabs were fresh and the staff were friendly all evening.");
        ((android.widget.RatingBar) write.findViewById(R.id.ratingbar)).setRating(4);
        write.findViewById(R.id.submit_id).performClick();
        assertTrue("review sent (37)", AppHost.waitFor(() -> latestDialogText().contains("is live"), 20000));
        AppHost.screenshot(write, "content_write_review");
    }

    @Test
    public void blogsTagsDetailAndComment() throws Exception {
        login("1001");
        BlogAll_Activity all = AppHost.launch(BlogAll_Activity.class,
                new Intent(AppController.getInstance(), BlogAll_Activity.class)).get();
        androidx.recyclerview.widget.RecyclerView rows = all.findViewById(R.id.recycler_view_id);
        assertTrue("blogs from request 78", AppHost.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0, 20000));
        AppHost.screenshot(all, "content_blogs");
        all.findViewById(R.id.continue_reading_id).performClick();
        Intent detailIntent = AppHost.nextStarted();
        rows.scrollToPosition(1);
        AppHost.waitFor(() -> all.findViewById(R.id.flowLayout_id) != null, 5000);
        com.elranor.customviews.FlowLayout tags = all.findViewById(R.id.flowLayout_id);
        assertNotNull("trending tags", tags);
        tags.getChildAt(0).findViewById(R.id.sectiontitle).performClick();
        Intent tagIntent = AppHost.nextStarted();
        assertEquals(BlogAllTag_Activity.class.getName(), tagIntent.getComponent().getClassName());
        BlogAllTag_Activity tag = AppHost.launch(BlogAllTag_Activity.class, tagIntent).get();
        androidx.recyclerview.widget.RecyclerView tagRows = tag.findViewById(R.id.recycler_view_id);
        assertTrue("tag blogs from request 78", AppHost.waitFor(() -> tagRows.getAdapter() != null && tagRows.getChildCount() > 0, 20000));
        AppHost.screenshot(tag, "content_blog_tag");

        assertEquals(Blog_Detail_Activity.class.getName(), detailIntent.getComponent().getClassName());
        Blog_Detail_Activity detail = AppHost.launch(Blog_Detail_Activity.class, detailIntent).get();
        TextView title = detail.findViewById(R.id.blogtitle);
        assertTrue("blog from request 76", AppHost.waitFor(() -> title.getText().length() > 0, 20000));
        ((TextView) detail.findViewById(R.id.comment_inbox)).setText("Nice read");
        detail.findViewById(R.id.comment_submit_button).performClick();
        assertTrue("comment sent (77)", AppHost.waitFor(() ->
                detail.getString(R.string.comment_success_txt).equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 20000));
        AppHost.screenshot(detail, "content_blog_detail");
    }

    static String latestDialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void login(String userId) {
        Preference_Manager.saveString(AppController.getInstance(), "user_id", userId);
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
