package unit.tienon.com.gjjunit.entity;

/**
 * New rates or amounts entered for one adjustment; the slots are generic (see
 * DepositChangeProportionAct.submitDepositChange).
 */
public class CompanyRecord {

	private String companyName;

	private String taxNo;

	private String bankAccount;

	private String contact;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTaxNo() {
		return taxNo;
	}

	public void setTaxNo(String taxNo) {
		this.taxNo = taxNo;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
