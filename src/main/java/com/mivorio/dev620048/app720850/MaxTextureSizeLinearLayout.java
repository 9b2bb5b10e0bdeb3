package com.mivorio.dev620048.app720850;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Draws once to read the hardware canvas's maximum bitmap size into BitmapDecoder.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout
{
    public MaxTextureSizeLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        // A LinearLayout skips onDraw by default, so drawing must be enabled for the size to be
        // read.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        setWillNotDraw(false);
    }

    // Records the canvas' maximum bitmap size once, then stops drawing.
    public void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        if ((Build.VERSION.SDK_INT >= 14) && (paramCanvas.isHardwareAccelerated()))
        {
            BitmapDecoder.maxTextureWidth = paramCanvas.getMaximumBitmapWidth();
            BitmapDecoder.maxTextureHeight = paramCanvas.getMaximumBitmapHeight();
        }
        // Drawing stops even after a software pass, so the limits are recorded only if the first
        // draw is hardware-accelerated.
        setWillNotDraw(true);
    }
}
