/*
 * Holds one account's identity (custAcct, custName, certType and certNo) with the pairs
 * oldJcjs/newJcjs and oldMonthPayAmt/newMonthPayAmt, plus four more strings. Every value is plain
 * text exactly as set.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * One account row sent by ResponseUtils.buildAccountAdjustRequest. acctStatus, adjustReason,
 * remark and reserved are set by PersonAccFActivity but not sent.
 */
public class PayAdjustInfo {

	private String custAcct;

	private String custName;

	/**
	 * certType and certNo are separate, and nothing checks the number against the type.
	 */
	private String certType;

	private String certNo;

	/**
	 * Each old and new value has its own setter, so a row can hold a new value beside a null old
	 * one. Nothing here derives one from the other or checks that they differ.
	 */
	private String oldJcjs;

	private String newJcjs;

	/**
	 * The monthly amounts are text and must be parsed before any arithmetic.
	 */
	private String oldMonthPayAmt;

	private String newMonthPayAmt;

	private String acctStatus;

	private String adjustReason;

	private String remark;

	private String reserved;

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

	public void setAcctStatus(String acctStatus) {
		this.acctStatus = acctStatus;
	}

	public void setAdjustReason(String adjustReason) {
		this.adjustReason = adjustReason;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
}
