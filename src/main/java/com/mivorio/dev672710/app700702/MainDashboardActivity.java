/*
 * Fills in the base class's hooks for the launcher screen: the app name as title, sections from
 * the activity_000_classes array, no Up, and an action bar that stays shown. Ads are decided by
 * AdHelper with the network "none", which makes shouldShowAds false, so the content ad stays off
 * too.
 */
package com.mivorio.dev672710.app700702;

/**
 * The app's home screen and launcher: the dashboard of its sections.
 */
public class MainDashboardActivity extends DashboardActivity {

    /**
     * Static because the helper holds no state, so one instance serves every dashboard.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override
    protected boolean hidesActionBar() {
        return false;
    }

    @Override
    protected boolean showsContentAd() {
        return shouldShowAds();
    }

    @Override
    protected boolean shouldShowAds() {
        // For "none" this is false, and showsContentAd follows it.
        return adHelper.shouldShowAds(this, "none");
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected boolean usesUpNavigation() {
        return false;
    }
}
