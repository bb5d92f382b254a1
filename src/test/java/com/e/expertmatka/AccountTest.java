/*
 * Each test drives the account screens as a user would, through AppTest's helpers, against the
 * GameServer that AppTest starts afresh for it. Accounts are created straight through the server's
 * signIn call, by register or signedIn, so only the flow under test goes through the screens.
 * Network answers arrive on the main looper, so a step that depends on the server polls with
 * waitFor before next() builds the screen that the activity started. Results are read from started
 * intents, field errors, Snackbars and the "MyPrf" preferences that the screens write.
 */
package com.e.expertmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.e.expertmatka.networkcall.CommonUrl;
import com.goodiebag.pinview.Pinview;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.InetSocketAddress;
import java.time.Duration;

/** Splash routing, login, registration and the forgotten password and PIN by OTP. */
public class AccountTest extends AppTest {

    private static Activity afterSplash() {
        // Frames advance only with the looper's clock: else the splash's long shimmer animation
        // runs to its end at once, and its 3 s timer with it.
        ShadowChoreographer.setPaused(true);
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moving the looper clock by 3 s lets the splash's timer fire, so next() finds the screen
        // the splash chose.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    /** Types the OTP into the screen's Pinview, as a user does. */
    private static void enterOtp(Activity screen, String otp) {
        Pinview pinview = screen.findViewById(R.id.otp);
        ((EditText) pinview.getChildAt(0)).setText(otp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashOpensLoginWithoutUserAndPinScreenWhenSignedIn() throws Exception {
        // With no user stored in "MyPrf", the splash opens LoginActivity. Once signedIn stores a
        // user, it opens SecurityPin with screen "1".
        assertTrue(afterSplash() instanceof LoginActivity);

        signedIn("Asha", "9876500001");
        Activity pinScreen = afterSplash();
        assertTrue(pinScreen instanceof SecurityPin);
        assertEquals("1", pinScreen.getIntent().getStringExtra("screen"));
    }

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        register("Ravi", "9876500002", "pass123", "4321");
        Activity login = launch(LoginActivity.class);
        type(login, R.id.mobile_no, "9876500002");
        type(login, R.id.password, "pass123");
        click(login, R.id.login);
        // The login answer comes back asynchronously, so the looper is run until a screen is
        // started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertTrue(next(login) instanceof Home);
        // Login copies the server's user record into the preferences, including the PIN the
        // account was registered with and the support number.
        assertEquals("Ravi", prefs().getString("user_name", null));
        assertEquals("4321", prefs().getString("security_pin", null));
        assertEquals(SUPPORT_NUMBER, prefs().getString("whatappnumber", null));
    }

    @Test
    public void loginFormAndWrongPassword() throws Exception {
        register("Ravi", "9876500002", "pass123", "4321");
        Activity login = launch(LoginActivity.class);
        // Each click is checked in turn: an empty mobile, then a 5-digit one, then an empty
        // password. Each error lands on its own field.
        click(login, R.id.login);
        assertEquals("Enter Mobile no", ((TextView) login.findViewById(R.id.mobile_no)).getError().toString());
        type(login, R.id.mobile_no, "98765");
        click(login, R.id.login);
        assertEquals("Not Valid", ((TextView) login.findViewById(R.id.mobile_no)).getError().toString());
        type(login, R.id.mobile_no, "9876500002");
        click(login, R.id.login);
        assertEquals("Enter Password", ((TextView) login.findViewById(R.id.password)).getError().toString());

        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        awaitSnackbar(login);
        // A refused password starts no screen and leaves userid unset.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString("userid", null));

        // An error status (no body) is told, not dropped.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // ApiClient rebuilds its client when the base URL property changes, so the screens now
        // reach this server. The next test's setup points the property at a fresh GameServer
        // again.
        System.setProperty(CommonUrl.BASE_URL_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            Activity again = launch(LoginActivity.class);
            type(again, R.id.mobile_no, "9876500002");
            type(again, R.id.password, "pass123");
            click(again, R.id.login);
            assertEquals("Something went wrong...!", awaitSnackbar(again));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void registrationWithOtpCreatesTheAccount() {
        Activity signUp = launch(SignInActivity.class);
        type(signUp, R.id.name, "Meena");
        type(signUp, R.id.email, "meena@mail.test");
        type(signUp, R.id.mobile_no, "9876500003");
        type(signUp, R.id.password, "pw1");
        type(signUp, R.id.pin, "2468");
        click(signUp, R.id.next);
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        Activity otpScreen = next(signUp);
        String otp = otpScreen.getIntent().getStringExtra("otp");

        // Picks an OTP that is sure to be wrong: "1111" if the real one is "0000", else "0000".
        enterOtp(otpScreen, "0000".equals(otp) ? "1111" : "0000");
        assertEquals("OTP Not Matched", awaitSnackbar(otpScreen));
        // A mismatch clears the Pinview, so the user types the whole code again.
        assertEquals("", ((Pinview) otpScreen.findViewById(R.id.otp)).getValue());

        enterOtp(otpScreen, otp);
        waitFor(() -> shadowOf(otpScreen).peekNextStartedActivity() != null);
        assertTrue(next(otpScreen) instanceof Home);
        assertEquals("2468", prefs().getString("security_pin", null));

        // Registering the same mobile a second time is refused with a Snackbar and opens nothing.
        Activity again = launch(SignInActivity.class);
        type(again, R.id.name, "Other");
        type(again, R.id.mobile_no, "9876500003");
        type(again, R.id.password, "pw2");
        type(again, R.id.pin, "1357");
        click(again, R.id.next);
        awaitSnackbar(again);
        assertNull(shadowOf(again).getNextStartedActivity());

        // Launched directly with the extras OtpActivity reads. The mobile with a 91 prefix is
        // expected to show as 98-XXX-XXX-04, the first two and last two digits of 9876500004.
        Activity withCountryCode = launch(OtpActivity.class, "name", "Meena", "email", "meena@mail.test",
                "mobile", "919876500004", "pass", "pw1", "pin", "2468", "otp", "1234");
        assertEquals("98-XXX-XXX-04", text(withCountryCode, R.id.mob_no));
    }

    @Test
    public void forgottenPasswordIsChangedByOtp() throws Exception {
        register("Ravi", "9876500002", "old", "4321");
        Activity getOtp = launch(GetOtpActivity.class);
        type(getOtp, R.id.mobile_no, "9876500002");
        click(getOtp, R.id.get_otp);
        waitFor(() -> shadowOf(getOtp).peekNextStartedActivity() != null);
        Activity otpScreen = next(getOtp);
        // A correct OTP is expected to start the change-password screen during enterOtp's idle,
        // because next() is called here without waiting.
        enterOtp(otpScreen, otpScreen.getIntent().getStringExtra("otp"));
        Activity change = next(otpScreen);

        type(change, R.id.password_new, "new1");
        type(change, R.id.con_password_new, "new2");
        click(change, R.id.change_password);
        // The mismatch is reported on the confirm field.
        assertEquals("Confirm Password not matched",
                ((TextView) change.findViewById(R.id.con_password_new)).getError().toString());
        type(change, R.id.con_password_new, "new1");
        click(change, R.id.change_password);
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        assertTrue(next(change) instanceof LoginActivity);

        // The old password is replaced: "new1" now logs in.
        Activity login = launch(LoginActivity.class);
        type(login, R.id.mobile_no, "9876500002");
        type(login, R.id.password, "new1");
        click(login, R.id.login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof Home);
    }

    @Test
    public void unknownNumberGetsNoOtp() {
        Activity getOtp = launch(GetOtpActivity.class);
        type(getOtp, R.id.mobile_no, "9876509999");
        click(getOtp, R.id.get_otp);
        awaitSnackbar(getOtp);
        assertNull(shadowOf(getOtp).getNextStartedActivity());
    }

    @Test
    public void pinUnlocksHomeAndWrongPinDoesNot() throws Exception {
        signedIn("Asha", "9876500001");
        // screen "1" is the mode the splash opens; the other three extras are passed empty.
        Activity pin = launch(SecurityPin.class, "screen", "1", "paymentmethod", "", "point", "", "note", "");
        // signedIn stored the PIN "1234", so its reverse is wrong and starts nothing.
        for (String digit : new String[]{"4", "3", "2", "1"}) {
            click(pin, digitKey(digit));
        }
        assertNull(shadowOf(pin).getNextStartedActivity());

        // The fourth correct digit opens Home by itself, with no submit press.
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            click(pin, digitKey(digit));
        }
        assertTrue(next(pin) instanceof Home);

        // Screen "6" opens Home from the keypad as from the next button.
        Activity pin6 = launch(SecurityPin.class, "screen", "6", "paymentmethod", "", "point", "", "note", "");
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            click(pin6, digitKey(digit));
        }
        assertTrue(next(pin6) instanceof Home);
    }

    /**
     * Maps "0" to "9" to the keypad buttons by index. Any other string throws, either from
     * parseInt or from the array bound.
     */
    private static int digitKey(String digit) {
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        return keys[Integer.parseInt(digit)];
    }

    @Test
    public void forgottenPinIsResetByOtp() throws Exception {
        signedIn("Asha", "9876500001");
        Activity pin = launch(SecurityPin.class, "screen", "1", "paymentmethod", "", "point", "", "note", "");
        click(pin, R.id.tv1);
        Activity getOtp = next(pin);
        // No number is typed here, yet the flow is expected to reach the OTP screen.
        click(getOtp, R.id.get_otp);
        waitFor(() -> shadowOf(getOtp).peekNextStartedActivity() != null);
        Activity otpScreen = next(getOtp);
        enterOtp(otpScreen, otpScreen.getIntent().getStringExtra("otp"));
        Activity setPin = next(otpScreen);
        // In the PIN flow the OTP leads to SetMpinActivity, not to the change-password screen.
        assertTrue(setPin instanceof SetMpinActivity);

        type(setPin, R.id.edtpin, "5678");
        type(setPin, R.id.edtconfirmpin, "5679");
        click(setPin, R.id.btnnext);
        // A confirm PIN that differs gets a field error.
        assertTrue(((TextView) setPin.findViewById(R.id.edtconfirmpin)).getError() != null);
        type(setPin, R.id.edtconfirmpin, "5678");
        click(setPin, R.id.btnnext);
        waitFor(() -> shadowOf(setPin).peekNextStartedActivity() != null);
        Activity newPinScreen = next(setPin);
        assertTrue(newPinScreen instanceof SecurityPin);
        // The PIN screen under it, which read the old PIN, is cleared.
        assertTrue((newPinScreen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The new PIN replaces the stored one, and on the new screen it unlocks Home.
        assertEquals("5678", prefs().getString("security_pin", null));

        for (String digit : new String[]{"5", "6", "7", "8"}) {
            click(newPinScreen, digitKey(digit));
        }
        assertTrue(next(newPinScreen) instanceof Home);
    }
}
