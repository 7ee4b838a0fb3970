package com.mivorio.dev672710.app700702;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Reaches the app's screens the way a user does: from the launcher, through the dashboard tile and
 * the photo index.
 */
final class AppScreens {

    private AppScreens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity start(final Intent intent) {
        try {
            final Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Activity launch() {
        final Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Intent tap(final Activity activity, final int position) {
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static Gallery179335 openGallery() {
        return (Gallery179335) start(tap(launch(), 0));
    }

    static Gallery179335_Content openPhoto(final int position) {
        return (Gallery179335_Content) start(tap(openGallery(), position));
    }

    static PhotoViewerFragment page(final Gallery179335_Content activity, final int position) {
        return (PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.pager, position);
    }

    /** Builds the context menu of a view as a long press does and picks the item of a group. */
    static MenuItem contextItem(final View view, final int groupId) {
        final ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no context menu item in group " + groupId);
    }

    /** Waits for an ImageLoadTask to show its photo. */
    static void awaitImage(final ImageView view) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (view.getDrawable() != null) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the photo was not shown");
    }
}
