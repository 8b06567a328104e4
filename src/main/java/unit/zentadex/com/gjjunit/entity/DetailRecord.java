package unit.zentadex.com.gjjunit.entity;

/**
 * Some accessor names do not match the field they touch. Go by the field, not the name, when
 * pairing a read with a write.
 */
public class DetailRecord {

	/**
	 * This is a primitive boolean, so it defaults to false and can never be null.
	 */
	private boolean detailFlag;

	private String detailAd;

	private String detailAe;

	private String detailL;

	private String detailC;

	private String detailD;

	private String detailE;

	private String detailLowerE;

	private String detailLowerF;

	private String detailLowerG;

	private String detailLowerH;

	private String detailLowerI;

	private String detailLowerJ;

	private String detailLowerK;

	private String detailLowerL;

	private String detailLowerM;

	private String detailLowerN;

	private String detailLowerO;

	private String detailLowerP;

	private String detailLowerQ;

	private String detailLowerR;

	private String detailLowerS;

	private String detailLowerT;

	private String detailLowerU;

	private String detailLowerV;

	private String detailLowerW;

	private String detailLowerX;

	private String detailLowerY;

	private String detailLowerZ;

	private String detailUpperA;

	private String detailUpperB;

	private String detailUpperC;

	private String detailUpperD;

	private String detailUpperE;

	private String detailUpperF;

	private String detailUpperG;

	private String detailUpperH;

	private String detailUpperI;

	private String detailUpperJ;

	private String detailUpperK;

	private String detailUpperL;

	private String detailUpperM;

	private String detailUpperN;

	private String detailUpperO;

	private String detailUpperP;

	private String detailUpperQ;

	private String detailUpperR;

	private String detailUpperS;

	private String detailUpperT;

	private String detailUpperU;

	private String detailUpperV;

	private String detailUpperW;

	private String detailUpperX;

	private String detailUpperY;

	private String detailUpperZ;

	private String detailLowerAa;

	private String detailLowerAb;

	public void setDetailLowerZ(String detailLowerZ) {
		this.detailLowerZ = detailLowerZ;
	}

	public void setDetailUpperA(String detailUpperA) {
		this.detailUpperA = detailUpperA;
	}

	public void setDetailUpperB(String detailUpperB) {
		this.detailUpperB = detailUpperB;
	}

	public void setDetailUpperC(String detailUpperC) {
		this.detailUpperC = detailUpperC;
	}

	public void setDetailUpperD(String detailUpperD) {
		this.detailUpperD = detailUpperD;
	}

	public void setDetailUpperE(String detailUpperE) {
		this.detailUpperE = detailUpperE;
	}

	public void setDetailUpperF(String detailUpperF) {
		this.detailUpperF = detailUpperF;
	}

	public void setDetailUpperG(String detailUpperG) {
		this.detailUpperG = detailUpperG;
	}

	public void setDetailUpperH(String detailUpperH) {
		this.detailUpperH = detailUpperH;
	}

	public void setDetailUpperI(String detailUpperI) {
		this.detailUpperI = detailUpperI;
	}

	public void setDetailUpperJ(String detailUpperJ) {
		this.detailUpperJ = detailUpperJ;
	}

	public void setDetailUpperK(String detailUpperK) {
		this.detailUpperK = detailUpperK;
	}

	public void setDetailUpperL(String detailUpperL) {
		this.detailUpperL = detailUpperL;
	}

	public void setDetailUpperM(String detailUpperM) {
		this.detailUpperM = detailUpperM;
	}

	public void setDetailUpperN(String detailUpperN) {
		this.detailUpperN = detailUpperN;
	}

	public void setDetailUpperO(String detailUpperO) {
		this.detailUpperO = detailUpperO;
	}

	public void setDetailUpperP(String detailUpperP) {
		this.detailUpperP = detailUpperP;
	}

	public void setDetailUpperQ(String detailUpperQ) {
		this.detailUpperQ = detailUpperQ;
	}

	public void setDetailUpperR(String detailUpperR) {
		this.detailUpperR = detailUpperR;
	}

	public void setDetailUpperS(String detailUpperS) {
		this.detailUpperS = detailUpperS;
	}

	public void setDetailUpperT(String detailUpperT) {
		this.detailUpperT = detailUpperT;
	}

	public void setDetailUpperU(String detailUpperU) {
		this.detailUpperU = detailUpperU;
	}

	public void setDetailUpperV(String detailUpperV) {
		this.detailUpperV = detailUpperV;
	}

	public void setDetailUpperW(String detailUpperW) {
		this.detailUpperW = detailUpperW;
	}

	public void setDetailUpperX(String detailUpperX) {
		this.detailUpperX = detailUpperX;
	}

	public void setDetailUpperY(String detailUpperY) {
		this.detailUpperY = detailUpperY;
	}

