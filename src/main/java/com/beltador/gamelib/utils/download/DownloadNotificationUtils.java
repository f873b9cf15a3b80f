/*
 * Builds and posts the download service's notifications on one channel under one fixed id, so each
 * new notice replaces the last one and cancel removes it. Texts come from the init overrides when
 * those are non-empty and otherwise from string resources looked up by name through
 * ResourceHelper. Every notice except the one from buildForegroundNotification is built by
 * createNotification, where a progress of -1 means no progress bar. createNotificationChannel
 * should run before anything is posted, because the builders target NOTIFICATION_CHANNEL_ID.
 */
package com.beltador.gamelib.utils.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ResourceHelper;

import java.util.Locale;

public class DownloadNotificationUtils {
    public static final String NOTIFICATION_CHANNEL_ID = "dalremex_download_service_channel";
    public static final String NOTIFICATION_CHANNEL_NAME = "download service";

    private static String downloadingTitle;
    private static String downloadingBody;
    private static String completedTitle;
    private static String completedBody;


    /**
     * A null or empty argument keeps the resource-string fallback for that text. The values stay
     * in place until init is called again.
     */
    public static void init(String downloadingTitle, String downloadingBody, String completedTitle, String completedBody) {
        DownloadNotificationUtils.downloadingTitle = downloadingTitle;
        DownloadNotificationUtils.downloadingBody = downloadingBody;
        DownloadNotificationUtils.completedTitle = completedTitle;
        DownloadNotificationUtils.completedBody = completedBody;
    }

    public static void notifyProgress(Context context, int progress) {
        PGLog.d("notifyProgress " + progress);
        String title = getDownloadingTitle(context);
        String content = getDownloadingBody(context, progress);
        int icon = ResourceHelper.getDrawableId(context, "beltador_download_service_small_icon");
        notify(context, title, content, icon, progress);
    }

    private static String getDownloadingTitle(Context context) {
        return TextUtils.isEmpty(downloadingTitle)
                ? ResourceHelper.getString(context, "dalremex_download_progress_title")
                : downloadingTitle;
    }

    /**
     * With no override, the percent text is passed as the format argument of the resource string,
     * so progress 42 supplies "42%". An override is returned as it is, so the text then shows no
     * percentage, although the progress bar still does.
     */
    private static String getDownloadingBody(Context context, int progress) {
        return TextUtils.isEmpty(downloadingBody)
                ? String.format(Locale.CHINA, ResourceHelper.getString(context, "dalremex_download_progress_content"), String.valueOf(progress) + "%")
                : downloadingBody;
    }

    /**
     * Unlike createCompletedNotification, this method honours the init overrides.
     */
    public static void notifyCompleted(Context context) {
        String title = TextUtils.isEmpty(completedTitle)
                ? ResourceHelper.getString(context, "beltador_download_service_notification_completed_title")
                : completedTitle;
        String content = TextUtils.isEmpty(completedBody)
                ? ResourceHelper.getString(context, "beltador_download_service_notification_completed_content")
                : completedBody;
        int icon = ResourceHelper.getDrawableId(context, "beltador_download_service_small_icon");
        notify(context, title, content, icon);
    }

    public static void notifyPauseBecauseNetwork() {
        // No context parameter, so the Application from DALREMEX is used.
        Application application = DALREMEX.getInstance().getApplication();
        String title = ResourceHelper.getString(application, "dalremex_download_pause_without_wifi_notification_title");
        String content = ResourceHelper.getString(application, "dalremex_download_pause_without_wifi_notification_content");
        int icon = ResourceHelper.getDrawableId(application, "beltador_download_service_small_icon");
        notify(application, title, content, icon);
    }

    /**
     * Starts at 0, so the progress bar is shown empty.
     */
    public static Notification createProgressNotification(Context context) {
        return createProgressNotification(context, 0);
    }

    public static Notification createProgressNotification(Context context, int progress) {
        String title = getDownloadingTitle(context);
        String content = getDownloadingBody(context, progress);
        int icon = ResourceHelper.getDrawableId(context, "beltador_download_service_small_icon");
        return createNotification(context, title, content, icon, progress);
    }

    /**
     * Uses resource strings only and ignores the init overrides. It passes -1, so no progress bar
     * is shown.
     */
    public static Notification createCompletedNotification(Context context) {
        String title = ResourceHelper.getString(context, "beltador_download_service_notification_completed_title");
        String content = ResourceHelper.getString(context, "beltador_download_service_notification_completed_content");
        int icon = ResourceHelper.getDrawableId(context, "beltador_download_service_small_icon");
        return createNotification(context, title, content, icon, -1);
    }

    public static void notify(Context context, String title, String content, int icon) {
        notify(context, title, content, icon, -1);
    }

    /**
     * Posting under the fixed id replaces any earlier download notification instead of stacking a
     * new one. If the service is unavailable, the notice is silently dropped.
     */
    private static void notify(Context context, String title, String content, int icon, int progress) {
        // Get an instance of the Notification Manager
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        nm.notify(getNotificationId(), createNotification(context, title, content, icon, progress));
    }

    public static Notification createNotification(Context context, String title, String content, int icon, int progress) {
        PackageManager pm = context.getPackageManager();
        // Tapping the notice opens the app's launcher activity.
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 and later require a PendingIntent to declare its mutability.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, flags);

        Notification.Builder builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        // A zero icon id from the resource lookup falls back to a system arrow icon.
        // setOnlyAlertOnce keeps repeated progress updates under the same id from alerting again.
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon == 0 ? android.R.drawable.arrow_down_float : icon)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        // Progress is read as a percent against a maximum of 100. The negative value used by the
        // other notices leaves the bar out.
        if (progress >= 0) {
            builder.setProgress(100, progress, false);
        }
        // On Android 12 and later, this asks the system to show the notice at once when it belongs
        // to a foreground service, rather than deferring it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
        }

        return builder.build();
    }

    public static void cancel(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        nm.cancel(getNotificationId());
    }

    /**
     * Uses only resource strings, and gives the notice no tap action and no progress bar.
     */
    public static Notification buildForegroundNotification(Context context) {
        String title = ResourceHelper.getString(context, "beltador_download_service_foreground_notification_title");
        String content = ResourceHelper.getString(context, "beltador_download_service_foreground_notification_content");
        int icon = ResourceHelper.getDrawableId(context, "beltador_download_service_small_icon");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon == 0 ? android.R.drawable.arrow_down_float : icon);
        return builder.build();
    }

    public static int getNotificationId() {
        // notify and cancel both use this id, so a notice posted under an earlier value would no
        // longer be reached by cancel.
        return 1001;
    }

    public static void createNotificationChannel(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        NotificationChannel channel = nm.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
        // The check skips creating the channel again when it already exists. IMPORTANCE_LOW posts
        // notices without sound.
        if (channel == null) {
            PGLog.d("create notification channel");
            channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
        }
    }
}
