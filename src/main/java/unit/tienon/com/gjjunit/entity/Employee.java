/*
 * Holds one person's record as 46 text values that other code fills through setters and reads
 * through getters. Each accessor reads or writes exactly one field, and nothing is derived, parsed
 * or cross-checked, so no call order is needed beyond setting a value before reading it. Getters
 * and setters are interleaved rather than paired, so a method's partner must be found through its
 * field: getMonthPayAmt and setMonthPayAmt both use fieldUpperN. Several setters, such as
 * setBankCode and setCertDate, have no getter in the class.
 */
package unit.tienon.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人实体
 * 
 */
public class Employee implements Parcelable {

	/**
	 * All 46 String fields, 19 upper-case, 26 lower-case and seqNo, start as null. Each getter
	 * returns null until the matching setter has been called.
	 */
	private String fieldUpperA;

	/**
	 * fieldUpperB holds the bank code; setBankCode is its only accessor.
	 */
	private String fieldUpperB;

	private String fieldUpperC;

	private String fieldUpperD;

	private String fieldUpperE;

	private String fieldUpperF;

	private String fieldUpperG;

	/**
	 * fieldUpperH and fieldUpperK to fieldUpperN hold the balance and pay amounts as text, so a
	 * figure such as 1500.00 keeps its exact form and any arithmetic needs a parse first.
	 */
	private String fieldUpperH;

	/**
	 * fieldUpperI holds the certificate date as text in whatever format the source gave;
	 * setCertDate is its only accessor.
	 */
	private String fieldUpperI;

	private String fieldUpperJ;

	private String fieldUpperK;

	private String fieldUpperL;

	private String fieldUpperM;

	private String fieldUpperN;

	private String fieldUpperO;

	private String fieldUpperP;

	private String fieldUpperQ;

	private String fieldUpperR;

	private String fieldUpperS;

	private String fieldLowerA;

	private String fieldLowerB;

	private String fieldLowerC;

	/**
	 * fieldLowerD and fieldLowerF hold the open branch code and name; only setOpenBranchCode and
	 * setOpenBranchName touch them.
	 */
	private String fieldLowerD;

	private String fieldLowerE;

	private String fieldLowerF;

	private String fieldLowerG;

	private String fieldLowerH;

	private String fieldLowerI;

	private String fieldLowerJ;

	private String fieldLowerK;

	/**
	 * fieldLowerL, N, O, X and Z hold the values set by setEducationBackgroundName,
	 * setOccupationCallName, setJobName, setOccupationName and setMarriageStatusName; they are
	 * separate from the code fields, so setMarriageStatus on fieldLowerG and setMarriageStatusName
	 * on fieldLowerZ never overwrite each other.
	 */
	private String fieldLowerL;

	private String fieldLowerM;

	private String fieldLowerN;

	private String fieldLowerO;

	private String fieldLowerP;

	private String fieldLowerQ;

	private String fieldLowerR;

	private String fieldLowerS;

	private String fieldLowerT;

	private String fieldLowerU;

	private String fieldLowerV;

	private String fieldLowerW;

	private String fieldLowerX;

	private String fieldLowerY;

	private String fieldLowerZ;

	/**
	 * seqNo keeps its own name rather than a letter, and getSeqNo reads it.
	 */
	private String seqNo;

	/**
	 * Setters store the value as given. Null and empty strings are accepted, and nothing is
	 * trimmed or checked.
	 */
	public void setCustName(String fieldUpperA) {
		this.fieldUpperA = fieldUpperA;
	}

	/**
	 * Getters return the stored reference directly, with no default substituted for null.
	 */
	public String getMonthPayAmt() {
		return fieldUpperN;
	}

	public void setBankCode(String fieldUpperB) {
		this.fieldUpperB = fieldUpperB;
	}

	public String getCountry() {
		return fieldUpperO;
	}

