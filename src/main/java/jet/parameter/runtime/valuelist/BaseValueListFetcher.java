/*
 * Fetches and shapes the selectable values of a report parameter. getValueList works out the
 * column list, fetchResultSet resolves the bound query or business view, applies row-level
 * security, upper-level parameter values, filters, formulas and query options, then runs the query
 * through the subclass's createQuery and getResultSet pair. buildValueLists turns the rows into
 * one vector of value list items plus vectors of description strings, with a single-column pass
 * and an optional duplicate-removal pass. fetchResultSet sets the shared fields connectionNames
 * and distinctRows, which subclasses read in createQuery and buildValueLists reads afterwards, so
 * on one instance these calls run in that order.
 */
package jet.parameter.runtime.valuelist;

import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.parameter.UserInput;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;
import jet.parameter.util.ValueListItemUtil;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUParamBuildInFileQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.RLSTools;

import toolkit.db.PsqlQuery;
import toolkit.db.version2.CallTrace;

public abstract class BaseValueListFetcher implements IValueListFetcher 
{
	
	private static JRLogger logger = JRLogger.getLogger(BaseValueListFetcher.class.getName());

	/**
	 * Supplies the universe, user, security, locale, formulas and related parameters for each
	 * ParamDesc; it can be swapped later through setValueListFetcherContext.
	 */
	protected IValueListFetcherContext context;

	/**
	 * connection names.
	 */
    protected String[] connectionNames;

	protected BaseValueListFetcher(IValueListFetcherContext context)
	{
		this.context = context;
	}

	/**
	* @param context set IValueListFetcherContext to this IValueListFetcher.
	*/
	public void setValueListFetcherContext(IValueListFetcherContext context)
	{
		this.context = context;
	}

	/**
	 * Builds the query for the given queriable; fetchResultSet casts the result to
	 * JDataSourceQuery for most of its setters, so the returned object has to be one.
	 */
	protected abstract JDSQuery createQuery(JetUQueriable bu) throws DSException;

	/**
	 * Runs the fully configured query; fetchResultSet returns this result unchanged to
	 * getValueList.
	 */
	protected abstract ResultSet getResultSet(JRawDataQuery dsQuery)
		throws
			DSException,
			JRStopEngineException,
			ConditionException,
			IOException;
	
    /**
     * Builds a PermissionManager over the ACL registered under securityEntry and returns its
     * row-level-security policy. A non-null SecurityContext takes precedence; otherwise the user
     * id is used alone, or together with SecurityData when that is present. The caller treats a
     * null policy as "user not authorized".
     */
    private JetPolicy getPolicy2(JetUDatabase db, String securityEntry, String userId, SecurityContext securityContext, SecurityData securityData) throws JPermissionLinkException,JPolicyLinkException, NotOwnerException
    {
        JetAcl acl = db.getAclByResourceName(securityEntry).getAcl();

        if(logger.isDebugEnabled())
            logger.debug("BaseValueListFetcher/getPolicy()/securityEntry=" + securityEntry );

        PermissionManager pmgr = null;
        if(securityContext == null)
        {
        	if(securityData == null)
        		pmgr = new PermissionManager(acl, userId);
        	else
        		pmgr = new PermissionManager(acl, userId, securityData);
        }
        else
        {
        	pmgr = new PermissionManager(acl, securityContext);       	
        }
        return pmgr.getRLSPolicy();        
    }

	// set when the value list is grouped by sort columns;
	// duplicated rows are then removed after fetching
	private boolean distinctRows = false;

