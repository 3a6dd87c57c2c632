/*
 * Turns server time strings or millisecond stamps into the relative labels the lists show, and
 * falls back to a plain date after a week. Each call builds its own SimpleDateFormat because one
 * instance must not be used by several threads at once. Parsing and formatting use the device's
 * time zone.
 */
package com.zalberia.show.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Publish times as the lists show them. The server writes times as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {

    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String YMD_FORMAT = "yyyy-MM-dd";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * "2016-03-01 12:30:00" gives "刚刚", "5分钟前", "3小时前" or "2天前" by its age, and
     * "2016-03-01" once it is a week old or more. Text that is no server time comes back as it is.
     */
    public static String convertPublishTime(String publishTime) {
        try {
            // parse reads from the start of the text and may ignore whatever follows a valid time.
            return convertPublishTimeStamp(new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.CHINA).parse(publishTime).getTime());
        } catch (ParseException e) {
            return publishTime;
        }
    }

    /**
     * The same rule for a time in milliseconds.
     */
    public static String convertPublishTimeStamp(long timeStamp) {
        // Whole units come from integer division: an age of 150000 ms gives 150000 / 60000 = 2, so
        // "2分钟前". A stamp in the future gives a negative age and so "刚刚".
        long age = System.currentTimeMillis() - timeStamp;
        if (age < MINUTE) {
            return "刚刚";
        } else if (age < HOUR) {
            return age / MINUTE + "分钟前";
        } else if (age < DAY) {
            return age / HOUR + "小时前";
        } else if (age < 7 * DAY) {
            return age / DAY + "天前";
        }
        return new SimpleDateFormat(YMD_FORMAT, Locale.CHINA).format(new Date(timeStamp));
    }

    /**
     * "2016-03-01 12:30:00" gives "2016-03-01"; text that is no server time comes back as it is.
     */
    public static String trimp2YMD(String time) {
        try {
            Date date = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.CHINA).parse(time);
            return new SimpleDateFormat(YMD_FORMAT, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
