/*
 * Wraps a single AppLovin MAX rewarded ad for the Cocos2d-x game and reports each ad event to
 * native code through the static native methods. createRewardedAd must run first: it stores the
 * activity used by ShowRewardVideoAd and starts the first load. The ad object then drives the
 * callbacks below. A failed load schedules a retry with a growing delay. A hidden or failed ad
 * triggers the next load straight away. A successful load resets the retry count and signals
 * readiness. Display, reward, close and failure events are queued onto the Cocos GL thread so
 * native code gets them on its rendering thread.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.briritra.mergeaquarium.gp.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MaxADRewardVideoAd extends AppCompatActivity implements  MaxRewardedAdListener
{
    private MaxRewardedAd rewardedAd;
    private Activity m_MainActivity = null;
    /**
     * Number of load failures since the last successful load; it sets the retry delay and goes
     * back to zero in onAdLoaded.
     */
    private int retryAttempt;

    private static final boolean TEST_BLOCK_REWARD_CALLBACK = false;

    // Runs the callback on the Cocos GL thread, or directly if there is no surface view.
    private void runOnCocosThread(Runnable r) {
        Cocos2dxGLSurfaceView instance = Cocos2dxGLSurfaceView.getInstance();
        if (null != instance) {
            instance.queueEvent(r);
        } else {
            Log.w("AppLovin", "Cocos2dxGLSurfaceView is null. Run reward callback directly.");
            r.run();
        }
    }

    static public  native  void fnRewardVideoComplete();
    static public  native  void fnRewardVideoDisplayed();
    static public  native  void fnRewardVideoDisplayFailed();
    static public  native  void fnRewardVideoClose();
    static public  native  void fnRewardVideoReady();

    public MaxADRewardVideoAd() { super(); }
    /**
     * The activity must implement MaxAdRevenueListener, because the cast below throws
     * ClassCastException otherwise. Calling this again replaces the stored activity and reassigns
     * listeners on the ad instance for the same ad unit id.
     */
    void createRewardedAd(Activity pa)
    {
        Log.d("AppLovin" , "AppLovin RewardAds  RewardVideo init"  );

        this.m_MainActivity = pa;

        rewardedAd = MaxRewardedAd.getInstance(pa.getApplicationContext().getString(R.string.max_RewardVideo_id), m_MainActivity.getApplicationContext());
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener((MaxAdRevenueListener) pa);
        rewardedAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        Log.d("AppLovin" , "AppLovin  onAdLoaded "  );
        // Reset retry attempt
        retryAttempt = 0;
        // Readiness is posted to the main thread after 100 ms rather than queued on the GL thread,
        // so fnRewardVideoReady runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                fnRewardVideoReady();
            }
        }, 100);


    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        Log.d("AppLovin" , "AppLovin  loadAd Fail " + error.getCode() + ", " + error.getMessage());
        // Rewarded ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // Worked example: the third consecutive failure gives 2^3 = 8 s, which is 8000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // The handler is bound to the looper of the thread delivering this callback, and the retry
        // reloads the same ad instance.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, final MaxError error) { // Load the next ad right after a display failure.
        Log.d("AppLovin" , "AppLovin onAdDisplayFailed " + error.getCode() + ", " + error.getMessage());
        runOnCocosThread(new Runnable() {
            @Override
            public void run() {
                fnRewardVideoDisplayFailed();
            }
        });
        // The failure is reported first, so the game can react while the replacement ad is still
        // loading.
        if(rewardedAd != null)
            rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        Log.d("AppLovin" , "AppLovin onAdDisplayed" );
        runOnCocosThread(new Runnable() {
            @Override
            public void run() {
                fnRewardVideoDisplayed();
            }
        });
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) { // Rewarded ad is hidden. Pre-load the next ad.
        Log.d("AppLovin" , "AppLovin onAdHidden" );
        runOnCocosThread(new Runnable() {
            @Override
            public void run() {
                fnRewardVideoClose();
            }
        });

        // Reloading here makes the next ad available without the game having to request it.
        if(rewardedAd != null)
            rewardedAd.loadAd();

    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        Log.d("AppLovin" , "AppLovin onUserRewarded" );

        // Native code gets the reward through fnRewardVideoComplete. It arrives separately from
        // fnRewardVideoClose, so the game should not assume either order.
        runOnCocosThread(new Runnable() {
            @Override
            public void run() {
                fnRewardVideoComplete();
            }
        });
    }

    /**
     * Returns false before createRewardedAd has run, and while a reload after a show or a failure
     * is still in progress.
     */
    public boolean fnRewardVideoReadyCheck() {
        return  rewardedAd != null && rewardedAd.isReady() ;
    }

    public void ShowRewardVideoAd()
    {
        Log.d("AppLovin" , "AppLovin  ShowRewardVideoAd 1" );
        if ( this.rewardedAd != null && this.rewardedAd.isReady() )
        {
            Log.d("AppLovin" , "AppLovin  ShowRewardVideoAd 2" );
            // m_MainActivity is set only by createRewardedAd; a ready ad implies that call has
            // already happened.
            rewardedAd.showAd(m_MainActivity);
        }
        else
        {
            Log.d("AppLovin" , "AppLovin ShowRewardVideoAd not ready" );
            // The display-failed callback is reused for "not ready", so the game always gets an
            // answer to a show request.
            runOnCocosThread(new Runnable() {
                @Override
                public void run() {
                    fnRewardVideoDisplayFailed();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Hands every touch to the touch-detection utility before normal dispatch; the super
        // call's result decides whether the event was consumed.
        DetectTouchUtils.activityOnTouch(this, "org.coco2dx", me);
        return super.dispatchTouchEvent(me);
    }
}
