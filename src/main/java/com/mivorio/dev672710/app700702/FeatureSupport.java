/*
 * Answers two platform questions and builds the intent that shares the app. isWallpaperUnsupported
 * forwards to isWallpaperDisabled, so both give the same answer from the running SDK level.
 * createShareIntent needs only a Context, which supplies its strings and the package name.
 */
package com.mivorio.dev672710.app700702;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers the app, and the intent that shares the app itself.
 */
public final class FeatureSupport {

    private FeatureSupport() {
    }

    /**
     * WallpaperManager first appears in API 5.
     */
    public static boolean isWallpaperDisabled() {
        // On API 5 or later this is false, so callers take the WallpaperManager path.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static boolean isWallpaperUnsupported() {
        return isWallpaperDisabled();
    }

    public static Intent createShareIntent(final Context context) {
        final String appName = context.getString(R.string.app_name);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // share_app_text is filled with the app name first and the package name second, so its
        // placeholders must take them in that order.
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName, context.getPackageName()));
        // The chooser makes the system ask every time rather than use a default app; the returned
        // intent has ACTION_CHOOSER with the send intent in EXTRA_INTENT.
        return Intent.createChooser(shareIntent, context.getString(R.string.share_using));
    }
}
