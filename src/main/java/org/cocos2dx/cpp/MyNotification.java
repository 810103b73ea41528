/*
 * Schedules and cancels local notifications through AlarmManager. Create must run first: it
 * registers a notification channel on Android 8.0 and later and stores the activity that every
 * other method uses as context. Each scheduling method packs the title, message and number into an
 * Intent for MyBroadcast, parses the number as the PendingIntent request code and sets an
 * RTC_WAKEUP alarm; the methods differ only in how they compute the trigger time. The number
 * therefore identifies an alarm: scheduling twice with one number reuses the same PendingIntent,
 * and AlarmCancel with that number removes it.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class MyNotification {

    private AppActivity m_Activity ;
    private Context m_Context;
 
    public void Create(AppActivity Activity, Context Context) {

		// Notification channels exist only from API 26, so older versions skip channel setup
		// entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) Activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
			// channel description
			channel.setDescription("channel description");
			// enabled lights
			channel.enableLights(true);
			// light color
			channel.setLightColor(Color.GREEN);
			// allow vibration
			channel.enableVibration(true);
			// vibration setting
			channel.setVibrationPattern(new long[]{100, 200, 100, 200});
			// set whether notifications should appear on the screen lock
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			manager.createNotificationChannel(channel);
		}
        m_Activity = Activity ;
        m_Context = Context;
    }

	public void Alarm(String a_title, String a_strMessage, String a_Number,String pushtime)
	{


		Intent intent = new Intent(m_Activity, MyBroadcast.class);

		intent.putExtra("msg",a_strMessage);

		intent.putExtra("tt",a_title);
		intent.putExtra("number",a_Number);

		Calendar calendar = Calendar.getInstance();
		// Integer.parseInt throws NumberFormatException for a non-numeric a_Number, before any
		// alarm is set. The parsed value is used twice: as the request code and as a day offset.
		int number = Integer.parseInt(a_Number);

		long unixtime = System.currentTimeMillis();


		Date date = new Date(unixtime);

		String a_strTimeLog = " ###"+pushtime+" ###";

		Log.d("Alarm", "### Time Test ### "+date.getTime() + a_strTimeLog);	//밀리세컨 초

		// The trigger is number days from today at 12:40:00. Calendar is lenient, so a day past
		// month end rolls over: day 30 of a 31-day month plus 3 becomes day 2 of the next month.
		// Milliseconds keep their current value. With number 0 after 12:40 the time is already
		// past, and AlarmManager fires such an alarm right away.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)+number,12,40,0);

		// Extras are ignored when PendingIntents are matched, so with FLAG_UPDATE_CURRENT a second
		// call with the same number reuses the existing PendingIntent and replaces its extras.
		// FLAG_MUTABLE states mutability explicitly, which newer Android releases require.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(m_Activity, number,  intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);

		AlarmManager alarmManager = (AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE);
		// set cancels any alarm already registered with an equal PendingIntent, so only one alarm
		// per number survives.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

	}

	public void Alarm2(String title, String a_strMessage, String a_Number,String pushtime)
	{
		Intent intent = new Intent(m_Activity, MyBroadcast.class);

		intent.putExtra("msg",a_strMessage);

		intent.putExtra("tt",title);
		intent.putExtra("number",a_Number);



        int number = Integer.parseInt(a_Number);


		long unixtime = System.currentTimeMillis();


		Date date = new Date(unixtime);

		String a_strTimeLog = " ###"+date.getHours()+" ###";

		Log.d("Time Test", "### Time Test ### "+date.getTime() + a_strTimeLog);	//밀리세컨 초


		Calendar calendar = Calendar.getInstance();
		// Same day-offset scheme as Alarm, but the time is fixed at 10:00:00.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)+number,10,0,0);

		PendingIntent alarmIntent = PendingIntent.getBroadcast(m_Activity, number,  intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);

		AlarmManager alarmManager = (AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

		Log.d("Alarm", "### "+calendar.getTime()+" ###");

	}

	public void AlarmCancel( String a_Number) {
		AlarmManager alarmManager = (AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE);
		// Rebuilt without extras, which is enough because matching looks only at the target and
		// the request code.
		Intent intent = new Intent(m_Activity, MyBroadcast.class);
		int number = Integer.parseInt(a_Number);
		// FLAG_CANCEL_CURRENT discards any existing PendingIntent for this number and creates a
		// fresh, equal one. AlarmManager.cancel then removes alarms that match it, and
		// pIntent.cancel drops the fresh one too.
		PendingIntent pIntent = PendingIntent.getBroadcast(m_Activity, number, intent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE);

		if(pIntent != null)
		{
			alarmManager.cancel(pIntent);
			pIntent.cancel();
		}

	}


	public void AlarmOneHourLate(String a_title, String a_strMessage, String a_Number)
	{
		Intent intent = new Intent(m_Activity, MyBroadcast.class);

		intent.putExtra("msg", a_strMessage);
		intent.putExtra("tt", a_title);
		intent.putExtra("number", a_Number);

		Calendar calendar = Calendar.getInstance();
		int number = Integer.parseInt(a_Number);


		// Adds one hour through leniency: at 23:30 the hour becomes 24, which resolves to 00:30
		// the next day. Any exception from set is caught and ignored, so the caller is not told.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY)+1, calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));

		PendingIntent alarmIntent = PendingIntent.getBroadcast(m_Activity, number, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);

		AlarmManager alarmManager = (AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE);

		try
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
		}
		catch (Exception e)
		{

		}

	}

	public void fnHeartChargeAlarm(String a_title, String a_strMessage, String a_Number, int a_iHour, int a_iMinute, int a_iSecond) {
		Intent intent = new Intent(m_Activity, MyBroadcast.class);

		intent.putExtra("msg", a_strMessage);
		intent.putExtra("tt", a_title);
		intent.putExtra("number", a_Number);

		Calendar calendar = Calendar.getInstance();
		int number = Integer.parseInt(a_Number);

		// Offsets are added field by field and then normalised. For example, 10:50:30 plus 1 h, 20
		// min and 45 s gives minute 70 and second 75, which resolve to 12:11:15. Negative offsets
		// move backward the same way.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY) + a_iHour, calendar.get(Calendar.MINUTE) + a_iMinute, calendar.get(Calendar.SECOND) + a_iSecond);

		PendingIntent alarmIntent = PendingIntent.getBroadcast(m_Activity, number, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);

		AlarmManager alarmManager = (AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE);

		try
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
		}
		catch (Exception e)
		{

		}
	}

	public void fnPushMessageForTimeStamp(String a_title, String a_strMessage, String a_Number, long a_timeStamp) {
		Intent intent = new Intent(m_Activity, MyBroadcast.class);

		intent.putExtra("msg", a_strMessage);
		intent.putExtra("tt", a_title);
		intent.putExtra("number", a_Number);

		Calendar calendar = Calendar.getInstance();
		int number = Integer.parseInt(a_Number);

		// a_timeStamp is in seconds, and multiplying by 1000 gives the milliseconds Calendar
		// expects: 1,000 becomes 1,000,000. The multiply is done in long, so it cannot overflow
		// int.
		calendar.setTimeInMillis(a_timeStamp * 1000);


		PendingIntent alarmIntent = PendingIntent.getBroadcast(m_Activity, number, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);

		AlarmManager alarmManager = (AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE);

		Log.d("PushMessageForTimeStamp", "### Title "+a_title + "   Num "+ a_Number+"   timeStamp "+a_timeStamp +"   "+ calendar.getTime()+" ###");

		try
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
		}
		catch (Exception e)
		{

		}
	}
}
