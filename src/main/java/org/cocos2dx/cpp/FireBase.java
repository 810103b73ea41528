/*
 * Connects the game's Android activity to Firebase and to the Airbridge SDK. fnCreate has to run
 * first: it stores the activity and creates the Analytics, Remote Config, messaging-token,
 * Realtime Database, Firestore and Functions handles, and the other methods read those fields.
 * Realtime Database calls work under the path id/<id>/dt and report back through methods on
 * AppActivity. Firestore calls manage documents in the UserLoginControll and blacklist collections
 * and report through native methods. The static JSON helpers turn a JSON string into nested maps
 * so it can be written to Firestore.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import co.ab180.airbridge.Airbridge;

import com.briritra.mergeaquarium.gp.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FireBase
{
	/**
	 * Receives every Realtime Database and Remote Config result; it is also the lifecycle scope
	 * for the Remote Config fetch listener.
	 */
	private AppActivity m_AppActivity = null;
	//firebase
	private FirebaseAnalytics m_FirebaseAnalytics = null;
	private FirebaseRemoteConfig m_FireBaseRemoteConfig = null;
	/**
	 * Root reference of the Realtime Database; each read, write, update and erase builds its path
	 * from here.
	 */
	private DatabaseReference m_DataBase = null;
	private FirebaseFirestore m_FireStore = null;
	private FirebaseFunctions m_Functions = null;

	//guild
	public Guild m_Guild = new Guild();
	/**
	 * A null activity returns before any field is set. ReconnectFunctionsAndDB can later fill in
	 * the database and Functions handles, but not analytics or the activity.
	 */
	void fnCreate(AppActivity _activity)
	{
		if(_activity == null)
		{
			return;
		}

		//클래스 생성 초기화
		m_AppActivity = _activity;

		//Firebase Analytics 초기화
		m_FirebaseAnalytics = FirebaseAnalytics.getInstance(m_AppActivity);
		// Runs after m_AppActivity is assigned because the fetch inside uses the activity to scope
		// its listener.
		fnFireBaseRemoteConfigInit();
		// Both listeners are attached to the same token task. onComplete only logs, and on failure
		// nothing is registered. onSuccess hands the token to Airbridge.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (!task.isSuccessful()) {
							Log.d("firebase message", "Fetching FCM registration token failed", task.getException());
							return;
						}

						// Get new FCM registration token
						String token = task.getResult();

						// Log
						Log.d("firebase message", "### firebase message token = " + token + " ###");
					}
				})
				.addOnSuccessListener(new OnSuccessListener<String>() {
					@Override
					public void onSuccess(String token) {
						// Token 수신 시 아래 코드 실행
						Airbridge.registerPushToken(token);
					}
				});
		m_DataBase = FirebaseDatabase.getInstance().getReference();

		//빈 연결구조 생성하여 직접 Server와 통신 위해 사용
		m_FireStore = FirebaseFirestore.getInstance();
		m_Functions = FirebaseFunctions.getInstance();

		//길드 클래스 초기화
		m_Guild.InitGuild(m_AppActivity, m_Functions, m_DataBase, m_FireStore);

		// Grants all four consent types; EnumMap keys the settings by the enum constants.
		Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(
				FirebaseAnalytics.ConsentType.class);
		consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
		consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
		consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
		consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
		m_FirebaseAnalytics.setConsent(consentSettings);
	}

    void Firebase_AdRevenuePaid(Bundle _bundle)
    {
	    // Logs the caller's prepared bundle as the standard ad_impression event; needs
	    // m_FirebaseAnalytics from fnCreate.
	    m_FirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, _bundle);
		Log.d("Firebase", "### Firebase_AdRevenuePaid ### = " + _bundle.toString());
    }

	//Firebase Realtime DataBase와 Firestore 재접속
	public void ReconnectFunctionsAndDB()
	{
		// Each step recreates its handle only when it is null and leaves an existing one in place.
		reconnectRealTimeDB();
		reconnectFireStoreDB();
		reconnectFunctions();
	}

	private void reconnectRealTimeDB()
	{
		if(m_DataBase == null)
		{
			m_DataBase = FirebaseDatabase.getInstance().getReference();
		}
	}

	private void reconnectFireStoreDB()
	{
		if(m_FireStore == null)
		{
			m_FireStore = FirebaseFirestore.getInstance();
		}
	}

	private void reconnectFunctions()
	{
		if(m_Functions == null)
		{
			m_Functions = FirebaseFunctions.getInstance();
		}
	}

	/**
	 * Builds one bundle of up to three name/value pairs and logs it under _masterEvent. Four
	 * master/event combinations are also mirrored to Airbridge. For example ("User_exp",
	 * "NewLevelup", "12_3") sends achieveLevel with level 12 and an event named level_clear12.
	 */
	public void FirebaseAnalyticsSendLog(String _masterEvent, String _event, String _value, String _event2, String _value2, String _event3, String _value3, int nEnergy, int nCoin, int nRuby, String czOrderClearLog)
	{
		Log.d("FirebaseAnalytics", "### FirebaseAnalyticsSendLog ### " + _event + " " + _value+ " "+ _event2 + " " + _value2+ " "+ _event3 + " " + _value3);

		Bundle bd = new Bundle();
		bd.putString(_event, _value);

		// The third pair is checked only inside this block, so it is dropped whenever the second
		// name is "Empty". _event2 and _event3 must be non-null because equals is called on them.
		if(_event2.equals("Empty") == false)
		{
			bd.putString(_event2, _value2);
			if(_event3.equals("Empty") == false)
			{
				bd.putString(_event3, _value3);
			}
		}

		if(_masterEvent.equals("User_exp") && _event.equals("NewLevelup"))
		{
			// Only the part before the first underscore is used and it must parse as an int. A
			// NumberFormatException is not caught here, so it leaves the method before the
			// Firebase logEvent below.
			String[] parts = _value.split("_");
			String levelClearQcEvent = "QC_level_clear" + parts[0];
			String AirBridgeEvent = "level_clear" +parts[0];

			String strLog = nEnergy +"_" + nCoin+"_" + nRuby + "_"+czOrderClearLog;

			Log.d("FirebaseAnalytics", "### FirebaseAnalyticsSendLog level_up count " + parts[0] + " ### ");
			// Two Airbridge events go out per level-up, the standard achieveLevel with the numeric
			// level and a per-level name with value 1; both carry the same energy, coin, ruby and
			// order data.
			Airbridge.trackEvent("airbridge.achieveLevel", new HashMap<String, Object>() {{
				put("level", Integer.parseInt(parts[0]));
			}}, new HashMap<String, Object>() {{
				put("Energe", nEnergy);
				put("Coin", nCoin);
				put("Cash", nRuby);
				put("OrderData", czOrderClearLog);

			}});
			Airbridge.trackEvent(AirBridgeEvent, new HashMap<String, Object>() {{
				put("value", 1);
			}}, new HashMap<String, Object>() {{
				put("Energe", nEnergy);
				put("Coin", nCoin);
				put("Cash", nRuby);
				put("OrderData", czOrderClearLog);
			}});
		}
		else if(_masterEvent.equals("ShowRewardVideo") && _event.equals("reward_video_count"))
		{
			int cnt = Integer.parseInt(_value);
			// Only these milestone counts reach Airbridge; for example 7 is logged to Firebase
			// alone.
			if(cnt == 1 || cnt == 5 || cnt == 10 || cnt == 50 || cnt == 100 || cnt == 200 || cnt == 300 || cnt == 400 || cnt == 500)
			{
				String QcEvent = "QC_ShowRewardVideo_Count_" + _value;
				String AirBridgeEvent = "ShowRewardVideo_Count_" + _value;
				Log.d("FirebaseAnalytics", "### FirebaseAnalyticsSendLog ShowRewardVideo count " + cnt + " ### ");
				// The event name embeds the raw _value text, so "5" produces
				// ShowRewardVideo_Count_5.
				Airbridge.trackEvent(AirBridgeEvent, new HashMap<String, Object>() {{
					put("value", 1);
				}});

			}

		}
		else if(_masterEvent.equals("InAppPurchase") && _event.equals("AllPurchaseCount"))
		{
			int cnt = Integer.parseInt(_value);
			// Purchase milestones are the first, third and fifth purchases only.
			if(cnt == 1 || cnt == 3 || cnt == 5)
			{
				String QcEvent = "QC_InAppPurchase_Count_" + _value;
				String AirBridgeEvent = "InAppPurchase_Count_" + _value;
				Log.d("FirebaseAnalytics", "### FirebaseAnalyticsSendLog InAppPurchase count " + cnt + " ### ");
				Airbridge.trackEvent(AirBridgeEvent, new HashMap<String, Object>() {{
					put("value", 1);
				}});

			}

		}
		else if (_masterEvent.equals("Tutorial") && _event.equals("tutorial_basic"))
		{
			// A value containing "-" is never parsed, so "3-1" or "-5" skips Airbridge; only
			// exactly 31 sends completeTutorial.
			if (!_value.contains("-")) {
				int tutorialvalue = Integer.parseInt(_value);
				if (tutorialvalue == 31) {
					Log.d("FirebaseAnalytics", "### FirebaseAnalyticsSendLog Tutorial Clear ### ");
					Airbridge.trackEvent("airbridge.completeTutorial", new HashMap<String, Object>() {{
						put("value", tutorialvalue);
					}});
				}
			}
		}

		// Runs after every branch, so the master event reaches Firebase whether or not an
		// Airbridge case matched; exceptions from logEvent are swallowed.
		try
		{
			m_FirebaseAnalytics.logEvent(_masterEvent, bd);
		}
		catch(Exception e)
		{
		}

	}

	public void fnFireBaseRemoteConfigInit()
	{
		try
		{
			//Get a Firebase Remote Config instance and set the in-app default values.
			m_FireBaseRemoteConfig = FirebaseRemoteConfig.getInstance();

			// A minimum fetch interval of 0 makes every fetch request go to the server instead of
			// reusing cached values.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setMinimumFetchIntervalInSeconds(0)
					.build();
			m_FireBaseRemoteConfig.setConfigSettingsAsync(configSettings);
			// Values from this XML resource are returned for keys the server does not supply.
			m_FireBaseRemoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_default);

			// The fetch starts right away and does not wait for the two async setup tasks above to
			// finish.
			fnFirebaseRemoteConfigFromServer();
		}
		catch (IllegalStateException e)
		{

		}
	}

	public void fnFirebaseRemoteConfigFromServer()
	{
		try
		{
			Log.d("Firebase Config", "### FireBase Config fnFirebaseRemoteConfigFromServer In ###");
			// The listener is registered with the activity, so the Task API drops it when that
			// activity stops.
			m_FireBaseRemoteConfig.fetchAndActivate()
					.addOnCompleteListener(m_AppActivity, new OnCompleteListener<Boolean>() {
						@Override
						public void onComplete(Task<Boolean> task) {
							if (task.isSuccessful()) {
								Log.d("Firebase Config", "### FireBase Config Success ###");

								// On success the value reads are posted to the main looper with a
								// 100 ms delay, so fnFireBaseRemoteConfigGift runs on the main
								// thread.
								final Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										fnFireBaseRemoteConfigGift();
									}
								}, 100);
							} else {
								// On failure nothing reaches the activity, which keeps whatever
								// state it already had.
								Log.d("Firebase Config", "### FireBase Config Fail ###");
							}
						}
					});

		}
		catch (Exception e)
		{

		}
	}

	//업데이트 퍼미션 요청용도
	public void fnFireBaseRemoteConfigGift()
	{
		try
		{
			Log.d("Firebase Config", "### FireBase Config market_version_android : "+m_FireBaseRemoteConfig.getDouble("market_version_android")+" ###");
			// getDouble is cast to int by truncation, so 3.9 becomes 3. A key with neither a
			// server nor a default value reads as 0.
			m_AppActivity.fnFireBaseRemoteConfigAppVersion((int)m_FireBaseRemoteConfig.getDouble("market_version_android"));
			m_AppActivity.fnFireBaseRemoteConfigEmergency((int)m_FireBaseRemoteConfig.getDouble("emergency_app_update_android"));
			m_AppActivity.fnFireBaseRemoteConfigRequestUpdate((int)m_FireBaseRemoteConfig.getDouble("request_app_update_android"));
			m_AppActivity.fnFireBaseRemoteConfigTestDoubleDia((int)m_FireBaseRemoteConfig.getDouble("test_double_dia_android"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void fnFireBaseRemoteConfigTest()
	{
		try
		{
			Log.d("Firebase Config", "### FireBase Config Test : "+m_FireBaseRemoteConfig.getString("firebase_remote_config_test")+" ###");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void fnFirebaseRealTimeDataBase_Write(String _id, String _data)
	{
		try
		{
			// Overwrites id/<_id>/dt with the string and registers no completion listener. child()
			// throws for path characters the database forbids, and that exception is caught below.
			m_DataBase.child("id").child(_id).child("dt").setValue(_data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void fnFirebaseRealTimeDataBase_Read(String _id)
	{
		try
		{
			// One-time read. The activity gets (true, value) when the node exists and (false, "")
			// on task failure, a missing node or an exception.
			m_DataBase.child("id").child(_id).child("dt").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
				@Override
				public void onComplete(Task<DataSnapshot> task) {
					if (!task.isSuccessful())
					{
						Log.e("firebase", "Error getting data", task.getException());
						m_AppActivity.fnFirebaseRealTimeDB_GetData(false, "");
					}
					else
					{
						boolean _isExists = task.getResult().exists();
						// String.valueOf gives the text form of non-string values. A missing node
						// yields "null" here, but that branch sends "" instead.
						String _rtnStr = String.valueOf(task.getResult().getValue());
						if(_isExists) //true
						{
							m_AppActivity.fnFirebaseRealTimeDB_GetData(true, _rtnStr);
						}
						else //false
						{
							m_AppActivity.fnFirebaseRealTimeDB_GetData(false, "");
						}
					}
				}
			});
		}
		catch (Exception e)
		{
			m_AppActivity.fnFirebaseRealTimeDB_GetData(false, "");
			e.printStackTrace();
		}
	}

	public void fnFirebaseRealTimeDB_Update(String _id, String _data)
	{
		String key = m_DataBase.child("id").child(_id).getKey();

		Map<String, Object> postValues = new HashMap<>();
		// getKey() returns only the last path segment, which is _id, so the full path id/_id/dt,
		// where Write and Read work, is spelled out relative to the root.
		postValues.put("id/"+key+"/dt", _data);

		// updateChildren replaces only the listed path and leaves the node's other children
		// untouched, unlike a setValue on the parent. No completion listener is attached.
		m_DataBase.updateChildren(postValues);
	}

	public void fnFirebaseRealTimeDB_Disconnect()
	{
		Log.d("Firebase", "### fnFirebaseRealTimeDB_Disconnect In ###");
	}

	public void fnFirebaseRealTimeDB_ConnectCheck() {

	}
	public void fnFirebaseRealTimeDB_Ready()
	{
	}

	void fnFirebaseRealTimeDB_Erase(String _id)
	{
		// Removes the whole id/<_id> node, including dt and any siblings; any DatabaseError
		// reports false.
		m_DataBase.child("id").child(_id).removeValue(new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(DatabaseError error, DatabaseReference ref) {
				if (error != null) {
					m_AppActivity.fnFirebaseRealTimeDB_Erase_Result(false);
				} else {
					m_AppActivity.fnFirebaseRealTimeDB_Erase_Result(true);
				}
			}
		});
	}

	/**
	 * Reads UserLoginControll/<userId> and passes its BanState to native code. A missing document,
	 * a missing field or a failed read all produce 0, the same as an unbanned user.
	 */
	void getUploadUserLoginControll(final String userId)
	{
		m_FireStore.collection("UserLoginControll").document(userId)
				.get()
				.addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						DocumentSnapshot document = task.getResult();
						int banState = 0;  // 기본값으로 0을 사용

						if (document.exists()) {
							// BanState 필드가 존재하는지 확인
							if (document.contains("BanState")) {
								// The cast keeps the low 32 bits, for example 4294967297 becomes
								// 1, which the next check logs.
								long banStateLong = document.getLong("BanState");
								banState = (int) banStateLong;

								// 값이 잘린 경우를 로그로 표시
								if (banStateLong != banState) {
									Log.d("FireStore", "BanState value was truncated from " + banStateLong + " to " + banState);
								}
							} else {
								Log.d("FireStore", "No BanState field found for user " + userId);
							}

							Log.d("FireStore", "User " + userId +" + , BanState: " + banState);
							sendUserLoginControllBanResultToNative(banState);
						} else {
							Log.d("FireStore", "No such document for user " + userId);
							sendUserLoginControllBanResultToNative(0);  // 문서를 찾지 못한 경우에도 0 반환
						}
					} else {
						Log.d("FireStore", "Error getting document for user " + userId + ": " + task.getException());
						sendUserLoginControllBanResultToNative(0);
					}
				});
	}

	// Native 메소드로 BanState를 전달하는 메소드
	public native void sendUserLoginControllBanResultToNative(int banState);

	/**
	 * Adds a document with a generated ID holding BanState 0, a server timestamp and the
	 * activity's ad ID. After reading it back it sends the generated ID to native code. Nothing is
	 * written when the ad ID is empty.
	 */
	void setUploadUserLoginControll()
	{
		Map<String, Object> uploadUserID = new HashMap<>();
		uploadUserID.put("BanState", 0);
		uploadUserID.put("timestamp",FieldValue.serverTimestamp());
		// m_AdId must be non-null; it is stored before the emptiness check, but the map is only
		// uploaded when it is non-empty.
		uploadUserID.put("u_id",m_AppActivity.m_AdId);
		// Add a new document with a generated ID
		if(!m_AppActivity.m_AdId.isEmpty())
		{
			m_FireStore.collection("UserLoginControll")
					.add(uploadUserID)
					.addOnSuccessListener(documentReference -> {
						// 문서가 성공적으로 추가된 후 해당 문서 참조를 사용하여
						// Firestore에 있는 문서를 가져옵니다.
						documentReference.get()
								.addOnSuccessListener(documentSnapshot -> {
									// 문서를 가져온 후 실행됩니다.
									String copyenforcementID = documentReference.getId();
									sendLoginUserIDToNative(copyenforcementID);
								})
								.addOnFailureListener(e -> {
									// 문서를 가져오는 데 실패했을 때 실행됩니다.
									Log.d("FireStore", "Error getting document: " + e);
								});
					})
					.addOnFailureListener(e -> {
						// 문서 추가 실패 시 실행됩니다.
						Log.d("FireStore", "Error adding document: " + e);
					});
		}
	}

	/**
	 * Adds the JSON fields with BanState 1 to blacklist, reads the document back to get the
	 * server-set timestamp, then copies it to a document named "<date>_<generatedId>" and deletes
	 * the generated one. If the read-back has no timestamp, no copy is made and the generated
	 * document stays. Malformed JSON throws before any write.
	 */
	void fnSetUserBan(String _jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(_jsonStr);
		Map<String, Object> uploadUserID = jsonToMap(jsonObject);
		uploadUserID.put("BanState", 1);
		uploadUserID.put("timestamp",FieldValue.serverTimestamp());

		// Add a new document with a generated ID
		m_FireStore.collection("blacklist")
				.add(uploadUserID)
				.addOnSuccessListener(documentReference -> {
					// 문서가 성공적으로 추가된 후 해당 문서 참조를 사용하여
					// Firestore에 있는 문서를 가져옵니다.
					documentReference.get()
							.addOnSuccessListener(documentSnapshot -> {
								// 문서를 가져온 후 실행됩니다.
								// 'timestamp' 필드의 값을 날짜와 시간 형식으로 가져옵니다.
								Date timestamp = documentSnapshot.getDate("timestamp");
								// Timestamp가 null이 아니면 날짜 포맷팅을 진행합니다.
								if (timestamp != null) {
									// SimpleDateFormat uses the device's default time zone, so the
									// date part follows local time rather than UTC.
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
									String formattedDate = dateFormat.format(timestamp);

									// 날짜와 원래 문서 ID를 조합하여 'YYYY-MM-DD_originalUserID' 형태의 새 ID를 생성합니다.
									String originalUserID = documentReference.getId();
									String newDocId = formattedDate + "_" + originalUserID;

									// 새로운 ID를 포함한 맵을 만듭니다. 여기에는 기존의 사용자 정보와 함께 추가적인 정보가 포함될 수 있습니다.
									Map<String, Object> blacklistData = new HashMap<>(uploadUserID);
									// The copy still holds the serverTimestamp sentinel, so the
									// new document gets its own server time rather than the first
									// document's. The delete that follows does not wait for this
									// write to finish.
									blacklistData.put("originalUserId", originalUserID); // 원래 사용자 ID를 필드에 저장

									// 새로운 ID로 Firestore에 문서를 추가합니다.
									m_FireStore.collection("blacklist").document(newDocId)
											.set(blacklistData)
											.addOnSuccessListener(aVoid -> {
												Log.d("FireStore", "DocumentSnapshot added with new ID: " + newDocId);
												// Native code receives the new ID only after the set
												// succeeds; failures are just logged.
												sendUserIDToNative(newDocId);
											})
											.addOnFailureListener(e -> {
												Log.d("FireStore", "Error adding document with new ID: " + e);
											});

									// 원래 문서는 필요 없으므로 삭제합니다.
									documentReference.delete();
								}
							})
							.addOnFailureListener(e -> {
								// 문서를 가져오는 데 실패했을 때 실행됩니다.
								Log.d("FireStore", "Error getting document: " + e);
							});
				})
				.addOnFailureListener(e -> {
					// 문서 추가 실패 시 실행됩니다.
					Log.d("FireStore", "Error adding document: " + e);
				});
	}

	// Native 메소드로 사용자 id를 전달하는 메소드
	public native void sendUserIDToNative(String documentId);
	/**
	 * Receives the generated document ID from setUploadUserLoginControll.
	 */
	public native void sendLoginUserIDToNative(String documentId);

	void fnUpdateUserBan(String _userId, String _jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(_jsonStr);
		Map<String, Object> uploadUserdata = jsonToMap(jsonObject);

		// Firestore update merges only the given fields, fails when the document does not exist,
		// and treats dotted keys as nested field paths. Results are only logged.
		m_FireStore.collection("blacklist").document(_userId)
				.update(uploadUserdata)
				.addOnSuccessListener(aVoid -> Log.d("FireStore", "DocumentSnapshot successfully updated for ID: " + _userId))
				.addOnFailureListener(e -> Log.d("FireStore", "Error updating document: " + e));
	}

	/**
	 * Same lookup and 0 fallback as getUploadUserLoginControll, but on blacklist/<userId> and
	 * reported through sendUserBanResultToNative.
	 */
	void fnGetUserBan(String userId)
	{
		m_FireStore.collection("blacklist").document(userId)
				.get()
				.addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						DocumentSnapshot document = task.getResult();
						int banState = 0;  // 기본값으로 0을 사용

						if (document.exists()) {
							// BanState 필드가 존재하는지 확인
							if (document.contains("BanState")) {
								long banStateLong = document.getLong("BanState");
								banState = (int) banStateLong;

								// 값이 잘린 경우를 로그로 표시
								if (banStateLong != banState) {
									Log.d("FireStore", "BanState value was truncated from " + banStateLong + " to " + banState);
								}
							} else {
								Log.d("FireStore", "No BanState field found for user " + userId);
							}

							Log.d("FireStore", "User " + userId +" + , BanState: " + banState);
							sendUserBanResultToNative(banState);
						} else {
							Log.d("FireStore", "No such document for user " + userId);
							sendUserBanResultToNative(0);  // 문서를 찾지 못한 경우에도 0 반환
						}
					} else {
						Log.d("FireStore", "Error getting document for user " + userId + ": " + task.getException());
						sendUserBanResultToNative(0);
					}
				});
	}

	// Native 메소드로 BanState를 전달하는 메소드
	public native void sendUserBanResultToNative(int banState);

	// JSONObject를 Map<String, Object>로 변환하는 메소드
	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		// A null or JSONObject.NULL input yields an empty HashMap, which callers can still add
		// fields to.
		Map<String, Object> retMap = new HashMap<>();

		if (json != null && json != JSONObject.NULL) {
			retMap = toMap(json);
		}
		return retMap;
	}

	/**
	 * Converts recursively: nested objects become maps and arrays become lists, while strings,
	 * numbers, booleans and JSONObject.NULL are kept as get returns them. For example
	 * {"a":[1,{"b":2}]} becomes a map with a = [1, {b=2}].
	 */
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<>();

		Iterator<String> keysItr = object.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);

			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			} else if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}
	/**
	 * Keeps element order by index and applies the same nested conversion as toMap to each
	 * element.
	 */
	public static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			} else if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}
}
