/*
 * Stand-in for the expandablelayout library (com.github.aakira.expandablelayout), which no
 * registry here serves: a LinearLayout whose children are shown when it is open and hidden (GONE)
 * when it is closed. It starts closed. toggle() tells the listener (onPreOpen / onPreClose) and
 * then opens or closes at once; opening also fades the content in with the set interpolator.
 * Each child's own visibility is remembered while closed and given back on opening, so children
 * the app keeps GONE stay GONE.
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.WeakHashMap;

public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {

    private static final long FADE_DURATION_MS = 300;

    /** Visibility each child had before the layout closed; used when it opens again. */
    private final Map<View, Integer> visibilityWhenOpen = new WeakHashMap<>();
    private boolean expanded;
    private boolean inRecyclerView;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private ExpandableLayoutListenerAdapter listener;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        // Layout attributes such as ael_expanded and ael_duration are ignored, so it always starts
        // closed. The library reads them.
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML are added open: hide them now if the layout is closed.
        applyExpanded(expanded);
    }

    /** Opens or closes at once, without telling the listener and without animation. */
    public void setExpanded(boolean expanded) {
        stopFade();
        applyExpanded(expanded);
    }

    /** In a RecyclerView, opening also scrolls the opened content into view. */
    public void setInRecyclerView(boolean inRecyclerView) {
        this.inRecyclerView = inRecyclerView;
    }

    /** Interpolator of the fade-in on opening; null means linear. */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // Closes or opens at once, with a fade. The library animates the height over its duration
        // and also calls onOpened or onClosed.
        if (expanded) {
            if (listener != null) {
                listener.onPreClose();
            }
            stopFade();
            applyExpanded(false);
        } else {
            if (listener != null) {
                listener.onPreOpen();
            }
            applyExpanded(true);
            fadeIn();
            if (inRecyclerView && isAttachedToWindow()) {
                post(() -> requestRectangleOnScreen(new Rect(0, 0, getWidth(), getHeight()), false));
            }
        }
    }

    private void applyExpanded(boolean open) {
        expanded = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (open) {
                Integer visibility = visibilityWhenOpen.get(child);
                if (visibility != null) {
                    child.setVisibility(visibility);
                }
            } else {
                // A child shown by the app while closed is remembered as shown; one still GONE
                // keeps the visibility remembered when it was first hidden.
                int visibility = child.getVisibility();
                if (visibility != GONE || !visibilityWhenOpen.containsKey(child)) {
                    visibilityWhenOpen.put(child, visibility);
                }
                child.setVisibility(GONE);
            }
        }
        if (open) {
            visibilityWhenOpen.clear();
        }
    }

    private void fadeIn() {
        if (!isAttachedToWindow()) {
            return;
        }
        animate().cancel();
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_DURATION_MS).setInterpolator(interpolator).start();
    }

    private void stopFade() {
        animate().cancel();
        setAlpha(1f);
    }
}
