/*
 * Sends a kill request for the background processes of every installed app except this one, on a
 * worker thread, and returns how many requests were sent; onPostExecute ignores the result.
 */
package com.oblerel.bca.killer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class KillBackgroundProcessesTaskFromLollipop extends AsyncTask<Void, Integer, Integer> {

    private Context mContext;

    public KillBackgroundProcessesTaskFromLollipop(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPostExecute(Integer result) {

    }

    @Override
    protected Integer doInBackground(Void... params) {

        PackageManager pkm = mContext.getPackageManager();

        List<ApplicationInfo> packages = pkm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Counts requests, not ended processes: every installed app other than this one adds one
        // whether or not it is running, so 120 installed apps gives 119.
        int killRequests = 0;

        for (ApplicationInfo packageInfo : packages) {
            if (!packageInfo.packageName.equals(this.mContext.getPackageName())) {
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                killRequests++;
            }
        }

        return killRequests;
    }
}
