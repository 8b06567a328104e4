package unit.tienon.com.gjjunit.entity;

/**
 * Row built by DepositChangeBaseNumAct from contact fields.
 */
public class ContactRecord {

	private String email;

	private String postcode;

	private String landline;

	private String mobile;

	private String firstName;

	private String lastName;

	private String city;

	private String street;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setLandline(String landline) {
		this.landline = landline;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
