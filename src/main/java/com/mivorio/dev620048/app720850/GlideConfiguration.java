/*
 * Configures Glide to prefer ARGB_8888, 32-bit color with alpha, when decoding images, and
 * registers no extra components.
 */
package com.mivorio.dev620048.app720850;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
        implements com.bumptech.glide.module.GlideModule
{
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    public final void registerComponents(Context context, Glide glide)
    {
    }
}
