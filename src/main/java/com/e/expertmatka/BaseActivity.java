package com.e.expertmatka;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.e.expertmatka.Utility.LocaleHelper;

/**
 * Screens extending this resolve their resources in the saved language ("en" by default).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context here makes every resource lookup of the screen use the saved
        // language.
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }
}
