/*
 * Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
 * holds the ImageView of the slide being shown and loads an image URL into it through the
 * ImageLoadingService that was given to Slider.init.
 */
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;

public class ImageSlideViewHolder {
    public final ImageView imageView;
    private final ImageLoadingService imageLoadingService;

    /** Made by Slider for each bind, with the loader registered at that time. */
    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    public void bindImageSlide(String imageUrl) {
        if (imageLoadingService == null) {
            throw new IllegalStateException("Call Slider.init(ImageLoadingService) before showing slides");
        }
        imageLoadingService.loadImage(imageUrl, imageView);
    }
}
