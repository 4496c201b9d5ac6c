/*
 * Combines CLS policies by keeping them as one allowing and one denying JetCLSPolicy. union and
 * intersect first turn the other policy into a calculator of copies with of(). They then build a
 * new calculator from joinAllowed and joinDenied, leaving both inputs unchanged. The list versions
 * fold each non-null element into the result in order. Column names match case-insensitively by
 * comparing their upper-case forms, and the static helpers do the vector work.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

/**
 * The column level policy that several CLS policies make together: one allowing part and one
 * denying part. A column may be shown when the allowing part names it (or allows all) and the
 * denying part does not name it (nor denies all); a missing allowing part allows nothing. Denials
 * always add up: union joins the allowed columns, intersect keeps only those both allow.
 */
public class JCLSPolicyCalculator implements JPolicy
{
	private JetCLSPolicy allowed;
	private JetCLSPolicy denied;

	/**
	 * @param allowed the allowing part, or null
	 * @param denied the denying part, or null
	 */
	public JCLSPolicyCalculator(JetCLSPolicy allowed, JetCLSPolicy denied)
	{
		this.allowed = allowed;
		this.denied = denied;
	}

	/**
	 * @return a calculator holding copies of the parts of policy
	 */
	static JCLSPolicyCalculator of(JPolicy policy) throws JPolicyLinkException
	{
		// The parts are copied, so the new calculator shares no JetCLSPolicy with the one it came
		// from.
		if (policy instanceof JCLSPolicyCalculator)
		{
			JCLSPolicyCalculator c = (JCLSPolicyCalculator) policy;
			return new JCLSPolicyCalculator(c.allowed == null ? null : c.allowed.copy(),
				c.denied == null ? null : c.denied.copy());
		}
		if (policy instanceof JetCLSPolicy)
		{
			JetCLSPolicy p = ((JetCLSPolicy) policy).copy();
			// A single policy fills the part that its isDenied() flag names and leaves the other
			// part null.
			return p.isDenied() ? new JCLSPolicyCalculator(null, p) : new JCLSPolicyCalculator(p, null);
		}
		// Any other kind of policy cannot be joined.
		throw new JPolicyLinkException("");
	}

	public JetCLSPolicy getAllowedPolicy()
	{
		return allowed;
	}

	public JetCLSPolicy getDeniedPolicy()
	{
		return denied;
	}

	public boolean isAllowAll()
	{
		// Needs an allowing part that allows all and no denying part at all; even a denying part
		// with no columns makes this false.
		return allowed != null && allowed.isAllowAll() && denied == null;
	}

	public boolean isDenyAll()
	{
		// With no allowing part nothing is allowed, so this is true.
		return allowed == null || (denied != null && denied.isDenyAll());
	}

	public JPolicy union(JPolicy policy) throws JPolicyLinkException
	{
		if (policy == null)
			return this;
		JCLSPolicyCalculator other = of(policy);
		return new JCLSPolicyCalculator(joinAllowed(allowed, other.allowed, true), joinDenied(denied, other.denied));
	}

	public JPolicy intersect(JPolicy policy) throws JPolicyLinkException
	{
		if (policy == null)
			return this;
		JCLSPolicyCalculator other = of(policy);
		return new JCLSPolicyCalculator(joinAllowed(allowed, other.allowed, false), joinDenied(denied, other.denied));
	}

	public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException
	{
		JPolicy result = this;
		while (policies.hasMoreElements())
		{
			Object o = policies.nextElement();
			if (o != null)
				result = result.union((JPolicy) o);
		}
		return result;
	}

	public JPolicy intersectJPolicies(Enumeration policies) throws JPolicyLinkException
	{
		JPolicy result = this;
		while (policies.hasMoreElements())
		{
			Object o = policies.nextElement();
			if (o != null)
				result = result.intersect((JPolicy) o);
		}
		return result;
	}

	private static JetCLSPolicy joinAllowed(JetCLSPolicy a, JetCLSPolicy b, boolean union)
	{
		// With a part missing, union keeps the part that is present, and intersect gives null,
		// which allows nothing. Example: the union of {A} with a missing part is {A}; the
		// intersect is nothing.
		if (a == null || b == null)
		{
			if (!union)
				return null;
			return a == null ? (b == null ? null : b.copy()) : a.copy();
		}
		if (union)
		{
			// If either side covers all columns, so does the union.
			if (a.isAll() || b.isAll())
				return new JetCLSPolicy(false, true, null);
			return new JetCLSPolicy(false, false, unionColumns(a.getColumns(), b.getColumns()));
		}
		// Intersecting with all leaves the other side's columns as they are.
		if (a.isAll())
			return b.copy();
		if (b.isAll())
			return a.copy();
		// b is upper-cased because intersectColumns compares in upper case, and the result keeps
		// a's spelling. Example: a {Name, City} and b {NAME} give {Name}.
		return new JetCLSPolicy(false, false, intersectColumns(a.getColumns(), toUpperCase(b.getColumns())));
	}

	private static JetCLSPolicy joinDenied(JetCLSPolicy a, JetCLSPolicy b)
	{
		// Denials add up under both union and intersect, so a missing part just yields a copy of
		// the other.
		if (a == null || b == null)
			return a == null ? (b == null ? null : b.copy()) : a.copy();
		if (a.isAll() || b.isAll())
			return new JetCLSPolicy(true, true, null);
		return new JetCLSPolicy(true, false, unionColumns(a.getColumns(), b.getColumns()));
	}

	private static Vector unionColumns(Vector a, Vector b)
	{
		// The result starts with all of a, repeats included, then takes each name of b whose upper
		// case is new, in b's spelling. Example: a {Id} and b {ID, Zip} give {Id, Zip}.
		Vector result = new Vector(a);
		Vector upper = toUpperCase(a);
		for (int i = 0; i < b.size(); i++)
		{
			String s = (String) b.elementAt(i);
			if (!upper.contains(s.toUpperCase()))
			{
				result.addElement(s);
				upper.addElement(s.toUpperCase());
			}
		}
		return result;
	}

	/**
	 * @return the fields that are not in columns; fields are compared in upper case, so columns
	 *         should be upper case already
	 */
	public static Vector subtractColumns(Vector fields, Vector columns)
	{
		Vector result = new Vector();
		for (int i = 0; fields != null && i < fields.size(); i++)
		{
			String f = (String) fields.elementAt(i);
			// A null columns removes nothing, so every field is returned.
			if (columns == null || !columns.contains(f.toUpperCase()))
				result.addElement(f);
		}
		return result;
	}

	/**
	 * @return the fields that are in columns; fields are compared in upper case, so columns should
	 *         be upper case already
	 */
	public static Vector intersectColumns(Vector fields, Vector columns)
	{
		Vector result = new Vector();
		for (int i = 0; fields != null && i < fields.size(); i++)
		{
			String f = (String) fields.elementAt(i);
			// A null columns keeps nothing, the opposite of subtractColumns.
			if (columns != null && columns.contains(f.toUpperCase()))
				result.addElement(f);
		}
		return result;
	}

	/**
	 * @return a new vector with the names in upper case
	 */
	public static Vector toUpperCase(Vector names)
	{
		// A null list gives an empty vector.
		Vector result = new Vector(names == null ? 0 : names.size());
		for (int i = 0; names != null && i < names.size(); i++)
			result.addElement(((String) names.elementAt(i)).toUpperCase());
		return result;
	}

	public String toString()
	{
		return "allowed: " + allowed + ", denied: " + denied;
	}
}