	public void setCustAcct(String fieldUpperC) {
		this.fieldUpperC = fieldUpperC;
	}

	public String getNativePlace() {
		return fieldUpperP;
	}

	public void setCompName(String fieldUpperD) {
		this.fieldUpperD = fieldUpperD;
	}

	public String getEducation() {
		return fieldUpperQ;
	}

	public void setCompAcct(String fieldUpperE) {
		this.fieldUpperE = fieldUpperE;
	}

	public String getProfessionalTitle() {
		return fieldUpperR;
	}

	public void setCertType(String fieldUpperF) {
		this.fieldUpperF = fieldUpperF;
	}

	public String getJob() {
		return fieldUpperS;
	}

	/**
	 * setCertNo writes fieldUpperG, which getCertNo returns; the type given to setCertType goes to
	 * fieldUpperF and stays separate.
	 */
	public void setCertNo(String fieldUpperG) {
		this.fieldUpperG = fieldUpperG;
	}

	public void setBalance(String fieldUpperH) {
		this.fieldUpperH = fieldUpperH;
	}

	public void setCertDate(String fieldUpperI) {
		this.fieldUpperI = fieldUpperI;
	}

	public void setPayType(String fieldUpperJ) {
		this.fieldUpperJ = fieldUpperJ;
	}

	public void setLastYearAvgAmt(String fieldUpperK) {
		this.fieldUpperK = fieldUpperK;
	}

	public void setCompPayAmt(String fieldUpperL) {
		this.fieldUpperL = fieldUpperL;
	}

	public void setCustPayAmt(String fieldUpperM) {
		this.fieldUpperM = fieldUpperM;
	}

	public void setMonthPayAmt(String fieldUpperN) {
		this.fieldUpperN = fieldUpperN;
	}

	public void setCountry(String fieldUpperO) {
		this.fieldUpperO = fieldUpperO;
	}

	public void setNativePlace(String fieldUpperP) {
		this.fieldUpperP = fieldUpperP;
	}

	public void setEducation(String fieldUpperQ) {
		this.fieldUpperQ = fieldUpperQ;
	}

	public void setProfessionalTitle(String fieldUpperR) {
		this.fieldUpperR = fieldUpperR;
	}

	public void setJob(String fieldUpperS) {
		this.fieldUpperS = fieldUpperS;
	}

	/**
	 * The lower-case accessors behave the same way: they assign and return the field with no
	 * conversion.
	 */
	public String getOccupation() {
		return fieldLowerA;
	}

	public void setOccupation(String fieldLowerA) {
		this.fieldLowerA = fieldLowerA;
	}

	public String getIncome() {
		return fieldLowerB;
	}

	public void setIncome(String fieldLowerB) {
		this.fieldLowerB = fieldLowerB;
	}

	public String getSpecialPerson() {
		return fieldLowerC;
	}

	public void setSpecialPerson(String fieldLowerC) {
		this.fieldLowerC = fieldLowerC;
	}

	/**
	 * getCensusRegisterPlace reads fieldLowerE; its setter comes two methods later, after
	 * setOpenBranchCode.
	 */
	public String getCensusRegisterPlace() {
		return fieldLowerE;
	}

	public void setOpenBranchCode(String fieldLowerD) {
		this.fieldLowerD = fieldLowerD;
	}

	/**
	 * Returns 0 because no field needs special marshalling, such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getMarriageStatus() {
		return fieldLowerG;
	}

	public void setCensusRegisterPlace(String fieldLowerE) {
		this.fieldLowerE = fieldLowerE;
	}

	public String getPhone() {
		return fieldLowerH;
	}

	public void setOpenBranchName(String fieldLowerF) {
		this.fieldLowerF = fieldLowerF;
	}

	public String getAddress() {
		return fieldLowerM;
	}

	public void setMarriageStatus(String fieldLowerG) {
		this.fieldLowerG = fieldLowerG;
	}

	public String getPostcode() {
		return fieldLowerP;
	}

	public void setPhone(String fieldLowerH) {
		this.fieldLowerH = fieldLowerH;
	}

	public String getMobile() {
		return fieldLowerQ;
	}

	/**
	 * setAcctKind, setFixBal and setSaveBal fill fieldLowerI to fieldLowerK, and no getter here
	 * reads these three fields.
	 */
	public void setAcctKind(String fieldLowerI) {
		this.fieldLowerI = fieldLowerI;
	}

