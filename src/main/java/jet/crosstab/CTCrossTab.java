/*
 * Holds one crosstab's state: the data model and definition, the x and y header roots, a body grid
 * of groups, and a table of groups. Groups are looked up by the string form of a long key built
 * from an x node and a y node. The static and instance lookups use the same key scheme. Clearing
 * drops the definition, roots, body and groups.
 */
package jet.crosstab;

import java.util.HashMap;
import java.util.Hashtable;

import jet.crosstab.studio.StudioCTDef;
import jet.dataengine.api.query.CrossTableModel;

public class CTCrossTab
{
	private CrossTableModel ctModel;
	private StudioCTDef ctDef;
    /**
     * Starts as an empty table but is replaced by whatever the three-argument constructor
     * receives.
     */
    Hashtable emptyFormulaValues = new Hashtable();
	CTRoot xroot;

	CTRoot yroot;

	Hashtable groups = new Hashtable();

	HashMap dims = new HashMap();

	CTGroup[][] body;
	
	public CTCrossTab(){}
	
	/**
	 * Looks up a group in any table that uses the same string form of the long key.
	 */
	public static final CTGroup getGroup(Hashtable groups, CTNode xnode, CTNode ynode)
	{
		return (CTGroup) groups.get(String.valueOf(CTGroup.getLongHashKey(xnode, ynode)));
	}

	/**
	 * Shallow copy: it shares the definition and the same groups table. The model, roots and body
	 * are not copied.
	 */
	public Object clone()
	{
		CTCrossTab ctCross = new CTCrossTab();
		ctCross.ctDef = ctDef;
		ctCross.groups = groups;
		return ctCross;
	}

	public CTCrossTab(CrossTableModel ctModel, StudioCTDef ctdef,
			Hashtable emptyFormulaValues)
	{
		this.ctModel = ctModel;
		this.ctDef = ctdef;
        this.emptyFormulaValues = emptyFormulaValues;
	}

	/**
	 * After this call the groups table is null, so the instance getGroup can no longer be used.
	 * The model reference is kept.
	 */
	public void clear()
	{
		ctDef = null;
		xroot = null;
		yroot = null;
		body = null;
		if (groups != null)
		{
			groups.clear();
		}
		groups = null;
	}

	public CrossTableModel getCTModel()
	{
		return ctModel;
	}

	public StudioCTDef getCTDef()
	{
		return ctDef;
	}

	public CTRoot getxRoot()
	{
		return xroot;
	}

	public CTRoot getyRoot()
	{
		return yroot;
	}

	public Hashtable getGroups()
	{
		return groups;
	}

	public CTGroup getGroup(CTNode xnode, CTNode ynode)
	{
		return (CTGroup) groups.get(String.valueOf(CTGroup.getLongHashKey(xnode, ynode)));
	}

}
