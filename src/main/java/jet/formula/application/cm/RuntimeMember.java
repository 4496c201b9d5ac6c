/*
 * Attaches a database value to a Member at runtime; toString appends it, while equality and
 * serialization stay those of Member.
 */
package jet.formula.application.cm;

import jet.connect.DbValue;

public class RuntimeMember extends Member {
	private DbValue dbValue;
	
	public RuntimeMember(int type, String value) {
		super(type, value);
	}

	public void setDbValue(DbValue value) {
		this.dbValue = value;
	}

	public DbValue getDbValue() {
		return dbValue;
	}
	
	@Override
	public String toString() {
		return super.toString() + " DbValue: " + dbValue;
	}

}
