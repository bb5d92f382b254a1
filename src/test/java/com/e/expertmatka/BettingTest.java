/*
 * Each test signs in a user with points through player(), drives the betting screens, and checks
 * what the wallet, lists and dialogs show against the GameServer's answers. The server's clock
 * starts at 09:00 and is moved with setClock to make results come out or betting close. idle()
 * moves the main looper's own clock, so countdowns, delayed posts and Snackbar timeouts run. Setup
 * that is not under test, such as earlier bids, goes straight to the API through call(), bid() and
 * jackpotBid(). NATIVE graphics mode makes Robolectric really draw views, which the lucky-wheel
 * pixel check needs.
 */
package com.e.expertmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e.expertmatka.Fragment.BlankFragment3;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import retrofit2.Call;

/** Main-market, starline and jackpot bids through the app's screens; bid and win history. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BettingTest extends AppTest {
    /**
     * The mobile that player() registers and credits.
     */
    private static final String MOBILE = "9876501001";
    /**
     * The closing text the server sends and the screens show, often after a game name and ": ".
     */
    private static final String CLOSED = "Betting is Closed for Today";

    /** A signed-in user with the points in the wallet; returns its user_id. */
    private String player(int points) throws Exception {
        String user = signedIn("Asha", MOBILE);
        // Credits the wallet by mobile directly on the server, so the screens open with these
        // points already in it.
        server.credit(MOBILE, points);
        return user;
    }

    /** Runs the main looper, its clock moved on by ms. */
    private static void idle(long ms) {
        // idleFor advances the looper clock and runs every task due by then, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The list once it shows at least n rows. */
    private static RecyclerView rows(Activity screen, int id, int n) {
        RecyclerView list = screen.findViewById(id);
        // Each poll moves the clock by 50 ms so delayed posts run. A laid-out child is also
        // required, because row() reads view holders.
        waitFor(() -> {
            idle(50);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() > 0;
        });
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Only laid-out positions have a holder; any other position gives null and then a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's texts in these views, joined by "|". */
    private static String texts(View row, int... ids) {
        // Example: with two ids showing "MORNING MARKET" and "***-**-***", the result is "MORNING
        // MARKET|***-**-***".
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(shown.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
        }
        return shown.toString();
    }

    private static Activity opened(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** A tap on a row as a finger makes it: down and up at its centre, through the list. */
    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // The centre in the list's own coordinates, which is what dispatchTouchEvent on the list
        // expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and are 50 ms apart, well under the long-press delay, so
        // the list sees a tap. idle(0) then runs the click that the tap posts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** Starts the list's pull-to-refresh, as the end of a pull gesture does. */
    private static void pull(Activity screen) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its listener in a private field with no getter. Calling
        // onRefresh directly skips the gesture and its animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipeToRefresh))).onRefresh();
    }

    @SuppressWarnings("unchecked")
    private static void select(Activity dashboard, String type) {
        Spinner types = dashboard.findViewById(R.id.gametypespin);
        // The spinner is chosen by label, so the label must match the adapter's entry. The idle
        // lets the selection listener run.
        types.setSelection(((ArrayAdapter<String>) types.getAdapter()).getPosition(type));
        idle(50);
    }

    /** Enters a bid and presses Add; returns the Snackbar shown (null when it was added). */
    private static String add(Activity dashboard, String digits, String close, String points) {
        idle(5000); // an earlier Snackbar has gone
        type(dashboard, R.id.edtdigits, digits);
        type(dashboard, R.id.edtclosedigits, close);
        type(dashboard, R.id.edtpoints, points);
        click(dashboard, R.id.btnadd);
        // A Snackbar appears only for a refused bid, so null means the bid went into the list.
        return snackbar(dashboard);
    }

    private static void submitAndConfirm(Activity dashboard, String total) {
        click(dashboard, R.id.btnsubmit);
        // The confirm dialog shows the total, and only btnconfirm submits.
        assertEquals(total, dialogText(R.id.tvtotalpoints));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnconfirm).performClick();
        idle(0);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** A request through the app's own API client (setup for the history screens). */
    private static JsonObject call(Function<IGoogleApi, Call<JsonObject>> request) throws IOException {
        // execute() runs on the test thread; an error status leaves body() null.
        return request.apply(CommonUrl.getGoogleApi()).execute().body();
    }

    private static JsonObject body(String... pairs) {
        JsonObject o = new JsonObject();
        // Pairs are key then value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** A 10-point bid as Dashboard / DashboardStarline send it (games 1-5 main, else starline). */
    private static void bid(String user, String game, String type, String session, String digits) throws IOException {
        JsonArray bids = new JsonArray();
        bids.add(body("game_type", type, "session", session, "digits", digits, "closedigits", "", "points", "10"));
        JsonObject request = body("user_id", user, "game_id", game);
        request.add("bids", bids);
        // A one-character game id such as "1" goes to the main-market call, others such as "21" to
        // the starline one. The status must be "true".
        JsonObject answer = call(api -> game.length() == 1 ? api.apisubmitbid(request) : api.apistarlinesubmitbid(request));
        assertEquals("true", answer.get("status").getAsString());
    }

    private static JsonObject jackpotBid(String user, String digit, String points) throws IOException {
        // Game "31" is JACKPOT GOLD, as the jackpot list shows.
        return call(api -> api.apiroulettesubmitbid(body("user_id", user, "game_id", "31", "digits", digit, "points", points)));
    }

    @Test
    public void mainMarketBidFromHomeLowersTheWallet() throws Exception {
        player(500);
        Activity home = launch(Home.class);
        RecyclerView markets = rows(home, R.id.rvfundhistory, 5);
        // At 09:00 no result is out, so the row shows the masked result.
        assertEquals("MORNING MARKET|***-**-***", texts(row(markets, 0), R.id.tvgamename, R.id.tvresult)); // 09:00
        row(markets, 0).findViewById(R.id.tvplay).performClick();
        Activity dashboard = opened(home);

        assertTrue(dashboard instanceof Dashboard);
        assertEquals("1", dashboard.getIntent().getStringExtra("id"));
        assertEquals("MORNING MARKET", text(dashboard, R.id.tvtitle));
        // The wallet loads after the screen opens, so the test polls for it.
        waitFor(() -> text(dashboard, R.id.tvwallet).equals("500"));
        select(dashboard, "Jodi Digit");
        // Two Jodi bids of 40 and 60 make the 100 that the confirm dialog shows; the wallet then
        // falls from 500 to 400.
        assertNull(add(dashboard, "61", "", "40"));
        assertNull(add(dashboard, "16", "", "60"));
        submitAndConfirm(dashboard, "Total Points: 100");
        waitFor(() -> text(dashboard, R.id.tvwallet).equals("400"));
        assertEquals("Bid placed successfully", dialogMessage());
        // A placed bid empties the list, so the total goes back to 0.
        assertEquals("Total Points: 0", text(dashboard, R.id.tvtotal));
        RecyclerView history = rows(launch(BidhistoryStar.class, "screen", "2"), R.id.rvfundhistory, 2);
        // Row 0 holds the later bid, "16", so the history is newest first. A Jodi bid has no
        // session and shows NA.
        assertEquals("MORNING MARKET|Jodi Digit|NA|16|60 Points", texts(row(history, 0),
                R.id.tvnumber, R.id.tvgamename, R.id.tvsession, R.id.tvdigit, R.id.tvamount));
    }

    @Test
    public void starlineListShowsRatesAndATapBidsOnTheGame() throws Exception {
        player(500);
        Activity starline = launch(StarlineGame.class);
        RecyclerView games = rows(starline, R.id.rvfundhistory, 4);
        // The rates header is filled by a separate call from the one that loads the game list.
        waitFor(() -> text(starline, R.id.tvsingledigit).contains("10 - 95"));
        assertEquals("STAR 10 AM", texts(row(games, 0), R.id.tvgamename));
        synchronized (server) { // the list's reload stays in flight during the tap
            pull(starline);
            tap(games, 0);
        }
        Activity dashboard = opened(starline);

        assertTrue(dashboard instanceof DashboardStarline);
        // Game "21" is STAR 10 AM. Starline has no Open or Close, so the session choice is hidden.
        assertEquals("21", dashboard.getIntent().getStringExtra("id"));
        assertFalse(dashboard.findViewById(R.id.rgsession).isShown());
        waitFor(() -> text(dashboard, R.id.tvwallet).equals("500"));
        assertNull(add(dashboard, "1", "", "20"));
        submitAndConfirm(dashboard, "Total Points: 20");
        // A single 20-point bid: 500 falls to 480.
        waitFor(() -> text(dashboard, R.id.tvwallet).equals("480"));
    }

    @Test
    public void jackpotBidThenTheWheelStopsOnTheServersNumber() throws Exception {
        String user = player(500);
        Activity home = launch(Home.class);
        rows(home, R.id.rvfundhistory, 1);
        click(home, R.id.tvjackpot);
        Activity list = next(home);
        RecyclerView games = rows(list, R.id.rvfundhistory, 2);
        assertEquals("JACKPOT SILVER", texts(row(games, 1), R.id.tvgamename));
        // Row 0 is the other jackpot game; the next screen's extras name it JACKPOT GOLD with id
        // "31".
        row(games, 0).performClick();
        Activity jackpot = next(list);
        assertTrue(jackpot instanceof Jactpot);
        assertEquals("31", jackpot.getIntent().getStringExtra("id"));
        assertEquals("JACKPOT GOLD", jackpot.getIntent().getStringExtra("title"));
        // The countdown text appears once the game info answer arrives, and a digit tap needs the
        // balance that answer carries.
        waitFor(() -> text(jackpot, R.id.tvcountdown).contains("min"));

        // A digit tap opens the amount dialog, which shows the wallet balance.
        click(jackpot, R.id.digit7);
        assertEquals("500 Points", dialogText(R.id.tvbalance));
        Dialog amount = ShadowDialog.getLatestDialog();
        amount.findViewById(R.id.tv2).performClick(); // the "50" chip
        // The dialog's submit button; the bid shows in the first box once the server takes it.
        amount.findViewById(R.id.btndatepicker).performClick();
        waitFor(() -> jackpot.findViewById(R.id.rlbox0).isShown());
        assertEquals("7|50 Points", texts(jackpot.findViewById(R.id.rlbox0), R.id.tvdigit0, R.id.tvpoints0));
        click(jackpot, R.id.digit2);
        // The dialog now shows 500 - 50 = 450.
        assertEquals("450 Points", dialogText(R.id.tvbalance));
        ShadowDialog.getLatestDialog().dismiss();
        ActivityController<Jactpot> left = Robolectric.buildActivity(Jactpot.class, jackpot.getIntent()).setup();
        waitFor(() -> text(left.get(), R.id.tvcountdown).contains("min"));
        left.pause().stop().destroy(); // closed before the round ends: it opens no wheel

        server.setClock(clockAt(9, 5)); // the round of the bid is over
        // Five minutes of looper time run the countdown out, so the screen opens the wheel.
        idle(300000);
        Activity wheelScreen = next(jackpot);
        assertTrue(wheelScreen instanceof LuckyWheel);
        // The wheel is the only screen started from the jackpot screen.
        assertNull(shadowOf(jackpot).getNextStartedActivity());
        View play = wheelScreen.findViewById(R.id.play);
        // Advances the looper one second per poll until the spin ends and play shows.
        waitFor(() -> {
            idle(1000);
            return play.getVisibility() == View.VISIBLE;
        });
        int winning = call(api -> api.apigetroulettegamewinningnumber(body("user_id", user, "game_id", "31")))
                .get("winning_number").getAsInt();
        // The sector under the top pointer, just below its tip, is the winning number's sector.
        View wheel = wheelScreen.findViewById(R.id.luckyWheel);
        // The sample is taken at mid width and 3/10 of the height; for a wheel 1000 px tall, that
        // is the pixel at y = 300.
        Bitmap shown = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(shown));
        assertEquals(((LuckyWheel) wheelScreen).data.get(winning).color,
                shown.getPixel(wheel.getWidth() / 2, wheel.getHeight() * 3 / 10));
        click(wheelScreen, R.id.play);
        // play leads to JackpotGame.
        assertTrue(next(wheelScreen) instanceof JackpotGame);
    }

    @Test
    public void bidHistoryListsTheDaysBidsAndNothingForPastDates() throws Exception {
        String user = player(500);
        // One bid each on a main market (1), a starline game (21) and the jackpot (31).
        bid(user, "1", "Single Digit", "Open", "6");
        bid(user, "21", "Single Digit", "", "1");
        jackpotBid(user, "4", "10");

        Activity main = launch(BidhistoryStar.class, "screen", "2");
        RecyclerView bids = rows(main, R.id.rvfundhistory, 1);
        // screen "2" lists main-market bids only, so just the bid on game 1.
        assertEquals(1, bids.getAdapter().getItemCount());
        assertEquals("MORNING MARKET|Single Digit|Open|6",
                texts(row(bids, 0), R.id.tvnumber, R.id.tvgamename, R.id.tvsession, R.id.tvdigit));
        type(main, R.id.edtdob, "2020-2-30"); // a day the server refuses: status "false"
        click(main, R.id.btnnext);
        // The closing of the progress dialog marks the answer; the idle then lets the list redraw.
        waitFor(() -> !((BidhistoryStar) main).pDialog.isShowing());
        idle(1000);
        // The refused day empties the list and shows the no-data label.
        assertEquals(0, bids.getChildCount());
        assertTrue(main.findViewById(R.id.tvdata).isShown());
        type(main, R.id.edtdob, "2020-1-1");
        type(main, R.id.edtdob1, "2020-1-31");
        // A valid range answers with a new adapter, and that swap is how its arrival is detected.
        Object before = bids.getAdapter();
        click(main, R.id.btnnext);
        waitFor(() -> bids.getAdapter() != before);
        idle(1000);
        assertEquals(0, bids.getAdapter().getItemCount());
        assertEquals(0, bids.getChildCount());

        Activity others = launch(BidhistoryStar.class, "screen", "1");
        RecyclerView list = rows(others, R.id.rvfundhistory, 2);
        // screen "1" lists starline and jackpot bids, with the jackpot bid, placed last, on top.
        assertEquals("JACKPOT GOLD|Digit: 4", texts(row(list, 0), R.id.tvnumber, R.id.tvdigit));
        assertEquals("STAR 10 AM|Digit: 1", texts(row(list, 1), R.id.tvnumber, R.id.tvdigit));

        // Eight more bids on game 1 make nine for the day.
        for (int i = 0; i < 8; i++) {
            bid(user, "1", "Single Digit", "Open", String.valueOf(i));
        }
        DepositHistory host = launch(DepositHistory.class); // a screen to hold the date-range bid history
        // commitNow attaches the fragment at once, so its list can be polled right away.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container, new BlankFragment3()).commitNow();
        RecyclerView history = rows(host, R.id.rvfundhistory, 9);
        host.findViewById(R.id.btnnext).performClick();
        // The reload started by btnnext must still end at nine rows, with the list scrolled while
        // the reload is pending.
        history.scrollBy(0, 2000); // while the reload is in flight
        waitFor(() -> history.getAdapter().getItemCount() == 9);
    }

    @Test
    public void winHistoryListsOnlyWinningBidsPaidOnceAtTheirRate() throws Exception {
        String user = player(500);
        // Digits 6 and 5 on the morning market, and 1 and 2 on STAR 10 AM, each for 10 points.
        bid(user, "1", "Single Digit", "Open", "6");
        bid(user, "1", "Single Digit", "Open", "5");
        bid(user, "21", "Single Digit", "", "1");
        bid(user, "21", "Single Digit", "", "2");
        RecyclerView none = launch(Winhistorystar.class, "screen", "2").findViewById(R.id.rvfundhistory);
        waitFor(() -> none.getAdapter() != null); // 09:00: no result is out
        assertEquals(0, none.getAdapter().getItemCount());

        server.setClock(clockAt(10, 0)); // MORNING MARKET's open pana 123 (digit 6), STAR 10 AM's 137 (1)
        Activity main = launch(Winhistorystar.class, "screen", "2");
        RecyclerView wins = rows(main, R.id.rvfundhistory, 1);
        // Only the morning bid on 6 matches its result's digit.
        assertEquals(1, wins.getAdapter().getItemCount());
        assertEquals("6", texts(row(wins, 0), R.id.tvdigit));
        // With a win to show, the no-data label is hidden.
        assertFalse(main.findViewById(R.id.tvdata).isShown());

        Activity star = launch(Winhistorystar.class, "screen", "1");
        RecyclerView starWins = rows(star, R.id.rvfundhistory, 1);
        assertEquals(1, starWins.getAdapter().getItemCount());
        assertEquals("STAR 10 AM|Digit: 1", texts(row(starWins, 0), R.id.tvnumber, R.id.tvdigit));
        bid(user, "1", "Single Digit", "Close", "1"); // the Close session still takes bids
        List<String> won = new ArrayList<>();
        for (JsonElement e : call(api -> api.apigetstatement(body("user_id", user))).getAsJsonArray("transaction_history")) {
            // Keeps entries of type "1" whose note begins "Won", written as the note, a space and
            // "+amount".
            JsonObject t = e.getAsJsonObject();
            if (t.get("transaction_type").getAsString().equals("1") && t.get("transaction_note").getAsString().startsWith("Won")) {
                won.add(t.get("transaction_note").getAsString() + " +" + t.get("amount").getAsString());
            }
        }
        // The statement lists the STAR 10 AM win above the morning market's.
        assertEquals(Arrays.asList("Won on STAR 10 AM (Single Digit 1) +95", "Won on MORNING MARKET (Single Digit 6) +95"), won);
        // 500 - 5 bids of 10 + two wins of 10 x 95 / 10, each paid once.
        assertEquals("640", call(api -> api.apiuserwalletbalance(body("user_id", user))).get("wallet_amt").getAsString());
    }

    // Rules and error paths.

    @Test
    public void eachBidTypeChecksItsDigits() throws Exception {
        player(100);
        Activity dashboard = launch(Dashboard.class, "title", "MORNING MARKET", "id", "1");
        RecyclerView bids = dashboard.findViewById(R.id.rvbids);
        String[][] table = { // type, refused digits, close digits, its Snackbar, accepted digits, close
                {"Single Digit", "12", "", "Enter a single digit (0-9)", "5", ""},
                {"Jodi Digit", "1", "", "Enter a 2 digit jodi", "61", ""},
                {"Single Pana", "112", "", "Single Pana must be 3 different digits", "123", ""},
                {"Double Pana", "111", "", "Double Pana must be 3 digits with exactly two alike", "112", ""},
                {"Triple Pana", "112", "", "Triple Pana must be 3 same digits", "777", ""},
                {"Half Sangam", "12", "678", "Enter a single open digit (0-9)", "6", "678"},
                {"Full Sangam", "123", "67", "Enter a 3 digit close pana", "123", "678"},
        };
        for (String[] t : table) {
            // Choosing a type starts an empty list, which is why each row expects 0 bids after its
            // refused entry.
            select(dashboard, t[0]);
            // Only the Sangam types show the close-digits field. t[0] names the failing row in
            // each assertion message.
            assertEquals(t[0], t[0].endsWith("Sangam"), dashboard.findViewById(R.id.edtclosedigits).isShown());
            assertEquals(t[0], t[3], add(dashboard, t[1], t[2], "10"));
            assertEquals(t[0], 0, bids.getAdapter().getItemCount());
            assertNull(t[0], add(dashboard, t[4], t[5], "10"));
            assertEquals(t[0], 1, bids.getAdapter().getItemCount());
            assertEquals(t[0], "Total Points: 10", text(dashboard, R.id.tvtotal));
        }
    }

    @Test
    public void pointsLimitsEmptySubmitAndRemoval() throws Exception {
        player(100);
        Activity dashboard = launch(Dashboard.class, "title", "MORNING MARKET", "id", "1");
        click(dashboard, R.id.btnsubmit);
        assertEquals("Please add at least one bid", snackbar(dashboard));
        // Whatever dialog is latest has no confirm button, so no confirm dialog opened.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnconfirm));

        String limits = "Points must be between 10 and 10000";
        // Both limits are inclusive: 9 and 10001 are refused, while 10 and 10000 are taken.
        assertEquals(limits, add(dashboard, "5", "", "9"));
        assertNull(add(dashboard, "5", "", "10"));
        assertNull(add(dashboard, "6", "", "10000"));
        assertEquals(limits, add(dashboard, "7", "", "10001"));
        assertNull(add(dashboard, "8", "", "50"));
        // 10 + 10000 + 50 = 10060.
        assertEquals("Total Points: 10060", text(dashboard, R.id.tvtotal));

        RecyclerView bids = rows(dashboard, R.id.rvbids, 3);
        // Removing row 0, the 10-point bid, leaves 10050, and the 10000 bid moves up to row 0.
        row(bids, 0).findViewById(R.id.img).performClick();
        idle(1000);
        assertEquals("Total Points: 10050", text(dashboard, R.id.tvtotal));
        row(bids, 0).findViewById(R.id.img).performClick(); // the row that moved up
        idle(1000);
        assertEquals("Total Points: 50", text(dashboard, R.id.tvtotal));
        assertEquals(1, bids.getAdapter().getItemCount());
        assertEquals("8", texts(row(bids, 0), R.id.tvdigits));
        // A 20-point bid makes two rows and 70 points.
        assertNull(add(dashboard, "9", "", "20"));
        View remove = rows(dashboard, R.id.rvbids, 2).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img);
        remove.performClick();
        // Two taps on one row remove only that row: 70 - 20 leaves 50 and a single row.
        remove.performClick(); // a second tap during the removal
        idle(1000);
        assertEquals("Total Points: 50", text(dashboard, R.id.tvtotal));
        assertEquals(1, bids.getAdapter().getItemCount());
    }

    @Test
    public void walletTooLowIsRefused() throws Exception {
        String user = player(100);
        Activity dashboard = launch(Dashboard.class, "title", "MORNING MARKET", "id", "1");
        waitFor(() -> text(dashboard, R.id.tvwallet).equals("100"));
        // Add takes 200 with only 100 in the wallet; the balance is checked at submit.
        assertNull(add(dashboard, "5", "", "200"));
        submitAndConfirm(dashboard, "Total Points: 200");
        assertEquals("Insufficient wallet balance", snackbar(dashboard));
        // The refused submit leaves no bid on the server.
        assertEquals(0, call(api -> api.apibidhistorydata(body("user_id", user))).getAsJsonArray("bid_data").size());

        Activity jackpot = launch(Jactpot.class, "id", "31", "title", "JACKPOT GOLD");
        waitFor(() -> text(jackpot, R.id.tvcountdown).contains("min"));
        click(jackpot, R.id.digit3);
        TextView amount = ShadowDialog.getLatestDialog().findViewById(R.id.edtamount);
        View submit = ShadowDialog.getLatestDialog().findViewById(R.id.btndatepicker);
        // The jackpot dialog checks the amount against the balance the screen loaded, 100.
        amount.setText("200");
        submit.performClick();
        idle(0);
        assertEquals("Wallet points doesn't has sufficient points.", snackbar(jackpot));
        // The wallet empties elsewhere after the screen read it: the server refuses the bid.
        assertEquals("true", jackpotBid(user, "9", "100").get("status").getAsString());
        // Lets the earlier Snackbar time out so the next one can be read.
        idle(5000);
        amount.setText("50");
        // The screen still counts 100 points and sends 50. The server's refusal is shown, and no
        // bid box appears.
        submit.performClick();
        idle(0);
        waitFor(() -> "Insufficient wallet points".equals(snackbar(jackpot)));
        assertFalse(jackpot.findViewById(R.id.rlbox0).isShown());

        server.stop(); // the game info fails: the screen has no balance
        Activity offline = launch(Jactpot.class, "id", "31", "title", "JACKPOT GOLD");
        // The failed game-info call shows a Snackbar first; the idle lets it go before the digit
        // tap.
        waitFor(() -> snackbar(offline) != null);
        idle(5000);
        click(offline, R.id.digit3);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edtamount)).setText("50");
        ShadowDialog.getLatestDialog().findViewById(R.id.btndatepicker).performClick();
        assertEquals(offline.getString(R.string.serverError), awaitSnackbar(offline)); // the bid was sent
    }

    @Test
    public void closedGamesShowTheServersMessage() throws Exception {
        player(500);
        Activity dashboard = launch(Dashboard.class, "title", "MORNING MARKET", "id", "1");
        waitFor(() -> text(dashboard, R.id.tvwallet).equals("500"));
        // Added at 09:00 while betting is open; the submit comes after the server's clock moves.
        assertNull(add(dashboard, "6", "", "10"));
        server.setClock(clockAt(9, 45)); // MORNING MARKET's Open pana is out at 09:30
        submitAndConfirm(dashboard, "Total Points: 10");
        waitFor(() -> dialogMessage() != null);
        assertEquals("MORNING MARKET: the Open result is already declared", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        server.setClock(clockAt(11, 0)); // MORNING MARKET closed at 10:30, STAR 10 AM at 10:00
        submitAndConfirm(dashboard, "Total Points: 10");
        waitFor(() -> dialogMessage() != null);
        assertEquals("MORNING MARKET: " + CLOSED, dialogMessage());
        // Neither refused submit takes any points.
        assertEquals("500", text(dashboard, R.id.tvwallet));

        Activity home = launch(Home.class);
        RecyclerView markets = rows(home, R.id.rvfundhistory, 5);
        // At 11:00 the row shows the closing message and the full result: open pana 123, jodi 61,
        // close pana 678.
        assertEquals(CLOSED + "|123-61-678", texts(row(markets, 0), R.id.tvmsg, R.id.tvresult));
        row(markets, 0).findViewById(R.id.tvplay).performClick();
        // Play on a closed market shows the server's message and opens nothing.
        assertEquals("MORNING MARKET: " + CLOSED, awaitSnackbar(home));
        assertNull(shadowOf(home).getNextStartedActivity());

        Activity starline = launch(StarlineGame.class);
        tap(rows(starline, R.id.rvfundhistory, 4), 0);
        // Starline reports its closed game the same way.
        assertEquals("STAR 10 AM: " + CLOSED, awaitSnackbar(starline));
        assertNull(shadowOf(starline).getNextStartedActivity());
    }
}
