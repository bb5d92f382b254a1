/*
 * Activity that checks an entered amount and posts an add-fund request for the user id stored in
 * the "MyPrf" preferences. onCreate wires the views, the progress dialog, the shared service and
 * the user id. The Next button validates the amount and only then calls apiuseraddfundrequest. The
 * reply's status chooses a success or cancel dialog showing the server's msg. HTTP errors and
 * network failures show a red snackbar on the root layout.
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a request to add money to the wallet. The request stays pending on the server; nothing is
 * credited here.
 */
public class AddMoney extends BaseActivity {
    /**
     * An inclusive lower bound: 100 passes and 99 is refused.
     */
    static final int MIN_AMOUNT = 100;
    ImageView imgback;
    EditText edtpoints;
    AppCompatButton btnnext;
    RelativeLayout mainrelay;
    ProgressDialog pDialog;
    IGoogleApi mservice;
    SharedPreferences prefs;
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        imgback = findViewById(R.id.imgback);
        edtpoints = findViewById(R.id.edtpoints);
        btnnext = findViewById(R.id.btnnext);
        mainrelay = findViewById(R.id.mainrelay);
        pDialog = Utility.progressDialog(this);
        // Dismissed right after creation so it stays hidden until a request starts.
        pDialog.dismiss();
        mservice = CommonUrl.getGoogleApi();
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        // Read once in onCreate. When no user id is stored the value is null, and that null goes
        // into the request.
        userid = prefs.getString("userid", null);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before both checks, so " 150 " is checked and sent as "150".
                String amount = edtpoints.getText().toString().trim();
                if (amount.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Enter amount", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (Integer.parseInt(amount) < MIN_AMOUNT) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Minimum Points must be greater then " + MIN_AMOUNT, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    // The trimmed string is sent, not the parsed number.
                    apiuseraddfundrequest(amount);
                }
            }
        });
    }

    private void apiuseraddfundrequest(String amount) {
        // Shown before the body is built; every response and failure path below dismisses it.
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("request_amount", amount);
        mservice.apiuseraddfundrequest(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // getString also returns "true" for a JSON boolean true, so either form of
                        // the status passes.
                        if (obj.getString("status").equals("true")) {
                            // Cleared only on success, so a refused amount stays in the field to
                            // be corrected.
                            edtpoints.getText().clear();
                            Utility.messageDialog(AddMoney.this, R.layout.dailogsuccess, obj.getString("msg"));
                        } else {
                            Utility.messageDialog(AddMoney.this, R.layout.dailogcancel, obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed, or that lacks status or msg, closes the
                        // dialog and shows nothing.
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
                // Reached on network or conversion failure; HTTP error codes are handled in
                // onResponse instead.
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
}
