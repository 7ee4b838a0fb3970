/*
 * Robolectric tests for the photo actions on both screens: share, set as wallpaper, the storage
 * permission request that the copy waits for, and the fallback that sets the wallpaper directly.
 * Each action is reached from the index's thumbnail context menu and from the pager's options and
 * photo context menus. getNextStartedActivity takes intents off a queue, so each check consumes
 * one intent, in the order they were started. The helpers at the end compare intents and copied
 * files against the photo's asset bytes.
 */
package com.mivorio.dev672710.app700702;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {

    /**
     * The one permission that the tests grant, expect in requests and report back in results.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareFromIndexMenuPagerOptionsAndPagerMenuServesThePhoto() throws Exception {
        final Gallery179335 gallery = AppScreens.openGallery();
        assertTrue(gallery.onContextItemSelected(AppScreens.contextItem(thumbnail(gallery, 1), 3)));
        assertSharesPhoto(shadowOf(gallery).getNextStartedActivity(), 1);

        final Gallery179335_Content pager = AppScreens.openPhoto(2);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        assertSharesPhoto(shadowOf(pager).getNextStartedActivity(), 2);
        assertTrue(pager.onContextItemSelected(AppScreens.contextItem(photo(pager), 3)));
        assertSharesPhoto(shadowOf(pager).getNextStartedActivity(), 2);
    }

    @Test
    public void setAsWallpaperCopiesThePhotoUnderAFreeNameAndOffersTheSetAsChooser() throws Exception {
        // The permission is granted first, so the copy goes ahead at once instead of asking.
        shadowOf(app).grantPermissions(STORAGE);
        final Gallery179335 gallery = AppScreens.openGallery();
        assertTrue(gallery.onContextItemSelected(AppScreens.contextItem(thumbnail(gallery, 0), 1)));
        assertCopied("wallpaper.jpg", 0);
        assertSetAsChooser(gallery);

        final Gallery179335_Content pager = AppScreens.openPhoto(1);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        // wallpaper.jpg is still there from the first copy, so the second photo must get the next
        // free name, wallpaper1.jpg.
        assertCopied("wallpaper1.jpg", 1);
        assertSetAsChooser(pager);
    }

    @Test
    public void withoutPermissionTheRequestOrRationaleComesFirstAndOnlyAGrantGoesOn() throws Exception {
        final Gallery179335 gallery = AppScreens.openGallery();
        assertTrue(gallery.onContextItemSelected(AppScreens.contextItem(thumbnail(gallery, 0), 1)));
        // Without the grant nothing is copied yet: the request, with code 2, comes first.
        assertRequested(gallery);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // When a rationale is due, a dialog comes before the request, and only its positive button
        // goes on to ask.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        final Gallery179335_Content pager = AppScreens.openPhoto(0);
        assertTrue(pager.onContextItemSelected(AppScreens.contextItem(photo(pager), 1)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.idle();
        assertRequested(pager);
        // The grant is made in the shadow as well as reported in the result, so any recheck of the
        // permission agrees with the result.
        shadowOf(app).grantPermissions(STORAGE);
        pager.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertSetAsChooser(pager);
    }

    @Test
    public void withoutATakerThePickerOrSetStreamSetsItAndOnlyItsBroadcastToasts() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the set-as chooser finds no taker here.
        shadowOf(app).checkActivities(true);
        final Gallery179335_Content pager = AppScreens.openPhoto(0);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppScreens.idle();
        assertNull(ShadowToast.getLatestToast());

        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        // The wallpaper shadow now holds a system bitmap, so the photo was set directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two broadcasts give only one toast: only the first change after the app's own set is
        // announced.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppScreens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Registers an activity for ACTION_SET_WALLPAPER. Once an activity resolves that intent,
        // the menu item must start it.
        final ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = shadowOf(app.getPackageManager())
                .addActivityIfNotPresent(new android.content.ComponentName("system", "system.WallpaperPicker"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(pager).getNextStartedActivity().getAction());
    }

    /**
     * A child's index equals its adapter position only while the grid is scrolled to the top.
     */
    private static View thumbnail(final Gallery179335 gallery, final int position) {
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static View photo(final Gallery179335_Content pager) {
        return AppScreens.page(pager, pager.pager.getCurrentItem()).getView().findViewById(R.id.photo);
    }

    /**
     * Expects a chooser wrapping an ACTION_SEND of image/jpeg whose stream URI is PROVIDER plus
     * the photo's path. The helper then reads that URI through the content resolver and compares
     * it byte for byte with the asset.
     */
    private void assertSharesPhoto(final Intent chooser, final int position) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(AppScreens.PROVIDER + AppScreens.photoPath(position)), stream);
        assertArrayEquals(AppScreens.asset(AppScreens.photoPath(position)),
                AppScreens.readAll(app.getContentResolver().openInputStream(stream)));
    }

    /**
     * The copy lands in a named folder under the public Pictures directory and must match the
     * asset exactly.
     */
    private static void assertCopied(final String name, final int position) throws Exception {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Masjid Wallpaper");
        assertArrayEquals(AppScreens.asset(AppScreens.photoPath(position)),
                AppScreens.readAll(new FileInputStream(new File(dir, name))));
    }

    /**
     * Expects a chooser wrapping ACTION_ATTACH_DATA whose data URI lies under the MediaStore
     * external images URI.
     */
    private static void assertSetAsChooser(final Activity activity) {
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    /**
     * Robolectric records a permission request as a started activity with
     * ACTION_REQUEST_PERMISSIONS and keeps its details. The code 2 checked here is the one the
     * tests pass back to onRequestPermissionsResult.
     */
    private static void assertRequested(final Activity activity) {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }
}
