/*
 * Starts one of two background tasks, chosen by the running Android version, using the Context
 * given at construction; callers create an instance and then call killProcesses.
 */
package com.oblerel.bca.receiver;

import android.content.Context;
import android.os.Build;

import com.oblerel.bca.killer.KillBackgroundProcessesTaskBeforeLollipop;
import com.oblerel.bca.killer.KillBackgroundProcessesTaskFromLollipop;

public class BoostCharge {

    private Context mContext;

    public BoostCharge(Context context) {
        this.mContext = context;
    }

    protected void killProcesses() {
        // Lollipop (API 21) and newer devices get the FromLollipop task, and older releases get
        // the BeforeLollipop one.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            new KillBackgroundProcessesTaskFromLollipop(mContext).execute();
        } else {
            new KillBackgroundProcessesTaskBeforeLollipop(mContext).execute();
        }
    }
}
