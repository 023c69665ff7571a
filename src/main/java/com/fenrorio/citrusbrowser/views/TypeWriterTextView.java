package com.fenrorio.citrusbrowser.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *The TexView used to simulate the typing of the text sequentially. Internally the text is assigned
 * one character a time, hence this is an inefficient way of displaying the text
 */

public class TypeWriterTextView extends TextView {

    /**
     * The text being typed; set again each time animateText is called.
     */
    private CharSequence text ;
    private int charIndex ;
    private long characterDelay = 0;

    public TypeWriterTextView(Context context) {
        super(context);
    }

    public TypeWriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Handler handler = new Handler();

    /**
     * Each run shows one more character, from empty up to the full text; a 3 character text gives
     * 4 steps.
     */
    private Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            setText(text.subSequence(0, charIndex++));
            // Runs with charIndex up to text.length(), so the full text is shown before the posts
            // stop.
            if (charIndex <= text.length()) {
                handler.postDelayed(typeRunnable, characterDelay);
            }
        }
    };

    /**
     * The entry point for the animation. The text is set to be displayed with a delay between the
     * adjacent character and the actual organic typing starts now!
     */
    public void animateText(CharSequence text, long delayMillis) {
        this.text = text;
        charIndex = 0;
        characterDelay = delayMillis;
        clearComposingText();

        // Stops any typing still running so two animations never write to this view at once.
        handler.removeCallbacks(typeRunnable);
        handler.postDelayed(typeRunnable, characterDelay);
    }

    public void setCharacterDelay(long characterDelay) {
        this.characterDelay = characterDelay;
    }
}
