/*
 * Acts as a LinearLayout that measures the device's largest drawable bitmap. On its first draw
 * with a hardware-accelerated canvas, it copies the canvas limits into BitmapDecoder's static
 * fields. It then turns drawing off, so onDraw runs only once.
 */
package com.mivorio.dev620048.app720850;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, so drawing is turned on here to get the one
        // measuring pass.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    // Records the canvas' maximum bitmap size once, then stops drawing.
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Software canvases are not recorded, and BitmapDecoder's fields keep their earlier
        // values.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (canvas.isHardwareAccelerated()))
        {
            BitmapDecoder.maxTextureWidth = canvas.getMaximumBitmapWidth();
            BitmapDecoder.maxTextureHeight = canvas.getMaximumBitmapHeight();
        }
        // Turning drawing off after the first pass keeps onDraw from being called again.
        setWillNotDraw(true);
    }
}
