/*
 * Static helpers for the appointment booking screens. They colour a status label, format stored
 * date strings, and open date and time pickers seeded from an earlier selection. They also check a
 * chosen date or time against the device clock, read from Calendar.getInstance() at call time. The
 * pickers read dates as "yyyy-MM-dd" and times as "h:mm" followed by an AM/PM marker.
 * validateBookingDate and validateBookingTime show a Toast when they reject input, while
 * validateBookingDateTime only returns its result.
 */
package com.elranor.appointment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.elranor.R;
import com.elranor.utils.DatePickerFragment;
import com.elranor.utils.TimePickerFragment;
import com.elranor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BookingUtils {


    /**
     * Builds a rectangle with a 2-pixel outline in the status colour and uses the same colour for
     * the text. Ids 1 and 13 are orange, 8 and 10 are green, and 9 and 14 are red. Any other id
     * leaves the TextView's colour and background untouched, so a recycled list row keeps whatever
     * an earlier bind set.
     */
    public static void handleBookingStatus(Context context, int statusId, TextView statusTxt)
    {
        int textColor;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The fill is transparent so that only the stroke shows around the label.
        drawable.setColor(ContextCompat.getColor(context, R.color.transparent));

        switch (statusId) {
            case 1:
                textColor = ContextCompat.getColor(context, R.color.orange_appointment);
                drawable.setStroke(2, textColor);
                statusTxt.setTextColor(textColor);
                statusTxt.setBackground(drawable);
                break;
            case 8:
                textColor = ContextCompat.getColor(context, R.color.green_appointment);
                drawable.setStroke(2, textColor);
                statusTxt.setTextColor(textColor);
                statusTxt.setBackground(drawable);
                break;
            case 10:
                textColor = ContextCompat.getColor(context, R.color.green_appointment);
                drawable.setStroke(2, textColor);
                statusTxt.setTextColor(textColor);
                statusTxt.setBackground(drawable);
                break;
            case 9:
                textColor = ContextCompat.getColor(context, R.color.red_appointment);
                drawable.setStroke(2, textColor);
                statusTxt.setTextColor(textColor);
                statusTxt.setBackground(drawable);
                break;
            case 13:
                textColor = ContextCompat.getColor(context, R.color.orange_appointment);
                drawable.setStroke(2, textColor);
                statusTxt.setTextColor(textColor);
                statusTxt.setBackground(drawable);
                break;
            case 14:
                textColor = ContextCompat.getColor(context, R.color.red_appointment);
                drawable.setStroke(2, textColor);
                statusTxt.setTextColor(textColor);
                statusTxt.setBackground(drawable);
                break;

        }
    }

    /**
     * Null or empty input returns "" without calling Utils.getFormatedDateTime; otherwise the
     * caller gets whatever that helper returns.
     */
    public static String getHumanReadableDateTimeTxt(String inputDate) {
        String outputDate="";

        if (!TextUtils.isEmpty(inputDate)) {
            outputDate = Utils.getFormatedDateTime(inputDate);
        }

        return outputDate;
    }

    /**
     * Seeds the picker with selectedDate when it contains "-", otherwise with today, and limits
     * the selectable range to run from now until one calendar month ahead.
     */
    public static void showDatePicker(Activity activity, DatePickerDialog.OnDateSetListener callBack, String selectedDate)
    {
        int sartDate;
        int month;
        int year;

        // Any string with a "-" goes to the split below, so callers must pass three numeric parts
        // in year-month-day order or the parsing throws.
        if (TextUtils.isEmpty(selectedDate) || !selectedDate.contains("-")) {
            final Calendar c = Calendar.getInstance();
            sartDate = c.get(Calendar.DAY_OF_MONTH);
            month = c.get(Calendar.MONTH);
            year = c.get(Calendar.YEAR);
        }
        else{

            String[] date = selectedDate.split("-");
            year = Integer.valueOf(date[0]);
            // Calendar months are zero-based, so a stored month "03" is passed to the picker as 2.
            month = Integer.valueOf(date[1]) - 1;
            sartDate = Integer.valueOf(date[2]);

        }

        System.out.println("after sartDate=" + sartDate + "month=" + month + "year=" + year);

        //Today

        final Date todayDate = new Date();

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(todayDate);

        // The current instant becomes the lower bound, so earlier days cannot be picked.
        long minDate = calendar.getTime().getTime();

        // Calendar.add clamps to the end of the shorter month, so starting from the 31st the upper
        // bound lands on the last day of the next month.
        calendar.add(Calendar.MONTH, 1);

        long maxDate = calendar.getTime().getTime();

        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Bundle args = new Bundle();
        // The values travel as fragment arguments, which the framework keeps when it recreates the
        // fragment.
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", sartDate);
        args.putLong("minDate",minDate);
        args.putLong("maxDate",maxDate);

        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(callBack);
        date.show(activity.getFragmentManager(), "Date Picker");
    }


    /**
     * Splits selectedTime at ":" for the hour, then splits the rest on whitespace to get the
     * minutes and the AM/PM marker. For example, "7:05 PM" gives hour 7, mint 5 and amPm "PM".
     * Text without ":" falls back to the current 12-hour clock time.
     */
    public static void showTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener callBack, String selectedTime) {
        int hour;
        int mint;
        String amPm = "AM";
        if (TextUtils.isEmpty(selectedTime) || !selectedTime.contains(":")) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.HOUR runs from 0 to 11, so at noon or midnight the seeded hour is 0.
            hour = calendar.get(Calendar.HOUR);
            mint = calendar.get(Calendar.MINUTE);
            Date currentDate = new Date();
            Calendar localCalendar;
            localCalendar = Calendar.getInstance();
            localCalendar.setTime(currentDate);
            // An AM_PM value of 0 is Calendar.AM.
            if(localCalendar.get(Calendar.AM_PM) == 0) {
                System.out.println("AM"+ localCalendar.get(Calendar.HOUR));
                amPm = "AM";
            }else {
                amPm = "PM";
            }


        }
        else {
            String[] dateTime = selectedTime.split(":");

                hour = Integer.valueOf(dateTime[0]);

            String[] hourMinute = dateTime[1].split("\\s+");
            mint = Integer.valueOf(hourMinute[0]);

              // The text must have a whitespace-separated marker after the minutes, or hourMinute
              // has no second element.
              amPm = hourMinute[1];
            Calendar calendar = Calendar.getInstance();
            // The hour is passed through Calendar.HOUR and read back. A 12 therefore rolls into
            // the next half-day and comes back as 0: "12:30 PM" yields hour 0, mint 30 and amPm
            // "PM".
            calendar.set(Calendar.HOUR, hour);
            calendar.set(Calendar.MINUTE, mint);

            mint = calendar.get(Calendar.MINUTE);
            hour = calendar.get(Calendar.HOUR);

        }
        System.out.println("TIME @@@ "+hour+mint);
        // Launch Time Picker Dialog
        new TimePickerFragment(context, callBack, hour, mint, amPm, false).show();
    }

    /**
     * Returns true when the date may be booked, or shows a Toast and returns false. On Sunday it
     * rejects only a Sunday dealDate equal to the captured instant. From 19:00 on Saturday it
     * rejects tomorrow's Sunday and today. On other days from 19:00, only a dealDate after now
     * passes. Before 19:00 on any day except Sunday, every date passes.
     */
    public static boolean validateBookingDate(Context context, Date dealDate, int appointmentDay, int dateIndex) {

        /* Today */
        final Calendar calendar = Calendar.getInstance();
        int todayDay = calendar.get(Calendar.DAY_OF_WEEK);  // 1 for Sunday
        int todayDate = calendar.get(Calendar.DATE); // day of month
        int todayHour = calendar.get(Calendar.HOUR_OF_DAY);

        System.out.println("Today :" + todayDate + " WEEKDAY " + todayDay + " hour :" + todayHour);
        System.out.println("Appointment :" + appointmentDay + " WEEKDAY " + dateIndex + " hour :");


        boolean isValidDate=false;

        if (Calendar.SUNDAY == todayDay) //IF Today is Sunday
        {
            // Date.equals compares exact milliseconds against the instant captured in calendar
            // above.
            if(dateIndex == Calendar.SUNDAY && dealDate.equals(calendar.getTime()))
            {
                Toast.makeText(context, R.string.sunday_not_available_msg, Toast.LENGTH_LONG).show();
            }
            else {
                isValidDate = true;
            }
        }
        else if(Calendar.SATURDAY == todayDay && todayHour >= 19)  //IF Today is Saturday evening
        {
            if(dateIndex == Calendar.SUNDAY && appointmentDay == (todayDate + 1)) // Booking for Sunday
            {
                Toast.makeText(context, R.string.sunday_not_available_msg, Toast.LENGTH_LONG).show();
            }
            else if(Calendar.SATURDAY == todayDay && todayHour >= 19 && appointmentDay == todayDate ) // Same-day booking
            {
                Toast.makeText(context, R.string.same_day_error_booking_msg, Toast.LENGTH_LONG).show();
            }
            else{
                isValidDate = true;
            }
        }
        else if(todayHour >= 19){
            // A dealDate before now matches neither branch, so it returns false without any
            // message.
            if (dealDate.after(calendar.getTime()))
            {
                isValidDate = true;
            }
            else if (dealDate.equals(calendar.getTime())) // Equal date then showmsg
            {
                Toast.makeText(context, R.string.appointment_failure_msg, Toast.LENGTH_LONG).show();
            }
        }
        else {
            // This covers every day except Sunday before 19:00, including Saturday daytime.
            isValidDate = true;
        }

        return isValidDate;
    }

    /**
     * Returns true and writes the formatted time into txtTime when the booking is on today's date
     * and at least 60 minutes ahead, or when selDate is after now. Otherwise it shows a Toast,
     * leaves txtTime alone and returns false. hour is expected in 24-hour form, because it is
     * later set as HOUR_OF_DAY.
     */
    public static boolean validateBookingTime(Context context, TextView txtTime, int hour, int minute, int appDay, Date selDate) {
        boolean validTime = true;
        /* Today */
        final Calendar calendar = Calendar.getInstance();
        int todayDay = calendar.get(Calendar.DAY_OF_WEEK);  // 1 for Sunday
        int todayDate = calendar.get(Calendar.DATE); // day of month
        int todayHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 8 are treated as afternoon hours
        if(todayHour >= 0 && todayHour <=8) {
            todayHour = todayHour + 12;
        }
        int todayMin = calendar.get(Calendar.MINUTE);

        int adjustedHour = hour;
        if(hour >= 0 && hour <=8) {
            adjustedHour = hour + 12;
        }
         // Both times become minutes past midnight. For example, if now is 15:00 (900), choosing
         // 16:00 gives 960, a difference of 60, which is accepted. Choosing 9:00 gives 540, which
         // is rejected unless selDate is later than now.
         int mins =adjustedHour*60+minute;
        int todayMins =todayHour*60+todayMin;

        int minDiffTime = mins-todayMins;
        System.out.println("Minutes :" + mins + " @@@@ " + todayMins);
        System.out.println("Today :" + todayDate + " WEEKDAY " + todayDay + " hour :" + todayHour);
        System.out.println("Appointment :" + appDay + " HOUR " + hour + " mins :" + minute+ " minDiff "+ minDiffTime);

        // The selDate clause accepts any time on a later date, whatever the minute difference.
        if((appDay == todayDate && minDiffTime >= 60) || selDate.after(calendar.getTime())) //Same Day  Check for time should be next hour
        {
            String amPM = "AM";
            // The marker uses the shifted hour, so hours 0 to 8 are shown with PM.
            if(adjustedHour >= 12) {
                amPM = "PM";

            }
            Calendar localCalendar = Calendar.getInstance();
            localCalendar.set(Calendar.HOUR_OF_DAY, hour);
            localCalendar.set(Calendar.MINUTE, minute);
            // Calendar.HOUR reads 0 for twelve o'clock, so it is displayed as 12. For example,
            // hour 0 and minute 5 produce "12:05 PM".
            hour = localCalendar.get(Calendar.HOUR) == 0 ? 12 : localCalendar.get(Calendar.HOUR);
            minute = localCalendar.get(Calendar.MINUTE);
            // Minutes below 10 are zero-padded, so 14:05 is shown as "2:05 PM".
            txtTime.setText(hour + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)) + " " + amPM);
        }
        else {
            Toast.makeText(context, R.string.time_diff_error_msg, Toast.LENGTH_LONG).show();
            validTime = false;
        }

        return validTime;
    }

    /**
     * Does the same window check as validateBookingTime, but with no UI and taking the time as
     * text. The AM/PM marker in selTime is ignored: the hour is shifted by 12 only when it is 0 to
     * 8, so "3:00 PM" counts as 15:00 and "10:00 AM" as 10:00.
     */
    public static boolean validateBookingDateTime(Date selDate, int appDay, String selTime) {

        boolean isValid = false;
        /* Today */
        final Calendar calendar = Calendar.getInstance();
        int todayDate = calendar.get(Calendar.DATE); // day of month
        int todayHour = calendar.get(Calendar.HOUR_OF_DAY);
        if(todayHour >= 0 && todayHour <=8) {
            todayHour = todayHour + 12;
        }
        int todayMin = calendar.get(Calendar.MINUTE);
        int hour=0;
        int min =0;
        // A null selTime or one without ":" leaves hour 0, which the shift below turns into 12:00.
        if(selTime != null && selTime.contains(":")) {
            String[] dateTime = selTime.split(":");
            hour = Integer.valueOf(dateTime[0]);

            String[] hourMinute = dateTime[1].split("\\s+");
            min = Integer.valueOf(hourMinute[0]);
        }

        int mins =0;
        int todayMins =0;

        if(hour >= 0 && hour <=8) {
            hour = hour + 12;
        }
        // The same-day rule needs at least 60 minutes between now and the chosen time; a null
        // selDate leaves this as the only way to pass.
        if(appDay == todayDate ){
            mins =hour*60+min;
            todayMins =todayHour*60+todayMin;

            int minDiffTime = mins-todayMins;
            if(minDiffTime >= 60){
                isValid = true;
            }
        }
        // This is checked after the same-day rule and can only turn the result to true.
        if(selDate != null && selDate.after(calendar.getTime())) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * Reformats "yyyy-MM-dd" into the full weekday name, two-digit day, short month name and year,
     * using the default locale. Null or unparsable input is caught and returns "".
     */
    public static String dayNameFormat(String selectedDate) {
        String dayName ="";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = sdf.parse(selectedDate);
            sdf = new SimpleDateFormat("EEEE dd MMM, yyyy");
            dayName =  sdf.format(date);
        } catch (Exception e) {

        }

        return dayName;
    }
}
