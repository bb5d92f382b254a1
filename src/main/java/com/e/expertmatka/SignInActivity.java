/*
 * Collects registration details, validates them locally, and asks the server whether the mobile
 * can receive a code before moving to OtpActivity. When a non-empty mobile is passed in, onCreate
 * prefills every field from the extras. The next button reads all fields, runs the checks, and
 * calls mobileCheck with only the mobile and app key. On a true status the returned otp and the
 * entered values go to OtpActivity and this screen finishes; a false status or an error keeps the
 * user here with a snackbar.
 */
package com.e.expertmatka;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {
    private static Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}");
    EditText email, pin, mobile_no, name;
    ShowHidePasswordEditText password;
    ImageButton back;
    RelativeLayout next, relative_layout;
    String sname, semail, mobile, pass, spin;
    /**
     * Code returned by checkMobile, passed unchanged to OtpActivity.
     */
    String otp;
    GoogleProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_screen);
        next = findViewById(R.id.next);
        relative_layout = findViewById(R.id.relative_layout);
        back = findViewById(R.id.imgback);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        mobile_no = findViewById(R.id.mobile_no);
        pin = findViewById(R.id.pin);
        password = findViewById(R.id.password);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mobile = getIntent().getStringExtra("mobile");
        // The prefill runs only for a non-empty mobile extra; the other extras may still be null,
        // and setText(null) then shows an empty field.
        if (mobile != null && !mobile.equals("")) {
            sname = getIntent().getStringExtra("name");
            semail = getIntent().getStringExtra("email");
            // The password is read here from the key password, while mobileCheck forwards it under
            // the key pass.
            pass = getIntent().getStringExtra("password");
            spin = getIntent().getStringExtra("pin");
            name.setText(sname);
            email.setText(semail);
            pin.setText(spin);
            password.setText(pass);
            mobile_no.setText(mobile);
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sname = name.getText().toString();
                semail = email.getText().toString();
                spin = pin.getText().toString();
                mobile = mobile_no.getText().toString();
                pass = password.getText().toString();
                // Checks stop at the first failure, in the order name, email, mobile, password,
                // PIN; an empty email skips the format check and enters this nested branch, which
                // repeats the remaining checks.
                if (sname.isEmpty()) {
                    name.setError("Enter Name");
                } else if (semail.isEmpty()) {
                    if (mobile.isEmpty()) {
                        mobile_no.setError("Enter Mobile no");
                    } else if (mobile.length() < 10) {
                        mobile_no.setError("Not Valid");
                    } else if (pass.isEmpty()) {
                        password.setError("Enter Password");
                    } else if (spin.isEmpty()) {
                        pin.setError("Enter M-Pin");
                    } else if (spin.length() < 4) {
                        pin.setError("Not Valid");
                    } else {
                        // setError stays shown until it is replaced, so every earlier error is
                        // cleared before the request.
                        name.setError(null);
                        email.setError(null);
                        mobile_no.setError(null);
                        password.setError(null);
                        pin.setError(null);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                        // Only app_key and mobile are sent; the other values stay in the fields of
                        // this activity until the response arrives.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("app_key", "YOUR_APP_KEY");
                        jsonObject.addProperty("mobile", mobile);
                        mobileCheck(jsonObject);
                    }
                } else if (!isValidEmail(semail)) {
                    email.setError("Please enter a valid email address");
                } else if (mobile.isEmpty()) {
                    mobile_no.setError("Enter Mobile no");
                } else if (mobile.length() < 10) {
                    mobile_no.setError("Not Valid");
                } else if (pass.isEmpty()) {
                    password.setError("Enter Password");
                } else if (spin.isEmpty()) {
                    pin.setError("Enter M-Pin");
                } else if (spin.length() < 4) {
                    pin.setError("Not Valid");
                } else {
                    name.setError(null);
                    email.setError(null);
                    mobile_no.setError(null);
                    password.setError(null);
                    pin.setError(null);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("app_key", "YOUR_APP_KEY");
                    jsonObject.addProperty("mobile", mobile);
                    mobileCheck(jsonObject);
                }
            }
        });
    }
    /**
     * Uses a full match through matcher().matches(), so any extra text before or after the address
     * fails; a null argument throws.
     */
    public static boolean isValidEmail(String emailAddress) {
        return EMAIL_ADDRESS_PATTERN.matcher(emailAddress).matches();
    }
    /**
     * Shows the dialog first, then posts the check or reports no network; each path dismisses the
     * dialog.
     */
    private void mobileCheck(JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            ApiClient.getClient().checkMobile(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        Gson gson = new Gson();
                        // A null body serialises to null and fails parsing, which lands in the
                        // catch with a generic message; a body missing status, msg or otp ends
                        // there too.
                        JSONObject jsonObject1 = new JSONObject(gson.toJson(response.body()));
                        if (jsonObject1.getString("status").equals("true")) {
                            otp = jsonObject1.getString("otp");
                            Snackbar snackbar = Snackbar.make(relative_layout, jsonObject1.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(SignInActivity.this, R.color.green));
                            snackbar.show();
                            // Forwards the values captured at click time rather than re-reading
                            // the views; OtpActivity gets otp, name, email, mobile, pass and pin.
                            Intent intent = new Intent(SignInActivity.this, OtpActivity.class);
                            intent.putExtra("otp", otp);
                            intent.putExtra("name", sname);
                            intent.putExtra("email", semail);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("pass", pass);
                            intent.putExtra("pin", spin);
                            startActivity(intent);
                            finish();
                        } else if (jsonObject1.getString("status").equals("false")) {
                            Snackbar snackbar = Snackbar.make(relative_layout, jsonObject1.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(SignInActivity.this, R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(relative_layout, "Something went wrong...!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(SignInActivity.this, R.color.red_dark));
                        snackbar.show();
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // Transport failures show the throwable's own message.
                    Snackbar snackbar = Snackbar.make(relative_layout, t.getMessage(), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(SignInActivity.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        } else {
            // Closes the dialog that was shown before the connectivity check.
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar.make(relative_layout, "Network not connected. Try again...!", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.red_dark));
            snackbar.show();
        }
    }
    /**
     * Each request gets a new dialog, held in progressDialog for the callbacks to dismiss.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }
}
