/*
 * Checks the launcher dashboard end to end: its action bar title, one tile per section with its
 * manifest label, a tap leading to the gallery, the share chooser, and the span count and adapter
 * release on a wide screen.
 */
package com.mivorio.dev672710.app700702;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherShowsTitleAndOneLabelledTilePerSection() {
        final Activity dashboard = AppScreens.launch();
        assertTrue(dashboard instanceof DashboardActivity);
        final AppCompatActivity activity = (AppCompatActivity) dashboard;
        // Shown because MainDashboardActivity's hidesActionBar returns false.
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());

        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        final String[] sections = activity.getResources().getStringArray(R.array.activity_000_classes);
        // The child count equals the section count only while every tile fits on screen at once.
        assertEquals(sections.length, grid.getChildCount());
        // Tile 0 shows the gallery activity's manifest label rather than the raw class entry,
        // which proves the lookup in onBindViewHolder.
        assertEquals(activity.getString(R.string.Gallery179335_activity_title),
                ((TextView) grid.getChildAt(0)).getText().toString());
    }

    @Test
    public void tileTapOpensItsSection() {
        final Intent intent = AppScreens.tap(AppScreens.launch(), 0);
        assertEquals(Gallery179335.class.getName(), intent.getComponent().getClassName());
        assertTrue(AppScreens.start(intent) instanceof Gallery179335);
    }

    @Test
    public void shareSharesTheAppAndOtherItemsFallThrough() {
        final Activity dashboard = AppScreens.launch();
        // clickMenuItem returns the result of the selection handling, so true means some handler
        // took share.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        final Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The package name must appear in the text, since share_app_text is filled with it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));

        // captions is not taken on the dashboard, so the click reports false and starts nothing.
        assertFalse(shadowOf(dashboard).clickMenuItem(R.id.captions));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    /**
     * The qualifiers give a 640dp-wide landscape screen; the grid is built with 2 columns in
     * onCreate and must end up with 4.
     */
    @Test
    @Config(qualifiers = "w640dp-h320dp-land")
    public void gridAddsColumnsOnAWideScreenAndDropsItsAdapterOnDetach() {
        final ActivityController<MainDashboardActivity> controller =
                Robolectric.buildActivity(MainDashboardActivity.class).setup();
        AppScreens.idle();
        final RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Tearing the activity down detaches the grid from the window, after which its adapter is
        // expected to be gone.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }
}
