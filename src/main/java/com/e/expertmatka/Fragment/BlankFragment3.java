/*
 * Lists the user's bids placed between two chosen dates. Two text fields hold the from and to
 * dates, both starting at today in yyyy-MM-dd form. Each field opens its own date-picker dialog
 * that writes the picked date back into it. apibidhistorydata reads both fields when it is called,
 * posts them with the stored user id and rebuilds the list from the reply. It runs once on view
 * creation, then on the next button and on swipe-to-refresh, and every callback path stops the
 * refresh spinner and dismisses the progress dialog.
 */
package com.e.expertmatka.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e.expertmatka.Adapter.BidHistoryAdapter;
import com.e.expertmatka.Model.BidHistoryModel;
import com.e.expertmatka.R;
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

public class BlankFragment3 extends Fragment {
    AppCompatButton btnnext;
    SharedPreferences prefs;
    String userid;
    ProgressDialog pDialog;
    /**
     * Reused request body; each call overwrites the same four keys, since addProperty replaces a
     * key that already exists.
     */
    JsonObject internalObject=new JsonObject();
    /**
     * Shared with the adapter set in the callback, so clearing it has to be followed by
     * notifyDataSetChanged while that adapter is attached.
     */
    ArrayList<BidHistoryModel> bidHistoryModel=new ArrayList<BidHistoryModel>();
    IGoogleApi mservice;
    RecyclerView rvfundhistory;
    RelativeLayout mainrelay;
    ImageView tvdata;
    TextView edtdob,edtdob1;
    Context context;
    DatePicker datePicker,datePicker1;
    Button btndatepicker,btndatepicker1;
    SwipeRefreshLayout swipeToRefresh;
    ImageView imgback;
    /**
     * Scratch values for whichever picker was opened last; both picker dialogs overwrite them, so
     * they only mirror the field parsed most recently.
     */
    int year=0 , month=0 , day=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_blank3, container, false);

        tvdata= v.findViewById(R.id.tvdata);
        mainrelay= v.findViewById(R.id.mainrelay);
        context=getActivity();
        edtdob=v.findViewById(R.id.edtdob);
        edtdob1=v.findViewById(R.id.edtdob1);
        btnnext=v.findViewById(R.id.btnnext);
        rvfundhistory=v.findViewById(R.id.rvfundhistory);
        swipeToRefresh=v.findViewById(R.id.swipeToRefresh);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        final Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both fields start at today's date with zero padding, e.g. month 3 shows as 03;
        // SimpleDateFormat formats in the device's default time zone.
        final String today = dateFormat.format(date);
        edtdob.setText(today);
        edtdob1.setText(today);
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
        pDialog= Utility.progressDialog(getActivity());
        // Hidden here until apibidhistorydata shows it for a request.
        pDialog.dismiss();
        prefs=getActivity().getSharedPreferences("MyPrf",Context.MODE_PRIVATE);
        userid=prefs.getString("userid",null);
        mservice=CommonUrl.getGoogleApi();
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch sends whatever dates the two fields show at the moment of the tap.
                bidHistoryModel.clear();
                apibidhistorydata();
            }
        });
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is set on explicitly, and every callback path turns it off again.
                swipeToRefresh.setRefreshing(true);
                bidHistoryModel.clear();
                apibidhistorydata();
            }
        });

        // The first load covers today only, since both fields were just set to today.
        apibidhistorydata();
        return v;
    }
    /**
     * Opens a dialog whose picker starts at the date in edtdob and, when its button is pressed,
     * writes the chosen date back into edtdob.
     */
    private void datepicker()
    {
        final Dialog listDialog=new Dialog(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.datepickerdailog, null, false);
        // The window background is made transparent so the rounded drawable on the content view
        // gives the dialog its shape.
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        convertView.setBackground(getResources().getDrawable(R.drawable.roundalert));
        // requestWindowFeature has to come before setContentView below, because Android throws if
        // a window feature is requested after content is added.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker  = convertView.findViewById(R.id.datePicker1);
        btndatepicker = convertView.findViewById(R.id.btndatepicker);

        // Empty text puts the picker at a fixed default position instead of parsing.
        if(edtdob.getText().toString().isEmpty()||edtdob.getText().toString()==""){
            datePicker.updateDate( 2004, 5, 22);
        }
        else {
            // text is "yyyy-M-d"; the picker's month is zero-based
            // The text must be exactly three dash-separated integers. Anything else throws
            // NoSuchElementException or NumberFormatException before the dialog is shown.
            StringTokenizer st = new StringTokenizer(edtdob.getText().toString(), "-");
            year = Integer.parseInt(st.nextToken());
            month = Integer.parseInt(st.nextToken());
            day = Integer.parseInt(st.nextToken());
            // The padded initial text and the unpadded text written back parse alike, since
            // parseInt accepts a leading zero, e.g. 03 and 3 both give 3, which becomes 2 for the
            // picker.
            datePicker.updateDate(year, month-1, day);
            Log.e("check", "datepicker: " + year + "/" + month + "/" + day);
        }
        // Caps the picker at the current moment, so no future date can be chosen for either end of
        // the range.
        datePicker.setMaxDate(System.currentTimeMillis());
        btndatepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes year-month-day with the month shifted back to one-based and no zero
                // padding, e.g. month index 2 and day 5 end in -3-5, unlike the 03 and 05 of the
                // initial text; this text is what apibidhistorydata sends.
                edtdob.setText(datePicker.getYear() + "-" +(datePicker.getMonth()+1) + "-" + datePicker.getDayOfMonth());
                listDialog.dismiss();
            }
        });
        listDialog.setContentView(convertView);
        // Cancelling closes the dialog without changing the field.
        listDialog.setCancelable(true);
        listDialog.show();
    }
    /**
     * Same flow as datepicker, but reads and writes edtdob1 through datePicker1 and
     * btndatepicker1, and shares the year, month and day fields with it.
     */
    private void datepicker1()
    {
        final Dialog listDialog=new Dialog(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.datepickerdailog, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        convertView.setBackground(getResources().getDrawable(R.drawable.roundalert));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker1  = convertView.findViewById(R.id.datePicker1);
        btndatepicker1 = convertView.findViewById(R.id.btndatepicker);

        if(edtdob1.getText().toString().isEmpty()||edtdob1.getText().toString()==""){
            datePicker1.updateDate( 2004, 5, 22);
        }
        else {
            // Parsed as in datepicker: three dash-separated integers, with the month shifted to
            // zero-based for the picker.
            StringTokenizer st = new StringTokenizer(edtdob1.getText().toString(), "-");
            year = Integer.parseInt(st.nextToken());
            month = Integer.parseInt(st.nextToken());
            day = Integer.parseInt(st.nextToken());
            datePicker1.updateDate(year, month-1, day);
            Log.e("check", "datepicker: " + year + "/" + month + "/" + day);
        }
        datePicker1.setMaxDate(System.currentTimeMillis());
        btndatepicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same unpadded one-based format as the from field, e.g. month index 11 is written
                // as 12.
                edtdob1.setText(datePicker1.getYear() + "-" +(datePicker1.getMonth()+1) + "-" + datePicker1.getDayOfMonth());
                listDialog.dismiss();
            }
        });
        listDialog.setContentView(convertView);
        listDialog.setCancelable(true);
        listDialog.show();
    }
    /**
     * Shows the progress dialog, empties the list and sends the range; the dates go out as the
     * fields' raw text, padded or unpadded depending on whether a picker has been used.
     */
    public void apibidhistorydata() {
        Log.e("12345", "apicartupdate");
        pDialog.show();
        bidHistoryModel.clear();
        // The attached adapter shares the list just cleared, so it is told at once; the null check
        // covers the first call, before any adapter exists.
        if (rvfundhistory.getAdapter() != null) {
            rvfundhistory.getAdapter().notifyDataSetChanged();
        }
        internalObject.addProperty("app_key","YOUR_APP_KEY");
        internalObject.addProperty("user_id",userid);
        // The from and to dates are read from the fields as text at call time.
        internalObject.addProperty("bid_from",edtdob.getText().toString());
        internalObject.addProperty("bid_to",edtdob1.getText().toString());
        Call<JsonObject> responseBodyCall=mservice.apibidhistorydata(internalObject);
        responseBodyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject jobj=new JSONObject(new Gson().toJson(response.body()));
                        // A null body serializes to the text null, which org.json rejects, so it
                        // reaches the catch just as a missing status key would.
                        if(jobj.getString("status").equals("true")){
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray jArray = jobj.getJSONArray("bid_data");
                            // All eight keys are read with getString, so one missing key in any
                            // row throws into the catch, which sets no adapter.
                            for(int i=0;i<jArray.length();i++) {
                                JSONObject jobjdata = jArray.getJSONObject(i);
                                bidHistoryModel.add(new BidHistoryModel(   jobjdata.getString("game_name"),
                                        jobjdata.getString("pana"),
                                        jobjdata.getString("session"),
                                        jobjdata.getString("digits"),
                                        jobjdata.getString("closedigits"),
                                        jobjdata.getString("points"),
                                        jobjdata.getString("bid_tx_id"),
                                        jobjdata.getString("bid_date")));
                            }
                            // A new adapter over the same list replaces any earlier one on each
                            // successful reply.
                            BidHistoryAdapter bidHistoryAdapter=new BidHistoryAdapter(getActivity(),bidHistoryModel);
                            rvfundhistory.setAdapter(bidHistoryAdapter);
                        }
                        else {
                            // Any status other than true shows the no-data image and leaves the
                            // list as cleared before the request.
                            tvdata.setVisibility(View.VISIBLE);
                            swipeToRefresh.setRefreshing(false);
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // Unlike the other paths, the catch leaves the no-data image as it was.
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }

                }
                else {
                    swipeToRefresh.setRefreshing(false);
                    // Any HTTP error except 500 shows error404; only 500 shows internalserver.
                    if(response.code()!=500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                    else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures also stop the spinner and dismiss the dialog
                // before showing the serverError text.
                swipeToRefresh.setRefreshing(false);
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
}
