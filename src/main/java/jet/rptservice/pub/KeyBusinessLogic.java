/*
 * Value key pairing a data source name with a business view name, for use in hash-based maps and
 * sets; both fields are final. equals and hashCode treat a null name as equal only to null, so
 * keys with equal names always match.
 */
package jet.rptservice.pub;

public class KeyBusinessLogic {
	private final String dataSourceName;

	private final String ubvName;

	public KeyBusinessLogic(String source, String ubv) {
		this.dataSourceName = source;
		this.ubvName = ubv;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getUBVName() {
		return ubvName;
	}

	/**(non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @return true if the <code>object</code> is an instance of KeyBusinessLogic
	 *          class, and its data source and ubv name equal to the receiver's.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}

		if (!(object instanceof KeyBusinessLogic)) {
			return false;
		}

		KeyBusinessLogic that = (KeyBusinessLogic) object;

		// Check each field for equality
		return (this.dataSourceName == null ? that.dataSourceName == null
				: this.dataSourceName.equals(that.dataSourceName))
				&& (this.ubvName == null ? that.ubvName == null
						: this.ubvName.equals(that.ubvName));
	}

	@Override
	public int hashCode() {
		int result;
		final int oddPrimeNumber = 31;

		int dsNameHashCode = (this.dataSourceName == null ? 0
				: this.dataSourceName.hashCode());

		int bvNameHashCode = (this.ubvName == null ? 0 : this.ubvName
				.hashCode());

		// For example names "a" and "b" give 31*97 + 98 = 3105.
		result = oddPrimeNumber * dsNameHashCode + bvNameHashCode;

		return result;
	}

	@Override
	public String toString() {
		// super.toString() ends with the overridden hashCode in hex, so equal keys print the same
		// prefix.
		StringBuffer results = new StringBuffer(super.toString());
		results.append(":").append(" dataSourceName:").append(getDataSourceName()).append(" ubvName:").append(getUBVName());
		return results.toString();
	}
}
