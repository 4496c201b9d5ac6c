package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import jet.dataengine.api.expression.ExpressionToolKit;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.RowValueConstructor;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.Subquery;

/**
 * This class is a callback class. It implements the NameFinder interface. 
 * It is used to resolve the names of mapping name objects against the query.
 */
public class DataEngineV8NameFinder implements NameFinder{
	
	 /** The psql query */  
	   public RptPsqlQuery qry = null;
	    
	   /** Whether the special driver for Mirevo jdbcobject protocal.false default */
	   boolean isMirevoJdbcObjDrv = false;

	    /** logger */
	    private static JRLogger logger = JRLogger.getLogger(RptPsqlNameFinder.class.getName());
	    
	    /**
	     * Every lookup in this finder goes through qry, so it must not be null; only
	     * isBigDSBesidesHive checks for null.
	     */
	    public DataEngineV8NameFinder(RptPsqlQuery rptPsqlQuery)
	    {
	        this.qry = rptPsqlQuery; 
	    }
	    
	    /**
	     * Shares the query object of the given finder rather than copying it.
	     */
	    public DataEngineV8NameFinder(RptPsqlNameFinder finder)
	    {
	  	  this.qry = finder.qry;
	    }

  	/**
  	 * Resolves one name against the query and fills in its type, obj, name and paramVal. Types set
  	 * here are 0 field, 1 formula, 2 parameter and 4 special field. Formulas return the query's
  	 * local id, formula query fields return true, and every other path returns the driver flag.
  	 */
  	public  boolean isLocalName(MappingName name){
   		//set the local flag.
		//-- begin --
		isMirevoJdbcObjDrv = qry.isMirevoObjProtocal();   //Mirevo server jdbc object protocal
		//if the special driver for Mirevo jdbcobject protocal, just return local
		if (isMirevoJdbcObjDrv)
			name.toLocal = true;
		//-- end --
		
  		Object obj = null;
  		
  	    JetUDatabase database = qry.getDatabase();
  		JetUConnection conn = qry.getUConnection() ;

  		//check special field
  		if (name != null && name.hasAt)
  		{
  			// Only names marked hasAt are checked for special fields, and only code 0, the report
  			// user name, is handled.
  			int specialField = DbTools.isSpecialField(name.name);
  			switch(specialField)
  			{
  				case 0:
  					//special field for the report user name
  					//Since it is not mapping name , we can not get its Object
  					name.type = 4;
  					// The user name is inlined as an SQL string literal and reported as not local.
  					name.paramVal = DbTools.makeSqlString(qry.getRptUserName());
  					return false;
  			}
  		}
  		
  		if (name instanceof ColumnReference) 
  		{
  			ColumnReference crf = (ColumnReference)name;
  			// Quotes are stripped, so "a" and a resolve to the same resource.
  			String colName = SqlTools.removeQuotes(crf.col);
  			 //Formulas will be prior to Dataitems
  			name.obj = database.getFormulaByResourceName(colName);
  			String depPrefix    = "";
  			String quoteChar    = "\"";
  			String extraKeyword = "";
				
  			//process formulas first.			
  			if (name.obj != null && crf.tab == null) 
  			{ 
  				crf.type = 1; 
  				crf.name = DbTools.quotedWhenNeed(colName, depPrefix, quoteChar,extraKeyword);
  				// The formula goes into both tables so its value can be filled in later and the
  				// query verified; its value starts empty.
  				qry.getFormulaValuePairs().put(name.obj, ""); // add to the hashtable
  				qry.getMappingNameFormulaPairs().put(name, name.obj);  // add to the hashtable used for verify query
  				return qry.getLocalId((JetUFormula)name.obj);
  			}
  			//process parameters
  			JetUParameter param = database.getParameterByResourceName(colName);
  			if (param != null && crf.tab == null) 
  			{
  				crf.name = DbTools.quotedWhenNeed(colName, depPrefix, quoteChar,extraKeyword); 
  				crf.type = 2; 
  				crf.obj = param; 					
  				crf.paramVal = RptPsqlTools.getDefaultValueOfUParameter(param);   				
  				qry.getParameterValuePairs().put(param, ""); // add to the hashtable
  				// The key is a new array, and arrays compare by identity, so each reference adds
  				// its own entry even for the same parameter.
  				qry.getParameterObjectPairs().put(new MappingName[]{crf}, param);
  				   	
  			    return this.isMirevoJdbcObjDrv;
  			}
  			

  			JetUTableView atab = null;				
  			String psqlTabName = SqlTools.removeQuotes(crf.tab);
  			String psqlCatName = SqlTools.removeQuotes(crf.cat);
  			String psqlSchName = SqlTools.removeQuotes(crf.sch);

  			// For qualified references the lookup order is physical table columns, then connection
  			// tables by three-part name, then database resource names, then table alias plus
  			// column in the select list.
  			if (crf.tab != null) 
  			{ 
  				//get from table
  				String psqlTableName = psqlTabName;
				
				// process dbtablecolatas, PsqlTable is part of db physical structure
				PsqlTable psqlTab = PsqlTable.getTableByName(qry.getPsqlTables(), psqlCatName, psqlSchName,	psqlTabName, false);
				if(psqlTab != null)
				{
					PsqlColumn psqlCol = psqlTab.getColumnByName(colName);
					if(psqlCol != null)
					{
	 					// The column's mapping name replaces the SQL text, so later output uses
	 					// the mapping name.
	 					name.obj = database.getResourceByName(psqlCol.getMappingName());
	  					crf.name = DbTools.quotedWhenNeed(psqlCol.getMappingName(),depPrefix, quoteChar,extraKeyword);
	 					return this.isMirevoJdbcObjDrv;					
					}
				}

				// process tables in connection and table aliases added later
				String tab3Pname = psqlTabName;
				// Without a current connection every connection is tried in order, and the first
				// match wins.
				if ( conn == null)// query table From All the connections.
				{
					// search table from all connections and then search from database
					JetUConnection[] conns = qry.getALLConnections();
					for (int i = 0; i < conns.length; i++) {
						atab = conns[i].getTableViewBy3PartName(psqlCatName,psqlSchName,tab3Pname,15);
						if ( atab != null)
							break;
					}// end for
				} 
				else // if conn not null, query from it.
					atab = conn.getTableViewBy3PartName(psqlCatName,psqlSchName,tab3Pname,15);

				// Falls back to the database's table resource names, scoped to the connection when
				// there is one.
				if (atab == null) 
				{ // search Datable
					if (conn != null)
						atab = database.GetTableOrViewByResourceName(conn.getResourceName(), psqlTabName);
					else
						atab = database.GetTableOrViewByResourceName(psqlTabName);
				}

				// table not found, search again by table alias and column name
				if (atab == null) 
				{
					// 1.lookup from db cache, for processing alias of
					PsqlSelColumn mapCol = qry.findSelColByTableAliasColName(psqlTabName,colName);
					// A table alias from the select list resolves straight to its mapped column.
					if (mapCol != null) 
					{
						name.obj = database.getResourceByName(mapCol.getMappingName());
						crf.name = DbTools.quotedWhenNeed(mapCol.getMappingName(),depPrefix, quoteChar,extraKeyword);
						// format the maping name
						return this.isMirevoJdbcObjDrv;
					}
				}
			} 
			else // tab == null;
			{ // tab == null;
				//try to seach it as an column alias of db table
				//colName have been removeQuotes(crf.col);
				PsqlSelColumn mapCol = PsqlSelColumn.getSelColByDBColumnName  (qry.getSelColsVector(),colName);
				// For unqualified references the order is select list column alias, then a field
				// resource of that name, then the first table in the select.
				if(mapCol != null)
				{
					crf.name = DbTools.quotedWhenNeed(mapCol.getMappingName(),depPrefix, quoteChar,extraKeyword);
					name.obj = database.getResourceByName(mapCol.getMappingName());
					return this.isMirevoJdbcObjDrv;
				}

				//try to seach it as an olap field
				JetUResourceEntity re = database.getResourceByName(colName);
  				if(re != null)
 				{
 					if(re instanceof JetUField || re instanceof JetUFldQueryField )
 					{
 						name.obj = re;
 						crf.name = DbTools.quotedWhenNeed(colName, depPrefix, quoteChar,extraKeyword);
 						return this.isMirevoJdbcObjDrv; 	    
 					}
 					
 				}

				//search from the first table in select
				PsqlTable psqlTab  =(PsqlTable)qry.getPsqlTablesVector().elementAt(0);	
				String tab3Pname =  psqlTab.getName();

 				if ( conn == null)
				{
					// search the table in the database by the resource name of each connection
					JetUConnection[] conns = qry.getALLConnections();
					for (int i = 0; i < conns.length; i++) 
					{
						atab = database.GetTableOrViewByRealName(conns[i].getResourceName(),tab3Pname);
						if (atab != null)
							break;
					}// end for
				} 
				else // conn
					atab = database.GetTableOrViewByRealName(conn.getResourceName(),tab3Pname);
			}

			//quote the col name if needed.
			JetUField df = null;
 			// When no table is found the column keeps its own name, quoted if needed.
 			if (atab == null)  
  				crf.name = DbTools.quotedWhenNeed(colName, depPrefix, quoteChar, extraKeyword);
  			else
  			{
  				df = atab.getFieldByFieldName(colName);
  				if ( df != null )
  					crf.name = DbTools.quotedWhenNeed(df.getResourceName(),depPrefix, quoteChar,extraKeyword);
  				else
					crf.name = DbTools.quotedWhenNeed(colName, depPrefix, quoteChar, extraKeyword);
  			}

			// This overwrites any formula found above for a qualified reference, and sets obj to
			// null when no field matched.
			name.obj  = df;
			return this.isMirevoJdbcObjDrv;
  		}
		
  		// Names that are not column references follow the same order: formula, then parameter,
  		// then resource.
  		String resourceName = SqlTools.removeQuotes(name.name);

  		//formulas first
		name.obj = database.getFormulaByResourceName(resourceName);
		if (name.obj != null) 
		{ 
			name.type = 1; 
  			qry.getFormulaValuePairs().put(name.obj, ""); // add the formula to the mapping
  			qry.getMappingNameFormulaPairs().put(name, name.obj);  // add to the hashtable for verify query
  			return qry.getLocalId((JetUFormula)name.obj);
		}
  		//query parameters
		JetUParameter param = database.getParameterByResourceName(resourceName);
		if (param != null) 
		{
			name.type = 2; 
			name.paramVal = RptPsqlTools.getDefaultValueOfUParameter(param);
			name.obj   = param;
	    	qry.getParameterValuePairs().put(param, ""); // add to the hashtable
			qry.getParameterObjectPairs().put(new MappingName[]{name}, param);
			   	
		    return this.isMirevoJdbcObjDrv;
		}
  		
 		JetUResourceEntity res = database.getResourceByName(resourceName);
 		// obj keeps the resource even when it matches neither branch below, and then type is left
 		// unchanged.
 		name.obj = res;
 		
  		if(res != null)
 		{
 			if(res instanceof JetUField || res instanceof JetUFldQueryField )
 			{
 				name.type = 0; 
 				return this.isMirevoJdbcObjDrv;
 			}
 			else if(res instanceof JetUFmlQueryField )
 			{
 				// Formula query fields are type 1 and always reported local.
 				name.type = 1; 
 				return true; 
 			}
 		}
  		return this.isMirevoJdbcObjDrv;
  	  }  	  
  	