	public void setDetailUpperZ(String detailUpperZ) {
		this.detailUpperZ = detailUpperZ;
	}

	public void setDetailLowerAa(String detailLowerAa) {
		this.detailLowerAa = detailLowerAa;
	}

	public void setDetailAd(String detailAd) {
		this.detailAd = detailAd;
	}

	public void setDetailAe(String detailAe) {
		this.detailAe = detailAe;
	}

	/**
	 * getDetailL and setDetailL both use detailLowerAb, not detailL.
	 */
	public String getDetailL() {
		return detailLowerAb;
	}

	public void setDetailL(String detailLowerAb) {
		this.detailLowerAb = detailLowerAb;
	}

	public void setDetailFlag(boolean detailFlag) {
		this.detailFlag = detailFlag;
	}

	/**
	 * getDetailC and setDetailC both use the field detailL.
	 */
	public String getDetailC() {
		return detailL;
	}

	public void setDetailC(String detailL) {
		this.detailL = detailL;
	}

	/**
	 * This returns detailD, which is the value stored by setDetailE.
	 */
	public String getDetailD() {
		return detailD;
	}

	/**
	 * This writes detailC, which none of the getters here return.
	 */
	public void setDetailD(String detailC) {
		this.detailC = detailC;
	}

	/**
	 * This returns detailE, which is the value stored by setDetailEField.
	 */
	public String getDetailE() {
		return detailE;
	}

	/**
	 * This writes detailD, so its value is read back through getDetailD.
	 */
	public void setDetailE(String detailD) {
		this.detailD = detailD;
	}

	/**
	 * The lower-case getters from E to J, and Y, read the field of the same name and return null
	 * until it is set.
	 */
	public String getDetailLowerE() {
		return detailLowerE;
	}

	/**
	 * This is the only setter that writes detailE, which getDetailE returns.
	 */
	public void setDetailEField(String detailE) {
		this.detailE = detailE;
	}

	public String getDetailLowerF() {
		return detailLowerF;
	}

	public void setDetailLowerE(String detailLowerE) {
		this.detailLowerE = detailLowerE;
	}

	public String getDetailLowerG() {
		return detailLowerG;
	}

	public void setDetailLowerF(String detailLowerF) {
		this.detailLowerF = detailLowerF;
	}

	public String getDetailLowerH() {
		return detailLowerH;
	}

	public void setDetailLowerG(String detailLowerG) {
		this.detailLowerG = detailLowerG;
	}

	public String getDetailLowerI() {
		return detailLowerI;
	}

	public void setDetailLowerH(String detailLowerH) {
		this.detailLowerH = detailLowerH;
	}

	public String getDetailLowerJ() {
		return detailLowerJ;
	}

	public void setDetailLowerI(String detailLowerI) {
		this.detailLowerI = detailLowerI;
	}

	public String getDetailLowerY() {
		return detailLowerY;
	}

	public void setDetailLowerJ(String detailLowerJ) {
		this.detailLowerJ = detailLowerJ;
	}

	public void setDetailLowerK(String detailLowerK) {
		this.detailLowerK = detailLowerK;
	}

	/**
	 * Returns false until setDetailFlag(true) has been called.
	 */
	public boolean isDetailFlag() {
		return detailFlag;
	}

	public String getDetailAd() {
		return detailAd;
	}

	public void setDetailLowerL(String detailLowerL) {
		this.detailLowerL = detailLowerL;
	}

	public String getDetailAe() {
		return detailAe;
	}

	public void setDetailLowerM(String detailLowerM) {
		this.detailLowerM = detailLowerM;
	}

	public void setDetailLowerN(String detailLowerN) {
		this.detailLowerN = detailLowerN;
	}

	public void setDetailLowerO(String detailLowerO) {
		this.detailLowerO = detailLowerO;
	}

	public void setDetailLowerP(String detailLowerP) {
		this.detailLowerP = detailLowerP;
	}

	public void setDetailLowerQ(String detailLowerQ) {
		this.detailLowerQ = detailLowerQ;
	}

	public void setDetailLowerR(String detailLowerR) {
		this.detailLowerR = detailLowerR;
	}

	public void setDetailLowerS(String detailLowerS) {
		this.detailLowerS = detailLowerS;
	}

	public void setDetailLowerT(String detailLowerT) {
		this.detailLowerT = detailLowerT;
	}

	public void setDetailLowerU(String detailLowerU) {
		this.detailLowerU = detailLowerU;
	}

	public void setDetailLowerV(String detailLowerV) {
		this.detailLowerV = detailLowerV;
	}

	public void setDetailLowerW(String detailLowerW) {
		this.detailLowerW = detailLowerW;
	}

	public void setDetailLowerX(String detailLowerX) {
		this.detailLowerX = detailLowerX;
	}

	public void setDetailLowerY(String detailLowerY) {
		this.detailLowerY = detailLowerY;
	}
}
