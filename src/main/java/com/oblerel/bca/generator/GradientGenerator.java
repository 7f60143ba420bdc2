/*
 * Only stores the given context and screen size; no method here reads them.
 */
package com.oblerel.bca.generator;

import android.content.Context;
import android.graphics.Point;

/**
 * Generates gradients for a screen of the given size.
 */
public class GradientGenerator {

    private Context mContext;
    private Point mScreenSize;

    public GradientGenerator(Context context, Point screenSize) {
        this.mContext = context;
        this.mScreenSize = screenSize;
    }
}