  	/**
  	 * Returns the default value of the parameter with exactly this resource name, without
  	 * stripping quotes, or null if there is none.
  	 */
  	public String getParameterValue(String mappingName){
  		JetUParameter param = qry.getDatabase().getParameterByResourceName(mappingName);
 		if ( param != null )
 			return RptPsqlTools.getDefaultValueOfUParameter(param);
 		else
 			return null;
   	}
  	
  	/**
  	 * Builds the SQL text for a name resolved by isLocalName. Types 1, 2 and 4, and any type not
  	 * listed, return name.name unchanged.
  	 */
  	public String getFieldName(MappingName name){
  		String depPrefix    = "";
		String quoteChar    = "\"";
		String extraKeyword = "";

		JetUConnection conn = qry.getUConnection() ;
		//get connection from object
 		if ( (conn == null) && (name.obj != null) && (name.obj instanceof JetUResourceEntity) ) 
  		{
	        //根据field资源实体的reourceName在该数据模型中查找该field属于的来自于哪个ods connection图谱
  			//resourceName is the db field without add quotes
  			conn = ExpressionToolKit.getJetUConnectionByField(qry.getUniverse(), qry.getDataSourceName(), ((JetUResourceEntity)name.obj).getResourceName());
  		}
 		  		
  		// Without support info the defaults stay: an empty prefix, a double quote and no extra
  		// keywords.
  		JetUSupportInfo jsp = qry.getSupportInfoByConn(conn); // get the support information 		 
  		if(jsp != null)
  		{
 			depPrefix = jsp.getExtraNameChar();
 			quoteChar = jsp.getQuoteChar();
 			extraKeyword = jsp.getExtraKeywords();
  		}

  		String returnField = name.name; 
  		//the return field depends on the type of the name
  		switch (name.type)
  		{
  			case 1:
  				// It is formula it self
				break;
  			case 2:
  				// It is the parameter
  				break;
  			case 4:
  				break;
  			case 0:
  				if(name.obj != null)
  				{
    				int qualifiedNamePattern = (conn!=null) ?conn.getQualifiedNamePattern() : 1;
    				
    				SQLMapInfo sqlToContext= qry.getSQLMapInfo();
    					    				
 					if (name.obj instanceof JetUField) 
 					{
 						JetUField field = (JetUField) name.obj;
                        JetUTableView tab = field.getTable();
 						// Alias tables are qualified by their resource name only, with empty
 						// catalog and owner, giving alias.column.
 						if (tab != null && tab.isAlias() ) //alias Tables
  							returnField = 
  							//alias use 2 part format
  							PsqlTable.getQaulifiedName(qualifiedNamePattern, "","",tab.getResourceName(), tab.getResourceName(), depPrefix, quoteChar, extraKeyword, sqlToContext)
  							+ "." +
 							PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), depPrefix, quoteChar, extraKeyword,sqlToContext);
						else if ( tab != null && !StringTools.nullOrAllSpaces(tab.getTableName()) ) //JetUTableView that has tablename
							returnField = PsqlTable.getQaulifiedName(qualifiedNamePattern, tab.getQualifier(),tab.getOwner(),tab.getTableName(), tab.getResourceName(), depPrefix, quoteChar, extraKeyword, sqlToContext)
							+ "." +
 							PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), depPrefix, quoteChar, extraKeyword,sqlToContext);
 						else // JetUTableView that has only resourcename
 							returnField = PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), depPrefix, quoteChar, extraKeyword,sqlToContext);
  					} 					
  					else if (name.obj instanceof JetUFldQueryField)
  					{
  						JetUFldQueryField field = (JetUFldQueryField)name.obj;
  						PsqlSelColumn psqlCol = field.getPsqlSelColumn(); //get the MappingName
							// if in qbe mode, return a table alias and column in the select statement
  						if ( psqlCol != null ) 
  						{  									
							// A computed select column is emitted as its expression, with no table
							// prefix.
							if(psqlCol.isCompCol() )
								returnField = psqlCol.getExpressionOfCompCol();  
 							else
							{ 
							    PsqlTable psqlTab = psqlCol.getPsqlTable();	
  								if (psqlTab != null ) 
  									returnField = psqlTab.getQaulifiedNameCorr(qualifiedNamePattern, depPrefix, quoteChar, extraKeyword, sqlToContext)
  									+ "." +	psqlCol.getQuotedName(depPrefix, quoteChar,extraKeyword, sqlToContext);
  								else
  								{
  									returnField = 
  										PsqlTable.getQaulifiedName(qualifiedNamePattern, "","",((JetUFldQueryField)name.obj).getTable().getTableName(), ((JetUFldQueryField)name.obj).getTable().getResourceName(), depPrefix, quoteChar, extraKeyword, sqlToContext)
  										+ "." +    
  										PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), depPrefix, quoteChar, extraKeyword,sqlToContext);
  								}
 							}
  						} 
  						else
  						{
  							returnField = 
							PsqlTable.getQaulifiedName(qualifiedNamePattern, "","",((JetUFldQueryField)name.obj).getTable().getTableName(), ((JetUFldQueryField)name.obj).getTable().getResourceName(), depPrefix, quoteChar, extraKeyword, sqlToContext)
  								+ "." +    
  								PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), depPrefix, quoteChar, extraKeyword, sqlToContext);
  							
  						}
  					} 					
 				}
				break;
  		}

		return returnField;
   	}
  	    
    /**
     * Looks for a database query by raw name, then by unquoted name. If none is found it looks for
     * a file query on the current connection, or on every connection. A prepared copy is attached
     * to subqry and returned; if nothing matches, the miss is logged and null is returned.
     */
    public Object prepareSubquery(Subquery subqry ) {
    	
    	JetUUniverse universe = qry.getUniverse();   
     	JetUQuery rq1 = qry.getDatabase().GetQueryByResourceName(subqry.name);
   		  
 		//process PS query, otherwise check whether it is a file query 
  		
  		String unaliasedName = SqlTools.removeQuotes(subqry.name);
		rq1 = ( rq1 != null ) ? rq1 : qry.getDatabase().GetQueryByResourceName(unaliasedName);
  		JetUFileQuery rq2 = null;
  		
 		//search from all connections or the current connection
 		if(rq1 == null)
 		{
 			JetUConnection conn  = qry.getUConnection() ;
 			if(conn == null)//search resource from all connections
 			{
				JetUConnection[] conns = qry.getALLConnections(); 		
				for(int i = 0; i < conns.length; i++)
				{
					rq2 = conns[i].GetFileQueryByResourceName(subqry.name);  
					if(rq2 != null) break;
					rq2 = conns[i].GetFileQueryByResourceName(unaliasedName);
					if(rq2 != null) break;
									
				}//end for
			}
			else
			{
				rq2 = conn.GetFileQueryByResourceName(subqry.name);
				if(rq2 == null) //search resourcename without doublequotes
					rq2 = conn.GetFileQueryByResourceName(unaliasedName);
			} 
			
			if(rq2 != null) 
			{
				// Parameters are prepared on the copy returned by getCopy.
				FileQuery rq3 = rq2.getFileQuery().getCopy();
				
 				FileQuery.prepareFileQuery(rq3, qry.getParameterValuePairs(),qry.getParameterObjectPairs(), universe,qry.getDataSourceName(),conn);
				subqry.setIsFileQuery(true);
				subqry.setQuery(rq3); 
				return rq3;
			}
			
			//subquery not found
			if(logger.isErrorEnabled())
				logger.error("",new Exception("Cannot find the subquery: " + subqry.name + "!" ));
				
			return null; 
				
		}
 		
 		//comes here, query != null, rq2 == null
 		RptPsqlQuery curQry = rq1.getPsqlQuery();
 		// need to set RptUserName
 		curQry.setRptUserName(qry.getRptUserName() );

   		//Set the copied parameters for the sub query
 		RptPsqlQuery subQry = curQry.getCopy();
 		// The user name is set on the database query before copying, and parameters are prepared
 		// on the copy.
 		FileQuery.preparePsqlQuery(subQry, qry.getParameterValuePairs(),qry.getParameterObjectPairs() );
 		subqry.setIsFileQuery(false);  
		subqry.setQuery(subQry); 
		return subQry;
    }
    
    /**
     * Returns the statement text for the query that prepareSubquery attached, or null when none
     * was attached.
     */
    public String getResolvedStatement(Subquery subqry) {
         
    	  String resolvedStmt = null;
    	  JetUUniverse universe = qry.getUniverse();

    	  //process the subquery: file or purequery
          if ( subqry.isFileQuery() ) 
          {
   				JetUConnection conn = qry.getUConnection();
   		        FileQuery qury = (FileQuery)subqry.getQuery();
   		        if(qury != null)
   		        {
  	   		        SQLMapInfo sqlToConxt = qry.getSQLMapInfo();
   		  
   		            resolvedStmt = 
   			            FileQuery.getResolvedStatement(qury.getStatement(),
   							qry.getParameterValuePairs(), 
   							universe,
   			            	qry.getDataSourceName(),
   							conn,
   							qry.getSupportInfo(),
   					        sqlToConxt,qry.getRptUserName(),null);
   		        }
   		  
          } 
          else 
          { 
          		RptPsqlQuery psqlQry = (RptPsqlQuery)subqry.getQuery();
           		if(psqlQry != null)
   		        {
   		        	DbTools.updateHT(qry.getParameterValuePairs(), psqlQry.getParameterValuePairs());
   		        	resolvedStmt = psqlQry.getResolvedStatement();
   		        }
          }
     	  return resolvedStmt;	
   	}
  	
    
    /**
     * Get a MappingName for the given formula MappingName 
     * @param sourceName - input MappingName, which only contains string names
     * @return The MappingName in the mappings if it is found, otherwise, null is returned
     */
    public MappingName getFormulaMappingName(MappingName sourceName)
    {
   	  // This is a linear scan by equals, because the caller holds only a name-only instance; it
   	  // returns the stored instance that carries the resolved fields.
   	  Enumeration keys = qry.getMappingNameFormulaPairs().keys();
      while (keys.hasMoreElements()) {
          MappingName mapName = (MappingName)keys.nextElement();
          if(mapName.equals(sourceName)) return mapName;
      }
      return null; 
    }
    
    //1- if one of datasource is hadoop , and there is big ds beside hive , return true
    //2- if only one datasource, and it is a hadoop, return true	
	public boolean isBigDSBesidesHive(ArrayList queryFields) {
		if (qry == null)
			return false;
		
		JetUDatabase database = qry.getDatabase();
		JetUConnection conn = qry.getUConnection();

		Vector vcConn = new Vector();
		
		//more than one data source
		if (conn == null) 
		{
			Vector allMappingNames = new Vector();
			for (int idx = 0; idx < queryFields.size(); idx++) 
			{
				RowValueConstructor qf = (RowValueConstructor)(queryFields.get(idx));
				// allMappingNames accumulates across fields, so earlier names are rescanned each
				// time; contains keeps vcConn free of duplicates.
				qf.getMappingNames(allMappingNames);
				int mapNum = allMappingNames.size();
				for (int i = 0; i < mapNum; i++) 
				{
					MappingName mapName = (MappingName) allMappingNames.get(i);
					Vector vcFlds = new Vector ();
					// A formula contributes every database field it references.
					if (mapName.obj instanceof JetUFormula)
						vcFlds = ((JetUFormula)mapName.obj).getRefAllDbFld();
					else 
						vcFlds.add(mapName.name);
					for (int k = 0; k < vcFlds.size(); k++){
						conn = ExpressionToolKit.getJetUConnectionByField(qry.getUniverse(), qry.getDataSourceName(), (String) vcFlds.get(k));
						if (conn != null && !vcConn.contains(conn))
							vcConn.add(conn);
					}
				}
			}
		}

		// vcConn stays empty when the query has a connection, so that connection alone is then
		// tested below.
		int num = vcConn.size();
		//conn is restricted one, non hive hadoop first
		if (num > 0) 
		{
			for (int ij = 0; ij < vcConn.size(); ij++) 
			{
				JetUConnection conTmp = (JetUConnection) vcConn.get(ij);
				if ((conTmp.isBigDataSource() && conTmp instanceof JetUJDBCConnection)) 
				{
					if (!((JetUJDBCConnection) conTmp).isHive())//non hive hadoop
						return true;
				}
			}
		} 
		else if (conn != null && conn.isBigDataSource() && conn instanceof JetUJDBCConnection)
		{
			return !((JetUJDBCConnection) conn).isHive();
		}
		return false;
	}
	 /**
	  * If it is from the table level return true, else return false.
	 */
	public boolean isRecordLevel(MappingName name)
	{
		// Database fields count as record level, and so do formulas that can be summarised.
		if (name.obj instanceof JetUDBField) {
			if (name.obj instanceof JetUDBField )
				return true;
		} else if (name.obj instanceof JetUFormula) {
			JetUFormula jf = (JetUFormula) name.obj;
			return jf.canSummary();
		}
		return false;
	}
	
}
