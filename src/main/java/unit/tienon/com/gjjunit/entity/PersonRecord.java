package unit.tienon.com.gjjunit.entity;

/**
 * Company quality record; filled by ResponseUtils.parseCompanyDetail. The company keys nobody
 * reads are kept in person-named slots (see the comment there).
 */
public class PersonRecord {

	private String compAddress;

	private String compType;

	private String economyType;

	private String economyTrade;

	private String postcode;

	private String superiorDept;

	private String birthplace;

	private String education;

	private String income;

	private String marital;

	private String spouse;

	private String children;

	private String phoneNo;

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

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public void setMarital(String marital) {
		this.marital = marital;
	}

	public void setSpouse(String spouse) {
		this.spouse = spouse;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
