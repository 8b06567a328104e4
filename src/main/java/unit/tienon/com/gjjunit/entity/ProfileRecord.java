/*
 * Holds one row as ten strings: id, acctKind, the person's certificate and account identity, and
 * the pairs oldMonthPayAmt/newMonthPayAmt and oldJcjs/newJcjs, each with a getter and setter.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * One row of a deposit rate change draft; filled by ResponseUtils.parseAccountAdjustRecords.
 */
public class ProfileRecord {

	/**
	 * id is the only field that names the row itself; nothing here ensures it is set or unique in
	 * a list.
	 */
	private String id;

	/**
	 * acctKind is free text, with no allowed values listed here.
	 */
	private String acctKind;

	private String certType;

	private String certNo;

	private String custAcct;

	private String custName;

	/**
	 * Old and new amounts sit side by side as text; nothing computes their difference or checks
	 * the new amount against newJcjs.
	 */
	private String oldMonthPayAmt;

	private String newMonthPayAmt;

	private String oldJcjs;

	private String newJcjs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAcctKind() {
		return acctKind;
	}

	public void setAcctKind(String acctKind) {
		this.acctKind = acctKind;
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

	public String getOldMonthPayAmt() {
		return oldMonthPayAmt;
	}

	public void setOldMonthPayAmt(String oldMonthPayAmt) {
		this.oldMonthPayAmt = oldMonthPayAmt;
	}

	public String getNewMonthPayAmt() {
		return newMonthPayAmt;
	}

	public void setNewMonthPayAmt(String newMonthPayAmt) {
		this.newMonthPayAmt = newMonthPayAmt;
	}

	public String getOldJcjs() {
		return oldJcjs;
	}

	public void setOldJcjs(String oldJcjs) {
		this.oldJcjs = oldJcjs;
	}

	public String getNewJcjs() {
		return newJcjs;
	}

	public void setNewJcjs(String newJcjs) {
		this.newJcjs = newJcjs;
	}
}
