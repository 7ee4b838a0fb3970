/*
 * Base of every screen. onCreate applies the manifest theme before super.onCreate; subclasses then
 * call initScreen, directly or through initActivity, which sets the content view, the title and
 * Up. Options items go to OptionsMenuHandler before the default handling. The nested AdHelper and
 * LauncherHelper decide from an ad network name whether ads show.
 */
package com.mivorio.dev672710.app700702;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

/**
 * Base of the app's screens: applies the screen's theme, sets its content view and title, and
 * offers Up when the screen asks for it.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before the window's views are made.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
    }

    /**
     * The activity's theme from the manifest, or the application's when the activity has none.
     */
    protected int getThemeResource() {
        try {
            // ActivityInfo.getThemeResource itself falls back to the application's theme when the
            // activity declares none.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when this component cannot be found in the package.
            return getApplicationInfo().theme;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handler sees the item first; anything it does not take falls through to the
        // default handling.
        return OptionsMenuHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The content view is set before the title and the action bar are touched. getSupportActionBar
     * is null when the theme has no action bar, and Up is then skipped without error.
     */
    protected void initScreen() {
        initContentView();
        setTitle(getActivityTitle());
        if (usesUpNavigation()) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Does exactly what initScreen does.
     */
    protected void initActivity() {
        initScreen();
    }

    /**
     * Does nothing here; screens that show ads may override it.
     */
    public void reloadAd() {
    }

    protected abstract boolean shouldShowAds();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void initContentView();

    protected abstract String getScreenName();

    protected abstract boolean usesUpNavigation();

    /**
     * Ads are shown only when an ad network is named; "none" turns them off.
     */
    public static class AdHelper {

        /**
         * The activity is not consulted; only the name decides, and a null name is not "none", so
         * it also gives true.
         */
        public boolean shouldShowAds(final Activity activity, final String adNetwork) {
            return !"none".equals(adNetwork);
        }

        public static void showContentAd(final Activity activity, final LinearLayout contentAdLayout) {
            // Loading is delegated to AdLoader together with the layout the ad goes into.
            AdLoader.loadContentAd(activity, contentAdLayout);
        }

        public static void onActivityCreated() {
            // The ad network needs no set-up per screen.
        }
    }

    public static class LauncherHelper extends AdHelper {

        /**
         * Gives the same answer as shouldShowAds for the same network name.
         */
        public boolean isEnabled(final Activity activity, final String adNetwork) {
            return shouldShowAds(activity, adNetwork);
        }
    }
}
