/*
 * Sets up Adjust attribution tracking once per process, when the Android application object is
 * created and before any activity starts. onCreate builds an AdjustConfig in production mode with
 * warning-level logging. It attaches listeners that only log attribution changes, event and
 * session results, and deferred deep links, and then starts the SDK with Adjust.onCreate. Finally
 * it registers AdjustLifecycleCallbacks, which report every activity resume and pause in the
 * process to Adjust; the other lifecycle hooks only write a log line.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Must be the application class named in the manifest, or onCreate never runs and Adjust is never
 * started or told about sessions.
 */
public class GlobalApplication extends Application {
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lorg/cocos2dx/cpp/GlobalApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        // The base Application setup runs before the Adjust config is built, so the context passed
        // to AdjustConfig is fully initialised.
        super.onCreate();

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        // Production mode is used, so tracked sessions and events count as live traffic; the
        // sandbox constant is the test alternative.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION; // 또는 ENVIRONMENT_SANDBOX
        // The application itself is passed as the context, so the config outlives any single
        // activity.
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        // 로그 레벨 설정 (선택사항)
        config.setLogLevel(LogLevel.WARN);

        // 기타 Adjust 관련 콜백 설정 (선택사항)
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                // Only logs here; attribution data is not stored or forwarded to the game, so
                // nothing else in the app reacts to a change.
                Log.d("example", "### adjust onAttributionChanged Attribution callback called!");
                Log.d("example", "### adjust onAttributionChanged Attribution: " + attribution.toString());
            }
        });

        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                // Fires after a tracked event is accepted; it only logs, so callers learn nothing
                // about the result.
                Log.d("example", "### adjust onFinishedEventTrackingSucceeded Event success callback called!");
                Log.d("example", "### adjust onFinishedEventTrackingSucceeded Event success data: " + eventSuccessResponseData.toString());
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                // The failure data is logged and dropped; a failed event is not re-queued from
                // here.
                Log.d("example", "### adjust onFinishedEventTrackingFailed Event failure callback called!");
                Log.d("example", "### adjust onFinishedEventTrackingFailed Event failure data: " + eventFailureResponseData.toString());
            }
        });

        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                // Session success is logged only; sessions start from the onResume calls in
                // AdjustLifecycleCallbacks.
                Log.d("example", "### adjust onFinishedSessionTrackingSucceeded Session success callback called!");
                Log.d("example", "### adjust onFinishedSessionTrackingSucceeded Session success data: " + sessionSuccessResponseData.toString());
            }
        });

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                // Session failures are logged only, with nothing shown to the user.
                Log.d("example", "### adjust onFinishedSessionTrackingFailed Session failure callback called!");
                Log.d("example", "### adjust onFinishedSessionTrackingFailed Session failure data: " + sessionFailureResponseData.toString());
            }
        });

        // Deferred Deep Link 설정
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                // Runs when Adjust delivers a deferred deep link from the install attribution.
                Log.d("example", "### adjust launchReceivedDeeplink Deferred deep link callback called!");
                Log.d("example", "### adjust launchReceivedDeeplink Deep link URL: " + deeplink);
                // Returning true lets the SDK go on to open the deep link itself, while false
                // would leave it to the app.
                return true;
            }
        });
        // Adjust SDK 초기화
        Adjust.onCreate(config);

        // 액티비티 생명주기 콜백 등록
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Static, so it keeps no reference to the application instance; one instance serves every
     * activity in the process.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Adjust counts sessions from resume and pause pairs, so every activity must report
            // here or time in it is missed.
            Adjust.onResume();
            Log.d("example", "### adjust onActivityResumed ###");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d("example", "### adjust onActivityPaused ###");
            // Moving between two activities sends a pause for the old one and then a resume for
            // the new one, so Adjust sees continuous use.
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stop, save-state, destroy, create and start only log; Adjust is told nothing about
            // them.
            Log.d("example", "### adjust onActivityStopped ###");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Log.d("example", "### adjust onActivitySaveInstanceState ###");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d("example", "### adjust onActivityDestroyed ###");
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.d("example", "### adjust onActivityCreated ###");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d("example", "### adjust onActivityStarted ###");
        }
    }
}
