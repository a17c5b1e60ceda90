package com.ha.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the fixed server formats ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", ...). Formats
 * use Locale.US so digits never depend on the device language. Every method is null-safe.
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * Returns null for a null or empty text, a bad pattern or a text that doesn't match it.
     */
    public static Date toDate(String dateTimeStr, String pattern) {
        if (TextUtils.isEmpty(dateTimeStr) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(dateTimeStr.trim());
        } catch (ParseException e) {
            HaLog.e("toDate : " + dateTimeStr + " / " + pattern);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "" for a null date or a bad pattern.
     */
    public static String toString(Date date, String format) {
        if (date == null || TextUtils.isEmpty(format)) {
            return "";
        }
        try {
            return new SimpleDateFormat(format, Locale.US).format(date);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Adds amount (negative to subtract) in the given Calendar field, e.g. Calendar.MINUTE (12).
     * Returns a new Date, or null when date is null. The given date is not changed.
     */
    public static Date add(Date date, int field, int amount) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Same as add(date, Calendar.DATE, days).
     */
    public static Date addDate(Date date, int days) {
        return add(date, Calendar.DATE, days);
    }
}
