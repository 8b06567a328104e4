/*
 * Adds seqNo and three tg-prefixed strings to everything DetailRecord holds, so one object carries
 * both. The four new fields start null and are plain getter and setter pairs with no checks.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * Transfer summary shown in the confirm dialog of PersonDepositInAct and PersonDepositeOutAct.
 */
public class DetailRecord2 extends DetailRecord {

	private String seqNo;

	private String tgCompName;

	private String tgCompAcct;

	private String tgBankName;

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public void setTgCompName(String tgCompName) {
		this.tgCompName = tgCompName;
	}

	public void setTgCompAcct(String tgCompAcct) {
		this.tgCompAcct = tgCompAcct;
	}

	public void setTgBankName(String tgBankName) {
		this.tgBankName = tgBankName;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public String getTgCompName() {
		return tgCompName;
	}

	public String getTgCompAcct() {
		return tgCompAcct;
	}

	public String getTgBankName() {
		return tgBankName;
	}
}
