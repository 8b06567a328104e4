/*
 * Serializable dictionary entry with four public string fields: a sequence number, a name, a code
 * and a dictionary type. The fields can also be reached through getters and setters, and toString
 * prints all four.
 */
package unit.tienon.com.gjjunit.entity;

import java.io.Serializable;

public class WorkBook implements Serializable {
	/**
	 * Keeping this at 1 lets Java serialization read streams written by builds that used the same
	 * value.
	 */
	private static final long serialVersionUID = 1L;
	public String seqno;
	public String name;
	public String code;
	public String dictType;

	public WorkBook() {
	}

	public WorkBook(String seqno, String name, String code, String dictType) {
		this.seqno = seqno;
		this.name = name;
		this.code = code;
		this.dictType = dictType;
	}

	public String getCode() {
		return code;
	}

	public String getDictType() {
		return dictType;
	}

	public String getName() {
		return name;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDictType(String dictType) {
		this.dictType = dictType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	@Override
	public String toString() {
		// Null fields print as the text null; for example WorkBook [seqno=1, name=x, code=null,
		// dictType=y].
		return "WorkBook [seqno=" + seqno + ", name=" + name + ", code=" + code
				+ ", dictType=" + dictType + "]";
	}

}
