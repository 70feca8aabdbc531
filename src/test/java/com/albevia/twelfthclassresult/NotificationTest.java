/*
 * Robolectric tests for push handling. Each test hands a data message straight to the messaging
 * service, waits for the notification it posts, and checks its title, text, pictures and the
 * intent behind it. A web link opens BrowserActivity, a package name opens its store page, and a
 * message without a link reopens the launcher. The last test triggers a token refresh and reads
 * the registration the local server recorded, which is why the server is kept in a static field.
 */
package com.albevia.twelfthclassresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.albevia.twelfthclassresult.Activities.BrowserActivity;
import com.albevia.twelfthclassresult.Activities.SaplashScreenActivity;
import com.albevia.twelfthclassresult.FirebaseServices.MyFirebaseInstanceIDService;
import com.albevia.twelfthclassresult.FirebaseServices.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import resultserver.ResultServer;

/**
 * Push messages as Firebase hands them to the messaging service, and push-token registration, against
 * the result-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private static ResultServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ResultServer.start();
    }

    /** Hands the data message to the service and returns the notification it posts, with its intent. */
    private static Notification post(String... fields) throws InterruptedException {
        // Fields come as name, value pairs, so fields[0] is a key and fields[1] its value; an odd
        // count throws ArrayIndexOutOfBoundsException.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        // A fresh service is created for each message, and onMessageReceived is called directly,
        // as Firebase does on delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears asynchronously, so the main looper is run until exactly one has
        // been posted.
        Screens.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        // The service must also have created a channel with this id.
        assertNotNull(manager.getNotificationChannel("com.beeducated.pk.twelfthclassresult_0"));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Intent opened(Notification notification) {
        // The saved intent is what tapping the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void bannerMessageWithWebLinkOpensItInTheBrowserScreen() throws Exception {
        Notification notification = post("Title", "Results announced", "ShortDesc", "Check yours now",
                "SmallImageLogo", "http://www.acmeapp.pk/files/logo.png",
                "BannerImage", "http://www.acmeapp.pk/files/banner.png",
                "RedirectLink", "http://www.acmeapp.pk/files/result.html");
        assertEquals("Results announced", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Check yours now", notification.extras.getString(Notification.EXTRA_TEXT));
        // The served banner is 64 px wide and the logo 48 px, which tells the two images apart
        // here and in the next test.
        assertEquals(64, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // The small-image logo becomes the large icon.
        assertEquals(48, notification.getLargeIcon().loadDrawable(RuntimeEnvironment.getApplication()).getIntrinsicWidth());

        Intent intent = opened(notification);
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The notification's intent is used as it is, so the url extra must already be in it.
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // BrowserActivity sets a bare WebView as its content view, so the WebView is the first
        // child of the content frame.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.acmeapp.pk/files/result.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void laterMessageShowsItsOwnBanner() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Two messages in turn; each must show its own banner, not the first one's picture.
        for (String banner : new String[] {"banner.png", "logo.png"}) {
            service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("BannerImage", "http://www.acmeapp.pk/files/" + banner)));
            // Waits until the one notification is there with a picture set.
            Screens.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1
                    && shadowOf(manager).getAllNotifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE) != null);
            Bitmap picture = shadowOf(manager).getAllNotifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE);
            assertEquals(banner.equals("banner.png") ? 64 : 48, picture.getWidth());
            // Clears the notification so the next wait counts only the new one.
            manager.cancelAll();
        }
    }

    @Test
    public void plainMessageWithoutLinkReopensTheLauncher() throws Exception {
        Notification notification = post("Title", "New results", "ShortDesc", "Two boards announced");
        assertEquals("New results", notification.extras.getString(Notification.EXTRA_TITLE));
        // With no BannerImage field, there is no big picture.
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        Intent intent = opened(notification);
        assertEquals(SaplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        // Masks out other flags; only FLAG_ACTIVITY_CLEAR_TOP has to be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void bannerMessageWithPackageNameOpensItsStorePageUnderTheAppName() throws Exception {
        // RedirectLink holds a package name rather than a web address, and there is no Title
        // field.
        Notification notification = post("BannerImage", "http://www.acmeapp.pk/files/banner.png",
                "RedirectLink", "pk.example.other");
        // Without a Title, the app name is used.
        assertEquals("12th Class Result", notification.extras.getString(Notification.EXTRA_TITLE));

        Intent intent = opened(notification);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The package name goes into a market details link.
        assertEquals("market://details?id=pk.example.other", intent.getDataString());
    }

    @Test
    public void newTokenIsRegisteredWithTheNotificationService() throws Exception {
        // Calls the refresh directly, as Firebase does when the token changes.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // Registration is sent asynchronously, so the test waits until the server has recorded
        // one.
        Screens.waitFor(() -> !server.registrations.isEmpty());

        Map<String, String> registration = server.registrations.get(0);
        assertEquals("result_app", registration.get("UserName"));
        assertEquals("result_app_password", registration.get("Password"));
        assertEquals("com.beeducated.pk.twelfthclassresult", registration.get("PackageID"));
        // The registered id must be the current Firebase token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.get("RegistrationID"));
    }
}
