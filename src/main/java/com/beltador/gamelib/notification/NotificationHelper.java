/*
 * Schedules local notifications as AlarmManager broadcasts to PaperNotificationReceiver and
 * reports each result back through sendCB2Unity. The request code of every scheduled alarm is kept
 * in preferences as one comma-joined string. addNotification appends to that list, and cancel and
 * cancelAll remove from it. cancelNotification rebuilds the matching PendingIntent so the alarm
 * manager can drop the alarm. showNotification posts a notification right away from the same four
 * values the alarm intent carries: title, body, extra and icon name.
 */
package com.beltador.gamelib.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResourceHelper;
import com.beltador.gamelib.utils.Results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class NotificationHelper {
    /**
     * Preferences key under which the request codes of all scheduled alarms are stored, joined by
     * SPLIT.
     */
    public static String LOCAL_NOTIFICATION = "LOCAL_NOTIFICATION";
    public static String SPLIT = ",";

    public static void addNotification(NotificationEntity entity) {
        // An invalid request is answered with code -4 and the validation message, and nothing is
        // scheduled.
        if (!TextUtils.isEmpty(entity.paramValid())) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/notification/register", new BaseResult(-4, entity.paramValid()));
            return;
        }
        // The request code is redrawn until it is not in the stored list. PendingIntents with the
        // same component, action and request code count as the same, so reusing a code would
        // overwrite an existing alarm.
        int requestCode = new Random().nextInt();
        List<String> list = getLocalList();
        while (list.contains(String.valueOf(requestCode))) {
            requestCode = new Random().nextInt();
        }
        Context context = DALREMEX.getInstance().getActivity();
        Intent intent = new Intent(context, PaperNotificationReceiver.class);
        intent.setAction("com.beltador.notification");
        intent.putExtra("title", entity.getTitle());
        intent.putExtra("body", entity.getBody());
        intent.putExtra("extra", entity.getExtra());
        intent.putExtra("smallIconName", entity.getIconName());
        // Android 12 and later require a mutability flag, hence FLAG_IMMUTABLE there.
        // FLAG_UPDATE_CURRENT replaces the extras if a matching PendingIntent already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The delay is in seconds: timeInterval 60 sets a single exact alarm at now plus 60000 ms.
        if (entity.getTimeInterval() >= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + entity.getTimeInterval() * 1000L, pendingIntent);
            } else {
                manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + entity.getTimeInterval() * 1000L, pendingIntent);
            }
        } else {
            // With a year the trigger is a single exact alarm at getFirstTime, which can be a past
            // time in this case.
            if (!TextUtils.isEmpty(entity.getDateTime().getYear())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, entity.getDateTime().getFirstTime(), pendingIntent);
                } else {
                    manager.setExact(AlarmManager.RTC_WAKEUP, entity.getDateTime().getFirstTime(), pendingIntent);
                }
            } else {
                // Without a year the alarm repeats every getInterval milliseconds from the first
                // trigger. Repeating alarms are inexact from API 19 on.
                long interval = entity.getDateTime().getInterval();
                manager.setRepeating(AlarmManager.RTC_WAKEUP, entity.getDateTime().getFirstTime(), interval, pendingIntent);
            }
        }
        // The success reply carries the requestId that the caller needs for cancel. The id is
        // stored only after the alarm has been set.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestId", String.valueOf(requestCode));
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/notification/register", Results.toJson(0, jsonObject.toJSONString(), new Object[]{"requestId", String.valueOf(requestCode)}));
        list.add(String.valueOf(requestCode));
        setLocalList(list);
    }

    /**
     * Takes comma-separated request ids. Only ids found in the stored list are canceled; others
     * are ignored. The reduced list is then saved back.
     */
    public static void cancel(String requestIds) {
        List<String> list = Arrays.asList(requestIds.split(SPLIT));
        if (!list.isEmpty()) {
            List<String> local = getLocalList();
            for (String requestId : list) {
                if (local.contains(requestId)) {
                    cancelNotification(Integer.parseInt(requestId));
                    // local is the mutable ArrayList from getLocalList, so removal works; the
                    // Arrays.asList view is only read.
                    local.remove(requestId);
                }
            }
            setLocalList(local);
        }
    }

    /**
     * Cancels the alarm of each stored id, then clears the stored list.
     */
    public static void cancelAll() {
        for (String s : getLocalList()) {
            cancelNotification(Integer.parseInt(s));
        }
        setLocalList(null);
    }

    /**
     * Intent extras are ignored when PendingIntents are matched, so the same class, action and
     * request code are enough to reach the alarm that addNotification set.
     */
    public static void cancelNotification(int requestCode) {
        Context context = DALREMEX.getInstance().getActivity();
        Intent intent = new Intent(context, PaperNotificationReceiver.class);
        intent.setAction("com.beltador.notification");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
    }

    /**
     * Returns a new mutable ArrayList, which is empty when nothing is stored, so callers can add
     * and remove entries.
     */
    public static List<String> getLocalList() {
        String notificationList = PCPrefer.getString(LOCAL_NOTIFICATION, "");
        if (TextUtils.isEmpty(notificationList)) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(notificationList.split(SPLIT)));
    }

    /**
     * Tries the named drawable, then the paper_app_icon drawable, then the default_icon mipmap.
     * Returns 0 if none is found.
     */
    public static int getSmallIconId(Context context, String iconName) {
        int id = 0;
        if (!TextUtils.isEmpty(iconName)) {
            id = ResourceHelper.getDrawableId(context, iconName);
        }
        if (id <= 0) id = ResourceHelper.getDrawableId(context, "paper_app_icon");
        if (id <= 0) id = ResourceHelper.getId(context, "default_icon", "mipmap");
        return id;
    }

    /**
     * null and an empty list both store an empty string.
     */
    public static void setLocalList(List<String> list) {
        if (null == list || list.isEmpty()) {
            PCPrefer.setString(LOCAL_NOTIFICATION, "");
        } else {
            PCPrefer.setString(LOCAL_NOTIFICATION, TextUtils.join(SPLIT, list));
        }
    }

    /**
     * Tapping the notification opens the app's launch activity with extra attached.
     */
    public static void showNotification(Context context, String title, String body, String extra, String iconName) {
        PendingIntent pendingIntent = null;
        try {
            // If the package has no launch intent, putExtra throws. The exception is caught, and
            // the notification is posted without a tap action.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.putExtra("extra", extra);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            PGLog.w(e);
        }
        // From API 26 a channel is required; its id is the package name, and recreating an
        // existing channel changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), description, importance);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) return;
            notificationManager.createNotificationChannel(channel);
            int smallIconId = getSmallIconId(context, iconName);
            // setDefaults(-1) asks for all defaults: sound, vibration and lights.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                    .setDefaults(-1)
                    .setSmallIcon(smallIconId)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentText(body)
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            // With the fixed id 0, each new notification replaces the previous one still shown.
            notificationManager.notify(0, builder.build());
        } else {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) return;
            int smallIconId = getSmallIconId(context, iconName);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setDefaults(-1)
                    .setSmallIcon(smallIconId)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentText(body)
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            notificationManager.notify(0, builder.build());
        }
    }
}
