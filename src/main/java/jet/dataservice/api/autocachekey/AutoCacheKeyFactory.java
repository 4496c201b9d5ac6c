/*
 * Builds a JAutoCacheKey for a raw data query so that cached results can be looked up. Only a
 * DataSourceQuery gets a key. Other query kinds get null, and so do queries fed by an input stream
 * factory, a ready result set or an external runner. createDataSourceKey first runs fillBaseKey.
 * It then replaces the parameter map with one limited to the parameters the query refers to, and
 * sets source, query, where clause, policy and catalog. Last it adds one key per dynamic
 * connection. Parameter values enter the key as display strings in the default locale.
 */
package jet.dataservice.api.autocachekey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.query.ADSQuery;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.impl.QueryToolkits;

/**
 * 
 *Factory method for create AutoCacheKey based on the input query.
 */

public class AutoCacheKeyFactory
{

	/**
	 * 
	 * @param query
	 *            current query
	 * @return The AutoCacheKey for the input query
	 * @throws DSException
	 */
	public static JAutoCacheKey getAutoCacheKey(JRawDataQuery query)
			throws DSException
	{
		// IterativeQuery and every other query type give null, meaning no key is built.
		if (query instanceof DataSourceQuery)
		{
			return createDataSourceKey((DataSourceQuery) query);
		} else if (query instanceof IterativeQuery)
		{
			return null;
		} else
			return null;
	}

	// Create the key describing one dynamic connection of the query
	private static DynamicConnectionKey CreateParseParametersForQuery(
			String connName, DataDescription dataDescription) throws DSException
	{
		DynamicConnectionKey con = new DynamicConnectionKey();
		con.type = dataDescription.getType();
		con.connectionName = connName;

		// Only a Connection description sets connectionKey2String, taken from the toString of the
		// object QueryToolkits.create builds from the connection. An SQLException from that call
		// is rethrown as DSException(0).
		try
		{
			if (dataDescription.getType() == DataDescription.Types.Connection)
			{
				con.connectionKey2String = QueryToolkits.create(
						dataDescription.getConnection()).toString();
			}
		} catch (SQLException e)
		{
			throw new DSException(0);
		}

		// Driver descriptions record driver, URL, user name and password, and Jndi descriptions
		// record their Properties. Fields for the other types stay null, so keys for different
		// types differ in which fields are set.
		if (dataDescription.getType() == DataDescription.Types.Driver)
		{
			con.driver = dataDescription.getDriver();
			con.URL = dataDescription.getURL();
			con.username = dataDescription.getUsername();
			con.password = dataDescription.getPassword();
		}

		if (dataDescription.getType() == DataDescription.Types.Jndi)
		{
			con.jndi = dataDescription.getJNDI();
		}

		return con;
	}

	private static JAutoCacheKey createDataSourceKey(DataSourceQuery query)
			throws DSException
	{
		// A query whose rows come from an input stream factory, a prebuilt result set or an
		// external query runner gets no key.
		if (query.hasInputStreamFactory())
			return null;

		if (query.getResultSet() != null || query.getExternalQueryRunner() != null)
			return null;

		DataSourceQueryKey key = new DataSourceQueryKey();

		// fillBaseKey builds the parameter map from all parameters. The assignment below replaces
		// it with the filtered map, so only parameters the query refers to affect the key.
		fillBaseKey(key, query);
		
		// When the query does not refer to the user name, specialFields is reset to the empty
		// string. The user name stored by fillBaseKey then no longer separates keys.
		if (!(new ParseParametersForQuery(query.getCatalog(),query.getDataSourceName(),query.getQueryName()).isReferUserName()))
				key.specialFields = ""; // specialFields,String type

		key.parameterValueList2map = buildFilteredParameterValueMap(query.getParameterValues(),query.getCatalog(),
				query.getDataSourceName(),query.getQueryName());
		key.dataSourceName = query.getDataSourceName();
		key.queryName = query.getQueryName();

		key.wherePortion = query.getWherePortion(); // String type
		key.policy = query.getPolicy();
		key.catalogID = query.getCatalogID();

		// Runs last. It always sets dynamicConnKeys, to an empty list when the query has no
		// dynamic connections.
		fillDynamicConnectionKeys(key, query);

		return key;
	}

	private static void fillDynamicConnectionKeys(JAutoCacheKey key,
			ADSQuery query) throws DSException
	{
		// getDynamicConnections must return a non-null table, because size() is called on it
		// directly.
		Hashtable dtbl = query.getDynamicConnections();
		ArrayList dtbl2List = new ArrayList();
		if (dtbl.size() > 0) // dynamic connection situation
		{
			Set set = dtbl.keySet();
			// Entries follow the Hashtable's key order. ARawDataQueryKey's list equality does not
			// depend on that order.
			for (Iterator iter = set.iterator(); iter.hasNext();)
			{
				String key1 = (String) iter.next();
				dtbl2List.add(CreateParseParametersForQuery(key1,
						(DataDescription) dtbl.get(key1)));
			}
		}
		key.setDynamicConnKeys(dtbl2List);
	}

