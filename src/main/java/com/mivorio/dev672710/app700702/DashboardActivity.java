/*
 * Base screen for dashboard activities that either hides the action bar or works out which entry
 * of getActivityNames this class is. It then shows a content ad when the subclass asks and tells
 * AdHelper the activity was created. It also builds the options menu with a share action and
 * releases the background image on destroy.
 */
package com.mivorio.dev672710.app700702;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hidesActionBar()) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            // Still -1 unless a subclass has already set it, so the lookup runs at most once per
            // instance.
            if (activeIndex == -1) {
                final String[] names = getActivityNames();
                final String activityName = getClass().getName();
                final String packageName = getPackageName() + ".";
                // Matches the full class name against the package plus each listed name; for
                // package com.x and names {A, B}, class com.x.B gives index 1. No match leaves -1.
                int i = 0;
                final int length = names.length;
                while (true) {
                    if (i < length) {
                        if (activityName.equals(packageName + names[i])) {
                            break;
                        } else {
                            i++;
                        }
                    } else {
                        i = -1;
                        break;
                    }
                }

                activeIndex = i;
            }
        }
        if (showsContentAd()) {
            // Needs a view with id contentAdLayout in the subclass layout, since its result is
            // cast to LinearLayout.
            AdHelper.showContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        AdHelper.onActivityCreated();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops both drawables before clearing the reference so the view stops holding their
        // bitmaps.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onResume() {
        super.onResume();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added after inflating the menu resource. SHOW_AS_ACTION_ALWAYS keeps
        // it in the action bar.
        MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than share goes to OptionsMenuHandler first, and reaches the superclass
        // only when that returns false.
        if (item.getItemId() != R.id.share) {
            return OptionsMenuHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        startActivity(FeatureSupport.createShareIntent(this));
        return true;
    }

    int activeIndex;
    private ImageView backgroundImage;

    protected abstract boolean hidesActionBar();

    protected abstract boolean showsContentAd();

    /**
     * -1 marks the index as not yet looked up.
     */
    public DashboardActivity() {
        activeIndex = -1;
    }
}
