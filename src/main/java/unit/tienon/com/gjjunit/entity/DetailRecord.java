/*
 * Holds one account's detail row: 56 text values plus a checked flag, written through setters and
 * read back through getters. Each accessor touches a single field, and since accessor names rarely
 * match field names, the field a method uses must be read from its body. Only fourteen of the text
 * fields have a getter; the rest are written by setters such as setLastYearDebitAmount. Nothing is
 * computed, parsed or linked between fields, no call order is required, and the class implements
 * no interface.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * Accessor names do not match the field they touch; for example getBankCode and setBankCode use
 * detailL. Each getter and its same-named setter share one field.
 */
public class DetailRecord {

	/**
	 * This is a primitive boolean, so it defaults to false and can never be null.
	 */
	private boolean detailFlag;

	/**
	 * detailAd and detailAe back getNewJcjs and getNewMonthPayAmt; they sit apart from the
	 * lettered run but work like every other field.
	 */
	private String detailAd;

	private String detailAe;

	/**
	 * detailL, used for the bank code, and detailLowerL, written by setCertTypeName, are different
	 * fields that differ only in name case; renaming one to the other would merge two values.
	 */
	private String detailL;

	private String detailC;

	private String detailD;

	private String detailE;

	/**
	 * detailLowerE holds what setAcctStatus stores and is distinct from detailE, which holds the
	 * customer name; the similar names share no storage.
	 */
	private String detailLowerE;

	private String detailLowerF;

	private String detailLowerG;

	private String detailLowerH;

	private String detailLowerI;

	private String detailLowerJ;

	private String detailLowerK;

	private String detailLowerL;

	private String detailLowerM;

	private String detailLowerN;

	private String detailLowerO;

	private String detailLowerP;

	private String detailLowerQ;

	private String detailLowerR;

	private String detailLowerS;

	private String detailLowerT;

	private String detailLowerU;

	private String detailLowerV;

	private String detailLowerW;

	private String detailLowerX;

	private String detailLowerY;

	private String detailLowerZ;

	private String detailUpperA;

	private String detailUpperB;

	private String detailUpperC;

	private String detailUpperD;

	private String detailUpperE;

	private String detailUpperF;

	private String detailUpperG;

	private String detailUpperH;

	private String detailUpperI;

	private String detailUpperJ;

	private String detailUpperK;

	private String detailUpperL;

	private String detailUpperM;

	private String detailUpperN;

	private String detailUpperO;

	private String detailUpperP;

	private String detailUpperQ;

	private String detailUpperR;

	private String detailUpperS;

	private String detailUpperT;

	private String detailUpperU;

	private String detailUpperV;

	private String detailUpperW;

	private String detailUpperX;

	private String detailUpperY;

	private String detailUpperZ;

	private String detailLowerAa;

	private String detailLowerAb;

	/**
	 * The setters from here to setCardBankName fill detailLowerZ, then detailUpperA to
	 * detailUpperZ, then detailLowerAa, one field each in letter order.
	 */
	public void setLastYearDebitAmount(String detailLowerZ) {
		this.detailLowerZ = detailLowerZ;
	}

	public void setLastYearCreditAmount(String detailUpperA) {
		this.detailUpperA = detailUpperA;
	}

	public void setLastUseDate(String detailUpperB) {
		this.detailUpperB = detailUpperB;
	}

	public void setAcctStatusName(String detailUpperC) {
		this.detailUpperC = detailUpperC;
	}

	public void setAcctKind(String detailUpperD) {
		this.detailUpperD = detailUpperD;
	}

	public void setAcctKindName(String detailUpperE) {
		this.detailUpperE = detailUpperE;
	}

	public void setCompAcct(String detailUpperF) {
		this.detailUpperF = detailUpperF;
	}

	public void setCompName(String detailUpperG) {
		this.detailUpperG = detailUpperG;
	}

	public void setOpenDate(String detailUpperH) {
		this.detailUpperH = detailUpperH;
	}

	public void setOpenBankCode(String detailUpperI) {
		this.detailUpperI = detailUpperI;
	}

	public void setOpenBankName(String detailUpperJ) {
		this.detailUpperJ = detailUpperJ;
	}

	public void setAcctDate(String detailUpperK) {
		this.detailUpperK = detailUpperK;
	}

	public void setCompCode(String detailUpperL) {
		this.detailUpperL = detailUpperL;
	}

	public void setSex(String detailUpperM) {
		this.detailUpperM = detailUpperM;
	}

	public void setCountry(String detailUpperN) {
		this.detailUpperN = detailUpperN;
	}

	public void setNativePlace(String detailUpperO) {
		this.detailUpperO = detailUpperO;
	}

	public void setOccupationCall(String detailUpperP) {
		this.detailUpperP = detailUpperP;
	}

	public void setJob(String detailUpperQ) {
		this.detailUpperQ = detailUpperQ;
	}

	public void setOccupation(String detailUpperR) {
		this.detailUpperR = detailUpperR;
	}

	public void setIncome(String detailUpperS) {
		this.detailUpperS = detailUpperS;
	}

	public void setTssf(String detailUpperT) {
		this.detailUpperT = detailUpperT;
	}

	public void setCensusRegisterPlace(String detailUpperU) {
		this.detailUpperU = detailUpperU;
	}

	public void setMarriageStatus(String detailUpperV) {
		this.detailUpperV = detailUpperV;
	}

	public void setPhone(String detailUpperW) {
		this.detailUpperW = detailUpperW;
	}

	public void setAddress(String detailUpperX) {
		this.detailUpperX = detailUpperX;
	}

	public void setPostcode(String detailUpperY) {
		this.detailUpperY = detailUpperY;
	}

