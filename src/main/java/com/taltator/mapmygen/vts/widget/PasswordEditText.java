/*
 * Edit text that strips quote, percent, ampersand, angle-bracket and backslash characters from
 * input and caps it at 50 characters.
 */
package com.taltator.mapmygen.vts.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

public class PasswordEditText extends AppCompatEditText {
    public PasswordEditText(Context context) {
        super(context);
        applyFilter();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilter();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFilter();
    }

    /**
     * The field initializer creates this before any constructor body runs, so applyFilter installs
     * a non-null filter.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            char[] invalid_chars = new char[]{'\'', '"', '%', '&', '<', '>', '\"', '\\'};

            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (!new String(invalid_chars).contains(String.valueOf(source.charAt(i)))) {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null keeps the input unchanged; otherwise the kept characters replace it.
            // For example, pasting "ab%c" keeps 3 of 4 characters and inserts "abc".
            return kept.length() == end - start ? null : kept;
        }
    };

    private void applyFilter() {
        // Replaces any filters from XML attributes such as maxLength. The length limit then
        // applies to the already stripped text.
        setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(50)});
    }
}
