/*
 * Holds the eight strings of a loan search and implements Parcelable so the condition can pass
 * between screens in an Intent. writeToParcel writes the fields in declaration order, and CREATOR
 * rebuilds an instance through the Parcel constructor, which reads them back in that order. Any
 * added field must go into both methods at the same position.
 */
package unit.tienon.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Loan query condition entered on LoanInfoConditionAct and carried as the "condition" and
 * "detail" extras.
 */
public class LoanQueryCondition implements Parcelable {

	private String compName;

	private String certType;

	private String certNo;

	/**
	 * beginDate and endDate are free text; nothing here checks their format or that the start
	 * precedes the end.
	 */
	private String beginDate;

	private String endDate;

	private String buildName;

	private String loanStatus;

	private String buildAddr;

	public LoanQueryCondition() {
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. Keep both lists in step
	 * with the fields.
	 */
	protected LoanQueryCondition(Parcel in) {
		compName = in.readString();
		certType = in.readString();
		certNo = in.readString();
		beginDate = in.readString();
		endDate = in.readString();
		buildName = in.readString();
		loanStatus = in.readString();
		buildAddr = in.readString();
	}

	@Override
	public int describeContents() {
		// Returning 0 means no field is a file descriptor, the only content flag this method
		// reports.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString takes null and readString gives it back, so unset search fields stay null
		// after the round trip.
		dest.writeString(compName);
		dest.writeString(certType);
		dest.writeString(certNo);
		dest.writeString(beginDate);
		dest.writeString(endDate);
		dest.writeString(buildName);
		dest.writeString(loanStatus);
		dest.writeString(buildAddr);
	}

	/**
	 * The platform finds this field under the exact name CREATOR, so it must stay public static
	 * final.
	 */
	public static final Parcelable.Creator<LoanQueryCondition> CREATOR = new Parcelable.Creator<LoanQueryCondition>() {
		@Override
		public LoanQueryCondition createFromParcel(Parcel source) {
			return new LoanQueryCondition(source);
		}

		@Override
		public LoanQueryCondition[] newArray(int size) {
			return new LoanQueryCondition[size];
		}
	};

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getLoanStatus() {
		return loanStatus;
	}

	public void setLoanStatus(String loanStatus) {
		this.loanStatus = loanStatus;
	}

	public String getBuildAddr() {
		return buildAddr;
	}

	public void setBuildAddr(String buildAddr) {
		this.buildAddr = buildAddr;
	}
}
