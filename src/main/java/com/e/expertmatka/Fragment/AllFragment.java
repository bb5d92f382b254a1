/*
 * Loads the user's wallet transaction history once, when the view is created, and lists it in a
 * vertical RecyclerView. onCreateView binds the views, reads the stored user id and gets the API
 * service. Only then does it call apiwallettransactionhistory, which needs all three. That
 * request's callback turns the reply into TransactionModel rows in a shared list and attaches a
 * fresh adapter over it, or shows a red Snackbar for HTTP errors and network failures.
 */
package com.e.expertmatka.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e.expertmatka.Adapter.TransactionAdapter;
import com.e.expertmatka.Model.TransactionModel;
import com.e.expertmatka.R;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllFragment extends Fragment {
    RecyclerView rvtransaction;
    SharedPreferences prefs;
    String userid;
    /**
     * Backing list handed to each new TransactionAdapter; it is cleared at the start of every
     * request so rows from an earlier reply are not listed twice.
     */
    ArrayList<TransactionModel> transactionModels=new ArrayList<TransactionModel>();
    IGoogleApi mservice;
    ProgressDialog pDialog;
    ImageView tvdata;
    RelativeLayout mainrelay;
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_all, container, false);

        mainrelay=v.findViewById(R.id.mainrelay);
        tvdata= v.findViewById(R.id.tvdata);
        rvtransaction= v.findViewById(R.id.rvtransaction);
        // Fixed size tells the RecyclerView that adapter changes don't alter its own bounds, so it
        // can skip a full relayout of the parent.
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mSwipeRefreshLayout= v.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        pDialog= Utility.progressDialog(getActivity());
        // Dismissed right away, and every later use of the dialog in this class is also a dismiss,
        // so no progress dialog is left showing while the history loads.
        pDialog.dismiss();
        prefs=getActivity().getSharedPreferences("MyPrf",Context.MODE_PRIVATE);
        // Null when nothing was saved under "userid"; the request below is still sent in that
        // case.
        userid=prefs.getString("userid",null);
        mservice= CommonUrl.getGoogleApi();
        // The history is fetched only here, once per view creation.
        apiwallettransactionhistory();
        return v;
    }
    private void apiwallettransactionhistory() {
        // Emptied before the call, so the list holds only the newest reply's rows when the new
        // adapter is attached.
        transactionModels.clear();
        pDialog.dismiss();
        final JsonObject internalObject=new JsonObject();
        internalObject.addProperty("app_key","YOUR_APP_KEY");
        internalObject.addProperty("user_id",userid);
        Call<JsonObject> responseBodyCall=mservice.apiwallettransactionhistory(internalObject);
        responseBodyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply can arrive after the fragment is detached; returning early keeps the
                // callback away from views and getActivity(), which would then be null.
                if(!isAdded()) return;
                if(response.isSuccessful()){
                    try {
                        // Serializing the Gson tree back to text and reparsing it with org.json
                        // yields a JSONObject; a null body serializes as the text null, which
                        // org.json rejects, so that case lands in the catch.
                        JSONObject jobj=new JSONObject(new Gson().toJson(response.body()));
                        // A missing status key throws into the catch; any status other than the
                        // text true only dismisses the dialog and sets no adapter.
                        if(jobj.getString("status").equals("true")){
                            tvdata.setVisibility(View.GONE);
                            JSONArray jsonArray = jobj.getJSONArray("transaction_history");
                            // Each of the eight keys is read with getString, so a row missing any
                            // of them throws and ends the loop; rows added before it stay in the
                            // list, but the adapter below is not set.
                            for(int i=0;i<jsonArray.length();i++) {
                                JSONObject jobjdata = jsonArray.getJSONObject(i);
                                transactionModels.add(new TransactionModel(jobjdata.getString("transaction_id"),
                                        jobjdata.getString("amount"), jobjdata.getString("transaction_type"),
                                        jobjdata.getString("transaction_note"),
                                        jobjdata.getString("transfer_note"),
                                        jobjdata.getString("amount_status"),
                                        jobjdata.getString("insert_date"),
                                        jobjdata.getString("tx_request_number")));
                            }
                            // A new adapter is built over the same list on each successful reply
                            // rather than notifying an earlier one.
                            TransactionAdapter transactionAdapter=new TransactionAdapter(getActivity(),transactionModels);
                            rvtransaction.setAdapter(transactionAdapter);
                        }
                        else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // Nothing was listed, so the no-data image shows again.
                        tvdata.setVisibility(View.VISIBLE);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
                else {
                    // Every HTTP error code except 500 shows the error404 text, e.g. 401 and 404
                    // both do; only 500 gets the internalserver message.
                    if(response.code()!=500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                    else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit calls onFailure for network errors or a reply it cannot convert, not
                // for HTTP error codes, which go to onResponse above.
                if(!isAdded()) return;
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

}
