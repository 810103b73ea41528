package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.briritra.mergeaquarium.gp.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import java.util.concurrent.TimeUnit;

/**
 * Holds a single interstitial and reloads after each hide or display failure, so the next ad is
 * usually ready.
 */
public class MaxADInterstitialAd extends Activity implements MaxAdListener
{
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive load failures; onAdLoaded resets it to 0.
     */
    private int retryAttempt;

    void createInterstitialAd(Activity activity)
    {
        Log.d("Ocean Friends ADs", "Ocean Friends Applovin Max  InterstitlalAd init");
        // Initialize the InterstitialAd object
        interstitialAd = new MaxInterstitialAd(activity.getApplicationContext().getString(R.string.max_Interstitial_id), activity);
        // Set this object as the callback handler for the listener
        interstitialAd.setListener( this );
        // Start loading the first ad
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        Log.d("Ocean Friends ADs", "Ocean Friends ADs  inter onAdLoaded ");
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
        // Reset retry attempt
        retryAttempt = 0;
    }
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        Log.d("Ocean Friends ADs", "Ocean Friends ADs  inter onAdLoadFailed ");
        // Interstitial ad failed to load.
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds).
        retryAttempt++;
        // Delay is 2^min(6, attempt) seconds: 2, 4, 8, 16, 32, then 64 from the sixth failure on.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
        // new Handler() binds to the calling thread's looper, so the retry runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }
    @Override
    public void onAdDisplayed(final MaxAd maxAd) {}
    @Override
    public void onAdClicked(final MaxAd maxAd) {}
    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
    {
        // Interstitial ad failed to display. Load the next ad
        interstitialAd.loadAd();
        Log.d("Ocean Friends ADs", "Ocean Friends ADs  inter loadAd 1 ");
    }
    @Override
    public void onAdHidden(final MaxAd maxAd)
    {
        interstitialAd.loadAd();
        Log.d("Ocean Friends ADs", "Ocean Friends ADs  inter loadAd 2 ");

    }
    public void ShowInterstitialAd()
    {
        Log.d("Ocean Friends ADs", "Ocean Friends Applovin Max  ShowInterstitlalAd 1");
        // If no ad is ready the call does nothing and does not start a load.
        if ( interstitialAd.isReady() )
        {
            Log.d("Ocean Friends ADs", "Ocean Friends Applovin Max  ShowInterstitlalAd 2");
            interstitialAd.showAd();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DetectTouchUtils.activityOnTouch(this, "org.coco2dx", event);
        return super.dispatchTouchEvent(event);
    }
}
