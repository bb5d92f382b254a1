package com.e.expertmatka.Utility;

/**
 * Holds the app-wide LocaleManager, created with the class so it is never null.
 */
public class App {
    /**
     * Static, so the whole process shares this one instance.
     */
    public static LocaleManager localeManager = new LocaleManager();
}
