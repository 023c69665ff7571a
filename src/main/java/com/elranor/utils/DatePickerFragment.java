package com.elranor.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Date dialog opened on the date given in the arguments "year", "month", "day" (current date when
 * absent) and limited to "minDate" .. "maxDate" (milliseconds) when those are set. The chosen date
 * goes to the listener given with setCallBack.
 */
public class DatePickerFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener mOnDateSetListener;

	public DatePickerFragment() {
	}

	public void setCallBack(DatePickerDialog.OnDateSetListener onDateSetListener) {
		this.mOnDateSetListener = onDateSetListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		long minDate = 0;
		long maxDate = 0;
		Bundle args = getArguments();
		if (args != null) {
			year = args.getInt("year", year);
			month = args.getInt("month", month);
			day = args.getInt("day", day);
			minDate = args.getLong("minDate", 0);
			maxDate = args.getLong("maxDate", 0);
		}
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), mOnDateSetListener, year, month, day);
		if (minDate > 0)
			dialog.getDatePicker().setMinDate(minDate);
		if (maxDate > 0)
			dialog.getDatePicker().setMaxDate(maxDate);
		return dialog;
	}
}
