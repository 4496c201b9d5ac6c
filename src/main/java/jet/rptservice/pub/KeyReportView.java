package jet.rptservice.pub;

/**
 * Map key for a report name and view name pair. Names are compared case-sensitively, and either
 * may be null.
 */
public class KeyReportView {
	private String rptName;

	private String viewName;
	
	public KeyReportView(String reportName, String view) {
		this.rptName = reportName;
		this.viewName = view;
	}
	
	public String getRptName() {
		return this.rptName;
	}
	
	public String getViewName() {
		return this.viewName;
	}

	/**(non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @return true if the <code>object</code> is an instance of KeyReportView
	 *         class, and its report name and view name equal to the receiver's.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}

		if (!(object instanceof KeyReportView)) {
			return false;
		}
		
		KeyReportView that = (KeyReportView) object;
		
		// Check each field for equality
		return (this.rptName == null ? that.rptName == null
				: this.rptName.equals(that.rptName))
				&& (this.viewName == null ? that.viewName == null
						: this.viewName.equals(that.viewName));
	}
	
	/*
	 * 重载equals()方法必须重载hashCode()方法
	 */
	@Override
	public int hashCode() {
		int result;
		final int oddPrimeNumber = 31;
		
		int rNameHashCode = (this.rptName == null ? 0
				: this.rptName.hashCode());
		
		int vNameHashCode = (this.viewName == null ? 0
				: this.viewName.hashCode());
		
		// Example: name hashes 2 and 3 give 31 * 2 + 3 = 65. A null name counts as 0, matching
		// equals.
		result = oddPrimeNumber * rNameHashCode + vNameHashCode;
		
		return result;
	}

	@Override
	public String toString() {
		return "rptName: " + rptName + " viewName: " + viewName;
	}
}
