/*
 * Works from the display metrics of the context's resources; useAdaptiveColumns is simply whether
 * getReferenceWidth is positive.
 */
package com.mivorio.dev672710.app700702;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display measures that grid column counts are worked out from.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Columns adapt to the width only when there is a reference width to compare it with.
     */
    public static boolean useAdaptiveColumns(final Context context) {
        // Any display that reports a size gives a positive width, so this is false only for zero
        // metrics.
        return getReferenceWidth(context) > 0;
    }

    /**
     * The width a grid's column count is meant for: the shorter side of the display in pixels,
     * i.e. its width when held upright.
     */
    public static int getReferenceWidth(final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The smaller side gives the same answer in either orientation: 1080x1920 and 1920x1080
        // both give 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
