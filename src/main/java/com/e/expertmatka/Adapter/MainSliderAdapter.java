/*
 * Supplies the banner slider with one image slide per string in the caller's list, in list order,
 * and reads the list size each time the slider asks.
 */
package com.e.expertmatka.Adapter;

import android.content.Context;

import java.util.ArrayList;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Slider adapter over a list of image URLs, one slide per URL.
 */
public class MainSliderAdapter extends SliderAdapter {
    private Context context;
    private ArrayList<String> list;

    public MainSliderAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder holder) {
        // The position indexes the list directly, so it stays valid only while the list does not
        // shrink before the slider asks for a count again.
        holder.bindImageSlide(list.get(position));
    }
}
