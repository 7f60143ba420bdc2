/*
 * Asks the system to kill the background processes of every running app except this one, on a
 * worker thread, and returns how many fewer processes are running afterwards. doInBackground lists
 * the running processes, resolves each one's first package through the package manager, and passes
 * that package name to killBackgroundProcesses. onPostExecute receives the count but does nothing
 * with it.
 */
package com.oblerel.bca.killer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

/**
 * In pre-lollipop android phones,
 * We can detect which one is the background process by package manager service
 * and then we can find the package info with this procedure.
 */
public class KillBackgroundProcessesTaskBeforeLollipop extends AsyncTask<Void, Integer, Integer> {

    private Context mContext;

    public KillBackgroundProcessesTaskBeforeLollipop(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPostExecute(Integer result) {

    }

    @Override
    protected Integer doInBackground(Void... params) {

        final PackageManager pm = mContext.getPackageManager();

        final ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        // Counted before any kill so the final difference measures the effect, e.g. 40 before and
        // 33 after returns 7; processes starting meanwhile can make the result zero or negative.
        final int initialRunningProcessesSize = list.size();

        for (ActivityManager.RunningAppProcessInfo process : list) {
            // Processes with an empty package list are skipped, since reading pkgList[0] would be
            // out of range.
            if (process.pkgList.length != 0) {
                try {
                    // A package that cannot be resolved throws NameNotFoundException, which is
                    // swallowed so the loop moves on to the next process.
                    PackageInfo packageInfo = pm.getPackageInfo(process.pkgList[0], PackageManager.GET_ACTIVITIES);

                    // Never kill this app itself
                    if (!packageInfo.packageName.equals(this.mContext.getPackageName())) {
                        am.killBackgroundProcesses(packageInfo.packageName);
                    }

                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }

        final int currentRunningProcessesSize = am.getRunningAppProcesses().size();

        return initialRunningProcessesSize - currentRunningProcessesSize;
    }
}
