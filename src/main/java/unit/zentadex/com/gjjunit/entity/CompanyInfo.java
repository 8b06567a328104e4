package unit.zentadex.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公司信息Bean
 * 
 */
public class CompanyInfo implements Parcelable {

	/**
	 * The declaration order, lower-case A to Z and then upper-case A to G, matches the order of
	 * the 33 strings in the parcel. Keep the three places in step.
	 */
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

	private String fieldUpperA;

	private String fieldUpperB;

	private String fieldUpperC;

	private String fieldUpperD;

	private String fieldUpperE;

	private String fieldUpperF;

	private String fieldUpperG;

	/**
	 * Android finds this creator by reflection when it rebuilds a CompanyInfo from a parcel. It
	 * must stay public, static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<CompanyInfo> CREATOR = new Parcelable.Creator<CompanyInfo>() {
		// Builds one instance through the parcel constructor, which reads the 33 strings in write
		// order.
		public CompanyInfo createInfo(Parcel src) {
			return new CompanyInfo(src);
		}

		// Only allocates the array. Every slot starts as null and is filled by the caller.
		public CompanyInfo[] createArray(int size) {
			return new CompanyInfo[size];
		}

		// Delegates to createInfo so all parcel construction goes through a single path.
		@Override
		public CompanyInfo createFromParcel(Parcel source) {
			return createInfo(source);
		}

		// Delegates to createArray, which returns an array of nulls of the requested size.
		@Override
		public CompanyInfo[] newArray(int size) {
			return createArray(size);
		}
	};

	public String getFieldUpperC() {
		return fieldUpperC;
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. The parcel carries no
	 * field names, only position. If two reads trade places, for example fieldUpperA before
	 * fieldLowerZ, their values swap silently. A field added to only one side shifts every later
	 * value by one.
	 */
	protected CompanyInfo(Parcel in) {

		// A null written by writeString is read back as null, so unset fields survive the round
		// trip as null.
		this.fieldLowerA = in.readString();
		this.fieldLowerB = in.readString();
		this.fieldLowerC = in.readString();
		this.fieldLowerD = in.readString();
		this.fieldLowerE = in.readString();
		this.fieldLowerF = in.readString();
		this.fieldLowerG = in.readString();
		this.fieldLowerH = in.readString();
		this.fieldLowerI = in.readString();
		this.fieldLowerJ = in.readString();
		this.fieldLowerK = in.readString();
		this.fieldLowerL = in.readString();
		this.fieldLowerM = in.readString();
		this.fieldLowerN = in.readString();
		this.fieldLowerO = in.readString();
		this.fieldLowerP = in.readString();
		this.fieldLowerQ = in.readString();
		this.fieldLowerR = in.readString();
		this.fieldLowerS = in.readString();
		this.fieldLowerT = in.readString();
		this.fieldLowerU = in.readString();
		this.fieldLowerV = in.readString();
		this.fieldLowerW = in.readString();
		this.fieldLowerX = in.readString();
		this.fieldLowerY = in.readString();
		this.fieldLowerZ = in.readString();
		// The upper-case block comes after all 26 lower-case strings, at positions 27 to 33.
		this.fieldUpperA = in.readString();
		this.fieldUpperB = in.readString();
		this.fieldUpperC = in.readString();
		this.fieldUpperD = in.readString();
		this.fieldUpperE = in.readString();
		this.fieldUpperF = in.readString();
		this.fieldUpperG = in.readString();
	}

	public void setFieldUpperA(String fieldUpperA) {
		this.fieldUpperA = fieldUpperA;
	}

	public String getFieldUpperD() {
		return fieldUpperD;
	}

	public void setFieldUpperB(String fieldUpperB) {
		this.fieldUpperB = fieldUpperB;
	}

	public String getFieldUpperE() {
		return fieldUpperE;
	}

	public void setFieldUpperC(String fieldUpperC) {
		this.fieldUpperC = fieldUpperC;
	}

	public String getFieldUpperF() {
		return fieldUpperF;
	}

	public void setFieldUpperD(String fieldUpperD) {
		this.fieldUpperD = fieldUpperD;
	}

	public String getFieldUpperG() {
		return fieldUpperG;
	}

	public void setFieldUpperE(String fieldUpperE) {
		this.fieldUpperE = fieldUpperE;
	}

