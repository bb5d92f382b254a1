/*
 * Drives the wallet screens through Robolectric: statement, withdraw, transfer, add-money and the
 * bank and UPI forms. The server field and the screen helpers come from AppTest. Each test first
 * sets up state directly: it credits users on the server and calls the same IGoogleApi the app
 * gets from CommonUrl to save payment methods, request withdrawals or send points. Then it opens
 * screens and checks what they show. The helpers here read RecyclerView rows after forcing a
 * layout, and they also read spinner entries, dialog texts and field errors. balance reads the
 * stored wallet total, so on-screen results can be checked against the server.
 */
package com.e.expertmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Statement, withdraw, transfer, add-money and the payout details. */
public class WalletTest extends AppTest {
    /**
     * Ten-digit mobile numbers of the two test users. The transfer form refuses the five-digit
     * "98765" further down.
     */
    private static final String ASHA = "9876500001", BINA = "9876500002";
    /**
     * Ids of the bank form, in field order. The values array in
     * bankAndUpiDetailsBecomeWithdrawMethods and the errors array in
     * addMoneyAndPayoutFormsRefuseMissingInput are matched to this array by index.
     */
    private static final int[] BANK_FIELDS = {R.id.edtbankname, R.id.edtbranch, R.id.edtholder, R.id.edtacnumber, R.id.edtifsc};

    private static IGoogleApi api() {
        return CommonUrl.getGoogleApi();
    }

    /**
     * Builds a flat JSON object from alternating keys and values. For example, body("user_id",
     * "7") gives {"user_id":"7"}. Every value is added as a string, amounts included. An odd count
     * throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static JsonObject body(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /**
     * Runs the wallet call synchronously on the test thread and returns wallet_amt as text, such
     * as "1400". A missing body or field throws NullPointerException.
     */
    private static String balance(String userId) throws Exception {
        return api().apiuserwalletbalance(body("user_id", userId)).execute().body().get("wallet_amt").getAsString();
    }

