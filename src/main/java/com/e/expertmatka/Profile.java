/*
 * Reads the values saved under "user_name", "mobile" and "email" in the "MyPrf" preferences once,
 * in onCreate, and puts them in three text views. Nothing here writes them or refreshes them while
 * the screen stays open.
 */
package com.e.expertmatka;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the signed-in user's name, mobile and email as stored at sign-in.
 */
public class Profile extends BaseActivity {
    ImageView imgback;
    TextView tvname, tvmobile, tvemail;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        imgback = findViewById(R.id.imgback);
        tvname = findViewById(R.id.tvname);
        tvmobile = findViewById(R.id.tvmobile);
        tvemail = findViewById(R.id.tvemail);
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        // A missing key shows as empty text rather than null.
        tvname.setText(prefs.getString("user_name", ""));
        tvmobile.setText(prefs.getString("mobile", ""));
        tvemail.setText(prefs.getString("email", ""));
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow takes the same path as the system back button.
                onBackPressed();
            }
        });
    }
}
