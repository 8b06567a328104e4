/*
 * Holds one company record as 33 string fields: bank and opening-bank codes and names, company
 * code, account, rates, type and trade codes, addresses, contacts, a salary bank and account, and
 * pay dates. Each field is read or written through named accessors, which are interleaved in the
 * source, so a getter and the setter for the same field can sit far apart. writeToParcel writes
 * every field in declaration order, and the protected Parcel constructor reads them back in that
 * same order. CREATOR is the hook Android uses to rebuild an instance from a Parcel, and it routes
 * through that constructor. Adding a field means adding it at the same position in both
 * writeToParcel and the Parcel constructor.
 */
package unit.tienon.com.gjjunit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公司信息Bean
 * 
 */
public class CompanyInfo implements Parcelable {

	/**
	 * Field order here matches the order of the parcel write and read sequences, fieldLowerA first
	 * and fieldUpperG last.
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
	 * Android finds this public static field by name when unparceling, so it must keep the name
	 * CREATOR. createFromParcel delegates to createInfo, which calls the protected constructor,
	 * and newArray delegates to createArray.
	 */
	public static final Parcelable.Creator<CompanyInfo> CREATOR = new Parcelable.Creator<CompanyInfo>() {
		public CompanyInfo createInfo(Parcel src) {
			return new CompanyInfo(src);
		}

		// Returns an array of the given size with every element null; a size of 0 gives an empty
		// array.
		public CompanyInfo[] createArray(int size) {
			return new CompanyInfo[size];
		}

		@Override
		public CompanyInfo createFromParcel(Parcel source) {
			return createInfo(source);
		}

		@Override
		public CompanyInfo[] newArray(int size) {
			return createArray(size);
		}
	};

	public String getHomepage() {
		return fieldUpperC;
	}

	/**
	 * A Parcel stores values without names, so each readString must line up with the matching
	 * writeString. For example, removing the fieldLowerB read would put the second written string,
	 * the bank name, into fieldLowerC, and every later field would take the value meant for the
	 * field before it. A null written by writeString comes back as null here.
	 */
	protected CompanyInfo(Parcel in) {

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
		this.fieldUpperA = in.readString();
		this.fieldUpperB = in.readString();
		this.fieldUpperC = in.readString();
		this.fieldUpperD = in.readString();
		this.fieldUpperE = in.readString();
		this.fieldUpperF = in.readString();
		this.fieldUpperG = in.readString();
	}

	/**
	 * This setter pairs with getLinkmanCertNo further down; both use fieldUpperA.
	 */
	public void setLinkmanCertNo(String fieldUpperA) {
		this.fieldUpperA = fieldUpperA;
	}

	public String getSalaBank() {
		return fieldUpperD;
	}

	public void setCompPhone(String fieldUpperB) {
		this.fieldUpperB = fieldUpperB;
	}

	public String getSalaAcct() {
		return fieldUpperE;
	}

	public void setHomepage(String fieldUpperC) {
		this.fieldUpperC = fieldUpperC;
	}

	public String getPayDate() {
		return fieldUpperF;
	}

	public void setSalaBank(String fieldUpperD) {
		this.fieldUpperD = fieldUpperD;
	}

	public String getLastPayYearMth() {
		return fieldUpperG;
	}

	public void setSalaAcct(String fieldUpperE) {
		this.fieldUpperE = fieldUpperE;
	}

	public void setPayDate(String fieldUpperF) {
		this.fieldUpperF = fieldUpperF;
	}

	public void setLastPayYearMth(String fieldUpperG) {
		this.fieldUpperG = fieldUpperG;
	}

	public String getBankCode() {
		return fieldLowerA;
	}

	public void setBankCode(String fieldLowerA) {
		this.fieldLowerA = fieldLowerA;
	}

	public String getBankName() {
		return fieldLowerB;
	}

	public void setBankName(String fieldLowerB) {
		this.fieldLowerB = fieldLowerB;
	}

	public String getCompName() {
		return fieldLowerC;
	}

	public void setCompName(String fieldLowerC) {
		this.fieldLowerC = fieldLowerC;
	}

	public String getCompCode() {
		return fieldLowerD;
	}

	public void setCompCode(String fieldLowerD) {
		this.fieldLowerD = fieldLowerD;
	}

	/**
	 * Zero tells the Parcel framework that no file descriptors are included.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getCompAcct() {
		return fieldLowerE;
	}

	public void setCompAcct(String fieldLowerE) {
		this.fieldLowerE = fieldLowerE;
	}

	/**
	 * Rates are kept as strings, so whatever text the setter received comes back unchanged, with
	 * no number parsing or checks.
	 */
	public String getCompRate() {
		return fieldLowerF;
	}

