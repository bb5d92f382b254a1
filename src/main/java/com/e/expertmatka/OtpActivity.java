/*
 * Verifies a one-time code during sign-up and then registers the account. onCreate reads the
 * sign-up fields and the expected code from the intent extras, masks the phone number, and starts
 * a 20-second timer that keeps the resend control disabled. When the pin view reports entered
 * data, the typed value is compared on the device with Otp. A match builds the registration body
 * and calls registeration; a mismatch vibrates, shakes the pin view and clears it. rsendOtp asks
 * the server for a new code, replaces Otp with it and restarts the timer. registeration stores the
 * returned profile in "MyPrf" and opens Home, while the system back button is ignored.
 */
package com.e.expertmatka;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.e.expertmatka.Utility.GoogleProgressDialog;
import com.e.expertmatka.Utility.NetworkCheck;
import com.e.expertmatka.networkcall.ApiClient;
import com.goodiebag.pinview.Pinview;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpActivity extends AppCompatActivity {
    Pinview otp_pin;
    /**
     * The expected code: first taken from the "otp" extra, then replaced by the code from each
     * successful resend. The typed pin is compared against whatever value it holds at that moment.
     */
    String Otp;
    String OtpVerify;
    RelativeLayout resent_otp;
    GoogleProgressDialog progressDialog;
    RelativeLayout relative_layout;
    TextView mob_no,tvsend;
    ImageView imgedit;
    /**
     * Holds only the latest timer, and that is the one onDestroy cancels.
     */
    CountDownTimer countDownTimer;
    String name, email, mobile, password, pin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        resent_otp= findViewById(R.id.resent_otp);
        otp_pin= findViewById(R.id.otp);
        otp_pin.requestPinEntryFocus();
        mob_no= findViewById(R.id.mob_no);
        imgedit= findViewById(R.id.imgedit);
        tvsend= findViewById(R.id.tvsend);

        relative_layout= findViewById(R.id.relative_layout);
        Intent intent=getIntent();
        //add the values which are coming from previous activities
        name = intent.getExtras().getString("name");
        email = intent.getExtras().getString("email");
        mobile = intent.getExtras().getString("mobile");
        password = intent.getExtras().getString("pass");
        pin = intent.getExtras().getString("pin");
        Otp =  intent.getExtras().getString("otp");

        // Masking keeps the first two of the last ten digits and the final two digits. For
        // example, "+919876543210" (length 13) gives substring(3,5) "98" and the tail "10", which
        // shows as "98-XXX-XXX-10". A number shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        mob_no.setText(mobile.substring(mobile.length()-10,mobile.length()-8)+"-"+"XXX-XXX-"+mobile.substring(mobile.length()-2));
        imgedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit icon hands the entered fields back to the sign-in screen and finishes
                // this one, so this screen does not remain underneath it.
                Intent intent=new Intent(OtpActivity.this,SignInActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                intent.putExtra("mobile", mobile);
                intent.putExtra("password", password);
                intent.putExtra("pin", pin);
                startActivity(intent);
                finish();
            }
        });
        /*Resent Otp*/

        countDownTimer = new CountDownTimer(20000, 1000) {
            // The first tick fires as soon as start() runs, so resend is disabled at once. Integer
            // division truncates the seconds: 14500 ms shows "14 Second to Resend".
            public void onTick(long millisUntilFinished) {
                resent_otp.setEnabled(false);
                tvsend.setEnabled(false);
                tvsend.setText(millisUntilFinished/1000+" Second to Resend");
            }

            // Resend becomes usable only here, after the full 20 seconds have passed.
            public void onFinish() {
                resent_otp.setEnabled(true);
                tvsend.setEnabled(true);
                tvsend.setText("RESEND OTP");
            }
        }.start();



            // The check runs inside the pin view's callback, so no separate submit button is
            // involved.
            otp_pin.setPinViewEventListener(new Pinview.PinViewEventListener() {
                @Override
                public void onDataEntered(Pinview pinview, boolean fromUser) {

                    OtpVerify=otp_pin.getValue();
                    // Otp is on the left, so a null OtpVerify just fails the match; a null Otp
                    // would throw instead.
                    if (Otp.equals(OtpVerify)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // The keyboard is hidden on both outcomes so the snackbar and the progress
                        // dialog are not covered.
                        imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                        resent_otp.setVisibility(View.VISIBLE);
                        JsonObject registration = new JsonObject();
                        // These keys are the fields of the registration request; the security pin
                        // travels as "security_pin".
                        registration.addProperty("app_key", "YOUR_APP_KEY");
                        registration.addProperty("name", name);
                        registration.addProperty("email", email);
                        registration.addProperty("mobile", mobile);
                        registration.addProperty("password", password);
                        registration.addProperty("security_pin", pin);
                        // The account is created only after the code matches on the device.
                        registeration(registration);
                    } else {

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                        resent_otp.setVisibility(View.VISIBLE);
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        //Vibrate for 500 milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // API 26 and above use VibrationEffect; older releases fall back to
                            // the long-duration overload, with the same length.
                            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(500);
                        }

                        Animation animation= AnimationUtils.loadAnimation(OtpActivity.this,R.anim.shake);
                        otp_pin.startAnimation(animation);
                        // Clearing the pin lets the user type a new attempt straight away.
                        otp_pin.setValue("");
                        Snackbar snackbar = Snackbar.make(relative_layout, "OTP Not Matched",
                                Snackbar.LENGTH_LONG);
                        View view = snackbar.getView();
                        view.setBackgroundColor(ContextCompat.getColor(OtpActivity.this, R.color.red_dark));
                        snackbar.show();

                    }
                }
            });

        // Taps reach this listener only after the timer's onFinish has re-enabled the control.
        resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JsonObject resendotp = new JsonObject();
                resendotp.addProperty("app_key","YOUR_APP_KEY");
                resendotp.addProperty("mobile",mobile);
                rsendOtp(resendotp);
            }
        });
    }

    private void rsendOtp(JsonObject jsonObject) {
        // A new dialog is created and shown before the connectivity check, which is why the
        // offline branch must dismiss it.
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            ApiClient.getClient().resendOtp(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    // The dialog is dismissed first so that every parse outcome below leaves it
                    // closed.
                    progressDialog.dismiss();
                    try {
                        // Retrofit's body() is null for non-2xx responses; that becomes the text
                        // "null", fails to parse, and ends in the generic "Something went wrong"
                        // snackbar.
                        JSONObject resObject = new JSONObject(new Gson().toJson(response.body()));
                        if(resObject.getString("status").equals("true")){
                            // From this point only the new code matches in onDataEntered.
                            Otp =  resObject.getString("otp");
                            // The previous timer has already finished, since resend was disabled
                            // until its onFinish, so replacing the field leaves no second
                            // countdown running.
                            countDownTimer = new CountDownTimer(20000, 1000){
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    resent_otp.setEnabled(false);
                                    tvsend.setEnabled(false);
                                    tvsend.setText(millisUntilFinished/1000+" Second to Resend");
                                }

                                public void onFinish() {

                                    resent_otp.setEnabled(true);
                                    tvsend.setEnabled(true);
                                    tvsend.setText("RESEND OTP");
                                }
                            }.start();



                            Snackbar snackbar =
                                    Snackbar.make(relative_layout,
                                            resObject.getString("msg"),
                                            Snackbar.LENGTH_LONG);
                            View view = snackbar.getView();
                            view.setBackgroundColor(ContextCompat.getColor(OtpActivity.this, R.color.green ));
                            snackbar.show();
                        }else if (resObject.getString("status").equals("false")){
                            resent_otp.setVisibility(View.VISIBLE);
                            // A rejected resend also clears any partly typed pin.
                            otp_pin.setValue("");
                            Snackbar snackbar =
                                    Snackbar.make(relative_layout,
                                            resObject.getString("msg"),
                                            Snackbar.LENGTH_LONG);
                            View view = snackbar.getView();
                            view.setBackgroundColor(ContextCompat.getColor(OtpActivity.this, R.color.red_dark));
                            snackbar.show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar snackbar =
                                Snackbar.make(relative_layout,
                                        "Something went wrong...!",
                                        Snackbar.LENGTH_LONG);
                        View view = snackbar.getView();
                        view.setBackgroundColor(ContextCompat.getColor(OtpActivity.this, R.color.red_dark));
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // On a transport failure the throwable's own message is shown as the snackbar
                    // text.
                    Snackbar snackbar =
                            Snackbar.make(relative_layout,
                                    t.getMessage(),
                                    Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(ContextCompat.getColor(OtpActivity.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        } else {
            // No request is sent when offline, but the dialog created above still has to be
            // closed.
            progressDialog.dismiss();
            Snackbar snackbar =
                    Snackbar.make(relative_layout,
                            "Network not connected. Try again...!",
                            Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.red_dark));
            snackbar.show();
        }
    }

    /**
     * Posts the sign-up body through the client's signIn call and, on a "true" status, saves the
     * session and moves to Home.
     */
    private void registeration(JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            ApiClient.getClient().signIn(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    progressDialog.dismiss();
                    String status;
                    try {
                        JSONObject resObject = new JSONObject(new Gson().toJson(response.body()));
                        status =  resObject.getString("status");
                        // The status is logged at error level on every parsed response.
                        Log.e("registortion", "     status       "+ status);

                        if(status.equals("true")){
                            Intent intent =  new Intent(OtpActivity.this,Home.class);
                            SharedPreferences appSharedPrefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE);
                            SharedPreferences.Editor prfsEditor = appSharedPrefs.edit();
                            // Each profile field must be in the response; if any is missing,
                            // getString throws before commit, so nothing is saved and Home is not
                            // started.
                            prfsEditor.putString("userid", resObject.getString("user_id"));
                            prfsEditor.putString("user_name",resObject.getString("user_name"));
                            prfsEditor.putString("mobile",resObject.getString("mobile"));
                            prfsEditor.putString("email",resObject.getString("email"));
                            prfsEditor.putString("security_pin",resObject.getString("security_pin"));
                            // Notifications are recorded as "0" for every newly registered user.
                            prfsEditor.putString("notification_status","0");
                            // commit writes the values synchronously, so they are on disk before
                            // Home starts.
                            prfsEditor.commit();
                            startActivity(intent);
                            // The success message is shown on this screen while Home is being
                            // launched.
                            Snackbar snackbar =
                                    Snackbar.make(relative_layout,
                                            resObject.getString("msg"),
                                            Snackbar.LENGTH_LONG);
                            View view = snackbar.getView();
                            view.setBackgroundColor(ContextCompat.getColor(OtpActivity.this, R.color.green ));
                            snackbar.show();
                        }else {
                            // Any status other than "true" shows the server's "msg" text and
                            // leaves the user on this screen to retry.
                            Snackbar snackbar =
                                    Snackbar.make(relative_layout,
                                            resObject.getString("msg"),
                                            Snackbar.LENGTH_LONG);
                            View view = snackbar.getView();
                            view.setBackgroundColor(ContextCompat.getColor(OtpActivity.this, R.color.red_dark));
                            snackbar.show();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar snackbar =
                                Snackbar.make(relative_layout,
                                        "Something went wrong...!",
                                        Snackbar.LENGTH_LONG);
                        View view = snackbar.getView();
                        view.setBackgroundColor(ContextCompat.getColor(OtpActivity.this, R.color.red_dark));
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Snackbar snackbar =
                            Snackbar.make(relative_layout,
                                    t.getMessage(),
                                    Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(ContextCompat.getColor(OtpActivity.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        } else {

            progressDialog.dismiss();
            Snackbar snackbar =
                    Snackbar.make(relative_layout,
                            "Network not connected. Try again...!",
                            Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.red_dark));
            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {

    }

    private void setProgressDialog() {
        // A new dialog replaces the field on every call, so each dismiss acts on the most recent
        // one.
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the current timer keeps its ticks from updating views after the activity is
        // destroyed.
        countDownTimer.cancel();
    }
}
