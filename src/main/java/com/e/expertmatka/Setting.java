/*
 * A settings menu that sends each row either to another screen or to an external intent. onCreate
 * binds the rows, shows or hides the first group based on Home.rvstatus, and attaches one click
 * listener per row. The rate and share rows use Home.app_link and Home.share_msg, and the other
 * rows open in-app activities with a fade transition. rvstatus is read once in onCreate, while
 * app_link and share_msg are read on each click, so all three must be set before this screen
 * opens.
 */
package com.e.expertmatka;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Setting extends BaseActivity {
    LinearLayout rlhowplay, rlnotice_card, rlgame_rate_card, mainrelay, lvfristlayout;
    LinearLayout rlcontactus, rlgame_rate_cardstar, rlenquiry_card, rlrateus, rlshare;
    ImageView imgback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        imgback = findViewById(R.id.imgback);
        rlhowplay = findViewById(R.id.rlhowplay);
        rlnotice_card = findViewById(R.id.rlnotice_card);
        rlgame_rate_card = findViewById(R.id.rlgame_rate_card);
        rlenquiry_card = findViewById(R.id.rlenquiry_card);
        // The rate-us row is bound to the id rlsee_profile and the share row to rllogout, so these
        // field names and layout ids differ.
        rlrateus = findViewById(R.id.rlsee_profile);
        rlcontactus = findViewById(R.id.rlcontactus);
        rlshare = findViewById(R.id.rllogout);
        mainrelay = findViewById(R.id.mainrelay);
        lvfristlayout = findViewById(R.id.lvfristlayout);
        // Only the exact string 0 hides the first group; any other value shows it, and a null
        // rvstatus throws here.
        if (Home.rvstatus.equals("0")){
            lvfristlayout.setVisibility(View.GONE);
        }else {
            lvfristlayout.setVisibility(View.VISIBLE);
        }
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity's own back handling, so the back icon and system back behave
                // the same.
                onBackPressed();
            }
        });
        rlrateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Home.app_link with ACTION_VIEW in whatever app handles it; if no app can,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Home.app_link));
                startActivity(intent);
            }
        });
        rlshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends Home.share_msg as plain text with ACTION_SEND and lets the system choose
                // the receiving app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, Home.share_msg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        rlcontactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Setting.this, Contactus.class);
                startActivity(intent);
                // fadein and fadeout replace the default transition; the call must follow
                // startActivity to take effect.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        rlgame_rate_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Setting.this, Gamerates.class);
                // Gamerates receives screen set to 1; no other row on this screen passes an extra.
                intent.putExtra("screen", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        rlhowplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Setting.this, Howtoplay.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        rlnotice_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Setting.this, Notice.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        rlenquiry_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Setting.this, Enquiry.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
    }
}
