/*
 * Builds a list of bids for one game, checks each against the rules of the chosen bid type, shows
 * them for review and sends them in one request. The spinner picks the type through selectType,
 * which empties the pending list. addBid validates the form with checkDigits and appends a
 * BitformModel, and BitFormAdapter calls changeItemCount when it removes a row so the running
 * total stays in step. A submit goes through confirmdailog and a wallet check against the balance
 * that apiuserwalletbalance loaded, then apisubmitbid, which empties the list on success. The
 * protected methods gameTypes, hasSession, typeScreen, bidObject and submitCall are what a
 * subclass overrides to change the types, the row form, the bid fields and the endpoint.
 */
package com.e.expertmatka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Adapter.BitForm1Adapter;
import com.e.expertmatka.Adapter.BitFormAdapter;
import com.e.expertmatka.Model.BitformModel;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Places main-market bids on one game (extras "title" and "id"). Bids of the chosen type are
 * collected in a list, confirmed in a dialog and sent together with apisubmitbid. The list holds
 * one type at a time: changing the type empties it.
 */
public class Dashboard extends BaseActivity implements BitFormAdapter.OnPriceChaged {
    ImageView imgback;
    TextView tvtitle, tvwallet, tvtotal;
    Spinner gametypespin;
    RadioGroup rgsession;
    RadioButton rbopen, rbclose;
    EditText edtdigits, edtclosedigits, edtpoints;
    AppCompatButton btnadd, btnsubmit;
    RecyclerView rvbids;
    LinearLayout mainrelay;
    ProgressDialog pDialog;
    IGoogleApi mservice;
    SharedPreferences prefs;
    /**
     * userid comes from the "MyPrf" preferences; title and id come from the intent extras and are
     * sent as game_name and game_id.
     */
    String userid, title, id;
    /**
     * The last balance the server reported, kept as text. It is null until the first balance
     * reply, and walletValue treats that as zero.
     */
    String wallet_amt;
    /**
     * The type now on the form. Only selectType sets it, and it is sent as game_type for every bid
     * in a submit.
     */
    String gametype = "";
    /**
     * Sum of the points of the pending bids. addBid raises it, changeItemCount lowers it, and
     * selectType and a successful submit set it back to zero.
     */
    int totalpoints = 0;
    /**
     * Running id for each new bid. It is never reset, so after three bids and a type switch the
     * next bid gets id "4".
     */
    int bitcount = 0;
    /**
     * The pending bids. The same list backs both the screen's adapter and the confirm dialog's
     * adapter.
     */
    ArrayList<BitformModel> bitformModels = new ArrayList<>();
    BitFormAdapter bitFormAdapter;

    /** The bid types of this screen, as the rates screen names them and the server expects them. */
    protected String[] gameTypes() {
        // The spinner position indexes this array in onItemSelected, so an override must return
        // the same entries in the same order on every call.
        return new String[]{"Single Digit", "Jodi Digit", "Single Pana", "Double Pana", "Triple Pana", "Half Sangam", "Full Sangam"};
    }

    /** Whether the type is placed on an Open or Close session. */
    protected boolean hasSession(String type) {
        // Only for these types does addBid record Open or Close; bids of other types get an empty
        // session.
        return type.equals("Single Digit") || type.equals("Single Pana") || type.equals("Double Pana") || type.equals("Triple Pana");
    }

    /** The row form of BitFormAdapter / BitForm1Adapter: "2" shows the close digits. */
    protected String typeScreen(String type) {
        if (type.equals("Half Sangam") || type.equals("Full Sangam")) {
            return "2";
        }
        return "1";
    }

    /** One entry of the bids array sent to the server. */
    protected JsonObject bidObject(BitformModel model) {
        // closedigits is "" for types without a close field, because addBid stores an empty string
        // whenever that field is hidden.
        JsonObject bid = new JsonObject();
        bid.addProperty("game_type", gametype);
        bid.addProperty("session", model.getSession());
        bid.addProperty("digits", model.getDigits());
        bid.addProperty("closedigits", model.getDigitsclose());
        bid.addProperty("points", model.getPoints());
        return bid;
    }

