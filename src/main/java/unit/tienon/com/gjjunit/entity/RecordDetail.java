/*
 * Holds one detail row of a business record as ten strings, each with a getter and setter, and
 * flattens it to a Parcel so lists of rows can be passed between screens. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order. Android rebuilds each row
 * through CREATOR, which calls the Parcel constructor.
 */
package unit.tienon.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One detail line of a business record; filled by ResponseUtils.parseRecordDetails. Lists of
 * these travel to RecordDetailActivity as parcelable extras.
 */
public class RecordDetail implements Parcelable {

	/**
	 * Every field starts null and may stay null; writeString and readString carry a null through
	 * the parcel unchanged.
	 */
	private String compCode;

	private String compAcct;

	private String compName;

	private String custAcct;

	private String custName;

	private String certNo;

	private String jbsj;

	private String ywlx;

	private String statusCode;

	private String statusMsg;

	public RecordDetail() {
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. Keep both lists in step
	 * with the fields.
	 */
	protected RecordDetail(Parcel in) {
		compCode = in.readString();
		compAcct = in.readString();
		compName = in.readString();
		custAcct = in.readString();
		custName = in.readString();
		certNo = in.readString();
		jbsj = in.readString();
		ywlx = in.readString();
		statusCode = in.readString();
		statusMsg = in.readString();
	}

	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the ten fields in the fixed order the Parcel constructor reads them. Inserting a
		// field here without a matching read at the same position moves every later value into the
		// wrong field.
		dest.writeString(compCode);
		dest.writeString(compAcct);
		dest.writeString(compName);
		dest.writeString(custAcct);
		dest.writeString(custName);
		dest.writeString(certNo);
		dest.writeString(jbsj);
		dest.writeString(ywlx);
		dest.writeString(statusCode);
		dest.writeString(statusMsg);
	}

	/**
	 * Android looks up a public static field with exactly this name to read a parcelled
	 * RecordDetail back. Without it, the lists sent as extras could not be rebuilt.
	 */
	public static final Parcelable.Creator<RecordDetail> CREATOR = new Parcelable.Creator<RecordDetail>() {
		@Override
		public RecordDetail createFromParcel(Parcel source) {
			return new RecordDetail(source);
		}

		@Override
		public RecordDetail[] newArray(int size) {
			return new RecordDetail[size];
		}
	};

	public String getCompCode() {
		return compCode;
	}

	public void setCompCode(String compCode) {
		this.compCode = compCode;
	}

	public String getCompAcct() {
		return compAcct;
	}

	public void setCompAcct(String compAcct) {
		this.compAcct = compAcct;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getCustAcct() {
		return custAcct;
	}

	public void setCustAcct(String custAcct) {
		this.custAcct = custAcct;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getJbsj() {
		return jbsj;
	}

	public void setJbsj(String jbsj) {
		this.jbsj = jbsj;
	}

	public String getYwlx() {
		return ywlx;
	}

	public void setYwlx(String ywlx) {
		this.ywlx = ywlx;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
}
