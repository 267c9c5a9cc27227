/*
 * Holds one child tab's index, launch intent, title and icon, and lets them cross a Parcel.
 * writeToParcel and readFromParcel must keep the same field order (int, Intent, String, Bitmap),
 * because the parcel is read back by position. CREATOR builds new items through the private
 * constructor, which reads in that order.
 */
package com.galsalor.app_kr_507.TabContainer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class DtsTabContainerItem implements Parcelable {

	public int _idx;
	public Intent _it;
	public String _name;
	public Bitmap _icon;

	public DtsTabContainerItem() {
	}


	private DtsTabContainerItem(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_idx);
		dest.writeParcelable(_it, 0);
		dest.writeString(_name);
		dest.writeParcelable(_icon, 0);
	}

	public void readFromParcel(Parcel in) {
		_idx = in.readInt();
		_it = in.readParcelable(Intent.class.getClassLoader());
		_name = in.readString();
		_icon = in.readParcelable(Bitmap.class.getClassLoader());
	}

	public static final Parcelable.Creator<DtsTabContainerItem> CREATOR
			= new Parcelable.Creator<DtsTabContainerItem>() {
		@Override
		public DtsTabContainerItem createFromParcel(Parcel source) {
			return new DtsTabContainerItem(source);
		}

		@Override
		public DtsTabContainerItem[] newArray(int size) {
			return new DtsTabContainerItem[size];
		}
	};
}
