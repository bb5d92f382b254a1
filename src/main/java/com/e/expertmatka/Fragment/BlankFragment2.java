/*
 * Wallet screen that shows the user's points balance and opens the AddMoney, Withdrawfund,
 * TransferPoints, DepositHistory, BankDetail and Statement screens. onCreateView only binds views,
 * reads the stored user id and wires six click listeners, each starting one activity. The balance
 * request runs from onResume instead, so it fires when the fragment first appears and again each
 * time it comes back to the foreground, e.g. after one of those activities finishes. Its callback
 * writes the reply's wallet_amt into the balance text or shows a red Snackbar on HTTP or network
 * errors.
 */
package com.e.expertmatka.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.e.expertmatka.AddMoney;
import com.e.expertmatka.BankDetail;
import com.e.expertmatka.DepositHistory;
import com.e.expertmatka.R;
import com.e.expertmatka.Statement;
import com.e.expertmatka.TransferPoints;
import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.Withdrawfund;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlankFragment2 extends Fragment {
    TextView satta_bal,add_bal,ac_history;
    /**
     * Holds the last balance text received; it is set only when a reply has status true.
     */
    String wallet_amt;
    LinearLayout bank_transfer,lvaddmoney;
    /**
     * Activity captured in onCreateView; the callbacks use it for the Snackbar color instead of
     * calling getActivity() when the reply arrives.
     */
    Context context;
    FrameLayout layout;
    SharedPreferences prefs;
    String userid;
    ProgressDialog pDialog;
    IGoogleApi mservice;
    RelativeLayout rltransfermoney,rldeposithistory;
    LinearLayout lvstatement;
    /**
     * Request body kept across calls; addProperty replaces a key that already exists, so each
     * onResume overwrites app_key and user_id instead of adding duplicates.
     */
    JsonObject internalObject = new JsonObject();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_blank2, container, false);
        layout= v.findViewById(R.id.layout);
        // satta_bal is bound to the gen_bal view and is the only view the balance reply updates.
        satta_bal= v.findViewById(R.id.gen_bal);
        add_bal= v.findViewById(R.id.add_bal);
        lvaddmoney= v.findViewById(R.id.lvaddmoney);
        bank_transfer= v.findViewById(R.id.bank_transfer);
        rltransfermoney=v.findViewById(R.id.rltransfermoney);
        rldeposithistory=v.findViewById(R.id.rldeposithistory);
        ac_history= v.findViewById(R.id.ac_history);
        lvstatement=v.findViewById(R.id.lvstatement);
        context=getActivity();
        pDialog= Utility.progressDialog(getActivity());
        // Dismissed right away; this class only ever dismisses the dialog, so no progress
        // indicator is shown while the balance loads.
        pDialog.dismiss();
        prefs=getActivity().getSharedPreferences("MyPrf",Context.MODE_PRIVATE);
        userid=prefs.getString("userid",null);
        mservice= CommonUrl.getGoogleApi();
        // Each of the six listeners starts a single activity with a plain Intent that carries no
        // extras, so nothing from this screen, such as the user id or balance, is handed over.
        lvaddmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), AddMoney.class);
                startActivity(i);
            }
        });
        bank_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), Withdrawfund.class);
                startActivity(i);
            }
        });
        rltransfermoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), TransferPoints.class);
                startActivity(i);
            }
        });
        rldeposithistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), DepositHistory.class);
                startActivity(i);
            }
        });
        ac_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), BankDetail.class);
                startActivity(i);
            }
        });
        lvstatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), Statement.class);
                startActivity(i);
            }
        });

        return v;
    }
    @Override
    public void onResume() {
        // Run on every resume rather than in onCreateView, so the shown balance is fetched again
        // after the user returns from any screen opened above.
        apiuserwalletbalance();
        super.onResume();
    }
    private void apiuserwalletbalance() {
        Log.e("12345", "apicartupdate");
        pDialog.dismiss();
        internalObject.addProperty("app_key", "YOUR_APP_KEY");
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> responseBodyCall = mservice.apiuserwalletbalance(internalObject);
        responseBodyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // A null body becomes the text null, which org.json rejects, so it ends in
                        // the catch with only a dismiss.
                        JSONObject jobj = new JSONObject(new Gson().toJson(response.body()));
                        if (jobj.getString("status").equals("true")) {
                            pDialog.dismiss();
                            // The amount is kept as text and shown with a suffix, e.g. 250 becomes
                            // "250 Points"; a status other than true leaves the balance shown
                            // before in place.
                            wallet_amt=jobj.getString("wallet_amt");
                            satta_bal.setText(wallet_amt+" Points");
                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // Any HTTP error except 500 shows error404; only 500 shows internalserver.
                    if (response.code() != 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures land here and show the serverError text on the
                // layout frame.
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }

}
