/*
 * Lets a user ask to withdraw wallet points and shows their earlier withdrawal requests. On
 * creation it reads the stored user id, wires up the views and starts two asynchronous Retrofit
 * calls, and swipe-to-refresh repeats both. One call fills the payment-method spinner and min_amt;
 * the other fills the wallet balance, the withdraw time window, request_status and the history
 * list. The submit button checks the entered points against min_amt, selectedPaymentType and
 * request_status, which only those callbacks set, before posting the request. The server's answer
 * to the request is shown in a success or failure dialog.
 */
package com.e.expertmatka;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e.expertmatka.Adapter.WithdrawTransactionAdapter;
import com.e.expertmatka.Model.WithdrawTransactionModel;
import com.e.expertmatka.Utility.LocaleManager;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Withdrawfund extends BaseActivity {
    SwipeRefreshLayout swipeToRefresh;
    RecyclerView rvtransaction;
    RelativeLayout mainrelay;
    EditText edtpoints;
    AppCompatButton btnnext;
    SharedPreferences prefs;
    String userid, wallet_amt, withdraw_status;
    Dialog listDialog;
    ProgressDialog pDialog;
    TextView tvwithdraw, tvwith, tvwallet;
    Spinner paymentspin;
    JsonObject internalObject1 = new JsonObject();
    RelativeLayout rlwithdraw;
    Locale locale;
    ImageView imgback;
    IGoogleApi mservice;
    /**
     * Holds last_request_status from the history call; it stays empty until that call succeeds,
     * and a value of "0" blocks submission as an already pending request.
     */
    String request_status = "";
    /**
     * One list reused across refreshes; the history call clears it before each request, so
     * refreshing never doubles the rows.
     */
    ArrayList<WithdrawTransactionModel> withdrawTransactionModel = new ArrayList<>();
    /**
     * Stays 0 until the payment-method call parses min_amt, so before then any non-negative amount
     * passes the minimum check.
     */
    int min_amt = 0;
    ImageView tvdata;
    /**
     * These three lists are index-aligned with the spinner: position i in paymentname is labelled
     * from the same server entry as paymenttype and paymentvalue at i, and index 0 is the
     * placeholder added after parsing.
     */
    ArrayList<String> paymenttype = new ArrayList<>();
    ArrayList<String> paymentname = new ArrayList<>();
    ArrayList<String> paymentvalue = new ArrayList<>();
    // "0" until a payment method is picked, also when the method list fails to load.
    String selectedPaymentType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawfund);
        tvdata = findViewById(R.id.tvdata);
        paymentspin = findViewById(R.id.paymentspin);
        edtpoints = findViewById(R.id.edtpoints);
        imgback = findViewById(R.id.imgback);
        btnnext = findViewById(R.id.btnnext);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        rvtransaction = findViewById(R.id.rvtransaction);
        rlwithdraw = findViewById(R.id.rlwithdraw);
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mainrelay = findViewById(R.id.mainrelay);
        // The dialog is created once and hidden at once, so it stays invisible until a network
        // call shows it.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        tvwithdraw = findViewById(R.id.tvwithdraw);
        tvwith = findViewById(R.id.tvwith);
        tvwallet = findViewById(R.id.tvwallet);
        mservice = CommonUrl.getGoogleApi();
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        // May be null when nothing was stored under this key; it is then sent as-is in every
        // request body.
        userid = prefs.getString("userid", null);
        withdraw_status = prefs.getString("withdraw_status", null);
        locale = LocaleManager.getLocale(getResources());

        // Set a OnRefreshListener on the
        // SwipeRefreshLayout
        swipeToRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Both loaders run again; their callbacks switch the refresh indicator
                        // off.
                        swipeToRefresh.setRefreshing(true);
                        apiuserpaymentmethodlist();
                        apiuserwithdrawtransactionhistory();
                    }
                });

        paymentspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions match paymenttype because the adapter is built from the aligned
                // paymentname list; the placeholder at position 0 maps back to "0".
                selectedPaymentType = paymenttype.get(position);
                if (selectedPaymentType.equals("0")){
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Focuses the amount field and asks for the soft keyboard so the user can type straight
        // away.
        edtpoints.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtpoints,InputMethodManager.SHOW_IMPLICIT);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Checks run in a fixed order and stop at the first failure: empty amount, amount
                // below min_amt, no method chosen, pending request. Only when all pass is the
                // request sent.
                if (edtpoints.getText().toString().isEmpty()){
                    Snackbar snackbar = Snackbar.make(mainrelay,"Enter points",Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else if (new BigInteger(edtpoints.getText().toString()).compareTo(BigInteger.valueOf(min_amt))<0){
                    Snackbar snackbar = Snackbar.make(mainrelay,"Minimum Points must be greater then "+min_amt,Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else if (selectedPaymentType.equals("0")){
                    Snackbar snackbar = Snackbar.make(mainrelay,"Please select your payment method",Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else if (request_status.equals("0")){
                    Snackbar snackbar = Snackbar.make(mainrelay,"your request is already pending.",Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else {
                    apiuserwithdrawfundrequest();
                }
            }
        });

        apiuserpaymentmethodlist();
        apiuserwithdrawtransactionhistory();
    }

    /**
     * Hides the keyboard using the window token of the view that currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Posts the app key and user id, then rebuilds the spinner from the returned "result" array
     * and stores the returned minimum amount.
     */
    private void apiuserpaymentmethodlist() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("user_id", userid);
        mservice.apiuserpaymentmethodlist(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is serialised back to a string and parsed by org.json, so
                        // the getString and getJSONArray lookups below throw JSONException when a
                        // key is missing.
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        // The minimum comes from a string field. If the key is missing, parsing
                        // stops here and the spinner and lists keep their previous contents.
                        min_amt = Integer.parseInt(obj.getString("min_amt"));
                        swipeToRefresh.setRefreshing(false);
                        JSONArray jsonArray = obj.getJSONArray("result");
                        // The lists are emptied before refilling so a refresh replaces the methods
                        // instead of appending to them.
                        paymentname.clear();
                        paymenttype.clear();
                        paymentvalue.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // The label shows the name with the value in brackets, e.g. name
                            // "Bank" and value "1234" give "Bank ( 1234 )".
                            paymentname.add(jsonObj.getString("name")+" ( "+ jsonObj.getString("value") +" )");
                            paymenttype.add(jsonObj.getString("type"));
                            paymentvalue.add(jsonObj.getString("value"));
                        }
                        // The placeholder goes in at index 0 after the loop, which shifts every
                        // entry by one in all three lists together. With two server methods each
                        // list has three items, and spinner position 1 is the first method.
                        paymenttype.add(0, "0");
                        paymentname.add(0, String.valueOf(getResources().getText(R.string.SelectPaymentMethod)));
                        paymentvalue.add(0, "nothing");

                        // The adapter reads paymentname directly, so the labels and their
                        // positions match the lists built above.
                        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(Withdrawfund.this, R.layout.spiner_row1, paymentname) {
                            @Override
                            public boolean isEnabled(int position) {
                                if (position == 0) {
                                    return false;
                                } else {
                                    return true;
                                }
                            }

                            @Override
                            public View getDropDownView(int position, View convertView,
                                                        ViewGroup parent) {
                                // The cast assumes the dropdown row's root view is a TextView,
                                // which holds for the framework dropdown layout set below.
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                if (position == 0) {
                                    // Set the hint text color gray
                                    tv.setTextColor(Color.GRAY);
                                } else {
                                    tv.setTextColor(Color.BLACK);
                                }
                                return view;
                            }
                        };

                        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        paymentspin.setAdapter(paymentAdapter);
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }

                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    swipeToRefresh.setRefreshing(false);
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure or a body that could not be converted ends here rather than in
                // onResponse.
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }


    /**
     * Sends the trimmed amount text, user id and selected payment type. This call does not show
     * the progress dialog and does not reload the history afterwards.
     */
    private void apiuserwithdrawfundrequest() {
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("request_amount", edtpoints.getText().toString().trim());
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("payment_method", selectedPaymentType);
        Log.e("222", "insertregistration: " + internalObject);
        mservice.apiuserwithdrawfundrequest(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("res", "onResponse: " + obj);
                        // The server's status is compared as the string "true". Its msg is shown
                        // in the success dialog, and the amount field is cleared only on success.
                        if (obj.getString("status").equals("true")) {
                            dailogsuccess(obj.getString("msg"));
                            edtpoints.getText().clear();
                        } else {
                            // Any other status shows the server's msg in the failure dialog and
                            // leaves the entered amount in place.
                            dailogcancel(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, "Internal server error", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        });
    }

    /**
     * Clears the shared list before the request, then refills it from "withdrawdata" if the server
     * reports success.
     */
    private void apiuserwithdrawtransactionhistory() {
        pDialog.show();
        withdrawTransactionModel.clear();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("user_id", userid);
        Log.e("internalObject", "   " + internalObject);
        mservice.apiuserwithdrawtransactionhistory(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        // The header fields are read before the status check, so the window,
                        // wallet and last request status update even when status is not "true". A
                        // missing key throws and skips everything after it.
                        String status = obj.getString("status");
                        String open_time = obj.getString("withdraw_open_time");
                        String close_time = obj.getString("withdraw_close_time");
                        Log.e("paymentstatus", "onResponse: " + response.body());
                        rlwithdraw.setVisibility(View.VISIBLE);
                        // Shows the open and close times just as the server sent them; this screen
                        // does not check them against the current time.
                        tvwithdraw.setText("You can withdraw your point between "+open_time+" to "+close_time+" only");
                        request_status = obj.getString("last_request_status");
                        wallet_amt = obj.getString("wallet_amt");
                        tvwallet.setText(wallet_amt);
                        // The list is rebuilt and shown only when status is "true"; otherwise the
                        // dialog is closed and the cleared list is left as it is.
                        if (status.equals("true")) {
                            pDialog.dismiss();
                            swipeToRefresh.setRefreshing(false);
                            JSONArray jsonArray = obj.getJSONArray("withdrawdata");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // Each history entry must contain all fifteen keys; one missing
                                // key throws JSONException and stops the loop, leaving only the
                                // rows added so far in the list.
                                withdrawTransactionModel.add(new WithdrawTransactionModel(jsonObj.getString("request_amount"), jsonObj.getString("request_number"), jsonObj.getString("request_status"), jsonObj.getString("payment_method"),
                                        jsonObj.getString("bank_name"), jsonObj.getString("branch_address"), jsonObj.getString("ac_holder_name"), jsonObj.getString("ac_number"), jsonObj.getString("ifsc_code"), jsonObj.getString("paytm_number"),
                                        jsonObj.getString("google_pay_number"), jsonObj.getString("phone_pay_number"),jsonObj.getString("remark"),jsonObj.getString("payment_receipt"),jsonObj.getString("insert_date")));
                            }
                            // A new adapter is attached after every successful load rather than
                            // notifying the old one.
                            WithdrawTransactionAdapter adp = new WithdrawTransactionAdapter(Withdrawfund.this, withdrawTransactionModel);
                            rvtransaction.setAdapter(adp);
                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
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
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Builds a new dialog on each call; the local listDialog is separate from the field of the
     * same name.
     */
    private void dailogsuccess(String msg) {
        Dialog listDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ResourceType") View scrollItem = inflater.inflate(R.layout.dailogsuccess, null, false);
        // A transparent window and root background let the inflated layout's own shapes show
        // instead of the default dialog frame.
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        scrollItem.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(scrollItem);
        TextView tv = scrollItem.findViewById(R.id.tvhindi);
        TextView btn = scrollItem.findViewById(R.id.tvokey);
        tv.setText(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listDialog.dismiss();
            }
        });
        // Back presses and taps outside close the dialog as well as the OK button.
        listDialog.setCancelable(true);
        listDialog.show();
    }

    /**
     * Built the same way as the success dialog, but from the failure layout, and shows the
     * server's rejection message.
     */
    private void dailogcancel(String msg) {
        Dialog listDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ResourceType") View scrollItem = inflater.inflate(R.layout.dailogcancel, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        scrollItem.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(scrollItem);
        TextView tv = scrollItem.findViewById(R.id.tvhindi);
        TextView btn = scrollItem.findViewById(R.id.tvokey);
        tv.setText(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listDialog.dismiss();
            }
        });
        listDialog.setCancelable(true);
        listDialog.show();
    }
}
