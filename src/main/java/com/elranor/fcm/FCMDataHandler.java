/*
 * Turns the string extras of a notification Bundle into a screen launch. The numeric eventid picks
 * the route: above 1 opens a deal detail, exactly 1 routes by eventType and, for some types, by
 * the L_LAND value, and 0 or below starts nothing. Each branch only builds an Intent, and one
 * startActivity at the end launches it. Branches that leave the Intent null start nothing: ping,
 * unknown types, unmatched land values, and a cashback for another user. The home case shows a
 * dialog on the context instead.
 */
package com.elranor.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.Blog_Detail_Activity;
import com.elranor.Card_offers_Activity;
import com.elranor.Deal_Detail_Activity;
import com.elranor.Discount_Coupon_Activity;
import com.elranor.FMCG_Activity;
import com.elranor.Merchant_Detail_Activity;
import com.elranor.My_Deals_Activity;
import com.elranor.R;
import com.elranor.SearchResultScreen;
import com.elranor.WebView_Activity;
import com.elranor.appointment.AppointmentDetail_Activity;
import com.elranor.appointment.Book_Appointment_Activity;
import com.elranor.dialog.AppDialog;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

/**
 * Routes the data of an FCM notification to the matching screen.
 */
public class FCMDataHandler {


    /**
     * Every value is read as a string extra. The context must be able to start activities, and for
     * the home case it must be an Activity that also implements AppDialog.AppDialogListener.
     */
    public void handleBundle(Context context, Bundle bundle) {

        String eventId = bundle.getString("eventid");
        String title = bundle.getString("title");
        String message = bundle.getString("message");
        String eventType = bundle.getString("eventType");

        String landType = bundle.getString("L_LAND");
        String data = bundle.getString("data");
        String userId = bundle.getString("userid");


        // A missing or empty eventid counts as 0 and reaches no branch. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException, which is not caught here. The deal key is
        // rebuilt from the parsed int, so "0042" arrives as "42".
        int evt_id = TextUtils.isEmpty(eventId) ? 0 : Integer.parseInt(eventId);

        Intent intent = null;
        if (evt_id > 1) { //work with deal_id(means redirect to Deal_Detail_Activity)
            intent = new Intent(context, Deal_Detail_Activity.class);
            intent.putExtra("key", String.valueOf(evt_id));
            intent.putExtra("ScreenName", AppConstants.NOTIFICATION);
            intent.putExtra("FROM", AppConstants.NOTIFICATION);

        } else if (evt_id == 1) { //work with event_type
            if (TextUtils.isEmpty(eventType))
                return;

            // Matching ignores case because eventType is lowercased before the switch.
            switch (eventType.toLowerCase()) {

                case "booking": //open appointment detail
                {
                    intent = new Intent(context, AppointmentDetail_Activity.class);
                    // Booking passes L_LAND through unparsed as data, along with the
                    // notification's userid.
                    intent.putExtra("data", landType);
                    intent.putExtra("userid", userId);
                    intent.putExtra("FROM", AppConstants.NOTIFICATION);
                }

                break;

                case "appointment":
                    //landType holds "id||name"
                    String id = "", name = "";
                    if (!TextUtils.isEmpty(landType)) {
                        // split takes a regex, so the pipes are escaped. "12||Spa" gives id "12"
                        // and name "Spa", and "12" alone leaves the name empty. A missing L_LAND
                        // sends both as empty strings.
                        String[] temp = landType.split("\\|\\|");
                        if (temp.length > 0) {
                            id = temp[0];
                            if (temp.length > 1) {
                                name = temp[1];
                            }
                        }
                    }

                    intent = new Intent(context, Book_Appointment_Activity.class);
                    intent.putExtra("FROM", AppConstants.NOTIFICATION);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    break;

                case "blog":
                    intent = new Intent(context, Blog_Detail_Activity.class);
                    intent.putExtra("key", landType);
                    intent.putExtra("name", "");
                    break;

                case "home":
                    // The context is cast to both Activity and AppDialog.AppDialogListener, so any
                    // other kind of context throws ClassCastException here. The intent stays null.
                    Utils.showDialog((Activity) context, (AppDialog.AppDialogListener) context, message, "General");
                    break;

                case "website":
                    intent = new Intent(context, WebView_Activity.class);
                    intent.putExtra("key", landType);
                    break;

                case "ping":
                    break;

                case "catland":
                // Both types open the same search screen, with the title as the search name and
                // L_LAND as the key.
                case "search":
                    //search text of title
                    intent = new Intent(context, SearchResultScreen.class);
                    intent.putExtra("name", title);
                    intent.putExtra("key", landType);
                    intent.putExtra("type", 1);
                    break;

                case "merchant":
                    //redirection to merchant detail page
                    intent = new Intent(context, Merchant_Detail_Activity.class);
                    intent.putExtra("MMID", landType);
                    break;

                case "land":
                    if (!TextUtils.isEmpty(landType)) {
                        // A value that matches none of the four cases leaves the intent null.
                        switch (landType.toLowerCase()) {
                            case "online":
                                intent = new Intent(context, Discount_Coupon_Activity.class);
                                break;

                            case "ccdc":
                                intent = new Intent(context, Card_offers_Activity.class);
                                break;
                            case "fmcg":
                                intent = new Intent(context, FMCG_Activity.class);
                                break;
                            case "cashback":
                                // My_Deals_Activity opens only when the stored user_id is
                                // non-empty and equals the notification's userid, ignoring case.
                                String user_id = Preference_Manager.readString(context, "user_id", "");
                                if(!TextUtils.isEmpty(user_id) && user_id.equalsIgnoreCase(userId)){
                                    intent = new Intent(context, My_Deals_Activity.class);
                                    intent.putExtra("key",context.getString(R.string.my_cashback_txt));
                                }
                                break;
                        }
                    }
                    break;
            }
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
