/*
 * Static wallpaper decisions. supportsSetAsChooser and forceChooser always return false.
 * needsWallpaperWorkaround and hasChooser both report whether some activity handles
 * ACTION_SET_WALLPAPER, and showWallpaperWorkaround and showChooser both start that action.
 */
package com.mivorio.dev672710.app700702;

import android.app.Activity;
import android.content.Intent;

/**
 * Ways to set a wallpaper other than the "set as" chooser and WallpaperManager.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Whether the "set as" chooser is used before API 9 too, where the photo can be set directly.
     * No device needs it.
     */
    public static boolean supportsSetAsChooser() {
        return false;
    }

    public static boolean forceChooser() {
        return supportsSetAsChooser();
    }

    /**
     * Whether the system wallpaper picker is there to fall back on.
     */
    public static boolean needsWallpaperWorkaround() {
        // The package manager comes from the stored application rather than a passed Context, so
        // this must run after the application's onCreate.
        final MivorioApplication application = MivorioApplication.getInstance();
        // resolveActivity returns the handling component, or null when there is none, without
        // starting anything.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(application.getPackageManager()) != null;
    }

    public static boolean hasChooser() {
        return needsWallpaperWorkaround();
    }

    /**
     * Opens the system wallpaper picker.
     */
    public static void showWallpaperWorkaround(final Activity activity) {
        // An intent no activity handles makes startActivity throw ActivityNotFoundException, which
        // is what needsWallpaperWorkaround lets callers check beforehand.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showChooser(final Activity activity) {
        showWallpaperWorkaround(activity);
    }
}
