/*
 * A string pair fixed at construction; without an equals override, pairs with equal texts are
 * still different objects.
 */
package unit.tienon.com.gjjunit.entity;

/**
 * A code and its label, e.g. a record status code and the text shown for it.
 */
public class KeyValue {

	private String key;

	private String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
