/*
 * Stand-in for the Pinview library (com.goodiebag.pinview), which no registry here serves:
 * a digit entry of a set length (4 by default, the OTP length) built from one number-only
 * EditText. It tells its listener once when the last digit is typed, and lets the code read,
 * set or clear the value and move focus to the entry. Only the members the app calls exist.
 */
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {

    /** Told when the entry has been filled. */
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private static final int DEFAULT_LENGTH = 4;

    /**
     * In this stub the length is always 4 and the layout's attributes reach only LinearLayout,
     * unlike the library's Pinview, which takes its length and look from its own XML attributes.
     */
    private final int length = DEFAULT_LENGTH;
    private final EditText entry;
    private PinViewEventListener listener;
    /** True while setValue changes the text, so the change is not taken as user entry. */
    private boolean settingValue;
    /** True while the listener runs, so a change it makes cannot fire it again. */
    private boolean notifying;
    private int lengthBeforeChange;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        entry = new EditText(context);
        entry.setInputType(InputType.TYPE_CLASS_NUMBER);
        entry.setFilters(new InputFilter[] {new DigitsOnlyFilter(), new InputFilter.LengthFilter(length)});
        entry.setSingleLine(true);
        entry.setGravity(Gravity.CENTER);
        entry.setMinEms(length + 1);
        entry.addTextChangedListener(new EntryWatcher());
        addView(entry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /** The digits entered so far (never null). */
    public String getValue() {
        return entry.getText().toString();
    }

    /**
     * Replaces the entry's digits (non-digits dropped, cut to the set length); "" clears it.
     * This is not user entry, so the listener is not told. Safe to call from the listener.
     */
    public void setValue(String value) {
        Editable text = entry.getText();
        settingValue = true;
        try {
            text.replace(0, text.length(), value == null ? "" : value);
        } finally {
            settingValue = false;
        }
        Selection.setSelection(text, text.length());
    }

    /** Moves focus to the digit entry. */
    public void requestPinEntryFocus() {
        entry.requestFocus();
    }

    private void notifyFilled() {
        if (listener == null || notifying) {
            return;
        }
        notifying = true;
        try {
            listener.onDataEntered(this, true);
        } finally {
            notifying = false;
        }
    }

    private final class EntryWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!settingValue) {
                lengthBeforeChange = s.length();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires once, when user entry makes the text reach the set length.
            if (!settingValue && s.length() == length && lengthBeforeChange < length) {
                lengthBeforeChange = length;
                notifyFilled();
            }
        }
    }

    /** Keeps only the digits 0-9 of whatever is typed, pasted or set. */
    private static final class DigitsOnlyFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean digit = c >= '0' && c <= '9';
                if (!digit && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (digit && kept != null) {
                    kept.append(c);
                }
            }
            return kept; // null keeps the source unchanged
        }
    }
}
