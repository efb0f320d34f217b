/*
 * Text view that shows its text followed by a space and a red asterisk. Each constructor calls
 * updateText once, after the super constructor has applied any text from attributes.
 */
package com.taltator.mapmygen.vts.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

public class AsteriskTextView  extends AppCompatTextView
{
    String colored = "*";
    /**
     * The field initializer runs before each constructor body, so updateText can use this builder.
     * It is reused and cleared on every call.
     */
    SpannableStringBuilder builder = new SpannableStringBuilder();

    public AsteriskTextView(Context context) {
        super(context);
        updateText();
    }

    public AsteriskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    public AsteriskTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateText();
    }

    /**
     * Rebuilds from the current text, so each call adds another marker: "Name" becomes "Name *"
     * with the red span over 5..6, and a second call gives "Name * *".
     */
    public void updateText() {
        try {
            builder.clear();
            builder.append(getText());
            builder.append(" ");
            int start = builder.length();
            builder.append(colored);
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
