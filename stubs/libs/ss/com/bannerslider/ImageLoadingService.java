/*
 * Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
 * the image loader the app registers with Slider.init. The slider never loads images itself;
 * it hands each slide's URL and ImageView to this service.
 */
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    /** Loads the image at url into imageView. */
    void loadImage(String url, ImageView imageView);
}
