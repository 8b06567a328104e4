/*
 * Holds one account record: a bank code, a company account, a company code and name, a remark, and
 * a list of AccountSecInfo entries. Each value sits in one private field, which a getter, a setter
 * or both read or write. The class declares Parcelable, with describeContents reporting no special
 * contents.
 */
package unit.tienon.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 账户实体
 * 
 */
public class AccountInfo implements Parcelable {

	private String fieldLowerA;

	private String fieldLowerB;

	private String fieldLowerC;

	private String fieldLowerD;

	private String fieldLowerE;

	/**
	 * setAccountList stores the caller's list reference as is, so later changes to that list show
	 * through getAccountList.
	 */
	private List<AccountSecInfo> fieldLowerF;

	public String getBankCode() {
		return fieldLowerA;
	}

	public void setBankCode(String fieldLowerA) {
		this.fieldLowerA = fieldLowerA;
	}

	public void setAccountList(List<AccountSecInfo> fieldLowerF) {
		this.fieldLowerF = fieldLowerF;
	}

	public String getCompAcct() {
		return fieldLowerB;
	}

	public void setCompAcct(String fieldLowerB) {
		this.fieldLowerB = fieldLowerB;
	}

	public String getCompCode() {
		return fieldLowerC;
	}

	public void setCompCode(String fieldLowerC) {
		this.fieldLowerC = fieldLowerC;
	}

	public String getCompName() {
		return fieldLowerD;
	}

	public void setCompName(String fieldLowerD) {
		this.fieldLowerD = fieldLowerD;
	}

	@Override
	public int describeContents() {
		// Zero means the parceled form carries no file descriptors.
		return 0;
	}

	public List<AccountSecInfo> getAccountList() {
		return fieldLowerF;
	}

	public void setRemark(String fieldLowerE) {
		this.fieldLowerE = fieldLowerE;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
