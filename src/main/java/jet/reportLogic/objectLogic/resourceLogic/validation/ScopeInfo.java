/*
 * Holds the context used when validating report resources against a data source: the universe,
 * query info, report and data container. It also keeps case-insensitive caches of resource names
 * already judged valid or invalid. Callers record results through updateResourceNames and
 * updateCTFNames, then check them with validName, invalidName, validCTFName and invalidCTFName.
 * Mapping and blQualify names live in flat lists chosen by the MAPPING_NAME or BL_QUALIFY_NAME
 * type, while crosstab names are kept per object instance name. getScope builds a DCScope lazily
 * from the current context, and the reset methods drop it so the next call rebuilds it.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;

public class ScopeInfo
{
	private QueryInfo queryInfo;
	private Scope scope = null;
	private JetUUniverse universe;
	private IReport report;
	private IDataContainer dataContainer;
	private List mappingNames = new ArrayList();
	private List blQualifyNames = new ArrayList();
	/**
	 * Maps an object's instance name to its own List of names, so each crosstab keeps a separate
	 * cache.
	 */
	private Hashtable ctfNames = new Hashtable();

	private List invalidMappingNames = new ArrayList();
	private List invalidBlQualifyNames = new ArrayList();
	private Hashtable invalidCtfNames = new Hashtable();

	public static final int MAPPING_NAME = 0;
	public static final int BL_QUALIFY_NAME = 1;

	public ScopeInfo(JetUUniverse universe, DataSet dataset, IReport report)
	{
		// A null dataset leaves queryInfo null, and this path never sets a data container.
		this(universe, (dataset == null) ? null : dataset.getQueryInfo(), report, null);
	}

	public ScopeInfo(JetUUniverse universe, QueryInfo queryInfo, IReport report, IDataContainer dc)
	{
		this.universe = universe;
		this.queryInfo = queryInfo;
		this.report = report;

		this.dataContainer = dc;
	}

	public String toString()
	{
		return "ScopeInfo: " + super.toString() + "(universe=" + this.universe
				+ "; dataset=" + Tools.toString(this.queryInfo)
				+ "; report=" + this.report + ")";
	}

	/**
	 * @return The current queryinfo object.
	 */
	public QueryInfo getQueryInfo()
	{
		return queryInfo;
	}

	/**
	 * @return The JetUUniverse object passed to this object in its constructor.
	 */
	public JetUUniverse getUniverse()
	{
		return this.universe;
	}

	/**
	 * @return The IReport object passed to this object in its constructor.
	 */
	public IReport getReport()
	{
		return this.report;
	}

	public IDataContainer getDataContainer()
	{
		return this.dataContainer;
	}

	/**
	 * @return True if the dataset is based upon a query; false otherwise.
	 */
	public boolean isBasedQuery()
	{
		// Needs a non-null queryInfo, so a ScopeInfo built from a null dataset throws here.
		return (this.queryInfo.getDataResoureType() != 2);
	}

	public Scope getScope()
	{
		// The cached scope is kept until resetResourceDC or resetResourceReport clears it, so it
		// reflects the context at first use.
		if (scope != null)
			return scope;

		scope = new DCScope(this.universe, this.report, queryInfo, dataContainer);
		return scope;
	}

	public boolean validName(String name, int type)
	{
		switch (type)
			{
				case MAPPING_NAME :
					return containsName(mappingNames, name);
				case BL_QUALIFY_NAME :
					return containsName(blQualifyNames, name);
			}
		// Any type other than the two constants counts as not found.
		return false;
	}

	public boolean validCTFName(JetObject jetObj, String resName)
	{
		// Hashtable rejects null keys, so the object's instance name must be non-null here and in
		// the other CTF methods.
		List list = (List) ctfNames.get(jetObj.getInstNameDirectly());
		if (list == null)
			return false;
		return containsName(list, resName);
	}

	public boolean invalidName(String name, int type)
	{
		switch (type)
			{
				case MAPPING_NAME :
					return containsName(invalidMappingNames, name);
				case BL_QUALIFY_NAME :
					return containsName(invalidBlQualifyNames, name);
			}
		return false;
	}

	public boolean invalidCTFName(JetObject jetObj, String resName)
	{
		List list = (List) invalidCtfNames.get(jetObj.getInstNameDirectly());
		if (list == null)
			return false;
		return containsName(list, resName);
	}

	public void updateResourceNames(List validNames, List invalidNames, int type)
	{
		switch (type)
			{
				case MAPPING_NAME :
					appendNames(mappingNames, validNames);
					appendNames(invalidMappingNames, invalidNames);
					break;
				case BL_QUALIFY_NAME :
					appendNames(blQualifyNames, validNames);
					appendNames(invalidBlQualifyNames, invalidNames);
					break;
			}
	}

	public void updateCTFNames(JetObject jetObj, List validNames, List invalidNames)
	{
		// Only crosstab objects get a per-instance cache; any other object is ignored without
		// error.
		if (!(jetObj instanceof JetRptCTCrossTab))
			return;

		List list = (List) ctfNames.get(jetObj.getInstNameDirectly());
		if (list == null)
			{
				list = new ArrayList();
				ctfNames.put(jetObj.getInstNameDirectly(), list);
			}
		appendNames(list, validNames);

		list = (List) invalidCtfNames.get(jetObj.getInstNameDirectly());
		if (list == null)
			{
				list = new ArrayList();
				invalidCtfNames.put(jetObj.getInstNameDirectly(), list);
			}
		appendNames(list, invalidNames);
	}

	private void removeCtfNames(JetObject jetObj)
	{
		if (!(jetObj instanceof IDataContainer))
			return;
		if (ctfNames != null)
			ctfNames.remove(jetObj.getInstNameDirectly());
		if (invalidCtfNames != null)
			invalidCtfNames.remove(jetObj.getInstNameDirectly());
	}

	private void clearNames()
	{
		blQualifyNames.clear();
		invalidBlQualifyNames.clear();
	}

	private void appendNames(List list, List names)
	{
		// Null input adds nothing. Duplicates are dropped case-insensitively, so appending
		// ["Sales", "SALES"] to an empty list keeps only "Sales".
		if (names == null)
			return;
		String name;
		for (Iterator it = names.iterator(); it.hasNext();)
			{
				name = (String) it.next();
				if (!containsName(list, name))
					list.add(name);
			}
	}

	private boolean containsName(List list, String name)
	{
		if (list == null)
			return false;
		String n;
		for (Iterator it = list.iterator(); it.hasNext();)
			{
				n = (String) it.next();
				// A lookup of "sales" matches a stored "Sales", and a null name matches nothing.
				if (n.equalsIgnoreCase(name))
					return true;
			}
		return false;
	}

	public void resetResourceDC(IDataContainer resource)
	{
		this.dataContainer = resource;
		// Dropping the scope forces getScope to rebuild it with the new container.
		scope = null;
	}

	public void resetResourceReport(IReport resource)
	{
		// Only the blQualifyNames lists are cleared; the mapping and CTF caches survive a report
		// change.
		clearNames();
		this.report = resource;
		scope = null;
	}
}
