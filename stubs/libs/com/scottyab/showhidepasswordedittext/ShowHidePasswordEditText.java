/*
 * Stand-in for the ShowHidePasswordEditText library (com.scottyab.showhidepasswordedittext),
 * which no registry here serves: an EditText that hides its text as a password by default and
 * shows an eye icon at its end; a tap on the icon switches between hidden and shown text,
 * keeping the cursor where it was. The app uses only the members inherited from EditText.
 */
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

public class ShowHidePasswordEditText extends AppCompatEditText {

    private static final int ALPHA_SHOWN = 255;
    private static final int ALPHA_HIDDEN = 110;

    private Drawable toggleIcon;
    private boolean passwordShown;

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A password input type (numeric if the layout asked for numbers) hides the text and
        // keeps the keyboard from learning it.
        if ((getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // In this stub one system icon, dimmed while the text is hidden, marks both states and no
        // toggle attributes are read; the library shows separate show and hide icons, which a
        // layout can set.
        Drawable icon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_view);
        if (icon != null) {
            toggleIcon = icon.mutate();
            Drawable[] current = getCompoundDrawablesRelative();
            setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1], toggleIcon, current[3]);
        }
        applyPasswordShown(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (toggleIcon != null && isOnToggleIcon(event.getX())) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                applyPasswordShown(!passwordShown);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** True if x falls in the end strip that holds the icon and its padding. */
    private boolean isOnToggleIcon(float x) {
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            return x <= getCompoundPaddingLeft();
        }
        return x >= getWidth() - getCompoundPaddingRight();
    }

    private void applyPasswordShown(boolean shown) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        passwordShown = shown;
        // Changing the transformation resets the text, which moves the cursor: put it back.
        setTransformationMethod(shown
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (toggleIcon != null) {
            toggleIcon.setAlpha(shown ? ALPHA_SHOWN : ALPHA_HIDDEN);
        }
        int length = length();
        if (selectionStart >= 0 && selectionEnd >= 0) {
            setSelection(Math.min(selectionStart, length), Math.min(selectionEnd, length));
        }
    }
}
