/*
 * Stores one union entry for a query: the name of the query being unioned and whether it is a
 * UNION ALL, both copied from a PsqlUnion.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.PsqlUnion;

public class JetPsqlUnion extends JetObject
{
	public JetString unionQueryName = new JetString(this, "UnionQueryName");
	public JetBoolean bUnionAll = new JetBoolean(this, "isUnionAll");

	/**
	 * Construct a JetPsqlUnion
	 */
	public JetPsqlUnion()
	{
	}

	/**
	 * Construct a JetPsqlUnion
	 */
	public JetPsqlUnion(PsqlUnion jUnion)
	{
		initFromPsqlUnion(jUnion);
	}

	/**
	Re-initialize the union from a new specified <tt>PsqlUnion</tt>.
	*/
	public void initFromPsqlUnion(PsqlUnion jUnion)
	{
		// The union query name and the ALL flag are the only two values taken from the PsqlUnion.
		this.unionQueryName.set(jUnion.getUnionQuery());
		this.bUnionAll.set(jUnion.isUnionAll());
	}

	/**
	Clear the memory occupied by current object. Invoked by <tt>delete()</tt>.
	*/
	public void clearMem()
	{
		// Both property fields are nulled, so they cannot be read after this call.
		unionQueryName = null;
		bUnionAll = null;
	}

	public String getInstancePrefix(){
		return "PSQLUnin";
	}

	/**
	 * Static table of the two property names, indexed 0 and 1.
	 */
	private static final HashMap nameIdx = new HashMap(2);
	static
	{
		nameIdx.put("isUnionAll", new Integer(0));
		nameIdx.put("UnionQueryName", new Integer(1));
	}

	public HashMap getIndecialMap()
	{
		return nameIdx;
	}

	/**
	 * Returns null instead of an empty group collection when the superclass has none.
	 */
	public HashVector getPropertyGroups()
	{
		HashVector grps = super.getPropertyGroups();
		if (grps.size() == 0)
			return null;
		return grps;
	}
}
