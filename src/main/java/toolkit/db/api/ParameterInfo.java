package toolkit.db.api;

/**
 * Used to identify a parameter.<br>
 *
 * @see ConnectionInfo
 *
 */
public class ParameterInfo {

	/** Integer parameter type */
	public static final String TYPE_INTEGER = "Integer";
	/** Number parameter type */
	public static final String TYPE_NUMBER = "Number";
	/** String parameter type */
	public static final String TYPE_STRING = "String";
	/** Currency parameter type */
	public static final String TYPE_CURRENCY = "Currency";
	/** Boolean parameter type */
	public static final String TYPE_BOOLEAN = "Boolean";
	/** Date parameter type */
	public static final String TYPE_DATE = "Date";
	/** Time parameter type */
	public static final String TYPE_TIME = "Time";
	/** Date and time parameter type */
	public static final String TYPE_DATETIME = "DateTime";

	/** name of the parameter*/
	private String name;
	/** type of the parameter*/
	private String type;
	/** value of the parameter*/
	private String value;

	/**
	 * type is expected to be one of the TYPE_ strings, but it is not checked here.
	 */
	public ParameterInfo(String name, String type, String value) {
		this.name = name; 
		this.type = type;
		this.value = value;
	}

	/** returns the name of the parameter */
	public String getName() {
		return name;
	}

	/** returns the type of the parameter */
	public String getType() {
		return type;
	}

	/** returns the value of the parameter */
	public String getValue() {
		return value;
	}

	/**
	 * This setter is package-private. Only classes in toolkit.db.api can change the value; the
	 * name and type are fixed at construction.
	 */
	void setValue(String value) {
		this.value = value;
	}

	/**
	 * All three fields are compared ignoring case, so "Integer" matches "INTEGER". All three must
	 * be non-null.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof ParameterInfo) {
			ParameterInfo info = (ParameterInfo) obj;
			return
					(this.name.equalsIgnoreCase(info.name)) &&
					(this.type.equalsIgnoreCase(info.type)) &&
					(this.value.equalsIgnoreCase(info.value));
		} else {
			return false;
		}
	}

	public String toString() {
		return super.toString() + "[ " + this.name + " | " + this.type + " | " + this.value + " ]";
	}

}
