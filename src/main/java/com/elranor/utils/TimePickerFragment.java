/*
 * A TimePickerDialog subclass that forces spinner-style pickers, limits minutes to quarter-hour
 * steps and bounds the selectable hours by the AM/PM choice. The constructor first swaps the
 * picker's delegate through reflection (fixSpinner), then records the starting hour, minute and
 * AM/PM. When the window attaches, onAttachedToWindow finds the internal hour, minute and AM/PM
 * NumberPickers by reflected resource ids, narrows their ranges and installs listeners that keep
 * those spinners, maxHour and the TimePicker in step. The picker holds a minute index from 0 to 3:
 * onClick multiplies it by 15 before reporting, and updateTime and the constructor divide by 15
 * before storing.
 */
package com.elranor.utils;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.elranor.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TimePickerFragment extends TimePickerDialog {


    /**
     * Kept separately because onClick is overridden and reports to this listener itself.
     */
    TimePickerDialog.OnTimeSetListener mTimeSetListener;
    /**
     * Starts as the initial hour and is changed by the hour and AM/PM listeners. Whenever it
     * equals 8, the minute spinner is forced back to index 0.
     */
    int maxHour;
    private final boolean mIs24HourView;
    /**
     * Compared exactly with "AM" and "PM". Any other value, including null, skips both 12-hour
     * range branches.
     */
    private String mAmPm;

    /**
     * With 15, the minute spinner has 60 / 15 = 4 entries, shown as 00, 15, 30 and 45. The
     * picker's minute value is the entry index, not minutes.
     */
    private static final int TIME_PICKER_INTERVAL = 15;
    private TimePicker timePicker;
    int mHour;
    int mMinutes;

    /**
     * Creates a new time picker dialog.
     *
     * @param context        the parent context
     * @param callBack       how parent is notified.
     * @param hourOfDay      the initial hour
     * @param minute         the initial minute
     * @param amOrPm         the amOrPm
     * @param is24HourView   Whether this is a 24 hour view, or AM/PM.
     */
    public TimePickerFragment(Context context, TimePickerDialog.OnTimeSetListener callBack,
                              int hourOfDay, int minute, String amOrPm, boolean is24HourView) {
        // The minute is passed as an index, so minute 40 becomes 40 / 15 = 2, which is displayed
        // as "30".
        super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, hourOfDay, minute / TIME_PICKER_INTERVAL,
                is24HourView);
        System.out.println("111" + minute + " " + hourOfDay);
        // Must run after super, because it reads the TimePicker that the superclass constructor
        // created. It uses only its parameters, so it does not depend on the fields set below.
        fixSpinner(context, hourOfDay, minute, is24HourView);
        maxHour = hourOfDay;
        mHour = hourOfDay;
        mMinutes = minute;
        mIs24HourView = is24HourView;
        mTimeSetListener = callBack;
        mAmPm = amOrPm;
        setTitle(R.string.time);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // If any of these internal ids cannot be found, the exception jumps to the final
            // catch. The rest of the range and listener setup is then skipped.
            Class<?> classForid = Class.forName("com.android.internal.R$id");

            Field timePickerField = classForid.getField("timePicker");
            timePicker = this
                    .findViewById(timePickerField.getInt(null));
            Field field = classForid.getField("hour");

            Field minuteField = classForid.getField("minute");
            Field amPmField = classForid.getField("amPm");

            NumberPicker minutePicker = timePicker.findViewById(minuteField
                    .getInt(null));


            final NumberPicker mHourSpinner = timePicker
                    .findViewById(field.getInt(null));
            final NumberPicker mAmPMSpinner = timePicker.findViewById(amPmField
                    .getInt(null));
            System.out.println("@@@" + maxHour + " " + mMinutes + " " + mAmPm);

            // the value passed is a reference you saved from the creation
            // of your object
            mHourSpinner.setValue(maxHour);
            // In 24-hour view only the hour range is narrowed, to 2 through 20. The AM/PM
            // listeners are not installed.
            if (mIs24HourView) {
                mHourSpinner.setMinValue(2);
                mHourSpinner.setMaxValue(20);
            } else {
                System.out.println("222" + maxHour + " " + mMinutes);
                if ("AM".equals(mAmPm)) {
                    // AM limits the hour spinner to 11 and 12. Index 0 of the AM/PM spinner is AM.
                    mHourSpinner.setMinValue(11);
                    mHourSpinner.setMaxValue(12);
                    mAmPMSpinner.setValue(0);
                } else if ("PM".equals(mAmPm)) {

                    // An hour of 1 to 12 is clamped to at most 8 and the spinner spans 1 to 8. For
                    // example, 10 becomes 8, and 5 stays 5.
                    if (maxHour >= 1 && maxHour <= 12) {
                        maxHour = maxHour > 8 ? 8 : maxHour;
                        mHourSpinner.setMaxValue(8);
                        mHourSpinner.setMinValue(1);
                    } else if (maxHour == 0) {
                        mHourSpinner.setMinValue(11);
                        mHourSpinner.setMaxValue(12);
                    }
                    mAmPMSpinner.setValue(1);

                }


                // At hour 8 only minute index 0 stays selectable, so 8:00 is the latest time
                // offered.
                if (maxHour == 8) {
                    minutePicker.setValue(0);
                }


                mHourSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        try {
                            System.out.println("HourSpinner :" + oldVal + " " + newVal);

                            // Hour 11 switches to AM and hour 12 to PM. Any other hour switches to
                            // PM, keeps the range at 1 to 8 and updates maxHour.
                            if (newVal == 11) {
                                mAmPMSpinner.setValue(0);

                            } else if (newVal == 12) {
                                mAmPMSpinner.setValue(1);
                            } else {
                                mAmPMSpinner.setValue(1);
                                mHourSpinner.setMaxValue(8);
                                mHourSpinner.setMinValue(1);
                                maxHour = newVal;
                                if (maxHour == 8) {
                                    minutePicker.setValue(0);
                                }
                            }
                            // These listeners replace the picker's own, so its hour and AM/PM
                            // state is set here from the two spinners.
                            timePicker.setCurrentHour(mHourSpinner.getValue() % 12 + (mAmPMSpinner.getValue() == 1 ? 12 : 0));
                        } catch (Exception ex) {

                        }

                    }
                });

                mAmPMSpinner
                        .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                try {
                                    // Choosing AM resets the hour to 11 with range 11 to 12.
                                    // Choosing PM sets range 1 to 8, minute index 0 and maxHour 8,
                                    // whatever hour the spinner then shows.
                                    if (newVal == 0) {
                                        mHourSpinner.setMaxValue(12);
                                        mHourSpinner.setMinValue(11);
                                        mHourSpinner.setValue(11);
                                        maxHour = 11;

                                    } else {
                                        mHourSpinner.setMaxValue(8);
                                        mHourSpinner.setMinValue(1);
                                        minutePicker.setValue(0);
                                        maxHour = 8;
                                    }
                                    // Converts to a 24-hour value: 11 AM gives 11 % 12 + 0 = 11,
                                    // 12 PM gives 0 + 12 = 12, and 3 PM gives 3 + 12 = 15.
                                    timePicker.setCurrentHour(mHourSpinner.getValue() % 12 + (mAmPMSpinner.getValue() == 1 ? 12 : 0));

                                } catch (Exception ex) {

                                }

                            }
                        });

            }


            // Installed in every mode, including 24-hour view. mMinutes receives the index from 0
            // to 3, not minutes.
            minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    try {
                        if (maxHour == 8) {
                            minutePicker.setValue(0);
                        }
                        mMinutes = newVal;
                    } catch (Exception ex) {

                    }

                }
            });

            minutePicker.setMinValue(0);
            // Gives a range of 0 to 3. NumberPicker requires the displayed values to cover every
            // value in this range, and the loop below supplies exactly four.
            minutePicker.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
            List<String> displayedValues = new ArrayList<>();

            // i takes the values 0, 15, 30 and 45, which become the labels "00", "15", "30" and
            // "45".
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }
            System.out.println("333" + maxHour + " " + mMinutes);
            minutePicker.setDisplayedValues(displayedValues
                    .toArray(new String[displayedValues.size()]));
            System.out.println("444" + maxHour + " " + mMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the current hour and minute, applying the interval to the minute.
     */

    @Override
    public void updateTime(int hourOfDay, int minutes) {
        try {
            // Example: updateTime(14, 50) sets hour 14 and minute index 50 / 15 = 3, shown as
            // "45". If onAttachedToWindow has not yet set timePicker, the call has no effect.
            timePicker.setCurrentHour(hourOfDay);
            int minuteOfHour = minutes / TIME_PICKER_INTERVAL;
            timePicker.setCurrentMinute(minuteOfHour);
        } catch (Exception ex) {

        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Converts the index back to minutes before reporting, so index 2 reports 30. The hour
            // is the picker's current hour, which the spinner listeners keep as a 24-hour value.
            case BUTTON_POSITIVE:
                if (mTimeSetListener != null) {
                    try {
                        mTimeSetListener.onTimeSet(timePicker,
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                    } catch (Exception ex) {

                    }

                }
                break;
            // Any other button, such as neutral, does nothing here.
            case BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }

    /**
     * Replaces the time picker's delegate with a spinner-based one when the
     * theme puts it in clock mode.
     */
    private void fixSpinner(Context context, int hour, int minute, boolean is24HourView) {
        // Runs only on API 21 and above. Any reflection failure is rethrown as a RuntimeException,
        // so the constructor fails instead of continuing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                final Class<?> rClazz = Class.forName("com.android.internal.R$styleable");

                final Field timePickerStyleableField = rClazz.getField("TimePicker");
                final int[] timePickerStyleable = (int[]) timePickerStyleableField.get(null);

                final TypedArray a = context.obtainStyledAttributes(null, timePickerStyleable, android.R.attr.timePickerStyle, 0);

                final Field timePickerModeStyleableField = rClazz.getField("TimePicker_timePickerMode");
                final int timePickerModeStyleable = timePickerModeStyleableField.getInt(null);

                // Falls back to 2 when the theme does not set the attribute. Only mode 2 triggers
                // the delegate swap.
                final int mode = a.getInt(timePickerModeStyleable, 2);
                a.recycle();

                if (mode == 2) {
                    // Locates the TimePicker that the dialog holds, by field name or else by field
                    // type.
                    final Field field = findField(TimePickerDialog.class, TimePicker.class, "mTimePicker");
                    final TimePicker timePicker = (TimePicker) field.get(this);
                    final Field delegateField = findField(TimePicker.class, Class.forName("android.widget.TimePicker$TimePickerDelegate"), "mDelegate");

                    @SuppressWarnings("JavaReflectionMemberAccess")
                    final Object delegate = delegateField.get(timePicker);

                    final Class<?> spinnerDelegateClass;
                    // API 21 uses TimePickerClockDelegate and later versions use
                    // TimePickerSpinnerDelegate, as the replacement class.
                    if (Build.VERSION.SDK_INT != 21) {
                        spinnerDelegateClass = Class.forName("android.widget.TimePickerSpinnerDelegate");
                    } else {
                        spinnerDelegateClass = Class.forName("android.widget.TimePickerClockDelegate");
                    }

                    // No change is made if the picker already uses that class.
                    if (delegate.getClass() != spinnerDelegateClass) {
                        delegateField.set(timePicker, null); // throw out the current delegate
                        timePicker.removeAllViews(); // remove the current delegate's views

                        // Expects a (TimePicker, Context, AttributeSet, int, int) public
                        // constructor. If it is absent, getConstructor throws and fixSpinner
                        // rethrows.
                        final Constructor spinnerDelegateConstructor = spinnerDelegateClass.getConstructor(TimePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                        spinnerDelegateConstructor.setAccessible(true);

                        // Instantiate the replacement delegate
                        final Object spinnerDelegate = spinnerDelegateConstructor.newInstance(timePicker, context, null, android.R.attr.timePickerStyle, 0);
                        delegateField.set(timePicker, spinnerDelegate);

                        // Set up the TimePicker again, with the new delegate
                        timePicker.setIs24HourView(is24HourView);
                        timePicker.setCurrentHour(hour);
                        timePicker.setCurrentMinute(minute / TIME_PICKER_INTERVAL);
                        timePicker.setOnTimeChangedListener(this);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Tries the expected name first, then the first field declared on objectClass whose type
     * equals fieldClass exactly. Only objectClass's own declared fields are searched. Returns null
     * when neither matches, and fixSpinner would then fail on the null and rethrow.
     */
    private static Field findField(final Class objectClass, final Class fieldClass, final String expectedName) {
        try {
            final Field field = objectClass.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        } catch (final NoSuchFieldException e) { // ignore
        }

        // search for it if it wasn't found under the expected ivar name
        for (final Field searchField : objectClass.getDeclaredFields()) {
            // Exact type equality: a field declared as a subtype or supertype of fieldClass does
            // not match.
            if (searchField.getType() == fieldClass) {
                searchField.setAccessible(true);
                return searchField;
            }
        }

        return null;
    }
}