	/**
	 * fetch the ResultSet from data source.
	 *  
	 * @param pd ParamDesc.
	 *  
	 * @return ResultSet.
	 */
	private ResultSet fetchResultSet(ParamDesc pd, String[] valueListColumns)
		throws
			DSException,
			JPermissionLinkException,
			JPolicyLinkException,
			NotOwnerException,
			JRStopEngineException,
			ConditionException,
			IOException
	{
		boolean dynamic = pd.isDynamicParam();
		String language = pd.getDataSource();
        
        if(logger.isDebugEnabled())
            logger.debug("BaseValueListFetcher.getResultSet()/ pd.isDynamicParam() = " + pd.isDynamicParam()+"; pd.hash = "+pd.hashCode());
		
		JetUUniverse universe = context.getUniverse(pd);
		JetUQueriable fromQueriable = null;
		String fromQueriableName = null;
		// Dynamic parameters read from the business view named by the ParamDesc; static ones read
		// from the query named in the bind column, looked up by resource name in the data source.
		if (dynamic)
		{
			JUnifiedBusinessView bv =
				universe.getBV(pd.getDataSource(), pd.getBVName());
			fromQueriable = bv.getQuery();
			fromQueriableName = bv.getDisplayName();
		}
		else
		{
			fromQueriableName = pd.getDefinition().getBindColumn().getQueryName();
			fromQueriable = universe.getQueriableByResourceName(
				pd.getDataSource(),
				fromQueriableName);
		}

		JetUConnection[] connections = fromQueriable.getConnections();
		// Rebuilt on every fetch and before createQuery runs, because subclasses read
		// connectionNames there to pick their connections.
		connectionNames= new String[connections.length];
		for(int j = 0;j < connections.length;j++)
		{
			connectionNames[j] = connections[j].getResourceName();
		}
		
        String userId =context.getUserName(pd);
        
        String securityEntry = pd.getSecurityEntry();
        SecurityContext securityContext = context.getSecurityContext(pd, securityEntry);
        SecurityData securityData = context.getSecurityData(pd);

        String policy = null;
       
        // Row-level security applies only when a non-empty security entry is set.
        if(securityEntry != null && securityEntry.length() > 0)
        {
            JetPolicy pp = null;
			
			pp = getPolicy2(context.getUniverse(pd).getDatabase(language), securityEntry, userId, securityContext, securityData);

            if(pp == null)   // the user is not authorized by RLS
            {

				if (logger.isErrorEnabled())
                {
                    logger.error("baseValueListFetcher.getResultSet()/user is not authorized by RLS.");
                }

                // Returning null here ends the fetch; buildValueLists turns a null ResultSet into
                // two empty vectors.
                return null;
            }
            else
            {
				// The policy groups are merged and rendered as a string that the query applies as
				// its policy.
				policy = PsqlQuery.getStringOfWPGroups(RLSTools.mergeSCGroups(pp));
            }
        }
 
		// The query is created only after connectionNames is filled and the policy is known.
		JDSQuery dataSourceQuery = createQuery(fromQueriable);
		if (policy != null)
			((JDataSourceQuery) dataSourceQuery).setPolicy(policy);

		((JDataSourceQuery) dataSourceQuery).setCatalog(universe);
		((JDataSourceQuery) dataSourceQuery).setDataSourceName(language);
		
		((JDataSourceQuery) dataSourceQuery).setBVQueryName(fromQueriableName, dynamic ? 1 : 2);
		dataSourceQuery.setSecurityData(securityData);
		dataSourceQuery.setUserID(userId);
		
		if(dynamic)
		{
			// Only dynamic parameters pass report formulas; they are copied into a new table keyed
			// by the upper-cased formula name.
			Hashtable formulas = context.getReportFormulas(pd);
			if(formulas != null)
			{
				Hashtable table = new Hashtable();
				Enumeration enumeration = formulas.keys();
				while(enumeration.hasMoreElements())
				{
					JetRptFormula formula = (JetRptFormula)formulas.get((String)enumeration.nextElement());
					table.put(formula.getName().toUpperCase(), formula);
					dataSourceQuery.setReportFormulas(table);
				}
			}
			
		}

		// The current date, time and user name go to the query as special fields; the same objects
		// are handed to the Java formula container below, so both see one timestamp.
		SpecialFields sf = new SpecialFields();
		DbDate da = new DbDate();
		da.set(Calendar.getInstance().getTimeInMillis());
		sf.setModifiedDate(da);
		DbTime ti = new DbTime();
		// The time is taken from the date's stored value, so date and time come from a single
		// clock reading.
		ti.set(da.value);
		sf.setModifiedTime(ti);
		DbChar uname = new DbChar(userId);
		sf.setUserName(uname);
		
		dataSourceQuery.setSpecialFields(sf);

		// upper level parameter values passed to the query
		ParameterValueList pvList = new ParameterValueList();

		Hashtable upParams = context.getRelatedParameters(pd);
		Vector ve = new Vector();

		// Only related parameters that pd imports are used; each contributes its value to pvList,
		// and also a filter expression when it has a concrete selection.
		if (upParams != null)
		{
			Enumeration e = upParams.elements();
			
			while (e.hasMoreElements())
			{
				ParamDesc p = (ParamDesc) e.nextElement();
				// skip parameters that pd does not import
				if(!importsParameter(p, pd))
					continue;
							
				// An all-selected parameter adds no filter, since it would not restrict rows, but
				// its value is still passed on below.
				if (!p.isAllSelected())
				{
					// get upper level param expression
					IExpression exp = IExpBuilder.toIExpression(p);
					if (exp == null)
					{                        
						if(logger.isDebugEnabled()) logger.debug("Parameter '" + p.getName() + "' not creating IExpression.");
					}
					else
					{
						ve.add(exp);
						
						if(logger.isDebugEnabled()) logger.debug("Parameter '" + p.getName() + "' created IExpression: " + exp);						
					}
				}

				pvList.addParameterValue(p);
				
				if(logger.isDebugEnabled()) logger.debug("Parameter '" + pd.getName() + "' has upper level parameter: " + p.getName() + ";hashCode=" + p.hashCode() + ";value=" + p.getValue());			
			}
		}
		else
		{
	    	if(logger.isDebugEnabled()) logger.debug("Parameter '" + pd.getName() + "' context.getRelatedParameters() returns null.");			
		}
		
		// Parameters the query itself references are passed as values only, never as filters. One
		// whose name equals pd's own (ignoring case) is logged as an error and skipped so a
		// parameter never feeds itself.
		Vector paramUsedByQuery= context.getParamUsedByQuery(pd);
		if(null != paramUsedByQuery)
		{
			for(int i=0; i<paramUsedByQuery.size(); i++)
		    {
		    	ParamDesc p = (ParamDesc) paramUsedByQuery.get(i);
		    	if(p.name.equalsIgnoreCase(pd.name))  
		    	{
	    	    	if(logger.isErrorEnabled()) logger.error("Invalid dependency between parameters. Cannot define cascading parameter base on itself: " + p.name, new CallTrace());						
		    	}
		    	else
		    	{		    		
			    	pvList.addParameterValue(p);
					if(logger.isDebugEnabled()) logger.debug("Parameter '" + pd.getName() + "' has upper level parameter by query: " + p.getName() + ";hashCode=" + p.hashCode() + ";value=" + p.getValue());			
		    	}		    	
		    }
		}
		else
		{
	    	if(logger.isDebugEnabled()) logger.debug("Parameter '" + pd.getName() + "' context.getParamUsedByQuery() returns null.");			
		}

		// Adds the whole chain of upper-level parameters, recursively.
		addUpperLevelParameters(pd.getUpperLevels(), pvList);

		// Parameter values are set on the query only when at least one was collected.
		if(pvList.size() > 0)
			dataSourceQuery.setParameterValues(pvList);

		JavaFormula javaFormula = null;
		JavaFormulaContainer javaFormulaContainer = new JavaFormulaContainer();

		// Any failure while assembling the formula container is logged and ends the fetch with
		// null, which gives an empty value list.
		try
		{			
			// Formulas loaded for the data source always apply; fly formulas are added only for
			// dynamic parameters.
			javaFormula =
				context
					.getUniverse(pd)
					.loadJavaFormula(pd.getDataSource());

			if (javaFormula != null)
			{
				javaFormulaContainer.addJavaFormula(
					(ExecutableJavaFormula) javaFormula);
			}

			if (dynamic)
			{
				javaFormula = context.getFlyJavaFormula(pd);
				if(javaFormula != null)
				{
					javaFormulaContainer.addJavaFormula((ExecutableJavaFormula)javaFormula);
					if(logger.isDebugEnabled()) logger.debug("load fly formula " + javaFormula + " for param: " + pd);
				}
			}
			
			DbSecurityContext dbSecurityContext = new DbSecurityContext();
			dbSecurityContext.set(securityContext);
			javaFormulaContainer.setSecurityContext(dbSecurityContext);
			javaFormulaContainer.__sys__USERNAME(uname);
			javaFormulaContainer.__sys__MODIFIEDDATE(sf.getModifiedDate());
			javaFormulaContainer.__sys__MODIFIEDTIME(sf.getModifiedTime());
			javaFormulaContainer.LOCAL_LANGUAGE(context.getLocale(pd).getLanguage());
			// upParams may be null here when the context has no related parameters.
			javaFormulaContainer.setParameters(upParams);
		}
		catch (Exception ex)
		{
			if (logger.isErrorEnabled()) logger.error("Unable to load JavaFormula", ex);
			return null;
		}

		dataSourceQuery.setJavaFormula(javaFormulaContainer);

        if(logger.isDebugEnabled()) logger.debug("Parameter '" + pd.getName() + "' bind query: " + fromQueriableName + ";instance=" + fromQueriable);		

		// Filters from upper-level parameters are attached only when the source is neither a
		// JetUQuery nor a JetUParamBuildInFileQuery, or when it is a JetUDemandQuery; otherwise
		// those parameters reach the query only as values. Two or more expressions are combined
		// with IExpBuilder.and, and a single one is used as is.
		if (((fromQueriable instanceof JetUQuery) == false
			&& (fromQueriable instanceof JetUParamBuildInFileQuery) == false)
			|| fromQueriable instanceof JetUDemandQuery)
		{
			if (ve.size() > 0)
			{
				IExpression[] upperParamExps = new IExpression[ve.size()];
				for (int i = 0; i < ve.size(); i++)
					upperParamExps[i] = (IExpression) ve.elementAt(i);
				if (ve.size() > 1)
					dataSourceQuery.setFilters(IExpBuilder.and(pd, upperParamExps));
				else
					dataSourceQuery.setFilters(upperParamExps[0]);
			}
		}		

		if(logger.isDebugEnabled()) logger.debug("Parameter '" + pd.getName() + "' filter: " + dataSourceQuery.getFilters());
		
		boolean bDistinct = pd.isDistinct();
		RawDataQueryOption option = new RawDataQueryOption();
		option.setDistinct(bDistinct);
		// Results are limited to 5000 records.
		option.setMaxRecords(5000L);
		option.setCutData(false);				
		dataSourceQuery.setOption(option);
		ISortExpression sortExp = IExpBuilder.toSortExpression(pd);
		if(null != sortExp)
			dataSourceQuery.setSorter(sortExp);
			
		// check if need to group by
		int grouping = -1;
		// Without sort info the sort type stays -1, which never triggers the sort type 3 path.
		ValueListSortInfo vlsi = pd.getDefinition().getSortInfo();
		if(null != vlsi)
		{
			grouping = vlsi.getSortType();
		}
		
		// Reset on every fetch so a previous parameter's setting is not carried over. With sort
		// type 3 it takes pd.isDistinct() so buildValueLists removes duplicate rows; otherwise
		// pd.isDistinct() is set on the query option again.
		distinctRows = false;
		if(grouping == 3)
			distinctRows = pd.isDistinct();
		else
			option.setDistinct(pd.isDistinct());
		// These are the columns built by getValueList, so the result columns follow that order.
		dataSourceQuery.setMappingNames(valueListColumns);
		
		return getResultSet(dataSourceQuery);
	}

