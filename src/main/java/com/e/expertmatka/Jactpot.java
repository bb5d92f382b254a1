/*
 * Runs one timed digit-bid round. On create it binds ten digit buttons and ten hidden bid boxes,
 * reads the user id from the "MyPrf" preferences and the game id and title from the launching
 * intent, then requests game info. A successful reply stores the wallet balance and round
 * duration, starts the countdown once, and fills bid boxes in reply order. Tapping a digit opens
 * an amount dialog that checks the entry before submitting a bid, and a successful bid requests
 * game info again so boxes and balance refresh. When the countdown ends, the wheel screen opens
 * with the same game id.
 */
package com.e.expertmatka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Jactpot extends BaseActivity {
    RelativeLayout layout;
    IGoogleApi mservice;
    ProgressDialog pDialog;
    JsonObject internalObject = new JsonObject();
    SharedPreferences prefs;
    String userid;
    TextView digit0,digit1,digit2,digit3,digit4,digit5,digit6,digit7,digit8,digit9;
    TextView tvpoints0,tvpoints1,tvpoints2,tvpoints3,tvpoints4,tvpoints5,tvpoints6,tvpoints7,tvpoints8,tvpoints9;
    TextView tvdigit0,tvdigit1,tvdigit2,tvdigit3,tvdigit4,tvdigit5,tvdigit6,tvdigit7,tvdigit8,tvdigit9;
    RelativeLayout rlbox0,rlbox1,rlbox2,rlbox3,rlbox4,rlbox5,rlbox6,rlbox7,rlbox8,rlbox9;
    /**
     * wallet_amt stays null until the first successful game-info reply and is replaced on every
     * later successful reply.
     */
    String game_id,gamename,wallet_amt;
    ProgressBar simpleProgressBar;
    TextView tvcountdown;
    /**
     * Holds remaining milliseconds: set from duration when the countdown starts, then overwritten
     * on each tick.
     */
    Long millisLeft;
    /**
     * Stays null until countdown() first runs, which is why onDestroy checks it before cancelling.
     */
    CountDownTimer timer = null;
    /**
     * Raw server value that countdown() reads as a millisecond count.
     */
    String duration;
    String account_block_status;
    /**
     * Start guard for countdown(): 0 until the first successful game-info reply, then 1 for the
     * life of the screen, so the refetch after each bid does not start a second timer.
     */
    int count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jactpot);
        rlbox0 = findViewById(R.id.rlbox0);
        rlbox1 = findViewById(R.id.rlbox1);
        rlbox2 = findViewById(R.id.rlbox2);
        rlbox3 = findViewById(R.id.rlbox3);
        rlbox4 = findViewById(R.id.rlbox4);
        rlbox5= findViewById(R.id.rlbox5);

        rlbox6 = findViewById(R.id.rlbox6);
        rlbox7 = findViewById(R.id.rlbox7);
        rlbox8 = findViewById(R.id.rlbox8);
        rlbox9 = findViewById(R.id.rlbox9);

        tvdigit0 = findViewById(R.id.tvdigit0);
        tvdigit1 = findViewById(R.id.tvdigit1);
        tvdigit2 = findViewById(R.id.tvdigit2);
        tvdigit3 = findViewById(R.id.tvdigit3);
        tvdigit4 = findViewById(R.id.tvdigit4);
        tvdigit5 = findViewById(R.id.tvdigit5);

        tvdigit6 = findViewById(R.id.tvdigit6);
        tvdigit7 = findViewById(R.id.tvdigit7);
        tvdigit8 = findViewById(R.id.tvdigit8);
        tvdigit9 = findViewById(R.id.tvdigit9);

        tvpoints0 =findViewById(R.id.tvpoints0);
        tvpoints1 =findViewById(R.id.tvpoints1);
        tvpoints2 =findViewById(R.id.tvpoints2);
        tvpoints3=findViewById(R.id.tvpoints3);
        tvpoints4=findViewById(R.id.tvpoints4);
        tvpoints5=findViewById(R.id.tvpoints5);

        tvpoints6=findViewById(R.id.tvpoints6);
        tvpoints7=findViewById(R.id.tvpoints7);
        tvpoints8=findViewById(R.id.tvpoints8);
        tvpoints9=findViewById(R.id.tvpoints9);

        digit0 = findViewById(R.id.digit0);
        digit1 = findViewById(R.id.digit1);
        digit2 = findViewById(R.id.digit2);
        digit3 = findViewById(R.id.digit3);
        digit4 = findViewById(R.id.digit4);
        digit5 = findViewById(R.id.digit5);

        digit6 = findViewById(R.id.digit6);
        digit7 = findViewById(R.id.digit7);
        digit8 = findViewById(R.id.digit8);
        digit9 = findViewById(R.id.digit9);

        // Each lambda reads wallet_amt when tapped, not when registered, so it passes whatever
        // balance the latest game-info reply stored, or null before any reply.
        digit0.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"0");
        });

        digit1.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"1");
        });

        digit2.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"2");
        });
        digit3.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"3");
        });
        digit4.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"4");
        });

        digit5.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"5");
        });

       digit6.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"6");
        });

        digit7.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"7");
        });

        digit8.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"8");
        });

        digit9.setOnClickListener(v -> {
            showAmountDialog(wallet_amt,"9");
        });

        simpleProgressBar=findViewById(R.id.simpleProgressBar);
        // Dismissed at once; each request below shows it again and its callback branches dismiss
        // it.
        pDialog = Utility.progressDialog(Jactpot.this);
        pDialog.dismiss();
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        // Both extras may be null if the launcher did not set them; they are sent to the server as
        // they are.
        game_id = getIntent().getStringExtra("id");
        gamename = getIntent().getStringExtra("title");
        mservice = CommonUrl.getGoogleApi();
        layout=findViewById(R.id.layout);
        tvcountdown = findViewById(R.id.tvcountdown);
        // Must come after userid, game_id, mservice, layout and tvcountdown are set, because the
        // request body and the callback use them.
        apigetroulettegameinfo();
    }

    /**
     * Builds the amount dialog for one bid. digit is the digit label "0".."9"; it is sent as
     * "digits", not as an amount. walletamount is only shown and compared, never changed here.
     */
    private void showAmountDialog(String walletamount,String digit) {
        // A new dialog is built on every digit tap; nothing is reused between taps.
        Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.walletcheckdailog, null, false);
        // The window is made transparent so only the rounded drawable set on the view below shows
        // as the dialog's shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogView.setBackground(getResources().getDrawable(R.drawable.roundalert));
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        TextView tvbalance = dialogView.findViewById(R.id.tvbalance);
        TextView tvpoiont1 = dialogView.findViewById(R.id.tvpo);
        TextView tvpoiont2 = dialogView.findViewById(R.id.tv2);
        TextView tvpoiont3 = dialogView.findViewById(R.id.tv3);
        TextView tvpoiont4 = dialogView.findViewById(R.id.tv4);
        TextView tvpoiont5 = dialogView.findViewById(R.id.tv5);
        TextView tvpoiont6 = dialogView.findViewById(R.id.tv6);
        TextView tvaddpoints = dialogView.findViewById(R.id.tvaddpoints);
        Button btndatepicker= dialogView.findViewById(R.id.btndatepicker);
        EditText edtamount = dialogView.findViewById(R.id.edtamount);

        // With no balance loaded yet, string concatenation shows "null Points".
        tvbalance.setText(walletamount+" Points");


        tvaddpoints.setOnClickListener(view1 -> {
            Intent Payments=new Intent(Jactpot.this, AddMoney.class);
            startActivity(Payments);
        });

      // Each preset copies its own label text into the entry, so the preset values come from the
      // layout, not from this code.
      tvpoiont1.setOnClickListener(view1 -> {
          edtamount.setText(tvpoiont1.getText().toString());
        });
        tvpoiont2.setOnClickListener(view1 -> {
            edtamount.setText(tvpoiont2.getText().toString());
        });
        tvpoiont3.setOnClickListener(view1 -> {
            edtamount.setText(tvpoiont3.getText().toString());
        });
        tvpoiont4.setOnClickListener(view1 -> {
            edtamount.setText(tvpoiont4.getText().toString());
        });
        tvpoiont5.setOnClickListener(view1 -> {
            edtamount.setText(tvpoiont5.getText().toString());
        });
        tvpoiont6.setOnClickListener(view1 -> {
            edtamount.setText(tvpoiont6.getText().toString());
        });
        // Checks run in this order: empty, then below 10 or above 10000, then above the balance.
        // Example: wallet "500" with entry "50" submits; entry "600" fails the balance check; entry
        // "5" fails the limits check first. A balance not yet loaded leaves the last check to the
        // server; one with decimals is compared as is.
        btndatepicker.setOnClickListener(v ->{
            if(edtamount.getText().toString().isEmpty()){
                Snackbar snackbar;
                snackbar = Snackbar
                        .make(layout, "Enter points", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            } else if(Integer.parseInt(edtamount.getText().toString()) < 10 || Integer.parseInt(edtamount.getText().toString()) > 10000){
                Snackbar snackbar;
                snackbar = Snackbar
                        .make(layout, "Minimum bid points 10 and Maximum bid points 10000", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }else if(walletamount != null && Double.parseDouble(walletamount) < Integer.parseInt(edtamount.getText().toString().trim())){
                Snackbar snackbar;
                snackbar = Snackbar
                        .make(layout, "Wallet points doesn't has sufficient points.", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }else{
                // The dialog closes before the request is sent, so a rejected bid needs a fresh
                // tap on the digit.
                dialog.dismiss();
               // The trimmed entry text is sent as points, and digit is the label fixed by the
               // tapped button.
               apiroulettesubmitbid(edtamount.getText().toString().trim(),digit);

            }
        });
        dialog.setContentView(dialogView);
        // Back or an outside touch closes the dialog without sending anything.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Max and progress are both set in whole seconds, so the bar starts full and each tick lowers
     * it; for example, 90000 ms gives max 90 and progress 90.
     */
    private void setProgressBarValues(Long millis) {
        simpleProgressBar.setMax((int) (millis/1000));
        simpleProgressBar.setProgress((int) (millis/1000));
    }

    /**
     * Requests the round state for this user and game. A successful reply sets wallet_amt and
     * duration, starts the countdown, and fills bid boxes; any other outcome shows a red message.
     */
    private void apigetroulettegameinfo() {
        JsonObject object = new JsonObject();
        object.addProperty("app_key","YOUR_APP_KEY");
        object.addProperty("game_id",game_id);
        object.addProperty("user_id", userid);
        Log.e("internalObject", "           " + object);
        // Shown for the whole request; dismissed in each callback branch below.
        pDialog.show();
        mservice.apigetroulettegameinfo(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Gson re-serialises the body so it can be read with org.json; a null body
                        // becomes the text "null", which JSONObject rejects with the JSONException
                        // caught below.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("coupon", "onResponse: " + jsonObject);
                        pDialog.dismiss();
                        // Status is compared as the text "true"; any other value takes the
                        // error-message branch.
                        if (jsonObject.getString("status").equals("true")) {
                            wallet_amt = jsonObject.getString("wallet_amt");
                            account_block_status = jsonObject.getString("account_block_status");
                            duration = jsonObject.getString("duration");
                            JSONArray jsonArray = jsonObject.getJSONArray("bid_data");
                            // Runs on every successful reply, but the count guard inside
                            // countdown() lets only the first one start the timer.
                            countdown();
                            if (jsonArray.length() != 0) {
                                // Bids fill boxes by their position in the reply, not by their
                                // digit. For example, a single bid {digits "7", points "50"} shows
                                // in box 0 as "7" and "50 Points". Only positions 0 to 9 have a
                                // box.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject bid = jsonArray.getJSONObject(i);
                                    String points = bid.getString("points");
                                    String digits = bid.getString("digits");


                                    if (i==0) {
                                        rlbox0.setVisibility(View.VISIBLE);
                                        tvdigit0.setText(digits);
                                        tvpoints0.setText(points+" Points");
                                    } else if(i==1){
                                        rlbox1.setVisibility(View.VISIBLE);
                                        tvdigit1.setText(digits);
                                        tvpoints1.setText(points+" Points");
                                    }else if(i==2){
                                        rlbox2.setVisibility(View.VISIBLE);
                                        tvdigit2.setText(digits);
                                        tvpoints2.setText(points+" Points");
                                    }else if(i==3){
                                        rlbox3.setVisibility(View.VISIBLE);
                                        tvdigit3.setText(digits);
                                        tvpoints3.setText(points+" Points");
                                    }else if(i==4){
                                        rlbox4.setVisibility(View.VISIBLE);
                                        tvdigit4.setText(digits);
                                        tvpoints4.setText(points+" Points");
                                    }else if(i==5){
                                        rlbox5.setVisibility(View.VISIBLE);
                                        tvdigit5.setText(digits);
                                        tvpoints5.setText(points+" Points");
                                    }
                                    else if(i==6){
                                        rlbox6.setVisibility(View.VISIBLE);
                                        tvdigit6.setText(digits);
                                        tvpoints6.setText(points+" Points");
                                    }
                                    else if(i==7){
                                        rlbox7.setVisibility(View.VISIBLE);
                                        tvdigit7.setText(digits);
                                        tvpoints7.setText(points+" Points");
                                    }
                                    else if(i==8){
                                        rlbox8.setVisibility(View.VISIBLE);
                                        tvdigit8.setText(digits);
                                        tvpoints8.setText(points+" Points");
                                    }
                                    else if(i==9){
                                        rlbox9.setVisibility(View.VISIBLE);
                                        tvdigit9.setText(digits);
                                        tvpoints9.setText(points+" Points");
                                    }
                                }
                            }
                        } else {
                            Snackbar snackbar;
                            snackbar = Snackbar
                                    .make(layout, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() != 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    // Starts the round countdown once; when it ends the wheel screen is opened. Closing the screen
    // cancels it.
    public void countdown(){
        // Only the first call creates the timer; later calls return without doing anything.
        if (count == 0) {
            count = 1;
            // duration is taken as milliseconds, and the tick interval below is one second.
            millisLeft = Long.valueOf(duration);
            timer = new CountDownTimer(millisLeft, 1000) {
                public void onTick(long millisUntilFinished) {
                    millisLeft = millisUntilFinished;
                    // Whole seconds left are split into minutes and seconds, with hours dropped by
                    // the modulo. For example, 125000 ms gives 125 s, shown as "2 min, 5 sec";
                    // 3725 s also shows "2 min, 5 sec".
                    long time = millisUntilFinished / 1000;
                    int minutes = (int) ((time % 3600) / 60);
                    int seconds = (int) (time % 60);
                    String countdowntimer = String.format(Locale.getDefault(), "%d min, %d sec", minutes, seconds);
                    // Progress is in seconds, matching the max set by setProgressBarValues.
                    simpleProgressBar.setProgress((int) time);
                    tvcountdown.setText(countdowntimer);
                }

                public void onFinish() {
                    // The wheel screen opens on top, and this activity is not finished, so it
                    // stays in the back stack.
                    Intent i = new Intent(Jactpot.this, LuckyWheel.class);
                    i.putExtra("id",game_id);
                    startActivity(i);
                }
            }.start();
            // Runs right after start() so the bar's range is set before the timer's first tick
            // lowers it.
            setProgressBarValues(millisLeft);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from opening the wheel screen after this one is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sends one bid: points as "points" and digit (the chosen digit) as "digits". On success
     * it reloads game info so the wallet and bid boxes show the new bid.
     */
    private void apiroulettesubmitbid(String points,String digit) {
        JsonObject object = new JsonObject();
        object.addProperty("app_key","YOUR_APP_KEY");
        object.addProperty("game_id",game_id);
        object.addProperty("user_id", userid);
        // game_name is the title extra from the launching intent.
        object.addProperty("game_name", gamename);
        object.addProperty("digits", digit);
        object.addProperty("points", points);
        pDialog.show();
        mservice.apiroulettesubmitbid(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("coupon", "onResponse: " + jsonObject);
                        pDialog.dismiss();
                        if (jsonObject.getString("status").equals("true")) {
                            // Refetching shows the progress dialog again and refreshes wallet_amt
                            // and the bid boxes; the count guard keeps the running countdown as it
                            // is.
                            apigetroulettegameinfo();
                            Snackbar snackbar;
                            snackbar = Snackbar
                                    .make(layout, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            // Green marks success, while every failure branch in this class uses
                            // red_dark.
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                        } else {
                                Snackbar snackbar;
                                snackbar = Snackbar
                                        .make(layout, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                                snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() != 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}
