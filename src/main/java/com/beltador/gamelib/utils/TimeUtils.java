/*
 * Static helpers that turn epoch milliseconds into display strings and check the current device
 * time against dates and clock windows, using the default time zone throughout. getTLogSendTime
 * gives a fixed-format timestamp, getTimeString gives a relative Chinese label,
 * isCurrentInTimeScope tests an "HH:mm" window that may span midnight, and isToday delegates to
 * isSameDay. No state is shared between calls.
 */
package com.beltador.gamelib.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static final String TLOG_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String TLOG_DATE = "yyyy-MM-dd";

    public static String getTLogSendTime(long millis){
        SimpleDateFormat date = new SimpleDateFormat(TLOG_TIME , Locale.CHINA);
        return date.format(new Date(millis));
    }

    /**
     * Buckets the elapsed time by whole units using integer division: a delta of 150000 ms gives
     * "2分钟前" and 7200000 ms gives "2小时前". A time in the future makes the delta negative, so it
     * falls into the first branch.
     */
    public static String getTimeString(long time){
        long deltaTime = System.currentTimeMillis() - time;

        if(deltaTime < 60000L){
            return "刚刚";
        }

        if(deltaTime < 3600000L){
            return deltaTime/60000L + "分钟前";
        }

        if(deltaTime < 86400000L){
            return deltaTime/3600000L + "小时前";
        }

        return deltaTime/86400000L + "天前";
    }

    /**
     * Both arguments need a colon, otherwise substring is called with -1 and throws. Begin and end
     * take today's date and the current seconds, and only the hour and minute are overwritten.
     */
    public static boolean isCurrentInTimeScope(String beginHour, String endHour) {
        boolean isInScope = false;

        long nowTime = System.currentTimeMillis();
        Time now = new Time();
        now.set(nowTime);

        Time BeginTime = new Time();
        BeginTime.set(nowTime);
        int b_index = beginHour.indexOf(":");
        BeginTime.hour = Integer.valueOf(beginHour.substring(0, b_index));
        BeginTime.minute = Integer.valueOf(beginHour.substring(beginHour.indexOf(":") + 1));

        Time endTime = new Time();
        endTime.set(nowTime);
        endTime.hour = Integer.valueOf(endHour.substring(0, endHour.indexOf(":")));
        endTime.minute = Integer.valueOf(endHour
                .substring(endHour.indexOf(":") + 1));

        // When begin is not before end, the window is treated as crossing midnight: from
        // yesterday's begin to today's end, or at or after today's begin. For 22:00–06:00, 03:00
        // and 23:00 give true and 12:00 gives false. Equal times therefore always give true.
        if (!BeginTime.before(endTime)) {
            BeginTime.set(BeginTime.toMillis(true) - 24 * 60 * 60 * 1000);
            isInScope = !(now.before(BeginTime) || now.after(endTime));
            BeginTime.set(BeginTime.toMillis(true) + 24 * 60 * 60 * 1000);
            if (now.before(BeginTime)) {
                return isInScope;
            }
        } else {
            isInScope = !(now.before(BeginTime) || now.after(endTime));
            return isInScope;
        }

        return true;
    }

    /**
     * Matching on both year and day of year keeps the same calendar date in different years apart.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(time1));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(time2));
        int d1 = cal1.get(Calendar.DAY_OF_YEAR);
        int d2 = cal2.get(Calendar.DAY_OF_YEAR);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && d1 == d2;
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }
}
