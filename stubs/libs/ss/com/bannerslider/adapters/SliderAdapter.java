/*
 * Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
 * the adapter a Slider asks for its number of slides and to bind one slide's image.
 */
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {
    /** Number of slides. */
    public abstract int getItemCount();

    /** Shows slide position in the holder, normally with imageSlideViewHolder.bindImageSlide(url). */
    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
