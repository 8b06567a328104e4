package unit.tienon.com.gjjunit.entity;

/**
 * Transfer summary shown in the confirm dialog of PersonDepositInAct and PersonDepositeOutAct.
 */
public class DetailRecord2 {

	private String custAcct;

	private String custName;

	private String certNo;

	private String seqNo;

	private String tgCompName;

	private String tgCompAcct;

	private String tgBankName;

	private String bankName;

	public void setCustAcct(String custAcct) {
		this.custAcct = custAcct;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public void setTgCompName(String tgCompName) {
		this.tgCompName = tgCompName;
	}

	public void setTgCompAcct(String tgCompAcct) {
		this.tgCompAcct = tgCompAcct;
	}

	public void setTgBankName(String tgBankName) {
		this.tgBankName = tgBankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCustAcct() {
		return custAcct;
	}

	public String getCustName() {
		return custName;
	}

	public String getCertNo() {
		return certNo;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public String getTgCompName() {
		return tgCompName;
	}

	public String getTgCompAcct() {
		return tgCompAcct;
	}

	public String getTgBankName() {
		return tgBankName;
	}

	public String getBankName() {
		return bankName;
	}
}
