/*
 * A mutable bean for one customer account row: account, name, certificate type and number, and a
 * serial and sequence number, all null until set.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * One account row sent by ResponseUtils.buildCustomerAccountRequest; serialNo goes out as "id".
 */
public class SummaryRecord {

	private String custAcct;

	private String custName;

	private String certType;

	private String certNo;

	private String serialNo;

	/**
	 * seqNo has a setter but no getter here, so nothing that reads this bean through its getters
	 * ever sees it.
	 */
	private String seqNo;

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

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}
}
