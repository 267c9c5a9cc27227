/*
 * Holds one Contact row and lets it travel through a Parcel. writeToParcel and readFromParcel must
 * keep the same field order, three ints and then three strings, or the fields come back shifted.
 */
package com.galsalor.app_kr_507.ContactView;

import android.os.Parcel;
import android.os.Parcelable;

public class DtsContactItem implements Parcelable {
	public int _idx;
	public int _type;
	public int _parentIdx;
	
	public String _title;
	public String _subTitle;
	public String _data;
	
	public DtsContactItem() {
		// -1 marks an item not yet filled from a row, parent 0 matches the activity's default
		// parent, and the empty strings keep the text fields non-null.
		_idx = -1;
		_type = -1;
		_parentIdx = 0;
		
		_title = "";
		_subTitle = "";
		_data = "";
	}
	
	private DtsContactItem(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() { return 0; }
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_idx);
		dest.writeInt(_type);
		dest.writeInt(_parentIdx);
		
		dest.writeString(_title);
		dest.writeString(_subTitle);
		dest.writeString(_data);
	}
	
	public void readFromParcel(Parcel in) {
		_idx = in.readInt();
		_type = in.readInt();
		_parentIdx = in.readInt();
		
		_title = in.readString();
		_subTitle = in.readString();
		_data = in.readString();
	}
	
	public static final Parcelable.Creator<DtsContactItem> CREATOR = new Creator<DtsContactItem>() {
		@Override
		public DtsContactItem createFromParcel(Parcel source) {
			return new DtsContactItem(source);
		}
		
		@Override
		public DtsContactItem[] newArray(int size) {
			return new DtsContactItem[size];
		}
	};
}
