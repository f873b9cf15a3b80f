/*
 * Schedules, cancels and shows local notifications through AlarmManager, keeping the ids of
 * scheduled alarms in persistent storage. register parses the JSON parameter into a
 * NotificationEntity, checks it and the exact-alarm grant, then registerInternal generates an id,
 * reports a request event, arms a broadcast PendingIntent keyed by that id and saves the id.
 * cancel and cancelAll rebuild an equal PendingIntent from a stored id to cancel its alarm and
 * report a cancel event. The shared state is one comma-joined string read by getLocalList and
 * written by setLocalList, so every change rewrites the whole list. showNotification is the static
 * builder that posts the notification itself and reports an expose event.
 */
package com.dalmeto.push.local.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalmeto.android.echotracker.api.EchoTracker;
import com.dalmeto.android.echotracker.api.params.TrackParams;
import com.dalmeto.push.local.notification.model.NotificationEntity;
import com.dalmeto.push.local.notification.util.PushUtils;
import com.dalmeto.push.local.notification.util.SwitchUtil;
import com.dalmeto.sdk.base.log.BaseLog;
import com.dalmeto.sdk.base.utils.AppUtil;
import com.beltador.gamelib.utils.ResourceHelper;
import com.dalmeto.sdk.log.Log;
import com.dalmeto.sdk.push.api.local.ILocalNotification;
import com.dalmeto.sdk.push.api.local.NotificationCallback;
import com.dalmeto.sdk.push.api.util.NotificationIdGenerator;
import com.dalmeto.sdk.util.Apps;
import com.dalmeto.sdk.util.persis.PersistenceKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LocalNotificationImpl implements ILocalNotification {


    private static final String LOCAL_NOTIFICATION = "LOCAL_NOTIFICATION";
    private static final String KEY_REQUEST_ID = "requestId";
    /**
     * Ids are stored joined by this separator, so an id containing a comma would come back as two
     * ids.
     */
    private static final String SPLIT = ",";
    public static final String TAG = "NotificationHelper";

    @Override
    public void register(String param, NotificationCallback callback) {
        // paramValid returns an empty string for a valid entity and an error message otherwise,
        // which is passed on with code -4.
        NotificationEntity notificationEntity = JSON.parseObject(param, NotificationEntity.class);
        //传参校验失败
        if (!TextUtils.isEmpty(notificationEntity.paramValid())) {
            callback.onError(-4, notificationEntity.paramValid());
            return;
        }
        AlarmManager alarmManager = (AlarmManager) Apps.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The exact-alarm grant is checked only when the app both targets and runs on Android 12
        // (S) or later; a missing grant is reported as -16 and nothing is scheduled.
        if (AppUtil.getAppInfo().targetSdkVersion >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                registerInternal(alarmManager, notificationEntity, callback);
            } else {
                //未授权
                callback.onError(-16, "AuthorizationStatusDenied");
            }
        } else {
            registerInternal(alarmManager, notificationEntity, callback);
        }
    }

    private static void registerInternal(AlarmManager alarmManager, NotificationEntity notificationEntity, NotificationCallback callback) {
        // The id is the alarm's key: it becomes the PendingIntent request code, the broadcast
        // extra, the callback result and the stored entry.
        String notificationId = PushUtils.generateRequestId();
        List<String> localList = getLocalList();
        //填充开始时间
        notificationEntity.buildNotificationStartTimestamp();
        //上报埋点
        if (SwitchUtil.enableReportRequest()) {
            // A failing putOpt is only logged, so the event is still tracked with whatever
            // properties were added before it.
            JSONObject propertiesJson = new JSONObject();
            try {
                propertiesJson.putOpt("push_channel", "local");
                propertiesJson.putOpt("notificationID", notificationId);
                propertiesJson.putOpt("title",notificationEntity.getTitle());
                propertiesJson.putOpt("subtitle",notificationEntity.getSubtitle());
                propertiesJson.putOpt("body",notificationEntity.getBody());
                propertiesJson.putOpt("iconName",notificationEntity.getIconName());
                propertiesJson.putOpt("dateTime",notificationEntity.getNotificationStartTimestamp());
                propertiesJson.putOpt("notification_extra", notificationEntity.getExtra());
            } catch (Exception e) {
                BaseLog.e("registerInternal",e);
            }
            JSONObject properties = PushUtils.getBizProperties("request", propertiesJson);
            TrackParams.Builder builder = new TrackParams.Builder().setProperties(properties);
            EchoTracker.getInstance().track("ClientUIEvent", builder.build());
        }

        //发送通知
        PendingIntent intent = PendingIntent.getBroadcast(Apps.getContext(), PushUtils.requestIdToInt(notificationId), getBroadcastIntent(notificationEntity, notificationId), getPendingIntentFlag());
        //检查时间
        if (notificationEntity.getTimeInterval() >= 0) {
            //时间间隔的通知
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A non-negative timeInterval means a one-shot alarm at the start timestamp filled
                // in above; on Android 6 (M) and later this call also fires while the device is
                // idle.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notificationEntity.getNotificationStartTimestamp(), intent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, notificationEntity.getNotificationStartTimestamp(), intent);
            }
        } else if (!TextUtils.isEmpty(notificationEntity.getDateTime().getYear())) {
            //优先处理年月日
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //精确且唤醒
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notificationEntity.getDateTime().getFirstTime(), intent);
            } else {
                // The dated one-shot alarm, for a year that is set, uses plain setExact before
                // Android 6, which has no idle exemption.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, notificationEntity.getDateTime().getFirstTime(), intent);
            }
        } else {
            //时钟需要根据间隔时间转换
            long interval = notificationEntity.getDateTime().getInterval();
            // Without a year the alarm repeats every getInterval from its first time; repeating
            // alarms are inexact since Android 4.4, so delivery can drift.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notificationEntity.getDateTime().getFirstTime(), interval, intent);
        }
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put(KEY_REQUEST_ID, notificationId);
        // The caller receives the generated id under requestId, the same value cancel takes later.
        callback.onSuccess(jsonObject);
        //缓存到本地用于取消
        localList.add(notificationId);
        // Saving after scheduling lets cancel and cancelAll find this alarm by its id.
        setLocalList(localList);
    }

    @Override
    public void cancel(String requestIds) {
        // Example "a,b,a": the first "a" is cancelled and removed, so the repeated "a" no longer
        // matches and is skipped, as is any id that was never stored.
        List<String> idsToDelete = Arrays.asList(requestIds.split(SPLIT));
        if (!idsToDelete.isEmpty()) {
            List<String> localList = getLocalList();
            //取消组件级通知
            for (String id : idsToDelete) {
                if (localList.contains(id)) {
                    //取消通知
                    cancelNotification(id);
                    localList.remove(id);
                }
            }
            //缓存到本地用于取消
            setLocalList(localList);
        }
    }

    @Override
    public void cancelAll() {
        List<String> localList = getLocalList();
        //取消所有组件级通知
        for (String id : localList) {
            cancelNotification(id);
        }
        // Passing null stores an empty string, which getLocalList reads back as an empty list.
        setLocalList(null);
    }


    private static void cancelNotification(String requestId) {
        Context context = Apps.getContext();
        // Component, action and package must match getBroadcastIntent, since PendingIntent lookup
        // compares these and ignores extras; with the same request code this yields the alarm's
        // own PendingIntent.
        Intent intent = new Intent(context, PaperNotificationReceiver.class);
        intent.setAction("com.dalmeto.local.notification");
        intent.setPackage(context.getPackageName());
        // The request code comes from requestIdToInt, so two ids mapping to the same int would
        // refer to one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, PushUtils.requestIdToInt(requestId), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        //上报取消埋点
        if(SwitchUtil.enableReportCancel()) {
            // Gated by its own switch, separate from the one for request events.
            JSONObject propertiesJson = new JSONObject();
            try {
                propertiesJson.putOpt("push_channel", "local");
                propertiesJson.putOpt("notificationID", requestId);
            } catch (Exception e) {
                BaseLog.e("cancelNotification",e);
            }
            JSONObject properties = PushUtils.getBizProperties("cancel", propertiesJson);
            TrackParams.Builder builder = new TrackParams.Builder().setProperties(properties);
            EchoTracker.getInstance().track("ClientUIEvent", builder.build());
        }
    }


    public static void showNotification(Context context, String notificationId, NotificationEntity entity) {
        //上报曝光埋点
        JSONObject propertiesJson = new JSONObject();
        // Unlike the request and cancel events, the expose event is reported with no switch check,
        // before the notification is built.
        try {
            propertiesJson.putOpt("push_channel", "local");
            propertiesJson.putOpt("notificationID", notificationId);
            propertiesJson.putOpt("title",entity.getTitle());
            propertiesJson.putOpt("subtitle",entity.getSubtitle());
            propertiesJson.putOpt("body",entity.getBody());
            propertiesJson.putOpt("iconName",entity.getIconName());
            propertiesJson.putOpt("dateTime",entity.getNotificationStartTimestamp());
            propertiesJson.putOpt("notification_extra", entity.getExtra());
        } catch (Exception e) {
            BaseLog.e("registerInternal",e);
        }
        JSONObject properties = PushUtils.getBizProperties("expose", propertiesJson);
        TrackParams.Builder builder = new TrackParams.Builder().setProperties(properties);
        EchoTracker.getInstance().track("ClientUIEvent", builder.build());

        PendingIntent contentIntent = null;
        //获取启动intent，失败时通知不带点击跳转
        try {
            // getLaunchIntentForPackage returns null when the app has no launch activity; the
            // resulting exception is caught and the notification gets no tap action.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // A timestamp action makes each launch intent distinct; with request code 0 and
            // FLAG_UPDATE_CURRENT, equal intents would share one PendingIntent, and a new
            // notification would overwrite earlier extras.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.putExtra("intentExtraNotification", JSON.toJSONString(entity));
            intent.putExtra("intentFromNotification", true);
            intent.putExtra("notificationID", notificationId);
            intent.putExtra("notification_extra", entity.getExtra());
            contentIntent = PendingIntent.getActivity(context, 0, intent, getPendingIntentFlag());
        } catch (Exception e) {
            Log.e(TAG, "showNotification", e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name; creating an existing channel again leaves its
            // importance and user settings unchanged.
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), "notification", NotificationManager.IMPORTANCE_DEFAULT);
            //获取系统通知服务
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                return;
            }
            notificationManager.createNotificationChannel(channel);

            int iconId = getSmallIconId(context, entity.getIconName());
            Notification.Builder builder1 = new Notification.Builder(context, context.getPackageName())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(iconId)//素材小图标
                    .setAutoCancel(true)
                    .setContentTitle(entity.getTitle())
                    .setStyle(new Notification.BigTextStyle().bigText(entity.getBody()))
                    .setContentText(entity.getBody())
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setCategory(Notification.CATEGORY_PROMO);
            if (contentIntent != null) {
                builder1.setContentIntent(contentIntent);
            }
            // The posted id comes from NotificationIdGenerator, not from notificationId, so it has
            // no link to the alarm's request code.
            notificationManager.notify(NotificationIdGenerator.generate(), builder1.build());
        } else {
            //获取系统通知服务
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }

            int iconId = getSmallIconId(context, entity.getIconName());
            // Before Android 8 (O) there are no channels, so urgency is set on each notification
            // with PRIORITY_MAX.
            Notification.Builder builder1 = new Notification.Builder(context)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(iconId)//素材小图标
                    .setAutoCancel(true)
                    .setContentTitle(entity.getTitle())
                    .setStyle(new Notification.BigTextStyle().bigText(entity.getBody()))
                    .setContentText(entity.getBody())
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_PROMO);
            if (contentIntent != null) {
                builder1.setContentIntent(contentIntent);
            }
            notificationManager.notify(NotificationIdGenerator.generate(), builder1.build());
        }
    }

    /**
     * 获取设备上已存储的请求进行缓存
     */
    public static List<String> getLocalList() {
        // Returns a mutable copy so callers can add and remove; an empty stored string gives an
        // empty list rather than one empty id.
        String strArray = PersistenceKt.findPersistence().getString(LOCAL_NOTIFICATION, "");
        if (TextUtils.isEmpty(strArray)) {
            return new ArrayList<>();
        }
        String[] split = strArray.split(SPLIT);
        return new ArrayList<>(Arrays.asList(split));
    }


    /**
     * 缓存设备上已存储的请求进行缓存
     */
    public static void setLocalList(List<String> localList) {
        if (localList == null || localList.isEmpty()) {
            PersistenceKt.findPersistence().putString(LOCAL_NOTIFICATION, "");
            return;
        }
        PersistenceKt.findPersistence().putString(LOCAL_NOTIFICATION, TextUtils.join(SPLIT, localList));
    }


    private static int getSmallIconId(Context context, String iconName) {
        // Example with iconName "": the named lookup is skipped, then the paper_app_icon drawable
        // and then the default_icon mipmap are tried; ids of zero or less count as not found.
        int drawableId = 0;
        if (!TextUtils.isEmpty(iconName)) {
            drawableId = ResourceHelper.getDrawableId(context, iconName);
        }

        if (drawableId <= 0) {
            drawableId = ResourceHelper.getDrawableId(context, "paper_app_icon");
        }
        if (drawableId <= 0) {
            drawableId = ResourceHelper.getId(context, "default_icon", "mipmap");
        }

        return drawableId;
    }

    //Android 12 起 PendingIntent 需声明可变性
    public static int getPendingIntentFlag() {
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent per request code and intent, and
        // replaces its extras with the newest ones.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    private static Intent getBroadcastIntent(NotificationEntity notificationEntity, String notificationId) {
        Context context = Apps.getContext();
        Intent intent = new Intent(context, PaperNotificationReceiver.class);
        intent.setAction("com.dalmeto.local.notification");
        intent.setPackage(context.getPackageName());
        // The broadcast carries both the id and the entity as JSON, so the receiver has everything
        // it needs when the alarm fires.
        intent.putExtra("notificationID", notificationId);
        intent.putExtra("intentExtraNotification", JSON.toJSONString(notificationEntity));
        return intent;
    }
}
