/*
 * Holds one person's account and personal details: 40 text values plus a single checked flag,
 * filled through setters and read back through getters. Each getter and its same-named setter
 * share exactly one field, and no method touches any other field, so nothing is derived, validated
 * or linked between values; for example setCertNo writes fieldUpperD and only getCertNo reads it.
 * No call order is needed beyond setting a value before expecting it back.
 */
package unit.tienon.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取公积金账户信息Bean
 * 
 */
public class AccountSecInfo implements Parcelable {

	/**
	 * Every String field starts as null until its setter runs, so each getter may return null.
	 */
	private String fieldUpperA;

	private String fieldUpperB;

	private String fieldUpperC;

	private String fieldUpperD;

	/**
	 * This is the only boolean here. It defaults to false and is read through isChecked rather
	 * than a get-prefixed method.
	 */
	private boolean fieldUpperE;

	/**
	 * The due date returned by getCertDueDate is kept as plain text; no date parsing happens, so
	 * whatever format the source used is kept exactly as given.
	 */
	private String fieldUpperF;

	/**
	 * fieldLowerA through fieldLowerD hold amounts as strings, so a value such as 1200.50 keeps
	 * its exact text and any arithmetic on it must parse the string first.
	 */
	private String fieldLowerA;

	private String fieldLowerB;

	private String fieldLowerC;

	private String fieldLowerD;

	private String fieldLowerE;

	private String fieldLowerF;

	private String fieldLowerG;

	private String fieldLowerH;

	private String fieldLowerI;

	private String fieldLowerJ;

	private String fieldLowerK;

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
	 * From custAcct to remark the fields carry the same names as their accessors, unlike the
	 * lettered fields above, where the accessor name is the only guide to what a field holds.
	 */
	private String custAcct;

	private String birthday;

	/**
	 * No range or format is checked: a rate given as 12 or as 0.12 is stored exactly as written,
	 * so callers must know which form the source uses.
	 */
	private String compRate;

	private String perRate;

	private String openDate;

	private String bankCode;

	private String bankAcct;

	private String nation;

	private String remark;

	/**
	 * Getters return the stored reference unchanged. There is no trimming, defaulting or null
	 * check, so an unset field comes back as null.
	 */
	public String getCustName() {
		return fieldUpperA;
	}

	/**
	 * Setters store the value as given, including null or an empty string. No validation happens
	 * here.
	 */
	public void setCustName(String fieldUpperA) {
		this.fieldUpperA = fieldUpperA;
	}

	public String getSex() {
		return fieldUpperB;
	}

	public void setSex(String fieldUpperB) {
		this.fieldUpperB = fieldUpperB;
	}

	public String getCertType() {
		return fieldUpperC;
	}

	public void setCertType(String fieldUpperC) {
		this.fieldUpperC = fieldUpperC;
	}

	public String getCertNo() {
		return fieldUpperD;
	}

	public void setCertNo(String fieldUpperD) {
		this.fieldUpperD = fieldUpperD;
	}

	/**
	 * setCertDueDate writes fieldUpperF, the same field getCertDueDate returns further down; the
	 * checked accessors sit between the two halves of this pair.
	 */
	public void setCertDueDate(String fieldUpperF) {
		this.fieldUpperF = fieldUpperF;
	}

	public boolean isChecked() {
		return fieldUpperE;
	}

	public String getCertDueDate() {
		return fieldUpperF;
	}

	public String getLastYearAvgAmt() {
		return fieldLowerA;
	}

	public void setLastYearAvgAmt(String fieldLowerA) {
		this.fieldLowerA = fieldLowerA;
	}

	/**
	 * A primitive boolean cannot hold null. A missing source value therefore has to be mapped to
	 * true or false before this call.
	 */
	public void setChecked(boolean fieldUpperE) {
		this.fieldUpperE = fieldUpperE;
	}

	public String getCompPayAmt() {
		return fieldLowerB;
	}

	/**
	 * setCompPayAmt, setCustPayAmt and setMonthPayAmt each write their own field, and nothing ties
	 * them together: setting the first two to 100 and 100 leaves getMonthPayAmt returning whatever
	 * was last set on it, or null.
	 */
	public void setCompPayAmt(String fieldLowerB) {
		this.fieldLowerB = fieldLowerB;
	}

	public String getCustPayAmt() {
		return fieldLowerC;
	}

	public void setCustPayAmt(String fieldLowerC) {
		this.fieldLowerC = fieldLowerC;
	}

	public String getMonthPayAmt() {
		return fieldLowerD;
	}

	public void setMonthPayAmt(String fieldLowerD) {
		this.fieldLowerD = fieldLowerD;
	}

