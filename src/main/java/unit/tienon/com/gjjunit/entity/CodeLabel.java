/*
 * Pairs an int with a string, both fixed in the constructor since there are no setters.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * One home menu entry: a drawable resource id and its label.
 */
public class CodeLabel {

	private int code;

	private String label;

	public CodeLabel(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
