/*
 * Turns timestamps into short Chinese relative-time labels for display. formatTime parses a server
 * string and delegates to getInterval. getInterval picks "just now", seconds, half a minute,
 * minutes, hours or days ago, and switches to a month-day or full date label for older times.
 */
package com.obberex.nyncy.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
    /**
     * Expects "yyyy-MM-dd HH:mm:ss". On any parse failure, including null, the original string is
     * returned unchanged.
     */
    public static String formatTime(String creatTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(creatTime);
            return getInterval(date);
        } catch (Exception e) {
            e.printStackTrace();
            return creatTime;
        }
    }

    /**
     * 获取距今的时间间隔描述：秒、分钟、小时、天前，或日期
     *
     * @param date
     * @return
     */
    public static String getInterval(Date date) {
        // A time in the future gives a negative difference and is clamped to 0, so it shows as
        // "just now".
        long timeD = new Date().getTime() - date.getTime();
        long seconds = timeD / 1000;
        if (seconds <= 0) {
            seconds = 0;
        }
        long minute = seconds / 60;
        long houre = minute / 60;
        long day = houre / 24;

        String time = "0";
        // Thresholds in seconds: 45 gives "半分钟前", 125 gives 2 minutes, 7200 gives 2 hours, and
        // exactly 604800 (7 days) still counts as "7天前" because of the <=. Anything older gets a
        // date label, with the year added from 365 days on.
        if (seconds == 0) {
            time = "刚刚";
        } else if (seconds < 30) {
            time = seconds + "秒前";
        } else if (seconds >= 30 && seconds < 60) {
            time = "半分钟前";
        } else if (seconds >= 60 && seconds < 60 * 60) {
            time = minute + "分钟前";
        } else if (seconds >= 60 * 60 && seconds < 60 * 60 * 24) {
            time = houre + "小时前";
        } else if (seconds >= 60 * 60 * 24 && seconds <= 60 * 60 * 24 * 7) {
            time = day + "天前";
        } else if (seconds <= 60 * 60 * 24 * 365 && seconds >= 60 * 60 * 24 * 7) {
            //进入日期显示：x月x日，时间以【时：分制表示】
            time = getFormatTime(date, "MM-dd HH:mm");
        } else if (seconds >= 60 * 60 * 24 * 365) {
            time = getFormatTime(date, "yyyy-MM-dd HH:mm");
        }
        return time;
    }

    public static String getFormatTime(Date date, String format) {
        // Uses the default locale and time zone of the device.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }
}
