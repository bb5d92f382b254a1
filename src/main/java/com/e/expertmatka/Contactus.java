/*
 * Shows the support number saved under "whatappnumber" in the "MyPrf" preferences and offers two
 * ways to reach it. The call action runs callPhoneNumber. On Android 6.0 and later that method
 * first asks for CALL_PHONE, and onRequestPermissionsResult runs it again once the permission is
 * granted. The WhatsApp action opens a send link for the same number, but only when the WhatsApp
 * package is installed. Both actions read the whatappnumber field, which onCreate sets once.
 */
package com.e.expertmatka;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

/**
 * Shows the support number with a call action and a WhatsApp action.
 */
public class Contactus extends BaseActivity {
    ImageView imgback;
    TextView tvnumber;
    LinearLayout lvmobile, lvwhatapp;
    SharedPreferences prefs;
    /**
     * Read once in onCreate and used both as the dialled number and as the WhatsApp phone
     * parameter; it is null when the key was never saved.
     */
    String whatappnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        imgback = findViewById(R.id.imgback);
        tvnumber = findViewById(R.id.tvnumber);
        lvmobile = findViewById(R.id.lvmobile);
        lvwhatapp = findViewById(R.id.lvwhatapp);
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        whatappnumber = prefs.getString("whatappnumber", null);
        tvnumber.setText(whatappnumber);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lvmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneNumber();
            }
        });
        lvwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code of callPhoneNumber; on a grant the call is placed.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhoneNumber();
        }
    }

    /**
     * Builds the api.whatsapp.com send link for the stored number and opens it with ACTION_VIEW.
     * The package lookup decides between opening the link and showing a toast, so nothing is
     * started when WhatsApp is absent.
     */
    public void whatappcall() {
        String path = "https://api.whatsapp.com/send?phone=" + whatappnumber;
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            // Throws if WhatsApp is not installed
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            i.setData(Uri.parse(path));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void callPhoneNumber() {
        try {
            // From Android 6.0 CALL_PHONE is a runtime permission. Without it the method asks for
            // it and returns, and the call is placed later from onRequestPermissionsResult.
            // Earlier versions grant the permission at install, so the call goes out directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
                    return;
                }
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + whatappnumber));
                startActivity(callIntent);
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + whatappnumber));
                startActivity(callIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
