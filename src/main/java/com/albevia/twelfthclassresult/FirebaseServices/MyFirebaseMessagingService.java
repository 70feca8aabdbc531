/*
 * Turns data messages into notifications. onMessageReceived copies the payload fields into
 * instance fields, clears both bitmaps and posts an ImageLoadTask to the main thread. The task
 * downloads the logo and banner on a worker thread, then shows a big-picture notification when a
 * banner URL is present and a plain one otherwise. Both builders open the store page when the link
 * lacks "http", an in-app browser when it has it, or the splash screen when there is no link. The
 * fields are shared between the handler and the task without locking, so the task shows whatever
 * they hold when it runs.
 */
package com.albevia.twelfthclassresult.FirebaseServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.beeducated.pk.twelfthclassresult.R;
import com.albevia.twelfthclassresult.Activities.BrowserActivity;
import com.albevia.twelfthclassresult.Activities.SaplashScreenActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * These fields come from the "SmallImageLogo", "BannerImage", "ShortDesc", "Title" and
     * "RedirectLink" payload keys.
     */
    private String smallImageLogo = null;
    private String bannerImageUrl = null;
    private String shortDesc = null;
    private String title = null;
    private String redirectLink = null;
    /**
     * Never changed here, so every notify call uses id 0 and a new notification replaces the
     * previous one.
     */
    private int notificationId = 0;
    /**
     * These are reset for each message, so that the retry loop downloads that message's images.
     */
    Bitmap smallImage = null;
    Bitmap bannerImage = null;

    /**
     * Blocking HTTP fetch, so it must run off the main thread. It returns null on an IOException,
     * and BitmapFactory also yields null when the bytes are not a decodable image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * execute must be called on the main thread, which is why onMessageReceived posts it through a
     * main-looper Handler; onPostExecute then runs on the main thread.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        private void sleepFor(int time) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            if(smallImageLogo != null && !smallImageLogo.isEmpty()) {
                int i = 0;
                // Up to five attempts, one second apart, stopping once a bitmap decodes. If all
                // five fail, smallImage stays null and the notification has no large icon.
                while (i < 5 && smallImage == null) {
                    smallImage = downloadBitmap(smallImageLogo);
                    sleepFor(1000);
                    i++;
                }
            } else {
                // With no logo URL, the launcher icon is used instead.
                smallImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
            }

            if(bannerImageUrl != null && !bannerImageUrl.isEmpty()) {
                int i = 0;
                // Same retry rule as the logo. In the worst case each image costs five downloads
                // and five seconds of sleep before the notification appears.
                while (i < 5 && bannerImage == null) {
                    bannerImage = downloadBitmap(bannerImageUrl);
                    sleepFor(1000);
                    i++;
                }
            } else {
                bannerImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
            }
            // The result is passed through the fields, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Any exception while building or posting the notification is printed and dropped.
            try {
                // Uses the same test as doInBackground, so a banner URL always gives the
                // big-picture layout, even if every download of it failed.
                if(bannerImageUrl != null && !bannerImageUrl.isEmpty()){
                    showBannerNotification();

                } else {
                    showNotification();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the title, text and bitmaps in the fields. The whole build and notify step sits inside
     * the API-level check, so nothing is posted below that level.
     */
    private void showBannerNotification() {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        NotificationManager notificationManager = (NotificationManager) MyFirebaseMessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        PendingIntent pendingIntent;

        if (redirectLink != null && !redirectLink.isEmpty()) {
            if (!redirectLink.contains("http")) {
                Uri uri = Uri.parse("market://details?id=" + redirectLink);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
                pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            } else {
                intent = new Intent(MyFirebaseMessagingService.this, BrowserActivity.class);
                intent.putExtra("url", redirectLink);
                pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
        } else {
            intent = new Intent(MyFirebaseMessagingService.this, SaplashScreenActivity.class);
            // CLEAR_TOP removes activities above an existing splash screen instead of stacking a
            // new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Combines the package name and notification id, e.g. package "p" with id 0 gives
            // "p_0".
            String channelId = getPackageName() + "_" + notificationId;
            String channelName = getPackageName();
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setChannelId(channelId)
                .setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
            }

            // An empty title becomes the app name, which is written back into the field.
            if (title == null || title.isEmpty()) {
                title = getApplicationContext().getResources().getString(R.string.app_name);
            }
            // When there is no short description, the title is used as both the collapsed text and
            // the summary under the picture.
            if (shortDesc != null && !shortDesc.isEmpty()) {
                notificationBuilder.setContentText(shortDesc);
                bigPictureStyle.setSummaryText(shortDesc);
            } else {
                notificationBuilder.setContentText(title);
                bigPictureStyle.setSummaryText(title);
            }
            bigPictureStyle.bigPicture(bannerImage);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setLargeIcon(smallImage);
            // Replaces the BigTextStyle set above, so the big-picture style is the one shown.
            notificationBuilder.setStyle(bigPictureStyle);
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

    }

    /**
     * Unlike the banner path, this one has no fallback for an empty title or description and no
     * API-level guard; it posts whatever the fields hold.
     */
    private void showNotification() {
        Intent intent;
        PendingIntent intentForOpen;
        if (redirectLink != null && !redirectLink.isEmpty()) {
            if (!redirectLink.contains("http")) {
                Uri uri = Uri.parse("market://details?id=" + redirectLink);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intentForOpen = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            } else {
                intent = new Intent(MyFirebaseMessagingService.this, BrowserActivity.class);
                intent.putExtra("url", redirectLink);
                intentForOpen = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
        } else {
            intent = new Intent(MyFirebaseMessagingService.this, SaplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentForOpen = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        // Uses the same id scheme as the banner path, so both kinds of notification share one
        // channel.
        String channelId = getPackageName() + "_" + notificationId;
        String channelName = getPackageName();


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_notification)
            .setContentTitle(title)
            .setContentText(shortDesc)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setChannelId(channelId)
            .setContentIntent(intentForOpen);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Only messages that carry a data payload produce a notification here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            smallImageLogo = remoteMessage.getData().get("SmallImageLogo");
            bannerImageUrl = remoteMessage.getData().get("BannerImage");
            shortDesc = remoteMessage.getData().get("ShortDesc");
            title = remoteMessage.getData().get("Title");
            redirectLink = remoteMessage.getData().get("RedirectLink");
            smallImage = null;
            bannerImage = null;
            String categoryIdStr = remoteMessage.getData().get("CategoryID");
            String categoryTypeIdStr = remoteMessage.getData().get("CategoryTypeID");
            String playList = remoteMessage.getData().get("PlayListCode");
            String keyWord = remoteMessage.getData().get("KeyWord");

            // onMessageReceived runs on a worker thread, so starting the AsyncTask is handed to
            // the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    new ImageLoadTask().execute();
                }
            });


        }
    }
}
