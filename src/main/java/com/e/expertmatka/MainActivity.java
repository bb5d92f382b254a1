/*
 * Splash screen that runs a shimmer animation on the title, stores the OneSignal player id on
 * first launch and resets the saved "countdown" to "0". After three seconds it routes the user.
 * With no saved user id it opens LoginActivity. With a user id and a "pinenter" value it opens
 * Home. With a user id but no "pinenter" it opens SecurityPin with screen "1" and empty payment
 * extras.
 */
package com.e.expertmatka;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class MainActivity extends AppCompatActivity {
    ShimmerTextView shimmerTextView;
    SharedPreferences prefs;
    /**
     * pinenter's initial "" is replaced in onCreate by the stored value, which is null when the
     * key was never saved.
     */
    String userid,pinenter="";
    String player_id;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        shimmerTextView = findViewById(R.id.shimmerTextView);
        Shimmer shimmer = new Shimmer();
        // 2000 repeats of 2000 ms each keep the shimmer running well past the three-second delay.
        shimmer.setRepeatCount(2000)
                .setDuration(2000)
                .setDirection(Shimmer.ANIMATION_DIRECTION_LTR)
                .setAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        shimmer.start(shimmerTextView);


        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        pinenter =  prefs.getString("pinenter", null);

        player_id = prefs.getString("player_id", null);
        // The player id is fetched from OneSignal only when none is stored, so later launches keep
        // the first saved id.
        if (prefs.getString("player_id", null) == null) {
            String playerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("player_id", playerId);
            editor.putString("countdown", "0");
            editor.commit();
            player_id = playerId;
        }else {
            // Both branches reset "countdown" to "0", so every launch starts with that value.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("countdown", "0");
            editor.commit();
        }





        // Routing waits 3000 ms. The pending runnable is cleared in onDestroy.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("pinenter", "                    " +pinenter);

                if (userid!=null ) {
                    if (pinenter != null) {
                        Intent intent = new Intent(MainActivity.this, Home.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MainActivity.this, SecurityPin.class);
                        intent.putExtra("paymentmethod", "");
                        intent.putExtra("point", "");
                        intent.putExtra("note", "");
                        intent.putExtra("screen", "1");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        finish();
                    }
                }else {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("val", "spalsh");
                    startActivity(intent);
                }

            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops the delayed routing from starting an activity after
        // this one is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
