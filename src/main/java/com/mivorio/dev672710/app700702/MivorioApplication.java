/*
 * Stores itself in a static field during onCreate and hands itself out through getInstance to code
 * that has no Context.
 */
package com.mivorio.dev672710.app700702;

import android.app.Application;

/**
 * Keeps the running application so classes without a Context, such as FileAssetProvider's error
 * messages, can reach the app's resources.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
