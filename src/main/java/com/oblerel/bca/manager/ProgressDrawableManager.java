/*
 * Builds a battery-shaped progress drawable for a ProgressBar from the battery_empty bitmap. One
 * decoded bitmap backs three layers: the plain outline as the background, a copy tinted with
 * progressColor, and a copy tinted with secondaryProgressColor. MULTIPLY darkens each pixel by the
 * colour, so the bitmap's shape shows through the tint.
 */
package com.oblerel.bca.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.oblerel.bca.R;

public class ProgressDrawableManager {

    public static Drawable createDrawable(Context context, int progressColor, int secondaryProgressColor) {

        Bitmap backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery_empty);

        BitmapDrawable background = new BitmapDrawable(context.getResources(), backBitmap);
        background.setDither(true);
        background.setAntiAlias(true);


        BitmapDrawable progress = new BitmapDrawable(context.getResources(), backBitmap);
        progress.setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        progress.setDither(true);
        progress.setAntiAlias(true);

        BitmapDrawable secondProgress = new BitmapDrawable(context.getResources(), backBitmap);
        secondProgress.setColorFilter(secondaryProgressColor, PorterDuff.Mode.MULTIPLY);
        secondProgress.setDither(true);
        secondProgress.setAntiAlias(true);


        // Bottom gravity with vertical clipping fills the battery from the bottom up as the
        // ProgressBar raises each layer's level.
        ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        ClipDrawable clipSecondProgress = new ClipDrawable(secondProgress, Gravity.BOTTOM, ClipDrawable.VERTICAL);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {background, clipProgress, clipSecondProgress});

        // ProgressBar finds its layers by these ids. The secondary layer is last, so it is drawn
        // over the primary one wherever both are filled.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        layerDrawable.setId(2, android.R.id.secondaryProgress);

        return layerDrawable;
    }
}
