/*
 * Drives the app the way a user does. launch starts the package's launcher activity, tap clicks a
 * grid child and returns the intent that click started, and start builds that intent's activity
 * with Robolectric and then runs the main looper. openGallery and openPhoto chain these calls.
 * page, contextItem, photoPath, asset, readAll and awaitImage then reach into the opened screens.
 */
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Reaches the app's screens the way a user does: from the launcher, through the dashboard tile and
 * the photo index.
 */
final class AppScreens {

    /**
     * Base content URI of FileAssetProvider; an asset path appended after the final slash names
     * the file.
     */
    static final String PROVIDER = "content://com.mivorio.dev672710.app700702.provider.FileAssetProvider/";

    private AppScreens() {
    }

    static void idle() {
        // Runs work queued on the main looper, such as AsyncTask's onPostExecute, which otherwise
        // waits under a paused looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity start(final Intent intent) {
        try {
            // The component must name an Activity class on the test classpath; a
            // ClassNotFoundException becomes an AssertionError so the test fails.
            final Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, postCreate, resume and visible, so the grid is laid
            // out before any tap.
            final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Activity launch() {
        final Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives the MAIN/LAUNCHER activity declared in the manifest.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Intent tap(final Activity activity, final int position) {
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).performClick();
        // The shadow only records the started intent, so nothing is launched; it returns null if
        // the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Gallery179335 openGallery() {
        // The gallery is taken to be tile 0 of the dashboard.
        return (Gallery179335) start(tap(launch(), 0));
    }

    static Gallery179335_Content openPhoto(final int position) {
        return (Gallery179335_Content) start(tap(openGallery(), position));
    }

    static PhotoViewerFragment page(final Gallery179335_Content activity, final int position) {
        // instantiateItem returns the fragment the adapter already has for that position, or makes
        // one.
        return (PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.pager, position);
    }

    /** Builds the context menu of a view as a long press does and picks the item of a group. */
    static MenuItem contextItem(final View view, final int groupId) {
        // createContextMenu calls the view's registered listener as a long press would, filling
        // this menu.
        final ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // The first item of the group is returned; if the group has no item, the test fails.
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no context menu item in group " + groupId);
    }

    /** The asset path of a photo in Gallery179335_photo_files. */
    static String photoPath(final int position) {
        // Paths are relative to the assets folder, with the file name taken from the array.
        return "Gallery179335/gallery_700702_672710_179335/"
                + RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Gallery179335_photo_files)[position];
    }

    static byte[] readAll(final InputStream in) throws IOException {
        // try-with-resources closes the given stream even when a read fails.
        try (InputStream input = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; with a non-empty buffer it otherwise returns at
            // least 1, so the loop stops only at the end.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] asset(final String path) throws IOException {
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** Waits for an ImageLoadTask to show its photo. */
    static void awaitImage(final ImageView view) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, because the decode runs on a real pool
        // thread that idling the looper does not wait for.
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
