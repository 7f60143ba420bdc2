/*
 * Builds radial gradient shaders covering an area of the given size, with two new random colours
 * on every call. The context argument is not kept; only the size is used.
 */
package com.oblerel.bca.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Random;

public class GradientManager {

    private Point mSize;
    private Random mRandom = new Random();

    public GradientManager(Context context, Point size) {
        this.mSize = size;
    }

    /**
     * A radial gradient centred in the given size, from one random colour at the centre to
     * another at the edge.
     */
    public Shader getRandomRadialGradient() {
        // Half the longer side: for 1080 x 1920 the radius is 960, so the circle spans the long
        // side and CLAMP fills the corners beyond it with the outer colour.
        float radius = Math.max(mSize.x, mSize.y) / 2f;
        return new RadialGradient(mSize.x / 2f, mSize.y / 2f, radius,
                getRandomColor(), getRandomColor(), Shader.TileMode.CLAMP);
    }

    private int getRandomColor() {
        // Each channel is drawn from 0 to 255 inclusive, and Color.rgb always makes the colour
        // fully opaque.
        return Color.rgb(mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256));
    }
}
