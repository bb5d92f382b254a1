/*
 * Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
 * a banner that shows its adapter's images one at a time in a single ImageView and moves to the
 * next image every interval. Without looping it stops at the last image; with looping it wraps
 * to the first. Images are loaded by the ImageLoadingService given to Slider.init.
 */
package ss.com.bannerslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = itemCount();
            if (count == 0) {
                return;
            }
            int next = position + 1;
            if (next >= count) {
                if (!loopSlides) {
                    return;
                }
                next = 0;
            }
            showSlide(next);
            restartTimer();
        }
    };

    private final ImageView imageView;
    private SliderAdapter adapter;
    private int position;
    /** Milliseconds between slides; 0 or less means the slider does not advance on its own. */
    private int interval;
    private boolean loopSlides;
    /** True after the view has left its window, until it is attached again. */
    private boolean detached;

    public Slider(Context context) {
        this(context, null);
    }

    /**
     * In this stub attrs reach only FrameLayout and one ImageView shows every slide, with no
     * swiping or indicators; the library's Slider reads its own XML attributes and lets the user
     * swipe between slides.
     */
    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Registers the loader every Slider uses for its images. */
    public static void init(ImageLoadingService imageLoadingService) {
        Slider.imageLoadingService = imageLoadingService;
    }

    /** Shows the adapter's first slide and restarts the timer. */
    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        position = 0;
        if (itemCount() > 0) {
            showSlide(0);
        } else {
            imageView.setImageDrawable(null);
        }
        restartTimer();
    }

    /** Time between slides in milliseconds; restarts the timer. */
    public void setInterval(int interval) {
        this.interval = interval;
        restartTimer();
    }

    /** Shows the given slide (clamped to the adapter's range) and restarts the timer. */
    public void setSelectedSlide(int position) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        showSlide(Math.max(0, Math.min(position, count - 1)));
        restartTimer();
    }

    /** Whether the slider goes back to the first slide after the last one. */
    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
        restartTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        restartTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void showSlide(int newPosition) {
        position = newPosition;
        adapter.onBindImageSlide(newPosition, new ImageSlideViewHolder(imageView, imageLoadingService));
    }

    /** Schedules the next advance if there is a slide to move to; cancels any pending one. */
    private void restartTimer() {
        handler.removeCallbacks(advance);
        int count = itemCount();
        boolean hasNext = count > 1 && (loopSlides || position < count - 1);
        if (!detached && interval > 0 && hasNext) {
            handler.postDelayed(advance, interval);
        }
    }
}
