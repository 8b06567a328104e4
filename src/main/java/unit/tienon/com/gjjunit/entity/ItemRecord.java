/*
 * Holds one loan item as eleven text values, each written by a setter and, for most, read back by
 * a getter of the same name. Nothing is computed or checked, so getTotalAmt returns what
 * setTotalAmt stored, not the sum of getGjjAmt and getBusiAmt.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * Each matching getter and setter uses one field. getAcceptDate/setAcceptDate use itemI,
 * getBuildAddr/setBuildAddr use itemJ, and getLoanStatusName/setLoanStatusName use itemG.
 */
public class ItemRecord {

	private String itemJ;

	private String itemB;

	private String itemC;

	private String itemD;

	private String itemE;

	private String itemF;

	private String itemK;

	private String itemA;

	private String itemH;

	private String itemI;

	private String itemG;

	public String getAcceptDate() {
		return itemI;
	}

	public void setAcceptDate(String itemI) {
		this.itemI = itemI;
	}

	public String getLoanPersonName() {
		return itemB;
	}

	public void setLoanPersonName(String itemB) {
		this.itemB = itemB;
	}

	public String getCertNo() {
		return itemC;
	}

	public void setCertNo(String itemC) {
		this.itemC = itemC;
	}

	public String getGjjAmt() {
		return itemD;
	}

	public void setGjjAmt(String itemD) {
		this.itemD = itemD;
	}

	public String getBusiAmt() {
		return itemE;
	}

	public void setBusiAmt(String itemE) {
		this.itemE = itemE;
	}

	public String getTotalAmt() {
		return itemF;
	}

	public void setTotalAmt(String itemF) {
		this.itemF = itemF;
	}

	/**
	 * This returns itemG, the value stored by setLoanStatusName.
	 */
	public String getLoanStatusName() {
		return itemG;
	}

	/**
	 * setBankCode writes itemK and setBankName writes itemA; neither field has a getter here.
	 */
	public void setBankCode(String itemK) {
		this.itemK = itemK;
	}

	public String getBuildAddr() {
		return itemJ;
	}

	public void setBankName(String itemA) {
		this.itemA = itemA;
	}

	/**
	 * setLoanStatus writes itemH, separate from itemG used by setLoanStatusName, so setting one
	 * leaves the other unchanged.
	 */
	public void setLoanStatus(String itemH) {
		this.itemH = itemH;
	}

	public void setLoanStatusName(String itemG) {
		this.itemG = itemG;
	}

	public void setBuildAddr(String itemJ) {
		this.itemJ = itemJ;
	}
}
