/*
 * Read-only content provider that serves the app's bundled assets, using the URI path minus its
 * leading slash as the asset name. Every asset is reported as image/jpeg. query describes the
 * asset in a one-row cursor, while openAssetFile and openTypedAssetFile hand back a descriptor
 * from AssetManager. Insert, update and delete change nothing, and openFile returns null.
 */
package com.mivorio.dev672710.app700702;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager;

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(final Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Cached here because every lookup below goes through this AssetManager.
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
		return null;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		// The size column is only reported when the asset's length is known.
		long length = 0;
		final String assetPath = uri.getPath().substring(1);
		final String[] columns;
		if (assetPath != null) {
			try {
				// openFd throws IOException for assets stored compressed, which leaves length at 0
				// and drops the size column.
				final AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetPath);
				if (assetFileDescriptor != null) {
					length = assetFileDescriptor.getLength();
					try {
						assetFileDescriptor.close();
					} catch (IOException ignored) {
					}
				}
			} catch (IOException ignored) {
			}
		}

		if (length == 0) {
			columns = new String[] { "_display_name", "mime_type", "_data", };
		} else {
			columns = new String[] { "_display_name", "_size", "mime_type", "_data", };
		}
		final MatrixCursor cursor = new MatrixCursor(columns);

		if (length == 0) {
			// The display name and _data are both the last path segment, a.jpg in the example
			// above.
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment(), });
		} else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg",
					uri.getLastPathSegment(), });
		}
		return cursor;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
		// Same path rule as query; a missing asset or any IOException becomes
		// FileNotFoundException, as the ContentProvider contract expects.
		final String assetPath = uri.getPath().substring(1);
		if (assetPath == null) {
			throw new FileNotFoundException(buildNotFoundMessage(uri));
		}

		try {
			return assetManager.openFd(assetPath);
		} catch (final IOException e) {
			throw new FileNotFoundException(buildNotFoundMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(final Uri uri,
			final String mimeTypeFilter,
			final Bundle opts)
			throws FileNotFoundException {
		// Ignores the MIME filter and options and opens the asset exactly as openAssetFile does.
		final String assetPath = uri.getPath().substring(1);
		if (assetPath == null) {
			throw new FileNotFoundException(buildNotFoundMessage(uri));
		}

		try {
			return assetManager.openFd(assetPath);
		} catch (final IOException e) {
			throw new FileNotFoundException(buildNotFoundMessage(uri));
		}
	}

	private static String buildNotFoundMessage(final Uri uri) {
		// Formats the unable_to_open_file string with the URI, read through the application
		// singleton rather than this provider's context.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
}