    protected Call<JsonObject> submitCall(JsonObject object) {
        // Returns the call without sending it; apisubmitbid enqueues it.
        return mservice.apisubmitbid(object);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mainrelay = findViewById(R.id.mainrelay);
        imgback = findViewById(R.id.imgback);
        tvtitle = findViewById(R.id.tvtitle);
        tvwallet = findViewById(R.id.tvwallet);
        tvtotal = findViewById(R.id.tvtotal);
        gametypespin = findViewById(R.id.gametypespin);
        rgsession = findViewById(R.id.rgsession);
        rbopen = findViewById(R.id.rbopen);
        rbclose = findViewById(R.id.rbclose);
        edtdigits = findViewById(R.id.edtdigits);
        edtclosedigits = findViewById(R.id.edtclosedigits);
        edtpoints = findViewById(R.id.edtpoints);
        btnadd = findViewById(R.id.btnadd);
        btnsubmit = findViewById(R.id.btnsubmit);
        rvbids = findViewById(R.id.rvbids);
        rvbids.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        pDialog = Utility.progressDialog(this);
        // Closed here so the progress dialog appears only while a request is running.
        pDialog.dismiss();
        mservice = CommonUrl.getGoogleApi();
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        tvtitle.setText(title);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gameTypes());
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gametypespin.setAdapter(typeAdapter);
        // Sets up the form before any spinner callback, so gametype is never empty when a bid is
        // added.
        selectType(gameTypes()[0]);
        gametypespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String type = gameTypes()[position];
                // Skips a selection of the type already in use, such as the spinner's first
                // callback after its adapter is set, so the pending list is not emptied for
                // nothing.
                if (!type.equals(gametype)) {
                    selectType(type);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBid();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog opens only when at least one bid is pending.
                if (bitformModels.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Please add at least one bid", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    confirmdailog();
                }
            }
        });

        // The balance is loaded at start because the confirm step compares the total against it.
        apiuserwalletbalance();
    }

    /**
     * Switches the form to the type: empties the pending list and total, shows the session choice
     * and the close field only where they apply.
     */
    private void selectType(String type) {
        gametype = type;
        bitformModels.clear();
        totalpoints = 0;
        tvtotal.setText("Total Points: 0");
        // A new adapter is built because the row form from typeScreen depends on the type. It
        // shares the bitformModels list, so addBid only needs notifyItemInserted afterwards.
        bitFormAdapter = new BitFormAdapter(this, bitformModels, typeScreen(type));
        rvbids.setAdapter(bitFormAdapter);
        edtdigits.getText().clear();
        edtclosedigits.getText().clear();
        // Hiding the session choice leaves its checked button as it was; addBid ignores it for
        // these types.
        rgsession.setVisibility(hasSession(type) ? View.VISIBLE : View.GONE);
        if (type.equals("Half Sangam")) {
            edtdigits.setHint("Open Digit");
            edtclosedigits.setHint("Close Pana");
            edtclosedigits.setVisibility(View.VISIBLE);
        } else if (type.equals("Full Sangam")) {
            edtdigits.setHint("Open Pana");
            edtclosedigits.setHint("Close Pana");
            edtclosedigits.setVisibility(View.VISIBLE);
        } else {
            edtdigits.setHint(type.equals("Single Digit") ? "Digit" : type.equals("Jodi Digit") ? "Jodi" : "Pana");
            edtclosedigits.setVisibility(View.GONE);
        }
    }

    /** Returns what is wrong with the digits for the current type, or null when they fit. */
    private String checkDigits(String digits, String closedigits) {
        // Digits arrive trimmed from addBid. For example, "121" passes Double Pana (alike gives 2)
        // but fails Single and Triple Pana, "05" passes Jodi Digit, and Half Sangam takes "3" with
        // "123".
        switch (gametype) {
            case "Single Digit":
                return digits.matches("\\d") ? null : "Enter a single digit (0-9)";
            case "Jodi Digit":
                return digits.matches("\\d{2}") ? null : "Enter a 2 digit jodi";
            case "Single Pana":
                if (digits.matches("\\d{3}") && alike(digits) == 0) {
                    return null;
                }
                return "Single Pana must be 3 different digits";
            case "Double Pana":
                if (digits.matches("\\d{3}") && alike(digits) == 2) {
                    return null;
                }
                return "Double Pana must be 3 digits with exactly two alike";
            case "Triple Pana":
                if (digits.matches("\\d{3}") && alike(digits) == 3) {
                    return null;
                }
                return "Triple Pana must be 3 same digits";
            case "Half Sangam":
                if (!digits.matches("\\d")) {
                    return "Enter a single open digit (0-9)";
                }
                return closedigits.matches("\\d{3}") ? null : "Enter a 3 digit close pana";
            case "Full Sangam":
                if (!digits.matches("\\d{3}")) {
                    return "Enter a 3 digit open pana";
                }
                return closedigits.matches("\\d{3}") ? null : "Enter a 3 digit close pana";
            default:
                return "Select a game type";
        }
    }

    /** For three digits: 0 when all differ, 2 when exactly two are alike, 3 when all are alike. */
    private int alike(String digits) {
        // Needs exactly three characters. Every caller tests \d{3} first, and && stops shorter
        // input before charAt. For example, "112" and "121" give 2, "555" gives 3 and "123" gives
        // 0.
        char a = digits.charAt(0), b = digits.charAt(1), c = digits.charAt(2);
        if (a == b && b == c) {
            return 3;
        } else if (a == b || b == c || a == c) {
            return 2;
        }
        return 0;
    }

    private void addBid() {
        String digits = edtdigits.getText().toString().trim();
        // The close value is read only while its field is shown and is "" otherwise, so hidden
        // text never enters a bid.
        String closedigits = edtclosedigits.getVisibility() == View.VISIBLE ? edtclosedigits.getText().toString().trim() : "";
        String points = edtpoints.getText().toString().trim();
        String error = checkDigits(digits, closedigits);
        if (error == null) {
            if (points.isEmpty()) {
                error = "Enter points";
            } else if (!points.matches("\\d{1,5}") || Integer.parseInt(points) < 10 || Integer.parseInt(points) > 10000) {
                error = "Points must be between 10 and 10000";
            }
        }
        if (error != null) {
            Snackbar snackbar = Snackbar.make(mainrelay, error, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
            snackbar.show();
            return;
        }
        String session = "";
        if (hasSession(gametype)) {
            // When the type has a session, the bid is Open unless the Close button is checked.
            session = rbclose.isChecked() ? "Close" : "Open";
        }
        int point = Integer.parseInt(points);
        bitcount++;
        // The device's date when the bid is added, not when it is sent.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        bitformModels.add(new BitformModel(String.valueOf(bitcount), date, session, digits, closedigits, String.valueOf(point)));
        // The new bid goes at the end, so only its position is refreshed.
        bitFormAdapter.notifyItemInserted(bitformModels.size() - 1);
        totalpoints += point;
        tvtotal.setText("Total Points: " + totalpoints);
        edtdigits.getText().clear();
        edtclosedigits.getText().clear();
        edtpoints.getText().clear();
    }

    /** Called by BitFormAdapter before it removes a bid: its points leave the total. */
    @Override
    public void changeItemCount(int pos, String itemId, String points) {
        // points is the text addBid stored with String.valueOf, so parseInt succeeds. For example,
        // a total of 150 minus a removed 50 bid leaves 100.
        totalpoints -= Integer.parseInt(points);
        tvtotal.setText("Total Points: " + totalpoints);
    }

    private double walletValue() {
        try {
            // Double.parseDouble(null) throws NullPointerException, which is caught here. So
            // before the balance reply arrives, any total above zero counts as insufficient.
            return Double.parseDouble(wallet_amt);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Shows the pending bids read-only with the total; confirm checks the wallet and submits. */
    private void confirmdailog() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialogbidconfirm, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        TextView tvgame = view.findViewById(R.id.tvgame);
        RecyclerView rvconfirm = view.findViewById(R.id.rvconfirm);
        TextView tvtotalbids = view.findViewById(R.id.tvtotalbids);
        TextView tvtotalpoints = view.findViewById(R.id.tvtotalpoints);
        TextView btncancel = view.findViewById(R.id.btncancel);
        AppCompatButton btnconfirm = view.findViewById(R.id.btnconfirm);

        // The dialog shows the game and type, the pending bids in the row form of the current
        // type, and the count and total.
        tvgame.setText(title + " - " + gametype);
        rvconfirm.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvconfirm.setAdapter(new BitForm1Adapter(this, bitformModels, typeScreen(gametype)));
        tvtotalbids.setText("Total Bids: " + bitformModels.size());
        tvtotalpoints.setText("Total Points: " + totalpoints);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check. On a short balance the bids stay pending, so
                // the user can remove some and confirm again.
                dialog.dismiss();
                if (totalpoints > walletValue()) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Insufficient wallet balance", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    apisubmitbid();
                }
            }
        });
        dialog.show();
    }

    private void apisubmitbid() {
        // Every pending bid goes in one request, and bidObject decides the fields of each one, so
        // a subclass changes them without touching this method.
        pDialog.show();
        JsonArray bids = new JsonArray();
        for (BitformModel model : bitformModels) {
            bids.add(bidObject(model));
        }
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "YOUR_APP_KEY");
        object.addProperty("user_id", userid);
        object.addProperty("game_id", id);
        object.addProperty("game_name", title);
        object.add("bids", bids);
        Log.e("bids", "apisubmitbid: " + object);
        submitCall(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is turned back into JSON text by Gson and parsed with org.json.
                        // getString throws JSONException when a key is missing, and the catch then
                        // only closes the progress dialog, leaving the bids pending.
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // On "true" the list and total are emptied, the new balance is shown and
                        // copied into the static Home.wallet_amt so that screen sees it. On any
                        // other status the server's msg is shown and the bids stay pending.
                        if (obj.getString("status").equals("true")) {
                            bitformModels.clear();
                            // notifyDataSetChanged, because every row is removed at once.
                            bitFormAdapter.notifyDataSetChanged();
                            totalpoints = 0;
                            tvtotal.setText("Total Points: 0");
                            wallet_amt = obj.getString("wallet_amt");
                            tvwallet.setText(wallet_amt);
                            Home.wallet_amt = wallet_amt;
                            Utility.messageDialog(Dashboard.this, R.layout.dailogsuccess, obj.getString("msg"));
                        } else {
                            Utility.messageDialog(Dashboard.this, R.layout.dailogcancel, obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures keep the pending bids, so the user can submit again.
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }

    /**
     * Fetches the balance. On a status other than "true", wallet_amt keeps its earlier value,
     * which is null on the first load.
     */
    private void apiuserwalletbalance() {
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "YOUR_APP_KEY");
        object.addProperty("user_id", userid);
        mservice.apiuserwalletbalance(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (obj.getString("status").equals("true")) {
                            wallet_amt = obj.getString("wallet_amt");
                            tvwallet.setText(wallet_amt);
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
}
