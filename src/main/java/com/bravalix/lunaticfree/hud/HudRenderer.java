/*
 * Owns the text Paint and view size, and forwards drawing to a DigitDisplay. The Paint gives 19 px
 * bold, slanted sans-serif text in light grey, and every atlas rebuild renders with it.
 * rebuildAtlas must run before drawValue because digits starts null. Later calls release the old
 * texture and reinitialize the same DigitDisplay. drawValue passes the size stored by setViewSize
 * as the draw area.
 */
package com.bravalix.lunaticfree.hud;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

public final class HudRenderer {
    private DigitDisplay digits;
    private float cornerBuffer[];
    private Context context;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;

    public HudRenderer(Context context_) {
        cornerBuffer = new float[8];
        context = context_;
        paint = new Paint();
        paint.setTextSize(19F);
        paint.setAntiAlias(true);
        paint.setARGB(255, 200, 200, 200);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setTextSkewX(-0.25F);
        paint.setTextScaleX(1.0F);
    }

    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public final void rebuildAtlas(GL10 gl) {
        if (digits != null)
            digits.release(gl);
        else
           digits = new DigitDisplay();
        digits.initialize(gl, paint);
    }

    public final void drawValue(GL10 gl, int value) {
        digits.draw(gl, viewWidth, viewHeight, value);
    }
}
