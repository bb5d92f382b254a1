package com.e.expertmatka.Utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Changes the saved language (through LocaleHelper, the one place it is kept). Screens already
 * open keep their language until they are created again, which is why Home restarts itself.
 */
public class LocaleManager {

    /** Saves language ("en" or "hi") and returns a context whose resources use it. */
    public Context setNewLocale(Context context, String language) {
        return LocaleHelper.setLocale(context, language);
    }

    /** The locale the given resources resolve with. */
    public static Locale getLocale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        // getLocales() exists only from API 24. Older versions have just the single locale field.
        // Entry 0 is the primary locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
