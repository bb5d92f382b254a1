/*
 * Runs the app against a local game server and prints the visible text of two screens to standard
 * output. The server starts first, and its base URL goes into a system property before any
 * activity is built. The splash activity is built next, and the main looper's clock is moved
 * forward so the splash can start its successor. That successor is built from the splash's own
 * intent and printed by walking the window's view tree.
 */
package com.e.expertmatka;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e.expertmatka.networkcall.CommonUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Clock;
import java.time.Duration;

import standin.GameServer;

/**
 * The README's start command (kept out of the normal test run): starts the stand-in server on a
 * free loopback port, points the app at it, launches MainActivity under Robolectric, lets the
 * splash finish and prints the screen that comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true);
        GameServer server = new GameServer(Clock.systemDefaultZone()).start();
        System.setProperty(CommonUrl.BASE_URL_PROPERTY, server.baseUrl());
        System.out.println("Stand-in server: " + server.baseUrl());
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(splash);
        // Moving the looper clock forward three seconds runs every message posted with a delay
        // inside that span, such as a timed hand-off from the splash. No real time passes.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This is null if the splash started nothing within those three seconds, and the next line
        // would then throw NullPointerException.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // The next screen is built with the same intent, so any extras the splash put on it reach
        // the screen.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Fifty rounds of idle plus a 20 ms sleep give about one real second. Answers arriving on
        // network threads get posted to the main looper in that time and then run.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(screen);
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Non-empty text is printed as it is. Otherwise the hint is printed in brackets, so an
            // empty field without a hint prints nothing.
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
