/*
 * Robolectric tests that drive the Home screen and the screens reached from it, checking what is
 * shown, which intents start, and which dialogs, popups, snackbars and toasts appear. Most tests
 * begin with home(), which signs a user in, credits the wallet on the shared server and waits
 * until the dashboard list has rows. Taps go through the base class's click helper, and each
 * started intent is read with started() or followed with next(). Animations and the drawer do not
 * run unless the main looper and frames are advanced by hand, so several helpers poll and advance
 * time. The last test points the base URL property at a local HttpServer whose status code it
 * changes between launches.
 */
package com.e.expertmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.networkcall.CommonUrl;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** Home with its drawer, language switch, support actions, and the screens reached from it. */
public class HomeTest extends AppTest {
    /**
     * One number is used to sign in, to credit or block the account on the server, and as the
     * value expected in the drawer and on the profile.
     */
    private static final String MOBILE = "9876500001";

    /** A signed-in user with 750 points on a Home that has shown the dashboard's answer. */
    private Activity home() throws Exception {
        signedIn("Asha", MOBILE);
        // Credited before launch, so the first wallet request Home makes already sees 750.
        server.credit(MOBILE, 750);
        Activity home = launch(Home.class);
        // Rows appearing is the sign that the dashboard answer has arrived and been bound.
        waitFor(() -> rows(home, R.id.rvfundhistory) > 0);
        return home;
    }

