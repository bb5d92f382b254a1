/*
 * Application subclass that keeps a static reference to itself, starts OneSignal once and reads
 * the saved language. attachBaseContext passes the base context through LocaleHelper with "en",
 * and setConnectivityListener stores a listener in BroadcastListener's static field.
 */
package com.e.expertmatka;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.e.expertmatka.Utility.LocaleHelper;
import com.onesignal.OneSignal;

public class TestApplication extends Application {
    private static TestApplication mInstance;
    String lang = "";

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        // Started once here, so every screen's getPermissionSubscriptionState() has a state.
        OneSignal.startInit(this).init();

        lang = LocaleHelper.getLanguage(getApplicationContext());
        Log.e("language", lang + "");
    }

    /**
     * Returns null until onCreate has run for the process.
     */
    public static synchronized TestApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(BroadcastListener.ConnectivityReceiverListener listener) {
        BroadcastListener.connectivityReceiverListener = listener;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }
}
