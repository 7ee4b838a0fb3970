/*
 * Parcelable with no fields: writing stores nothing, and reading back just builds a fresh empty
 * instance through the private constructor.
 */
package com.mivorio.dev672710.app700702;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	public static final Creator<AudioItem> CREATOR = new Creator() {
		public final AudioItem createFromParcel(final Parcel parcel) {
			return new AudioItem();
		}

		public final AudioItem[] newArray(final int numItems) {
			return new AudioItem[numItems];
		}
	};

	private AudioItem() {
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(final Parcel parcel, final int flags) {
	}

}
