package com.mivorio.dev620048.app720850;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
        implements com.bumptech.glide.d.a
{
    /**
     * Makes Glide prefer ARGB_8888 bitmaps when decoding images.
     */
    public final void a(GlideBuilder paramGlideBuilder)
    {
        paramGlideBuilder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
