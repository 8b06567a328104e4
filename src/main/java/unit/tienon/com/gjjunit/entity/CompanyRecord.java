/*
 * Holds four strings for one row: certNo and custName identify it, and newDeposit and
 * newMonthPayAmt carry the amounts, each with a getter and setter.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * The new base and monthly amount entered in ProportionChangeDialog for one row of a deposit rate
 * change draft; sent by DepositChangeProportionAct.submitDepositChange.
 */
public class CompanyRecord {

	private String certNo;

	private String custName;

	/**
	 * Both amounts are text as set; nothing here validates them or ties newMonthPayAmt to
	 * newDeposit.
	 */
	private String newDeposit;

	private String newMonthPayAmt;

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getNewDeposit() {
		return newDeposit;
	}

	public void setNewDeposit(String newDeposit) {
		this.newDeposit = newDeposit;
	}

	public String getNewMonthPayAmt() {
		return newMonthPayAmt;
	}

	public void setNewMonthPayAmt(String newMonthPayAmt) {
		this.newMonthPayAmt = newMonthPayAmt;
	}
}
