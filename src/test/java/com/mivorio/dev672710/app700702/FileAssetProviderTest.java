/*
 * Exercises FileAssetProvider through the ContentResolver as another app would. It covers the
 * manifest registration, the query columns, the MIME type, both ways of opening a photo, and the
 * error path for an asset that does not exist.
 */
package com.mivorio.dev672710.app700702;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void registeredProviderServesRowTypeAndBytesOfAPhoto() throws Exception {
        // The provider is resolved by the authority of the PROVIDER URI, so the manifest's
        // authority must match that string.
        final ProviderInfo info = app.getPackageManager()
                .resolveContentProvider(Uri.parse(AppScreens.PROVIDER).getAuthority(), 0);
        assertEquals(FileAssetProvider.class.getName(), info.name);
        // Exported, so apps outside the package can open these URIs.
        assertTrue(info.exported);

        final String path = AppScreens.photoPath(0);
        final byte[] photo = AppScreens.asset(path);
        // Everything after the authority is the asset path itself.
        final Uri uri = Uri.parse(AppScreens.PROVIDER + path);
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // _display_name must be the last path segment, and _size the asset's exact length in
            // bytes.
            assertEquals(uri.getLastPathSegment(), cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        // query and getType must agree on the type.
        assertEquals("image/jpeg", resolver.getType(uri));
        // Both the plain and the typed open must return the asset's exact bytes.
        assertArrayEquals(photo, AppScreens.readAll(resolver.openInputStream(uri)));
        assertArrayEquals(photo, AppScreens.readAll(
                resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void missingAssetIsListedWithoutSizeAndFailsToOpenWithTheAppsMessage() {
        // A path under the gallery folder with no matching asset.
        final Uri missing = Uri.parse(AppScreens.PROVIDER + "Gallery179335/missing.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // The _size column is left out when the length cannot be found, but the row itself is
            // still returned.
            assertEquals(-1, cursor.getColumnIndex("_size"));
            assertTrue(cursor.moveToFirst());
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is the app's unable_to_open_file string formatted with the URI, which
            // the provider reaches through MivorioApplication.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try {
            // The typed open must fail with the same message.
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
