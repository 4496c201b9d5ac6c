/*
 * Wraps a format code so that two formats with the same code, or both with null, are equal and
 * hash alike, which lets them serve as Hashtable keys.
 */
package jet.export.excel.imp.xlsx;

/**
 * The number format of a cell style, by its format code ("0.00", "yyyy-mm-dd" ...).
 */
public class NumberFormat {
	private String format;

	public NumberFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NumberFormat))
			return false;
		String other = ((NumberFormat) obj).format;
		return format == null ? other == null : format.equals(other);
	}

	public int hashCode() {
		return format == null ? 0 : format.hashCode();
	}
}
