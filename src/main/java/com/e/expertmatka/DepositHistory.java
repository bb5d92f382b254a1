/*
 * Screen with a back arrow that closes it and a container holding AllFragment, the list of wallet
 * transactions.
 */
package com.e.expertmatka;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.e.expertmatka.Fragment.AllFragment;

/**
 * Hosts AllFragment, the list of the user's wallet transactions.
 */
public class DepositHistory extends BaseActivity {
    ImageView imgback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history);
        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On recreation the fragment manager restores AllFragment itself, so adding it only on
        // first creation keeps a single copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new AllFragment()).commit();
        }
    }
}
