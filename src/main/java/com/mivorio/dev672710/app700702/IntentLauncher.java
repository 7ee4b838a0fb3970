/*
 * Gives list taps one entry point for starting screens, passing the intent straight to the
 * activity's startActivity.
 */
package com.mivorio.dev672710.app700702;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the app's lists open.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
