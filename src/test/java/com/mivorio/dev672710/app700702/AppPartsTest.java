/*
 * Robolectric checks of two small parts: AudioItem's Parcelable round trip, and that Glide finds
 * GlideConfiguration through the manifest and that it asks for ARGB_8888 decoding.
 */
package com.mivorio.dev672710.app700702;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Test
    public void audioItemParcelsAndUnparcels() {
        final Parcel parcel = Parcel.obtain();
        // The item is made from the still empty parcel, so CREATOR reads default values and
        // writeParcelable writes them back.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // Rewinding to the start so the read begins at the item just written.
        parcel.setDataPosition(0);
        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        parcel.recycle();
    }

    @Test
    public void glideFindsTheModuleInTheManifestAndDecodesArgb8888() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final List<GlideModule> modules = new ManifestParser(app).parse();
        // Exactly one module must be declared in the manifest; a second one fails this.
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);

        final GlideBuilder builder = new GlideBuilder(app);
        modules.get(0).applyOptions(app, builder);
        // GlideBuilder offers no getter for the decode format, so the private field is read by
        // reflection, and renaming that field breaks this test.
        final Field decodeFormat = GlideBuilder.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(builder));
    }
}
