/*
 * Robolectric tests for the photo index screen, Gallery179335, and the pager it opens,
 * Gallery179335_Content. Each test builds fresh screens through AppScreens and checks what the
 * user would see: one square thumbnail per photo, the ImageLoader handing back a drawable that is
 * already loaded, taps and swipes reaching the right page, the captions toggle across recreation,
 * and the pager's theme. The tests share only the FOLDER constant, so they can run in any order.
 */
package com.mivorio.dev672710.app700702;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Prefix joined to a name from photo_index_files to build the key that ImageLoader is asked
     * for. Joined with "another.jpg" instead, it marks a view as now showing some other photo.
     */
    private static final String FOLDER = "Gallery179335/gallery_700702_672710_179335/";

    @Test
    public void indexShowsASquareThumbnailOfEveryPhoto() throws Exception {
        final Gallery179335 gallery = AppScreens.openGallery();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // RecyclerView creates children only for the rows it lays out, so this holds only while
        // every photo fits on the test screen. A longer array would fail here even though no
        // thumbnail is lost.
        assertEquals(gallery.getResources().getStringArray(R.array.Gallery179335_photo_index_files).length,
                grid.getChildCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        for (int i = 0; i < grid.getChildCount(); i++) {
            final ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            AppScreens.awaitImage(thumbnail);
            assertTrue(thumbnail.getLayoutParams().width > 0);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        }
    }

    @Test
    public void loaderHandsBackKeptPhotosAndLeavesRecycledViewsAlone() throws Exception {
        final Gallery179335 gallery = AppScreens.openGallery();
        final ImageView shown = (ImageView) ((RecyclerView) gallery.findViewById(R.id.recycler))
                .getChildAt(0).findViewById(R.id.thumbnail);
        AppScreens.awaitImage(shown);
        final String path = FOLDER + gallery.getResources().getStringArray(R.array.Gallery179335_photo_index_files)[0];

        final ImageView recycled = new ImageView(gallery);
        final ImageLoadTask kept = new ImageLoadTask(recycled, path);
        // Asking for a photo that is already on screen must return the very same Drawable object,
        // and the task passed in must stay PENDING, which shows it was never started.
        assertSame(shown.getDrawable(), ImageLoader.getInstance(gallery).load(path, kept));
        assertEquals(AsyncTask.Status.PENDING, kept.getStatus());

        recycled.setTag(FOLDER + "another.jpg");
        final ImageLoadTask stale = new ImageLoadTask(recycled, path);
        // get() blocks until the background work ends, and idle() then lets the main thread run
        // whatever was posted, so the null check comes after any delivery rather than before it.
        stale.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        AppScreens.idle();
        assertNull(recycled.getDrawable());
    }

    @Test
    public void thumbnailTapOpensThePagerAtThatPhoto() {
        final Intent intent = AppScreens.tap(AppScreens.openGallery(), 2);
        assertEquals(Gallery179335_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((Gallery179335_Content) AppScreens.start(intent)).pager.getCurrentItem());

        final Intent withoutPosition = new Intent(RuntimeEnvironment.getApplication(), Gallery179335_Content.class);
        assertEquals(0, ((Gallery179335_Content) AppScreens.start(withoutPosition)).pager.getCurrentItem());
    }

    @Test
    public void pagesShowPhotoTitleAndCaptionSwipeAndGoUp() throws Exception {
        final Gallery179335_Content activity = AppScreens.openPhoto(1);
        final View page = AppScreens.page(activity, 1).getView();
        assertEquals(activity.getResources().getStringArray(R.array.Gallery179335_photo_titles)[1],
                ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery179335_photo_captions)[1],
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        AppScreens.awaitImage((ImageView) page.findViewById(R.id.photo));

        swipeLeft(activity.pager);
        assertEquals(2, activity.pager.getCurrentItem());

        // Up is handled in the activity: the click returns true, starts the index screen and
        // finishes the pager.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(Gallery179335.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionsToggleOnLivePagesAndTheStateSurvivesRecreation() {
        final Intent intent = AppScreens.tap(AppScreens.openGallery(), 1);
        // The activity is built through a controller rather than AppScreens.openPhoto, because
        // recreate() needs the controller. After recreation, controller.get() returns the new
        // instance.
        final ActivityController<Gallery179335_Content> controller =
                Robolectric.buildActivity(Gallery179335_Content.class, intent).setup();
        AppScreens.idle();
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        // Page 2 is the neighbour the pager keeps alive off screen, so the toggle must reach every
        // live page, not only the current one.
        assertEquals(View.GONE, caption(controller.get(), 1).getVisibility());
        assertEquals(View.GONE, caption(controller.get(), 2).getVisibility());

        // recreate() destroys the activity and builds a new one from saved state. A caption that
        // is still GONE afterwards shows that the toggle state is kept across recreation.
        controller.recreate();
        AppScreens.idle();
        assertEquals(View.GONE, caption(controller.get(), 1).getVisibility());
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, caption(controller.get(), 1).getVisibility());
    }

    @Test
    public void pagerSwapsItsManifestThemeForThePinnedVariant() throws Exception {
        final Gallery179335_Content activity = AppScreens.openPhoto(0);
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme);
        // The default of true means a theme that leaves the attribute unset also fails, so only an
        // explicit false passes.
        final TypedArray overlay = activity.getTheme().obtainStyledAttributes(new int[] { R.attr.windowActionBarOverlay });
        assertFalse(overlay.getBoolean(0, true));
        overlay.recycle();
    }

    private static TextView caption(final Gallery179335_Content activity, final int position) {
        return (TextView) AppScreens.page(activity, position).getView().findViewById(R.id.photo_caption);
    }

    /** Drags one page to the left and lets the pager settle, frame by frame. */
    private static void swipeLeft(final PhotoViewPager pager) {
        assertTrue(pager.beginFakeDrag());
        // Ten moves of 7% of the width, 16 ms apart, drag 70% of a page. On a 480 px pager that is
        // 33.6 px per move and 336 px in all, far enough for the pager to settle on the next page.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.fakeDragBy(-pager.getWidth() * 0.07f);
        }
        pager.endFakeDrag();
        // computeScroll normally runs while the view is drawn. Calling it by hand on each 16 ms
        // frame, about 960 ms in all, walks the settle animation to its end.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
