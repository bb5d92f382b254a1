/*
 * Only shows the mpin_login_screen layout. No views or listeners are wired here.
 */
package com.e.expertmatka;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MpinLoginActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpin_login_screen);
    }
}
