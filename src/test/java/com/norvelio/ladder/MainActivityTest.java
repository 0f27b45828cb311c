/*
 * Checks MainActivity after launch: the layout holds the game view and the banner, the banner is
 * loaded, and the interstitial is shown once it loads and cleared when a later load fails.
 */
package com.norvelio.ladder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, taken through
     * create, start and resume.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** The start: README's start command runs this test. */
    @Test
    public void launchShowsTheGameAndTheBanner() {
        View adView = activity.findViewById(R.id.adView);
        ViewGroup layout = (ViewGroup) adView.getParent();
        assertTrue(adView instanceof AdView);
        assertTrue(layout.getChildAt(0) instanceof GameV);
        assertTrue(layout.getChildAt(0).isShown() && adView.isShown());
    }

    @Test
    public void bannerIsLoadedIntoAdView() {
        // A served banner is given a solid background colour, so a ColorDrawable shows the ad
        // request was made and answered.
        assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void interstitialIsShownWhenLoadedAndResetWhenALoadFails() {
        // The interstitial answers through a post to the main looper, so idling delivers it; then
        // the ad is kept and its full-screen dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.interstitialAd);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With no active network nothing can be served, so this reload fails and the failure
        // callback must clear the field.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.loadInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.interstitialAd);
    }
}
