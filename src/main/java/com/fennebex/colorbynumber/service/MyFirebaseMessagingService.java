/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification titled with the
 * app name. notification picks the tap target: a view intent for a "promotion_url" in the data, or
 * otherwise a launcher intent for SplashActivity carrying the data's category and template extras.
 * Both branches draw the request code and notification ID at random, so new notifications add to
 * existing ones rather than replacing them. The other overridden callbacks only delegate to the
 * superclass.
 */
package com.fennebex.colorbynumber.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.activity.SplashActivity;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Initialized with the service instance itself and used as the context for notification.
     */
    Context context=this;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Each message handled here posts exactly one notification, whatever its payload.
        notification(context,getString(R.string.app_name),remoteMessage);
    }

    /**
     * The callbacks below only delegate to the superclass.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    /**
     * A "promotion_url" in the data opens that URL with ACTION_VIEW. Otherwise the app starts at
     * SplashActivity, carrying optional "category" and "template_name" extras. In both branches
     * the body text comes from the notification payload; a data-only message posts one without
     * body text.
     */
    protected void notification(Context iContext, String iTitle, RemoteMessage remoteMessage) {
        if(remoteMessage.getData()!=null&&remoteMessage.getData().get("promotion_url")!=null){
            String iMessage = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
            NotificationManager notificationManager = (NotificationManager) iContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            int icon = R.drawable.app_icon;
            CharSequence title = iTitle;
            long when = System.currentTimeMillis();

            // ACTION_VIEW on the parsed URI lets the system choose which app opens the link.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(remoteMessage.getData().get("promotion_url")));

            // Both values come from one time-seeded generator. A distinct request code keeps
            // FLAG_UPDATE_CURRENT from overwriting the intent of an earlier pending notification
            // that has the same target.
            Random generator = new Random(System.currentTimeMillis());
            int requestCode = generator.nextInt();
            int notificationId = generator.nextInt();

            PendingIntent contentIntent = PendingIntent.getActivity(iContext, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent).setSmallIcon(icon).setTicker(title).setContentTitle(title)
                    .setContentText(iMessage).setWhen(when).setAutoCancel(true);
            Notification notification = builder.getNotification();
            // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
            notification.defaults = Notification.DEFAULT_ALL;
            notificationManager.notify(notificationId, notification);
        }else {
            String iMessage = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
            NotificationManager notificationManager = (NotificationManager) iContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            int icon = R.drawable.app_icon;
            CharSequence title = iTitle;
            long when = System.currentTimeMillis();

            // The launcher action and category start SplashActivity the same way the home screen
            // does.
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Extras are added only for keys present in the data, so SplashActivity may receive
            // neither, one or both of them.
            if(remoteMessage.getData()!=null&&remoteMessage.getData().get("category")!=null){
                intent.putExtra("category", remoteMessage.getData().get("category"));
            }
            if (remoteMessage.getData()!=null&&remoteMessage.getData().get("template_name")!=null){
                intent.putExtra("template_name", remoteMessage.getData().get("template_name"));
            }

            Random generator = new Random(System.currentTimeMillis());
            int requestCode = generator.nextInt();
            // A random ID means notify adds a new notification rather than updating an earlier
            // one.
            int notificationId = generator.nextInt();

            PendingIntent contentIntent = PendingIntent.getActivity(iContext, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent).setSmallIcon(icon).setTicker(title).setContentTitle(title)
                    .setContentText(iMessage).setWhen(when).setAutoCancel(true);
            Notification notification = builder.getNotification();
            notification.defaults = Notification.DEFAULT_ALL;
            notificationManager.notify(notificationId, notification);
        }

    }
}
