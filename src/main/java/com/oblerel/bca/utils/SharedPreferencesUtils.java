/*
 * Stores app settings in the private CONFIG shared-preferences file. The generic setParam and
 * getParam pick the typed SharedPreferences call from the value's runtime class, while dedicated
 * helpers read and write the first-time flag, premium flag and start date under the shared key
 * constants. Every write goes through apply, which updates the in-memory values at once and saves
 * to disk in the background.
 */
package com.oblerel.bca.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class SharedPreferencesUtils {


    private static final String FILE_NAME = "CONFIG";

    public static void setParam(Context mContext, final String key, Object value) {
        // Dispatch is on the simple class name, so a boxed 5 is an Integer and goes to putInt,
        // while a Double such as 1.5 matches no branch and the apply below stores nothing; a null
        // value throws here.
        String valueType = value.getClass().getSimpleName();

        SharedPreferences pre = mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();

        if ("String".equals(valueType)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(valueType)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(valueType)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(valueType)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(valueType)) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();

    }

    public static Object getParam(Context mContext, final String key, Object defaultValue) {
        // The default's class picks the getter, so passing 0L reads a long and 0 reads an int; a
        // null default throws here, an unsupported type returns null without reading, and a key
        // stored with another type makes SharedPreferences throw ClassCastException.
        String valueType = defaultValue.getClass().getSimpleName();
        SharedPreferences pre = mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        if ("String".equals(valueType)) {
            return pre.getString(key, (String) defaultValue);
        } else if ("Integer".equals(valueType)) {
            return pre.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(valueType)) {
            return pre.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(valueType)) {
            return pre.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(valueType)) {
            return pre.getLong(key, (Long) defaultValue);
        } else {
            return null;
        }
    }

    /**
     * Preference keys
     */

    public static final String IS_FIRST_TIME = "isFirstTime";
    public static final String IS_PREMIUM_ACCOUNT = "isPremiumAccount";
    public static final String START_DATE = "startDate";


    /**
     * Get and set the first-time flag
     */
    public static void setIsFirstTime(Context context, Boolean value) {
        SharedPreferences pre = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean(IS_FIRST_TIME, value);
        editor.apply();
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences pre = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as first time until
        // setIsFirstTime stores false.
        return pre.getBoolean(IS_FIRST_TIME, true);

    }

    /**
     * Get and set the premium account flag
     */
    public static void setPremiumAccount(Context context, Boolean value) {
        SharedPreferences pre = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean(IS_PREMIUM_ACCOUNT, value);
        editor.apply();
    }

    public static boolean isPremiumAccount(Context context) {
        SharedPreferences pre = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing key reads as false, so an account is not premium until setPremiumAccount
        // stores true.
        return pre.getBoolean(IS_PREMIUM_ACCOUNT, false);

    }

    public static boolean isTrialOver(Context context) {
        return false;
    }

    public static Date getStartDate(Context context) {
        SharedPreferences pre = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // With no stored value the current time is the fallback, so each call returns a fresh
        // "now" until setStartDate saves a timestamp.
        Long timeInMillis = pre.getLong(START_DATE, Calendar.getInstance().getTimeInMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        return cal.getTime();
    }

    public static void setStartDate(Context mContext, long timeInMillis) {
        SharedPreferences pre = mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong(START_DATE, timeInMillis);
        editor.apply();
    }
}
