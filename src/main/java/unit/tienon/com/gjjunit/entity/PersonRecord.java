/*
 * Holds thirteen strings about one company, each stored exactly as set: address, types, trade,
 * postcode, superior department, code, name, the corporation with its identity document, dwlxdh
 * and region.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * Company quality record; filled by ResponseUtils.parseCompanyDetail.
 */
public class PersonRecord {

	/**
	 * compAddress is stored untrimmed, with no length limit.
	 */
	private String compAddress;

	/**
	 * compType, economyType and economyTrade are kept as given; nothing here maps them to or from
	 * codes.
	 */
	private String compType;

	private String economyType;

	private String economyTrade;

	/**
	 * Because the postcode is text, it keeps leading zeros; nothing checks its length or digits.
	 */
	private String postcode;

	private String superiorDept;

	private String compCode;

	private String compName;

	private String corporation;

	/**
	 * corporationIdNo and corporationIdType are separate fields, with no check that the number
	 * fits the type.
	 */
	private String corporationIdNo;

	private String corporationIdType;

	private String dwlxdh;

	private String region;

	public String getCompAddress() {
		return compAddress;
	}

	public void setCompAddress(String compAddress) {
		this.compAddress = compAddress;
	}

	public String getCompType() {
		return compType;
	}

	public void setCompType(String compType) {
		this.compType = compType;
	}

	public String getEconomyType() {
		return economyType;
	}

	public void setEconomyType(String economyType) {
		this.economyType = economyType;
	}

	public String getEconomyTrade() {
		return economyTrade;
	}

	public void setEconomyTrade(String economyTrade) {
		this.economyTrade = economyTrade;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getSuperiorDept() {
		return superiorDept;
	}

	public void setSuperiorDept(String superiorDept) {
		this.superiorDept = superiorDept;
	}

	public void setCompCode(String compCode) {
		this.compCode = compCode;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public void setCorporationIdNo(String corporationIdNo) {
		this.corporationIdNo = corporationIdNo;
	}

	public void setCorporationIdType(String corporationIdType) {
		this.corporationIdType = corporationIdType;
	}

	public void setDwlxdh(String dwlxdh) {
		this.dwlxdh = dwlxdh;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
