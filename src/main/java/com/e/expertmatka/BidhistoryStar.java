/*
 * Lets the user choose a from and to date and lists the bids placed in that range, fetched from
 * one of two server endpoints picked by the "screen" intent extra. A value of "1" loads the
 * starline history into jackpot-style rows, and any other value loads the regular history.
 * onCreate wires the views, sets both date fields to today's date in yyyy-MM-dd form and runs the
 * first load; the next button and swipe-to-refresh repeat it. Both requests read the two date
 * fields through one shared request object, and each successful response rebuilds its list and
 * puts a new adapter on the single RecyclerView.
 */
package com.e.expertmatka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e.expertmatka.Adapter.BidHistoryJackpotAdapter;
import com.e.expertmatka.Adapter.BidHistorystarAdapter;
import com.e.expertmatka.Model.BidHistoryJackpotModel;
import com.e.expertmatka.Model.BidHistoryModel;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BidhistoryStar extends AppCompatActivity {
    IGoogleApi mservice;
    DatePicker datePicker,datePicker1;
    Button btndatepicker,btndatepicker1;
    RecyclerView rvfundhistory;
    ImageView imgback,tvdata;
    /**
     * Request body shared by both history calls. Each call writes the same four keys, and adding
     * an existing property to a Gson JsonObject replaces its value, so every request sends the
     * dates currently shown.
     */
    JsonObject internalObject = new JsonObject();
    TextView edtdob,edtdob1;
    AppCompatButton btnnext;
    /**
     * Decides the endpoint and the row type. It is compared against "1" in the button handler, the
     * refresh handler and the first load.
     */
    String screen;
    ProgressDialog pDialog;
    /**
     * Backing lists for the two row kinds. Each list is emptied before its request, refilled from
     * the response and then handed to a freshly built adapter.
     */
    ArrayList<BidHistoryModel> bidHistoryModel =  new ArrayList<>();
    ArrayList<BidHistoryJackpotModel> bidHistoryJackpotModels =  new ArrayList<>();
    SharedPreferences prefs;
    String userid;
    RelativeLayout mainrelay;
    SwipeRefreshLayout swipeToRefresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidhistory_star);
        tvdata = findViewById(R.id.tvdata);
        mainrelay = findViewById(R.id.mainrelay);
        edtdob = findViewById(R.id.edtdob);
        imgback = findViewById(R.id.imgback);
        edtdob1 = findViewById(R.id.edtdob1);
        btnnext = findViewById(R.id.btnnext);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(BidhistoryStar.this, LinearLayoutManager.VERTICAL, false));
        screen = getIntent().getStringExtra("screen");
        Date c = Calendar.getInstance().getTime();
        // Produces zero-padded text, so on first load both ends of the range are the current day
        // and the first request asks for today's bids only.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        edtdob.setText(formattedDate);
        edtdob1.setText(formattedDate);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edtdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker();
            }
        });
        edtdob1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker1();
            }
        });
        // The helper's dialog is dismissed here; each history request shows it again and dismisses
        // it in every callback branch.
        pDialog = Utility.progressDialog(BidhistoryStar.this);
        pDialog.dismiss();
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        // User id saved under "userid" in the "MyPrf" preferences. It is null when none has been
        // stored and is sent as is.
        userid = prefs.getString("userid", null);
        mservice = CommonUrl.getGoogleApi();
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starline request is only queued here. Retrofit delivers its callback later
                // on the main thread, so the clear that follows runs before any new rows are
                // added.
                if (screen.equals("1")){
                    apistarlinebidhistorydata();
                    bidHistoryJackpotModels.clear();
                }else {
                    bidHistoryModel.clear();
                    apibidhistorydata();
                }
            }
        });
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToRefresh.setRefreshing(true);
                if (screen.equals("1")){
                    apistarlinebidhistorydata();
                    bidHistoryJackpotModels.clear();
                }else {
                    bidHistoryModel.clear();
                    apibidhistorydata();
                }
            }
        });

        // First load uses the range set above, which is today to today.
        if (screen.equals("1")){
            apistarlinebidhistorydata();
        }else {
            apibidhistorydata();
        }
    }
    /**
     * Scratch values shared by both date pickers and overwritten each time a picker opens. month
     * holds the one-based value read from the text, not the picker's zero-based month.
     */
    int year = 0;
    int month = 0;
    int day = 0;
    /**
     * Opens a dialog whose DatePicker starts at the "from" field's date and writes the chosen date
     * back into that field when its button is pressed. Nothing is fetched until the next button is
     * pressed or the list is refreshed.
     */
    private void datepicker() {
        final Dialog listDialog = new Dialog(this);
        LayoutInflater factory = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = factory.inflate(R.layout.datepickerdailog, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.setBackground(getResources().getDrawable(R.drawable.roundalert));
        // The no-title feature is requested before setContentView further down, because the
        // framework only accepts window features before content is set.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker = view.findViewById(R.id.datePicker1);
        btndatepicker = view.findViewById(R.id.btndatepicker);

        // The text is split on "-" into year, month and day; a month token of 3 becomes picker
        // month 2 because DatePicker months count from zero. Text with fewer than three parts
        // makes nextToken throw NoSuchElementException, and a non-numeric part makes parseInt
        // throw NumberFormatException.
        if (!edtdob.getText().toString().isEmpty() && edtdob.getText().toString()!="") {
            String dob= edtdob.getText().toString();
            final StringTokenizer st = new StringTokenizer(dob,"-");
            year =  Integer.parseInt(st.nextToken());
            month = Integer.parseInt(st.nextToken());
            day = Integer.parseInt(st.nextToken());
            datePicker.updateDate(year, month-1, day);
            Log.e("check", "datepicker: " + year + "/" + month + "/" + day);
        }else {
            // An empty field falls back to a fixed preset date.
            datePicker.updateDate(2020, 5, 22);
        }
        // Caps the picker at the current moment, so no future day can be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        btndatepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding 1 turns the month back to one-based. Month and day are written without
                // zero padding, so a single-digit month or day appears as one digit, unlike the
                // padded text set in onCreate, and this text is sent unchanged as bid_from.
                edtdob.setText(datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth());
                listDialog.dismiss();
            }
        });
        listDialog.setContentView(view);
        listDialog.setCancelable(true);
        listDialog.show();
    }
    /**
     * Works like datepicker but for the "to" field. It uses its own picker and button fields while
     * sharing the year, month and day scratch fields.
     */
    private void datepicker1() {
        final Dialog listDialog = new Dialog(this);
        LayoutInflater factory = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.datepickerdailog, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.setBackground(getResources().getDrawable(R.drawable.roundalert));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker1 = view.findViewById(R.id.datePicker1);
        btndatepicker1 = view.findViewById(R.id.btndatepicker);
        if (!edtdob1.getText().toString().isEmpty() && edtdob1.getText().toString()!="") {
            String dob= edtdob1.getText().toString();
            final StringTokenizer st = new StringTokenizer(dob,"-");
            year =  Integer.parseInt(st.nextToken());
            month = Integer.parseInt(st.nextToken());
            day = Integer.parseInt(st.nextToken());
            datePicker1.updateDate(year, month-1, day);
            Log.e("check", "datepicker: " + year + "/" + month + "/" + day);
        }else {
            datePicker1.updateDate(2020, 5, 22);
        }
        datePicker1.setMaxDate(System.currentTimeMillis());
        btndatepicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This text becomes bid_to in the next request, in the same unpadded form.
                edtdob1.setText(datePicker1.getYear()+"-"+(datePicker1.getMonth()+1)+"-"+datePicker1.getDayOfMonth());
                listDialog.dismiss();
            }
        });
        listDialog.setContentView(view);
        listDialog.setCancelable(true);
        listDialog.show();
    }
    /**
     * Loads the regular bid history for the range currently shown in the two date fields.
     */
    private void apibidhistorydata() {
        pDialog.show();
        // Empties the list and notifies any attached adapter before the request, so rows from the
        // previous range are not left on screen while the call runs.
        bidHistoryModel.clear();
        if (rvfundhistory.getAdapter() != null) {
            rvfundhistory.getAdapter().notifyDataSetChanged();
        }
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("bid_from", edtdob.getText().toString());
        internalObject.addProperty("bid_to",  edtdob1.getText().toString());
        Log.e("12345", "apicartupdate: " + edtdob.getText().toString() + " - " + edtdob1.getText().toString());
        mservice.apibidhistorydata(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Re-serializes the Gson body and parses it with org.json. "status" must
                        // hold the string "true" for rows to be read.
                        JSONObject jo = new JSONObject(new Gson().toJson(response.body()));
                        String success = jo.getString("status");
                        if (success.equals("true")) {
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray ja = jo.getJSONArray("bid_data");
                            // Each bid_data element must carry all eight keys. getString throws
                            // JSONException on a missing one, which goes to the catch and skips
                            // the adapter swap below.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject dataObject = ja.getJSONObject(i);
                                // Values are passed by position, so their order must match the
                                // BidHistoryModel constructor.
                                bidHistoryModel.add(new BidHistoryModel(dataObject.getString("game_name"),
                                        dataObject.getString("pana"),dataObject.getString("session"),
                                        dataObject.getString("digits"),dataObject.getString("closedigits"),
                                        dataObject.getString("points"),dataObject.getString("bid_tx_id"),
                                        dataObject.getString("bid_date")));
                            }

                            // A new adapter is built on every success. With an empty bid_data
                            // array the list shows no rows and the tvdata image stays hidden.
                            BidHistorystarAdapter bidHistoryAdapter =  new BidHistorystarAdapter(BidhistoryStar.this, bidHistoryModel);
                            rvfundhistory.setAdapter(bidHistoryAdapter);
                        }else {
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // For HTTP errors, code 500 shows the internalserver string and every other
                    // non-success code shows error404.
                    if (response.code() != 500) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipeToRefresh.setRefreshing(false);
                pDialog.dismiss();
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
    /**
     * Starline counterpart of apibidhistorydata. It sends the same request body and handles errors
     * the same way, but calls a different endpoint, reads five fields per row and uses the jackpot
     * adapter.
     */
    private void apistarlinebidhistorydata() {
        pDialog.show();
        bidHistoryJackpotModels.clear();
        if (rvfundhistory.getAdapter() != null) {
            rvfundhistory.getAdapter().notifyDataSetChanged();
        }
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("bid_from", edtdob.getText().toString());
        internalObject.addProperty("bid_to",  edtdob1.getText().toString());
        Log.e("12345", "apicartupdate: " + edtdob.getText().toString() + " - " + edtdob1.getText().toString());
        mservice.apistarlinebidhistorydata(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jo = new JSONObject(new Gson().toJson(response.body()));
                        String success = jo.getString("status");
                        if (success.equals("true")) {
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray ja = jo.getJSONArray("bid_data");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject dataObject = ja.getJSONObject(i);
                                // Only game_name, digits, points, bid_tx_id and bid_date are read,
                                // and they are passed in that constructor order.
                                bidHistoryJackpotModels.add(new BidHistoryJackpotModel(dataObject.getString("game_name"),
                                         dataObject.getString("digits"),
                                        dataObject.getString("points"),dataObject.getString("bid_tx_id"),
                                        dataObject.getString("bid_date")));
                            }

                            BidHistoryJackpotAdapter bidHistoryJackpotAdapter =  new BidHistoryJackpotAdapter(BidhistoryStar.this, bidHistoryJackpotModels);
                            rvfundhistory.setAdapter(bidHistoryJackpotAdapter);
                        }else {
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() != 500) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipeToRefresh.setRefreshing(false);
                pDialog.dismiss();
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }



}
