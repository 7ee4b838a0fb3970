package com.mivorio.dev672710.app700702;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide calls applyOptions once while building its instance, before any image loads.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(GlideBuilder builder) {
        // Decode images with 32 bits per pixel (4 bytes each)
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
