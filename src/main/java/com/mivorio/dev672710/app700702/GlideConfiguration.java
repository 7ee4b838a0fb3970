/*
 * Makes Glide prefer ARGB_8888 when decoding bitmaps and registers no extra components, so only
 * the decode format differs from Glide's defaults.
 */
package com.mivorio.dev672710.app700702;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Decode images with 32 bits per pixel (4 bytes each)
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
