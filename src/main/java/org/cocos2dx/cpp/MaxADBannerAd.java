/*
 * Manages a single AppLovin MAX banner placed along the bottom of the host activity's content
 * view. createBannerAd builds the view, adds it hidden, and starts loading. onAdLoaded shows the
 * banner only if Show_banner was the last call. On the first load it also reports the ad's height
 * to native code once through fnBannerDP. Show_banner and Hide_banner switch visibility and
 * auto-refresh, and both need createBannerAd to have run.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.briritra.mergeaquarium.gp.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

/**
 * Created as a plain object and driven through createBannerAd; the host activity is passed in
 * rather than this one being launched.
 */
public class MaxADBannerAd extends Activity implements MaxAdViewAdListener
{
    // Create a new instance variable for MaxAdView
    private MaxAdView adView;

    Activity m_MainActivity;
    /**
     * Becomes true once the height has been sent, so later refresh loads do not call fnBannerDP
     * again.
     */
    private boolean m_isDataRelay = false;
    /**
     * Records the last Show or Hide call, so a refresh load can tell whether it may make the
     * banner visible.
     */
    private boolean m_isVisible = true;
    private int m_nBannerDP = 0;

    /**
     * Adds a view to the activity, so it must run on that activity's UI thread.
     */
    void createBannerAd(Activity activity)
    {
        Log.d("MaxBanner", "### MaxBanner createBannerAd ###");

        m_MainActivity = activity;

        // Create the adView
        adView = new MaxAdView( m_MainActivity.getApplicationContext().getString( R.string.max_Banner_id ) , activity );
        adView.setListener( this );

        int bannerHeightInPixels = m_MainActivity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.banner_height);
        // Fills the full width at the resource height and sits at the bottom of the content
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                bannerHeightInPixels,
                Gravity.BOTTOM
        );
        adView.setLayoutParams(params);
        adView.setExtraParameter("adaptive_banner", "true"); // Enable adaptive banners
        adView.setBackgroundColor( Color.WHITE );
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        rootView.addView(adView);

        // Starts hidden, so nothing shows before the first ad loads; onAdLoaded makes it visible.
        adView.setVisibility(View.GONE);
        // Load the ad
        adView.loadAd();
    }

    // MAX Ad Listener
    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        Log.d("MaxBanner", "### MaxBanner onAdLoaded ###");
        // A banner hidden through Hide_banner stays hidden when a new ad loads, because
        // m_isVisible is false.
        if ((m_isVisible == true) && (adView.getVisibility() == View.GONE))
        {
            adView.setVisibility(View.VISIBLE);
        }
        if (m_isDataRelay == false)
        {
            // Taken from the first loaded ad's reported size and stored for the deferred native
            // call below.
            m_nBannerDP = maxAd.getSize().getHeight();
            Log.d("Ocean Friends ADs", "### DPI onAdLoaded = " + m_nBannerDP + " ###");

            Handler mainHandler = new Handler(Looper.getMainLooper());

            // With zero delay the call runs on the main thread after this callback returns, and
            // only then is the flag set.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    m_isDataRelay = true;
                    fnBannerDP(m_nBannerDP);
                }
            }, 0); // delay time in milliseconds
        }
    }
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // A failed load is logged only, and no retry is scheduled here.
        Log.d("MaxBanner", "### MaxBanner onAdLoadFailed = " + error + " ###");

    }
    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
    {
        Log.d("MaxBanner", "### MaxBanner onAdDisplayFailed = " + error + " ###");
    }
    @Override
    public void onAdClicked(final MaxAd maxAd)
    {
        Log.d("MaxBanner", "### MaxBanner onAdClicked ###");
    }
    @Override
    public void onAdExpanded(final MaxAd maxAd)
    {
        Log.d("MaxBanner", "### MaxBanner onAdExpanded ###");
    }
    @Override
    public void onAdCollapsed(final MaxAd maxAd)
    {
        Log.d("MaxBanner", "### MaxBanner onAdCollapsed ###");

    }
    // MAX Ad lifecycle
    @Override
    public void onAdDisplayed(final MaxAd maxAd)
    {
        Log.d("MaxBanner", "### MaxBanner onAdDisplayed ###");
    }
    @Override
    public void onAdHidden(final MaxAd maxAd) {
        Log.d("MaxBanner", "### MaxBanner onAdHidden ###");
    }

    void Show_banner()
    {
        Log.d("MaxBanner", "### MaxBanner Show_banner ###");
        adView.setVisibility(View.VISIBLE);
        // Resumes auto-refresh, which Hide_banner stops, so new ads load again while the banner is
        // shown.
        adView.startAutoRefresh();
        m_isVisible = true;
    }

    void Hide_banner()
    {
        Log.d("MaxBanner", "### MaxBanner Hide_banner ###");
        adView.setVisibility(View.GONE);
        // Stopping refresh means no new loads happen while hidden.
        adView.stopAutoRefresh();
        m_isVisible = false;
    }

    /**
     * Implemented in native code; it receives the banner height once per instance.
     */
    public static native void fnBannerDP(int _Dp);

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch goes to DetectTouchUtils first and then to normal dispatch.
        DetectTouchUtils.activityOnTouch(this, "org.coco2dx", event);
        return super.dispatchTouchEvent(event);
    }
}
