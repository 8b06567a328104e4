/*
 * Holds seven strings for one owner row, from unit number, name, identity number and property
 * certificate number to three money amounts, each with a getter and setter.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * One property owner row of the elevator forms. Lists are cached as fastjson text, so this needs
 * the public no-arg constructor and bean getters/setters; the getter names are the JSON keys.
 */
public class PropertyMan {

	private String unitNumber;

	private String propertyManName;

	/**
	 * propertyManIdNo and propertyCertNo are distinct strings with no check between them, so a
	 * swapped pair is stored without error.
	 */
	private String propertyManIdNo;

	private String propertyCertNo;

	/**
	 * The three amounts are text; nothing compares contributeMoney, availableRepairMoney and
	 * applyGjjLimit or keeps them within a range.
	 */
	private String contributeMoney;

	private String availableRepairMoney;

	private String applyGjjLimit;

	public PropertyMan() {
	}

	/**
	 * Renaming a getter changes its JSON key, so text cached under the old key no longer fills
	 * that field.
	 */
	public String getUnitNumber() {
		return unitNumber;
	}

	public void setUnitNumber(String unitNumber) {
		this.unitNumber = unitNumber;
	}

	public String getPropertyManName() {
		return propertyManName;
	}

	public void setPropertyManName(String propertyManName) {
		this.propertyManName = propertyManName;
	}

	public String getPropertyManIdNo() {
		return propertyManIdNo;
	}

	public void setPropertyManIdNo(String propertyManIdNo) {
		this.propertyManIdNo = propertyManIdNo;
	}

	public String getPropertyCertNo() {
		return propertyCertNo;
	}

	public void setPropertyCertNo(String propertyCertNo) {
		this.propertyCertNo = propertyCertNo;
	}

	public String getContributeMoney() {
		return contributeMoney;
	}

	public void setContributeMoney(String contributeMoney) {
		this.contributeMoney = contributeMoney;
	}

	public String getAvailableRepairMoney() {
		return availableRepairMoney;
	}

	public void setAvailableRepairMoney(String availableRepairMoney) {
		this.availableRepairMoney = availableRepairMoney;
	}

	public String getApplyGjjLimit() {
		return applyGjjLimit;
	}

	public void setApplyGjjLimit(String applyGjjLimit) {
		this.applyGjjLimit = applyGjjLimit;
	}
}
