/*
 * Shows a table of payout rates fetched from the server in one of two layouts chosen by the
 * launching Intent. onCreate binds the views, prepares one progress dialog and the API service,
 * then picks one of two requests using the "screen" extra. Each request posts the same body,
 * parses the reply and writes "first - second" value pairs into the shared rate TextViews. Both
 * request methods handle a false status, HTTP errors and network failures the same way, and every
 * path ends with the dialog dismissed. They differ only in the endpoint called and in tolerating
 * absent keys for three rate rows.
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields are assigned once in onCreate and then read by the asynchronous Retrofit callbacks, which
 * run after onCreate has returned.
 */
public class Gamerates extends BaseActivity {
    String userid;
    RelativeLayout mainrelay,rl7,rl6,rl2;
    IGoogleApi mservice;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    ImageView imgback;
    /**
     * Each rate TextView receives one value pair per response entry; its text is replaced each
     * time, not appended.
     */
    TextView tvsinglevalue,tvjodivalue,tvsinglepana,tvtriplepana,tvhalfsangam,tvfullsangam,tvdoublevalue,tvspmotor,tvdpmotor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamerates);
        imgback=findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        mainrelay=findViewById(R.id.mainrelay);
        tvsinglevalue=findViewById(R.id.tvsinglevalue);
        tvjodivalue=findViewById(R.id.tvjodivalue);
        tvsinglepana=findViewById(R.id.tvsinglepana);
        tvdoublevalue=findViewById(R.id.tvdoublevalue);
        tvtriplepana=findViewById(R.id.tvtriplepana);
        tvhalfsangam=findViewById(R.id.tvhalfsangam);
        tvfullsangam=findViewById(R.id.tvfullsangam);
        tvspmotor=findViewById(R.id.tvspmotor);
        tvdpmotor=findViewById(R.id.tvdpmotor);
        rl7=findViewById(R.id.rl7);
        rl2=findViewById(R.id.rl2);
        rl6=findViewById(R.id.rl6);
        // The dialog is created here and hidden at once, so a single instance exists for whichever
        // request runs next; that request shows it and each of its callback paths dismisses it.
        pDialog = Utility.progressDialog(Gamerates.this);
        pDialog.dismiss();
        mservice = CommonUrl.getGoogleApi();
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        // The launching Intent must supply the "screen" string extra. The value "1" reveals rows
        // rl6, rl7 and rl2 and loads rates through apigamerates; any other value hides those three
        // rows and loads through apistarlinegamerates.
        if (getIntent().getStringExtra("screen").equals("1")){
            rl6.setVisibility(View.VISIBLE);
            rl7.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.VISIBLE);
            apigamerates();
        }else {
            rl6.setVisibility(View.GONE);
            rl7.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            apistarlinegamerates();
        }
    }

    /**
     * The call is enqueued, and Retrofit delivers the result to the callback on the main thread
     * later, so onCreate returns before any rate is shown.
     */
    private void apigamerates() {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        String app_key = "YOUR_APP_KEY";
        jsonObject.addProperty("app_key", app_key);
        mservice.apigamerates(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jObj = null;
                    try {
                        // The Gson JsonObject body is serialized back to text and reparsed with
                        // org.json so the getString and getJSONArray accessors can be used; a
                        // parse error or missing key jumps to the catch block.
                        jObj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // Status is compared as the string "true"; any other value, including
                        // "false", takes the message branch, which expects a "msg" key.
                        String status = jObj.getString("status");
                        if (status.equals("true")) {
                            JSONArray jsonArray = jObj.getJSONArray("game_rates");
                            // Every array entry writes into the same TextViews, so with several
                            // entries only the last one stays visible; with an empty array the
                            // views keep their layout text.
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject rootJsonobject = jsonArray.getJSONObject(k);
                                // Each row joins both values with " - ", e.g. single_digit_val_1 =
                                // "10" and single_digit_val_2 = "95" give "10 - 95". getString
                                // throws on a missing key, which stops the loop and leaves rows
                                // already set in place.
                                tvsinglevalue.setText(rootJsonobject.getString("single_digit_val_1")+" - "+rootJsonobject.getString("single_digit_val_2"));
                                tvjodivalue.setText(rootJsonobject.getString("jodi_digit_val_1")+" - "+  rootJsonobject.getString("jodi_digit_val_2"));
                                tvsinglepana.setText(rootJsonobject.getString("single_pana_val_1")+" - "+rootJsonobject.getString("single_pana_val_2"));
                                tvdoublevalue.setText(rootJsonobject.getString("double_pana_val_1")+" - "+ rootJsonobject.getString("double_pana_val_2"));
                                tvtriplepana.setText(rootJsonobject.getString("tripple_pana_val_1")+" - "+  rootJsonobject.getString("tripple_pana_val_2"));
                                tvhalfsangam.setText(rootJsonobject.getString("half_sangam_val_1")+" - "+ rootJsonobject.getString("half_sangam_val_2"));
                                tvfullsangam.setText(rootJsonobject.getString("full_sangam_val_1")+" - "+ rootJsonobject.getString("full_sangam_val_2"));


                            }


                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // Non-success replies are split by code: exactly 500 gets the internal-server
                    // message, and every other code, such as 404 or 401, gets the error404
                    // message.
                    if (response.code() != 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Runs when no HTTP reply arrived at all, such as on a connection error or
                // timeout; the throwable's details are not shown to the user.
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as apigamerates, sent to a second endpoint with the same request body.
     */
    private void apistarlinegamerates() {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        String app_key = "YOUR_APP_KEY";
        jsonObject.addProperty("app_key", app_key);
        mservice.apistarlinegamerates(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        String status = jObj.getString("status");
                        if (status.equals("true")) {
                            JSONArray jsonArray = jObj.getJSONArray("game_rates");
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject rootJsonobject = jsonArray.getJSONObject(k);
                                tvsinglevalue.setText(rootJsonobject.getString("single_digit_val_1")+" - "+rootJsonobject.getString("single_digit_val_2"));
                                // Unlike the other rows, the jodi, half-sangam and full-sangam
                                // values use optString, which yields "" for a missing key. An
                                // entry without them therefore shows " - " instead of aborting
                                // through the catch block.
                                tvjodivalue.setText(rootJsonobject.optString("jodi_digit_val_1")+" - "+  rootJsonobject.optString("jodi_digit_val_2"));
                                tvsinglepana.setText(rootJsonobject.getString("single_pana_val_1")+" - "+rootJsonobject.getString("single_pana_val_2"));
                                tvdoublevalue.setText(rootJsonobject.getString("double_pana_val_1")+" - "+ rootJsonobject.getString("double_pana_val_2"));
                                tvtriplepana.setText(rootJsonobject.getString("tripple_pana_val_1")+" - "+  rootJsonobject.getString("tripple_pana_val_2"));
                                tvhalfsangam.setText(rootJsonobject.optString("half_sangam_val_1")+" - "+ rootJsonobject.optString("half_sangam_val_2"));
                                tvfullsangam.setText(rootJsonobject.optString("full_sangam_val_1")+" - "+ rootJsonobject.optString("full_sangam_val_2"));


                            }


                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // Same split as the first request: code 500 versus any other non-success code.
                    if (response.code() != 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }


}
