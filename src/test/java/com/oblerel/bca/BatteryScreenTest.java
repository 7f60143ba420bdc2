/*
 * Robolectric tests of the battery screen. Each test starts MainActivity afresh, sends a sticky
 * ACTION_BATTERY_CHANGED intent and idles the main looper so receivers have run before the texts,
 * progress bar and health icon are read. Further tests cover recreation, rotation, and the static
 * health, power-source and elapsed-time helpers called directly.
 */
package com.oblerel.bca;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblerel.bca.manager.BatteryInfoManager;
import com.oblerel.bca.manager.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryScreenTest {

    /**
     * Kept so tests can recreate or reconfigure the started activity; the activity field still
     * points at the first instance after that.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup() moves the activity through create, start and resume, so the battery fragment is
        // on screen before any broadcast.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Scale is fixed at 100, so the level is the percentage. Temperature 312 is in tenths of a
     * degree (31.2 °C) and voltage 4185 is in millivolts, which the screen shows as 4.2 V.
     */
    private void sendBattery(int level, int health, int plugged, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4185);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, health);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        // Sticky, so a receiver that registers later still gets this last state.
        activity.sendStickyBroadcast(battery);
        // Robolectric holds main-looper work until idled; this delivers the broadcast to receivers
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int healthIcon() {
        // Compares the resource id the drawable was created from, because drawable instances
        // cannot be compared directly.
        return shadowOf(((ImageView) activity.findViewById(R.id.imgHealth)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chargingBroadcastFillsTheBatteryScreen() {
        sendBattery(45, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_STATUS_CHARGING);

        assertEquals("45%", text(R.id.tv_percent));
        assertEquals(45, ((ProgressBar) activity.findViewById(R.id.pb)).getProgress());
        assertEquals("31.2 \u00b0C", text(R.id.tv_temperature));
        assertEquals("4.2 V", text(R.id.tv_voltage));
        assertEquals("Good", text(R.id.tv_health));
        assertEquals(R.drawable.icon_battery_emotion_good, healthIcon());
        assertEquals("POWER SOURCE: AC", text(R.id.tv_source));
        // The elapsed time is measured within the same test, so it rounds down to 0 h 0 min.
        assertEquals("CHARGING: 0 H 0 MIN", text(R.id.tv_time_elapsed));
        // Capacity differs between devices, so only the number-dot-number mAh form is checked; the
        // actual text serves as the failure message.
        assertTrue(text(R.id.tv_capacity), text(R.id.tv_capacity).matches("[0-9]+\\.[0-9]+ mAh"));
    }

    @Test
    public void laterUnpluggedBroadcastShowsDischarging() {
        sendBattery(45, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_STATUS_CHARGING);
        // Plugged 0 matches no charger type, so the power source shown is BATTERY.
        sendBattery(10, BatteryManager.BATTERY_HEALTH_OVERHEAT, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);

        assertEquals("10%", text(R.id.tv_percent));
        assertEquals("Over heat", text(R.id.tv_health));
        assertEquals(R.drawable.icon_battery_emotion_bad, healthIcon());
        assertEquals("POWER SOURCE: BATTERY", text(R.id.tv_source));
        // The expected text has two spaces after UNPLUGGED and no colon, unlike the CHARGING line.
        assertEquals("UNPLUGGED  0 H 0 MIN", text(R.id.tv_time_elapsed));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void voltageKeepsItsDecimalUnderACommaLocale() {
        sendBattery(45, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_STATUS_CHARGING);

        assertEquals("4.2 V", text(R.id.tv_voltage));
    }

    @Test
    public void recreatedScreenKeepsOneBatteryReceiver() {
        // After recreation, exactly one receiver for battery changes may be registered on the
        // application; a receiver left over from the destroyed instance would make the count 2.
        controller.recreate();

        assertEquals(1, shadowOf(activity.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
    }

    @Test
    public void rotationToLandscapeRequestsPortrait() {
        // A copy of the current configuration in which only the orientation changes.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        // controller.get() returns the current instance, which can be a new one after the
        // configuration change.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
    }

    @Test
    public void healthAndPowerSourceRules() {
        assertEquals("Cold", BatteryInfoManager.getBatteryHealthString(BatteryManager.BATTERY_HEALTH_COLD));
        assertEquals("Dead", BatteryInfoManager.getBatteryHealthString(BatteryManager.BATTERY_HEALTH_DEAD));
        assertEquals("Over voltage", BatteryInfoManager.getBatteryHealthString(BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE));
        assertEquals("?", BatteryInfoManager.getBatteryHealthString(BatteryManager.BATTERY_HEALTH_UNKNOWN));
        assertEquals("Failure", BatteryInfoManager.getBatteryHealthString(BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE));
        // A health code outside the known set gives an empty string.
        assertEquals("", BatteryInfoManager.getBatteryHealthString(99));

        assertEquals(R.drawable.icon_battery_emotion_bad, shadowOf(BatteryInfoManager.getBatteryHealthDrawable(
                BatteryManager.BATTERY_HEALTH_COLD, activity)).getCreatedFromResId());
        assertEquals(R.drawable.icon_battery_emotion_neutral, shadowOf(BatteryInfoManager.getBatteryHealthDrawable(
                BatteryManager.BATTERY_HEALTH_UNKNOWN, activity)).getCreatedFromResId());
        // An unknown health code falls back to the good icon, while UNKNOWN gets the neutral one.
        assertEquals(R.drawable.icon_battery_emotion_good, shadowOf(BatteryInfoManager.getBatteryHealthDrawable(
                99, activity)).getCreatedFromResId());

        assertEquals("USB", BatteryInfoManager.getPowerSource(BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals("Wireless", BatteryInfoManager.getPowerSource(BatteryManager.BATTERY_PLUGGED_WIRELESS));
        // -1 matches no plug type, so the source is an empty string.
        assertEquals("", BatteryInfoManager.getPowerSource(-1));
    }

    @Test
    public void timeDifferenceIsInHoursAndMinutes() {
        long now = System.currentTimeMillis();
        assertEquals("0 h 0 min", DataManager.getTimeDifference(new Date(now)));
        // 65 minutes 30 seconds ago; the extra 30 seconds are dropped.
        assertEquals("1 h 5 min", DataManager.getTimeDifference(new Date(now - (65 * 60 + 30) * 1000L)));
        // Hours do not roll over into days: 25 hours stay 25 h.
        assertEquals("25 h 0 min", DataManager.getTimeDifference(new Date(now - 25 * 3600 * 1000L)));
    }
}
