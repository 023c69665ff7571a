/*
 * Robolectric tests that drive the deals, voucher, review, blog and appointment screens end to end
 * against the backend that AppHost starts before each test and stops after it. Most tests follow
 * the same path. They mark a user as signed in through preferences, launch an activity from an
 * intent, and poll until an asynchronous load fills its views. They then click a control, take the
 * intent that the click started and launch that intent themselves. Some tests seed records
 * straight into AppHost.backend.store() before launching, or switch the backend off and on between
 * launches. The static helpers at the end read visible text and drive the app's dialogs, and other
 * tests use them.
 */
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

    /**
     * Runs before every test, so every launch in a test finds the backend running. Tests that seed
     * the store do so after this call.
     */
    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    /**
     * JUnit runs this after each test even when an assertion fails, so a failed test still stops
     * the backend.
     */
    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /**
     * Opens My Deals as user 1001, opens the first voucher, and checks that the voucher's code
     * appears on the detail screen.
     */
    @Test
    public void myDealsListsVouchersAndOpensVoucherDetail() throws Exception {
        login("1001");
        My_Deals_Activity deals = AppHost.launch(My_Deals_Activity.class,
                new Intent(AppController.getInstance(), My_Deals_Activity.class)).get();
        ListView list = deals.findViewById(R.id.listview_id);
        // Polls the adapter count rather than the child count, because rows only arrive when the
        // asynchronous load completes. The string is only the failure message.
        assertTrue("deals from request 25", AppHost.waitFor(() -> list.getAdapter().getCount() > 0, 20000));
        AppHost.screenshot(deals, "content_my_deals");
        // Robolectric records started activities instead of showing them, so the row click only
        // queues an intent. nextStarted hands that intent to the test, which then launches it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent voucher = AppHost.nextStarted();
        assertNotNull("a row opened nothing", voucher);
        assertEquals(VoucherDetailActivity.class.getName(), voucher.getComponent().getClassName());
        VoucherDetailActivity detail = AppHost.launch(VoucherDetailActivity.class, voucher).get();
        AppHost.screenshot(detail, "content_voucher");
        // texts is evaluated twice: once to build the failure message, which lists all visible
        // text, and once for the check. The check passes if any single visible text contains the
        // voucher code.
        assertTrue(texts(detail).toString(), texts(detail).stream().anyMatch(t -> t.contains("VCH-1001")));
    }


    /**
     * Likes the first review and waits for the list to reload with a changed like label. It then
     * writes a four-star review and waits for the confirmation dialog.
     */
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
        // The label is captured before the click so the wait can detect the reload by a change of
        // text. A like leaves the row count the same, so the count alone would not show the
        // reload.
        String before = like.getText().toString();
        like.performClick();
        // Row 0 and its label are looked up again on every poll because a reload can rebind or
        // replace the row views. A reference taken before the click could go stale.
        assertTrue("like sent (36) and list reloaded", AppHost.waitFor(() -> list.getChildCount() > 0
                && !before.equals(((TextView) list.getChildAt(0).findViewById(R.id.like_tv_id)).getText().toString()), 20000));
        // The reviewer's image loads separately from the row text, so it gets its own wait on a
        // non-null drawable.
        assertTrue("reviewer's image (AQuery)", AppHost.waitFor(() -> ((android.widget.ImageView)
                list.getChildAt(0).findViewById(R.id.user_image_id)).getDrawable() != null, 10000));
        AppHost.screenshot(reviews, "content_reviews");

        reviews.findViewById(R.id.write_review_txt).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(Write_UserReview_Activity.class.getName(), next.getComponent().getClassName());
        Write_UserReview_Activity write = AppHost.launch(Write_UserReview_Activity.class, next).get();
        ((TextView) write.findViewById(R.id.review_txt_id)).setText(
                "Lovely place with very good food and quick service; the kebabs were fresh and the staff were friendly all evening.");
        ((android.widget.RatingBar) write.findViewById(R.id.ratingbar)).setRating(4);
        write.findViewById(R.id.submit_id).performClick();
        // latestDialogText returns an empty string while no dialog is showing, so this wait keeps
        // polling until a dialog containing the phrase is shown.
        assertTrue("review sent (37)", AppHost.waitFor(() -> latestDialogText().contains("is live"), 20000));
        AppHost.screenshot(write, "content_write_review");
    }

    /**
     * Walks from the blog list to a tag listing and then to a blog detail. It posts a comment
     * there and waits for the success toast.
     */
    @Test
    public void blogsTagsDetailAndComment() throws Exception {
        login("1001");
        BlogAll_Activity all = AppHost.launch(BlogAll_Activity.class,
                new Intent(AppController.getInstance(), BlogAll_Activity.class)).get();
        androidx.recyclerview.widget.RecyclerView rows = all.findViewById(R.id.recycler_view_id);
        assertTrue("blogs from request 78", AppHost.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0, 20000));
        AppHost.screenshot(all, "content_blogs");
        // The detail intent is taken right after this click, before the tag click queues another
        // intent, and is launched only at the end of the test.
        all.findViewById(R.id.continue_reading_id).performClick();
        Intent detailIntent = AppHost.nextStarted();
        // The trending tags sit in a later row, so the list is scrolled to position 1 to get it
        // bound. findViewById then finds the FlowLayout anywhere in the activity's view tree.
        rows.scrollToPosition(1);
        // This wait is not asserted. The null check on the next lines gives the failure message if
        // the tags never appear.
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
        // String.valueOf turns a missing toast into the text "null" instead of throwing, so the
        // condition just stays false until the success toast appears.
        assertTrue("comment sent (77)", AppHost.waitFor(() ->
                detail.getString(R.string.comment_success_txt).equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 20000));
        AppHost.screenshot(detail, "content_blog_detail");
    }

    /**
     * Gathers the visible text of the most recent dialog as a list rendered by toString, for
     * example "[Title, Your review is live]". Callers then check it with contains. It returns an
     * empty string when no dialog exists or the latest one is dismissed.
     */
    static String latestDialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Books a service as user 1001, follows the success screen to My Bookings, opens the first
     * booking's detail, and cancels it through the confirmation dialog.
     */
    @Test
    public void bookAppointmentThenMyBookingsDetailAndCancel() throws Exception {
        login("1001");
        // The mobile number and first name are saved before launch so they are in preferences when
        // the booking screen starts.
        Preference_Manager.saveString(AppController.getInstance(), "user_mobile", "9876500001");
        Preference_Manager.saveString(AppController.getInstance(), "first_name", "Asha");
        Intent intent = new Intent(AppController.getInstance(), com.elranor.appointment.Book_Appointment_Activity.class);
        intent.putExtra("id", "5102");
        intent.putExtra("name", "Glow Spa & Salon");
        intent.putExtra("FROM", com.elranor.utils.AppConstants.MERCHANT);
        Activity book = AppHost.launch(com.elranor.appointment.Book_Appointment_Activity.class, intent).get();
        android.widget.Spinner outlets = book.findViewById(R.id.city);
        assertTrue("outlets (10)", AppHost.waitFor(() -> outlets.getAdapter() != null && outlets.getAdapter().getCount() > 0, 20000));
        // Picks the last outlet. With three outlets the count is 3 and the selected index is 2.
        outlets.setSelection(outlets.getAdapter().getCount() - 1);
        ((TextView) book.findViewById(R.id.service_name)).setText("Haircut");
        // The typed service name is added to the booking here. My Bookings is later expected to
        // show a text that equals it exactly.
        book.findViewById(R.id.add_service_button).performClick();

        pickDateAndTime(book);

        book.findViewById(R.id.book_now).performClick();
        View success = book.findViewById(R.id.success_layout_id);
        assertTrue("booked (85)", AppHost.waitFor(() -> success.getVisibility() == View.VISIBLE, 20000));
        AppHost.screenshot(book, "content_booked");
        book.findViewById(R.id.login_button).performClick();
        Intent mine = AppHost.nextStarted();
        assertEquals(com.elranor.appointment.MyAppointments_Activity.class.getName(), mine.getComponent().getClassName());

        Activity bookings = AppHost.launch(com.elranor.appointment.MyAppointments_Activity.class, mine).get();
        androidx.recyclerview.widget.RecyclerView list = bookings.findViewById(R.id.list);
        assertTrue("bookings (88)", AppHost.waitFor(() -> list.getChildCount() > 0, 20000));
        AppHost.screenshot(bookings, "content_bookings");
        // List.contains needs a TextView whose whole text is exactly "Haircut". This is stricter
        // than the substring match used for the voucher code.
        assertTrue(texts(bookings).toString(), texts(bookings).contains("Haircut"));
        list.getChildAt(0).findViewById(R.id.view_detail_button).performClick();
        // The click starts the intent from the bookings activity, so that activity's shadow is
        // asked directly for the next started intent.
        Intent detailIntent = shadowOf(bookings).getNextStartedActivity();
        assertNotNull("view detail opened nothing", detailIntent);

        Activity detail = AppHost.launch(com.elranor.appointment.AppointmentDetail_Activity.class, detailIntent).get();
        TextView status = detail.findViewById(R.id.status);
        assertTrue("detail (85)", AppHost.waitFor(() -> status.getText().length() > 0, 20000));
        detail.findViewById(R.id.cancel_button).performClick();
        // Cancellation goes through a dialog fragment tagged "Cancel". Its positive button sends
        // the request, and the status text then becomes "Cancelled".
        clickDialogButton(detail, "Cancel", android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue("cancelled (85) " + status.getText(), AppHost.waitFor(() -> "Cancelled".contentEquals(status.getText()), 20000));
    }

    /**
     * Waits up to the given limit for a platform android.app dialog fragment with this tag, then
     * clicks one button of its AlertDialog. If the fragment never appears, findFragmentByTag
     * returns null and getDialog throws a NullPointerException. If the fragment is not a
     * DialogFragment, the cast throws.
     */
    static void clickDialogButton(Activity activity, String tag, int which) {
        AppHost.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null, 5000);
        android.app.AlertDialog d = (android.app.AlertDialog)
                ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
        d.getButton(which).performClick();
    }

    /**
     * Uses the appointment control in the first My Deals row, picks tomorrow at 12:30 in the
     * dialog it opens, and waits for a booked confirmation.
     */
    @Test
    public void myDealsAppointmentButtonBooksAVisit() throws Exception {
        login("1001");
        AppHost.routeHttps(); // request 40
        My_Deals_Activity deals = AppHost.launch(My_Deals_Activity.class,
                new Intent(AppController.getInstance(), My_Deals_Activity.class)).get();
        ListView list = deals.findViewById(R.id.listview_id);
        assertTrue("deals from request 25", AppHost.waitFor(() -> list.getChildCount() > 0, 20000));
        list.getChildAt(0).findViewById(R.id.appointment_id).performClick();
        // The click is expected to show an AlertDialog that holds both pickers, and it must be the
        // latest dialog for this cast to hold.
        android.app.AlertDialog pick = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the last day of a month becomes the
        // first of the next. Calendar.MONTH is zero-based, the same as the month that updateDate
        // expects.
        day.add(java.util.Calendar.DATE, 1);
        ((android.widget.DatePicker) pick.findViewById(R.id.datepicker)).updateDate(
                day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DATE));
        android.widget.TimePicker time = pick.findViewById(R.id.timepicker);
        time.setCurrentHour(12);
        time.setCurrentMinute(30);
        pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("booked (40)", AppHost.waitFor(() -> latestDialogText().contains("is booked"), 20000));
    }

    /**
     * A key extra equal to the cashback label should make My Deals open on pager page 1. The check
     * runs right after launch, with no wait.
     */
    @Test
    public void cashbackKeyOpensCashbackTab() {
        login("1001");
        Intent intent = new Intent(AppController.getInstance(), My_Deals_Activity.class);
        intent.putExtra("key", AppController.getInstance().getString(R.string.my_cashback_txt));
        My_Deals_Activity deals = AppHost.launch(My_Deals_Activity.class, intent).get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) deals.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void myDealsOfflineShowsCachedFirstPageElseNoConnection() throws Exception {
        login("1001");
        // Clears the locally cached My Deals rows so the first offline launch has nothing to fall
        // back on.
        com.elranor.database.ElraNorDBHelper.getInstance(AppController.getInstance()).deleteData("mydeals");
        AppHost.backendUnreachable();
        My_Deals_Activity offline = AppHost.launch(My_Deals_Activity.class,
                new Intent(AppController.getInstance(), My_Deals_Activity.class)).get();
        TextView error = offline.findViewById(R.id.error_txtview);
        // With the backend unreachable and no cache, the screen must end up showing the
        // no-connection text. This wait allows 30000, a longer limit than the usual 20000.
        assertTrue("no cache yet", AppHost.waitFor(() -> offline.getString(R.string.no_connection).contentEquals(error.getText()), 30000));

        // The steps must stay in this order. A successful online load fills the cache, and only
        // then does the next offline launch have a first page to show.
        AppHost.startBackend();
        My_Deals_Activity online = AppHost.launch(My_Deals_Activity.class,
                new Intent(AppController.getInstance(), My_Deals_Activity.class)).get();
        ListView list = online.findViewById(R.id.listview_id);
        assertTrue("deals from request 25", AppHost.waitFor(() -> list.getChildCount() > 0, 20000));
        AppHost.backendUnreachable();
        My_Deals_Activity cached = AppHost.launch(My_Deals_Activity.class,
                new Intent(AppController.getInstance(), My_Deals_Activity.class)).get();
        ListView cachedList = cached.findViewById(R.id.listview_id);
        assertTrue("page 1 from the cache", AppHost.waitFor(() -> cachedList.getChildCount() > 0, 30000));
    }

    /**
     * Seeds appointment a1 directly into the store and reschedules it through the detail screen.
     * It then reopens the detail with an id the store lacks and expects an inline error.
     */
    @Test
    public void bookingDetailReschedulesAndShowsUnknownBookingInline() {
        // Gson parses this text leniently, so it accepts the unquoted keys and single-quoted
        // values.
        AppHost.backend.store().arr("appointments").add(new com.google.gson.Gson().fromJson(
                "{id:'a1',userid:'1001',mmid:'5102',merchantName:'Glow Spa & Salon',deal:'Glow Spa & Salon',"
                        + "date:'2027-01-20 11:00:00',outlet:'',outletId:'',services:'Facial',status:'1',statusText:'Requested'}",
                com.google.gson.JsonObject.class));
        Intent intent = new Intent(AppController.getInstance(), com.elranor.appointment.AppointmentDetail_Activity.class);
        intent.putExtra("data", "a1");
        Activity detail = AppHost.launch(com.elranor.appointment.AppointmentDetail_Activity.class, intent).get();
        TextView status = detail.findViewById(R.id.status);
        assertTrue("detail (85)", AppHost.waitFor(() -> "Requested".contentEquals(status.getText()), 20000));
        // The reschedule button is clicked twice, with a date and time picked in between. The
        // second click leads to the dialog fragment tagged "Reschedule".
        detail.findViewById(R.id.reschedule_button).performClick();
        pickDateAndTime(detail);
        detail.findViewById(R.id.reschedule_button).performClick();
        clickDialogButton(detail, "Reschedule", android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue("rescheduled (85)", AppHost.waitFor(() -> "Rescheduled".contentEquals(status.getText()), 20000));

        // The same intent is reused with its data replaced by an id that was never seeded.
        intent.putExtra("data", "nope");
        Activity unknown = AppHost.launch(com.elranor.appointment.AppointmentDetail_Activity.class, intent).get();
        TextView error = unknown.findViewById(R.id.error_view);
        assertTrue("inline error", AppHost.waitFor(() -> "Appointment not found".contentEquals(error.getText()), 20000));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.error_layout).getVisibility());
    }

    /**
     * Seeds ten deals for user 1001 and checks that scrolling to the end of page 1 adds page 2
     * exactly once.
     */
    @Test
    public void myDealsScrollAppendsNextPageOnce() {
        login("1001");
        // The test relies on userArr returning the live array for that user, so adding to it seeds
        // the backend's data.
        com.google.gson.JsonArray mine = com.elranor.backend.Store.userArr(AppHost.backend.store().user("1001"), "mydeals");
        for (int i = 0; i < 10; i++) {
            mine.add(new com.google.gson.Gson().fromJson("{event:'6002',voucher:'VCH-P-" + i + "',orderid:'ORD-P" + i
                    + "',date:'2026-12-10',status:'active',outlet:'702'}", com.google.gson.JsonObject.class));
        }
        My_Deals_Activity deals = AppHost.launch(My_Deals_Activity.class,
                new Intent(AppController.getInstance(), My_Deals_Activity.class)).get();
        ListView list = deals.findViewById(R.id.listview_id);
        // The first page is expected to hold exactly 10 rows.
        assertTrue("page 1", AppHost.waitFor(() -> list.getAdapter().getCount() == 10, 20000));
        // Selecting index 9, the last row of the first page, is what should trigger the next page
        // load.
        list.setSelection(9);
        // The test waits for exactly 12, not at least 12, so an extra append pushes the count past
        // 12 and the wait can fail.
        assertTrue("page 2 appended", AppHost.waitFor(() -> list.getAdapter().getCount() == 12, 20000));
    }

    @Test
    public void myBookingsScrollAppendsPageTwo() {
        login("1001");
        // Twelve seeded appointments for user 1001 give a first page of 10 and 2 more on page 2.
        for (int i = 0; i < 12; i++) {
            AppHost.backend.store().arr("appointments").add(new com.google.gson.Gson().fromJson(
                    "{id:'p" + i + "',userid:'1001',mmid:'5102',deal:'Glow Spa & Salon',date:'2027-01-" + (10 + i)
                            + " 11:00:00',outlet:'',outletId:'',services:'Facial',status:'1',statusText:'Requested'}",
                    com.google.gson.JsonObject.class));
        }
        Activity bookings = AppHost.launch(com.elranor.appointment.MyAppointments_Activity.class,
                new Intent(AppController.getInstance(), com.elranor.appointment.MyAppointments_Activity.class)).get();
        androidx.recyclerview.widget.RecyclerView list = bookings.findViewById(R.id.list);
        assertTrue("page 1 (88)", AppHost.waitFor(() -> list.getAdapter().getItemCount() == 10, 20000));
        list.scrollToPosition(9);
        assertTrue("page 2 (88)", AppHost.waitFor(() -> list.getAdapter().getItemCount() >= 12, 20000));
        // A condition that never holds just uses up its limit. The pause lets any duplicate page
        // load finish before the exact count check below.
        AppHost.waitFor(() -> false, 1000);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /**
     * Opens the review form without an outlet and picks one from the outlet chooser. The chooser's
     * result is handed back to the form, which then submits.
     */
    @Test
    public void reviewOutletChosenFromMerchantOutlets() {
        login("1001");
        Preference_Manager.saveString(AppController.getInstance(), "user_email", "asha@example.com");
        Intent intent = new Intent(AppController.getInstance(), Write_UserReview_Activity.class);
        intent.putExtra("key", "5101");
        intent.putExtra("name", "Spice Route Kitchen");
        intent.putExtra("number", -1);
        Write_UserReview_Activity write = AppHost.launch(Write_UserReview_Activity.class, intent).get();
        View select = write.findViewById(R.id.select_outlet);
        assertTrue("outlets (10)", AppHost.waitFor(select::isShown, 20000));
        // The outlet selector is driven by a raw ACTION_DOWN touch at 0,0 rather than
        // performClick.
        select.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A one-element array lets the lambda store the captured intent, since local variables
        // used in a lambda must be effectively final.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] pick = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        assertTrue("outlet picker", AppHost.waitFor(() -> (pick[0] = shadowOf(write).getNextStartedActivityForResult()) != null, 5000));
        // The chooser must be started for a result with request code 904.
        assertEquals(904, pick[0].requestCode);

        org.robolectric.android.controller.ActivityController<Change_Outlets_Activity> outlets =
                AppHost.launch(Change_Outlets_Activity.class, pick[0].intent);
        android.widget.ExpandableListView list = outlets.get().findViewById(R.id.outlets_listview);
        // The wait needs more than one child so that position 1 exists for the click that follows.
        assertTrue("outlets listed", AppHost.waitFor(() -> list.getChildCount() > 1, 20000));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Picking an outlet is expected to finish the chooser with a result intent.
        assertTrue(outlets.get().isFinishing());
        // Robolectric does not pass results between activities, so the chooser's result intent is
        // delivered to the form by hand.
        shadowOf(write).receiveResult(pick[0].intent, Activity.RESULT_OK, shadowOf(outlets.get()).getResultIntent());
        String outlet = ((TextView) write.findViewById(R.id.outlet_name)).getText().toString();
        assertTrue(outlet, outlet.length() > 0);

        ((TextView) write.findViewById(R.id.review_txt_id)).setText(
                "Lovely place with very good food and quick service; the kebabs were fresh and the staff were friendly all evening.");
        ((android.widget.RatingBar) write.findViewById(R.id.ratingbar)).setRating(4);
        write.findViewById(R.id.submit_id).performClick();
        assertTrue("review sent (37)", AppHost.waitFor(() -> latestDialogText().contains("is live"), 20000));
    }

    /** Tomorrow (Monday if that is a Sunday) at an afternoon hour, through the app's own pickers. */
    static void pickDateAndTime(Activity book) {
        book.findViewById(R.id.date_txt_id).performClick();
        // The date picker is a platform dialog fragment tagged "Date Picker". The time picker
        // below is taken as the latest dialog instead.
        AppHost.waitFor(() -> book.getFragmentManager().findFragmentByTag("Date Picker") != null, 5000);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog)
                ((android.app.DialogFragment) book.getFragmentManager().findFragmentByTag("Date Picker")).getDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY ? 2 : 1);
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DATE));
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> false, 300);
        assertTrue("date chosen", ((TextView) book.findViewById(R.id.date_txt_id)).getText().length() > 0);
        book.findViewById(R.id.time_txt_id).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        time.onAttachedToWindow(); // finds its spinners through the platform's internal ids
        // The time is set to 14:00.
        time.updateTime(14, 0);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> false, 300);
        // The latest toast is included in the failure message, so a rejection toast about the
        // chosen time shows up if the field stays empty.
        assertTrue("time chosen " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), ((TextView) book.findViewById(R.id.time_txt_id)).getText().length() > 0);
    }

    /**
     * Books while signed out. The first Book Now sends an OTP and reveals the code field. The
     * second Book Now verifies the code the store holds for that phone and completes the booking.
     */
    @Test
    public void bookingBySignedOutUserVerifiesOtpAndSignsKnownMobileIn() {
        Intent intent = new Intent(AppController.getInstance(), com.elranor.appointment.Book_Appointment_Activity.class);
        intent.putExtra("id", "5102");
        intent.putExtra("name", "Glow Spa & Salon");
        intent.putExtra("FROM", com.elranor.utils.AppConstants.MERCHANT);
        Activity book = AppHost.launch(com.elranor.appointment.Book_Appointment_Activity.class, intent).get();
        android.widget.Spinner outlets = book.findViewById(R.id.city);
        assertTrue("outlets (10)", AppHost.waitFor(() -> outlets.getAdapter() != null && outlets.getAdapter().getCount() > 0, 20000));
        outlets.setSelection(outlets.getAdapter().getCount() - 1);
        ((TextView) book.findViewById(R.id.name_id)).setText("Rahul");
        ((TextView) book.findViewById(R.id.phone)).setText("9876500002");
        pickDateAndTime(book);

        book.findViewById(R.id.book_now).performClick();
        View otpLayout = book.findViewById(R.id.otp_layout);
        assertTrue("OTP sent (84)", AppHost.waitFor(() -> otpLayout.getVisibility() == View.VISIBLE, 20000));
        ((TextView) book.findViewById(R.id.otp_id)).setText(AppHost.backend.store().otps.get("9876500002"));
        book.findViewById(R.id.book_now).performClick();
        View success = book.findViewById(R.id.success_layout_id);
        assertTrue("verified (84) and booked (85)", AppHost.waitFor(() -> success.getVisibility() == View.VISIBLE, 20000));
        // After verification the user id preference must hold 1002, and the success button must
        // offer My Bookings instead of login.
        assertEquals("1002", Preference_Manager.readString(AppController.getInstance(), "user_id", ""));
        assertEquals(book.getString(R.string.my_bookings), ((TextView) book.findViewById(R.id.login_button)).getText().toString());
    }

    /**
     * Checks the HTML handed to the blog WebView. The drop-cap span must hold only the first
     * letter, S, and the markup that wraps the word must stay in place around the rest, hort.
     */
    @Test
    public void blogBodyDropCapSkipsLeadingTags() {
        Intent intent = new Intent(AppController.getInstance(), Blog_Detail_Activity.class);
        intent.putExtra("key", "b3");
        intent.putExtra("name", "Home workouts that stick");
        Blog_Detail_Activity detail = AppHost.launch(Blog_Detail_Activity.class, intent).get();
        android.webkit.WebView body = detail.findViewById(R.id.content_webview);
        // The shadow records the last loadDataWithBaseURL call, so a non-null record means the
        // body has been rendered.
        assertTrue("blog from request 76", AppHost.waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null, 20000));
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("dropcap\">S</span><p><strong>hort</strong>"));
    }

    /**
     * Signed out, both the follow control on a review and the comment submit on a blog must start
     * LoginActivity for a result with request code 902.
     */
    @Test
    public void signedOutReviewActionAndCommentAskForLogin() {
        Intent intent = new Intent(AppController.getInstance(), UserReview_Activity.class);
        intent.putExtra("name", "Spice Route Kitchen");
        intent.putExtra("key", "5101");
        intent.putExtra("number", 2);
        UserReview_Activity reviews = AppHost.launch(UserReview_Activity.class, intent).get();
        ListView list = reviews.findViewById(R.id.listview_id);
        assertTrue("reviews from request 35", AppHost.waitFor(() -> list.getChildCount() > 0, 20000));
        list.getChildAt(0).findViewById(R.id.follow_image_id).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(reviews).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(902, login.requestCode);

        Intent blog = new Intent(AppController.getInstance(), Blog_Detail_Activity.class);
        blog.putExtra("key", "b1");
        Blog_Detail_Activity detail = AppHost.launch(Blog_Detail_Activity.class, blog).get();
        ((TextView) detail.findViewById(R.id.comment_inbox)).setText("Nice read");
        detail.findViewById(R.id.comment_submit_button).performClick();
        login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(902, login.requestCode);
    }

    /**
     * A merchant with no reviews must show the server's message in the visible error text instead
     * of rows.
     */
    @Test
    public void merchantWithoutReviewsShowsServerMessage() {
        Intent intent = new Intent(AppController.getInstance(), UserReview_Activity.class);
        intent.putExtra("name", "Zen Wellness");
        intent.putExtra("key", "5107");
        UserReview_Activity reviews = AppHost.launch(UserReview_Activity.class, intent).get();
        TextView error = reviews.findViewById(R.id.error_txtview);
        assertTrue("empty answer of 35", AppHost.waitFor(() -> "No reviews yet".contentEquals(error.getText()), 20000));
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /**
     * With no extras, typing a merchant name reveals the city combo. The test picks a city and
     * then an area, submits, and checks the stored pending review.
     */
    @Test
    public void reviewOfMerchantNotInSuggestionsAsksCityAndLocationAndIsStored() {
        login("1001");
        Preference_Manager.saveString(AppController.getInstance(), "user_email", "asha@example.com");
        Write_UserReview_Activity write = AppHost.launch(Write_UserReview_Activity.class,
                new Intent(AppController.getInstance(), Write_UserReview_Activity.class)).get();
        ((TextView) write.findViewById(R.id.merchant_name)).setText("Corner Dosa Stall");
        android.widget.Spinner cities = write.findViewById(R.id.city_spin);
        // More than one city is required because index 1 is selected next.
        assertTrue("no suggestion, cities (16)", AppHost.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1, 20000));
        assertEquals(View.VISIBLE, write.findViewById(R.id.city_combo).getVisibility());
        cities.setSelection(1);
        android.widget.AutoCompleteTextView location = write.findViewById(R.id.location);
        assertTrue("areas (39)", AppHost.waitFor(() -> location.getAdapter() != null && location.getAdapter().getCount() > 0, 20000));
        // The location text is set to the first suggested area so it matches a value the backend
        // supplied.
        location.setText(location.getAdapter().getItem(0).toString());
        ((TextView) write.findViewById(R.id.review_txt_id)).setText(
                "Crisp dosas and a spicy coconut chutney at a small stall near the market; quick, cheap and always fresh.");
        ((android.widget.RatingBar) write.findViewById(R.id.ratingbar)).setRating(4);
        write.findViewById(R.id.submit_id).performClick();
        assertTrue("review sent (plain HTTP)", AppHost.waitFor(() -> latestDialogText().contains(write.getString(R.string.review_success)), 20000));
        com.google.gson.JsonObject stored = AppHost.backend.store().arr("pendingReviews").get(0).getAsJsonObject();
        // The stored fields are joined with "|" and compared in one assertion. A rating of 4 is
        // expected back as "4.0", giving a line of the form name|area|1001|4.0.
        assertEquals("Corner Dosa Stall|" + location.getText() + "|1001|4.0", String.join("|", stored.get("merchantName").getAsString(),
                stored.get("location").getAsString(), stored.get("userid").getAsString(), stored.get("rate").getAsString()));
    }

    /**
     * Marks a user as signed in by writing only the user id preference, with no backend call.
     * Tests that skip this run signed out.
     */
    static void login(String userId) {
        Preference_Manager.saveString(AppController.getInstance(), "user_id", userId);
    }

    /**
     * Returns the text of every shown TextView in the activity's window, in depth-first view
     * order.
     */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so text inside hidden layouts
     * is skipped. The recursion still visits those layouts. Buttons and edit fields are TextViews,
     * so their text is collected as well.
     */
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
