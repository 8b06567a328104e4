/*
 * Holds five company strings (name, code, account, and the opening bank's code and branch) with a
 * getter and setter each. Nothing is checked or converted, so an unset field stays null.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * Basic company info; filled by ResponseUtils.parseCompanyBaseInfo.
 */
public class AccountRecord {

	private String compName;

	private String compCode;

	private String compAcct;

	/**
	 * openBankCode and openBankBranch are independent; nothing here ties a branch to its code.
	 */
	private String openBankCode;

	private String openBankBranch;

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getCompCode() {
		return compCode;
	}

	public void setCompCode(String compCode) {
		this.compCode = compCode;
	}

	public String getCompAcct() {
		return compAcct;
	}

	public void setCompAcct(String compAcct) {
		this.compAcct = compAcct;
	}

	public String getOpenBankCode() {
		return openBankCode;
	}

	public void setOpenBankCode(String openBankCode) {
		this.openBankCode = openBankCode;
	}

	public String getOpenBankBranch() {
		return openBankBranch;
	}

	public void setOpenBankBranch(String openBankBranch) {
		this.openBankBranch = openBankBranch;
	}
}
