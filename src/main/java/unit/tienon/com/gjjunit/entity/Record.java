/*
 * Holds one batch row as eleven strings, each with a getter and setter: pcbh, company account and
 * name, jbsj, bank and channel codes, a status code with its message, and total, success and
 * failure counts.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * One business record (batch) from the record query; filled by ResponseUtils.parseRecords.
 */
public class Record {

	private String pcbh;

	private String compAcct;

	private String compName;

	/**
	 * jbsj is stored as given; nothing here parses or formats it.
	 */
	private String jbsj;

	private String bankCode;

	/**
	 * statusCode and statusMsg are set separately, so nothing keeps the message in step with the
	 * code.
	 */
	private String statusCode;

	private String statusMsg;

	private String chanCode;

	/**
	 * The counts are text, so totalCount is never checked against succCount plus failCount, and a
	 * caller summing them must parse each one first.
	 */
	private String totalCount;

	private String succCount;

	private String failCount;

	public String getPcbh() {
		return pcbh;
	}

	public void setPcbh(String pcbh) {
		this.pcbh = pcbh;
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

	public String getJbsj() {
		return jbsj;
	}

	public void setJbsj(String jbsj) {
		this.jbsj = jbsj;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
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

	public String getChanCode() {
		return chanCode;
	}

	public void setChanCode(String chanCode) {
		this.chanCode = chanCode;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getSuccCount() {
		return succCount;
	}

	public void setSuccCount(String succCount) {
		this.succCount = succCount;
	}

	public String getFailCount() {
		return failCount;
	}

	public void setFailCount(String failCount) {
		this.failCount = failCount;
	}
}