    private static int rows(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        // Returns 0 while no adapter is set yet, so waitFor can poll this before the answer
        // arrives.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    /** Text of a view in the list's first row. */
    private static String firstRow(Activity screen, int list, int id) {
        RecyclerView view = screen.findViewById(list);
        // Child 0 is the first row laid out on screen, so the list must already have bound at
        // least one row.
        return ((TextView) view.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Taps the view and opens the screen it started. */
    private static Activity open(Activity screen, int id) {
        click(screen, id);
        return next(screen);
    }

    /** Every text shown in the view, in layout order. */
    private static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        // isShown also requires every ancestor to be visible, so texts inside hidden or gone
        // parents are left out.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof test is part of the loop condition, so a plain view loops zero times; the
        // walk is depth first with each parent before its children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * The alpha a menu is drawn with once its animation has run. An invisible view is drawn only
     * while an animation is set on it (which a fill-after animation stays).
     */
    private static float shownAlpha(Activity home, int id) {
        View menu = home.findViewById(id);
        Animation animation = menu.getAnimation();
        if (animation == null) {
            // With no animation, visibility alone decides: 1 when VISIBLE, 0 for INVISIBLE or
            // GONE.
            return menu.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        Transformation end = new Transformation();
        // The call at time 0 fixes the start time if the animation has not started; the second
        // call at half of Long.MAX_VALUE is far past any duration, so the transformation is the
        // end state without overflowing the start-time arithmetic.
        animation.getTransformation(0, end);
        animation.getTransformation(Long.MAX_VALUE / 2, end);
        return end.getAlpha();
    }

    private static Intent started(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive launches in order.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** Runs the looper, letting time pass for Snackbar animations, until the text is shown. */
    private static void awaitSnackbarText(Activity screen, String expected) {
        waitFor(() -> {
            // Each poll moves the clock 200 ms, giving Snackbar's show animation time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return expected.equals(snackbar(screen));
        });
    }

    private static void pickLanguage(Activity home, int item) {
        click(home, R.id.imgglobal);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the chosen item, the same as a tap on that entry of
        // the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Picking a language finishes this Home; the restarted one is then reached with next().
        assertTrue(home.isFinishing());
    }

    private static void installWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        // Only the package name is set, which is enough for the package manager to report WhatsApp
        // as installed.
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }

    private static void grantCalls() {
        // Granted on the application, so later permission checks from the activity succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private static final String WHATSAPP = "https://api.whatsapp.com/send?phone=" + SUPPORT_NUMBER;

    private static void assertIntent(String action, String data, Intent intent) {
        // The data string is compared whole, so scheme, number and query must all match.
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    // ---- one test per job ----

    @Test
    public void homeShowsWalletMarketsBannerAndDrawer() throws Exception {
        Activity home = home();
        assertEquals("750", text(home, R.id.tvwallet));
        assertEquals("750 Points", text(home, R.id.tvwalletbalance));
        // The server's dashboard answer yields five market rows.
        assertEquals(5, rows(home, R.id.rvfundhistory));
        assertEquals("MORNING MARKET", firstRow(home, R.id.rvfundhistory, R.id.tvgamename));
        // Waits for three banner images in Home's imagelist before checking that the first slide
        // has loaded a drawable.
        waitFor(() -> ((Home) home).imagelist.size() == 3);
        ImageView banner = (ImageView) ((ViewGroup) home.findViewById(R.id.banner_slider)).getChildAt(0);
        waitFor(() -> { // the server's banner1.png; Picasso delivers its batches 200 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return banner.getDrawable() != null;
        });

        assertEquals("Asha", text(home, R.id.tvusername));
        assertEquals(MOBILE, text(home, R.id.tvnavmobile));
        openDrawer(home);
        RecyclerView drawerList = home.findViewById(R.id.recyclerviewcourse);
        View bankRow = drawerList.getChildAt(0);
        assertEquals("Bank Account", ((TextView) bankRow.findViewById(R.id.question)).getText().toString());
        View manageBank = bankRow.findViewById(R.id.tvdayS1);
        // The sub-item starts hidden and only shows after its question row is tapped.
        assertFalse(manageBank.isShown());
        bankRow.findViewById(R.id.question).performClick();
        assertTrue(manageBank.isShown());
        assertEquals("Manage Bank Details", ((TextView) manageBank).getText().toString());
        manageBank.performClick();
        assertEquals(BankDetail.class.getName(), started(home).getComponent().getClassName());
    }

    /**
     * Taps the menu button. The drawer slides open in computeScroll, which Android calls on each
     * drawn frame; Robolectric draws none, so the frames are run here.
     */
    private static void openDrawer(Activity home) {
        click(home, R.id.imgback);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        waitFor(() -> {
            // 16 ms per step is about one frame at 60 fps; computeScroll then moves the drawer one
            // step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void languageSwitchRestartsHomeInHindiAndBack() throws Exception {
        Activity home = home();
        assertEquals("Markets", text(home, R.id.tvmarkets));
        pickLanguage(home, R.id.hindi);
        // The Home started by the language change, now showing Hindi resources.
        Activity hindi = next(home);
        waitFor(() -> rows(hindi, R.id.rvfundhistory) > 0);
        assertEquals("बाज़ार", text(hindi, R.id.tvmarkets));
        assertEquals("वॉलेट", text(hindi, R.id.tvwalletlabel));
        assertEquals("सूचना", text(hindi, R.id.tvnotification));
        // The eight texts follow the row's layout order; texts in hidden views are not listed.
        assertEquals(Arrays.asList("मॉर्निंग मार्केट", "***-**-***", "Betting is Running for Today", "खुलना: ", "09:30 AM",
                "बंद: ", "10:30 AM", "खेलें"), shownTexts(((RecyclerView) hindi.findViewById(R.id.rvfundhistory)).getChildAt(0)));

        pickLanguage(hindi, R.id.english);
        Activity english = next(hindi);
        waitFor(() -> rows(english, R.id.rvfundhistory) > 0);
        assertEquals("Markets", text(english, R.id.tvmarkets));
        // Switching back restores the English market name from the same server answer.
        assertEquals("MORNING MARKET", firstRow(english, R.id.rvfundhistory, R.id.tvgamename));
    }

    @Test
    public void drawerLogoutAsksThenSignsOut() throws Exception {
        Activity home = home();
        click(home, R.id.rllogout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.logoutdailog), shadowOf(ask).getMessage().toString());
        // Cancel leaves the stored user id in place and starts no screen.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(prefs().getString("userid", null));
        assertNull(shadowOf(home).getNextStartedActivity());

        click(home, R.id.rllogout);
        // Confirm removes the user id, opens LoginActivity and finishes Home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs().getString("userid", null));
        assertTrue(next(home) instanceof LoginActivity);
        assertTrue(home.isFinishing());
    }

    @Test
    public void callAndWhatsAppReachSupport() throws Exception {
        Activity home = home();
        grantCalls();
        installWhatsApp();
        int[] menus = {R.id.createLayout, R.id.shareLayout};
        for (int menu : menus) {
            // Both menus start hidden (alpha 0) before the main button is tapped.
            assertEquals(0f, shownAlpha(home, menu), 0);
        }
        click(home, R.id.baseFloatingActionButton);
        for (int menu : menus) {
            // After the first tap both menus end fully shown.
            assertEquals(1f, shownAlpha(home, menu), 0);
        }
        click(home, R.id.shareFab);
        // With CALL_PHONE granted, the call is placed directly as an ACTION_CALL to the support
        // number.
        assertIntent(Intent.ACTION_CALL, "tel:" + SUPPORT_NUMBER, started(home));
        click(home, R.id.baseFloatingActionButton);
        // A second tap on the main button hides the menus again; one menu is checked.
        assertEquals(0f, shownAlpha(home, R.id.createLayout), 0);

        // The drawer's phone and WhatsApp entries reach the same number as the floating menu.
        click(home, R.id.lvmobile);
        assertIntent(Intent.ACTION_CALL, "tel:" + SUPPORT_NUMBER, started(home));
        click(home, R.id.lvwhatapp);
        assertIntent(Intent.ACTION_VIEW, WHATSAPP, started(home));

        Activity setting = open(home, R.id.tvsetting);
        // Contact is opened from Settings and repeats both support actions on its own screen.
        Activity contact = open(setting, R.id.rlcontactus);
        assertEquals(SUPPORT_NUMBER, text(contact, R.id.tvnumber));
        click(contact, R.id.lvmobile);
        assertIntent(Intent.ACTION_CALL, "tel:" + SUPPORT_NUMBER, started(contact));
        click(contact, R.id.lvwhatapp);
        assertIntent(Intent.ACTION_VIEW, WHATSAPP, started(contact));
    }

    @Test
    public void drawerNameOpensProfile() throws Exception {
        Activity home = home();
        // The edit icon and the name both open Profile; started() takes the edit tap's intent off
        // the queue before the name is tapped.
        click(home, R.id.imgedit);
        assertEquals(Profile.class.getName(), started(home).getComponent().getClassName());
        Activity profile = open(home, R.id.tvusername);
        assertEquals("Asha", text(profile, R.id.tvname));
        assertEquals(MOBILE, text(profile, R.id.tvmobile));
        // Name, number and email on Profile come from the signed-in user.
        assertEquals("asha@mail.test", text(profile, R.id.tvemail));
    }

    @Test
    public void settingsShareRateAndInformationScreens() throws Exception {
        Activity home = home();
        Activity setting = open(home, R.id.tvsetting);

        // In Settings the rllogout row sends a share of the download link rather than logging out.
        click(setting, R.id.rllogout);
        Intent share = started(setting);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play the daily markets with me. Download the app: " + server.baseUrl() + "download/app.apk",
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(setting, R.id.rlsee_profile);
        // The rate row opens the same download link in a viewer.
        assertIntent(Intent.ACTION_VIEW, server.baseUrl() + "download/app.apk", started(setting));

        // Opened from Settings without a screen extra, the rate card shows the main market rates,
        // single and full sangam included.
        Activity rates = open(setting, R.id.rlgame_rate_card);
        waitFor(() -> !text(rates, R.id.tvsinglevalue).isEmpty());
        assertEquals("10 - 95", text(rates, R.id.tvsinglevalue));
        assertEquals("10 - 100000", text(rates, R.id.tvfullsangam));
        Activity starline = launch(Gamerates.class, "screen", "2"); // its answer has no jodi or sangam rates
        waitFor(() -> !text(starline, R.id.tvsinglevalue).isEmpty());
        assertEquals("10 - 7000", text(starline, R.id.tvtriplepana));

        Activity howto = open(setting, R.id.rlhowplay);
        waitFor(() -> !text(howto, R.id.tvlink).isEmpty());
        // The link shown is the video URL from the server, and tapping it opens that URL.
        assertEquals(server.baseUrl() + "howtoplay.mp4", text(howto, R.id.tvlink));
        click(howto, R.id.tvlink);
        assertIntent(Intent.ACTION_VIEW, server.baseUrl() + "howtoplay.mp4", started(howto));

        Activity notices = open(setting, R.id.rlnotice_card);
        waitFor(() -> rows(notices, R.id.rvfundhistory) > 0);
        // The notice list shows both notices from the server, the withdraw timing first.
        assertEquals(2, rows(notices, R.id.rvfundhistory));
        assertEquals("Withdraw timing", firstRow(notices, R.id.rvfundhistory, R.id.tvtitle));
    }

    @Test
    public void enquiryNeedsAMessageAndIsSent() throws Exception {
        Activity home = home();
        Activity setting = open(home, R.id.tvsetting);
        Activity enquiry = open(setting, R.id.rlenquiry_card);
        // The name field is filled from the signed-in user.
        assertEquals("Asha", text(enquiry, R.id.edtname));

        click(enquiry, R.id.btnnext);
        // An empty message is rejected at once with a snackbar, before any request.
        assertEquals("Please enter your enquiry message", snackbar(enquiry));
        type(enquiry, R.id.edtenquiry, "When is the result declared?");
        click(enquiry, R.id.btnnext);
        // A sent enquiry answers asynchronously, so the snackbar is awaited while time passes.
        awaitSnackbarText(enquiry, "Thank you, we will get back to you soon");
        assertEquals(enquiry.getColor(R.color.green), snackbarColor(enquiry));
        // The message field is cleared after a successful send.
        assertEquals("", text(enquiry, R.id.edtenquiry));
    }

    private static int snackbarColor(Activity screen) {
        View bar = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Climbs from the snackbar text to the first ancestor whose background is a ColorDrawable,
        // which carries the bar's colour.
        while (!(bar.getBackground() instanceof ColorDrawable)) {
            bar = (View) bar.getParent();
        }
        return ((ColorDrawable) bar.getBackground()).getColor();
    }

    @Test
    public void drawerNotificationListsTheServersNotifications() throws Exception {
        Activity home = home();
        Activity notifications = open(home, R.id.tvnotification);
        waitFor(() -> rows(notifications, R.id.rvfundhistory) > 0);
        assertEquals(2, rows(notifications, R.id.rvfundhistory));
        assertEquals("MORNING MARKET result declared: 123-61-678",
                firstRow(notifications, R.id.rvfundhistory, R.id.tvmsg));
        // The empty-list message stays gone while the list has rows.
        assertEquals(View.GONE, notifications.findViewById(R.id.tvdata).getVisibility());
    }

    // ---- rules and error paths ----

    @Test
    public void blockedUserOpeningHomeIsLoggedOut() throws Exception {
        signedIn("Asha", MOBILE);
        // The block is set before launch, so Home's first check already finds the user blocked.
        server.block(MOBILE);
        Activity home = launch(Home.class);
        // peek leaves the intent queued so next() can still open the login screen.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(next(home) instanceof LoginActivity);
        assertNull(prefs().getString("userid", null));
        assertTrue(home.isFinishing());
    }

    @Test
    public void supportActionsWithoutPermissionOrWhatsApp() throws Exception {
        Activity home = home();
        click(home, R.id.lvmobile);
        // Without the permission the tap places no call and asks for CALL_PHONE instead.
        assertFalse(Intent.ACTION_CALL.equals(started(home).getAction()));
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        grantCalls();
        // Robolectric does not answer permission requests, so the grant result is delivered by
        // hand with request code 101, after which the call starts.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertIntent(Intent.ACTION_CALL, "tel:" + SUPPORT_NUMBER, started(home));

        click(home, R.id.lvwhatapp);
        // Without WhatsApp installed only a toast is shown and nothing starts.
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void serverErrorsAreShownAsTheirMessages() throws Exception {
        // Held in an array so the handler lambda sees each new status set between launches.
        int[] status = {500};
        // Port 0 lets the system pick a free port, read back for the base URL.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Every path answers with the same false-status body; only the HTTP code changes.
            byte[] body = "{\"status\":\"false\",\"msg\":\"Not available now\"}".getBytes();
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        // Screens launched after this send their requests to the local server.
        System.setProperty(CommonUrl.BASE_URL_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            Activity notice = launch(Notice.class);
            // A 500 answer is shown as the internalserver string, not the body's msg.
            assertEquals(notice.getString(R.string.internalserver), awaitSnackbar(notice));

            status[0] = 404;
            Activity rates = launch(Gamerates.class, "screen", "1");
            // A 404 answer is shown as the error404 string.
            assertEquals(rates.getString(R.string.error404), awaitSnackbar(rates));

            status[0] = 200; // a "false" status shows its msg
            for (String screen : new String[]{"1", "2"}) {
                assertEquals("Not available now", awaitSnackbar(launch(Gamerates.class, "screen", screen)));
            }
            Activity howto = launch(Howtoplay.class);
            assertEquals("Not available now", awaitSnackbar(howto));
            click(howto, R.id.tvlink); // no link came, so the tap opens nothing
            assertNull(shadowOf(howto).getNextStartedActivity());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            failing.stop(0);
        }
        // The property still names the stopped server's port, so this request finds no server and
        // serverError is shown.
        Activity notifications = launch(Notification.class);
        assertEquals(notifications.getString(R.string.serverError), awaitSnackbar(notifications));
    }
}
