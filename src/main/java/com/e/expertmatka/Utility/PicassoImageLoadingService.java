package com.e.expertmatka.Utility;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

/**
 * The banner slider's image loader: loads each slide's URL with Picasso.
 */
public class PicassoImageLoadingService implements ImageLoadingService {
    private final Picasso picasso;

    /**
     * One Picasso instance is used for all slides loaded by this service.
     */
    public PicassoImageLoadingService(Context context) {
        // Built here rather than taken from Picasso.get(), which needs Picasso's own manifest
        // provider.
        picasso = new Picasso.Builder(context).build();
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        // Loads asynchronously. The image appears in imageView once the download finishes.
        picasso.load(url).into(imageView);
    }
}