	public void setFieldUpperF(String fieldUpperF) {
		this.fieldUpperF = fieldUpperF;
	}

	public void setFieldUpperG(String fieldUpperG) {
		this.fieldUpperG = fieldUpperG;
	}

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

	public String getFieldLowerD() {
		return fieldLowerD;
	}

	public void setFieldLowerD(String fieldLowerD) {
		this.fieldLowerD = fieldLowerD;
	}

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

	public String getFieldLowerQ() {
		return fieldLowerQ;
	}

	public void setFieldLowerP(String fieldLowerP) {
		this.fieldLowerP = fieldLowerP;
	}

	public String getFieldLowerS() {
		return fieldLowerS;
	}

	public void setFieldLowerQ(String fieldLowerQ) {
		this.fieldLowerQ = fieldLowerQ;
	}

	public String getFieldLowerT() {
		return fieldLowerT;
	}

	public void setFieldLowerR(String fieldLowerR) {
		this.fieldLowerR = fieldLowerR;
	}

	public String getFieldLowerU() {
		return fieldLowerU;
	}

	public void setFieldLowerS(String fieldLowerS) {
		this.fieldLowerS = fieldLowerS;
	}

	public String getFieldLowerV() {
		return fieldLowerV;
	}

	public void setFieldLowerT(String fieldLowerT) {
		this.fieldLowerT = fieldLowerT;
	}

	public String getFieldLowerW() {
		return fieldLowerW;
	}

	public void setFieldLowerU(String fieldLowerU) {
		this.fieldLowerU = fieldLowerU;
	}

	public String getFieldLowerX() {
		return fieldLowerX;
	}

	public void setFieldLowerV(String fieldLowerV) {
		this.fieldLowerV = fieldLowerV;
	}

	public String getFieldLowerY() {
		return fieldLowerY;
	}

	public void setFieldLowerW(String fieldLowerW) {
		this.fieldLowerW = fieldLowerW;
	}

	public String getFieldLowerZ() {
		return fieldLowerZ;
	}

	public void setFieldLowerX(String fieldLowerX) {
		this.fieldLowerX = fieldLowerX;
	}

	public String getFieldUpperA() {
		return fieldUpperA;
	}

	public void setFieldLowerY(String fieldLowerY) {
		this.fieldLowerY = fieldLowerY;
	}

	public String getFieldUpperB() {
		return fieldUpperB;
	}

	public void setFieldLowerZ(String fieldLowerZ) {
		this.fieldLowerZ = fieldLowerZ;
	}

	/**
	 * Leaves every field null. Fill it through the setters before writing it to a parcel.
	 */
	public CompanyInfo() {
		super();
	}

	/**
	 * Writes 33 strings, lower-case A to Z and then upper-case A to G, in the order the parcel
	 * constructor reads them. The flags are ignored because only strings are written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fieldLowerA);
		dest.writeString(fieldLowerB);
		dest.writeString(fieldLowerC);
		dest.writeString(fieldLowerD);
		dest.writeString(fieldLowerE);
		dest.writeString(fieldLowerF);
		dest.writeString(fieldLowerG);
		dest.writeString(fieldLowerH);
		dest.writeString(fieldLowerI);
		dest.writeString(fieldLowerJ);
		dest.writeString(fieldLowerK);
		dest.writeString(fieldLowerL);
		dest.writeString(fieldLowerM);
		dest.writeString(fieldLowerN);
		dest.writeString(fieldLowerO);
		dest.writeString(fieldLowerP);
		dest.writeString(fieldLowerQ);
		dest.writeString(fieldLowerR);
		dest.writeString(fieldLowerS);
		dest.writeString(fieldLowerT);
		dest.writeString(fieldLowerU);
		dest.writeString(fieldLowerV);
		dest.writeString(fieldLowerW);
		dest.writeString(fieldLowerX);
		dest.writeString(fieldLowerY);
		dest.writeString(fieldLowerZ);
		// This must stay after fieldLowerZ to match the read order in the parcel constructor.
		dest.writeString(fieldUpperA);
		dest.writeString(fieldUpperB);
		dest.writeString(fieldUpperC);
		dest.writeString(fieldUpperD);
		dest.writeString(fieldUpperE);
		dest.writeString(fieldUpperF);
		dest.writeString(fieldUpperG);
	}
}
