/*
 * Shows a ten-segment wheel labelled 0 to 9. It asks the server for the winning number of the game
 * passed in the "id" extra and spins the wheel to stop on that number. onCreate reads the user id
 * saved at login, builds the segments and registers the stop listener before the request goes out.
 * When the spin ends the play button appears, and pressing it opens JackpotGame and closes this
 * screen. The progress dialog from Utility is shown while the request runs and is dismissed in
 * each branch of the callback.
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.e.expertmatka.Model.LuckyItem;
import com.e.expertmatka.Utility.LuckyWheelView;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LuckyWheel extends AppCompatActivity {
    LuckyWheelView luckyWheelView;
    /**
     * Segment order is index order and each label equals its index, so a winning number N maps to
     * index N.
     */
    List<LuckyItem> data = new ArrayList<>();
    IGoogleApi mservice;
    String game_id, userid;
    Button play;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    JsonObject internalObject = new JsonObject();

    RelativeLayout layout;
    String gamename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_wheel);

        // The dialog is dismissed as soon as it is created, so it stays hidden until the request
        // shows it.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        // Null if no login has stored a user id. The value is then sent as-is in the request body.
        userid = prefs.getString("userid", null);

        layout = findViewById(R.id.activity_main);
        play = findViewById(R.id.play);

        // The game id comes from the launching Intent's "id" extra and is sent to the server to
        // pick the winning number.
        game_id = getIntent().getStringExtra("id");

        mservice = CommonUrl.getGoogleApi();
        luckyWheelView = findViewById(R.id.luckyWheel);

        // Ten segments are added in the order 0 to 9 so that labels and indexes match. Each
        // segment has its own fill colour.
        LuckyItem luckyItem0 = new LuckyItem();
        luckyItem0.topText = "0";
        luckyItem0.color = 0xff3A71B4;
        data.add(luckyItem0);

        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.topText = "1";
        luckyItem1.color = 0xff522885;
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.topText = "2";
        luckyItem2.color = 0xff9D398D;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.topText = "3";
        luckyItem3.color = 0xffD53530;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.topText = "4";
        luckyItem4.color = 0xffD87311;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.topText = "5";
        luckyItem5.color = 0xffD6941E;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.topText = "6";
        luckyItem6.color = 0xffE5C605;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.topText = "7";
        luckyItem7.color = 0xff6DB242;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.topText = "8";
        luckyItem8.color = 0xff069460;
        data.add(luckyItem8);


        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.topText = "9";
        luckyItem9.color = 0xff0A93D7;
        data.add(luckyItem9);

        luckyWheelView.setData(data);
        luckyWheelView.setRound(20);


        // Starts JackpotGame and finishes this activity, so going back does not return to the
        // wheel.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LuckyWheel.this, JackpotGame.class);
                startActivity(intent);
                finish();
            }
        });

        // The play button is revealed only after the wheel reports the segment it stopped on.
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                play.setVisibility(View.VISIBLE);
            }
        });
        // Called last in onCreate, so the segments and the listener are already set when the
        // response starts the spin.
        apigetroulettegamewinningnumber();

    }

    private int getRandomIndex() {
        Random rand = new Random();
        return rand.nextInt(data.size() - 1) + 0;
    }
    /**
     * nextInt(10) yields 0 to 9, so the result is between 15 and 24.
     */
    private int getRandomRound() {
        Random rand = new Random();
        return rand.nextInt(10) + 15;
    }

    /**
     * Posts the app key, game id and user id. The server's winning number drives the spin.
     */
    private void apigetroulettegamewinningnumber() {

        JsonObject jsonObjectinternal = new JsonObject();
        jsonObjectinternal.addProperty("app_key", "YOUR_APP_KEY");
        jsonObjectinternal.addProperty("game_id", game_id);
        jsonObjectinternal.addProperty("user_id", userid);
        // Logs the request body at error level, including the user id.
        Log.e("internalObject", "           " + jsonObjectinternal);
        pDialog.show();

        Call<JsonObject> call;
        call = mservice.apigetroulettegamewinningnumber(jsonObjectinternal);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is serialized back to a string by Gson and re-parsed with
                        // org.json. A missing key throws JSONException, which is caught below.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("coupon", "onResponse: " + jsonObject);
                        pDialog.dismiss();
                        if (jsonObject.getString("status").equals("true")) {

                            // The value must be an integer string in 0 to 9 to name a segment. For
                            // example, "7" stops the wheel on the segment labelled "7".
                            String winningnumber = jsonObject.getString("winning_number");


                                luckyWheelView.startLuckyWheelWithTargetIndex(Integer.parseInt(winningnumber));



                        } else {
                            // For any status other than "true", the server's "msg" is shown and
                            // the wheel does not spin.
                            Snackbar snackbar = Snackbar
                                    .make(layout, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // HTTP 500 gets the internal-server message. Every other non-2xx code, such as
                    // 404 or 401, gets the error404 message.
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            // Transport failure with no HTTP response. The wheel never spins, so the play button
            // stays hidden.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }


    /**
     * Overrides without calling super, so the back key is ignored and play is the only way
     * forward.
     */
    @Override
    public void onBackPressed() {
    }
}