    /** One text of each row the list shows, after a layout pass. */
    private static List<String> rows(Activity screen, int list, int id) {
        // Measuring and laying out the list makes it bind rows as child views. Only rows that fit
        // in the 8000-pixel height become children, which is room enough for the few rows these
        // tests create.
        RecyclerView rv = screen.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> spinnerItems(Activity withdraw) {
        Spinner spin = withdraw.findViewById(R.id.paymentspin);
        List<String> out = new ArrayList<>();
        // While the spinner has no adapter this returns an empty list instead of failing, so
        // callers can poll it until entries appear.
        for (int i = 0; spin.getAdapter() != null && i < spin.getAdapter().getCount(); i++) {
            out.add(spin.getAdapter().getItem(i).toString());
        }
        return out;
    }

    /**
     * Robolectric's getCurrentFocus() answers only what a test set; on a device it is the view the
     * window has focused (the field the screen focuses in onCreate), which hideKeyboard reads.
     */
    private static Activity focused(Activity screen) {
        shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
        return screen;
    }

    private static Activity withdrawScreen() {
        Activity home = launch(Home.class);
        click(home, R.id.rlwith);
        Activity withdraw = next(home);
        // Waits until both the wallet text and the payment-method entries are filled, so each test
        // starts from a loaded screen.
        waitFor(() -> !text(withdraw, R.id.tvwallet).isEmpty() && !spinnerItems(withdraw).isEmpty());
        return focused(withdraw);
    }

    /** TransferPoints shows Home's wallet: opened once Home shows it. */
    private static Activity transferScreen(String wallet) {
        Activity home = launch(Home.class);
        // Home's label reads, for example, "1000 Points". The wait makes sure Home's balance
        // answer has arrived before the transfer screen opens.
        waitFor(() -> text(home, R.id.tvwalletbalance).equals(wallet + " Points"));
        click(home, R.id.rltransfer);
        return focused(next(home));
    }

    private static void choose(Activity withdraw, int position) {
        ((Spinner) withdraw.findViewById(R.id.paymentspin)).setSelection(position);
        // Idling runs any work the selection posted, such as the listener's callback, so the next
        // click sees the chosen method.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String inDialog(int id) {
        // Reads from the most recent dialog that ShadowDialog recorded. The id must name a
        // TextView in that dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Clicks and returns the Snackbar shown once the previous one has left. */
    private static String snackAfter(Activity screen, int id) {
        click(screen, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return snackbar(screen);
    }

    /** Runs the main looper for two seconds, long enough for the stand-in's pending answers. */
    private static void settle() {
        // The deadline uses wall-clock time, so the wait lasts two real seconds whatever the
        // looper's own clock does.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String errorAfter(Activity screen, int button, int field) {
        // Returns the error that the click set on the field, or null when none was set. For
        // example, a blank IFSC box gives "Enter IFSC code".
        click(screen, button);
        CharSequence error = ((TextView) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Asha gets 1000, then sends 200 to Bina, so the statement lists the newest movement first:
     * -200, then +1000.
     */
    @Test
    public void statementListsTodaysMovementsAndNoneForAPastRange() throws Exception {
        String asha = signedIn("Asha", ASHA);
        register("Bina", BINA, "pw", "1111");
        server.credit(ASHA, 1000);
        api().apiusertransferwalletbalance(body("user_id", asha, "mobile_no", BINA, "amount", "200")).execute();
        Activity home = launch(Home.class);
        click(home, R.id.rlstatement);
        Activity statement = next(home);
        waitFor(() -> !rows(statement, R.id.rvfundhistory, R.id.tvamount).isEmpty());
        assertEquals(Arrays.asList("-200", "+1000"), rows(statement, R.id.rvfundhistory, R.id.tvamount));

        RecyclerView list = statement.findViewById(R.id.rvfundhistory);
        statement.findViewById(R.id.btnnext).performClick(); // pressed again before the first answer
        statement.findViewById(R.id.btnnext).performClick();
        // Once both answers have run, the list must still hold two rows, not four, even though the
        // button was pressed twice.
        settle();
        assertEquals(Arrays.asList("-200", "+1000"), rows(statement, R.id.rvfundhistory, R.id.tvamount));

        // The old adapter is kept so the wait below can see a new one installed. That shows the
        // range's answer has arrived even when it holds no rows.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Dates are typed as year-month-day. The January 2020 range lies before today's movements,
        // so it lists none.
        type(statement, R.id.edtdob, "2020-1-1");
        type(statement, R.id.edtdob1, "2020-1-31");
        click(statement, R.id.btnnext);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(0, rows(statement, R.id.rvfundhistory, R.id.tvamount).size());
    }

    @Test
    public void withdrawRequestIsShownPendingInTheHistory() throws Exception {
        String asha = signedIn("Asha", ASHA);
        // Type "1" saves a PayTM number, which the spinner then shows as "PayTM ( 9000000011 )"
        // after the placeholder at position 0.
        api().apiaddupidetails(body("user_id", asha, "upi_type", "1", "upi_number", "9000000011")).execute();
        server.credit(ASHA, 1000);
        Activity withdraw = withdrawScreen();
        assertEquals("1000", text(withdraw, R.id.tvwallet));
        assertEquals("You can withdraw your point between 09:00 AM to 06:00 PM only", text(withdraw, R.id.tvwithdraw));
        assertEquals(Arrays.asList("Select Payment Method", "PayTM ( 9000000011 )"), spinnerItems(withdraw));

        // Position 1 is the first saved method, because position 0 is the "Select Payment Method"
        // placeholder.
        choose(withdraw, 1);
        type(withdraw, R.id.edtpoints, "600");
        click(withdraw, R.id.btnnext);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Your withdraw request of 600 points has been received", dialogMessage());

        // A freshly opened screen reads the server again: 1000 - 600 leaves 400, and the request
        // is listed as Pending.
        Activity again = withdrawScreen();
        assertEquals("400", text(again, R.id.tvwallet));
        waitFor(() -> !rows(again, R.id.rvtransaction, R.id.tvamount).isEmpty());
        assertEquals(Arrays.asList("600 Points"), rows(again, R.id.rvtransaction, R.id.tvamount));
        assertEquals("Pending", rows(again, R.id.rvtransaction, R.id.tvstatus).get(0));
        assertEquals("Method: PayTM", rows(again, R.id.rvtransaction, R.id.tvpaymentmethod).get(0));
    }

    /**
     * Takes the first entry of the withdraw history. In these tests that entry is the request just
     * made, since the newest comes first.
     */
    private static String lastRequest(String userId) throws Exception {
        return api().apiuserwithdrawtransactionhistory(body("user_id", userId)).execute().body()
                .getAsJsonArray("withdrawdata").get(0).getAsJsonObject().get("request_number").getAsString();
    }

    @Test
    public void approvedRequestShowsItsReceiptAndARejectedOneGivesThePointsBack() throws Exception {
        String asha = signedIn("Asha", ASHA);
        api().apiaddupidetails(body("user_id", asha, "upi_type", "1", "upi_number", "9000000011")).execute();
        server.credit(ASHA, 2000);
        api().apiuserwithdrawfundrequest(body("user_id", asha, "request_amount", "600", "payment_method", "2")).execute();
        // Approving the request with a remark gives its row the Approved status, the remark line
        // and a visible receipt link.
        server.settleWithdraw(lastRequest(asha), true, "Paid to PayTM");

        Activity withdraw = withdrawScreen();
        waitFor(() -> !rows(withdraw, R.id.rvtransaction, R.id.tvstatus).isEmpty());
        assertEquals(Arrays.asList("Approved"), rows(withdraw, R.id.rvtransaction, R.id.tvstatus));
        assertEquals("Remark: Paid to PayTM", rows(withdraw, R.id.rvtransaction, R.id.tvremark).get(0));
        View receipt = ((RecyclerView) withdraw.findViewById(R.id.rvtransaction)).getChildAt(0).findViewById(R.id.tvreceipt);
        assertTrue(receipt.isShown());
        assertEquals("View receipt", ((TextView) receipt).getText().toString());
        receipt.performClick();
        ImageView image = next(withdraw).findViewById(R.id.view_pager);
        waitFor(() -> image.getDrawable() != null); // the served receipt image

        choose(withdraw, 1);
        type(withdraw, R.id.edtpoints, "500");
        click(withdraw, R.id.btnnext);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Your withdraw request of 500 points has been received", dialogMessage());
        // 2000 - 600 - 500 leaves 900.
        assertEquals("900", balance(asha));
        server.settleWithdraw(lastRequest(asha), false, "Wrong number");
        // Rejecting the request gives the 500 back, so 900 + 500 = 1400. The statement's newest
        // entry records it as "500 failed".
        assertEquals("1400", balance(asha));
        JsonObject refused = api().apigetstatement(body("user_id", asha)).execute().body()
                .getAsJsonArray("transaction_history").get(0).getAsJsonObject();
        assertEquals("500 failed", refused.get("amount").getAsString() + " " + refused.get("amount_status").getAsString());
    }

    @Test
    public void transferPointsToARegisteredUser() throws Exception {
        signedIn("Asha", ASHA);
        String bina = register("Bina", BINA, "pw", "1111");
        server.credit(ASHA, 1000);
        Activity transfer = transferScreen("1000");
        assertEquals("1000", text(transfer, R.id.tvwallet));
        type(transfer, R.id.edtphone1, BINA);
        // Typing a full number makes the screen look up its owner. tvname becomes visible once
        // that answer arrives.
        waitFor(() -> transfer.findViewById(R.id.tvname).getVisibility() == View.VISIBLE);
        assertEquals("Bina", text(transfer, R.id.tvname));
        type(transfer, R.id.edtpoints, "300");
        click(transfer, R.id.btnnext);
        // Next only opens a confirm dialog. No points move until btnconfirm is pressed.
        assertEquals("You are sending to Bina", inDialog(R.id.tvname));
        assertEquals("300 Points", inDialog(R.id.tvamount));

        ShadowDialog.getLatestDialog().findViewById(R.id.btnconfirm).performClick();
        // Waits for both the result dialog and the refreshed wallet, 1000 - 300 = 700.
        waitFor(() -> dialogMessage() != null && text(transfer, R.id.tvwallet).equals("700"));
        assertEquals("300 points sent to Bina", dialogMessage());
        assertEquals("300", balance(bina));
    }

    @Test
    public void addMoneyRequestStaysPendingInTheDepositHistory() throws Exception {
        String asha = signedIn("Asha", ASHA);
        server.credit(ASHA, 200);
        Activity home = launch(Home.class);
        click(home, R.id.rlcash);
        Activity addMoney = next(home);
        type(addMoney, R.id.edtpoints, "500");
        click(addMoney, R.id.btnnext);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Your request to add 500 points is pending until the payment is received", dialogMessage());
        // The add request credits nothing yet, so the balance stays at 200.
        assertEquals("200", balance(asha));

        Activity history = launch(DepositHistory.class);
        // There are two rows, with the pending +500 request above the earlier +200 credit.
        waitFor(() -> rows(history, R.id.rvtransaction, R.id.tvamount).size() == 2);
        assertEquals(Arrays.asList("+500", "+200"), rows(history, R.id.rvtransaction, R.id.tvamount));
        assertEquals("Add points request, waiting for payment", rows(history, R.id.rvtransaction, R.id.tvnote).get(0));
        assertTrue(rows(history, R.id.rvtransaction, R.id.tvdate).get(0).endsWith("pending"));

        // Left before the load fails: a server that never answers, then goes away.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The socket is bound but never accepts, so the screen's request waits unanswered. The
            // screen is destroyed, then the socket closes and the call fails. settle then runs
            // that failure against the destroyed screen, and the test passes only if nothing
            // throws.
            System.setProperty(CommonUrl.BASE_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            Robolectric.buildActivity(DepositHistory.class).setup().pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void bankAndUpiDetailsBecomeWithdrawMethods() throws Exception {
        signedIn("Asha", ASHA);
        Activity bank = launch(BankDetail.class);
        String[] values = {"State Bank", "MG Road", "Asha Rao", "123456789", "SBIN0000001"};
        for (int i = 0; i < BANK_FIELDS.length; i++) {
            type(bank, BANK_FIELDS[i], values[i]);
        }
        click(bank, R.id.btnnext);
        assertEquals("Bank details saved", awaitSnackbar(bank));

        // The upi_type extra picks the method, and with "2" the title and messages name Google
        // Pay.
        Activity upi = launch(UpiPayment.class, "upi_type", "2");
        assertEquals("Google Pay", text(upi, R.id.tvtitle));
        type(upi, R.id.edtnumber, "9000000022");
        click(upi, R.id.btnnext);
        assertEquals("Google Pay number saved", awaitSnackbar(upi));

        // Saved methods follow the placeholder: the bank account is shown by its number, then the
        // Google Pay number.
        assertEquals(Arrays.asList("Select Payment Method", "Bank Account ( 123456789 )", "Google Pay ( 9000000022 )"),
                spinnerItems(withdrawScreen()));
    }

    @Test
    public void transferChecksAndRefusals() throws Exception {
        signedIn("Asha", ASHA);
        String bina = register("Bina", BINA, "pw", "1111");
        // Only 150 is credited, so the final transfer of 200 exceeds the balance.
        server.credit(ASHA, 150);
        Activity transfer = transferScreen("150");
        // Refusals come in turn, each by Snackbar and before any dialog: an empty phone, the
        // five-digit "98765", then the user's own number.
        assertEquals(transfer.getString(R.string.errorPhone), snackAfter(transfer, R.id.btnnext));
        type(transfer, R.id.edtphone1, "98765");
        assertEquals(transfer.getString(R.string.errorPhoneLength), snackAfter(transfer, R.id.btnnext));
        type(transfer, R.id.edtphone1, ASHA);
        assertEquals("You can't send point to your own account", snackAfter(transfer, R.id.btnnext));
        waitFor(() -> text(transfer, R.id.tvname).equals("Asha"));
        type(transfer, R.id.edtpoints, "200");
        type(transfer, R.id.edtphone1, "9876509999"); // next before this number's lookup answers
        assertEquals("User Not Register", snackAfter(transfer, R.id.btnnext));
        // Points are cleared so the next check reaches the empty-points message.
        type(transfer, R.id.edtpoints, "");

        type(transfer, R.id.edtphone1, "9876509999");
        waitFor(() -> text(transfer, R.id.tvname).equals("User not registered"));
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.tvname).getVisibility());
        assertEquals("Enter points", snackAfter(transfer, R.id.btnnext));
        type(transfer, R.id.edtpoints, "50");
        assertEquals("Minimum Points must be greater then 100", snackAfter(transfer, R.id.btnnext));
        type(transfer, R.id.edtpoints, "200");
        assertEquals("User Not Register", snackAfter(transfer, R.id.btnnext));

        type(transfer, R.id.edtphone1, BINA);
        waitFor(() -> text(transfer, R.id.tvname).equals("Bina"));
        // 99999999999 exceeds both the 150 balance and the int range. It still reaches the confirm
        // dialog as typed.
        type(transfer, R.id.edtpoints, "99999999999");
        click(transfer, R.id.btnnext);
        assertEquals("99999999999 Points", inDialog(R.id.tvamount));
        type(transfer, R.id.edtpoints, "200");
        click(transfer, R.id.btnnext);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnconfirm).performClick();
        waitFor(() -> dialogMessage() != null);
        // The server refuses 200 against 150, and Bina's balance stays 0.
        assertEquals("Insufficient wallet points", dialogMessage());
        assertEquals("0", balance(bina));
    }

    @Test
    public void withdrawChecksAndOnePendingRequestAtATime() throws Exception {
        String asha = signedIn("Asha", ASHA);
        api().apiaddupidetails(body("user_id", asha, "upi_type", "3", "upi_number", "9000000033")).execute();
        server.credit(ASHA, 2000);
        Activity withdraw = withdrawScreen();
        // Order of checks: empty points, then 499 below the 500 minimum, then no method chosen.
        assertEquals("Enter points", snackAfter(withdraw, R.id.btnnext));
        type(withdraw, R.id.edtpoints, "499");
        assertEquals("Minimum Points must be greater then 500", snackAfter(withdraw, R.id.btnnext));
        type(withdraw, R.id.edtpoints, "600");
        assertEquals("Please select your payment method", snackAfter(withdraw, R.id.btnnext));
        choose(withdraw, 1);
        click(withdraw, R.id.btnnext);
        waitFor(() -> dialogMessage() != null);
        // The first request's dialog is kept so the wait below can tell when a new dialog appears.
        Dialog accepted = ShadowDialog.getLatestDialog();

        // A second request from the same screen reaches the server, which answers with a dialog
        // saying one is already pending.
        type(withdraw, R.id.edtpoints, "600");
        click(withdraw, R.id.btnnext);
        waitFor(() -> ShadowDialog.getLatestDialog() != accepted);
        assertEquals("Your withdraw request is already pending", dialogMessage());

        Activity again = withdrawScreen();
        Dialog before = ShadowDialog.getLatestDialog();
        choose(again, 1);
        type(again, R.id.edtpoints, "600");
        // A freshly loaded screen refuses with a Snackbar instead, and assertSame confirms no new
        // dialog opened. Only the first 600 left the wallet: 2000 - 600 = 1400.
        assertEquals("your request is already pending.", snackAfter(again, R.id.btnnext));
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("1400", balance(asha));
    }

    @Test
    public void addMoneyAndPayoutFormsRefuseMissingInput() throws Exception {
        String asha = signedIn("Asha", ASHA);
        Activity addMoney = launch(AddMoney.class);
        assertEquals("Enter amount", snackAfter(addMoney, R.id.btnnext));
        type(addMoney, R.id.edtpoints, "99");
        // 99 is under the minimum of 100.
        assertEquals("Minimum Points must be greater then 100", snackAfter(addMoney, R.id.btnnext));

        Activity bank = launch(BankDetail.class);
        String[] errors = {"Enter bank name", "Enter branch address", "Enter account holder name",
                "Enter account number", "Enter IFSC code"};
        // Every field is filled first, so each pass leaves exactly one field blank. A lone space
        // counts as missing.
        for (int field : BANK_FIELDS) {
            type(bank, field, "x1");
        }
        for (int i = 0; i < BANK_FIELDS.length; i++) {
            type(bank, BANK_FIELDS[i], " ");
            assertEquals(errors[i], errorAfter(bank, R.id.btnnext, BANK_FIELDS[i]));
            type(bank, BANK_FIELDS[i], "x1");
        }

        Activity upi = launch(UpiPayment.class, "upi_type", "2");
        assertEquals("Enter Google Pay number", errorAfter(upi, R.id.btnnext, R.id.edtnumber));
        // Nine digits give the length error.
        type(upi, R.id.edtnumber, "900000002");
        assertEquals("Enter 10 digit number", errorAfter(upi, R.id.btnnext, R.id.edtnumber));

        // The looper runs for a second so any request a refused form sent would be answered. The
        // server must still hold no payment method and no wallet movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, api().apiuserpaymentmethodlist(body("user_id", asha)).execute().body().getAsJsonArray("result").size());
        assertEquals(0, api().apiwallettransactionhistory(body("user_id", asha)).execute().body()
                .getAsJsonArray("transaction_history").size());
    }
}
