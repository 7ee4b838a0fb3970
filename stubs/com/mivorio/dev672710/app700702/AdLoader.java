/*
 * Stand-in for the outside ad network's loader, which is not to be had here. It loads no ad, as
 * with the app's "none" network, so the ad slots stay empty.
 */
package com.mivorio.dev672710.app700702;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadContentAd(final Activity activity, final LinearLayout contentAdLayout) {
    }

    public static void loadAd(final Activity activity, final LinearLayout adLayout, final AdSettings.AdPosition position) {
    }
}
