package unit.zentadex.com.gjjunit.entity;

/**
 * Each matching getter and setter uses one field. getItemJ/setItemJ use itemI, getItemA/setItemA
 * use itemJ, and getItemK/setItemK use itemG.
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

	public String getItemJ() {
		return itemI;
	}

	public void setItemJ(String itemI) {
		this.itemI = itemI;
	}

	public String getItemB() {
		return itemB;
	}

	public void setItemB(String itemB) {
		this.itemB = itemB;
	}

	public String getItemC() {
		return itemC;
	}

	public void setItemC(String itemC) {
		this.itemC = itemC;
	}

	public String getItemD() {
		return itemD;
	}

	public void setItemD(String itemD) {
		this.itemD = itemD;
	}

	public String getItemE() {
		return itemE;
	}

	public void setItemE(String itemE) {
		this.itemE = itemE;
	}

	public String getItemF() {
		return itemF;
	}

	public void setItemF(String itemF) {
		this.itemF = itemF;
	}

	/**
	 * This returns itemG, the value stored by setItemK.
	 */
	public String getItemK() {
		return itemG;
	}

	public void setItemG(String itemK) {
		this.itemK = itemK;
	}

	public String getItemA() {
		return itemJ;
	}

	public void setItemH(String itemA) {
		this.itemA = itemA;
	}

	public void setItemI(String itemH) {
		this.itemH = itemH;
	}

	public void setItemK(String itemG) {
		this.itemG = itemG;
	}

	public void setItemA(String itemJ) {
		this.itemJ = itemJ;
	}
}
