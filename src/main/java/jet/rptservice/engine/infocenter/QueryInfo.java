/*
 * Holds state for one data source query: the used-parameter list with its init flag, an input
 * stream factory, and a lazily built list of resource names that can be grouped on.
 * getAvlGroupFields fills that list from the universe on its first call and caches it, so later
 * calls ignore their argument. resetInitUsedParameter clears the parameter state but not that
 * cache.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.datasource.InputStreamFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Query information
 */
public class QueryInfo
{
	private String dataSourceName;
	private String queryName;
	/**all the available group fields(field resource entity's name)*/
	private Vector avlGroupFields = null;

	//for init parameter relative.
	private Vector usedParameters;
	private boolean initParams = false;
	private InputStreamFactory streamFactory;

	public QueryInfo (String dsName, String queryName)
	{
		this.dataSourceName = dsName;
		this.queryName = queryName;
	}

	public String getDataSourceName ()
	{
		return dataSourceName;
	}

	public String getQueryName ()
	{
		return queryName;
	}

	public Vector getUsedParameter ()
	{
		// Returns a copy so that callers cannot change the stored list. The result is null until a
		// parameter is added.
		return usedParameters == null ? null : (Vector) usedParameters.clone ();
	}

	public void addUsedParameter (String parameterName)
	{
		if (usedParameters == null)
		{
			usedParameters = new Vector ();
		}
		// Keeps each name once, in the order first added.
		if (!usedParameters.contains (parameterName))
		{
			usedParameters.addElement (parameterName);
		}
	}

	public boolean containsUsedParameter (String name)
	{
		return (usedParameters == null) ? false: usedParameters.contains (name);
	}

	public void setHasInitParams (boolean value)
	{
		initParams = value;
	}

	public boolean hasInitParams ()
	{
		return initParams;
	}

	/**
	 * @param universe JetUUniverse
	 * @return Vector
	 */
	public Vector getAvlGroupFields (JetUUniverse universe)
	{
		if (avlGroupFields == null)
		{
			if (JRLog.isTrace (6))
				JRLog.trace (6,"QueryInfo.getAvlGroupFields()..., dataSourceName: " +
						dataSourceName + " queryName: " + queryName);

			// The list is assigned before it is filled, so it is cached even when the universe
			// returns no entities.
			avlGroupFields = new Vector ();
			Vector avlResourceEntitys = universe.getAvailableResourceEntitys (
					dataSourceName, queryName);
			int size = avlResourceEntitys.size ();
			for (int i = 0; i < size; i++)
			{
				JetUResourceEntity attribute = (JetUResourceEntity) avlResourceEntitys.elementAt (i);
				// DB fields and query formula fields are always groupable. A formula qualifies
				// only if it can summarize and its formula type is not 101. Any other entity kind
				// is left out.
				if (attribute instanceof JetUDBField)
				{
					if (JRLog.isTrace (6))
						JRLog.trace( 6,"db field, name: " +
														( (attribute == null) ? "NULL" :
														 attribute.getResourceName ()) + " re: " +
														attribute);
					avlGroupFields.addElement (attribute.getResourceName ());
				}
				else if (attribute instanceof JetUFmlQueryField)
				{
					if (JRLog.isTrace (6))
						JRLog.trace (6,"JetUFmlQueryField, name: " +
														( (attribute == null) ? "NULL" :
														 attribute.getResourceName ()) + " re: " +
														attribute);
					avlGroupFields.addElement (attribute.getResourceName ());
				}
				else if (attribute instanceof JetUFormula)
				{ //can't group by parameters
					if (JRLog.isTrace (6))
						JRLog.trace (6,"formula, name: " +
														( (attribute == null) ? "NULL" :
														 attribute.getResourceName ()) + " re: " +
														attribute);

					// only formulas that can summary, and are not page level formulas, are group fields
					if (! ( (JetUFormula) attribute).canSummary ())
						continue;

					if (JRLog.isTrace (6))
						JRLog.trace (6,"formula and can summary, name: " +
														( (attribute == null) ? "NULL" :
														 attribute.getResourceName ()));

					int level = ReportTools
							.getFormulaType (universe, dataSourceName,(JetUFormula) attribute);
					if (level != 101)
					{
						if (JRLog.isTrace (6))
							JRLog.trace (6,"formula and can summary and not page level formula, name: " +
															( (attribute == null) ? "NULL" :
															 attribute.getResourceName ()));
						avlGroupFields.addElement (attribute.getResourceName ());
					}
				}
			}
		}
		return avlGroupFields;
	}

	public void resetInitUsedParameter ()
	{
		initParams = false;
		// Dropping the list returns it to the never-set state, so getUsedParameter gives null and
		// containsUsedParameter gives false until a name is added again.
		if (usedParameters != null)
		{
			usedParameters.clear ();
			usedParameters = null;
		}
	}

	public void setStreamFactory (InputStreamFactory isf)
	{
		// Stored as given for callers to read back; nothing else in this class uses it.
		this.streamFactory = isf;
	}

	public InputStreamFactory getStreamFactory ()
	{
		return streamFactory;
	}

}
