/*
 * Shows the gallery's asset photos in a swipeable pager, one PhotoViewerFragment per entry of the
 * photo file array, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. The adapter builds each page from parallel file, title and caption arrays and keeps
 * weak references to the pages it hands out, so a caption toggle can reach every live page.
 * Caption visibility is one shared flag: it is saved across recreation, passed to new pages, and
 * pushed to pages on scroll, selection and menu toggle. Setting a wallpaper first needs write
 * permission for external storage, then copies the asset into a Pictures subfolder, registers it
 * with the media store and opens a "set as" chooser, writing through WallpaperManager when no
 * chooser can start.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Pages through the gallery photos and offers sharing and setting a photo as wallpaper.
 */
public class Gallery179335_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Created in onCreate after imageLoader is assigned, so every fragment it builds receives a
     * non-null loader.
     */
    PhotoPagerAdapter pagerAdapter;
	/**
	 * Calls back into this activity on page changes once onCreate registers the listener.
	 */
	PhotoViewPager pager;
	int selectedPosition = -1;
	/**
	 * When true, onCreate opens the pager at the index passed in the launching intent.
	 */
	private boolean useIntentPosition = true;
    /**
     * Computed once per instance; gates the wallpaper menu item, the context menu entry and
     * setWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureSupport.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the change
     * broadcast arrives, so the success toast appears once per direct write and not for other
     * wallpaper changes.
     */
    private boolean wallpaperPending = false;
    /**
     * Shared caption state; getItem hands it to each newly built page, and the menu toggle flips
     * it.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Stays null until onCreate fetches the shared instance.
     */
    private ImageLoader imageLoader = null;

	@Override
	protected boolean shouldShowAds() {
		return adHelper.shouldShowAds(this, "none");
	}

	@Override
	protected int getThemeResource() {
		// Swaps the two unpinned detail styles for their pinned counterparts; any other theme from
		// the superclass is returned unchanged.
		int themeResource = super.getThemeResource();
		if(themeResource == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			themeResource = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(themeResource == R.style.DetailOverrides_UnpinnedNoImage) {
			themeResource = R.style.DetailOverrides_PinnedNoImage;
		}
		return themeResource;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery179335_activity_title);
	}

	@Override
	protected String getScreenName() {
		return "Photo";
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        initActivity();

        // After recreation the saved flag wins, defaulting to true if the key is missing; a fresh
        // start uses captionsEnabled.
        if(savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        imageLoader = ImageLoader.getInstance(this);

        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Fires on any wallpaper change; WallpaperSetReceiver decides whether to react.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.pager = (PhotoViewPager)findViewById(R.id.pager);

        // Converts 16dp to pixels for the screen density, e.g. 32 pixels at a density of 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if(useIntentPosition) {
			Bundle args = getIntent().getExtras();
            // A missing extras bundle or a missing "index_position" key both yield -1, which
            // leaves the pager on page 0; otherwise it jumps there without animation.
            int listPosition = args != null ? args.getInt("index_position", -1) : -1;
			if (listPosition != -1) {
				pager.setCurrentItem(listPosition, false);
			}
		}

        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdPosition.BOTTOM);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

	@Override
	protected boolean usesUpNavigation() {
		return true;
	}

	@Override
	public void reloadAd() {
		super.reloadAd();
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdPosition.BOTTOM);
	}

    /**
     * Wraps an ACTION_SEND for image/jpeg in a chooser; returns null when sharing is off or the
     * position has no photo path.
     */
    private Intent createShareIntent(final int position) {
        Intent shareIntent = null;
        if(shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                final String path = getPhotoPath(position);
                if (path != "") {
                    // The stream URI is the asset content provider's authority followed by the
                    // asset-relative path from getPhotoPath.
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev672710.app700702.provider.FileAssetProvider/" + path));
                } else {
                    shareIntent = null;
                }
            }
        }

        if(shareIntent != null) {
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return shareIntent;
    }

    /**
     * Prefixes the gallery asset folder to the file name at that index; an out-of-range index,
     * e.g. 3 in a three-entry array, gives an empty string.
     */
    private String getPhotoPath(final int position) {
        String path = "";
        String[] assetFilenames = getResources().getStringArray(R.array.Gallery179335_photo_files);
        if(position >= 0 && position < assetFilenames.length && assetFilenames[position] != "") {
            path = "Gallery179335/gallery_700702_672710_179335/" + assetFilenames[position];
        }
        return path;
    }
	
	/**
	 * instantiateItem returns the page the adapter already holds for that position or builds one
	 * through getItem, and the override below records it in fragmentRefs; the bounds check keeps
	 * neighbour indexes off the ends.
	 */
	private void updateFragment(int position, boolean captionVisible, boolean animate) {
        if(position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(captionVisible, animate);
            }
        }
	}

    @Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the incoming page at position + 1 are both
        // visible, so both get the current caption state; on the last page position + 1 equals the
        // count and updateFragment ignores it.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
	public final void onPageSelected(int position) {
		pager.pageState = null;
		updateFragment(position, captionsVisible, false);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Captions and wallpaper items come from the inflated menu and are removed when their
        // feature is off.
        if(menu != null) {
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Share is added in code rather than inflated, shown as an action with its own icon.
        if(shareEnabled) {
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if(shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
            if(shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.share:

                Intent intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);
                return true;

            case R.id.set_as_wallpaper:
                requestSetAsWallpaper();
                return true;

            case R.id.captions:
                // The current page animates the change; every other live page is switched
                // instantly in the loop below.
                captionsVisible = !captionsVisible;

                int currentItem = pager.getCurrentItem();

                updateFragment(currentItem, captionsVisible, true);

                // Positions whose page was destroyed or collected have a null or cleared reference
                // and are skipped; getItem passes the current flag when such a page is built
                // again.
                for(int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Reach every instantiated fragment through the adapter's reference map.
                    Fragment refFragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        refFragment = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) refFragment;

                    // The current fragment was already updated above with animation.
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private int permissionRequestCode;
    /**
     * Three outcomes: with permission granted it sets the wallpaper now; otherwise it either shows
     * a rationale dialog first or asks directly, and onRequestPermissionsResult finishes the job
     * under request code 2.
     */
    private void requestSetAsWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // show an explanation to the user
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK and Cancel share this listener; only OK leads to the permission
                        // request, Cancel just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery179335_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };

                String msg = getString(R.string.file_save_permission_request);
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(msg);
                builder.setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener)
                        .create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permissions are already granted
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // One permission was requested, so only the first result is checked; a denial
                // leaves the wallpaper unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if(wallpaperEnabled) {
            // Every entry has item id 0, so the group id (1 for wallpaper, 3 for share) is what
            // onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int position = pager.getCurrentItem();

        if (position != -1) {
            // Group 2 is accepted and consumed without any action; unknown groups go to the
            // superclass.
            switch (item.getGroupId()) {
                case 1:
                    if(wallpaperEnabled) {
                        requestSetAsWallpaper();
                    }
                    break;

				case 2:
					break;

                case 3:
                    if(shareEnabled) {
                        Intent intent = createShareIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Shows the success toast only for a write this activity started, then clears the flag so
     * later unrelated changes stay silent.
     */
    private class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Main path: copy the asset to external storage, find or create its MediaStore row, and offer
     * the resulting content URI through an ACTION_ATTACH_DATA chooser; the direct WallpaperManager
     * path runs when the chooser cannot start or the platform lacks chooser support.
     */
    private void setWallpaper(final int position) {
        if (wallpaperEnabled) {
            // Gingerbread and later, or any build where the helper reports chooser support, use
            // the chooser; older builds write the asset straight through WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser()) {
                if(wallpaperEnabled) {
                    // Copy the photo to external storage and offer it through the "set as" chooser.
                    String assetFilepath = getPhotoPath(position);
                    if (assetFilepath != "") {
                        Uri wallpaperFileUri = copyPhotoToPictures(position, wallpaperEnabled);
                        // A failed copy has already shown an error toast in copyPhotoToPictures.
                        if (wallpaperFileUri == null) { return; }
                        File wallpaperFile = new File(wallpaperFileUri.getPath());
                        String wallpaperFilePath = wallpaperFile.getAbsolutePath();
                        // Looks up an existing media row by the file's absolute path in the DATA
                        // column.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{wallpaperFilePath}, null);
                        Uri pickedUri = null;
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            // The row id is appended to the images URI, e.g. id 42 gives the
                            // external images URI ending in /42.
                            pickedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if(wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, wallpaperFilePath);
                            pickedUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (c != null) { c.close(); }

                        if (pickedUri != null) {
                            Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setIntent.setDataAndType(pickedUri, "image/*");
                            setIntent.putExtra("mimeType", "image/*");
                            // Grants the receiving app access to the media URI so it can read the
                            // image.
                            setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException exc) {
                                // No activity handles the chooser: fall back to setting the wallpaper directly.
                                if (WallpaperHelper.needsWallpaperWorkaround()) {
                                    WallpaperHelper.showWallpaperWorkaround(this);
                                } else {
                                    try {
                                        if (assetFilepath != "") {
                                            // Raised before setStream so the change broadcast that
                                            // follows finds it set and shows the success toast.
                                            wallpaperPending = true;
                                            InputStream inputStream = getResources().getAssets().open(assetFilepath);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            try {
                                                manager.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                        }
                                    } catch (IOException e) {
                                        // Cleared on failure so a later wallpaper change from
                                        // elsewhere does not show a success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                String assetFilepath = getPhotoPath(position);
                if (assetFilepath != "") {
                    try {
                        // Same pending-flag handling as the fallback above: raised before the
                        // write, reset when it fails.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetFilepath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri copyPhotoToPictures(final int position, boolean isWallpaper) {
        String assetFilepath = getPhotoPath(position);
        File externalFilepath = null;

        if (assetFilepath != "") {
            Uri uri = Uri.parse(assetFilepath);

            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension keeps its dot, e.g. "sunset.jpg" gives ".jpg".
                String ext = filename.substring(filename.lastIndexOf("."));

                // Wallpaper copies are renamed to "wallpaper" plus the original extension, so
                // repeated sets produce wallpaper.jpg, wallpaper1.jpg and so on.
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        ext = ".jpg";
                    }
                }

                File dir;
                // Froyo and later use the public Pictures directory API; older builds assemble the
                // same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Masjid Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Masjid Wallpaper");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String storagePathUri = dir.getAbsolutePath();
                if (storagePathUri != null) {
                    // Picks the first file name in the folder that does not exist yet.
                    storagePathUri = findAvailableFileUri(storagePathUri, filename, ext);
                }

                if (storagePathUri != null) {
                    uri = Uri.parse(storagePathUri);
                } else {
                    uri = null;
                }

                if (uri != null) {
                    externalFilepath = new File(uri.getPath());
                }

                if (externalFilepath != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws an IOException, nothing is copied and null is returned.
                        copyAssetToFile(getResources().getAssets().openFd(assetFilepath), externalFilepath);

                        // Asks the media scanner to index the new file; setWallpaper inserts its
                        // own media row if its query finds none.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return null;
                    }
                }

                return uri;
            }
        }

        return null;
    }

    private static String findAvailableFileUri(String storagePath, String filenameBase, String extension) {
        String fullFilename = filenameBase + extension;
        int index = 0;
        File tmpFile = new File(storagePath, fullFilename);

        while (tmpFile.exists()) {
            index++;
            fullFilename = filenameBase + index + extension;
            tmpFile = new File(storagePath, fullFilename);
        }

        return "file://" + storagePath + File.separator + fullFilename;
    }

    /**
     * Streams the asset into the file through an 8 KB buffer, logs and rethrows any IOException,
     * and closes both streams in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 at the end of the asset, and only the bytes actually read are
            // written, so the last partial buffer is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Read back under the same key in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Uses the same key and default of true as onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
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

    /**
     * One helper shared by every instance; shouldShowAds asks it whether ads apply.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    /**
     * Builds one photo page per entry of the photo file array; the state adapter may destroy
     * off-screen pages, so fragmentRefs tracks the instance currently held for each position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by position; weak references keep the map from holding destroyed pages, and
         * entries are cleared rather than removed.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public final int getCount() {
			// The page count is re-read from resources on each call and always equals the photo
			// file array's length.
			return getResources().getStringArray(R.array.Gallery179335_photo_files).length;
		}

		@Override
		public final Fragment getItem(final int position) {
			Resources res = getResources();
			if(res != null) {
				String[] assetFiles = res.getStringArray(R.array.Gallery179335_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery179335_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery179335_photo_captions);
				if(assetFiles != null && titles != null && captions != null) {
					// Position indexes all three arrays, so the title and caption arrays must be
					// at least as long as the file array; each new page gets the current caption
					// flag and the shared image loader.
					return PhotoViewerFragment.newInstance("Gallery179335/gallery_700702_672710_179335/" + assetFiles[position], titles[position], captions[position], captionsVisible, imageLoader);
				}
			}
			return null;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

            // Clearing the reference makes the caption toggle loop skip this destroyed page.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if(ref != null) {
                ref.clear();
            }
		}

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Returns the page the state adapter already holds or one built by getItem; any older
            // reference for the position is cleared before the new one is stored.
            PhotoViewerFragment fragment = (PhotoViewerFragment)super.instantiateItem(container, position);
            if(fragment != null) {
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if(ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return fragment;
        }
	}
}
