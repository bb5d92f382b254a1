package com.e.expertmatka;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e.expertmatka.networkcall.ApiClient;
import com.e.expertmatka.networkcall.CommonUrl;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/**
 * Runs each test against the stand-in server on a free loopback port, its clock fixed at 09:00
 * today, and drives the app's screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The support number signedIn stores; the server's login answer must carry the same one.
     */
    static final String SUPPORT_NUMBER = "9000000001";
    protected GameServer server;

    @Before
    public void startServer() {
        // A fresh server for each test, its clock fixed at 09:00 today, so the games' open and
        // close times fall the same way on every run.
        server = new GameServer(clockAt(9, 0)).start();
        // Set before any screen builds its client; ApiClient rebuilds on the changed URL.
        System.setProperty(CommonUrl.BASE_URL_PROPERTY, server.baseUrl());
        // What the splash (MainActivity) stores at every launch, which Home reads.
        prefs().edit().putString("countdown", "0").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Clock clockAt(int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        // Today's date in the system zone at the given time. The clock is fixed, so the server's
        // time moves only when a test sets another clock.
        return Clock.fixed(LocalDate.now(zone).atTime(hour, minute).atZone(zone).toInstant(), zone);
    }

    static SharedPreferences prefs() {
        // "MyPrf" in private mode, the file the app reads its session from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE);
    }

    /** Registers a user through the server's signIn call and returns its user_id. */
    static String register(String name, String mobile, String password, String pin) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("email", name.toLowerCase() + "@mail.test");
        body.addProperty("mobile", mobile);
        body.addProperty("password", password);
        body.addProperty("security_pin", pin);
        // execute() blocks on the calling thread, not the main looper. An error status leaves
        // body() null, and this line then throws.
        return ApiClient.getClient().signIn(body).execute().body().get("user_id").getAsString();
    }

    /** Registers a user and stores it in "MyPrf" as a login does: the app is signed in. */
    static String signedIn(String name, String mobile) throws Exception {
        String userId = register(name, mobile, "secret", "1234");
        // commit() writes at once, so a screen launched right after reads these values.
        prefs().edit()
                .putString("userid", userId).putString("user_name", name).putString("mobile", mobile)
                .putString("email", name.toLowerCase() + "@mail.test").putString("security_pin", "1234")
                .putString("whatappnumber", SUPPORT_NUMBER).commit();
        return userId;
    }

    static <T extends Activity> T launch(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as name, value pairs; an odd count throws.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the activity started last, with its intent. */
    static Activity next(Activity from) {
        // Consumes the started intent, so a second call sees the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            // The class comes from the intent's component, and the screen is built with that
            // intent, so its extras reach it.
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // A 15 s deadline in real time: server answers come from other threads, which the looper's
        // clock does not drive.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives the network threads time before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the Snackbar shown on the screen, or null. */
    static String snackbar(Activity screen) {
        // The Material Snackbar's text view.
        TextView view = find(screen.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /** Waits for a Snackbar and returns its text. */
    static String awaitSnackbar(Activity screen) {
        waitFor(() -> snackbar(screen) != null);
        return snackbar(screen);
    }

    /** The message of the latest dailogsuccess / dailogcancel dialog, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.tvhindi);
        return message == null ? null : message.getText().toString();
    }

    /** The last shown view with the id (the newest, as Snackbars are added last). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        // Views that are not shown are skipped, so a Snackbar that has gone is not read.
        T found = view.getId() == id && view.isShown() ? (T) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T child = find(((ViewGroup) view).getChildAt(i), id);
                if (child != null) {
                    // A later match replaces an earlier one, so the result is the last in tree
                    // order.
                    found = child;
                }
            }
        }
        return found;
    }
}
