/*
 * A mutable picture record that moves between picker screens as a Parcelable. The Parcel
 * constructor and writeToParcel must agree on the order: four strings, the bitmap as a nested
 * Parcelable, then checked as one byte. Of the private fields only imagePath and fileName have
 * getters; imageId, bitmap and checked can only be set.
 */
package unit.tienon.com.gjjunit.photopicker.putil;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the photo picker and the upload grids. Lists are cached as fastjson text (keys
 * imagePath, fileName), so this needs the public no-arg constructor and bean getters/setters.
 */
public class ImageItem implements Parcelable {

	/**
	 * Set-only: no getter in this class reads it back.
	 */
	private String imageId;

	private String imagePath;

	private String fileName;

	/**
	 * Read directly by the grid adapter as the thumbnail path.
	 */
	public String thumbnailPath;

	/**
	 * The bitmap travels inside the parcel, so a large image makes the parcel large too.
	 */
	private Bitmap bitmap;

	/**
	 * Written as one byte in the parcel.
	 */
	private boolean checked;

	public ImageItem() {
	}

	/**
	 * Reads the values in exactly the order writeToParcel writes them. Keep both lists in step
	 * with the fields.
	 */
	protected ImageItem(Parcel in) {
		imageId = in.readString();
		imagePath = in.readString();
		fileName = in.readString();
		thumbnailPath = in.readString();
		// Reading with Bitmap's class loader lets the nested Bitmap be rebuilt. An item written
		// with a null bitmap reads back as null.
		bitmap = in.readParcelable(Bitmap.class.getClassLoader());
		// One byte stands for the boolean: writeToParcel writes 1 for true and 0 for false, and
		// any non-zero byte reads as true.
		checked = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(imagePath);
		dest.writeString(fileName);
		dest.writeString(thumbnailPath);
		// Writes the whole bitmap into the parcel rather than a reference to it, after the four
		// strings and before the checked byte.
		dest.writeParcelable(bitmap, flags);
		dest.writeByte((byte) (checked ? 1 : 0));
	}

	/**
	 * Android looks up this exact public static field when an ImageItem or a list of them is read
	 * back from a Parcel.
	 */
	public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel source) {
			return new ImageItem(source);
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
