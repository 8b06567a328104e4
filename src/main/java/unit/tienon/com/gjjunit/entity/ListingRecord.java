package unit.tienon.com.gjjunit.entity;

import java.util.List;

/**
 * Loan summary of a build query; filled by ResponseUtils.parseBuildLoanSummary, which keeps the
 * totals in slots named unlike their keys.
 */
public class ListingRecord {

	private String code;

	private String summary;

	private String category;

	private String title;

	private List<ItemRecord> items;

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ItemRecord> getItems() {
		return items;
	}

	public void setItems(List<ItemRecord> items) {
		this.items = items;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
