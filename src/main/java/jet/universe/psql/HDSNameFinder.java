/*
 * Answers name lookups for the SQL condition parser on a hierarchical data source. isLocalName and
 * getFieldName map a name to a field of the data source by a search that ignores case, and
 * isLocalName then falls back to a parameter of its catalog together with that parameter's default
 * value. The sub query, formula, big data and record level hooks all answer with null or false.
 */
package jet.universe.psql;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;

import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.RowValueConstructor;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.Subquery;

/**
 * Resolves the names of a condition on a hierarchical data source. The data source is read
 * whole and filtered on the client, so every name is local: a field of the data source, or a
 * parameter of its catalog.
 */
public class HDSNameFinder implements NameFinder
{
	private JetUHierDataSource uHDS = null;

	public HDSNameFinder(JetUHierDataSource uHDS)
	{
		this.uHDS = uHDS;
	}

	/**
	 * Records what the name stands for: a field (obj is the full name of its table) or a
	 * parameter (obj is the parameter). Every name is local.
	 */
	public boolean isLocalName(MappingName mapn)
	{
		// A field wins over a parameter of the same name, because the field is looked up first.
		String name = nameOf(mapn);
		String field = findField(name);
		if (field != null)
		{
			mapn.type = MappingName.Column;
			// findField returns the key as it is stored, so this lookup matches even when the case
			// differs: the name price finds the key Price.
			mapn.obj = uHDS.getAllFields().get(field);
			return true;
		}
		JetUParameter up = findParameter(name);
		if (up != null)
		{
			mapn.type = MappingName.Parameter;
			mapn.obj = up;
			mapn.paramVal = RptPsqlTools.getDefaultValueOfUParameter(up);
		}
		// When the name is neither a field nor a parameter, mapn is left as it was and the answer
		// is still true.
		return true;
	}

	/**
	 * The default value of the parameter of that name, or null when the catalog has none.
	 */
	public String getParameterValue(String paramName)
	{
		JetUParameter up = findParameter(paramName);
		return up == null ? null : RptPsqlTools.getDefaultValueOfUParameter(up);
	}

	/**
	 * The name of the field of the data source the name stands for, or null.
	 */
	public String getFieldName(MappingName mapn)
	{
		return findField(nameOf(mapn));
	}

	/**
	 * The name the MappingName stands for: an @ name, or the column of a column reference.
	 */
	private static String nameOf(MappingName mapn)
	{
		// A column reference without a name of its own is looked up by its column part.
		if (mapn instanceof ColumnReference && mapn.name == null)
			return SqlTools.removeQuotes(((ColumnReference) mapn).col);
		return SqlTools.removeQuotes(mapn.name);
	}

	/**
	 * A hierarchical data source has no sub queries.
	 */
	public Object prepareSubquery(Subquery subQuery)
	{
		return null;
	}

	public String getResolvedStatement(Subquery subquery)
	{
		return null;
	}

	/**
	 * Formulas are not resolved here.
	 */
	public MappingName getFormulaMappingName(MappingName mn)
	{
		return null;
	}

	public boolean isBigDSBesidesHive(ArrayList<RowValueConstructor> vctTables)
	{
		return false;
	}

	public boolean isRecordLevel(MappingName mn)
	{
		return false;
	}

	/**
	 * The resource name of the field of that name (ignoring case), or null.
	 */
	private String findField(String name)
	{
		// A missing data source, field table or name gives null rather than an exception.
		Hashtable flds = uHDS == null ? null : uHDS.getAllFields();
		if (flds == null || name == null)
			return null;
		// The scan is linear over the keys. If two keys differ only in case, which one is returned
		// depends on the table's enumeration order.
		for (Enumeration e = flds.keys(); e.hasMoreElements();)
		{
			String fld = (String) e.nextElement();
			if (fld.equalsIgnoreCase(name))
				return fld;
		}
		return null;
	}

	private JetUParameter findParameter(String name)
	{
		JetUDatabase udb = uHDS == null ? null : uHDS.getDatabase();
		if (udb == null || name == null)
			return null;
		// Unlike fields, parameters are looked up by the catalog by resource name, and no case
		// folding is done here.
		return udb.getParameterByResourceName(name);
	}
}
