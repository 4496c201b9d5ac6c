/*
 * A read-only pair of a string and a byte type code.
 */
package jet.export.excel.type1;

public class LinkInfo {
	private String str;

	private byte type;

	public LinkInfo(String str, byte type) {
		this.str = str;
		this.type = type;
	}

	public String getStr() {
		return str;
	}

	public byte getType() {
		return type;
	}

}
