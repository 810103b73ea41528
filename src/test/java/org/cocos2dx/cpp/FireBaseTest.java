/*
 * Exercises the Firebase layer through MyJniHelper's entries and the FireBase object the activity
 * holds. This covers Realtime Database reads and writes, Firestore documents, remote config
 * defaults, analytics events and the copies sent to other trackers, the messaging token, and
 * Crashlytics. Asynchronous results arrive only after idle(), and most checks read the newest
 * native line or its argument. Keys come from id(), so each test works on its own paths and
 * documents. Private FireBase fields are reached by reflection through field(), which GuildTest
 * also uses.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FireBaseTest extends GameTestBase {
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * The newest native line; throws if none has been sent.
     */
    static String last() {
        List<String> lines = nativeLines();
        return lines.get(lines.size() - 1);
    }

    static String lastArg() {
        // Greedy matching keeps what lies between the last '(' and the final ')', so "f(a, b)"
        // gives "a, b".
        return last().replaceAll(".*\\((.*)\\)", "$1");
    }

    static String id() {
        // Each call gives a fresh key, so tests sharing the database do not read each other's
        // data.
        return "u" + System.nanoTime();
    }

    static DocumentSnapshot doc(String collection, String id) {
        // Reads the Task's result directly, so the read must already have finished.
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult();
    }

    static void log(String master, String event, String value) {
        // Only master, event and value vary; the other arguments are fixed, so expected log lines
        // depend on those three alone.
        MyJniHelper.fnFirebaseLogJNI(master, event, value, "Empty", "Empty", "Empty", "Empty", 1, 2, 3, "o");
    }

    @Test
    public void databaseWriteReadUpdateErase() {
        String key = id();
        String got = "fnFirebaseRealTimeDBGetDataJNI(";
        MyJniHelper.fnFirebaseRealTimeDBWriteJNI(key, "{\"level\":3}");
        MyJniHelper.fnFirebaseRealTimeDBReadJNI(key);
        idle();
        // A read reports a found flag and the stored JSON; after the update it returns the new
        // value.
        assertEquals(got + "true, {\"level\":3})", last());
        MyJniHelper.fnFirebaseRealTimeDBUpdateJNI(key, "{\"level\":4}");
        MyJniHelper.fnFirebaseRealTimeDBReadJNI(key);
        idle();
        assertEquals(got + "true, {\"level\":4})", last());
        MyJniHelper.fnFirebaseRealTimeDB_EraseJNI(key);
        idle();
        assertEquals("fnFirebaseRealTimeDBEraseResultJNI(true)", last());
        MyJniHelper.fnFirebaseRealTimeDBReadJNI(key);
        idle();
        // After erase, a read reports false with empty data.
        assertEquals(got + "false, )", last());
        MyJniHelper.fnFirebaseRealTimeDBDisconnectJNI();
        assertTrue(logs("Firebase").contains("### fnFirebaseRealTimeDB_Disconnect In ###"));
    }

    @Test
    public void readOfMissingOrBadKeyIsFalse() {
        String no = "fnFirebaseRealTimeDBGetDataJNI(false, )";
        MyJniHelper.fnFirebaseRealTimeDBReadJNI(id());
        idle();
        assertEquals(no, last());
        // A key containing '.' is not a valid Realtime Database path; its false line appears
        // without idle(), so it is sent at once, giving two false lines.
        MyJniHelper.fnFirebaseRealTimeDBReadJNI("bad.key");
        assertEquals(2, Collections.frequency(nativeLines(), no));
    }

    @Test
    public void remoteConfigDefaultsAtStart() {
        List<String> lines = nativeLines();
        // The four default lines must be sent back to back in this order; if the first were
        // absent, indexOf gives -1 and subList throws.
        int i = lines.indexOf("fnFireBaseRemoteConfigAppVersionJNI(1)");
        assertEquals(List.of("fnFireBaseRemoteConfigAppVersionJNI(1)", "fnFireBaseRemoteConfigEmergencyJNI(0)",
                "fnFireBaseRemoteConfigRequestUpdateJNI(0)", "fnFireBaseRemoteConfigTestDoubleDiaJNI(0)"), lines.subList(i, i + 4));
    }

    @Test
    public void eventsReachAnalyticsFlurryAirbridge() {
        List<String> flurry = new ArrayList<>();
        // Wraps MyFlurry to record each call's name and first two values while still calling
        // super, so the real sending still runs.
        activity.m_MyFlurry = new MyFlurry() {
            @Override
            public void fnSendLog(String n, String k1, String v1, String k2, String v2, String k3, String v3) {
                flurry.add(n + " " + v1 + " " + v2);
                super.fnSendLog(n, k1, v1, k2, v2, k3, v3);
            }
        };
        log("Stage", "clear", "4");
        MyJniHelper.SendSingularCostomEventJNI("Shop", "item", "pearl");
        MyJniHelper.SendAirbridgeCostomEvent("Quest", "id", "q1", "step", "2");
        // Custom events reach analytics with their parameters, and all three calls reach MyFlurry,
        // with unused values passed as "Empty".
        assertTrue(logs("FirebaseAnalytics").containsAll(List.of("Logging event: name=Stage, params=Bundle[{clear=4}]",
                "Logging event: name=Quest, params=Bundle[{id=q1, step=2}]")));
        assertEquals(List.of("Stage 4 Empty", "Shop pearl Empty", "Quest q1 2"), flurry);
        // The event from SendSingularCostomEventJNI also goes out under the "Airbridge" tag with
        // value 1 and its item.
        assertTrue(logs("Airbridge").contains("trackEvent Shop semantic={value=1} custom={item=pearl}"));
    }

    @Test
    public void milestoneRules() {
        // Clearing the logs leaves only this test's events to compare.
        ShadowLog.clear();
        log("User_exp", "NewLevelup", "12_3");
        log("ShowRewardVideo", "reward_video_count", "5");
        log("ShowRewardVideo", "reward_video_count", "7");
        log("InAppPurchase", "AllPurchaseCount", "3");
        log("InAppPurchase", "AllPurchaseCount", "2");
        log("Tutorial", "tutorial_basic", "31");
        log("Tutorial", "tutorial_basic", "30");
        log("Tutorial", "tutorial_basic", "3-1");
        // The second word of each "Airbridge" message is the event name.
        List<String> events = logs("Airbridge").stream().map(m -> m.split(" ")[1]).collect(Collectors.toList());
        // Level "12_3" gives both achieveLevel and level_clear12. Reward count 5 and purchase
        // count 3 give events, while 7 and 2 do not. Of the three tutorial values, only one gives
        // completeTutorial.
        assertEquals(List.of("airbridge.achieveLevel", "level_clear12", "ShowRewardVideo_Count_5",
                "InAppPurchase_Count_3", "airbridge.completeTutorial"), events);
        // The level is taken as 12 from "12_3".
        assertTrue(logs("Airbridge").get(0).startsWith("trackEvent airbridge.achieveLevel semantic={level=12}"));
        // All eight calls still reach analytics, whether or not they meet a milestone.
        assertEquals(8, logs("FirebaseAnalytics").stream().filter(m -> m.startsWith("Logging event")).count());
    }

    @Test
    public void cheatRecordRekeyedReadUpdated() throws Exception {
        // SetCheat writes a blacklist record and answers native with the new document id.
        MyJniHelper.SetCheat("{\"uid\":\"" + id() + "\",\"reason\":\"speed\"}");
        idle();
        String newId = lastArg();
        // %tF is the ISO date, ten characters, and the id is that date, an underscore and twenty
        // letters or digits.
        String today = String.format("%tF", new Date());
        assertTrue(last(), last().startsWith("sendUserIDToNative(") && newId.matches(today + "_[A-Za-z0-9]{20}"));
        // substring(11) drops the date and underscore; that part is stored as originalUserId, and
        // no document remains under it, so the record was moved, not copied.
        assertEquals(newId.substring(11), doc("blacklist", newId).get("originalUserId"));
        assertFalse(doc("blacklist", newId.substring(11)).exists());
        MyJniHelper.GetCheat(newId);
        idle();
        // A new record reads back ban state 1; after UpdateCheat it reads 3.
        assertEquals("sendUserBanResultToNative(1)", last());
        MyJniHelper.UpdateCheat("{\"BanState\":3}", newId);
        MyJniHelper.GetCheat(newId);
        idle();
        assertEquals("sendUserBanResultToNative(3)", last());
    }

    @Test
    public void missingBanDocument() throws Exception {
        String missing = id();
        // Updating a document that does not exist logs an error naming the id and creates nothing,
        // and a read of it reports ban state 0.
        MyJniHelper.UpdateCheat("{\"BanState\":2}", missing);
        MyJniHelper.GetCheat(missing);
        idle();
        assertEquals("sendUserBanResultToNative(0)", last());
        assertTrue(logs("FireStore").stream().anyMatch(m -> m.startsWith("Error updating document") && m.contains(missing)));
        assertFalse(doc("blacklist", missing).exists());
    }

    @Test
    public void loginControl() {
        // With an empty ad id, no login record is made.
        activity.m_AdId = "";
        MyJniHelper.SetUserLoginControll();
        idle();
        assertFalse(last().startsWith("sendLoginUserIDToNative"));
        activity.m_AdId = id();
        MyJniHelper.SetUserLoginControll();
        idle();
        String docId = lastArg();
        DocumentSnapshot doc = doc("UserLoginControll", docId);
        // Map equality proves the document holds exactly three fields: BanState 0, the ad id and a
        // timestamp.
        assertEquals(Map.of("BanState", 0L, "u_id", activity.m_AdId, "timestamp", doc.getDate("timestamp")), doc.getData());
        MyJniHelper.GetUserLoginControll(docId);
        idle();
        assertEquals("sendUserLoginControllBanResultToNative(0)", last());
    }

    @Test
    public void fcmTokenAtStart() {
        // At startup the token FirebaseMessaging returns is both logged and registered.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(logs("firebase message").contains("### firebase message token = " + token + " ###"));
        assertTrue(logs("Airbridge").contains("registerPushToken " + token));
    }

    @Test
    public void crashLog() {
        // The text reaches the Crashlytics log unchanged.
        MyJniHelper.fnFirebaseCrashlyticsLog("stage 4 merge failed");
        assertTrue(logs("FirebaseCrashlytics").contains("stage 4 merge failed"));
    }

    @Test
    public void adRevenueIsAdImpression() {
        MyJniHelper.fnRewardVideoShowJNI();
        idle();
        // Showing a rewarded video logs an ad_impression event; "value=0." only checks that the
        // value starts with 0 and a decimal point.
        String paid = logs("FirebaseAnalytics").stream().filter(m -> m.contains("name=ad_impression")).findFirst().get();
        for (String p : List.of("ad_platform=appLovin", "ad_source=", "ad_format=REWARDED", "ad_unit_name=MAX", "value=0.", "currency=USD")) {
            assertTrue(paid, paid.contains(p));
        }
    }

    @Test
    public void reconnectOnlyMissingHandles() throws Exception {
        FireBase fb = activity.m_FireBase;
        DatabaseReference kept = FirebaseDatabase.getInstance().getReference().child("kept");
        // The database handle is set to a live reference and the other two to null, so the
        // reconnect must replace only the nulls.
        field("m_DataBase").set(fb, kept);
        field("m_FireStore").set(fb, null);
        field("m_Functions").set(fb, null);
        activity.ReconnectFunctionsAndDB();
        // The kept reference is the very same object, while the cleared handles become the default
        // instances.
        assertSame(kept, field("m_DataBase").get(fb));
        assertSame(FirebaseFirestore.getInstance(), field("m_FireStore").get(fb));
        assertSame(FirebaseFunctions.getInstance(), field("m_Functions").get(fb));
    }

    static Field field(String name) throws Exception {
        // Makes a private FireBase field readable and writable; GuildTest reuses it.
        Field f = FireBase.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void jsonToMapNested() throws Exception {
        Map<String, Object> map = FireBase.jsonToMap(new JSONObject("{\"o\":{\"l\":[1,{\"b\":true},[\"x\"]]},\"n\":null}"));
        // Nested objects become maps and arrays become lists at any depth, while JSON null stays
        // the JSONObject.NULL sentinel, not Java null.
        assertEquals(Map.of("l", List.of(1, Map.of("b", true), List.of("x"))), map.get("o"));
        assertSame(JSONObject.NULL, map.get("n"));
        // A null object gives an empty map.
        assertTrue(FireBase.jsonToMap(null).isEmpty());
    }
}
