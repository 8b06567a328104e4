package unit.tienon.com.gjjunit.entity;

/**
 * One personal account row of MsgQueryPersonAccAct.
 */
public class PersonAccInfo {

	private String bankCode;

	private String certNo;

	public String getBankCode() {
		return bankCode;
	}

	public String getCertNo() {
		return certNo;
	}
}
