package com.oblerel.bca.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * Every value lives in the private "CONFIG" preferences file.
 */
public class SharedPreferencesUtils {


    private static final String FILE_NAME = "CONFIG";

    public static void setParam(Context mContext, final String KEY_NAME, Object VALUE) {
        // The type is chosen by simple class name, so a null value throws NullPointerException. A
        // value of any type other than the five listed is not written, but apply() still runs.
        String valueType = VALUE.getClass().getSimpleName();

        SharedPreferences pre = mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();

        if ("String".equals(valueType)) {
            editor.putString(KEY_NAME, (String) VALUE);
        } else if ("Integer".equals(valueType)) {
            editor.putInt(KEY_NAME, (Integer) VALUE);
        } else if ("Boolean".equals(valueType)) {
            editor.putBoolean(KEY_NAME, (Boolean) VALUE);
        } else if ("Float".equals(valueType)) {
            editor.putFloat(KEY_NAME, (Float) VALUE);
        } else if ("Long".equals(valueType)) {
            editor.putLong(KEY_NAME, (Long) VALUE);
        }
        // apply() updates the in-memory copy at once and writes to disk in the background.
        editor.apply();

    }

    public static Object getParam(Context mContext, final String KEY_NAME, Object default_VALUE) {
        // A null default throws NullPointerException, and an unsupported default type returns
        // null. Reading a key that was stored with a different type throws ClassCastException.
        String valueType = default_VALUE.getClass().getSimpleName();
        SharedPreferences pre = mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        if ("String".equals(valueType)) {
            return pre.getString(KEY_NAME, (String) default_VALUE);
        } else if ("Integer".equals(valueType)) {
            return pre.getInt(KEY_NAME, (Integer) default_VALUE);
        } else if ("Boolean".equals(valueType)) {
            return pre.getBoolean(KEY_NAME, (Boolean) default_VALUE);
        } else if ("Float".equals(valueType)) {
            return pre.getFloat(KEY_NAME, (Float) default_VALUE);
        } else if ("Long".equals(valueType)) {
            return pre.getLong(KEY_NAME, (Long) default_VALUE);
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
        // A null value throws NullPointerException when it is unboxed for putBoolean.
        editor.putBoolean(IS_FIRST_TIME, value);
        editor.apply();
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences pre = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing key counts as first time.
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
        // A missing key means not premium.
        return pre.getBoolean(IS_PREMIUM_ACCOUNT, false);

    }

    public static boolean isTrialOver(Context context) {
        return false;
    }

    public static Date getStartDate(Context context) {
        SharedPreferences pre = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Until setStartDate runs, this returns the current time on every call, and that time is
        // never stored.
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
