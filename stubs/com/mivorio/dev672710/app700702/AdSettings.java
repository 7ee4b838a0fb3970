/*
 * Stand-in for the outside ad network's settings: only the ad positions the app names.
 */
package com.mivorio.dev672710.app700702;

public final class AdSettings {

    private AdSettings() {
    }

    public enum AdPosition {
        BOTTOM
    }
}
