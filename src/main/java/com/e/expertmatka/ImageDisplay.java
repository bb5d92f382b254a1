/*
 * Shows one image full screen, loaded by Glide from the "image" string extra, with a back button
 * that returns to the previous screen.
 */
package com.e.expertmatka;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class ImageDisplay extends AppCompatActivity
{
    ImageView imgback,imageView;
    String image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        imgback=findViewById(R.id.imgback);
        imageView=findViewById(R.id.view_pager);

        image=getIntent().getStringExtra("image");
        // Glide loads asynchronously, so the view stays empty until the image arrives.
        Glide.with(ImageDisplay.this)
                .load(image)
                .into(imageView);


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                 onBackPressed();
            }
        });




    }
}
