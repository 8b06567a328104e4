/*
 * Holds six strings for one banner item and implements Parcelable so an instance can travel in an
 * Intent. writeToParcel writes the fields in declaration order, and CREATOR rebuilds an instance
 * through the Parcel constructor, which reads them back in that same order.
 */
package unit.tienon.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One home banner item; filled by ResponseUtils.parseImgHomes and passed to ImgDetailActivity
 * as the "item" extra.
 */
public class ImgHomeInfo implements Parcelable {

	private String imageUrl;

	private String title;

	private String linkType;

	private String linkUrl;

	private String content;

	private String rank;

	public ImgHomeInfo() {
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. Keep both lists in step
	 * with the fields.
	 */
	protected ImgHomeInfo(Parcel in) {
		imageUrl = in.readString();
		title = in.readString();
		linkType = in.readString();
		linkUrl = in.readString();
		content = in.readString();
		rank = in.readString();
	}

	@Override
	public int describeContents() {
		// Returning 0 means no field is a file descriptor, the only content flag this method
		// reports.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString returns it, so unset fields survive the round
		// trip as null.
		dest.writeString(imageUrl);
		dest.writeString(title);
		dest.writeString(linkType);
		dest.writeString(linkUrl);
		dest.writeString(content);
		dest.writeString(rank);
	}

	/**
	 * The platform finds this field by the exact name CREATOR, and it must stay public static
	 * final for unparcelling to work.
	 */
	public static final Parcelable.Creator<ImgHomeInfo> CREATOR = new Parcelable.Creator<ImgHomeInfo>() {
		@Override
		public ImgHomeInfo createFromParcel(Parcel source) {
			return new ImgHomeInfo(source);
		}

		@Override
		public ImgHomeInfo[] newArray(int size) {
			return new ImgHomeInfo[size];
		}
	};

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
