package com.oblerel.bca.manager;

import android.os.Handler;
import android.widget.ProgressBar;

public class ProgressManager {

    private int mSecondaryProgress;
    private Handler mHandler;

    public ProgressManager() {
        mSecondaryProgress = 0;
        mHandler = new Handler();
    }

    public void updateSecondaryProgress(final ProgressBar progressBar) {
        mSecondaryProgress = 0;

        new Thread(new Runnable() {
            public void run() {
                while (mSecondaryProgress < 100) {
                    mSecondaryProgress += 1;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setSecondaryProgress(mSecondaryProgress);

                            if (mSecondaryProgress == 100) {
                                progressBar.setSecondaryProgress(0);
                            }
                        }

                    });
                }
            }
        }).start();
    }
}