	/**
	 * Walks the upper-level chain depth first, adding each ancestor only if pvList has no entry of
	 * that name yet; ancestors of an entry that was already present are still visited. Example: C
	 * has upper level B and B has upper level A, so B is added and then A.
	 */
	private void addUpperLevelParameters(Vector upLevels, ParameterValueList pvList) throws DSException
	{
		if(upLevels == null)
			return;

		for(int i=0; i<upLevels.size(); i++)
		{
			ParamDesc upLevel = (ParamDesc)upLevels.get(i);
			if(pvList.getParameterDescription(upLevel.name) == null)
				pvList.addParameterValue(upLevel);
			addUpperLevelParameters(upLevel.getUpperLevels(), pvList);
		}		
	}

	// true if pd imports the parameter imps
	private boolean importsParameter(ParamDesc imps, ParamDesc pd)
	{
		// A ParamDesc without an import list imports nothing; names are compared ignoring case.
		Vector ips = pd.getImportParams();
		if(ips == null)
			return false;
		
		for(int j=0; j<ips.size(); j++)
		{
			String n = (String)ips.elementAt(j);
			if(n.equalsIgnoreCase(imps.name))
				return true;
		}
		return false;
	}
	
	
	/**
	 * Gets Value List for specified ParamDesc.
	 * @param pd ParamDesc
	 * @return Vector (0 - Vector of DbValues, 1 - Vector of Strings (formatted out data))
	 */
	public Vector[] getValueList(ParamDesc pd)
		throws
			DSException,
			JPermissionLinkException,
			JPolicyLinkException,
			NotOwnerException,			
			SQLException,
			JRStopEngineException,
			ConditionException,
			IOException
	{
        // With sort type 3 the sort-by columns come first, each upper-cased or replaced by the
        // name of a report formula stored under that upper-cased key. Then every bind column not
        // already present is appended upper-cased. Example: sort by "region" with bind columns
        // "Region" and "Sales", and no formula, gives REGION, SALES.
        String[] valueListColumns = pd.getDefinition().getBindColumn().getAllColumnNames();
		
		Vector allValueListColumns = new Vector();
		ValueListSortInfo vlsi = pd.getDefinition().getSortInfo();	
		
		if(null != vlsi)
		{
			if(vlsi.getSortType() == 3)
			{
				Vector sortList = vlsi.getSortByColumns();
				for(int i=0; i<sortList.size(); i++)
				{
					SortByColumn sortCol = (SortByColumn)sortList.get(i);
					String sortCol1 = sortCol.getSortByColumn().toUpperCase();

					// replace the sort by column name by the report formula name											
					Hashtable reportFormulas = context.getReportFormulas(pd);
					if(reportFormulas != null)
					{						
						JetRptFormula reportFormula = (JetRptFormula)reportFormulas.get(sortCol1);
						if(reportFormula != null)
						{
							sortCol1 = reportFormula.getName();
						}
					}
					allValueListColumns.add(sortCol1);
				}
			}
		}
		
    	for(String element : valueListColumns)
    	{
    		// skip columns already added as sort columns
    		if(!allValueListColumns.contains(element.toUpperCase()))
    			allValueListColumns.add(element.toUpperCase());
    	}
    	
    	String[] columns = new String[allValueListColumns.size()];
    	allValueListColumns.copyInto(columns);
		// fetchResultSet returns null when RLS denies access or formulas fail; buildValueLists
		// handles that case.
		ResultSet rs = fetchResultSet(pd, columns);
		
		return buildValueLists(rs, pd);
	}

    
	/**
	 * Create DbValues (column descriptors included) for each column in ResultSet
	 * @param columns Vector - list of columns
	 * @return Vector - list of DbValues matching list of columns
	 */
	private Vector createDbValues(Vector columns, ResultSet rs)
		throws SQLException
	{
		// For each requested column, in request order, every ResultSet column with the same name
		// (ignoring case) yields a DbValue whose descriptor keeps its 1-based ResultSet index. A
		// requested column that is absent from the ResultSet adds nothing.
		Vector values = new Vector();
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();

		// for columns for which the Values should be created
		for (int col = 0; col < columns.size(); col++)
		{
            String colName = (String)columns.elementAt(col);

			// find this column in the ResultSet
			for (int i = 1; i <= colCount; i++)
			{
				if (colName.equalsIgnoreCase(rsmd.getColumnName(i)))
				{
					// create a Column for the value and set search result
					DbColDesc cd =
						new DbColDesc(
							colName,
							rsmd.getColumnType(i),
							rsmd.getPrecision(i),
							rsmd.getScale(i),
							rsmd.isNullable(i));				
					
					// Type code 3 is java.sql.Types.DECIMAL; such columns are marked as currency.
					if (rsmd.getColumnType(i) == 3)
					{
						cd.setCurrency(true);
					}

					cd.setColIndex(i);
					DbValue value = DbValue.makeDbValue(cd);
					
					if(value instanceof DbChar)					
						value.getColDesc().precision = 0;
					values.addElement(value);
				}
			}
		}
		return values;
	}

