/*
 * The game's activity. The engine's activity loads the native game and shows its view; onCreate
 * then creates the helpers and joins them: MyJniHelper (the bridge that native code calls),
 * FireBase, notifications, the three MAX ads, Flurry and Singular, and the sign-in and app-event
 * clients. The members below are what those helpers and the native game call: most forward to a
 * helper, the rest do Android work of their own and hand their result to native code through
 * MyJniHelper.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.briritra.mergeaquarium.gp.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;

/**
 * Many of the public methods here are entry points for the native game, and their callers may be
 * on threads other than the UI thread. For that reason, view, ad and sign-in work is posted with
 * runOnUiThread, and results bound for the GL thread go through Cocos2dxGLSurfaceView.queueEvent.
 */
public class AppActivity extends Cocos2dxActivity implements MaxAdRevenueListener {
	/**
	 * This code is matched in onActivityResult to finish the sign-in screen's flow. RC_GAMES_UI
	 * only tags the achievements and leaderboards screens, whose results get no handling here
	 * beyond the super call and the Facebook callback manager. The permission code's result is
	 * only logged.
	 */
	static final int RC_GOOGLE_SIGN_IN = 9001;
	static final int RC_GAMES_UI = 9002;
	static final int RC_NOTIFICATION_PERMISSION = 9003;

	/** Login states handed to native with fnLoginResult and fnLoginCheckResult. */
	static final int FB_STATE_LOGGED_OUT = 0;
	static final int FB_STATE_LOGGED_IN = 1;
	static final int FB_STATE_CANCEL = 2;
	static final int FB_STATE_ERROR = 3;

	/** The saved game that a load with no name reads. */
	static final String DEFAULT_SAVE_NAME = "snapshotSave";
	/**
	 * The file sits in getExternalFilesDir(null). fnExternalStorageLogSave appends to it, and
	 * fnFileSendMail reads it back whole.
	 */
	static final String LOG_FILE_NAME = "game_log.txt";

	/**
	 * This is set in onCreate. The static InitIAP hands it to PivotIAP, so InitIAP must not run
	 * before onCreate.
	 */
	private static AppActivity m_AppActivity = null;
	/** Created by InitIAP, when native code starts purchases. */
	public static PivotIAP InGameIap = null;

	/** Advertising id, empty until getAdId has read it. FireBase reads it. */
	public volatile String m_AdId = "";

	/**
	 * The helpers are built in onCreate. Every forwarding method below assumes onCreate has
	 * already run.
	 */
	MyJniHelper m_MyJniHelper;
	FireBase m_FireBase;
	MyNotification m_MyNotification;
	MyFlurry m_MyFlurry;
	MySingular m_MySingular;
	MaxADRewardVideoAd m_RewardVideoAd;
	MaxADInterstitialAd m_InterstitialAd;
	MaxADBannerAd m_BannerAd;

	private GoogleSignInClient m_GoogleSignInClient;
	/**
	 * This is volatile because it is written in task callbacks and read from whatever thread calls
	 * the saved-game methods. Null means no signed-in player.
	 */
	volatile GoogleSignInAccount m_GoogleAccount = null;
	/** Work that waits for a Google sign-in started on its behalf. */
	private final List<Runnable> m_AfterGoogleSignIn = new ArrayList<>();

	/**
	 * This only delivers Facebook login results if onActivityResult feeds it every activity
	 * result.
	 */
	private CallbackManager m_CallbackManager;
	private AppEventsLogger m_AppEventsLogger;

	/**
	 * The pool is created lazily by fnSoundPoolPrepare. It and both maps are touched only inside
	 * runOnUiThread blocks or the load listener, so they need no locking.
	 */
	private SoundPool m_SoundPool = null;
	/**
	 * This maps each sound path to its SoundPool sample id, so each path is loaded once.
	 */
	private final Map<String, Integer> m_SoundIds = new HashMap<>();
	/**
	 * This holds the volume of a sample's first play until its load completes, keyed by sample id.
	 */
	private final Map<Integer, Float> m_PendingVolumes = new HashMap<>();

	/**
	 * The overlay is built on the first fnProgressVisible call and reused afterwards.
	 */
	private View m_ProgressView = null;

