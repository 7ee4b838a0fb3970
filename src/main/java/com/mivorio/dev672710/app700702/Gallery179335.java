/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open a photo, set it as
 * wallpaper or share it. onCreate sizes square thumbnails from the display and hands them to
 * GalleryAdapter, whose ThumbnailHolder forwards taps to onItemClick and builds a long-press menu
 * that uses the adapter position as the item id. onContextItemSelected sends that choice either to
 * a share chooser or, once storage-write permission is granted here or in
 * onRequestPermissionsResult, to setAsWallpaper. setAsWallpaper copies the asset to public storage
 * through createPhotoUri, uniqueFileUrl and copyAsset, then offers a set-as chooser or falls back
 * to WallpaperManager. The wallpaperPending flag is shared with WallpaperReceiver, which toasts
 * success when the system reports a wallpaper change.
 */
package com.mivorio.dev672710.app700702;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery179335 extends MivorioActivity implements ItemClickListener {


    /**
     * Computed once when the class loads and read by the static ThumbnailHolder, so the wallpaper
     * menu entry and setAsWallpaper both depend on this single value.
     */
    private static boolean canSetWallpaper = !FeatureSupport.isWallpaperDisabled();
    private static boolean canShare = true;
    private static MivorioActivity.LauncherHelper launcherHelper = new MivorioActivity.LauncherHelper();
    /**
     * Stays -1 until onCreate asks OptionsMenuHandler for it; the check there keeps an index that
     * was already set.
     */
    int activityIndex = -1;


    @Override
    protected final boolean shouldShowAds() {
        return launcherHelper.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
       return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery179335_activity_title);
    }

    @Override
    protected final void initContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }


    @Override
    protected final boolean usesUpNavigation() {
        return false;
    }


    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;
    /**
     * Written nowhere in the shown code; the position used for the wallpaper flow is kept in
     * selectedPosition instead.
     */
    private int pendingPosition = -1;
    /**
     * Set to true just before a direct WallpaperManager call and read by WallpaperReceiver, so a
     * success toast is shown only for wallpaper changes this screen started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Fixed at 1, so onCreate builds a grid with spacing; any value other than 0 or 1 falls back
     * to a list without spacing.
     */
    private int layoutType = 1;  // 0=list, 1=grid

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver must stay registered while a wallpaper change can arrive; onDestroy
        // unregisters it to balance this call.
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Only fills the index when it is still unset, so a value set earlier is not overwritten.
        if (activityIndex == -1) { activityIndex = OptionsMenuHandler.getIndex(this); }


        initScreen();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (null != recyclerView) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Starts from a third of the shorter screen side. For a 1080x1920 portrait screen this
            // gives min(360, 640) = 360, and for 1920x1080 landscape it gives min(640, 360) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width does not divide evenly. Landscape example:
            // 1920 / 360 = 5, but 1920 / 360.0 is about 5.33, so columnCount becomes 6.
            if (columnCount < (double) display.getWidth() / thumbnailSize) { columnCount++; }
            // Shrinks the tile so the columns fill the width exactly: 1920 / 6 = 320 in landscape,
            // while portrait keeps 1080 / 3 = 360.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // ThumbnailHolder uses thumbnailSize as both width and height of each square thumbnail.
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode; a list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);

        }


        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Fills the content ad slot at creation; reloadAd repeats the same load after the base
        // class reloads.
        AdLoader.loadContentAd(this, contentAdLayout);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is dropped when the activity is
        // destroyed.
        this.unregisterReceiver(wallpaperReceiver);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public final void reloadAd() {

        super.reloadAd();

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);

    }


    // photo context menu support
    int pendingPermissionCode;
    /**
     * Holds the position from the context menu across the permission request, so
     * onRequestPermissionsResult can still set the right photo after the user answers.
     */
    private int selectedPosition;


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // ThumbnailHolder stores the adapter position as the menu item id, so the id doubles as
        // the photo index.
        int position = item.getItemId();

        // An id of -1 means the holder had no adapter position when the menu was built, so the
        // item is left to the base class.
        if (position == -1) { return super.onContextItemSelected(item); }

        // Group ids follow onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is accepted
        // and consumed without any action.
        switch (item.getGroupId()) {

            case 1:
                if (canSetWallpaper) {
                    // The same request code 2 is matched in onRequestPermissionsResult, which then
                    // calls setAsWallpaper with selectedPosition.
                    pendingPermissionCode = 2;  // request code for Write file system access
                    selectedPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the system says a rationale should be shown, a dialog explains the
                        // need first, and the permission is requested only if the user presses OK;
                        // Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String msg = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            ActivityCompat.requestPermissions(Gallery179335.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingPermissionCode);
                                            break;
                                        }
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // Without a rationale the permission is requested directly, using the
                            // same code 2 that onRequestPermissionsResult handles.
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                        }
                    } else {
                        // With permission already held, the wallpaper flow runs at once and no
                        // request is made.
                        setAsWallpaper(selectedPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (canShare) {
                    Intent chooser = null;
                    if (canShare) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // The share URI reuses the asset-relative path, so the content provider
                        // resolves it against the asset folder named in getPhotoPath.
                        String photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app700702.provider.FileAssetProvider/" + photoPath));
                            chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    // The chooser is started only when a path was built; otherwise the menu item
                    // is consumed silently.
                    if (null != chooser) { startActivity(chooser); }
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array, which can happen when the request is interrupted, or a
                // denial leaves the wallpaper unset with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }


    // helper method for wallpaper & share file access
    private String getPhotoPath(int position) {
        // Indexed by adapter position, so this array must list the full-size photos in the same
        // order as the thumbnail array read by GalleryAdapter, and must be at least as long.
        String[] files = getResources().getStringArray(R.array.Gallery179335_photo_files);
        String photoFile = files[position];
        String url = "";
        if (photoFile != "") {
            // Builds the asset-relative path that AssetManager opens in setAsWallpaper and
            // createPhotoUri; an empty entry yields an empty string, which callers treat as no
            // photo.
            url = "Gallery179335/gallery_700702_672710_179335/" + photoFile;
        }
        return url;
    }


    private void setAsWallpaper(int position) {

        if (!canSetWallpaper) { return; }

        // Before Gingerbread, unless WallpaperHelper forces the chooser, the asset is streamed
        // straight into WallpaperManager and no file is written to storage.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.forceChooser())) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // Set before the call so the broadcast that the wallpaper change triggers
                    // finds the flag; it is reset on failure so a later change made elsewhere does
                    // not toast success.
                    wallpaperPending = true;
                    InputStream photoStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(photoStream);
                    } finally {
                        photoStream.close();
                    }
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (!canSetWallpaper) { return; }

        String photoPath = getPhotoPath(position);
        if (photoPath == "") { return; }

        // Save artwork to a local file
        final Uri photoUri = createPhotoUri(position, canSetWallpaper);
        if (null == photoUri) { return; }

        // Create an intent to set the given artwork as the wallpaper
        Uri photoFileUri = null;
        File photoFile = new File(photoUri.getPath());
        final String photoFilePath = photoFile.getAbsolutePath();
        // Looks for an existing MediaStore row whose DATA column equals the copied file's path, so
        // an image already indexed is reused rather than inserted again.
        final Cursor cursor = getContentResolver().query
                (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] {photoFilePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int idIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            final int id = cursor.getInt(idIdx);
            photoFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (photoFile.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, photoFilePath);
            photoFileUri = getContentResolver().insert
                    (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) { cursor.close(); }

        if (null != photoFileUri) {

            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(photoFileUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Grants the chosen app read and write access to the MediaStore URI so it can open the
            // image it is asked to apply.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // Needed because the chooser may be started from outside a normal task stack, and it
            // keeps the chooser in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException aanf) {

                // When no app handles ATTACH_DATA, a chooser from WallpaperHelper is preferred if
                // it reports one, and the direct set below is skipped.
                if (WallpaperHelper.hasChooser()) {
                    WallpaperHelper.showChooser(this);
                    return;
                }

                // fall back to setting the wallpaper directly
                try {
                    if (photoPath != "") {
                        try {
                            // Same direct path as the pre-Gingerbread branch: flag first so
                            // WallpaperReceiver can confirm, cleared with a failure toast if the
                            // asset cannot be read.
                            wallpaperPending = true;
                            InputStream photoStream = getResources().getAssets().open(photoPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(photoStream);
                            } finally {
                                photoStream.close();
                            }
                        } catch (IOException ioe) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException npe) { }
            }

        }

    }

    private Uri createPhotoUri(int position, boolean saveAsPng) {

        String photoPath = getPhotoPath(position);
        if (photoPath == "") { return null; }
        Uri assetUri = Uri.parse(photoPath);
        if (null != assetUri) {

            // The last segment is the bare file name, for example "beach.jpg", and its extension
            // from the last dot is kept as the copy's type.
            String path = assetUri.getLastPathSegment();
            String fileName = path;

            int pos = path.lastIndexOf(".");
            String fileType = path.substring(pos);

            // Callers here pass canSetWallpaper, so with a non-empty name the copy is named
            // "wallpaper" plus the original extension, for example "wallpaper.jpg".
            if (saveAsPng) {
                if ((null != path) && (!"".equals(path))) {
                    fileType = path.substring(pos);
                    fileName = "wallpaper";
                } else {
                    fileType = ".jpg";
                    fileName = "wallpaper";
                }
            } else if ((null == path) || ("".equals(path))) {
                fileType = ".jpg";
                fileName = "image";
            }

            // target filepath links to external storage
            File externalPicturesFileDir;
            // getExternalStoragePublicDirectory exists from Froyo on; older systems build the same
            // Pictures subfolder path by hand from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                externalPicturesFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Masjid Wallpaper");  // save to Pictures folder
            } else {
                externalPicturesFileDir = new File(Environment.getExternalStorageDirectory() + File.separator  + "Pictures" + File.separator + "Masjid Wallpaper");  // save to Pictures folder
            }
            if (!externalPicturesFileDir.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing, the copy
                // below fails with an IOException and the method returns null.
                externalPicturesFileDir.mkdirs(); //folder does not exist try to create it
            }
            String fileUrl = externalPicturesFileDir.getAbsolutePath();
            if (fileUrl != null) {
                // Picks a name that does not clash with an earlier copy, so repeated wallpaper
                // requests leave earlier files untouched.
                fileUrl = uniqueFileUrl(fileUrl, fileName, fileType);
            }
            Uri targetUri = null;
            File targetFile = null;
            if (null != fileUrl) {
                targetUri = Uri.parse(fileUrl);
                if (null != targetUri) {
                    targetFile = new File(targetUri.getPath());
                }
            }
            if (targetFile != null) {
                AssetFileDescriptor afd;
                try {
                    AssetManager assets = getResources().getAssets();
                    // AssetManager.openFd only works for assets stored uncompressed in the
                    // package. Otherwise it throws, no copy is made and null is returned after the
                    // failure toast.
                    afd = assets.openFd(photoPath);
                    copyAsset(afd, targetFile);  //  now export the asset file (wallpaper file) to the target location in accessible storage
                    // Asks the media scanner to index the new file so it shows up in galleries;
                    // setAsWallpaper still queries or inserts the MediaStore row itself.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri)); // Tell the media scanner about the new file so that it is  immediately available to the user.
                } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return null;
                }
            }
            return targetUri;

        }
        return null;

    }

    private static String uniqueFileUrl(String parentDir, String fileName, String fileType) {
        String fileUrl = fileName + fileType;
        File file = new File(parentDir, fileUrl);
        int incrementor = 0;
        while (file.exists()) {
            incrementor++;
            fileUrl = fileName + incrementor + fileType;
            file = new File(parentDir, fileUrl);
        }
        fileUrl = "file://" + parentDir + File.separator + fileUrl;
        return fileUrl;
    }

    /**
     * Streams the asset's bytes into the target file in 8192-byte chunks and rethrows any read,
     * write or close failure after printing it, so the caller can show its failure toast.
     */
    private static void copyAsset(AssetFileDescriptor afd, File fileTo) throws IOException {

        int BUFFER_SIZE = 8192;
        InputStream in = null;
        OutputStream out = null;

        try {

            byte[] buffer = new byte[BUFFER_SIZE];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(fileTo));
            int count;
            // read returns -1 only at the end of the asset; each pass writes exactly the bytes
            // read, so a short final chunk is not padded.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

        } catch (IOException e) {

            e.printStackTrace();
            throw e;

        } finally {

            // Closing the output flushes its buffer, so a failure there is rethrown as well rather
            // than leaving a silently truncated file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }


    @Override
    public final void onItemClick(int position) {

        // The detail screen is looked up by name at run time; if the class cannot be found, the
        // tap does nothing.
        String className = "com.mivorio.dev672710.app700702.Gallery179335_Content";
        try {
            Class contentClass = Class.forName(className);
            Intent launcherIntent = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing detail screen in the stack instead of stacking another
            // copy, and the position tells it which photo to show.
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launcherIntent.putExtra("index_position", position);
            IntentLauncher.start(this, launcherIntent);
        } catch (ClassNotFoundException e) { }

    }

    /**
     * Non-static so it can read and clear the activity's wallpaperPending flag; it is registered
     * for ACTION_WALLPAPER_CHANGED in onCreate.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {

                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Cleared after one toast so later wallpaper changes that this screen did not
                // start stay silent.
                wallpaperPending = false;

            }

        }
    }


    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        Resources resources;
        String[] photoFiles;
        /**
         * Points at the thumbnail list; its order defines the positions that getPhotoPath later
         * uses to find the matching full-size photo.
         */
        int photoIndexResId = R.array.Gallery179335_photo_index_files;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {

                super(itemView);

                this.clickListener = listener;

                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its entries would
                // appear, so no menu with just a header is built.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);  // create context menu for this item
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (null != thumbnail) {
                    // Forces a square tile of the size onCreate computed, so the grid columns fill
                    // the screen width exactly.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }

            @Override
            public final void onClick(View v) {

                if (null != clickListener) {

                    // Can be -1 if the item is no longer bound; the click is still forwarded with
                    // that value.
                    final int position = getAdapterPosition();

                    clickListener.onItemClick(position);

                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // The position is stored as the item id and group 1 marks wallpaper, which is
                    // how onContextItemSelected recovers both.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ThumbnailHolder pvh = (ThumbnailHolder) holder;
            if (pvh != null) {
                if (pvh.thumbnail != null) {
                    // Thumbnails come from the same asset folder as the full-size photos, but
                    // their file names come from the thumbnail array.
                    final String photoFile = "Gallery179335/gallery_700702_672710_179335/" + photoFiles[position];

                    final ImageView iv = pvh.thumbnail;
                    final ImageLoadTask loadTask = new ImageLoadTask(iv, photoFile);
                    // The view is tagged with the requested path while the load may still be
                    // running; it is cleared below when the loader returns a drawable at once.
                    pvh.thumbnail.setTag(photoFile);
                    final BitmapDrawable drawable = imageLoader.load(photoFile, loadTask);
                    if (drawable != null) {
                        pvh.thumbnail.setImageDrawable(drawable);
                        pvh.thumbnail.setTag(null);
                    }

                }
            }

        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates with the parent but without attaching, as RecyclerView requires; the holder
            // then resizes the thumbnail view.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, clickListener);

        }


        public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener listener) {

            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // Read once at construction, so the item count and every bound path come from this
            // array for the adapter's lifetime.
            photoFiles = resources.getStringArray(photoIndexResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;

        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

    }

}
