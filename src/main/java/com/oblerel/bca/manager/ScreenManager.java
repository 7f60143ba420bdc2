/*
 * Reads the default display's size in pixels through the window service and returns it in a new
 * Point.
 */
package com.oblerel.bca.manager;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenManager {

    /**
     * Returns the display's size in pixels.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize fills the given point in place, and its width and height follow the current
        // rotation.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
