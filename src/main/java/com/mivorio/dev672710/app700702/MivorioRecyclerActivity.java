/*
 * Shows the sections as a tile grid. onCreate first lets the base apply the theme, then builds the
 * screen with initScreen, finds the recycler, and gives it a two-column ColumnGridLayoutManager
 * and a TileAdapter over getActivityNames(). Entries are class names relative to the package. The
 * same package + "." + entry rule is used both to look up a tile's label and to build its launch
 * intent, so the two always agree. A tap travels from the tile's click listener to onItemClick and
 * then to IntentLauncher.
 */
package com.mivorio.dev672710.app700702;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the app's sections as a grid of tiles, one per entry of getActivityNames(), each labelled
 * with that activity's label from the manifest. A tap opens the section.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {

    /**
     * The cast in onCreate fails unless the layout's recycler is a DetachingRecyclerView.
     */
    protected DetachingRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findViewById, because it sets the content view that holds the
        // recycler.
        initScreen();
        recyclerView = (DetachingRecyclerView) findViewById(R.id.recycler);
        // The span count passed is 2; DashboardTest expects 4 on a 640dp-wide landscape screen, so
        // ColumnGridLayoutManager adjusts it.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new TileAdapter(getActivityNames()));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dashboard_main);
    }

    public String[] getActivityNames() {
        // By default the names are the getActivityClasses array itself.
        return getActivityClasses();
    }

    private String getActivityName(final String entry) {
        // Entry "X" in this package becomes "<package>.X", so entries must be relative names
        // without a leading dot.
        return getPackageName() + "." + entry;
    }

    @Override
    public void onItemClick(final int position) {
        final Intent intent = new Intent();
        // setClassName with a Context uses this app's package; a name the manifest does not
        // declare makes startActivity throw ActivityNotFoundException.
        intent.setClassName(this, getActivityName(getActivityNames()[position]));
        IntentLauncher.start(this, intent);
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] names;

        TileAdapter(final String[] names) {
            this.names = names;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is enough; the tile view is
            // the TextView itself.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tile) { };
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after items move, and the listener is attached once per holder.
                    onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final PackageManager packageManager = getPackageManager();
            // The raw entry is the fallback label when no such activity is found.
            CharSequence label = names[position];
            try {
                // loadLabel gives the activity's label, or the application's label when the
                // activity has none.
                label = packageManager.getActivityInfo(new ComponentName(getPackageName(),
                        getActivityName(names[position])), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            ((TextView) holder.itemView).setText(label);
        }

        @Override
        public int getItemCount() {
            // One tile per name.
            return names.length;
        }
    }
}
