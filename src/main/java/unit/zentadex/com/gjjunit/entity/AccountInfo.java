package unit.zentadex.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 账户实体
 * 
 */
public class AccountInfo implements Parcelable {

	/**
	 * Every field in this class starts as null and stays null until its setter is called, so
	 * callers must handle null from every getter.
	 */
	private String fieldLowerA;

	private String fieldLowerB;

	private String fieldLowerC;

	private String fieldLowerD;

	private String fieldLowerE;

	/**
	 * The getter returns this same list object, so a caller that changes it changes this account's
	 * contents too.
	 */
	private List<AccountSecInfo> fieldLowerF;

	public String getFieldLowerA() {
		return fieldLowerA;
	}

	public void setFieldLowerA(String fieldLowerA) {
		this.fieldLowerA = fieldLowerA;
	}

	public void setFieldLowerF(List<AccountSecInfo> fieldLowerF) {
		this.fieldLowerF = fieldLowerF;
	}

	public String getFieldLowerB() {
		return fieldLowerB;
	}

	public void setFieldLowerB(String fieldLowerB) {
		this.fieldLowerB = fieldLowerB;
	}

	public String getFieldLowerC() {
		return fieldLowerC;
	}

	public void setFieldLowerC(String fieldLowerC) {
		this.fieldLowerC = fieldLowerC;
	}

	public String getFieldLowerD() {
		return fieldLowerD;
	}

	public void setFieldLowerD(String fieldLowerD) {
		this.fieldLowerD = fieldLowerD;
	}

	/**
	 * Returns 0 because nothing here needs special marshalling, such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public List<AccountSecInfo> getFieldLowerF() {
		return fieldLowerF;
	}

	public void setFieldLowerE(String fieldLowerE) {
		this.fieldLowerE = fieldLowerE;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
