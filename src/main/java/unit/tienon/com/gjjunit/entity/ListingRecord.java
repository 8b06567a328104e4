/*
 * Groups a list of ItemRecord rows with three totals kept as text; nothing here recomputes sumAmt
 * from busiSumAmt and gjjSumAmt or from the items.
 */
package unit.tienon.com.gjjunit.entity;

import java.util.List;

/**
 * A page of a developer's project loans with the totals over all of them; filled by
 * ResponseUtils.parseBuildLoanSummary.
 */
public class ListingRecord {

	private String isLast;

	private String busiSumAmt;

	private String gjjSumAmt;

	private String sumAmt;

	private List<ItemRecord> items;

	public String getBusiSumAmt() {
		return busiSumAmt;
	}

	public void setBusiSumAmt(String busiSumAmt) {
		this.busiSumAmt = busiSumAmt;
	}

	public String getGjjSumAmt() {
		return gjjSumAmt;
	}

	public void setGjjSumAmt(String gjjSumAmt) {
		this.gjjSumAmt = gjjSumAmt;
	}

	public String getSumAmt() {
		return sumAmt;
	}

	public void setSumAmt(String sumAmt) {
		this.sumAmt = sumAmt;
	}

	public List<ItemRecord> getItems() {
		return items;
	}

	/**
	 * The list is stored by reference, so later changes by the caller show through getItems.
	 */
	public void setItems(List<ItemRecord> items) {
		this.items = items;
	}

	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}
}
