/*
 * Shows the logged-in user's transaction statement for a date range chosen on screen. Two text
 * views hold the from and to dates, both set to today in yyyy-MM-dd form at start, and tapping
 * either opens a date-picker dialog that writes the picked date back. apigetstatement posts the
 * saved user id and both dates, and on a "true" status rebuilds transactionModels and gives the
 * RecyclerView a fresh adapter; other outcomes show a red Snackbar. The request runs once on
 * creation, again on the next button and on swipe-to-refresh, and each callback branch stops the
 * refresh spinner and dismisses the progress dialog.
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

import com.e.expertmatka.Adapter.TransactionAdapter;
import com.e.expertmatka.Model.BidHistoryModel;
import com.e.expertmatka.Model.TransactionModel;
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

public class Statement extends AppCompatActivity {

    ImageView imgback;
    TextView edtdob,edtdob1;
    ImageView tvdata;
    AppCompatButton btnnext;
    //Ip Api Url
    IGoogleApi mservice;
    RelativeLayout mainrelay;
    SharedPreferences prefs;
    String userid;
    ProgressDialog pDialog;
    /**
     * One request body reused by every call; addProperty replaces an existing key, so each request
     * carries the current user id and dates rather than piling up values.
     */
    JsonObject internalObject = new JsonObject( );
    RecyclerView rvfundhistory;

    ArrayList<BidHistoryModel> bidHistoryModel = new ArrayList<>( );
    //Swipe To Refresh
    SwipeRefreshLayout swipeToRefresh;

    DatePicker datePicker,datePicker1;
    Button btndatepicker,btndatepicker1;
    /**
     * Scratch fields shared by both date pickers, overwritten each time either dialog parses its
     * text view.
     */
    int year = 0, month = 0, day = 0;
    /**
     * Rows shown in the list; the same list object is refilled on each successful answer and
     * handed to a new adapter.
     */
    ArrayList<TransactionModel> transactionModels=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        //Id
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        tvdata = findViewById(R.id.tvdata);
        mainrelay = findViewById(R.id.mainrelay);
        imgback = findViewById(R.id.imgback);
        edtdob = findViewById(R.id.edtdob);
        edtdob1 = findViewById(R.id.edtdob1);
        btnnext = findViewById(R.id.btnnext);
        //Recyclerview
        rvfundhistory = findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        //Click Event
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Today's date as the default range

        Calendar calendar = Calendar.getInstance( );

        Date date = calendar.getTime( );
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String stringDate = simpleDateFormat.format(date);

        // Start and end both default to today, so the first request covers a single day.
        edtdob.setText(stringDate);
        edtdob1.setText(stringDate);

        edtdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker();
            }
        });
        edtdob1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker1();
            }
        });
        //Progress Bar
        pDialog=Utility.progressDialog(Statement.this);
        // Dismissed right after creation so that it appears only alongside a request.
        pDialog.dismiss();

        //Shared Preferences
        prefs=getSharedPreferences("MyPrf", MODE_PRIVATE);
        // Null when nothing has been saved under "userid"; the value is sent as it stands.
        userid = prefs.getString("userid", null);
        //Ip Api Url
        mservice = CommonUrl.getGoogleApi();

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is only enqueued here, and Retrofit delivers its callback later on the
                // main thread, so showing the dialog after enqueueing still comes before the
                // callback dismisses it.
                apigetstatement();
                pDialog.show();
            }
        });
        //Swipe To Refresh
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Statement Api
                swipeToRefresh.setRefreshing(true);
                apigetstatement();
                pDialog.dismiss();
            }
        });

        // First load with today's range as soon as the screen opens.
        apigetstatement();
        pDialog.show();
    }
    private void datepicker() {
        // Builds a one-off dialog for the start date; a new dialog and picker are created on every
        // tap.
        final Dialog listDialog = new Dialog(Statement.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =   inflater.inflate(R.layout.datepickerdailog,null,false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.setBackground(getResources().getDrawable(R.drawable.roundalert));
        // A window feature must be requested before setContentView, which runs further down, or
        // the framework throws.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        datePicker=view.findViewById(R.id.datePicker1);
        btndatepicker=view.findViewById(R.id.btndatepicker);

        // With no text the picker falls back to 22 June 2004, since DatePicker months run from 0
        // and 6 - 1 is June.
        if(edtdob.getText().toString().isEmpty() || edtdob.getText().toString()=="") {
            datePicker.updateDate(2004, 6 - 1, 22);
        }
            else{
            String dob=edtdob.getText().toString();
            // Splits the text on dashes, so both "2024-03-05" and "2024-3-5" give year 2024, month
            // 3, day 5; text without three numeric parts throws.
            StringTokenizer stringTokenizer=new StringTokenizer(dob,"-");
            year= Integer.parseInt(stringTokenizer.nextToken());
            month=Integer.parseInt(stringTokenizer.nextToken());
            day=Integer.parseInt(stringTokenizer.nextToken());
            // DatePicker months are 0-based, so month 3 becomes 2, which is March.
            datePicker.updateDate(year,month-1,day);
            Log.e("check", "datepicker: " + year + "/" + month + "/" + day);

        }
        // Future dates cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());

        btndatepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds 1 back to the 0-based month and writes the parts without zero padding, so 5
                // March 2024 becomes "2024-3-5", which the request then sends as date_from.
                edtdob.setText(datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth());

                listDialog.dismiss();

            }
        });
        listDialog.setContentView(view);
        listDialog.setCancelable(true);
        listDialog.show();
    }

    /**
     * Same dialog as datepicker, but it reads from and writes to the end-date view edtdob1 through
     * its own picker fields.
     */
    private void datepicker1() {
        final Dialog listDialog = new Dialog(Statement.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =   inflater.inflate(R.layout.datepickerdailog,null,false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.setBackground(getResources().getDrawable(R.drawable.roundalert));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        datePicker1=view.findViewById(R.id.datePicker1);
        btndatepicker1=view.findViewById(R.id.btndatepicker);

        if(edtdob1.getText().toString().isEmpty() || edtdob1.getText().toString()=="") {
            datePicker1.updateDate(2004, 6 - 1, 22);
        }
        else{
            String dob=edtdob1.getText().toString();
            StringTokenizer stringTokenizer=new StringTokenizer(dob,"-");
            year= Integer.parseInt(stringTokenizer.nextToken());
            month=Integer.parseInt(stringTokenizer.nextToken());
            day=Integer.parseInt(stringTokenizer.nextToken());
            datePicker1.updateDate(year,month-1,day);
            Log.e("check", "datepicker: " + year + "/" + month + "/" + day);

        }
        datePicker1.setMaxDate(System.currentTimeMillis());

        btndatepicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written unpadded, for example "2024-3-5", and sent as date_to.
                edtdob1.setText(datePicker1.getYear()+"-"+(datePicker1.getMonth()+1)+"-"+datePicker1.getDayOfMonth());

                listDialog.dismiss();

            }
        });
        listDialog.setContentView(view);
        listDialog.setCancelable(true);
        listDialog.show();
    }

    private void apigetstatement() {
        // Body fields read by the statement endpoint: app key, user id and the two dates exactly
        // as the text views show them.
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("date_from", edtdob.getText().toString());
        internalObject.addProperty("date_to", edtdob1.getText().toString());

        mservice.apigetstatement(internalObject).enqueue(new Callback<JsonObject>() {
            //Response Success Or Not
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        //Response Get Successfully
                        JSONObject responsejson = new JSONObject(new Gson().toJson(response.body()));
                        String status = responsejson.getString("status");

                        if (status.equals("true")) {
                            swipeToRefresh.setRefreshing(false);
                            // Hides the tvdata image once a successful answer arrives.
                            tvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray transaction_history = responsejson.getJSONArray("transaction_history");
                            // Emptied when an answer arrives, not when a request is sent, so the
                            // answers of two overlapping requests do not both add their rows.
                            transactionModels.clear();
                            // Each entry needs all eight keys; one missing key throws and skips
                            // the adapter update below.
                            for (int i = 0; i < transaction_history.length(); i++) {
                            JSONObject data = transaction_history.getJSONObject(i);
                                transactionModels.add(new TransactionModel(
                                        data.getString("transaction_id"),
                                        data.getString("amount"),
                                        data.getString("transaction_type"),
                                        data.getString("transaction_note"),
                                        data.getString("transfer_note"),
                                        data.getString("amount_status"),
                                        data.getString("insert_date"),
                                        data.getString("tx_request_number")));
                            }

                            // A new adapter is set on every success instead of notifying the old
                            // one, so the list always shows exactly the rows of this answer.
                            TransactionAdapter transactionAdapter = new TransactionAdapter(Statement.this, transactionModels);
                            rvfundhistory.setAdapter(transactionAdapter);

                        } else {
                            swipeToRefresh.setRefreshing(false);
                            //Response Get UnSuccessfully
                            Snackbar snackbar = Snackbar.make(mainrelay, responsejson.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        //Exception Handel Condition
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // HTTP 500 gets the internal-server message and any other unsuccessful code
                    // gets the error404 message.
                    if (response.code() != 500) {
                        swipeToRefresh.setRefreshing(false);
                        //Error Server
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        swipeToRefresh.setRefreshing(false);
                        //Error Internal Error
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            //Response Failure
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no HTTP answer could be read, for example with no network or a body
                // that could not be converted.
                swipeToRefresh.setRefreshing(false);
                //Request Failed
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

}