	private static void fillBaseKey(ARawDataQueryKey key, ARawDataQuery query)
			throws DSException
	{
		// getMappingNames must not return null. Repeated names collapse in the HashSet, so neither
		// order nor repeats change the key.
		String mappingNames[] = query.getMappingNames();
		key.mappingNames = new HashSet();
		for (int i = 0; i < mappingNames.length; i++)
		{
			key.mappingNames.add(mappingNames[i]);
		}

		key.parameterValueList2map = buildParameterValueMap(query.getParameterValues());

		// specialFields stays null when the query has no special fields; otherwise it holds the
		// user name as text.
		if (query.getSpecialFields() != null)
		{
			key.specialFields = query.getSpecialFields().getUserName()
					.toString(); // specialFields,String type
		}
		// sorter as expression string,String type
		try
		{
			// A null sorter leaves sorter2string null. A ConditionException from building the
			// expression text is rethrown as DSException(0).
			if (query.getSorter() != null)
			{
				key.sorter2string = query.getSorter().toExpString();
			}
		} catch (ConditionException e1)
		{
			throw new DSException(0);
		}

		key.maxRecords = query.getOption().getMaxRecords(); // maxRecords,long
															// type
		key.isNoRecord = query.getOption().isNoRecord(); // boolean type
	}

	// Create parameters map for query, limited to the parameters the query refers to

	private static HashMap buildFilteredParameterValueMap(
			ParameterValueList parameterValueList,JetUUniverse uni, String datasourceName,
			String queryName)
			throws DSException
	{
		HashMap parameterValueMap = new HashMap();
		if (parameterValueList == null)
			return parameterValueMap;
		
		ParseParametersForQuery ppf = ParseParametersForQueryFactory.CreateParseParametersForQuery(uni,datasourceName,queryName)  ;
		String[] parameterNamesInQuery = ppf.getParameterNamesInQuery();

		// Names are matched without regard to case by upper-casing both sides, while the map keeps
		// the descriptor's own spelling. For example, query names {"region"} with descriptors
		// Region and Year give a map holding only Region.
		HashSet paramInQueryHashSet = new HashSet();
		for(int i=0;i<parameterNamesInQuery.length;i++)
		{
			paramInQueryHashSet.add(parameterNamesInQuery[i].toUpperCase());
		}
		
		ParamDesc[] paramDescs = parameterValueList
				.getParameterDescriptions();
		// Display strings depend on the JVM default locale, so the same values can give different
		// keys under different locales.
		Locale locale = Locale.getDefault();
		for (int i = 0; i < paramDescs.length; i++)
		{
			ParamDesc desc = paramDescs[i];
			if(paramInQueryHashSet.contains(desc.getName().toUpperCase()))
			{
				// A multi-valued parameter stores all its display values in order, and a single
				// value is stored as a one-element list. Either way the map value is a list of
				// strings.
				if (desc.isMultipleValue())
				{
					ArrayList paramValues = new ArrayList();
					String[] values = desc.getMultiDisplayValue(
							(fArray) desc.getValue(), locale);
					for (int j = 0; j < values.length; j++)
						paramValues.add(values[j]);
					parameterValueMap.put(desc.getName(), paramValues);
				} else
				{
					ArrayList paramValue = new ArrayList();
					paramValue
							.add(desc.getDisplayValue(desc.getValue(), locale));
					parameterValueMap.put(desc.getName(), paramValue);
				}
			}
		}
		return parameterValueMap;
	}

	// for all parameters

	private static HashMap buildParameterValueMap(
			ParameterValueList parameterValueList) throws DSException
	{
		// Applies the same per-parameter conversion as buildFilteredParameterValueMap, but to
		// every descriptor. A null list gives an empty map.
		HashMap parameterValueMap = new HashMap();
		if (parameterValueList == null)
			return parameterValueMap;
		ParamDesc[] paramDescs = parameterValueList
				.getParameterDescriptions();
		Locale locale = Locale.getDefault();
		for (int i = 0; i < paramDescs.length; i++)
		{
			ParamDesc desc = paramDescs[i];
			if (desc.isMultipleValue())
			{
				ArrayList paramValues = new ArrayList();
				String[] values = desc.getMultiDisplayValue(
						(fArray) desc.getValue(), locale);
				for (int j = 0; j < values.length; j++)
					paramValues.add(values[j]);
				parameterValueMap.put(desc.getName(), paramValues);
			} else
			{
				ArrayList paramValue = new ArrayList();
				paramValue.add(desc.getDisplayValue(desc.getValue(), locale));
				parameterValueMap.put(desc.getName(), paramValue);
			}
		}

		return parameterValueMap;
	}

}