	/**
	 * Each outcome reaches native through fnLoginResult with one of the FB_STATE values. Only
	 * success carries the access token string, and the other outcomes pass an empty string.
	 */
	final FacebookCallback<LoginResult> m_FacebookCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			m_MyJniHelper.fnLoginResult(true, loginResult.getAccessToken().getToken(), FB_STATE_LOGGED_IN);
		}

		@Override
		public void onCancel() {
			m_MyJniHelper.fnLoginResult(false, "", FB_STATE_CANCEL);
		}

		@Override
		public void onError(FacebookException error) {
			Log.d("Facebook", "### Facebook login error = " + error + " ###");
			m_MyJniHelper.fnLoginResult(false, "", FB_STATE_ERROR);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is published right after the engine's setup, before any helper is built.
		m_AppActivity = this;

		// The bridge is created first because the start-up calls at the end of onCreate all send
		// through it.
		m_MyJniHelper = new MyJniHelper();
		m_MyJniHelper.Create(this);

		m_FireBase = new FireBase();
		m_FireBase.fnCreate(this);

		m_MyNotification = new MyNotification();
		m_MyNotification.Create(this, getApplicationContext());

		m_MyFlurry = new MyFlurry();
		m_MyFlurry.fnCreate(this);
		m_MySingular = new MySingular();
		m_MySingular.fnCreate(this);

		m_RewardVideoAd = new MaxADRewardVideoAd();
		m_RewardVideoAd.createRewardedAd(this);
		m_InterstitialAd = new MaxADInterstitialAd();
		m_InterstitialAd.createInterstitialAd(this);
		m_BannerAd = new MaxADBannerAd();
		m_BannerAd.createBannerAd(this);

		// This client uses the Play Games sign-in options. Silent sign-in, the sign-in screen and
		// sign-out all go through it.
		m_GoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
		m_CallbackManager = CallbackManager.Factory.create();
		// Login results reach m_FacebookCallback only after onActivityResult hands them to
		// m_CallbackManager.
		LoginManager.getInstance().registerCallback(m_CallbackManager, m_FacebookCallback);
		m_AppEventsLogger = AppEventsLogger.newLogger(this);

		// Start-up values for the native game.
		m_MyJniHelper.fnBannerHeight(getResources().getDimensionPixelSize(R.dimen.banner_height));
		fnDisPlayHeight();
		// For example, 4 GiB of total memory is 4294967296 bytes. Dividing that long by 1048576
		// gives 4096.
		m_MyJniHelper.setDeviceMemory((int) (fnTotalMemory() / (1024 * 1024)));	// in MB: an int holds any device's
		fnSendCutOut();
		CheckAutoTimeEnable();
		// Only the intent that started the activity is checked for a campaign.
		fnSendCampaign(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Purchases made while the game was away are consumed here.
		if (InGameIap != null) {
			// InGameIap stays null until InitIAP runs, so nothing is checked before the native
			// game starts purchases.
			InGameIap.getIAP_PENDING_Check();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to the Facebook manager, not only its own. This keeps login
		// results flowing whatever request code they carry.
		m_CallbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_GOOGLE_SIGN_IN) {
			GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(task -> {
				if (task.isSuccessful()) {
					// On success the account is stored and any work waiting in m_AfterGoogleSignIn
					// runs.
					fnGoogleSignedIn(task.getResult());
				} else {
					Log.d("GoogleSignIn", "### Google sign-in failed = " + task.getException() + " ###");
					// Clearing the queue after a failure matters. Without it, fnWithGoogleAccount
					// would see a non-empty list and never start another sign-in.
					m_AfterGoogleSignIn.clear();
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The grant result is only logged, and native code gets no call either way.
		Log.d("Notification", "### permission result = " + Arrays.toString(grantResults) + " ###");
	}

	//IAP
	public static void InitIAP() {
		// Each call builds a new PivotIAP and replaces the previous one.
		InGameIap = new PivotIAP();
		InGameIap.Init_Iap(m_AppActivity);
	}

	//Firebase
	public void fnFirebaseLog(String a_strEventName, String a_strSubName1, String a_SubValue1, String a_strSubName2, String a_SubValue2,
							  String a_strSubName3, String a_SubValue3, int a_iGem, int a_iGold, int a_iStemina, String a_strItemName) {
		m_FireBase.FirebaseAnalyticsSendLog(a_strEventName, a_strSubName1, a_SubValue1, a_strSubName2, a_SubValue2,
				a_strSubName3, a_SubValue3, a_iGem, a_iGold, a_iStemina, a_strItemName);
		// Flurry receives the event name and the three name/value pairs only. The gem, gold,
		// stamina and item values go to Firebase alone.
		m_MyFlurry.fnSendLog(a_strEventName, a_strSubName1, a_SubValue1, a_strSubName2, a_SubValue2, a_strSubName3, a_SubValue3);
	}

	public void fnFirebaseCrashlyticsLog(String a_strLog) { FirebaseCrashlytics.getInstance().log(a_strLog); }

	public void fnFirebaseRealTimeDB_Ready() { m_FireBase.fnFirebaseRealTimeDB_Ready(); }
	public void fnFirebaseRealTimeDataBase_Write(String a_strKey, String a_strData) { m_FireBase.fnFirebaseRealTimeDataBase_Write(a_strKey, a_strData); }
	public void fnFirebaseRealTimeDataBase_Read(String a_strKey) { m_FireBase.fnFirebaseRealTimeDataBase_Read(a_strKey); }
	public void fnFirebaseRealTimeDB_Update(String a_strKey, String a_strData) { m_FireBase.fnFirebaseRealTimeDB_Update(a_strKey, a_strData); }
	public void fnFirebaseRealTimeDB_Disconnect() { m_FireBase.fnFirebaseRealTimeDB_Disconnect(); }
	public void fnFirebaseRealTimeDB_ConnectCheck() { m_FireBase.fnFirebaseRealTimeDB_ConnectCheck(); }
	public void fnFirebaseRealTimeDB_Erase(String a_strKey) { m_FireBase.fnFirebaseRealTimeDB_Erase(a_strKey); }
	/**
	 * Unlike the forwards above, this and the next method go toward native code, passing database
	 * results through MyJniHelper.
	 */
	public void fnFirebaseRealTimeDB_GetData(boolean a_bSucess, String a_strData) { m_MyJniHelper.fnFirebaseRealTimeDB_GetData(a_bSucess, a_strData); }
	public void fnFirebaseRealTimeDB_Erase_Result(boolean a_bSucess) { m_MyJniHelper.fnFirebaseRealTimeDB_Erase_Result(a_bSucess); }
	public void ReconnectFunctionsAndDB() { m_FireBase.ReconnectFunctionsAndDB(); }

	/**
	 * These four methods also flow toward native, handing each remote config value to the bridge.
	 */
	public void fnFireBaseRemoteConfigAppVersion(int a_iVer) { m_MyJniHelper.fnFireBaseRemoteConfigAppVersion(a_iVer); }
	public void fnFireBaseRemoteConfigEmergency(int a_iEmergency) { m_MyJniHelper.fnFireBaseRemoteConfigEmergency(a_iEmergency); }
	public void fnFireBaseRemoteConfigRequestUpdate(int a_iRequestUpdate) { m_MyJniHelper.fnFireBaseRemoteConfigRequestUpdate(a_iRequestUpdate); }
	public void fnFireBaseRemoteConfigTestDoubleDia(int a_iTestDoubleDia) { m_MyJniHelper.fnFireBaseRemoteConfigTestDoubleDia(a_iTestDoubleDia); }

	public void SetCheat(String data) throws JSONException { m_FireBase.fnSetUserBan(data); }
	public void GetCheat(String user_id) { m_FireBase.fnGetUserBan(user_id); }
	/**
	 * The order is swapped on the way through, because fnUpdateUserBan takes the user id first.
	 */
	public void UpdateCheat(String data, String user_id) throws JSONException { m_FireBase.fnUpdateUserBan(user_id, data); }
	public void GetUserLoginControll(String user_id) { m_FireBase.getUploadUserLoginControll(user_id); }
	public void SetUserLoginControll() { m_FireBase.setUploadUserLoginControll(); }

	/** Revenue of the rewarded ad, as Firebase's ad_impression event. */
	@Override
	public void onAdRevenuePaid(MaxAd ad) {
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
		params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
		params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getLabel());
		params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
		// The revenue value is sent as reported by MAX, and the currency is always labelled USD.
		params.putDouble(FirebaseAnalytics.Param.VALUE, ad.getRevenue());
		params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
		m_FireBase.Firebase_AdRevenuePaid(params);
	}

	//Ads
	public boolean fnRewardVideoReadyCheck() { return m_RewardVideoAd.fnRewardVideoReadyCheck(); }
	/**
	 * This is the same readiness check as fnRewardVideoReadyCheck, given as 1 for ready and 0 for
	 * not ready.
	 */
	public int fnRewardLoadingState() { return m_RewardVideoAd.fnRewardVideoReadyCheck() ? 1 : 0; }
	public void fnRewardVideoShow() { runOnUiThread(() -> m_RewardVideoAd.ShowRewardVideoAd()); }
	/**
	 * A "no reward" request shows the interstitial ad, not the rewarded one.
	 */
	public void fnNoRewardShow() { runOnUiThread(() -> m_InterstitialAd.ShowInterstitialAd()); }

	public void fnAdsReadyCheck() {
		if (m_RewardVideoAd.fnRewardVideoReadyCheck()) {
			// The ready notice runs on the GL thread, where native code runs. When no rewarded ad
			// is loaded, nothing is queued and native hears nothing.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(MaxADRewardVideoAd::fnRewardVideoReady);
		}
	}

	public void fnBannerVisible(boolean a_bVisible) {
		runOnUiThread(() -> {
			if (a_bVisible) {
				m_BannerAd.Show_banner();
			} else {
				m_BannerAd.Hide_banner();
			}
		});
	}

	/**
	 * Only the banner is hidden here. Nothing is released, and fnBannerVisible(true) can show it
	 * again.
	 */
	public void fnBannerDestroy() { runOnUiThread(() -> m_BannerAd.Hide_banner()); }

	/**
	 * This mutes or unmutes Google Mobile Ads sound for the whole app.
	 */
	public void fnADMobSoundControll(boolean a_bmuteAudio) { MobileAds.setAppMuted(a_bmuteAudio); }

	//Notification
	public void fnNotificationSetting(String a_strMessage, String a_strTitle, String a_Num, String a_Pushtime) {
		// The message and title swap places here. MyNotification parses the number string as an
		// int, so a non-numeric number throws before any alarm is set.
		m_MyNotification.Alarm(a_strTitle, a_strMessage, a_Num, a_Pushtime);
	}

	public void fnNotificationOneHourSetting(String a_strMessage, String a_strTitle, String a_Num) {
		// The alarm fires one hour from now and reuses the number as its PendingIntent request
		// code.
		m_MyNotification.AlarmOneHourLate(a_strTitle, a_strMessage, a_Num);
	}

	public void fnHeartChargeAlarm(String a_strMessage, String a_strTitle, String a_Num, int hour, int minute, int second) {
		// The hour, minute and second are offsets added to the current time, not a clock time.
		m_MyNotification.fnHeartChargeAlarm(a_strTitle, a_strMessage, a_Num, hour, minute, second);
	}

	public void fnPushMessageForTimeStamp(String a_strMessage, String a_strTitle, String a_Num, long a_LongTimeStamp) {
		// The timestamp is in seconds since the epoch. MyNotification converts it to milliseconds.
		m_MyNotification.fnPushMessageForTimeStamp(a_strTitle, a_strMessage, a_Num, a_LongTimeStamp);
	}

	/**
	 * This cancels the alarm scheduled under the same number string.
	 */
	public void fnNotificationCancel(String a_Num) { m_MyNotification.AlarmCancel(a_Num); }

	public void askNotificationPermissionJNI() {
		// POST_NOTIFICATIONS is a runtime permission only from Android 13. On older versions, or
		// once granted, nothing is asked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, RC_NOTIFICATION_PERMISSION);
		}
	}

	//Device
	/** Reads the advertising id off the UI thread; native gets it with the limit-ad-tracking flag. */
	public void getAdId(String a_strAction) {
		Log.d("AdId", "### getAdId " + a_strAction + " ###");
		// getAdvertisingIdInfo blocks and must not run on the main thread, so a plain worker
		// thread is used.
		new Thread(() -> {
			try {
				AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
				// m_AdId is volatile so readers on other threads see the new id.
				m_AdId = info.getId();
				String limited = String.valueOf(info.isLimitAdTrackingEnabled());
				// On the exception path only a log line is written. m_AdId keeps its old value and
				// native gets no call.
				Cocos2dxGLSurfaceView.getInstance().queueEvent(() -> m_MyJniHelper.ReciveAdId(info.getId(), limited));
			} catch (Exception e) {
				Log.e("AdId", "### advertising id unavailable ###", e);
			}
		}).start();
	}

	public void fnSendMail(String a_strContent, String a_strAdId) {
		// For example, content "Hi" with id "abc" gives the text "Hi", a blank line, then "AdID :
		// abc".
		fnStartMail(a_strContent + "\n\nAdID : " + a_strAdId);
	}

	/** Appends a line to the game's log file in the app's own external files folder. */
	public void fnExternalStorageLogSave(String a_strLog) {
		// The true flag opens the file in append mode, so earlier lines are kept and the file is
		// created on first use.
		try (FileOutputStream out = new FileOutputStream(fnLogFile(), true)) {
			out.write((a_strLog + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e("LogSave", "### log save failed ###", e);
		}
	}

	/** Mails the game's log file; with no file yet, the mail carries what there is. */
	public void fnFileSendMail(String a_strSendby) {
		String log = "";
		File file = fnLogFile();
		try {
			if (file.exists()) {
				// The whole log is read into memory as one UTF-8 string.
				log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			Log.e("LogSave", "### log read failed ###", e);
		}
		// With no file or a failed read, the log is empty and the mail holds only the sender text
		// followed by two newlines.
		fnStartMail(a_strSendby + "\n\n" + log);
	}

	private File fnLogFile() { return new File(getExternalFilesDir(null), LOG_FILE_NAME); }

	private void fnStartMail(String a_strText) {
		// ACTION_SENDTO with a bare mailto: URI is answered only by mail apps. No recipient is
		// set, so the user picks one.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, a_strText);
		fnStartActivity(intent);
	}

	private void fnStartActivity(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app can handle the intent, the call is only logged and the game keeps
			// running.
			Log.e("AppActivity", "### no activity for " + intent + " ###");
		}
	}

	public void fnOpenWifiSetting() { fnStartActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)); }

	public void fnReviewGo() {
		// The market: scheme needs a store app. Without one, fnStartActivity just logs.
		fnStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	private long fnTotalMemory() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		// totalMem is the device's total memory in bytes, as a long.
		return memoryInfo.totalMem;
	}

	/** Total memory in bytes; a size past the int range is capped at Integer.MAX_VALUE. */
	public int fnGetMemorySizeInBytes() {
		long total = fnTotalMemory();
		// For example, 6 GiB is 6442450944 bytes, which is above 2147483647, so the method returns
		// 2147483647. Any device with 2 GiB or more gets that cap.
		if (total > Integer.MAX_VALUE) {
			Log.d("Memory", "### memory size " + total + " capped at Integer.MAX_VALUE ###");
			return Integer.MAX_VALUE;
		}
		return (int) total;
	}

	/** Screen height in density-independent pixels. */
	public float getDeviceDPIHeight() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// For example, 2400 pixels at density 3.0 gives 800.
		return metrics.heightPixels / metrics.density;
	}

	public void fnDisPlayHeight() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Despite the method name, both width and height are sent, in raw pixels.
		m_MyJniHelper.fnDisPlaySize(metrics.widthPixels, metrics.heightPixels);
	}

	private void fnSendCutOut() {
		// Display.getCutout exists from Android 10. Older versions are reported as having no
		// cutout.
		DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getWindowManager().getDefaultDisplay().getCutout() : null;
		if (cutout == null) {
			m_MyJniHelper.fnCutOutHeight(0, 0);
		} else {
			// This sends the top safe inset in pixels and the number of cutout rectangles. For
			// example, a single 80-pixel notch sends 80 and 1.
			m_MyJniHelper.fnCutOutHeight(cutout.getSafeInsetTop(), cutout.getBoundingRects().size());
		}
	}

	public String fnCurrentCountry() { return Locale.getDefault().getCountry(); }

	public void CheckAutoTimeEnable() {
		// A missing setting reads as 0 and so counts as automatic time being off.
		boolean autoTime = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
		m_MyJniHelper.setAutoTimeEnabled(autoTime);
	}

	/** The campaign of the deep link that opened the game, from its "campaign" query parameter. */
	private void fnSendCampaign(Intent intent) {
		Uri data = intent == null ? null : intent.getData();
		// getQueryParameter throws on an opaque URI such as a mailto one, so such links are
		// skipped. A hierarchical link whose query is campaign=spring yields "spring".
		String campaign = data == null || data.isOpaque() ? null : data.getQueryParameter("campaign");
		// A missing or empty campaign sends nothing, so native keeps whatever name it already had.
		if (campaign != null && !campaign.isEmpty()) {
			m_MyJniHelper.SetCampaignName(campaign);
		}
	}

	//Sound
	/** Prepares the SoundPool; it is only used on the UI thread, where its load events come. */
	public void fnSoundLoad() { runOnUiThread(this::fnSoundPoolPrepare); }

	private void fnSoundPoolPrepare() {
		// The pool is created once, and later calls return at once.
		if (m_SoundPool != null) {
			return;
		}
		// At most eight sounds play at the same time, all tagged as game audio.
		m_SoundPool = new SoundPool.Builder()
				.setMaxStreams(8)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
				.build();
		// A sound is playable once loaded: the first play of a path waits for its load.
		m_SoundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
			// Removing the entry means a sample's first-play volume is used once and the map does
			// not grow. A non-zero status is a failed load, and nothing plays.
			Float volume = m_PendingVolumes.remove(sampleId);
			if (status == 0 && volume != null) {
				// Priority is 1, the loop count is 0 so the sound plays once, and the rate is 1
				// for normal speed.
				pool.play(sampleId, volume, volume, 1, 0, 1f);
			}
		});
	}

	/** Plays a game sound at the given volume, loading each path once. As the engine's own sound
	 *  player takes them, a path from the root is a file (the game's writable folder) and any
	 *  other path an asset of the game. */
	public void fnSoundPlay(String a_strfilepath, float a_fVolume) {
		runOnUiThread(() -> {
			fnSoundPoolPrepare();
			Integer soundId = m_SoundIds.get(a_strfilepath);
			if (soundId != null) {
				m_SoundPool.play(soundId, a_fVolume, a_fVolume, 1, 0, 1f);
				return;
			}
			try {
				// For example, "sounds/pop.ogg" is opened from the APK's assets through openFd. A
				// path starting with a slash is loaded as a file.
				soundId = a_strfilepath.startsWith("/") ? m_SoundPool.load(a_strfilepath, 1)
						: m_SoundPool.load(getAssets().openFd(a_strfilepath), 1);
				// The id is cached before the load finishes. The listener then plays it at the
				// stored volume.
				m_SoundIds.put(a_strfilepath, soundId);
				m_PendingVolumes.put(soundId, a_fVolume);
			} catch (IOException e) {
				// A missing asset caches nothing, so the next call for this path tries to load it
				// again.
				Log.w("Sound", "### sound asset not found: " + a_strfilepath + " ###");
			}
		});
	}

	//UI
	public void fnToastView(String a_strMessage) {
		// This is posted to the UI thread because a toast must be made and shown there.
		runOnUiThread(() -> Toast.makeText(this, a_strMessage, Toast.LENGTH_SHORT).show());
	}

	/** Shows or hides a progress overlay above the game view; while shown it takes the touches. */
	public void fnProgressVisible(boolean a_bVisible) {
		runOnUiThread(() -> {
			if (m_ProgressView == null) {
				FrameLayout overlay = new FrameLayout(this);
				// An alpha of 96 out of 255 dims the game to about 38 percent black.
				overlay.setBackgroundColor(Color.argb(96, 0, 0, 0));
				// A clickable overlay consumes every touch, so the game view under it gets none
				// while it is shown.
				overlay.setClickable(true);
				overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				ViewGroup content = findViewById(android.R.id.content);
				content.addView(overlay, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				m_ProgressView = overlay;
			}
			// The overlay is hidden with GONE and never removed, so later calls reuse it.
			m_ProgressView.setVisibility(a_bVisible ? View.VISIBLE : View.GONE);
			// bringToFront keeps the overlay above any view added to the content frame after it.
			m_ProgressView.bringToFront();
		});
	}

	//Google Play Games
	/** Signs in silently when the player can be, else with the sign-in screen. */
	public void fnGoogleSignIn() {
		// Because the listener is bound to the activity, it is dropped if the activity stops
		// before the task completes.
		m_GoogleSignInClient.silentSignIn().addOnCompleteListener(this, task -> {
			if (task.isSuccessful()) {
				fnGoogleSignedIn(task.getResult());
			} else {
				// The sign-in screen's result comes back through onActivityResult under
				// RC_GOOGLE_SIGN_IN.
				startActivityForResult(m_GoogleSignInClient.getSignInIntent(), RC_GOOGLE_SIGN_IN);
			}
		});
	}

	public void fnGoogleSignInCheck() {
		m_GoogleSignInClient.silentSignIn().addOnCompleteListener(this, task -> {
			// This only updates m_GoogleAccount, and native gets no report of the check.
			m_GoogleAccount = task.isSuccessful() ? task.getResult() : null;
			Log.d("GoogleSignIn", "### Google sign-in check = " + (m_GoogleAccount != null) + " ###");
		});
	}

	public void fnGoogleSignOut() {
		// The account is cleared when sign-out completes, whether or not it succeeded.
		m_GoogleSignInClient.signOut().addOnCompleteListener(this, task -> m_GoogleAccount = null);
	}

	private void fnGoogleSignedIn(GoogleSignInAccount account) {
		m_GoogleAccount = account;
		Log.d("GoogleSignIn", "### Google signed in = " + account.getId() + " ###");
		// Copying and clearing before running lets the work queue more work without changing the
		// list being iterated. Since m_GoogleAccount is already set, that later work runs directly
		// instead.
		List<Runnable> after = new ArrayList<>(m_AfterGoogleSignIn);
		m_AfterGoogleSignIn.clear();
		for (Runnable work : after) {
			work.run();
		}
	}

	/** Runs the work on the UI thread for the signed-in player, signing in first when there is none. */
	private void fnWithGoogleAccount(Runnable work) {
		runOnUiThread(() -> {
			if (m_GoogleAccount != null) {
				work.run();
			} else {
				m_AfterGoogleSignIn.add(work);
				// Only the first queued work starts a sign-in. For example, an unlock followed by
				// a leaderboard update while signed out queues both, signs in once, then runs both
				// in order.
				if (m_AfterGoogleSignIn.size() == 1) {
					fnGoogleSignIn();
				}
			}
		});
	}

	public void fnAchievementUnlock(String a_strAchievementName) {
		fnWithGoogleAccount(() -> {
			// The unlock is not awaited, so fnAchievementCheck is called whether or not the unlock
			// later succeeds.
			Games.getAchievementsClient(this, m_GoogleAccount).unlock(a_strAchievementName);
			m_MyJniHelper.fnAchievementCheck(a_strAchievementName);
		});
	}

	public void fnAchievementShow() {
		// The achievements screen opens only if fetching its intent succeeds, and a failure does
		// nothing.
		fnWithGoogleAccount(() -> Games.getAchievementsClient(this, m_GoogleAccount).getAchievementsIntent()
				.addOnSuccessListener(intent -> startActivityForResult(intent, RC_GAMES_UI)));
	}

	public void fnLeaderboardUpdate(String a_strStageName, int a_iScore) {
		// The stage name is used directly as the leaderboard id.
		fnWithGoogleAccount(() -> Games.getLeaderboardsClient(this, m_GoogleAccount).submitScore(a_strStageName, a_iScore));
	}

	public void fnLeaderboardShow() {
		fnWithGoogleAccount(() -> Games.getLeaderboardsClient(this, m_GoogleAccount).getAllLeaderboardsIntent()
				.addOnSuccessListener(intent -> startActivityForResult(intent, RC_GAMES_UI)));
	}

	/** Writes the saved game of the signed-in player; native learns whether it was committed. */
	public void fnSaveGame(String a_strData) {
		// Unlike the achievement methods, this does not sign the player in and fails straight
		// away.
		if (m_GoogleAccount == null) {
			m_MyJniHelper.fnSaveGameResult(false);
			return;
		}
		SnapshotsClient client = Games.getSnapshotsClient(this, m_GoogleAccount);
		// Passing true creates the snapshot if it does not exist. Conflicts are resolved by
		// keeping the most recently modified version.
		client.open(DEFAULT_SAVE_NAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
				.addOnCompleteListener(task -> {
					if (!task.isSuccessful()) {
						m_MyJniHelper.fnSaveGameResult(false);
						return;
					}
					Snapshot snapshot = task.getResult().getData();
					// The saved text replaces the snapshot's contents, encoded as UTF-8.
					snapshot.getSnapshotContents().writeBytes(a_strData.getBytes(StandardCharsets.UTF_8));
					// EMPTY_CHANGE leaves the snapshot's description and other metadata untouched.
					// Native learns the result only when the commit completes.
					client.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE)
							.addOnCompleteListener(commit -> m_MyJniHelper.fnSaveGameResult(commit.isSuccessful()));
				});
	}

	/** Reads a saved game, the default one for a null name, and hands its text to native; a failed or missing load tells native. */
	public void fnLoadGameData(String a_strName) {
		String name = a_strName == null ? DEFAULT_SAVE_NAME : a_strName;
		if (m_GoogleAccount == null) {
			m_MyJniHelper.fnCloudLoadFail();
			return;
		}
		Games.getSnapshotsClient(this, m_GoogleAccount)
				.open(name, false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
				.addOnCompleteListener(task -> {
					try {
						if (!task.isSuccessful()) {
							// Throwing here sends a failed open into the same catch as a failed
							// read, so native gets a single failure call for both.
							throw new IOException("open failed", task.getException());
						}
						String data = new String(task.getResult().getData().getSnapshotContents().readFully(), StandardCharsets.UTF_8);
						// The full saved text is written to the log.
						Log.d("SavedGames", "### loaded " + name + " = " + data + " ###");
						m_MyJniHelper.fnCloudLoad(data);
					} catch (IOException e) {
						Log.d("SavedGames", "### load failed " + name + " = " + e + " ###");
						m_MyJniHelper.fnCloudLoadFail();
					}
				});
	}

	//Facebook
	public void fnFaceBookLogin() {
		// Only the public_profile permission is requested. The result arrives in
		// m_FacebookCallback once onActivityResult passes it on.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}

	public void fnFaceBookLoginCheck() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// An expired token counts as logged out.
		boolean loggedIn = token != null && !token.isExpired();
		m_MyJniHelper.fnLoginCheckResult(loggedIn, loggedIn ? token.getToken() : "", loggedIn ? FB_STATE_LOGGED_IN : FB_STATE_LOGGED_OUT);
	}

	/**
	 * This signs out locally, and native gets no callback.
	 */
	public void fnFaceBookLogOut() { LoginManager.getInstance().logOut(); }

	public void fnFaceBookAchieveLevelEvent(String a_strLevel) {
		Bundle params = new Bundle();
		params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, a_strLevel);
		m_AppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
	}

	public void fnFaceBookPurchaseEvent(String a_strCurrency, double a_dPrice, String a_strProductId) {
		Bundle params = new Bundle();
		params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, a_strProductId);
		// BigDecimal.valueOf goes through the double's string form, so 0.99 stays exactly 0.99.
		// Currency.getInstance throws for anything that is not an ISO 4217 code, such as lowercase
		// "usd".
		m_AppEventsLogger.logPurchase(BigDecimal.valueOf(a_dPrice), Currency.getInstance(a_strCurrency), params);
	}
}
