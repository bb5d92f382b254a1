/*
 * Sets a new password for the mobile number passed in the "mobile" extra. onCreate shows that
 * number in a disabled field. The button checks the inputs one after another and reports only the
 * first problem; when all pass, it hides the keyboard and posts app_key, mobile and new_pass
 * through changePassword. A "true" status opens LoginActivity and finishes this screen, and since
 * the back key is disabled this is the only way out shown here.
 */
package com.e.expertmatka;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.e.expertmatka.Utility.GoogleProgressDialog;
import com.e.expertmatka.Utility.NetworkCheck;
import com.e.expertmatka.networkcall.ApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    RelativeLayout change_password, relative_layout;
    EditText mobile_no;
    ShowHidePasswordEditText password_new, con_password_new;
    GoogleProgressDialog progressDialog;
    String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_screen);
        change_password = findViewById(R.id.change_password);
        mobile_no = findViewById(R.id.mobile_no);
        password_new = findViewById(R.id.password_new);
        con_password_new = findViewById(R.id.con_password_new);
        relative_layout = findViewById(R.id.relative_layout);
        mobile = getIntent().getStringExtra("mobile");
        mobile_no.setText(mobile);
        // The number cannot be edited, so the checks below test the value from the intent. If the
        // extra is absent, setText(null) leaves the field empty and the first check fails.
        mobile_no.setEnabled(false);
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobile_no.getText().toString();
                String newPass = password_new.getText().toString();
                String conPass = con_password_new.getText().toString();
                // Checks stop at the first failure. Any number of 10 or more characters passes the
                // length check, so 9 digits fail and 12 pass.
                if (mobile.isEmpty()) {
                    mobile_no.setError("Enter Mobile no");
                } else if (mobile.length() < 10) {
                    mobile_no.setError("Enter Valid Mobile no.");
                } else if (newPass.isEmpty()) {
                    password_new.setError("Enter Password");
                } else if (conPass.isEmpty()) {
                    con_password_new.setError("Enter Confirm Password");
                } else if (!conPass.equals(newPass)) {
                    con_password_new.setError("Confirm Password not matched");
                } else {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    JsonObject internalObject = new JsonObject();
                    internalObject.addProperty("app_key", "YOUR_APP_KEY");
                    internalObject.addProperty("mobile", mobile);
                    internalObject.addProperty("new_pass", newPass);
                    changePassword(internalObject);
                }
            }
        });
    }

    /**
     * Calls the server only when NetworkCheck reports a connection; otherwise it shows a message
     * and sends nothing. A new progress dialog is created on every call.
     */
    private void changePassword(final JsonObject internalObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            ApiClient.getClient().changePassword(internalObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // When the HTTP reply is not successful the body is null. Gson serializes
                        // that as the text null, which JSONObject rejects, so this case ends in
                        // the catch with the generic message.
                        JSONObject jo = new JSONObject(new Gson().toJson(response.body()));
                        String success = jo.getString("status");
                        if (success.equals("true")) {
                            Snackbar snackbar = Snackbar
                                    .make(relative_layout, jo.getString("msg"), Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(ContextCompat.getColor(ChangePasswordActivity.this, R.color.green));
                            snackbar.show();
                            // On success the screen opens LoginActivity and finishes itself, so
                            // pressing back does not return here.
                            Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (success.equals("false")) {
                            Snackbar snackbar = Snackbar
                                    .make(relative_layout, jo.getString("msg"), Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(ContextCompat.getColor(ChangePasswordActivity.this, R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar
                                .make(relative_layout, "Something went wrong...!", Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(ContextCompat.getColor(ChangePasswordActivity.this, R.color.red_dark));
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // Shows the throwable's own message as the error text.
                    Snackbar snackbar = Snackbar
                            .make(relative_layout, t.getMessage(), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(ContextCompat.getColor(ChangePasswordActivity.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        } else {
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar
                    .make(relative_layout, "Network not connected. Try again...!", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(ChangePasswordActivity.this, R.color.red_dark));
            snackbar.show();
        }
    }

    /**
     * Empty override that does not call super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(ChangePasswordActivity.this);
        progressDialog.show();
    }
}
