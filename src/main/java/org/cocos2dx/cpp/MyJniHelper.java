/*
 * Bridges native game code and the Android activity in both directions. Create stores the activity
 * and publishes this object in a static field; after that, the static methods forward requests to
 * that activity: ads, notifications, sign-in, analytics, cloud saves, database access and settings
 * screens. The instance methods go the other way, handing results into the native methods declared
 * at the bottom. At construction the object also captures wall-clock and since-boot seconds.
 * Create sends the derived boot time to native code, and fnSyncFirebasebootTimeJNI can later
 * recompute it in the same form.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import co.ab180.airbridge.Airbridge;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;

public class MyJniHelper {
	/**
	 * Activity that every forwarder dereferences. Nothing here resets it, so it keeps pointing at
	 * the activity passed to the latest Create.
	 */
	public AppActivity  m_Activity ;

	/**
	 * Field initializers run before the constructor body, so this wall-clock reading in whole
	 * seconds is already set when the constructor subtracts from it.
	 */
	long currentTime = System.currentTimeMillis() / 1000;
	long elapsedTime;
	/**
	 * Wall-clock second at which the device booted, found as wall clock minus time since boot:
	 * currentTime 1,000,500 and elapsedTime 500 give 1,000,000. elapsedRealtime does not follow
	 * clock changes, so moving the clock forward an hour makes a later recomputation 3,600 higher.
	 */
	long bootTime;

	/**
	 * Single shared instance, null until Create runs, so any static method that reaches the
	 * activity throws NullPointerException if called earlier. A second Create replaces it.
	 */
	static MyJniHelper m_MyJniHelper ;

	public MyJniHelper() {

		// Truncating both readings to whole seconds can shift bootTime by one between
		// computations: 10.9 s wall and 5.0 s elapsed give 5, while 0.2 s later 11.1 s and 5.2 s
		// give 6.
		elapsedTime = SystemClock.elapsedRealtime() / 1000;
		bootTime = currentTime - elapsedTime;

	}

	public void Create( AppActivity Activity)
	{
		m_Activity = Activity;
		// Publishing the instance here is what makes every static forwarder usable, so it must
		// happen before native code calls any of them.
		m_MyJniHelper = this;



		Log.d("AntiTimeCheat_Test", "Open currentTime  " + currentTime);
		Log.d("AntiTimeCheat_Test", "Open elapsedTime  " + elapsedTime);
		Log.d("AntiTimeCheat_Test", "Open BootTime  " + bootTime);



		// Sends the pair captured at construction, not fresh readings, so elapsedTime reflects
		// when the object was built rather than when Create ran.
		FirebasebootTime(bootTime,elapsedTime);


	}

	/**
	 * Asks the activity for the advertising ID and returns nothing. ReciveAdId below is the path
	 * that forwards an ID and flag pair into native code.
	 */
	public static void getAdIdJNI(String a_strAction) { m_MyJniHelper.m_Activity.getAdId(a_strAction); }
	public void ReciveAdId(String a_strAdId, String a_strHasLD) { ReciveAdIdJNI(a_strAdId, a_strHasLD); 	 }


	public void FirebasebootTime(long a_LongbootTime, long a_LongelapsedTime) { fnFirebasebootTimeJNI(a_LongbootTime, a_LongelapsedTime); }
	/**
	 * Static, so it works without an instance: recomputes boot time from fresh readings and sends
	 * it, with the current elapsed seconds, through the same native entry that Create used. Native
	 * code thus receives a value in the same form as at startup.
	 */
	public static void fnSyncFirebasebootTimeJNI() {
		long currentTime = System.currentTimeMillis() / 1000;
		long elapsedTime = SystemClock.elapsedRealtime() / 1000;
		long bootTime = currentTime - elapsedTime;

		Log.d("AntiTimeCheat_Test", "Syn currentTime  " + currentTime);
		Log.d("AntiTimeCheat_Test", "Syn elapsedTime  " + elapsedTime);
		Log.d("AntiTimeCheat_Test", "Syn BootTime  " + bootTime);

		fnFirebasebootTimeJNI(bootTime,elapsedTime);
	}





	public void fnBannerHeight(float a_fHeight) { fnBannerHeightJNI(a_fHeight); }
	public static void SendMail(String a_strContent, String w_adid) { m_MyJniHelper.m_Activity.fnSendMail(a_strContent, w_adid); }
	/**
	 * Finishes the registered activity when one is set, then kills the current process in every
	 * case, so nothing after killProcess runs. m_MyJniHelper is dereferenced first, so Create must
	 * still have run.
	 */
	public static void KillApp() {
		if (m_MyJniHelper.m_Activity != null) {
			m_MyJniHelper.m_Activity.moveTaskToBack(true);
			m_MyJniHelper.m_Activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * Returns the activity's answer synchronously, on whatever thread the native caller is using.
	 */
	public static boolean	fnRewardVideoReadyCheckJNI() { return m_MyJniHelper.m_Activity.fnRewardVideoReadyCheck(); }
	public static void 	fnRewardVideoShowJNI()	{	m_MyJniHelper.m_Activity.fnRewardVideoShow();	}
	public static void 	fnAdsReadyCheckJNI() {	m_MyJniHelper.m_Activity.fnAdsReadyCheck(); }
	public static void 	fnBannerVisibleJNI(boolean a_bVisible) {	m_MyJniHelper.m_Activity.fnBannerVisible(a_bVisible);	}
	public static void 	fnBannerDestroyJNI() {	m_MyJniHelper.m_Activity.fnBannerDestroy(); }
	public static void 	fnNoRewardShowJNI()	{	m_MyJniHelper.m_Activity.fnNoRewardShow();}
	public static int 	fnRewardLoadingStateJNI() { return m_MyJniHelper.m_Activity.fnRewardLoadingState(); }

	public static void fnProgressVisibleJNI(boolean a_bTouchEnable) { m_MyJniHelper.m_Activity.fnProgressVisible(a_bTouchEnable); }

	public static void fnOpenWifiSettingJNI() { m_MyJniHelper.m_Activity.fnOpenWifiSetting(); }


	/**
	 * Each scheduling forwarder here passes the same a_Num string to the cancel call and the
	 * schedule call, so re-scheduling one number starts from a cleared slot while distinct numbers
	 * are handled independently.
	 */
	public static void fnNotificationSettingJNI(String a_strMessage, String a_strTitle,  String a_Num,String a_Pushtime) {
		// Canceling existing notifications
		m_MyJniHelper.m_Activity.fnNotificationCancel(a_Num);
		// Scheduling the new notification
		m_MyJniHelper.m_Activity.fnNotificationSetting(a_strMessage, a_strTitle, a_Num,a_Pushtime);
	}

	public static void fnNotificationOneHourSetting(String a_strMessage, String a_strTitle,  String a_Num) {
		// Canceling existing notifications
		m_MyJniHelper.m_Activity.fnNotificationCancel(a_Num);
		// Scheduling the new notification
		m_MyJniHelper.m_Activity.fnNotificationOneHourSetting(a_strMessage, a_strTitle, a_Num);
	}

	public static void fnHeartChargeAlarmJNI(String a_strMessage, String a_strTitle,  String a_Num, int hour, int minute, int second) {
		// Canceling existing notifications
		m_MyJniHelper.m_Activity.fnNotificationCancel(a_Num);
		// Heart Charge Alaram Time Init
		m_MyJniHelper.m_Activity.fnHeartChargeAlarm(a_strMessage, a_strTitle, a_Num, hour, minute, second);
	}

	public static void fnPushMessageForTimeStampJNI(String a_strMessage, String a_strTitle,  String a_Num, long a_LongTimeStamp) {
		// Canceling existing notifications
		m_MyJniHelper.m_Activity.fnNotificationCancel(a_Num);
		// Scheduling the notification at the given timestamp
		m_MyJniHelper.m_Activity.fnPushMessageForTimeStamp(a_strMessage, a_strTitle, a_Num, a_LongTimeStamp);
	}



	public static void fnNotificationCancelJNI(String a_Num) {
		m_MyJniHelper.m_Activity.fnNotificationCancel(a_Num);
	}
	public static void 	fnGoogleLoginStartJNI() {	m_MyJniHelper.m_Activity.fnGoogleSignIn();	}
	public static void 	fnGoogleLoginCheckJNI() {	m_MyJniHelper.m_Activity.fnGoogleSignInCheck();	}
	public static void 	fnGoogleLogoutJNI() {	m_MyJniHelper.m_Activity.fnGoogleSignOut();	}

	/**
	 * The eleven values map position for position onto fnFirebaseLog: three name/value pairs,
	 * three counters, then the item name. Callers must keep that order.
	 */
	public static void fnFirebaseLogJNI(String a_strEventName, String a_strSubName1,  String a_SubValue1, String a_strSubName2,  String a_SubValue2,
											String a_strSubName3,  String a_SubValue3, int a_iGem, int a_iGold, int a_iStemina,String a_strItemName) {
		m_MyJniHelper.m_Activity.fnFirebaseLog(a_strEventName,a_strSubName1,a_SubValue1, a_strSubName2,a_SubValue2, a_strSubName3,a_SubValue3
								, a_iGem, a_iGold, a_iStemina,a_strItemName);
	}
	public static void 	fnFaceBookAchieveLevelEventJNI(String a_strEventName) {	m_MyJniHelper.m_Activity.fnFaceBookAchieveLevelEvent(a_strEventName);	}
	public static void 	fnReviewGoJNI() {	m_MyJniHelper.m_Activity.fnReviewGo();	}

	public static void	fnPucharseResultJNI(String a_strName, float a_Price) {}

	public static int	fnGetMemorySizeInBytesJNI() {	return m_MyJniHelper.m_Activity.fnGetMemorySizeInBytes();	}

	public static float 	getDeviceDPIHeightJNI() {	return m_MyJniHelper.m_Activity.getDeviceDPIHeight();	}

	public static void 	fnGetDisPlayJNI() {	m_MyJniHelper.m_Activity.fnDisPlayHeight();	}
	public void fnDisPlaySize(  int a_iWith, int a_iHeight) { fnDisPlaySizeJNI(a_iWith, a_iHeight);	}


	public static void 	fnAchievementShow() {	Log.d("Achievement","## fnAchievementShow JNI In ###");  m_MyJniHelper.m_Activity.fnAchievementShow();	}
	public static void 	fnAchievementUnlock(String a_strAchievementName) {	m_MyJniHelper.m_Activity.fnAchievementUnlock(a_strAchievementName);}

	public static void 	fnLeaderboardShow() {	m_MyJniHelper.m_Activity.fnLeaderboardShow();	}
	public static void 	fnLeaderboardUpdate(String a_strStageName, int a_iScore) {	m_MyJniHelper.m_Activity.fnLeaderboardUpdate(a_strStageName,a_iScore);	}
	public void fnAchievementCheck(String a_strCheckstring) {
		fnAchievementCheckJNI(a_strCheckstring);
	}
	/**
	 * Asks the activity on every call and returns its country string directly to the native
	 * caller.
	 */
	public static String fnPhoneCountry()
	{
		return m_MyJniHelper.m_Activity.fnCurrentCountry();
	}


	public static void 	fnSoundLoadJNI() {	m_MyJniHelper.m_Activity.fnSoundLoad();	}
	public static void 	fnSoundPlayJNI(String a_strfilepath, float a_iVolum) {	m_MyJniHelper.m_Activity.fnSoundPlay(a_strfilepath, a_iVolum);	}


	public static void 	fnSaveGameDataJNI(String Data) {	m_MyJniHelper.m_Activity.fnSaveGame(Data);	}
	/**
	 * Always passes null to fnLoadGameData; the activity decides what a null argument means.
	 */
	public static void 	fnLoadGameDataJNI() {	m_MyJniHelper.m_Activity.fnLoadGameData(null);	}
	public void fnSaveGameResult(boolean a_bSucess) { fnSaveGameResultJNI(a_bSucess);	}
	public void fnCloudLoadFail() { fnCloudLoadFailJNI();	}
	public void fnCloudLoad(String a_strData) { fnCloudLoadJNI(a_strData);	}

	public static void 	fnADMobSoundControllJNI(boolean a_bmuteAudio) {	m_MyJniHelper.m_Activity.fnADMobSoundControll(a_bmuteAudio);	}


	public static void 		fnToastView(String a_strMessage) {	m_MyJniHelper.m_Activity.fnToastView( a_strMessage); }



	public static void 		fnFaceBookLogInJNI() {	m_MyJniHelper.m_Activity.fnFaceBookLogin();}	// 페이스북 로그인
	public void fnLoginResult(boolean a_bStartFacebook, String a_strToken, int a_iState) { 	fnLoginTokenJNI(a_bStartFacebook,a_strToken,a_iState);}	// 로그인 결과 : true / false , 토큰 String , 로그인 상태
	public static void 		fnFaceBookLoginCheck() {	m_MyJniHelper.m_Activity.fnFaceBookLoginCheck();	}	// 페이스북 로그인 체크
	public void fnLoginCheckResult(boolean a_bStartCheck,String a_strToken, int a_iState){ 	fnLoginCheckResultJNI(a_bStartCheck,a_strToken,a_iState);}	// 로그인 체크 결과 : true / false , 토큰 String , 로그인 상태
	public static void 		fnFaceBookLogOut() {	m_MyJniHelper.m_Activity.fnFaceBookLogOut();	}	// 페이스북 로그아웃


	public static void 		fnFirebaseRealTimeDBReadyJNI() {	m_MyJniHelper.m_Activity.fnFirebaseRealTimeDB_Ready();	}	// 파이어 베이스 연결

	public static void 		fnFirebaseRealTimeDBWriteJNI(String a_strWriteKey, String a_strwriteData) {	m_MyJniHelper.m_Activity.fnFirebaseRealTimeDataBase_Write(a_strWriteKey, a_strwriteData);	}	// 값 쓰기
	public static void 		fnFirebaseRealTimeDBReadJNI(String a_strReadKey) {	m_MyJniHelper.m_Activity.fnFirebaseRealTimeDataBase_Read(a_strReadKey);	}		// 키값에 해당하는 값 읽기
	public static void 		fnFirebaseRealTimeDBUpdateJNI(String a_strUpdatedKey, String a_strUpdatedata) {	m_MyJniHelper.m_Activity.fnFirebaseRealTimeDB_Update( a_strUpdatedKey, a_strUpdatedata);	}	// 키값에 데이터 업데이트
	public void fnFirebaseRealTimeDB_GetData(boolean a_bSucess, String a_strData) { fnFirebaseRealTimeDBGetDataJNI(a_bSucess,a_strData);}	// 값 읽어오기 결과

	public static void 		fnFirebaseRealTimeDBDisconnectJNI() {	m_MyJniHelper.m_Activity.fnFirebaseRealTimeDB_Disconnect();	}	// DB 연결 해제
	public static void 		fnFirebaseRealTimeDBConnectCheckJNI() {	m_MyJniHelper.m_Activity.fnFirebaseRealTimeDB_ConnectCheck();	}	// DB 연결 체크

	public static void 		fnFirebaseRealTimeDB_EraseJNI(String a_strEraseKey) {	m_MyJniHelper.m_Activity.fnFirebaseRealTimeDB_Erase(a_strEraseKey);	}	// 키 값 삭제
	public void fnFirebaseRealTimeDB_Erase_Result(boolean a_bSucess) { fnFirebaseRealTimeDBEraseResultJNI(a_bSucess);}	// 키 값 삭제 결과


	public static void 		fnExternalStorageSaveJNI(String a_strLog) {	m_MyJniHelper.m_Activity.fnExternalStorageLogSave(a_strLog);	}


	public static void 		fnFileSendMailJNI(String a_strSendby) {	m_MyJniHelper.m_Activity.fnFileSendMail(a_strSendby);	}

	/**
	 * Each remote-config receiver forwards one int to its own native method, so native code gets
	 * every setting as a separate call.
	 */
	public void fnFireBaseRemoteConfigAppVersion(int a_iVer) { fnFireBaseRemoteConfigAppVersionJNI(a_iVer);}
	public void fnFireBaseRemoteConfigEmergency(int a_iEmergency) { fnFireBaseRemoteConfigEmergencyJNI(a_iEmergency);}
	public void fnFireBaseRemoteConfigRequestUpdate(int a_iRequestUpdate) { fnFireBaseRemoteConfigRequestUpdateJNI(a_iRequestUpdate);}
	public void fnFireBaseRemoteConfigTestDoubleDia(int a_iTestDoubleDia) { fnFireBaseRemoteConfigTestDoubleDiaJNI(a_iTestDoubleDia);}


	public static void fnFirebaseCrashlyticsLog(String a_strLog) {
		m_MyJniHelper.m_Activity.fnFirebaseCrashlyticsLog(a_strLog);
	}

	/**
	 * Calls a static method of AppActivity directly, so unlike the other forwarders it does not
	 * depend on Create having run.
	 */
	public static void 		fnPivotIAPInit() {	 AppActivity.InitIAP();
	}


	public void setDeviceMemory(int a_iDeviceMemory) { setDeviceMemoryJNI(a_iDeviceMemory);}
	public void fnCutOutHeight(int a_iCutoutHeight, int a_iCutoutNum) { fnCutOutHeightJNI(a_iCutoutHeight, a_iCutoutNum);}

	/**
	 * Sends one event to two places. Firebase gets it through the activity, with the second and
	 * third pairs padded with "Empty", the counters with 0 and the item name left empty. Airbridge
	 * gets a first map that always holds value 1 and a second map holding only strSubName mapped
	 * to strValue; a null strSubName becomes a null key, which HashMap accepts.
	 */
	public static void SendSingularCostomEventJNI(String strEventName, String strSubName, String strValue)
	{
		Log.d("Log", "### Airbridge strEventName = " + strEventName+ ", strSubName = " + strSubName+ ", strValue = " + strValue+ " ###");

		m_MyJniHelper.m_Activity.fnFirebaseLog(strEventName, strSubName,strValue,
													"Empty", "Empty", "Empty", "Empty", 0,0, 0, "");

		// The anonymous HashMap subclasses read the method parameters directly, which Java allows
		// because the parameters are never reassigned.
		Airbridge.trackEvent(strEventName,

				new HashMap<String, Object>() {{
					put("value", 1);
				}},

				new HashMap<String, Object>() {{
					put(strSubName, strValue);
				}});

	}

	/**
	 * Same two-destination pattern with two name/value pairs, which Firebase receives in its first
	 * two slots. If LogTitle1 equals LogTitle2, the second put overwrites the first in the
	 * Airbridge map, so only LogMessage2 is sent under that key.
	 */
	public static void SendAirbridgeCostomEvent(String EventName, String LogTitle1,  String LogMessage1, String LogTitle2,  String LogMessage2)
	{
		Log.d("Log", "### Airbridge EventName = " + EventName+ ", LogTitle1 = " + LogTitle1+ ", LogMessage1 = " + LogMessage1+ ", LogTitle2 = " + LogTitle2+ ", LogMessage2 = " + LogMessage2 + " ###");

		m_MyJniHelper.m_Activity.fnFirebaseLog(EventName, LogTitle1,LogMessage1,
				LogTitle2, LogMessage2, "Empty", "Empty", 0,0, 0, "");

		Airbridge.trackEvent(EventName,

				new HashMap<String, Object>() {{
					put("value", 1);
				}},

				new HashMap<String, Object>() {{
					put(LogTitle1, LogMessage1);
					put(LogTitle2, LogMessage2);
				}});

	}

	//Auto Time Check !!!
	public void setAutoTimeEnabled(boolean a_bCheck) {
		// Passes the flag straight to native code; the two log lines bracket the native call, so a
		// missing second line shows the call did not return.
		Log.d("AutoTime", "setAutoTimeEnabled 1 !!!");
		setAutoTimeEnabledJNI(a_bCheck);
		Log.d("AutoTime", "setAutoTimeEnabled 2 !!!");
	}
	/**
	 * Returns nothing; it only asks the activity to run the check, and any outcome has to reach
	 * native code through a separate call.
	 */
	public static void CheckAutoTimeEnableJNI() {
		Log.d("AutoTime", "CheckAutoTimeEnableJNI !!!");
		m_MyJniHelper.m_Activity.CheckAutoTimeEnable();
	}

	public static void openDateTimeSettingsJNI() {
		Log.d("AutoTime", "openDateTimeSettingsJNI !!!");
		// Opens the system date and time settings screen, started through the wrapper below rather
		// than directly on the activity.
		Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
		safedk_AppActivity_startActivity_eeefe148a2a0508cde97a600a027528a(m_MyJniHelper.m_Activity, intent);
	}


	public void SetCampaignName(String a_strCampaingname) { SetCampaignNameJNI(a_strCampaingname); }

	public static void fnAskNotificationPermission() {
		m_MyJniHelper.m_Activity.askNotificationPermissionJNI();
	}

	/**
	 * JSONException thrown by the activity propagates to the caller unchanged; UpdateCheat behaves
	 * the same way.
	 */
	public static void SetCheat(String data) throws JSONException {
		m_MyJniHelper.m_Activity.SetCheat(data);
	}

	public static void GetCheat(String data ) {
		m_MyJniHelper.m_Activity.GetCheat(data);
	}
	public static void UpdateCheat(String data, String user_id) throws JSONException {
		m_MyJniHelper.m_Activity.UpdateCheat(data,user_id);
	}

	public static void GetUserLoginControll(String log_info) {
		m_MyJniHelper.m_Activity.GetUserLoginControll(log_info);
	}

	public static void SetUserLoginControll() {
		m_MyJniHelper.m_Activity.SetUserLoginControll();
	}

	/**
	 * Native entry points implemented in native code. Each instance forwarder above calls exactly
	 * one of them, with its arguments unchanged.
	 */
	static public native  void 		ReciveAdIdJNI(String a_strAdId, String a_strHasLD);
	public static native void 		fnFirebasebootTimeJNI(long a_LongbootTime, long a_LongelapsedTime);
	public static native void 		fnBannerHeightJNI(float a_fHeight);
	public static native void 		fnAchievementCheckJNI(String a_strCheckstring);
	public static native void 		fnSaveGameResultJNI(boolean a_bSucess);
	public static native void 		fnCloudLoadFailJNI();
	public static native void 		fnCloudLoadJNI(String a_strData);
	public static native void 		fnLoginTokenJNI(boolean a_bStartFacebook, String a_strToken, int a_iState); 	// 로그인 결과 : true / false , 토큰 String , 로그인 상태
	public static native void 		fnLoginCheckResultJNI(boolean a_bStartCheck,String a_strToken, int a_iState);	// 로그인 체크 결과 : true / false , 토큰 String , 로그인 상태
	public static native void 		fnFirebaseRealTimeDBGetDataJNI(boolean a_bSucess, String a_strData);	// DataBase 읽어오기 결과
	public static native void 		fnFirebaseRealTimeDBEraseResultJNI(boolean a_bSucess); // 값 삭제 결과
	public static native void 		fnDisPlaySizeJNI(int a_iWith, int a_iHeight);
	public static native void 		fnCutOutHeightJNI(int a_iCutoutHeight, int a_iCutoutNum);

	public static native void 		fnFireBaseRemoteConfigAppVersionJNI(int a_iVer); // 버전
	public static native void 		fnFireBaseRemoteConfigEmergencyJNI(int a_iEmergency); // 긴급 공지
	public static native void 		fnFireBaseRemoteConfigRequestUpdateJNI(int a_iRequestUpdate); // 최신 버전 요구
	public static native void 		fnFireBaseRemoteConfigTestDoubleDiaJNI(int a_iTestDoubleDia); // 테스트 더블 적용


	public static native void 		setDeviceMemoryJNI(int a_iDeviceMemory);

	public static native void 		setAutoTimeEnabledJNI(boolean a_bCheck);

	public static native void 		SetCampaignNameJNI(String a_strData);

	/**
	 * Wraps startActivity. It logs the call, returns without starting anything when intent is
	 * null, lets BrandSafetyUtils inspect the intent under a fixed tag string, then starts it on
	 * the given activity.
	 */
	public static void safedk_AppActivity_startActivity_eeefe148a2a0508cde97a600a027528a(AppActivity appActivity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/cpp/AppActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        appActivity.startActivity(intent);
    }
}
