/*
 * Static helpers shared by every screen. getIndex locates an activity within its own sections
 * list. handleOptionsItem is called from MivorioActivity.onOptionsItemSelected and takes only Up.
 */
package com.mivorio.dev672710.app700702;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * Options shared by the app's screens.
 */
public final class OptionsMenuHandler {

    private OptionsMenuHandler() {
    }

    /**
     * The activity's position in its getActivityClasses(), matched as package name plus "." plus
     * the entry, or -1.
     */
    public static int getIndex(final MivorioActivity activity) {
        final String[] classes = activity.getActivityClasses();
        // getName is fully qualified, so it matches only an entry that is a class directly in the
        // package named by getPackageName.
        final String activityName = activity.getClass().getName();
        // A linear scan where the first match wins, so duplicate entries report the earliest
        // index.
        for (int i = 0; i < classes.length; i++) {
            if (activityName.equals(activity.getPackageName() + "." + classes[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Up goes back to the parent activity named in the manifest; other items are not handled here.
     */
    public static boolean handleOptionsItem(final Activity activity, final MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            // Returning false lets the caller fall through to super.onOptionsItemSelected.
            return false;
        }
        // CLEAR_TOP returns to the parent already in the task instead of stacking a new one.
        final Intent upIntent = NavUtils.getParentActivityIntent(activity);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(upIntent);
        // The current screen is finished so Back from the parent does not return to it.
        activity.finish();
        return true;
    }
}
