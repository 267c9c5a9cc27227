/*
 * Holds one image entry: its text fields, link, full-size and thumbnail URLs, both bitmaps, and a
 * Matrix. It is Parcelable so it can travel in an intent extra; everything except the Matrix is
 * written out and read back. Both constructors leave _mat as a new Matrix.
 */
package com.galsalor.app_kr_507.ImageView;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

public class DtsImageItem implements Parcelable {
	public String _title;
	public String _description;
	public String _sumarry;
	public String _link;
	public Bitmap _imgThumb;
	public Bitmap _img;
	public String _url;
	public String _urlThumb;
	
	public Matrix _mat = null;
	
	DtsImageItem(){
		_mat = new Matrix();
	}
	DtsImageItem(Parcel in){
		this.readFromParcel(in);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_title);
        dest.writeString(_description);
        dest.writeString(_sumarry);
        dest.writeString(_link);
        dest.writeParcelable(_imgThumb, 0);
        dest.writeParcelable(_img, 0);
        dest.writeString(_url);
        dest.writeString(_urlThumb);
	}
	
	public void readFromParcel(Parcel in){
		_title = in.readString();
		_description = in.readString();
		_sumarry = in.readString();
		_link = in.readString();
		_imgThumb = in.readParcelable(Bitmap.class.getClassLoader());
		_img = in.readParcelable(Bitmap.class.getClassLoader());
		_url = in.readString();
		_urlThumb = in.readString();
		// _mat is never written, so after a round trip through a parcel any transform is replaced
		// by a fresh Matrix.
		_mat = new Matrix();
	}

	public static final Parcelable.Creator<DtsImageItem> CREATOR
		 = new Parcelable.Creator<DtsImageItem>() {
		 	@Override
	     public DtsImageItem createFromParcel(Parcel in) {
	         return new DtsImageItem(in);
	     }
	
		 	@Override
	     public DtsImageItem[] newArray(int size) {
	         return new DtsImageItem[size];
	     }
	};
}
