/*
 * Animates a ProgressBar's secondary progress from 1 to 100 over about five seconds and then
 * clears it. A worker thread raises the shared volatile counter and posts each update to mHandler,
 * so the bar is only touched on the handler's thread.
 */
package com.oblerel.bca.manager;

import android.os.Handler;
import android.widget.ProgressBar;

public class ProgressManager {

    private volatile int mSecondaryProgress;
    private Handler mHandler;
    private Thread mThread;

    public ProgressManager() {
        mSecondaryProgress = 0;
        // The Handler binds to the Looper of the thread that builds this object, so construction
        // must happen on the UI thread for the posted updates to touch views.
        mHandler = new Handler();
    }

    public void updateSecondaryProgress(final ProgressBar progressBar) {
        // One animation at a time: the one still running stops at its next sleep.
        if (mThread != null) {
            mThread.interrupt();
        }
        // The counter is shared, so an interrupted thread that has already posted updates can
        // still show values from the new run.
        mSecondaryProgress = 0;

        mThread = new Thread(new Runnable() {
            public void run() {
                while (mSecondaryProgress < 100) {
                    mSecondaryProgress += 1;
                    try {
                        // 100 steps of 50 ms gives about 5 seconds per animation.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }

                    mHandler.post(new Runnable() {
                        public void run() {
                            // Reads the field when the post runs, not when it was queued, so a
                            // value can be skipped or shown twice.
                            progressBar.setSecondaryProgress(mSecondaryProgress);

                            // On reaching 100 the bar is cleared at once, so the full bar is never
                            // left showing.
                            if (mSecondaryProgress == 100) {
                                progressBar.setSecondaryProgress(0);
                            }
                        }

                    });
                }
            }
        });
        mThread.start();
    }
}
