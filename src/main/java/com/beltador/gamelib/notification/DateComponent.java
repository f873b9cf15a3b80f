/*
 * Holds a notification trigger time as optional string fields, which fastjson fills from the JSON
 * names given in the annotations. paramsValid checks that minute and second are present and that
 * every present field is an in-range number. getFirstTime writes the set fields over the current
 * time to get the first trigger in epoch milliseconds. getInterval picks the repeat period from
 * the largest unit that is set. An empty field leaves that part of the current time unchanged.
 */
package com.beltador.gamelib.notification;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Calendar;

public class DateComponent {
    @JSONField(name = "day")
    public String day;
    @JSONField(name = "hour")
    public String hour;
    @JSONField(name = "minute")
    public String minute;
    @JSONField(name = "month")
    public String month;
    @JSONField(name = "second")
    public String second;
    @JSONField(name = "weekday")
    public String weekday;
    @JSONField(name = "year")
    public String year;

    public String getDay() {
        return day;
    }

    /**
     * The calendar starts from the current moment, so unset fields and the milliseconds keep their
     * present values. Example at 10:30 with hour 9, minute 0 and second 0: the calendar gives
     * today at 09:00:00. That time is past, so one day (the interval for hour) is added, giving
     * tomorrow at 09:00:00.
     */
    public long getFirstTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (!TextUtils.isEmpty(year)) {
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
        }
        if (!TextUtils.isEmpty(month)) {
            // Calendar counts months from 0, so an input of 1 becomes 0.
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        }
        if (!TextUtils.isEmpty(day)) {
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
        }
        if (!TextUtils.isEmpty(hour)) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        }
        if (!TextUtils.isEmpty(minute)) {
            calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
        }
        if (!TextUtils.isEmpty(second)) {
            calendar.set(Calendar.SECOND, Integer.parseInt(second));
        }
        if (!TextUtils.isEmpty(weekday)) {
            // Calendar numbers weekdays from 1 to 7, the same range paramsValid accepts.
            calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(weekday));
        }
        long interval = getInterval();
        long timeMillis = calendar.getTimeInMillis();
        // Without a fixed year, move a past time forward by whole intervals until it lies in the future
        while (timeMillis < System.currentTimeMillis()) {
            // With a year set, a past time is returned as it is, with no shifting.
            if (!TextUtils.isEmpty(year))
                return timeMillis;
            timeMillis += interval;
        }
        return timeMillis;
    }

    public String getHour() {
        return hour;
    }

    /**
     * Gives the repeat period in milliseconds from the largest set unit: 365 days for month, 7
     * days for weekday, 30 days for day, 1 day for hour, 1 hour for minute, 1 minute for second,
     * and 0 when nothing is set. paramsValid requires minute, so a validated component yields at
     * least one hour.
     */
    public long getInterval() {
        if (!TextUtils.isEmpty(month)) return 31536000000L;
        if (!TextUtils.isEmpty(weekday)) return 604800000L;
        if (!TextUtils.isEmpty(day)) return 2592000000L;
        if (!TextUtils.isEmpty(hour)) return 86400000L;
        if (!TextUtils.isEmpty(minute)) return 3600000L;
        if (!TextUtils.isEmpty(second)) return 60000L;
        return 0L;
    }

    public String getMinute() {
        return minute;
    }

    public String getMonth() {
        return month;
    }

    public String getSecond() {
        return second;
    }

    public String getWeekday() {
        return weekday;
    }

    public String getYear() {
        return year;
    }

    /**
     * Returns true only when minute and second are both non-empty and every non-empty field parses
     * to an integer in range: year from 1970, month 1 to 12, day 1 to 31, hour 0 to 23, minute and
     * second 0 to 59, weekday 1 to 7. A non-numeric field makes parseInt throw, which is caught
     * and gives false. Day is not checked against the month, so 31 passes for any month.
     */
    public boolean paramsValid() {
        try {
            if (!TextUtils.isEmpty(minute) && !TextUtils.isEmpty(second)) {
                if (TextUtils.isEmpty(year) || Integer.parseInt(year) >= 1970) {
                    if (TextUtils.isEmpty(month) || (Integer.parseInt(month) >= 1 && Integer.parseInt(month) <= 12)) {
                        if (TextUtils.isEmpty(day) || (Integer.parseInt(day) >= 1 && Integer.parseInt(day) <= 31)) {
                            if (TextUtils.isEmpty(hour) || (Integer.parseInt(hour) >= 0 && Integer.parseInt(hour) <= 23)) {
                                if (TextUtils.isEmpty(minute) || (Integer.parseInt(minute) >= 0 && Integer.parseInt(minute) <= 59)) {
                                    if (TextUtils.isEmpty(second) || (Integer.parseInt(second) >= 0 && Integer.parseInt(second) <= 59)) {
                                        return TextUtils.isEmpty(weekday) || (Integer.parseInt(weekday) >= 1 && Integer.parseInt(weekday) <= 7);
                                    }
                                    return false;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
