/*
 * Turns a Unix timestamp in seconds into a relative Chinese label, picking the largest unit the
 * elapsed time exceeds.
 */
package com.evvitec.bbs.utils;

import java.util.Date;

public class TimeUtil {

    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    /**
     * Month is a fixed 31 days, so a year here is 372 days.
     */
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年

    public static String getTimeFormatText(int inputDate) {
        // Casting to long before multiplying stops int overflow; a seconds value near 1.7e9 times
        // 1000 exceeds the int range.
        long millis = (long) inputDate * 1000;
        Date date = new Date(millis);
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        String dateStr = null;
        // The comparisons are strict and the division truncates: exactly 60 minutes fails diff >
        // hour and gives "60分钟前", while 90 minutes gives "1小时前"; a future time gives a negative
        // diff and "刚刚".
        if (diff > year) {
            r = (diff / year);
            dateStr = r + "年前";
        } else if (diff > month) {
            r = (diff / month);
            dateStr = r + "月前";
        } else if (diff > day) {
            r = (diff / day);
            dateStr = r + "天前";
        } else if (diff > hour) {
            r = (diff / hour);
            dateStr = r + "小时前";
        } else if (diff > minute) {
            r = (diff / minute);
            dateStr = r + "分钟前";
        } else {
            dateStr = "刚刚";
        }
        return dateStr;
    }

}
