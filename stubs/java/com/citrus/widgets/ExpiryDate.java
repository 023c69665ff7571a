// Stand-in for the Citrus payment SDK widgets (com.citrus.widgets), which no registry serves: a
// text field for a card's expiry as MM/YY; getMonth/getYear are null until a valid date is typed.
package com.citrus.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;

public class ExpiryDate extends EditText {
    public ExpiryDate(Context context) {
        super(context);
        init();
    }

    public ExpiryDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpiryDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHint("MM/YY");
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
    }

    private int[] parse() {
        String text = getText() == null ? "" : getText().toString().trim();
        String[] parts = text.split("/");
        if (parts.length != 2) {
            return null;
        }
        try {
            int month = Integer.parseInt(parts[0].trim());
            int year = Integer.parseInt(parts[1].trim());
            return month >= 1 && month <= 12 ? new int[]{month, year} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Month getMonth() {
        int[] date = parse();
        return date == null ? null : new Month(date[0]);
    }

    public Year getYear() {
        int[] date = parse();
        return date == null ? null : new Year(date[1]);
    }
}
