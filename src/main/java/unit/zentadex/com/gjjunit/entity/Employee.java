package unit.zentadex.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人实体
 * 
 */
public class Employee implements Parcelable {

	/**
	 * All 45 String fields, 19 upper-case and 26 lower-case, start as null. Each getter returns
	 * null until the matching setter has been called.
	 */
	private String fieldUpperA;

	private String fieldUpperB;

	private String fieldUpperC;

	private String fieldUpperD;

	private String fieldUpperE;

	private String fieldUpperF;

	private String fieldUpperG;

	private String fieldUpperH;

	private String fieldUpperI;

	private String fieldUpperJ;

	private String fieldUpperK;

	private String fieldUpperL;

	private String fieldUpperM;

	private String fieldUpperN;

	private String fieldUpperO;

	private String fieldUpperP;

	private String fieldUpperQ;

	private String fieldUpperR;

	private String fieldUpperS;

	private String fieldLowerA;

	private String fieldLowerB;

	private String fieldLowerC;

	private String fieldLowerD;

	private String fieldLowerE;

	private String fieldLowerF;

	private String fieldLowerG;

	private String fieldLowerH;

	private String fieldLowerI;

	private String fieldLowerJ;

	private String fieldLowerK;

	private String fieldLowerL;

	private String fieldLowerM;

	private String fieldLowerN;

	private String fieldLowerO;

	private String fieldLowerP;

	private String fieldLowerQ;

	private String fieldLowerR;

	private String fieldLowerS;

	private String fieldLowerT;

	private String fieldLowerU;

	private String fieldLowerV;

	private String fieldLowerW;

	private String fieldLowerX;

	private String fieldLowerY;

	private String fieldLowerZ;

	/**
	 * Setters store the value as given. Null and empty strings are accepted, and nothing is
	 * trimmed or checked.
	 */
	public void setFieldUpperA(String fieldUpperA) {
		this.fieldUpperA = fieldUpperA;
	}

	/**
	 * Getters return the stored reference directly, with no default substituted for null.
	 */
	public String getFieldUpperN() {
		return fieldUpperN;
	}

	public void setFieldUpperB(String fieldUpperB) {
		this.fieldUpperB = fieldUpperB;
	}

	public String getFieldUpperO() {
		return fieldUpperO;
	}

	public void setFieldUpperC(String fieldUpperC) {
		this.fieldUpperC = fieldUpperC;
	}

	public String getFieldUpperP() {
		return fieldUpperP;
	}

	public void setFieldUpperD(String fieldUpperD) {
		this.fieldUpperD = fieldUpperD;
	}

	public String getFieldUpperQ() {
		return fieldUpperQ;
	}

	public void setFieldUpperE(String fieldUpperE) {
		this.fieldUpperE = fieldUpperE;
	}

	public String getFieldUpperR() {
		return fieldUpperR;
	}

	public void setFieldUpperF(String fieldUpperF) {
		this.fieldUpperF = fieldUpperF;
	}

	public String getFieldUpperS() {
		return fieldUpperS;
	}

	public void setFieldUpperG(String fieldUpperG) {
		this.fieldUpperG = fieldUpperG;
	}

	public void setFieldUpperH(String fieldUpperH) {
		this.fieldUpperH = fieldUpperH;
	}

	public void setFieldUpperI(String fieldUpperI) {
		this.fieldUpperI = fieldUpperI;
	}

	public void setFieldUpperJ(String fieldUpperJ) {
		this.fieldUpperJ = fieldUpperJ;
	}

	public void setFieldUpperK(String fieldUpperK) {
		this.fieldUpperK = fieldUpperK;
	}

	public void setFieldUpperL(String fieldUpperL) {
		this.fieldUpperL = fieldUpperL;
	}

	public void setFieldUpperM(String fieldUpperM) {
		this.fieldUpperM = fieldUpperM;
	}

	public void setFieldUpperN(String fieldUpperN) {
		this.fieldUpperN = fieldUpperN;
	}

	public void setFieldUpperO(String fieldUpperO) {
		this.fieldUpperO = fieldUpperO;
	}

	public void setFieldUpperP(String fieldUpperP) {
		this.fieldUpperP = fieldUpperP;
	}

	public void setFieldUpperQ(String fieldUpperQ) {
		this.fieldUpperQ = fieldUpperQ;
	}

	public void setFieldUpperR(String fieldUpperR) {
		this.fieldUpperR = fieldUpperR;
	}

	public void setFieldUpperS(String fieldUpperS) {
		this.fieldUpperS = fieldUpperS;
	}

	/**
	 * The lower-case accessors behave the same way: they assign and return the field with no
	 * conversion.
	 */
	public String getFieldLowerA() {
		return fieldLowerA;
	}

	public void setFieldLowerA(String fieldLowerA) {
		this.fieldLowerA = fieldLowerA;
	}