	/**
	 * Fetch the ValueList Vector. No parameter is added for data base column filter.
	 * @param rs ResultSet where Values list will be fetched
	 * @param pd ParamDesc
	 * @return Vector (0 - Vector of DbValues, 1 - Vector of Strings (formatted out data))
	 */
	 
	private Vector[] buildValueLists(ResultSet rs, ParamDesc pd)
		throws SQLException
	{
		// A null ResultSet yields an empty value vector and an empty description vector.
		if (null == rs)
		{
			return new Vector[] {new Vector(), new Vector()};
		}
		Vector values = null;
		
		String expectedType = pd.type;
		// Cloned so that inserting the value column does not change the definition's own display
		// column list.
		Vector selColumns =
			(Vector)pd.getDefinition().getBindColumn().getDisplayColumns().clone();
		
		String valueColumn = pd.getDefinition().getBindColumn().getValueColumn();
		// The value column is put at index 0 when it is missing, so fetchedValues[0] is always the
		// value list. Example: display columns NAME with value column ID give ID, NAME.
		if(!selColumns.contains(valueColumn))
			selColumns.add(0, valueColumn);

		values = createDbValues(selColumns, rs);
        
		// List will hold all values/list strings
		Vector[] fetchedValues = new Vector[(selColumns == null) ? 0 : selColumns.size()];
        // init dataValuesVector
		int h = fetchedValues.length;
		while(--h >= 0)
		{
			fetchedValues[h] = new Vector(16);
		}

		
		// the value object
		DbValue tmpDbValue = DbValue.makeDbValue(pd.getColDesc());
		
		DbValueConverter conv = new DbValueConverter();
		int rows = 0;

        while (rs.next())
		{
			int h1 = fetchedValues.length;
			// Columns are processed from last to first; each reused DbValue is reloaded from its
			// ResultSet index for the current row.
			while(--h1 >= 0)
			{
				DbValue value = (DbValue) values.elementAt(h1);
				value.set(rs, value.getColDesc().getColIndex());

				// fill the values list
				if(h1 == 0)	// first list is data value list
				{
					// if the data type is mismatched, convert the data
					DbValue data = null;
					// When the fetched SQL type differs from the parameter's type, the value is
					// converted. For type "Number" it goes to a double through DbValueConverter,
					// and null stays null; any other type is converted by tmpDbValue.set. The
					// clone keeps each stored item apart from the reused holder.
					if (value.getSqlType() != tmpDbValue.getSqlType())
					{
						if(expectedType.equalsIgnoreCase("Number")) // for double
						{
							if(!value.isNull())
								((DbDouble)tmpDbValue).set(conv.toDouble(value));
                          else
                              tmpDbValue.setNull();
                        }
						else // for other types
						{
							tmpDbValue.set(value);
						}
						
						data = (DbValue)tmpDbValue.clone();
					}
					else
					{
						// Cloned because value is overwritten on the next row.
						data = (DbValue)value.clone();
					}
					
					// The locale-formatted display string is stored as the item's user input,
					// which the single-column pass reads back.
					String str = pd.getDisplayValue(data, context.getLocale(pd));
					
					// wrap data value to EvalueatedValueListItem					
					EvalueatedValueListItem item = ValueListItemUtil.toValueListItem(data);
					item.setUserInput(str, false, null, null, context.getLocale(pd));
					fetchedValues[h1].add(item);
				}
				else // description list
				{
					// convert value to String and add it to values list
					fetchedValues[h1].add(value.bNull ? "" : value.toString());
				}
			}

			rows++;
		}
		
		///////////////////////// single column value list //////////////////////////
		
		if (fetchedValues.length == 1)
		{
			// With only one column there is no description list, so the result becomes the
			// non-null values plus their user-input strings. Each item is cast both to DbValue and
			// to UserInput.
			Vector[] singleColVal = new Vector[2];

			singleColVal[0] = new Vector();
			singleColVal[1] = new Vector();
			for(int i=0; i<fetchedValues[0].size(); i++)
			{	
				DbValue tmp = (DbValue)fetchedValues[0].elementAt(i);
				if(!tmp.isNull())
				{
					singleColVal[0].add(tmp);
					singleColVal[1].add(((UserInput)tmp).getUserInput());
				}
			}
			
			fetchedValues = singleColVal;
		}
		
		///////////////////////// end single column value list //////////////////////////
		
		// remove duplicated rows when the value list is grouped by sort columns
		if(distinctRows)
		{
			// Each row is copied unless every one of its column values already occurs somewhere in
			// the matching column of uniqueVals. Example: rows (1,"a"), (1,"a"), (2,"a") keep the
			// first and the third and drop the second, because 2 is not yet in the first column.
			Vector[] uniqueVals = new Vector[fetchedValues.length];			
		////////////////////////////////////////////////
        // init dataValuesVector
        ////////////////////////////////////////////////
        int j = uniqueVals.length;
        while(--j >= 0)
        {
        	uniqueVals[j] = new Vector(16);
        }

			// remove duplicated rows by each row
			for(int i=0; i< fetchedValues[0].size(); i++)
			{
				boolean add = true;
				
				// check if current row of the unique array, if so, ignore it
				for(j=0; j<fetchedValues.length;j++)				
				{
	                add = add && uniqueVals[j].contains(fetchedValues[j].elementAt(i));
				}

				if(!add)
				{
					for(int jj=0;jj<fetchedValues.length;jj++)
					{
						uniqueVals[jj].add(fetchedValues[jj].elementAt(i));
					}
					rows++;
				}
			}
			fetchedValues = uniqueVals;
		}

		return fetchedValues;
	}
	
}
