package com.e.expertmatka.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language ("en" or "hi") as "language" in the "MyPrf" preferences and applies
 * it to a context's configuration. TestApplication, BaseActivity and LocaleManager all go
 * through here, so they read and write the same value.
 */
public class LocaleHelper {
    public static final String PREFS = "MyPrf";
    public static final String LANGUAGE = "language";

    /**
     * Returns a context whose resources use the saved language, or defaultLanguage when none is
     * saved yet.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String language = getPersistedData(context, defaultLanguage);
        return updateResources(context, language);
    }

    /** The saved language, "en" when none is saved. */
    public static String getLanguage(Context context) {
        return getPersistedData(context, "en");
    }

    /** Saves the language and returns a context whose resources use it. */
    public static Context setLocale(Context context, String language) {
        persist(context, language);
        return updateResources(context, language);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getString(LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LANGUAGE, language);
        // commit() writes synchronously, so the new language is stored before callers recreate any
        // screen.
        editor.commit();
    }

    /** The configuration of context with its locale set to language. */
    static Configuration configurationFor(Context context, String language) {
        // Copied, so the context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // An unknown code still builds a Locale. Resource lookup then falls back to the default
        // resources.
        configuration.setLocale(new Locale(language));
        return configuration;
    }

    private static Context updateResources(Context context, String language) {
        // Returns a new context. The given context and its resources keep their old locale.
        return context.createConfigurationContext(configurationFor(context, language));
    }
}
