/*
 * Drives the ad features through MyJniHelper's static JNI entries and checks results three ways:
 * return values of the query entries, lines the native side receives, and log lines under SDK
 * tags. Each test starts from the activity GameTestBase built and idled, so a rewarded video is
 * already loaded and the banner is attached. Ad callbacks show up only once the main looper runs.
 * So tests mark the native line count, make calls, run idle(), and then inspect only the lines
 * added after the mark.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.briritra.mergeaquarium.gp.R;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Ads from their native entries in MyJniHelper, through AppActivity. */
public class AdsTest extends GameTestBase {
    /**
     * Returns the native lines added after a mark taken with nativeLines().size(); from must not
     * exceed the current count, or subList throws, and each call reads the log again so it sees
     * newer lines.
     */
    private static List<String> since(int from) {
        List<String> lines = nativeLines();
        return lines.subList(from, lines.size());
    }

    /**
     * Collects just the message text of every log line under one tag, oldest first, so tests can
     * count exact messages with Collections.frequency.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Searches only the direct children of the content frame, so a banner nested deeper is not
     * found; the AssertionError makes an absent banner fail with a clear message.
     */
    private static MaxAdView banner(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) return (MaxAdView) content.getChildAt(i);
        }
        throw new AssertionError("no banner in the content frame");
    }

    @Test
    public void rewardedVideoIsReadyAfterLoad() {
        // Startup already ran the load, so the ready line, readiness and loading state 1 are
        // expected with no further calls.
        assertTrue(nativeLines().contains("fnRewardVideoReady()"));
        assertTrue(MyJniHelper.fnRewardVideoReadyCheckJNI());
        assertEquals(1, MyJniHelper.fnRewardLoadingStateJNI());
    }

    @Test
    public void rewardedVideoShowRunsDisplayedCompleteClose() {
        int n = nativeLines().size();
        MyJniHelper.fnRewardVideoShowJNI();
        // Readiness and loading state drop to false and 0 inside the show call itself, before any
        // callback has run.
        assertFalse(MyJniHelper.fnRewardVideoReadyCheckJNI());
        assertEquals(0, MyJniHelper.fnRewardLoadingStateJNI());
        idle();
        // The callbacks run in this order during idle(), and the trailing ready line shows that a
        // new load follows the close.
        assertEquals(List.of("fnRewardVideoDisplayed()", "fnRewardVideoComplete()",
                "fnRewardVideoClose()", "fnRewardVideoReady()"), since(n));
        assertTrue(MyJniHelper.fnRewardVideoReadyCheckJNI());
    }

    @Test
    public void rewardedVideoShowWhenNotReadyFailsToDisplay() {
        // This first show uses up the loaded video; the mark is taken after it, yet its displayed
        // callback still lands after the mark because it only runs in idle().
        MyJniHelper.fnRewardVideoShowJNI();
        int n = nativeLines().size();
        MyJniHelper.fnRewardVideoShowJNI();
        idle();
        List<String> lines = since(n);
        // Of the two lines counted, the failure belongs to the second show, made while nothing was
        // loaded.
        assertEquals(1, Collections.frequency(lines, "fnRewardVideoDisplayFailed()"));
        assertEquals(1, Collections.frequency(lines, "fnRewardVideoDisplayed()"));
    }

    @Test
    public void adsReadyCheckTellsNativeOnlyWhenReady() {
        int n = nativeLines().size();
        MyJniHelper.fnAdsReadyCheckJNI();
        idle();
        // With a video loaded, the check sends exactly one ready line.
        assertEquals(List.of("fnRewardVideoReady()"), since(n));
        MyJniHelper.fnRewardVideoShowJNI();
        MyJniHelper.fnAdsReadyCheckJNI();
        idle();
        // since(n + 1) skips that first ready line; the check made right after the show, while
        // nothing is loaded, adds none, so the single line counted comes from the reload after the
        // close.
        assertEquals(1, Collections.frequency(since(n + 1), "fnRewardVideoReady()"));
    }

    @Test
    public void interstitialShowsWhenReadyAndReloadsAfterHide() {
        String shown = "Ocean Friends Applovin Max  ShowInterstitlalAd 2";
        // Loads logged at startup are counted first, so the later check sees only the one extra
        // load.
        int loaded = Collections.frequency(logs("Ocean Friends ADs"), "Ocean Friends ADs  inter onAdLoaded ");
        MyJniHelper.fnNoRewardShowJNI();
        MyJniHelper.fnNoRewardShowJNI();
        idle();
        List<String> log = logs("Ocean Friends ADs");
        // Both show calls log the first-stage message, but exactly one reaches the second stage,
        // so only one call shows an ad.
        assertEquals(2, Collections.frequency(log, "Ocean Friends Applovin Max  ShowInterstitlalAd 1"));
        assertEquals(1, Collections.frequency(log, shown));
        // After the shown ad is hidden, a second load is logged and one more load completes.
        assertTrue(log.contains("Ocean Friends ADs  inter loadAd 2 "));
        assertEquals(loaded + 1, Collections.frequency(log, "Ocean Friends ADs  inter onAdLoaded "));
    }

    @Test
    public void bannerSitsAtTheBottomAndReportsItsHeightOnce() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        MaxAdView view = banner(content);
        // The expected height comes from the banner_height dimension in pixels, so the check holds
        // at any screen density.
        int px = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(px, params.height);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(px, view.getHeight());
        // The banner's bottom edge meets the content frame's bottom, which needs the layout pass
        // that setup ran.
        assertEquals(content.getHeight(), view.getBottom());
        view.loadAd();
        idle();
        // This load comes after the one at startup, yet exactly one fnBannerDP(50) line may exist;
        // the pixel height is sent as well.
        assertEquals(1, Collections.frequency(nativeLines(), "fnBannerDP(50)"));
        assertTrue(nativeLines().contains("fnBannerHeightJNI(" + px + ")"));
    }

    @Test
    public void bannerVisibleHidesShowsAndDestroyTakesItOff() {
        MaxAdView view = banner(activity.findViewById(android.R.id.content));
        // Hiding sets GONE and stops auto refresh; showing restores VISIBLE and restarts it, each
        // read from the latest "AppLovinSdk" message.
        MyJniHelper.fnBannerVisibleJNI(false);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("MaxAdView auto refresh stopped", last(logs("AppLovinSdk")));
        MyJniHelper.fnBannerVisibleJNI(true);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("MaxAdView auto refresh started", last(logs("AppLovinSdk")));
        // Destroy leaves the same view object, now GONE.
        MyJniHelper.fnBannerDestroyJNI();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void adSoundMutesAndUnmutes() {
        // Muting and unmuting are seen only as the latest "MobileAds" message.
        MyJniHelper.fnADMobSoundControllJNI(true);
        assertEquals("ad sound muted", last(logs("MobileAds")));
        MyJniHelper.fnADMobSoundControllJNI(false);
        assertEquals("ad sound unmuted", last(logs("MobileAds")));
    }

    /**
     * Gives "" when there are no lines, so an absent log fails as a plain inequality instead of an
     * index error.
     */
    private static String last(List<String> lines) {
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }
}
