/*
 * Parcelable with no state: writeToParcel writes nothing, and CREATOR builds a fresh instance
 * without reading the parcel, so every unparcelled copy is alike.
 */
package com.zenvedor.Game;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	/**
	 * Required creator
	 */
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		public AudioItem createFromParcel(Parcel parcel) {
			return new AudioItem((byte) 0);
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private AudioItem() {
		super();
	}

	// Used by CREATOR
	AudioItem(byte b) {
		this();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
	}
}
