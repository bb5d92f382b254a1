/*
 * Draws the sectors on a rotated canvas and animates a single float, rotation, with a
 * ValueAnimator. Each frame stores the new angle and redraws. The target angle is computed from
 * the item count and the turn count when a spin starts, so setData and setRound should come first.
 * The view measures itself square and leaves room above the wheel for the pointer. Starting a spin
 * cancels a running one, and the cancelled spin reports nothing.
 */
package com.e.expertmatka.Utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.e.expertmatka.Model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel with one coloured sector per item, its text near the rim, and a fixed pointer at the
 * top. Item 0 starts under the pointer and the items follow clockwise.
 * startLuckyWheelWithTargetIndex spins the wheel for the set number of full turns and stops with
 * the target item under the pointer, then reports it to the listener.
 */
public class LuckyWheelView extends View {
    /**
     * Every spin lasts 4 seconds whatever the number of turns, so more turns mean a faster start.
     */
    private static final long SPIN_DURATION_MS = 4000;

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelRect = new RectF();
    private final Path pointerPath = new Path();

    private List<LuckyItem> items = new ArrayList<>();
    /**
     * By default a spin makes 5 full turns before landing.
     */
    private int round = 5;
    /** Clockwise rotation of the wheel in degrees. */
    private float rotation;
    private ValueAnimator animator;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(20 * density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4 * density);
        pointerPaint.setColor(Color.BLACK);
    }

    public void setData(List<LuckyItem> data) {
        items = data;
        invalidate();
    }

    /** Number of full turns a spin makes before stopping. */
    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Spins and stops with items[index] under the top pointer, then calls the listener. */
    public void startLuckyWheelWithTargetIndex(final int index) {
        // With no items there is no sector to land on, so nothing moves and the listener is not
        // called.
        if (items.isEmpty()) {
            return;
        }
        // Cancelling fires the old spin's onAnimationCancel and then its onAnimationEnd; its
        // cancelled flag keeps it from reporting.
        if (animator != null) {
            animator.cancel();
        }
        float sweep = 360f / items.size();
        // The drawing looks the same at any multiple of 360, so starting from rotation mod 360
        // continues from where the wheel visibly stands.
        float start = rotation % 360f;
        // Item i is centred under the pointer when the rotation is -i * sweep (mod 360).
        float target = ((360f - index * sweep) % 360f + 360f) % 360f;
        // Example: 8 items give a sweep of 45, and index 2 gives a target of 270. With round 5 the
        // end is 1800 + 270 = 2070. The second modulo above keeps the target in 0..360 even when
        // index * sweep exceeds 360.
        float end = round * 360f + target;
        // This only matters when round is 0, where the end can fall below the start. One more turn
        // keeps the wheel moving forward: start 300 and target 90 give an end of 450.
        if (end < start) {
            end += 360f;
        }
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(SPIN_DURATION_MS);
        // The wheel slows down smoothly into the end angle.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // rotation keeps the unreduced value, such as 2070. onDraw rotates by it directly,
                // and the next spin reduces it mod 360.
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each spin gets its own listener and flag, so a cancel marks only that spin.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The side of the square is the smaller measured dimension, or the larger if one is 0:
        // 1080x0 becomes 1080x1080.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The pointer takes 1/14 of the side, which is taken off the radius so the pointer fits
        // above the wheel. A 700 px view gives a pointer of 50 and a radius of 300.
        float pointerSize = Math.min(getWidth(), getHeight()) / 14f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - pointerSize;
        wheelRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();

        canvas.save();
        // Rotating the canvas turns all sectors and labels together. The matching restore keeps
        // the border and pointer fixed.
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            sectorPaint.setColor(item.color);
            // Canvas angles run clockwise from 3 o'clock. Sector i is centred on -90 + i * sweep,
            // so at rotation 0 item 0 points straight up.
            canvas.drawArc(wheelRect, -90f - sweep / 2f + i * sweep, sweep, true, sectorPaint);
            if (item.topText != null) {
                canvas.save();
                // Each label is laid out at the top and turned by its sector's centre angle, so it
                // sits mid-sector at 70% of the radius.
                canvas.rotate(i * sweep, cx, cy);
                canvas.drawText(item.topText, cx, cy - radius * 0.7f, textPaint);
                canvas.restore();
            }
        }
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);

        // Fixed pointer above the wheel, pointing down at the selected sector.
        float top = cy - radius - pointerSize;
        pointerPath.reset();
        pointerPath.moveTo(cx - pointerSize / 2f, top);
        pointerPath.lineTo(cx + pointerSize / 2f, top);
        // The tip reaches half a pointerSize past the wheel's top edge, into the sector under it.
        pointerPath.lineTo(cx, top + pointerSize * 1.5f);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
    }

    /**
     * Called once a spin finishes without being cancelled, with the index the spin was started
     * with.
     */
    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }
}
