/*
 * Holds fifteen strings for one project: code, register type, builder, name, address, sponsors,
 * five money amounts, approval status and the three fileForm fields. Each setter stores its value
 * as given, so any field that is never set stays null.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * One project row; filled by ResponseUtils.parseBuildQueries.
 */
public class BuildQueryInfo {

	/**
	 * projectCode is the only identifying field, and nothing here checks that it is set or unique
	 * within a list.
	 */
	private String projectCode;

	private String registerTypeName;

	private String buildCompanyName;

	private String projectName;

	private String houseAddress;

	private String sponsorsName;

	/**
	 * The five amounts are text, so nothing here parses them or checks that sumMoney matches the
	 * others. A caller doing arithmetic must parse each one first.
	 */
	private String subsidyMoney;

	private String specialRepairMoney;

	private String raiseMoney;

	private String sumMoney;

	private String budgetMoney;

	/**
	 * approveStatusName and registerTypeName hold text exactly as set, with no list of allowed
	 * values here.
	 */
	private String approveStatusName;

	private String fileFormMan;

	/**
	 * fileFormDate is a string, and no format is enforced here.
	 */
	private String fileFormDate;

	private String fileFormManPhone;

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getRegisterTypeName() {
		return registerTypeName;
	}

	public void setRegisterTypeName(String registerTypeName) {
		this.registerTypeName = registerTypeName;
	}

	public String getBuildCompanyName() {
		return buildCompanyName;
	}

	public void setBuildCompanyName(String buildCompanyName) {
		this.buildCompanyName = buildCompanyName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getHouseAddress() {
		return houseAddress;
	}

	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	public String getSponsorsName() {
		return sponsorsName;
	}

	public void setSponsorsName(String sponsorsName) {
		this.sponsorsName = sponsorsName;
	}

	public String getSubsidyMoney() {
		return subsidyMoney;
	}

	public void setSubsidyMoney(String subsidyMoney) {
		this.subsidyMoney = subsidyMoney;
	}

	public String getSpecialRepairMoney() {
		return specialRepairMoney;
	}

	public void setSpecialRepairMoney(String specialRepairMoney) {
		this.specialRepairMoney = specialRepairMoney;
	}

	public String getRaiseMoney() {
		return raiseMoney;
	}

	public void setRaiseMoney(String raiseMoney) {
		this.raiseMoney = raiseMoney;
	}

	public String getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(String sumMoney) {
		this.sumMoney = sumMoney;
	}

	public String getBudgetMoney() {
		return budgetMoney;
	}

	public void setBudgetMoney(String budgetMoney) {
		this.budgetMoney = budgetMoney;
	}

	public String getApproveStatusName() {
		return approveStatusName;
	}

	public void setApproveStatusName(String approveStatusName) {
		this.approveStatusName = approveStatusName;
	}

	public void setFileFormMan(String fileFormMan) {
		this.fileFormMan = fileFormMan;
	}

	public void setFileFormDate(String fileFormDate) {
		this.fileFormDate = fileFormDate;
	}

	public void setFileFormManPhone(String fileFormManPhone) {
		this.fileFormManPhone = fileFormManPhone;
	}
}
