/*
 * Shows help content as HTML in a WebView, plus a video link that opens in an external viewer when
 * tapped. onCreate binds the views, creates the progress dialog and API service, wires the back
 * and link clicks, then starts apihowtoplay. That request's callback fills howtoplaycontent and
 * video_link from the reply. The link click reads video_link, so it acts only after the request
 * has completed. Errors are handled as on the other screens: the server message for a status other
 * than "true", a fixed message per HTTP error, and a network message on failure.
 */
package com.e.expertmatka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.e.expertmatka.Utility.Utility;
import com.e.expertmatka.networkcall.CommonUrl;
import com.e.expertmatka.networkcall.IGoogleApi;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Howtoplay extends BaseActivity {
    String userid;
    RelativeLayout mainrelay;
    IGoogleApi mservice;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    WebView tvjobcontent1;
    TextView tvlink;
    ImageView imgback;
    /**
     * Both start empty, so a tap on the link before the reply arrives, or after a reply with no
     * entries, does nothing.
     */
    String howtoplaycontent = "", video_link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtoplay);
        tvjobcontent1 = findViewById(R.id.tvjobcontent1);
        tvlink = findViewById(R.id.tvlink);
        mainrelay = findViewById(R.id.mainrelay);
        pDialog = Utility.progressDialog(Howtoplay.this);
        pDialog.dismiss();
        mservice = CommonUrl.getGoogleApi();
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();


            }
        });
        tvlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty link is handed to ACTION_VIEW, and the system chooses which
                // installed app opens the URI.
                if (!video_link.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video_link));
                    startActivity(intent);
                }

            }
        });
        // Requested on every creation, so a configuration change that recreates the activity
        // fetches the content again.
        apihowtoplay();
    }

    private void apihowtoplay() {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        String app_key = "YOUR_APP_KEY";
        jsonObject.addProperty("app_key", app_key);

        mservice.apihowtoplay(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        String status = jObj.getString("status");
                        if (status.equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = jObj.getJSONArray("content");
                            // Each entry overwrites both fields and reloads the WebView, so only
                            // the last entry's content and link remain.
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject rootJsonobject = jsonArray.getJSONObject(k);
                                howtoplaycontent = rootJsonobject.getString("how_to_play_content");
                                video_link = rootJsonobject.getString("video_link");
                                // With a null base URL the page loads as about:blank, so relative
                                // references inside the HTML do not resolve to any server.
                                tvjobcontent1.loadDataWithBaseURL(null, howtoplaycontent, "text/html", "utf-8", null);
                                tvlink.setText(video_link);
                            }


                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // Code 500 gets the internal-server message; any other non-success code gets
                    // the error404 message.
                    if (response.code() != 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }
}
