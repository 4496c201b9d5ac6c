/*
 * Sorts the mapped column names of a PartialData into db fields, parameters and formula levels for
 * its query. The constructor first builds a KeyDataSourceQuery from the resource type. It then
 * asks ResourceTool to classify the names by kind and the formulas by level. Each getter returns
 * one group as a String array.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.QueryInfoImpl;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * The PartialData Information
 */
public class PartialDataSet
{
	private Vector dbFields;
	private Vector parameters;
	private Vector pass1Formulas;
	private Vector pass2Formulas;

	private Vector constantFormulas;
	private Vector globalFormulas;
	private Vector groupFormulas;

	public PartialDataSet (PartialData data, JetUUniverse universe)
	{
		KeyDataSourceQuery query = null;
		String dsName = data.getDataSourceName ();
		switch (data.getDataResourceType ())
		{
		// Type 0 uses the data set's own query name.
		case 0:
			query = new KeyDataSourceQuery(dsName, data.getQueryName());
			break;

		case 2:
			// business layer resource
			JUnifiedBusinessView bv = universe.getBV (dsName, data.getBVName ());
			// Type 2 takes the query name from the business view's query instead; an unknown view
			// leaves query null.
			if (bv != null)
			{
				//not sure this bl is pure bl, according to flow in resource executor,
				//we get query again;
				JetUDemandQuery myQuery = bv.getQuery ();
				query = new KeyDataSourceQuery (dsName, myQuery.getResourceName ());
			}
			else
			{
				if (JRLog.isTrace (6))
					JRLog.trace (6,"bv doesn't exist.");
			}
			break;
		default:
			break;
		}

		// When no query was built, because the view is unknown or the resource type is neither 0
		// nor 2, the constructor returns early. Every field then stays null, so each getter
		// returns null.
		if (query == null)
		{
			if (JRLog.isTrace (4))
				JRLog.trace (4,"can't get data source query info for partialData: " + data);
			return;
		}

		String queryName = query.getQueryName ();
		QueryInfoImpl qi = new QueryInfoImpl (null, dsName, queryName, data.getBVName (), data.getDataResourceType ());
		Hashtable map = ResourceTool.classfyResourceNames (universe, qi, (Vector) data.getMappingNames ());
		this.dbFields = (Vector) map.get ("dbfield");
		this.parameters = (Vector) map.get ("parameter");
		Vector formulas = (Vector) map.get ("formula");

		//classify formula according to its level
		Hashtable nameTypeMap = ResourceTool.classfyFmlNames (universe, qi, (Vector) data.getMappingNames ());
		// If the map has no entry for a level, that field is null and its getter returns null.
		this.pass1Formulas = (Vector) nameTypeMap.get (new Integer (104));
		this.pass2Formulas = (Vector) nameTypeMap.get (new Integer (105));
		this.constantFormulas = (Vector) nameTypeMap.get (new Integer (100));

		this.globalFormulas = (Vector) nameTypeMap.get (new Integer (102));
		this.groupFormulas = (Vector) nameTypeMap.get (new Integer (103));
	}

	private String[] toStringArray (Vector names)
	{
		if (names == null)
			return null;
		// Builds a new array on each call; a null list gives null.
		return (String[]) names.toArray (new String[names.size ()]);
	}

	public String[] getDbFields ()
	{
		return toStringArray (dbFields);
	}

	public String[] getParameters ()
	{
		return toStringArray (parameters);
	}

	public String[] getPass1Formulas ()
	{
		return toStringArray (pass1Formulas);
	}

	public String[] getPass2Formulas ()
	{
		return toStringArray (pass2Formulas);
	}

	public String[] getConstantFormulas ()
	{
		return toStringArray (constantFormulas);
	}

	public String[] getGlobalFormulas ()
	{
		return toStringArray (globalFormulas);
	}

	public String[] getGroupFormulas ()
	{
		return toStringArray (groupFormulas);
	}
}
