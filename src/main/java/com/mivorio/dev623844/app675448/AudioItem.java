/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR builds a fresh empty
 * instance, so only the type crosses a parcel.
 */
package com.mivorio.dev623844.app675448;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
	/**
	 * Private, so instances come only from CREATOR.
	 */
	private AudioItem()
	{
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags)
	{

	}

	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
	{
		public AudioItem createFromParcel(final Parcel source)
		{
			return new AudioItem();
		}

		public AudioItem[] newArray(final int size)
		{
			return new AudioItem[size];
		}
	};
}
