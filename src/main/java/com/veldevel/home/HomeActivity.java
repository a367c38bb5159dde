/*
 * Hosts the app's three top-level screens in a single container and swaps them on button taps.
 * Each tap builds a fresh fragment, so going back to the offer wall requests its offers again
 * through onViewCreated.
 */
package com.veldevel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.veldevel.OfferWall.OfferWallFragment;
import com.veldevel.aboutus.AboutUs;
import com.veldevel.earnrecharge.R;
import com.veldevel.redeem.RedeemFragment;

// Opens on the offer wall; each button puts its screen in the container.
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btnOffers).setOnClickListener(this);
        findViewById(R.id.btnRedeem).setOnClickListener(this);
        findViewById(R.id.btnAboutUs).setOnClickListener(this);
        // On recreation the fragment manager restores the fragment already in the container;
        // replacing it here would throw that one away and load offers a second time.
        if (savedInstanceState == null) {
            showScreen(new OfferWallFragment());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOffers:
                showScreen(new OfferWallFragment());
                break;
            case R.id.btnRedeem:
                showScreen(new RedeemFragment());
                break;
            case R.id.btnAboutUs:
                showScreen(new AboutUs());
                break;
        }
    }

    private void showScreen(Fragment fragment) {
        // replace removes whatever fragment the container held. The transaction is not put on the
        // back stack, so Back does not return to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
