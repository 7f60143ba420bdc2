/*
 * Handles power-connected broadcasts by running BoostCharge's version-specific task and then
 * opening MainActivity in a new task with an IS_PLUGGED extra; power-disconnected broadcasts cause
 * no action.
 */
package com.oblerel.bca.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.oblerel.bca.MainActivity;

/**
 * Power Connection Event. Kills background processes and opens the app when the power is connected.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == Intent.ACTION_POWER_CONNECTED) {
            final BoostCharge boostCharge = new BoostCharge(context);
            // The task is started before the activity launch, so both begin while the same
            // broadcast is being handled.
            boostCharge.killProcesses();
            PowerConnectionReceiver.openApp(context, context.getPackageName());
        } else if (intent.getAction() == Intent.ACTION_POWER_DISCONNECTED) {
        }
    }

    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = new Intent(context, MainActivity.class);
            // A receiver's Context is not an Activity, so starting an activity from it needs a new
            // task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            // Marks this launch as coming from a plug-in event; only true is ever put under this
            // key.
            i.putExtra("IS_PLUGGED", true);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
