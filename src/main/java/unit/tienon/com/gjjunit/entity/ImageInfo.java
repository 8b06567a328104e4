/*
 * Carries an image record of three strings and a Bitmap across a Parcel. writeToParcel writes
 * string, string, Bitmap, string, and the protected constructor reads them back in that order.
 * CREATOR rebuilds instances through that constructor, and its array method returns arrays of
 * nulls. The field order in both methods must stay matched.
 */
package unit.tienon.com.gjjunit.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {

	public String fieldLowerA;

	private String fieldLowerB;

	private Bitmap fieldLowerC;

	private String fieldLowerD;

	public ImageInfo() {

	}

	protected ImageInfo(Parcel in) {
		fieldLowerA = in.readString();
		fieldLowerB = in.readString();
		// Bitmap's class loader is passed so the framework can rebuild the bitmap; a null bitmap
		// written by writeParcelable reads back as null.
		fieldLowerC = in.readParcelable(Bitmap.class.getClassLoader());
		fieldLowerD = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fieldLowerA);
		dest.writeString(fieldLowerB);
		dest.writeParcelable(fieldLowerC, flags);
		dest.writeString(fieldLowerD);
	}

	public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
		public ImageInfo createInfo(Parcel src) {
			return new ImageInfo(src);
		}

		public ImageInfo[] createArray(int size) {
			return new ImageInfo[size];
		}

		@Override
		public ImageInfo createFromParcel(Parcel source) {
			return createInfo(source);
		}

		@Override
		public ImageInfo[] newArray(int size) {
			return createArray(size);
		}
	};
}
