/*
 * Draws a row of outlined dots that mirrors the PIN being typed and reports each change to one
 * listener. The keypad owner calls input and delete, which update the held code, repaint every dot
 * and then tell the listener whether the code is complete. clearCode resets the code without
 * notifying anyone.
 */
package com.e.expertmatka.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.e.expertmatka.R;

/**
 * Shows how many digits of the 4-digit PIN are entered: one dot per digit, filled for each
 * digit typed, empty for the rest. Digits past the fourth are ignored.
 */
public class PFCodeView extends LinearLayout {
    private static final int CODE_LENGTH = 4;

    /**
     * Dot i is filled when the code holds more than i characters.
     */
    private final View[] dots = new View[CODE_LENGTH];
    private String code = "";
    private OnPFCodeListener listener;

    public PFCodeView(Context context) {
        this(context, null);
    }

    public PFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = dp(16);
        int margin = dp(10);
        for (int i = 0; i < CODE_LENGTH; i++) {
            View dot = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
            dots[i] = dot;
        }
        updateDots();
    }

    /** Adds a digit unless 4 are already entered; returns the number of digits entered. */
    public int input(String digit) {
        // A full code returns early, so the listener hears nothing about the extra digit.
        if (code.length() >= CODE_LENGTH) {
            return code.length();
        }
        code = code + digit;
        updateDots();
        notifyListener();
        return code.length();
    }

    /** Removes the last digit, if any; returns the number of digits left. */
    public int delete() {
        // Delete on an empty code still repaints and notifies, with onCodeNotCompleted("").
        if (code.length() > 0) {
            code = code.substring(0, code.length() - 1);
        }
        updateDots();
        notifyListener();
        return code.length();
    }

    /**
     * No listener call here, so a listener last told onCodeCompleted is not told of the reset.
     */
    public void clearCode() {
        code = "";
        updateDots();
    }

    public void setListener(OnPFCodeListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        if (code.length() == CODE_LENGTH) {
            listener.onCodeCompleted(code);
        } else {
            listener.onCodeNotCompleted(code);
        }
    }

    private void updateDots() {
        // Each call gives every dot a new drawable: the stroke always, the fill only for entered
        // positions. With 2 digits entered, dots 0 and 1 are filled.
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        for (int i = 0; i < CODE_LENGTH; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke(dp(2), color);
            if (i < code.length()) {
                drawable.setColor(color);
            }
            dots[i].setBackground(drawable);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels by screen density: at density 2.0, dp(16) gives 32 and dp(2) gives
        // 4.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface OnPFCodeListener {
        void onCodeCompleted(String code);

        void onCodeNotCompleted(String code);
    }
}
