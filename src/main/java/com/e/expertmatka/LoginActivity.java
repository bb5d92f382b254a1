/*
 * Shows the login screen, checks the typed mobile number and password on the device, and posts
 * them as a JSON body to the login endpoint through ApiClient. The login button's listener builds
 * the body and passes it to callLoginApi. That method shows a progress dialog, checks connectivity
 * and enqueues the call, and it dismisses the dialog in each outcome. When the response status is
 * "true", the user fields from the response are written to the "MyPrf" preferences, which
 * MainActivity later reads to decide whether to skip login, and Home is started. The other two
 * links open GetOtpActivity and SignInActivity.
 */
package com.e.expertmatka;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class LoginActivity extends AppCompatActivity {

    TextView sign_in,forgot_password;
    RelativeLayout login,relative_layout;
    EditText mobile_no;
    ShowHidePasswordEditText password;
    /**
     * setProgressDialog replaces this with a new dialog on each call, and the callbacks dismiss
     * whatever the field holds when they run.
     */
    GoogleProgressDialog progressDialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);

        sign_in= findViewById(R.id.sign_in);
        login= findViewById(R.id.login);
        mobile_no= findViewById(R.id.mobile_no);
        password= findViewById(R.id.password);
        forgot_password= findViewById(R.id.forgot_password);
        relative_layout= findViewById(R.id.relative_layout);






        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginActivity.this,GetOtpActivity.class);
                startActivity(intent);
            }
        });

        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginActivity.this,SignInActivity.class);
                startActivity(intent);
            }
        });

        // The checks run in order and stop at the first one that fails, which sets an error on its
        // field. For example, "12345" gets "Not Valid" and the password is not checked. The length
        // check is a minimum only, so an 11-digit entry passes.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sMobile_no = mobile_no.getText().toString();
                String spassword= password.getText().toString();

                if (sMobile_no.isEmpty()){
                    mobile_no.setError("Enter Mobile no");
                }else if (sMobile_no.length()<10){
                    mobile_no.setError("Not Valid");
                }else if (spassword.isEmpty()){
                    password.setError("Enter Password");
                }else {
                    // Clears errors left by an earlier failed attempt before the request goes out.
                    mobile_no.setError(null);
                    password.setError(null);
                    // Hides the soft keyboard using the layout's window token, so the Snackbar
                    // that follows is not covered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    final JsonObject jsonObject=new JsonObject();
                    jsonObject.addProperty("app_key", "YOUR_APP_KEY");
                    jsonObject.addProperty("mobile",sMobile_no);
                    jsonObject.addProperty("password",spassword);
                    callLoginApi(jsonObject);
                }


            }
        });



    }


    private void callLoginApi(final JsonObject jsonObject) {

        // The dialog is shown before the connectivity check, so the offline branch below must
        // dismiss it too.
        setProgressDialog();
        Call<JsonObject> call;
        if (NetworkCheck.isConnected(LoginActivity.this)) {
            call = ApiClient.getClient().login(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    progressDialog.dismiss();
                    // The body is serialized back to a string by Gson and parsed again with
                    // org.json. A null body, as on a non-2xx reply, becomes "null", which the
                    // JSONObject constructor rejects with JSONException, so that case ends in the
                    // catch block.
                    String s = new Gson().toJson(response.body());
                    try {
                        JSONObject jsonObject1 = new JSONObject(s);
                        // Status is compared as a string. A value other than "true" or "false"
                        // shows no message and stays on this screen.
                        if (jsonObject1.getString("status").equals("true")) {
                            Snackbar snackbar = Snackbar.make(relative_layout, jsonObject1.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView =  snackbar.getView();
                            snackbarView.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.green));
                            snackbar.show();
                            Intent intent = new Intent(LoginActivity.this, Home.class);

                            // Each getString below throws if its key is absent. That jumps to the
                            // catch before commit, so nothing is saved and Home is not started,
                            // even though the green message has already been shown.
                            SharedPreferences prfs = getSharedPreferences("MyPrf", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prfs.edit();
                            editor.putString("userid", jsonObject1.getString("user_id"));
                            editor.putString("user_name", jsonObject1.getString("user_name"));
                            editor.putString("email", jsonObject1.getString("email"));
                            // Stores the number as typed, trimmed, and not a value from the
                            // response.
                            editor.putString("mobileno", mobile_no.getText().toString().trim());
                            editor.putString("whatappnumber", jsonObject1.getString("mobile_no"));
                            editor.putString("mobile", jsonObject1.getString("mobile"));
                            editor.putString("notification_status", jsonObject1.getString("notification_status"));
                            editor.putString("security_pin", jsonObject1.getString("security_pin"));
                            // commit writes synchronously, so the saved values are in place before
                            // Home starts and reads them.
                            editor.commit();
                            startActivity(intent);
                        }else if (jsonObject1.getString("status").equals("false")){
                            Snackbar snackbar = Snackbar.make(relative_layout, jsonObject1.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView =  snackbar.getView();
                            snackbarView.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(relative_layout, "Something went wrong...!", Snackbar.LENGTH_LONG);
                        View snackbarView =  snackbar.getView();
                        snackbarView.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.red_dark));
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(relative_layout, "Something went wrong...!", Snackbar.LENGTH_LONG);
                    View snackbarView =  snackbar.getView();
                    snackbarView.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.red_dark));
                    snackbar.show();
                }
            });
        } else {
            // No request is made when offline, so this branch closes the dialog shown above.
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar.make(relative_layout, "Network not connected. Try again...!", Snackbar.LENGTH_LONG);
            View snackbarView =  snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.red_dark));
            snackbar.show();
        }

    }
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(LoginActivity.this);
        progressDialog.show();
    }

    /**
     * Overrides without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
