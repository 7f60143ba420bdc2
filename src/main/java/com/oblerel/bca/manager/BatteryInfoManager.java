/*
 * Static helpers for a battery screen: they turn BatteryManager health and plug codes into short
 * labels or face icons, and read the battery's rated capacity. The capacity comes from the hidden
 * com.android.internal.os.PowerProfile class through reflection, because no public API exposes it.
 * Nothing is cached; each call does its work again.
 */
package com.oblerel.bca.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.oblerel.bca.R;

public class BatteryInfoManager {

    /**
     * Unrecognised codes leave the result as the empty string, so callers get "" rather than null.
     */
    public static String getBatteryHealthString(int mBatteryHealth) {

        String mBatteryHealthInformation = "";

        if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {

            mBatteryHealthInformation = "Cold";
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_DEAD) {

            mBatteryHealthInformation = "Dead";
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {

            mBatteryHealthInformation = "Good";
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_OVERHEAT) {

            mBatteryHealthInformation = "Over heat";
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {

            mBatteryHealthInformation = "Over voltage";
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_UNKNOWN) {

            mBatteryHealthInformation = "?";
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {

            mBatteryHealthInformation = "Failure";
        }

        return mBatteryHealthInformation;
    }

    /**
     * Cold, dead, overheat and over voltage map to the bad icon, unknown and unspecified failure
     * to the neutral one, and good or any unrecognised code to the good icon that is loaded first
     * as the default.
     */
    public static Drawable getBatteryHealthDrawable(int mBatteryHealth, Context mContext) {

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_battery_emotion_good);

        if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {

            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_battery_emotion_bad);
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_DEAD) {


            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_battery_emotion_bad);
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {

            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_battery_emotion_good);
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_OVERHEAT) {

            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_battery_emotion_bad);
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {

            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_battery_emotion_bad);
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_UNKNOWN) {

            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_battery_emotion_neutral);
        } else if (mBatteryHealth == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {

            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_battery_emotion_neutral);
        }

        return drawable;
    }

    /**
     * Returns 0 when either reflective step fails. If the constructor fails, powerProfile stays
     * null and invoking the instance method on it throws, which the second catch swallows, so the
     * result is still 0.
     */
    public static double getBatteryCapacity(Context mContext) {

        Object powerProfile = null;
        double batteryCapacity = 0;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // invoke returns a boxed Double, which the cast unboxes; any other return type would
            // throw, be caught, and leave 0.
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    /**
     * Compares with equality, so a value combining several plug flags matches none and returns "";
     * 0 means unplugged and gives "Battery".
     */
    public static String getPowerSource(int plugged) {
        boolean isUSB = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        boolean isAC = plugged == BatteryManager.BATTERY_PLUGGED_AC;

        boolean isWirelessCharge = false;

        // BATTERY_PLUGGED_WIRELESS only exists from API 17, so on older devices the wireless case
        // stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            isWirelessCharge = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

        boolean isBattery = plugged == 0;

        String powerSourceInformation = "";
        if (isUSB) {
            powerSourceInformation = "USB";
        } else if (isAC) {
            powerSourceInformation = "AC";
        } else if (isWirelessCharge) {
            powerSourceInformation = "Wireless";
        } else if (isBattery) {
            powerSourceInformation = "Battery";
        }

        return powerSourceInformation;
    }
}
