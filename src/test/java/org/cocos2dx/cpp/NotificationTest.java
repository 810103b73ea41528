/*
 * Checks, under Robolectric shadows, how MyJniHelper's native entries schedule, replace and cancel
 * notification alarms, how MyBroadcast turns a delivered intent into a posted notification, and
 * when the notification permission is asked for. Scheduling tests read the alarms back from the
 * shadow AlarmManager and, for each alarm, the intent saved in its PendingIntent. That intent
 * carries the extras tt, msg and number, which hold the title, the message and the id.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationTest extends GameTestBase {
    /**
     * Asks the shadow AlarmManager afresh on each call, so a list read after a schedule or a
     * cancel reflects it.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Requires exactly one alarm, of type RTC_WAKEUP, that fires within 5 s either side of
     * expectedMs. The slack covers the time between scheduling and computing the expectation; for
     * example, an alarm at 10,000 ms passes for any expected value from 5,001 to 14,999.
     */
    private void assertOneAlarmNear(long expectedMs) {
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(Math.abs(alarm.triggerAtTime - expectedMs) < 5000);
    }

    private void assertTitleAndMessage() {
        assertEquals("title", intentOf(alarms().get(0)).getStringExtra("tt"));
        assertEquals("msg", intentOf(alarms().get(0)).getStringExtra("msg"));
    }

    @Test
    public void dayAlarmAtTwelveFortyCarriesTitleAndMessage() {
        // The arguments are message, title, number and a fourth value. The test expects the alarm
        // three days ahead at 12:40:00 local time.
        MyJniHelper.fnNotificationSettingJNI("Daily gift is ready", "Gift", "3", "0");
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 3);
        expected.set(Calendar.HOUR_OF_DAY, 12);
        expected.set(Calendar.MINUTE, 40);
        // Milliseconds keep their current value, which is off by under a second; the 5 s tolerance
        // absorbs this.
        expected.set(Calendar.SECOND, 0);
        assertOneAlarmNear(expected.getTimeInMillis());
        Intent intent = intentOf(alarms().get(0));
        // The alarm must target the MyBroadcast receiver, which the deliver helper below runs by
        // hand.
        assertEquals(MyBroadcast.class.getName(), intent.getComponent().getClassName());
        assertEquals("Gift", intent.getStringExtra("tt"));
        assertEquals("Daily gift is ready", intent.getStringExtra("msg"));
        assertEquals("3", intent.getStringExtra("number"));
    }

    @Test
    public void oneHourAlarm() {
        MyJniHelper.fnNotificationOneHourSetting("msg", "title", "4");
        assertOneAlarmNear(System.currentTimeMillis() + 3600_000L);
        assertTitleAndMessage();
    }

    @Test
    public void heartChargeAlarmAddsOffsets() {
        MyJniHelper.fnHeartChargeAlarmJNI("msg", "title", "5", 1, 70, 75);
        // Reads 1, 70 and 75 as one hour, 70 minutes and 75 seconds: 3600 + 4200 + 75 = 7875 s, so
        // the alarm should fire 7,875,000 ms from now.
        assertOneAlarmNear(System.currentTimeMillis() + (3600 + 70 * 60 + 75) * 1000L);
        assertTitleAndMessage();
    }

    @Test
    public void timestampAlarmAndRescheduleKeepsOnePerNumber() {
        // A Unix time in seconds, one day ahead. The second call with the same number 7 must
        // replace the first, and the trigger time must be exactly at × 1000 ms, with no tolerance.
        long at = System.currentTimeMillis() / 1000 + 86400;
        MyJniHelper.fnPushMessageForTimeStampJNI("Come back", "Hearts full", "7", at - 60);
        MyJniHelper.fnPushMessageForTimeStampJNI("Come back", "Hearts full", "7", at);
        assertEquals(1, alarms().size());
        assertEquals(at * 1000, alarms().get(0).triggerAtTime);
        assertEquals("Hearts full", intentOf(alarms().get(0)).getStringExtra("tt"));
    }

    @Test
    public void cancelRemovesOnlyThatNumber() {
        MyJniHelper.fnNotificationOneHourSetting("a", "A", "8");
        MyJniHelper.fnNotificationOneHourSetting("b", "B", "9");
        MyJniHelper.fnNotificationCancelJNI("8");
        assertEquals(1, alarms().size());
        assertEquals("9", intentOf(alarms().get(0)).getStringExtra("number"));
    }

    /**
     * Builds the intent a fired alarm would carry and runs MyBroadcast.onReceive directly. It
     * returns the notification that the shadow NotificationManager holds under the id parsed from
     * number.
     */
    private Notification deliver(String number) {
        Intent intent = new Intent(activity, MyBroadcast.class)
                .putExtra("msg", "Come back").putExtra("tt", "Hearts full").putExtra("number", number);
        new MyBroadcast().onReceive(activity, intent);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(Integer.parseInt(number));
    }

    @Test
    public void firedAlarmPostsNotificationOpeningTheGame() {
        Notification small = deliver("7");
        assertEquals("channel_id", small.getChannelId());
        assertEquals("Hearts full", small.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", small.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Come back", small.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(AppActivity.class.getName(),
                shadowOf(small.contentIntent).getSavedIntent().getComponent().getClassName());
        // The same message under number 150 posts with no big-text extra, unlike number 7.
        assertNull(deliver("150").extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericNumberThrows() {
        deliver("x");
    }

    @Test
    public void asksForNotificationPermissionOnlyWhenMissing() {
        // With the permission granted, the entry must request nothing; once it is denied, the
        // entry must request POST_NOTIFICATIONS.
        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MyJniHelper.fnAskNotificationPermission();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MyJniHelper.fnAskNotificationPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