	public void setCompRate(String fieldLowerF) {
		this.fieldLowerF = fieldLowerF;
	}

	public String getCustRate() {
		return fieldLowerG;
	}

	public void setCustRate(String fieldLowerG) {
		this.fieldLowerG = fieldLowerG;
	}

	public String getOpenDate() {
		return fieldLowerH;
	}

	public void setOpenDate(String fieldLowerH) {
		this.fieldLowerH = fieldLowerH;
	}

	public String getOpenBankCode() {
		return fieldLowerI;
	}

	public void setOpenBankCode(String fieldLowerI) {
		this.fieldLowerI = fieldLowerI;
	}

	public String getOpenBankName() {
		return fieldLowerJ;
	}

	public void setOpenBankName(String fieldLowerJ) {
		this.fieldLowerJ = fieldLowerJ;
	}

	public String getSuperiorDept() {
		return fieldLowerK;
	}

	public void setSuperiorDept(String fieldLowerK) {
		this.fieldLowerK = fieldLowerK;
	}

	public String getCompType() {
		return fieldLowerL;
	}

	public void setCompType(String fieldLowerL) {
		this.fieldLowerL = fieldLowerL;
	}

	public String getSubjection() {
		return fieldLowerM;
	}

	public void setSubjection(String fieldLowerM) {
		this.fieldLowerM = fieldLowerM;
	}

	public String getSubjectionName() {
		return fieldLowerN;
	}

	public void setSubjectionName(String fieldLowerN) {
		this.fieldLowerN = fieldLowerN;
	}

	public String getEconomyType() {
		return fieldLowerO;
	}

	public void setEconomyType(String fieldLowerO) {
		this.fieldLowerO = fieldLowerO;
	}

	/**
	 * Accessor names do not follow field letters in order: getEconomyTrade reads fieldLowerQ,
	 * while fieldLowerP is written by setCompTypeName and fieldLowerR by setEconomyTypeName. Check
	 * the field a method touches rather than its position.
	 */
	public String getEconomyTrade() {
		return fieldLowerQ;
	}

	public void setCompTypeName(String fieldLowerP) {
		this.fieldLowerP = fieldLowerP;
	}

	public String getEconomyTradeName() {
		return fieldLowerS;
	}

	public void setEconomyTrade(String fieldLowerQ) {
		this.fieldLowerQ = fieldLowerQ;
	}

	public String getCorporation() {
		return fieldLowerT;
	}

	public void setEconomyTypeName(String fieldLowerR) {
		this.fieldLowerR = fieldLowerR;
	}

	public String getCorporationCertNo() {
		return fieldLowerU;
	}

	public void setEconomyTradeName(String fieldLowerS) {
		this.fieldLowerS = fieldLowerS;
	}

	public String getCompAddress() {
		return fieldLowerV;
	}

	public void setCorporation(String fieldLowerT) {
		this.fieldLowerT = fieldLowerT;
	}

	public String getDzAddress() {
		return fieldLowerW;
	}

	public void setCorporationCertNo(String fieldLowerU) {
		this.fieldLowerU = fieldLowerU;
	}

	public String getPostcode() {
		return fieldLowerX;
	}

	public void setCompAddress(String fieldLowerV) {
		this.fieldLowerV = fieldLowerV;
	}

	public String getLinkman() {
		return fieldLowerY;
	}

	public void setDzAddress(String fieldLowerW) {
		this.fieldLowerW = fieldLowerW;
	}

	public String getPhone() {
		return fieldLowerZ;
	}

	public void setPostcode(String fieldLowerX) {
		this.fieldLowerX = fieldLowerX;
	}

	public String getLinkmanCertNo() {
		return fieldUpperA;
	}

	public void setLinkman(String fieldLowerY) {
		this.fieldLowerY = fieldLowerY;
	}

	public String getCompPhone() {
		return fieldUpperB;
	}

	public void setPhone(String fieldLowerZ) {
		this.fieldLowerZ = fieldLowerZ;
	}

	/**
	 * Leaves all 33 fields null; values are then filled in one by one through the setters.
	 */
	public CompanyInfo() {
		super();
	}

	/**
	 * Each field, null or not, goes out as one string, 33 in all, in the exact sequence the Parcel
	 * constructor reads them.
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
		dest.writeString(fieldUpperA);
		dest.writeString(fieldUpperB);
		dest.writeString(fieldUpperC);
		dest.writeString(fieldUpperD);
		dest.writeString(fieldUpperE);
		dest.writeString(fieldUpperF);
		dest.writeString(fieldUpperG);
	}
}