	public String getEmail() {
		return fieldLowerR;
	}

	public void setFixBal(String fieldLowerJ) {
		this.fieldLowerJ = fieldLowerJ;
	}

	public String getSex() {
		return fieldLowerS;
	}

	public void setSaveBal(String fieldLowerK) {
		this.fieldLowerK = fieldLowerK;
	}

	public String getCardBankCode() {
		return fieldLowerT;
	}

	public void setEducationBackgroundName(String fieldLowerL) {
		this.fieldLowerL = fieldLowerL;
	}

	/**
	 * getJstzfs, getHjbz, getRclb and getXhj read fieldLowerU, fieldLowerV, fieldLowerW and
	 * fieldLowerY; fieldLowerX between them belongs to setOccupationName.
	 */
	public String getJstzfs() {
		return fieldLowerU;
	}

	public void setAddress(String fieldLowerM) {
		this.fieldLowerM = fieldLowerM;
	}

	public String getHjbz() {
		return fieldLowerV;
	}

	public void setOccupationCallName(String fieldLowerN) {
		this.fieldLowerN = fieldLowerN;
	}

	public String getRclb() {
		return fieldLowerW;
	}

	public void setJobName(String fieldLowerO) {
		this.fieldLowerO = fieldLowerO;
	}

	public String getXhj() {
		return fieldLowerY;
	}

	public void setPostcode(String fieldLowerP) {
		this.fieldLowerP = fieldLowerP;
	}

	public String getCustName() {
		return fieldUpperA;
	}

	public void setMobile(String fieldLowerQ) {
		this.fieldLowerQ = fieldLowerQ;
	}

	public String getCustAcct() {
		return fieldUpperC;
	}

	public void setEmail(String fieldLowerR) {
		this.fieldLowerR = fieldLowerR;
	}

	public String getCompAcct() {
		return fieldUpperE;
	}

	public void setSex(String fieldLowerS) {
		this.fieldLowerS = fieldLowerS;
	}

	public String getCertType() {
		return fieldUpperF;
	}

	public void setCardBankCode(String fieldLowerT) {
		this.fieldLowerT = fieldLowerT;
	}

	public String getCertNo() {
		return fieldUpperG;
	}

	public void setJstzfs(String fieldLowerU) {
		this.fieldLowerU = fieldLowerU;
	}

	/**
	 * Returns the balance text stored by setBalance, not a sum of fixBal and saveBal, which are
	 * kept in their own fields.
	 */
	public String getBalance() {
		return fieldUpperH;
	}

	public void setHjbz(String fieldLowerV) {
		this.fieldLowerV = fieldLowerV;
	}

	public String getPayType() {
		return fieldUpperJ;
	}

	public void setRclb(String fieldLowerW) {
		this.fieldLowerW = fieldLowerW;
	}

	public String getLastYearAvgAmt() {
		return fieldUpperK;
	}

	public void setOccupationName(String fieldLowerX) {
		this.fieldLowerX = fieldLowerX;
	}

	public String getCompPayAmt() {
		return fieldUpperL;
	}

	public void setXhj(String fieldLowerY) {
		this.fieldLowerY = fieldLowerY;
	}

	public String getCustPayAmt() {
		return fieldUpperM;
	}

	public void setMarriageStatusName(String fieldLowerZ) {
		this.fieldLowerZ = fieldLowerZ;
	}

	public String getSeqNo() {
		return seqNo;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
