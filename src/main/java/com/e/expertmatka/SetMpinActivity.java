/*
 * Collects a new four-digit PIN twice, validates it locally and sends it with the mobile to the
 * changePin endpoint. The click handler checks the fields in a fixed order and stops at the first
 * failure, so only one error shows at a time. changePin shows a progress dialog, posts the
 * request, and on a true status writes the PIN to shared preferences before it opens SecurityPin.
 * The mobile arrives unchanged from the extra and is not validated here.
 */
package com.e.expertmatka;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.e.expertmatka.Utility.GoogleProgressDialog;
import com.e.expertmatka.Utility.NetworkCheck;
import com.e.expertmatka.networkcall.ApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets a new 4-digit security PIN for the mobile in the extra "mobile", after the OTP of a
 * forgotten PIN. The new PIN is stored and a fresh PIN screen opens.
 */
public class SetMpinActivity extends AppCompatActivity {

    RelativeLayout relative_layout;
    EditText edtpin, edtconfirmpin;
    AppCompatButton btnnext;
    GoogleProgressDialog progressDialog;
    /**
     * Value of the extra mobile, sent as the account key; null when the extra is absent.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_mpin_screen);
        relative_layout = findViewById(R.id.relative_layout);
        edtpin = findViewById(R.id.edtpin);
        edtconfirmpin = findViewById(R.id.edtconfirmpin);
        btnnext = findViewById(R.id.btnnext);
        mobile = getIntent().getStringExtra("mobile");
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = edtpin.getText().toString();
                String conPin = edtconfirmpin.getText().toString();
                // Checks run in the order empty, format, confirm empty, confirm mismatch; e.g. pin
                // 1234 with confirm 1243 passes the first three and fails at the mismatch.
                if (pin.isEmpty()) {
                    edtpin.setError("Enter PIN");
                } else if (!pin.matches("\\d{4}")) {
                    edtpin.setError("PIN must be 4 digits");
                } else if (conPin.isEmpty()) {
                    edtconfirmpin.setError("Enter Confirm PIN");
                } else if (!conPin.equals(pin)) {
                    edtconfirmpin.setError("Confirm PIN not matched");
                } else {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    // The request carries app_key, mobile and the new PIN as security_pin; pin is
                    // also passed on its own so the callback stores exactly the value that was
                    // sent.
                    JsonObject internalObject = new JsonObject();
                    internalObject.addProperty("app_key", "YOUR_APP_KEY");
                    internalObject.addProperty("mobile", mobile);
                    internalObject.addProperty("security_pin", pin);
                    changePin(internalObject, pin);
                }
            }
        });
    }

    private void changePin(final JsonObject internalObject, final String pin) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            ApiClient.getClient().changePin(internalObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The dialog is dismissed before parsing, so a parse error below still leaves
                    // the screen usable.
                    progressDialog.dismiss();
                    try {
                        // A null body becomes the text null after Gson serialisation and fails
                        // JSONObject parsing; that, or a missing status or msg, only logs the
                        // exception and shows the user nothing.
                        JSONObject jo = new JSONObject(new Gson().toJson(response.body()));
                        String success = jo.getString("status");
                        if (success.equals("true")) {
                            // commit writes synchronously, so the new PIN is stored in MyPrf under
                            // security_pin before SecurityPin is started.
                            SharedPreferences.Editor editor = getSharedPreferences("MyPrf", MODE_PRIVATE).edit();
                            editor.putString("security_pin", pin);
                            editor.commit();
                            Intent intent = new Intent(SetMpinActivity.this, SecurityPin.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // no PIN screen with the old PIN stays
                            intent.putExtra("paymentmethod", "");
                            intent.putExtra("point", "");
                            intent.putExtra("note", "");
                            intent.putExtra("screen", "1");
                            startActivity(intent);
                            finish();
                        } else if (success.equals("false")) {
                            Snackbar snackbar = Snackbar
                                    .make(relative_layout, jo.getString("msg"), Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(ContextCompat.getColor(SetMpinActivity.this, R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(relative_layout, R.string.serverError, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(ContextCompat.getColor(SetMpinActivity.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        } else {
            // The dialog is shown before the connectivity check, so this branch closes it as well.
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar
                    .make(relative_layout, "Network not connected. Try again...!", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(SetMpinActivity.this, R.color.red_dark));
            snackbar.show();
        }
    }

    /**
     * Each call makes a new dialog and stores it in the field that the callbacks dismiss.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(SetMpinActivity.this);
        progressDialog.show();
    }
}
