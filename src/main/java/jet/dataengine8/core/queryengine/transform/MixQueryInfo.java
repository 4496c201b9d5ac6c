/*
 * Carries a query described by a relation expression instead of SQL. It also holds the universe,
 * data source, query name, data service, dynamic connection and metadata tables, catalog key and
 * parameter values the query runs against. The public constructor first runs the private one,
 * which hands the shared settings to AQueryInfo and stores the expression in the inherited
 * queryExpression field. It then sets the remaining fields, and the class only reads them back
 * through getters.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;

import java.util.Hashtable;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.universe.JetUUniverse;

public final class MixQueryInfo extends AQueryInfo
{

	private JetUUniverse universe;
	private String dataSourceName;
	private String queryName;
	private JDataService dataService;

	private Hashtable dynamicDatabaseMetadataInfos;
	private Hashtable dynamicConnections;
	private RuntimeConnectionInfo[] runtimeConnections;
	private CatalogKey catalogKey;

	private ParameterValueList parameterValueList;

	/**
	 * False unless the public constructor passes true.
	 */
	private boolean demandQuery = false;


	public boolean isDemandQuery( )
	{
		return demandQuery;
	}

	private MixQueryInfo( int queryInfoType,
			IRelationExpression queryExpression,
			JavaFormula formula,
			SpecialFields specialFields,
			AttributeContainer secExpression,
			QueryOption queryOption,
			DbValue[] values,
			boolean needSystemRefreshTime,
			FetchMessage message,
			TimeZone timeZone )
	{
		// null fills three AQueryInfo parameters that this query type does not provide.
		super( queryInfoType,
				formula,
				specialFields,
				secExpression,
				null,
				null,
				null,
				queryOption,
				values,
				needSystemRefreshTime, timeZone, message );
		// queryExpression is inherited; it is assigned after super so that getRelationExpression
		// can return it.
		this.queryExpression = queryExpression;
	}

	public MixQueryInfo( int queryInfoType,
			IRelationExpression queryExpression,
			JavaFormula formula,
			SpecialFields specialFields,
			AttributeContainer secExpression,
			QueryOption queryOption,
			DbValue[] values,
			boolean needSystemRefreshTime,

			JetUUniverse universe,
			String dataSourceName,
			String queryName,
			FetchMessage message,
			JDataService dataService,
			Hashtable dynamicDatabaseMetadataInfos,
			Hashtable dynamicConnections,
			boolean demandQuery,
			CatalogKey catalogKey, ParameterValueList parameterValueList, TimeZone timeZone )
	{
		this( queryInfoType,
				queryExpression,
				formula,
				specialFields,
				secExpression,
				queryOption,
				values,
				needSystemRefreshTime,
				message, timeZone );
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.dataService = dataService;
		this.dynamicDatabaseMetadataInfos = dynamicDatabaseMetadataInfos;
		this.dynamicConnections = dynamicConnections;
		this.parameterValueList = parameterValueList;
		this.demandQuery = demandQuery;
		this.catalogKey = catalogKey;
	}



	/**
	 * A fixed code, independent of the queryInfoType given to the constructor.
	 */
	@Override
	public int queryInfoType( )
	{
		return 134217728;
	}

	/**
	 * Always null, so callers must read the query through getRelationExpression.
	 */
	@Override
	public String getSqlStatement( )
	{
		return null;
	}


	@Override
	public IRelationExpression getRelationExpression( )
	{
		return queryExpression;
	}

	public String getDataSourceName( )
	{
		return dataSourceName;
	}


	public String getQueryName( )
	{
		return queryName;
	}

	public JetUUniverse getUniverse( )
	{
		return universe;
	}

	public JDataService getDataService( )
	{
		return dataService;
	}

	public CatalogKey getCatalogKey( )
	{
		return catalogKey;
	}

	public ParameterValueList getParameterValueList( )
	{
		return parameterValueList;
	}

	/**
	 * Returns the table given to the constructor, not a copy; getDynamicConnections works the same
	 * way.
	 */
	public Hashtable getDynamicDatabaseMetadataInfos( )
	{
		return dynamicDatabaseMetadataInfos;
	}

	public Hashtable getDynamicConnections( )
	{
		return dynamicConnections;
	}

}
