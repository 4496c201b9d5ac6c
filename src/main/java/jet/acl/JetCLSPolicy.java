/*
 * Holds a column level policy as three properties: allow or deny, all columns, and a list of
 * column names. union, intersect and their many-policy forms are all handed to a
 * JCLSPolicyCalculator built from this policy, so the class itself only stores state. Equality and
 * hashing ignore the column list whenever all is set.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

/**
 * Column level policy. An allowing policy names the columns that may be shown, a denying one
 * (isDenied) the columns that may not; IsAll stands for every column. Column names are kept as
 * given.
 */
public class JetCLSPolicy extends JetAbstractPolicy
{
	private JetBoolean denied;
	private JetBoolean all;
	private JetVector columns;

	public JetCLSPolicy()
	{
		initFields();
	}

	/**
	 * @param denied true for a policy that denies the columns
	 * @param all true for every column
	 * @param columns the column names when not all
	 */
	public JetCLSPolicy(boolean denied, boolean all, Vector columns)
	{
		initFields();
		setDenied(denied);
		setAll(all);
		setColumns(columns);
	}

	public boolean isDenied()
	{
		return denied.get();
	}

	public void setDenied(boolean denied)
	{
		this.denied.set(denied);
	}

	public boolean isAll()
	{
		return all.get();
	}

	public void setAll(boolean all)
	{
		this.all.set(all);
	}

	/**
	 * @return true for a policy allowing every column
	 */
	public boolean isAllowAll()
	{
		return !isDenied() && isAll();
	}

	/**
	 * @return true for a policy denying every column
	 */
	public boolean isDenyAll()
	{
		return isDenied() && isAll();
	}

	/**
	 * @return the column names; never null
	 */
	public Vector getColumns()
	{
		Vector v = columns.get();
		// A list that was never set reads as a new empty vector.
		return v == null ? new Vector() : v;
	}

	public void setColumns(Vector names)
	{
		AclTools.setStrings(columns, names);
	}

	public JPolicy union(JPolicy policy) throws JPolicyLinkException
	{
		return JCLSPolicyCalculator.of(this).union(policy);
	}

	public JPolicy intersect(JPolicy policy) throws JPolicyLinkException
	{
		return JCLSPolicyCalculator.of(this).intersect(policy);
	}

	public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException
	{
		return JCLSPolicyCalculator.of(this).unionJPolicies(policies);
	}

	public JPolicy intersectJPolicies(Enumeration policies) throws JPolicyLinkException
	{
		return JCLSPolicyCalculator.of(this).intersectJPolicies(policies);
	}

	public JetCLSPolicy copy()
	{
		return (JetCLSPolicy) clone();
	}

	public Object clone()
	{
		// A new vector of the columns is passed, so the clone doesn't get this policy's vector.
		return new JetCLSPolicy(isDenied(), isAll(), new Vector(getColumns()));
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof JetCLSPolicy))
			return false;
		JetCLSPolicy other = (JetCLSPolicy) o;
		// With all set the columns are ignored, so two allow-all policies with different leftover
		// lists are equal; hashCode follows the same rule.
		return isDenied() == other.isDenied() && isAll() == other.isAll()
			&& (isAll() || getColumns().equals(other.getColumns()));
	}

	public int hashCode()
	{
		// Bit 1 holds denied and bit 0 holds all, and the column hash is shifted past them; deny
		// all gives 2 + 1 + 0 = 3.
		return (isDenied() ? 2 : 0) + (isAll() ? 1 : 0) + (isAll() ? 0 : getColumns().hashCode() * 4);
	}

	public String toString()
	{
		// Gives, for example, "Deny all" or "Allow [a, b]".
		return (isDenied() ? "Deny" : "Allow") + (isAll() ? " all" : " " + getColumns());
	}

	public String getInstancePrefix()
	{
		return "CLSPolicy";
	}

	// property name -> property index
	private final static HashMap indexMap;
	static
	{
		int i = 0;
		indexMap = new HashMap(3);
		// Indexes 0 to 2 must match the property names given in initFields.
		indexMap.put("IsDenied", new Integer(i++));
		indexMap.put("IsAll", new Integer(i++));
		indexMap.put("Columns", new Integer(i++));
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	private void initFields()
	{
		denied = new JetBoolean(this, "IsDenied");
		all = new JetBoolean(this, "IsAll");
		columns = new JetVector(this, "Columns");
	}
}
