package unit.zentadex.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取公积金账户信息Bean
 * 
 */
public class AccountSecInfo implements Parcelable {

	/**
	 * Every String field starts as null until its setter runs, so each getter may return null.
	 */
	private String fieldUpperA;

	private String fieldUpperB;

	private String fieldUpperC;

	private String fieldUpperD;

	/**
	 * This is the only boolean here. It defaults to false and is read through isFieldUpperE rather
	 * than a get-prefixed method.
	 */
	private boolean fieldUpperE;

	private String fieldUpperF;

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
	 * Getters return the stored reference unchanged. There is no trimming, defaulting or null
	 * check, so an unset field comes back as null.
	 */
	public String getFieldUpperA() {
		return fieldUpperA;
	}

	/**
	 * Setters store the value as given, including null or an empty string. No validation happens
	 * here.
	 */
	public void setFieldUpperA(String fieldUpperA) {
		this.fieldUpperA = fieldUpperA;
	}

	public String getFieldUpperB() {
		return fieldUpperB;
	}

	public void setFieldUpperB(String fieldUpperB) {
		this.fieldUpperB = fieldUpperB;
	}

	public String getFieldUpperC() {
		return fieldUpperC;
	}

	public void setFieldUpperC(String fieldUpperC) {
		this.fieldUpperC = fieldUpperC;
	}

	public String getFieldUpperD() {
		return fieldUpperD;
	}

	public void setFieldUpperD(String fieldUpperD) {
		this.fieldUpperD = fieldUpperD;
	}

	public void setFieldUpperF(String fieldUpperF) {
		this.fieldUpperF = fieldUpperF;
	}

	public boolean isFieldUpperE() {
		return fieldUpperE;
	}

	public String getFieldUpperF() {
		return fieldUpperF;
	}

	public String getFieldLowerA() {
		return fieldLowerA;
	}

	public void setFieldLowerA(String fieldLowerA) {
		this.fieldLowerA = fieldLowerA;
	}

	/**
	 * A primitive boolean cannot hold null. A missing source value therefore has to be mapped to
	 * true or false before this call.
	 */
	public void setFieldUpperE(boolean fieldUpperE) {
		this.fieldUpperE = fieldUpperE;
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

	public String getFieldLowerD() {
		return fieldLowerD;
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

	public String getFieldLowerE() {
		return fieldLowerE;
	}

	public void setFieldLowerE(String fieldLowerE) {
		this.fieldLowerE = fieldLowerE;
	}

	public String getFieldLowerF() {
		return fieldLowerF;
	}

	public void setFieldLowerF(String fieldLowerF) {
		this.fieldLowerF = fieldLowerF;
	}

	public String getFieldLowerG() {
		return fieldLowerG;
	}

	public void setFieldLowerG(String fieldLowerG) {
		this.fieldLowerG = fieldLowerG;
	}

	public String getFieldLowerH() {
		return fieldLowerH;
	}

	public void setFieldLowerH(String fieldLowerH) {
		this.fieldLowerH = fieldLowerH;
	}

	public String getFieldLowerI() {
		return fieldLowerI;
	}

	public void setFieldLowerI(String fieldLowerI) {
		this.fieldLowerI = fieldLowerI;
	}

	public String getFieldLowerJ() {
		return fieldLowerJ;
	}

	public void setFieldLowerJ(String fieldLowerJ) {
		this.fieldLowerJ = fieldLowerJ;
	}

	public String getFieldLowerK() {
		return fieldLowerK;
	}

	public void setFieldLowerK(String fieldLowerK) {
		this.fieldLowerK = fieldLowerK;
	}

	public String getFieldLowerL() {
		return fieldLowerL;
	}

	public void setFieldLowerL(String fieldLowerL) {
		this.fieldLowerL = fieldLowerL;
	}

	public String getFieldLowerM() {
		return fieldLowerM;
	}

	public void setFieldLowerM(String fieldLowerM) {
		this.fieldLowerM = fieldLowerM;
	}

	public String getFieldLowerN() {
		return fieldLowerN;
	}

	public void setFieldLowerN(String fieldLowerN) {
		this.fieldLowerN = fieldLowerN;
	}

	public String getFieldLowerO() {
		return fieldLowerO;
	}

	public void setFieldLowerO(String fieldLowerO) {
		this.fieldLowerO = fieldLowerO;
	}

	public String getFieldLowerP() {
		return fieldLowerP;
	}

	public void setFieldLowerP(String fieldLowerP) {
		this.fieldLowerP = fieldLowerP;
	}

	public String getFieldLowerQ() {
		return fieldLowerQ;
	}

	public void setFieldLowerQ(String fieldLowerQ) {
		this.fieldLowerQ = fieldLowerQ;
	}

	public String getFieldLowerR() {
		return fieldLowerR;
	}

	public void setFieldLowerR(String fieldLowerR) {
		this.fieldLowerR = fieldLowerR;
	}

	public String getFieldLowerS() {
		return fieldLowerS;
	}

	public void setFieldLowerS(String fieldLowerS) {
		this.fieldLowerS = fieldLowerS;
	}

	public String getFieldLowerT() {
		return fieldLowerT;
	}

	public void setFieldLowerT(String fieldLowerT) {
		this.fieldLowerT = fieldLowerT;
	}

	public String getFieldLowerU() {
		return fieldLowerU;
	}

	public void setFieldLowerU(String fieldLowerU) {
		this.fieldLowerU = fieldLowerU;
	}

	public String getFieldLowerV() {
		return fieldLowerV;
	}

	public void setFieldLowerV(String fieldLowerV) {
		this.fieldLowerV = fieldLowerV;
	}

	public String getFieldLowerW() {
		return fieldLowerW;
	}

	public void setFieldLowerW(String fieldLowerW) {
		this.fieldLowerW = fieldLowerW;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public String getFieldLowerX() {
		return fieldLowerX;
	}

	public void setFieldLowerX(String fieldLowerX) {
		this.fieldLowerX = fieldLowerX;
	}

	public String getFieldLowerY() {
		return fieldLowerY;
	}

	public void setFieldLowerY(String fieldLowerY) {
		this.fieldLowerY = fieldLowerY;
	}

	public String getFieldLowerZ() {
		return fieldLowerZ;
	}

	public void setFieldLowerZ(String fieldLowerZ) {
		this.fieldLowerZ = fieldLowerZ;
	}

}
