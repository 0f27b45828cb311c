/*
 * Sets up the activity_main layout, loads a banner ad into its adView and requests an interstitial
 * ad that is shown as soon as it finishes loading.
 */
package com.norvelio.ladder;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by the load callback to the loaded ad, and back to null after a failed load.
     */
    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        banner();
        loadInterstitialAd();
    }

    private void banner() {
        // initialize is given an empty listener, and the banner request below is sent right away
        // without waiting for it to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // onAdLoaded stores the ad and shows it at once, so the interstitial appears whenever
        // loading finishes, on top of the game.
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                MainActivity.this.interstitialAd = interstitialAd;
                interstitialAd.show(MainActivity.this);
                Log.d("mgmgm", "onAdLoaded");
            }

            // A failed load only clears the field; no new load is requested.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // We assign null to our interstitialAd to reset it so that we know it's not loaded
                interstitialAd = null;
            }
        };

        // Load the ad asynchronously with the Context, the ad unit id, AdRequest and the callback.
        InterstitialAd.load(MainActivity.this, "ca-app-pub-0000000000000000/0000000000",
                adRequest, adLoadCallback);
    }
}