	public void setCardBankCode(String detailUpperZ) {
		this.detailUpperZ = detailUpperZ;
	}

	public void setCardBankName(String detailLowerAa) {
		this.detailLowerAa = detailLowerAa;
	}

	/**
	 * setMonthPayAmt writes detailLowerI while setNewMonthPayAmt writes detailAe, so both monthly
	 * amounts can be held at once and each is read through its own getter.
	 */
	public void setNewJcjs(String detailAd) {
		this.detailAd = detailAd;
	}

	public void setNewMonthPayAmt(String detailAe) {
		this.detailAe = detailAe;
	}

	/**
	 * getOldBaseAmount and setOldBaseAmount both use detailLowerAb, not detailL.
	 */
	public String getOldBaseAmount() {
		return detailLowerAb;
	}

	public void setOldBaseAmount(String detailLowerAb) {
		this.detailLowerAb = detailLowerAb;
	}

	/**
	 * Being primitive, a call with false leaves the object in the same state as never calling this
	 * at all.
	 */
	public void setChecked(boolean detailFlag) {
		this.detailFlag = detailFlag;
	}

	/**
	 * getBankCode and setBankCode both use the field detailL.
	 */
	public String getBankCode() {
		return detailL;
	}

	public void setBankCode(String detailL) {
		this.detailL = detailL;
	}

	/**
	 * This returns detailD, which is the value stored by setCustAcct.
	 */
	public String getCustAcct() {
		return detailD;
	}

	/**
	 * This writes detailC, which getBankName returns.
	 */
	public void setBankName(String detailC) {
		this.detailC = detailC;
	}

	public String getBankName() {
		return detailC;
	}

	/**
	 * This returns detailE, which is the value stored by setCustName.
	 */
	public String getCustName() {
		return detailE;
	}

	/**
	 * This writes detailD, so its value is read back through getCustAcct.
	 */
	public void setCustAcct(String detailD) {
		this.detailD = detailD;
	}

	/**
	 * The getters from getAcctStatus to getMobile read the fields detailLowerE to detailLowerJ and
	 * detailLowerY, and return null until the field is set.
	 */
	public String getAcctStatus() {
		return detailLowerE;
	}

	/**
	 * This is the only setter that writes detailE, which getCustName returns.
	 */
	public void setCustName(String detailE) {
		this.detailE = detailE;
	}

	/**
	 * The balance is returned as stored text; it is not derived from saveBal, fixBal or freezeAmt,
	 * which each live in their own field.
	 */
	public String getBal() {
		return detailLowerF;
	}

	public void setAcctStatus(String detailLowerE) {
		this.detailLowerE = detailLowerE;
	}

	public String getCertNo() {
		return detailLowerG;
	}

	public void setBal(String detailLowerF) {
		this.detailLowerF = detailLowerF;
	}

	public String getCertType() {
		return detailLowerH;
	}

	public void setCertNo(String detailLowerG) {
		this.detailLowerG = detailLowerG;
	}

	public String getMonthPayAmt() {
		return detailLowerI;
	}

	public void setCertType(String detailLowerH) {
		this.detailLowerH = detailLowerH;
	}

	public String getEmail() {
		return detailLowerJ;
	}

	public void setMonthPayAmt(String detailLowerI) {
		this.detailLowerI = detailLowerI;
	}

	public String getMobile() {
		return detailLowerY;
	}

	public void setEmail(String detailLowerJ) {
		this.detailLowerJ = detailLowerJ;
	}

	/**
	 * setEducationBackground and the setters from setCertTypeName to setYearCreditAmount fill
	 * detailLowerK to detailLowerX in letter order.
	 */
	public void setEducationBackground(String detailLowerK) {
		this.detailLowerK = detailLowerK;
	}

	/**
	 * Returns false until setChecked(true) has been called.
	 */
	public boolean isChecked() {
		return detailFlag;
	}

	public String getNewJcjs() {
		return detailAd;
	}

	public void setCertTypeName(String detailLowerL) {
		this.detailLowerL = detailLowerL;
	}

	public String getNewMonthPayAmt() {
		return detailAe;
	}

	public void setLastYearAvgAmt(String detailLowerM) {
		this.detailLowerM = detailLowerM;
	}

	/**
	 * Rates and amounts are plain strings with no scaling, so a rate set as 12 and another set as
	 * 0.12 are both kept exactly as written.
	 */
	public void setCompRate(String detailLowerN) {
		this.detailLowerN = detailLowerN;
	}

	public void setCustRate(String detailLowerO) {
		this.detailLowerO = detailLowerO;
	}

	public void setCompPayAmt(String detailLowerP) {
		this.detailLowerP = detailLowerP;
	}

	public void setCustPayAmt(String detailLowerQ) {
		this.detailLowerQ = detailLowerQ;
	}

	public void setSaveBal(String detailLowerR) {
		this.detailLowerR = detailLowerR;
	}

	public void setFixBal(String detailLowerS) {
		this.detailLowerS = detailLowerS;
	}

	public void setFreezeAmt(String detailLowerT) {
		this.detailLowerT = detailLowerT;
	}

	public void setLastYearBal(String detailLowerU) {
		this.detailLowerU = detailLowerU;
	}

	public void setThisYearAmount(String detailLowerV) {
		this.detailLowerV = detailLowerV;
	}

	public void setYearDebitAmount(String detailLowerW) {
		this.detailLowerW = detailLowerW;
	}

	public void setYearCreditAmount(String detailLowerX) {
		this.detailLowerX = detailLowerX;
	}

	/**
	 * setMobile writes detailLowerY, just past the detailLowerK to detailLowerX run, and is the
	 * partner of getMobile above.
	 */
	public void setMobile(String detailLowerY) {
		this.detailLowerY = detailLowerY;
	}
}
