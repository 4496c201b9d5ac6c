/*
 * Pairs a column's mapping name with an optional qualify name, which only the two-argument
 * constructor sets.
 */
package jet.rptservice.pub;

/**
 * 封装一行column对于Query和DataSource的关联属性<br>包括了select字段的映射名称、限定性名称
 */
public class ColumnAttributes {

	private String qualifyName = null;
	private final String mappingName;

	public ColumnAttributes(String mappingName) {
		this.mappingName = mappingName;
	}

	public ColumnAttributes(String qualifyName, String mappingName) {
		this(mappingName);

		// Rejecting null or empty here keeps hasQualifyName a plain null check, true only for
		// objects built by this constructor.
		if (qualifyName == null || qualifyName.equals(""))
			throw new IllegalArgumentException("qualifyName == " + qualifyName
					+ "!");

		this.qualifyName = qualifyName;
	}

	/**
	 * 是否存在限定名称
	 */
	public boolean hasQualifyName() {
		return this.qualifyName != null;
	}

	/**
	 * 获取字段对应的限定名称
	 */
	public String getQualifyName() {
		return qualifyName;
	}

	/**
	 * 获取映射名称
	 */
	public String getMappingName() {
		return mappingName;
	}

}