	/**
	 * Returns 0 because no field needs special marshalling, such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getOpenReason() {
		return fieldLowerE;
	}

	public void setOpenReason(String fieldLowerE) {
		this.fieldLowerE = fieldLowerE;
	}

	public String getCountry() {
		return fieldLowerF;
	}

	public void setCountry(String fieldLowerF) {
		this.fieldLowerF = fieldLowerF;
	}

	public String getNativePlace() {
		return fieldLowerG;
	}

	public void setNativePlace(String fieldLowerG) {
		this.fieldLowerG = fieldLowerG;
	}

	public String getEducation() {
		return fieldLowerH;
	}

	public void setEducation(String fieldLowerH) {
		this.fieldLowerH = fieldLowerH;
	}

	public String getOccupationCall() {
		return fieldLowerI;
	}

	public void setOccupationCall(String fieldLowerI) {
		this.fieldLowerI = fieldLowerI;
	}

	public String getJob() {
		return fieldLowerJ;
	}

	public void setJob(String fieldLowerJ) {
		this.fieldLowerJ = fieldLowerJ;
	}

	public String getOccupation() {
		return fieldLowerK;
	}

	public void setOccupation(String fieldLowerK) {
		this.fieldLowerK = fieldLowerK;
	}

	public String getIncome() {
		return fieldLowerL;
	}

	public void setIncome(String fieldLowerL) {
		this.fieldLowerL = fieldLowerL;
	}

	public String getSpecialPerson() {
		return fieldLowerM;
	}

	public void setSpecialPerson(String fieldLowerM) {
		this.fieldLowerM = fieldLowerM;
	}

	public String getCensusRegisterPlace() {
		return fieldLowerN;
	}

	public void setCensusRegisterPlace(String fieldLowerN) {
		this.fieldLowerN = fieldLowerN;
	}

	public String getMarriageStatus() {
		return fieldLowerO;
	}

	public void setMarriageStatus(String fieldLowerO) {
		this.fieldLowerO = fieldLowerO;
	}

	public String getPhone() {
		return fieldLowerP;
	}

	public void setPhone(String fieldLowerP) {
		this.fieldLowerP = fieldLowerP;
	}

	public String getAddress() {
		return fieldLowerQ;
	}

	public void setAddress(String fieldLowerQ) {
		this.fieldLowerQ = fieldLowerQ;
	}

	public String getPostcode() {
		return fieldLowerR;
	}

	public void setPostcode(String fieldLowerR) {
		this.fieldLowerR = fieldLowerR;
	}

	public String getMobile() {
		return fieldLowerS;
	}

	public void setMobile(String fieldLowerS) {
		this.fieldLowerS = fieldLowerS;
	}

	public String getEmail() {
		return fieldLowerT;
	}

	public void setEmail(String fieldLowerT) {
		this.fieldLowerT = fieldLowerT;
	}

	/**
	 * cardBankCode lives in fieldLowerU and is separate from the bankCode field, so setting one
	 * never changes what the other getter returns.
	 */
	public String getCardBankCode() {
		return fieldLowerU;
	}

	public void setCardBankCode(String fieldLowerU) {
		this.fieldLowerU = fieldLowerU;
	}

	public String getJstzfs() {
		return fieldLowerV;
	}

	public void setJstzfs(String fieldLowerV) {
		this.fieldLowerV = fieldLowerV;
	}

	public String getRclb() {
		return fieldLowerW;
	}

	public void setRclb(String fieldLowerW) {
		this.fieldLowerW = fieldLowerW;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public String getHjbz() {
		return fieldLowerX;
	}

	public void setHjbz(String fieldLowerX) {
		this.fieldLowerX = fieldLowerX;
	}

	public String getXhj() {
		return fieldLowerY;
	}

	public void setXhj(String fieldLowerY) {
		this.fieldLowerY = fieldLowerY;
	}

	public String getCompanyName() {
		return fieldLowerZ;
	}

	public void setCompanyName(String fieldLowerZ) {
		this.fieldLowerZ = fieldLowerZ;
	}

	/**
	 * custAcct is a named field rather than a lettered one, and getCustAcct and setCustAcct are
	 * its only accessors.
	 */
	public String getCustAcct() {
		return custAcct;
	}

	public void setCustAcct(String custAcct) {
		this.custAcct = custAcct;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCompRate() {
		return compRate;
	}

	public void setCompRate(String compRate) {
		this.compRate = compRate;
	}

	public String getPerRate() {
		return perRate;
	}

	public void setPerRate(String perRate) {
		this.perRate = perRate;
	}

	/**
	 * openDate is text like the due date, so ordering or comparing two of these values needs
	 * parsing, or a sortable format the source provides.
	 */
	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankAcct() {
		return bankAcct;
	}

	public void setBankAcct(String bankAcct) {
		this.bankAcct = bankAcct;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
