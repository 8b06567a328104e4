package unit.tienon.com.gjjunit.entity;

/**
 * Each getter and setter pair with the same name reads and writes one shared field. For bankName
 * the field is ledgerC, for custAcct it is ledgerG, and for certNo it is ledgerA.
 */
public class AccountLedgerRecord {

	private String ledgerG;

	private String ledgerB;

	private String ledgerA;

	private String ledgerD;

	private String ledgerE;

	private String ledgerF;

	private String ledgerC;

	private String ledgerH;

	private String ledgerI;

	/**
	 * This returns ledgerC, the value stored by setBankName.
	 */
	public String getBankName() {
		return ledgerC;
	}

	public void setBankName(String ledgerC) {
		this.ledgerC = ledgerC;
	}

	public String getOpenBankName() {
		return ledgerI;
	}

	public void setOpenBankName(String ledgerI) {
		this.ledgerI = ledgerI;
	}

	public String getCustAcct() {
		return ledgerG;
	}

	public void setCustAcct(String ledgerG) {
		this.ledgerG = ledgerG;
	}

	public String getCustName() {
		return ledgerB;
	}

	public void setCustName(String ledgerB) {
		this.ledgerB = ledgerB;
	}

	public String getCertNo() {
		return ledgerA;
	}

	public void setCertNo(String ledgerA) {
		this.ledgerA = ledgerA;
	}

	public String getCompAcct() {
		return ledgerD;
	}

	public void setCompAcct(String ledgerD) {
		this.ledgerD = ledgerD;
	}

	public String getCompName() {
		return ledgerE;
	}

	public void setCompName(String ledgerE) {
		this.ledgerE = ledgerE;
	}

	public void setBankCode(String ledgerF) {
		this.ledgerF = ledgerF;
	}

	public void setOpenBankCode(String ledgerH) {
		this.ledgerH = ledgerH;
	}
}
