/*
 * Takes a 10-character number for the UPI app named by the "upi_type" extra and posts it, with the
 * user id from "MyPrf", to the server's UPI-details call. onCreate wires the views, sets the title
 * and hint from the type and validates the input when the button is tapped. apiaddupidetails sends
 * the request and reports the outcome. The progress dialog is shown for each request and dismissed
 * in each branch of the callback. Each outcome appears as a green (success) or red Snackbar on
 * mainrelay.
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Saves the user's number for one UPI app. The extra "upi_type" picks the app: "1" PayTM,
 * "2" Google Pay, "3" PhonePe.
 */
public class UpiPayment extends BaseActivity {

    EditText edtnumber;
    TextView tvtitle;
    AppCompatButton btnnext;
    ImageView imgback;
    LinearLayout mainrelay;
    ProgressDialog pDialog;
    IGoogleApi mservice;
    SharedPreferences prefs;
    String userid, upi_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_payment);
        mainrelay = findViewById(R.id.mainrelay);
        tvtitle = findViewById(R.id.tvtitle);
        edtnumber = findViewById(R.id.edtnumber);
        btnnext = findViewById(R.id.btnnext);
        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Utility.progressDialog shows the dialog as it creates it, so it is dismissed at once and
        // shown again only while a request runs.
        pDialog = Utility.progressDialog(UpiPayment.this);
        pDialog.dismiss();
        mservice = CommonUrl.getGoogleApi();
        prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE);
        // When no "userid" is saved this is null, and Gson then sends user_id as a JSON null.
        userid = prefs.getString("userid", null);
        upi_type = getIntent().getStringExtra("upi_type");

        // Any other upi_type, including a missing extra, gets the PhonePe title, while the extra
        // itself is still sent unchanged in the request.
        if ("1".equals(upi_type)) {
            tvtitle.setText("PayTM");
        } else if ("2".equals(upi_type)) {
            tvtitle.setText("Google Pay");
        } else {
            tvtitle.setText("PhonePe");
        }
        // The hint reuses the title, for example "Google Pay number" for type "2".
        edtnumber.setHint(tvtitle.getText() + " number");

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks use the trimmed text, and only its length is checked here: "  98765
                // " trims to 5 characters and fails, while exactly 10 characters pass.
                if (edtnumber.getText().toString().trim().isEmpty()) {
                    edtnumber.setError("Enter " + tvtitle.getText() + " number");
                } else if (edtnumber.getText().toString().trim().length() != 10) {
                    edtnumber.setError("Enter 10 digit number");
                } else {
                    apiaddupidetails();
                }
            }
        });
    }

    private void apiaddupidetails() {
        pDialog.show();
        // Body fields are app_key, user_id, upi_type and the trimmed number, matching what the
        // button validated.
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("app_key", "YOUR_APP_KEY");
        paramObject.addProperty("user_id", userid);
        paramObject.addProperty("upi_type", upi_type);
        paramObject.addProperty("upi_number", edtnumber.getText().toString().trim());
        mservice.apiaddupidetails(paramObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is written out and parsed again as org.json so that
                        // getString can be used. A null body becomes the text "null", which fails
                        // to parse and lands in the catch.
                        JSONObject resObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // Only the exact string "true" counts as success. A missing "status" or
                        // "msg" key throws and is caught below, so no Snackbar appears.
                        if (resObject.getString("status").equals("true")) {
                            Snackbar snackbar = Snackbar.make(mainrelay, resObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(mainrelay, resObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        // A parse failure only logs, so the user sees the dialog close with no
                        // message.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    // HTTP 500 gets its own message; every other unsuccessful code, not only 404,
                    // shows the error404 text.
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

            // Reached when no HTTP reply is processed at all, such as on a network error or
            // timeout.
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
