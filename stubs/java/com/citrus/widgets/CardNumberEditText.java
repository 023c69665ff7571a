// Stand-in for the Citrus payment SDK widgets (com.citrus.widgets), which no registry serves: a
// text field for a card number (digits only).
package com.citrus.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class CardNumberEditText extends EditText {
    public CardNumberEditText(Context context) {
        super(context);
        init();
    }

    public CardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
    }
}
