package jet.rptservice.pub;

/**
 * Map key for a data source and query name pair. Names are compared case-sensitively, and either
 * may be null.
 */
public class KeyDataSourceQuery {
	private String dataSourceName;

	private String queryName;
	
	public KeyDataSourceQuery(String ds, String qn) {
		this.dataSourceName = ds;
		this.queryName = qn;
	}
	
	public String getDataSourceName() {
		return this.dataSourceName;
	}
	
	public String getQueryName() {
		return this.queryName;
	}

	/**(non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @return true if the <code>object</code> is an instance of KeyDataSourceQuery
	 *          class, and its source and query name equal to the receiver's.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}

		if (!(object instanceof KeyDataSourceQuery)) {
			return false;
		}
		
		KeyDataSourceQuery that = (KeyDataSourceQuery) object;
		
		// Check each field for equality
		return (this.dataSourceName == null ? that.dataSourceName == null
				: this.dataSourceName.equals(that.dataSourceName))
				&& (this.queryName == null ? that.queryName == null
						: this.queryName.equals(that.queryName));
	}
	
	@Override
	public int hashCode() {
		int result;
		final int oddPrimeNumber = 31;
		
		int dsNameHashCode = (this.dataSourceName == null ? 0
				: this.dataSourceName.hashCode());
		
		int qNameHashCode = (this.queryName == null ? 0
				: this.queryName.hashCode());
		
		// Example: name hashes 2 and 3 give 31 * 2 + 3 = 65. Swapping the two names usually
		// changes the hash, and such keys are not equal.
		result = oddPrimeNumber * dsNameHashCode + qNameHashCode;
		
		return result;
	}
	
	@Override
	public String toString() {
		return "dataSourceName: " + dataSourceName + " queryName: " + queryName;
	}
}