	public String getFieldLowerB() {
		return fieldLowerB;
	}

	public void setFieldLowerB(String fieldLowerB) {
		this.fieldLowerB = fieldLowerB;
	}

	public String getFieldLowerC() {
		return fieldLowerC;
	}

	public void setFieldLowerC(String fieldLowerC) {
		this.fieldLowerC = fieldLowerC;
	}

	public String getFieldLowerE() {
		return fieldLowerE;
	}

	public void setFieldLowerD(String fieldLowerD) {
		this.fieldLowerD = fieldLowerD;
	}

	/**
	 * Returns 0 because no field needs special marshalling, such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getFieldLowerG() {
		return fieldLowerG;
	}

	public void setFieldLowerE(String fieldLowerE) {
		this.fieldLowerE = fieldLowerE;
	}

	public String getFieldLowerH() {
		return fieldLowerH;
	}

	public void setFieldLowerF(String fieldLowerF) {
		this.fieldLowerF = fieldLowerF;
	}

	public String getFieldLowerM() {
		return fieldLowerM;
	}

	public void setFieldLowerG(String fieldLowerG) {
		this.fieldLowerG = fieldLowerG;
	}

	public String getFieldLowerP() {
		return fieldLowerP;
	}

	public void setFieldLowerH(String fieldLowerH) {
		this.fieldLowerH = fieldLowerH;
	}

	public String getFieldLowerQ() {
		return fieldLowerQ;
	}

	public void setFieldLowerI(String fieldLowerI) {
		this.fieldLowerI = fieldLowerI;
	}

	public String getFieldLowerR() {
		return fieldLowerR;
	}

	public void setFieldLowerJ(String fieldLowerJ) {
		this.fieldLowerJ = fieldLowerJ;
	}

	public String getFieldLowerS() {
		return fieldLowerS;
	}

	public void setFieldLowerK(String fieldLowerK) {
		this.fieldLowerK = fieldLowerK;
	}

	public String getFieldLowerT() {
		return fieldLowerT;
	}

	public void setFieldLowerL(String fieldLowerL) {
		this.fieldLowerL = fieldLowerL;
	}

	public String getFieldLowerU() {
		return fieldLowerU;
	}

	public void setFieldLowerM(String fieldLowerM) {
		this.fieldLowerM = fieldLowerM;
	}

	public String getFieldLowerV() {
		return fieldLowerV;
	}

	public void setFieldLowerN(String fieldLowerN) {
		this.fieldLowerN = fieldLowerN;
	}

	public String getFieldLowerW() {
		return fieldLowerW;
	}

	public void setFieldLowerO(String fieldLowerO) {
		this.fieldLowerO = fieldLowerO;
	}

	public String getFieldLowerY() {
		return fieldLowerY;
	}

	public void setFieldLowerP(String fieldLowerP) {
		this.fieldLowerP = fieldLowerP;
	}

	public String getFieldUpperA() {
		return fieldUpperA;
	}

	public void setFieldLowerQ(String fieldLowerQ) {
		this.fieldLowerQ = fieldLowerQ;
	}

	public String getFieldUpperC() {
		return fieldUpperC;
	}

	public void setFieldLowerR(String fieldLowerR) {
		this.fieldLowerR = fieldLowerR;
	}

	public String getFieldUpperE() {
		return fieldUpperE;
	}

	public void setFieldLowerS(String fieldLowerS) {
		this.fieldLowerS = fieldLowerS;
	}

	public String getFieldUpperF() {
		return fieldUpperF;
	}

	public void setFieldLowerT(String fieldLowerT) {
		this.fieldLowerT = fieldLowerT;
	}

	public String getFieldUpperG() {
		return fieldUpperG;
	}

	public void setFieldLowerU(String fieldLowerU) {
		this.fieldLowerU = fieldLowerU;
	}

	public String getFieldUpperH() {
		return fieldUpperH;
	}

	public void setFieldLowerV(String fieldLowerV) {
		this.fieldLowerV = fieldLowerV;
	}

	public String getFieldUpperJ() {
		return fieldUpperJ;
	}

	public void setFieldLowerW(String fieldLowerW) {
		this.fieldLowerW = fieldLowerW;
	}

	public String getFieldUpperK() {
		return fieldUpperK;
	}

	public void setFieldLowerX(String fieldLowerX) {
		this.fieldLowerX = fieldLowerX;
	}

	public String getFieldUpperL() {
		return fieldUpperL;
	}

	public void setFieldLowerY(String fieldLowerY) {
		this.fieldLowerY = fieldLowerY;
	}

	public String getFieldUpperM() {
		return fieldUpperM;
	}

	public void setFieldLowerZ(String fieldLowerZ) {
		this.fieldLowerZ = fieldLowerZ;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
