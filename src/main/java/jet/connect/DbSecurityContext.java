/*
 * Carries a SecurityContext object as a DbValue cell. It is set only directly or from another
 * DbSecurityContext; loading from a ResultSet or from text does nothing, and text, comparison and
 * cloning return fixed results or throw.
 */
package jet.connect;

import jet.exception.UnsupportedFunctionException;
import jet.server.api.SecurityContext;

public class DbSecurityContext extends DbValue {
	public Object value;
	public SecurityContext get() { return (SecurityContext)value; }

	public void set(java.sql.ResultSet r, int p) throws java.sql.SQLException {
	}
	public void set(DbValue v) {
		if( v instanceof DbSecurityContext )
			value = ((DbSecurityContext)v).value;
	}
	public void set(SecurityContext v) { value=v; }
	public void setValue(String v) {}
	public String toString() { return null; }
	public int compareTo(DbValue c) { return 0; }
	public boolean equals(DbValue v) { return false; }
	public Object clone() { return null; }
	public String toStringValue() {
        throw new UnsupportedFunctionException();
	}
}
