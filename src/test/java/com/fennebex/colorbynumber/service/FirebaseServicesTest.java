/*
 * Calls MyFirebaseMessagingService.onMessageReceived with hand-built RemoteMessages and inspects
 * the one notification each message posts. A promotion_url in the data makes the notification open
 * a VIEW intent for that URL. Otherwise it opens SplashActivity with the category and
 * template_name as extras. A message with a null body still posts a notification. A token refresh
 * must log exactly one getToken() request under the FirebaseInstanceId tag.
 */
package com.fennebex.colorbynumber.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.activity.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

    @Test
    public void aPushOpensItsPromotionUrlOrTheAppWithTheTemplateItNames() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        Notification promotion = post(service, Map.of("promotion_url", "https://promo.example/sale"), "Sale today");
        Intent opens = shadowOf(promotion.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("https://promo.example/sale", opens.getDataString());
        assertEquals("Sale today", shadowOf(promotion).getContentText());
        // Without a title in the message, the notification title is the app name.
        assertEquals(service.getString(R.string.app_name), shadowOf(promotion).getContentTitle());

        Notification template = post(service, Map.of("category", "Animals", "template_name", "fish_01"), "A new fish");
        opens = shadowOf(template.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Animals", opens.getStringExtra("category"));
        assertEquals("fish_01", opens.getStringExtra("template_name"));
        assertEquals("A new fish", shadowOf(template).getContentText());
    }

    @Test
    public void aDataOnlyPushPostsItsNotificationToo() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // A null body stands for a data-only message.
        Notification promotion = post(service, Map.of("promotion_url", "https://promo.example/sale"), null);
        assertEquals("https://promo.example/sale", shadowOf(promotion.contentIntent).getSavedIntent().getDataString());
        Notification template = post(service, Map.of("template_name", "fish_01"), null);
        assertEquals("fish_01", shadowOf(template.contentIntent).getSavedIntent().getStringExtra("template_name"));
    }

    @Test
    public void aTokenRefreshAsksForTheToken() {
        Robolectric.buildService(MyFirebaseInstaceIdService.class).create().get().onTokenRefresh();

        List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("FirebaseInstanceId");
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).msg.startsWith("getToken()"));
    }

    private static Notification post(MyFirebaseMessagingService service, Map<String, String> data, String body) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the one-notification check refer to this message alone.
        manager.cancelAll();
        // The RemoteMessage is built from the data map and the body text.
        service.onMessageReceived(new RemoteMessage(data, body));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }
}
