/*
 * Turns a broadcast into a status-bar notification that opens AppActivity when tapped. The intent
 * must carry "number" as a numeric string, plus "tt" for the title and "msg" for the text. The
 * same number serves as the pending intent request code and as the notification id. A new number
 * therefore adds a separate notification, and a repeated number replaces the earlier one. Numbers
 * below 100 get an expandable big-text layout, and higher numbers show only the collapsed text. On
 * Android O and later the notification goes to the "channel_id" channel; older versions set
 * vibration and sound on the notification itself.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.briritra.mergeaquarium.gp.R;

public class MyBroadcast extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
       // Throws NumberFormatException if the "number" extra is missing or not an integer, and no
       // notification is posted.
       int notificationId = Integer.parseInt(intent.getStringExtra("number"));

       NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
       Intent   targetIntent = new Intent(context, AppActivity.class);
       // FLAG_UPDATE_CURRENT refreshes an existing pending intent that has the same request code
       // instead of creating a second one.
       PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // From Android O, sound and vibration come from the channel settings, which is why
            // this branch has no setDefaults.
            Notification.Builder builder = new Notification.Builder(context, "channel_id");
            Log.d("Alarm", "### MyBroadcast = " + notificationId + " ###" );
            // Example: id 5 shows the full message when expanded, while id 150 keeps to the single
            // collapsed line.
            if(notificationId<100)
            {
                builder.setSmallIcon(R.mipmap.ic_launcher1)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources() , R.drawable.test ))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(intent.getStringExtra("tt"))
                        .setContentText(intent.getStringExtra("msg"))
                        .setStyle( new Notification.BigTextStyle().bigText(intent.getStringExtra("msg")))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
            }
            else
            {
                builder.setSmallIcon(R.mipmap.ic_launcher1)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources() , R.drawable.test ))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(intent.getStringExtra("tt"))
                        .setContentText(intent.getStringExtra("msg"))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
            }

            nm.notify(notificationId, builder.build());

        }
        else
        {
            // The builder without a channel is used below Android O, where channels do not exist.
            Notification.Builder builder = new Notification.Builder(context);
            Log.d("Alarm", "### MyBroadcast = " + notificationId + " ###" );
            // The id threshold here is the same as in the O branch; the only difference is the
            // per-notification defaults.
            if(notificationId<100)
            {
                builder.setSmallIcon(R.mipmap.ic_launcher1)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources() , R.drawable.test ))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(intent.getStringExtra("tt"))
                        .setContentText(intent.getStringExtra("msg"))
                        .setStyle( new Notification.BigTextStyle().bigText(intent.getStringExtra("msg")))
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
            }
            else
            {
                builder.setSmallIcon(R.mipmap.ic_launcher1)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources() , R.drawable.test ))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(intent.getStringExtra("tt"))
                        .setContentText(intent.getStringExtra("msg"))
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
            }

            nm.notify(notificationId, builder.build());
        }

    }
}
