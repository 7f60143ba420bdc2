/*
 * Runs MainActivity once in Robolectric with a battery state chosen from the command line, then
 * dumps the screen's texts and a rendered picture, so the screen can be checked without a device.
 */
package com.oblerel.bca;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: builds MainActivity, sends the battery state given by the
 * system properties level, scale, temperature, voltage, health, plugged and status, prints the
 * screen's texts (the toolbar's title among them) and writes the window to target/screen.png.
 * Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Integer.getInteger reads -Dlevel=… and the like, and uses the default when a property is
        // missing or not an integer. With no properties the state is 50 of 100, 250 tenths of a
        // degree (25 °C), 4000 mV, good health, unplugged and discharging.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 50));
        battery.putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100));
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 250));
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4000));
        battery.putExtra(BatteryManager.EXTRA_HEALTH, Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD));
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 0));
        battery.putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Sent sticky and then idled, so the fragment's receiver has updated the views before they
        // are read.
        activity.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        printTexts(decor);

        // Uses the decor view's laid-out size; createBitmap throws if the width or height is 0.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what makes this draw actual pixels.
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder must already exist,
        // otherwise the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first in child order. Buttons are TextViews, so their labels are
     * printed too; views that are neither TextView nor ViewGroup print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
