/*
 * Resolves the names met while parsing an SQL statement against the report catalog reached through
 * an RptPsqlQuery: formulas, parameters, table and select-list columns, and named subqueries.
 * isLocalName classifies a MappingName, sets its obj, type and name, and records formula and
 * parameter use in the query's hashtables. getFieldName later turns a resolved field back into a
 * qualified, quoted identifier using the connection's quoting info. prepareSubquery attaches a
 * copied and prepared query to a Subquery, and getResolvedStatement reads that attached query, so
 * it yields null unless prepareSubquery found one. The rest answer parameter defaults, formula
 * name lookups, big-data source checks and record-level questions.
 */
package jet.universe.psql;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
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

public class RptPsqlNameFinder implements  NameFinder
{
	/**
	 * Set by the constructor; of the methods here only isBigDSBesidesHive checks it for null.
	 */
	public RptPsqlQuery qry = null;
	/**
	 * Refreshed at the start of each isLocalName call and returned by most of its branches, so for
	 * fields and parameters the local answer follows the driver protocol rather than the kind of
	 * name.
	 */
	boolean isMirevoJdbcObjDrv = false;
	private static JRLogger logger = JRLogger.getLogger(RptPsqlNameFinder.class.getName());
	
	public RptPsqlNameFinder(RptPsqlQuery qry)
	{
		this.qry = qry;
	}
	
	/**
	 * Check if this name is a local name, and set the appropriate properties.
	 * if name:"a" is a formula, parameter or table, then in this method, mapn.obj = corresponding Object,
	 * 	and mapn.type is set per the type of the object
	 * @param mapn       the name about which to decide
	 * @return  true     if this MappingName is really a local name, otherwise return false
	 */
	public boolean isLocalName(MappingName mapn)
	{
		isMirevoJdbcObjDrv = qry.isMirevoObjProtocal();
		// With that protocol every name is marked toLocal first, even one that later returns false
		// as @UserName.
		if( isMirevoJdbcObjDrv )
			mapn.toLocal = true;

		Object obj=null;
		JetUDatabase udb = qry.getDatabase();

		JetUConnection ucon = qry.getUConnection();
		// Special-field code 0 from DbTools.isSpecialField is replaced at once with the report
		// user's name as an SQL string literal, type 4, and reported as not local; other codes
		// fall through to the normal lookup.
		if( mapn != null  && mapn.hasAt)
		{
			int specType = DbTools.isSpecialField( mapn.name );
			switch(specType)
			{
				case 0:   //@UserName
					mapn.type = 4;
					String uName = qry.getRptUserName();
					mapn.paramVal = DbTools.makeSqlString(uName);
					return false;
				default:
					break;
			}
		}
				
		// Column references, which may carry catalog, schema and table parts, go through a longer
		// search; other MappingNames skip to the plain lookup at the end of the method.
		if( mapn instanceof ColumnReference)
		{
			ColumnReference colref = (ColumnReference)mapn;
			String name = SqlTools.removeQuotes( colref.col );

			// An unqualified name that matches a formula wins over a parameter or column of the
			// same name.
			mapn.obj = udb.getFormulaByResourceName(name);

			// Quoting defaults for every name rewritten in this method: no extra name characters,
			// double quote, no extra keywords; unlike getFieldName, no connection support info is
			// read here.
			String strExtraNameChar = "";
			String strQuoteChar = "\"";

			String strExtraKeywords = "";

			if( mapn.obj != null && colref.tab == null)
			{
				colref.type = 1;
				colref.name = DbTools.quotedWhenNeed( name, strExtraNameChar, strQuoteChar, strExtraKeywords );
				//record the useage of the formula
				qry.getFormulaValuePairs().put(mapn.obj,"");//mapn's type will always be [formula];
				// The second table lets getFormulaMappingName return this instance later; whether
				// a formula counts as local is left to qry.getLocalId.
				qry.getMappingNameFormulaPairs().put(mapn, mapn.obj);
				
				return qry.getLocalId((JetUFormula)mapn.obj);
			}
			// A parameter is substituted by its default value; the one-element MappingName array
			// is the key under which the query keeps this reference to it.
			JetUParameter up = udb.getParameterByResourceName(name);

			if( up != null && colref.tab == null )
			{
				colref.name = DbTools.quotedWhenNeed(name, strExtraNameChar, strQuoteChar, strExtraKeywords);
				colref.type = 2;
				colref.obj = up;
				colref.paramVal = RptPsqlTools.getDefaultValueOfUParameter(up);
				qry.getParameterValuePairs().put(up,"");
				qry.getParameterObjectPairs().put(new MappingName[]{colref},up);
				return isMirevoJdbcObjDrv;
			}
			JetUTableView	utb = null;
			// Quotes are stripped from table, catalog and schema so they compare as plain names.
			String tab = SqlTools.removeQuotes( colref.tab);
			String strQualifier = SqlTools.removeQuotes( colref.cat );
			String strOwner = SqlTools.removeQuotes(colref.sch );
			if( colref.tab != null)
			{
					
				// first checking the alias table
				String stmp = tab ;

				// The query's own tables, aliases included, are tried first; a table found there
				// without the column lets the search go on to the catalog.
				PsqlTable ptb = PsqlTable.getTableByName(qry.getPsqlTables(), strQualifier, strOwner, tab, false );
				if( ptb != null )
				{
					PsqlColumn col = ptb.getColumnByName(name);
					if( col !=null)
					{
						mapn.obj = udb.getResourceByName( col.getMappingName() );
						colref.name = DbTools.quotedWhenNeed( col.getMappingName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
						return isMirevoJdbcObjDrv;
					}
				}
				if (ucon == null)
				{
					// With no fixed connection each connection is tried in order and the first
					// with a matching table or view is kept.
					JetUConnection[] cons = qry.getALLConnections();
					for (int i=0; i<cons.length; i++)
					{
						utb = cons[i].getTableViewBy3PartName(strQualifier,strOwner,tab, 15);
						if( utb != null )
							break;
					}
				}
				else
					utb = ucon.getTableViewBy3PartName( strQualifier,strOwner,tab, 15);

				// Fallback: look the table up as a resource name, limited to the fixed connection
				// when there is one.
				if( utb == null)
				{
					if( ucon != null )	
					{
						utb = udb.GetTableOrViewByResourceName(ucon.getResourceName(), tab);
					}
					else
						utb = udb.GetTableOrViewByResourceName(tab);
				}

				if( utb == null )
				{
					// Still no table: the qualifier may be an alias known only to the select
					// columns.
					PsqlSelColumn col = qry.findSelColByTableAliasColName(tab, name);
					if(col!=null)
					{
						mapn.obj = udb.getResourceByName( col.getMappingName() );
						colref.name = DbTools.quotedWhenNeed( col.getMappingName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
						return isMirevoJdbcObjDrv;
					}
				}
			}else {  //colref.tab==null;
				//select count(cust_id) abc , company cus_col from Customers having cus_col > 0 order by abc;
				PsqlSelColumn selectedColumn = PsqlSelColumn.getSelColByDBColumnName( qry.getSelColsVector(), name );
				// An unqualified name is tried, in order, as a select column's database column
				// name, a column of any FROM table, then a field resource of the database.
				if( selectedColumn != null )
				{
					colref.name = DbTools.quotedWhenNeed( selectedColumn.getMappingName(),
														   strExtraNameChar, strQuoteChar, strExtraKeywords );
					mapn.obj = udb.getResourceByName( selectedColumn.getMappingName() );
					return isMirevoJdbcObjDrv;
				}
				Vector tables = qry.getPsqlTablesVector();
				for( int i=0, tabSize=tables.size(); i<tabSize; i++)
				{
					PsqlTable ptb = (PsqlTable)tables.get(i);
					PsqlColumn col = ptb.getColumnByName( name );
					if( col !=null)
					{
						mapn.obj = udb.getResourceByName( col.getMappingName() );
						colref.name = DbTools.quotedWhenNeed( col.getMappingName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
						return isMirevoJdbcObjDrv;
					}
				}
				JetUResourceEntity ure = udb.getResourceByName( name );
				if( ure != null && (ure instanceof JetUDBField|| ure instanceof JetUFldQueryField)  )
				{
					mapn.obj = ure;
					colref.name = DbTools.quotedWhenNeed(name,strExtraNameChar,strQuoteChar,strExtraKeywords);
					return isMirevoJdbcObjDrv;
				}
				// Last fallback uses the first FROM table by real name, so this branch needs at
				// least one table; elementAt(0) throws on an empty vector.
				String stmp = ((PsqlTable)qry.getPsqlTablesVector().elementAt(0)).getName();
				if (ucon == null)
				{
					JetUConnection[] cons = qry.getALLConnections();
					for (int i=0; i<cons.length; i++)
					{
						utb = udb.GetTableOrViewByRealName(cons[i].getResourceName(), stmp);
						if( utb != null )
							break;
					}
				}
				else
					utb = udb.GetTableOrViewByRealName(ucon.getResourceName(), stmp);
			}
			// With a table found, the column name becomes the field's resource name when the table
			// has it, else stays as written; obj becomes that field or null.
			JetUField ufld=null;
			if( utb == null )
				colref.name = DbTools.quotedWhenNeed(name,strExtraNameChar,strQuoteChar,strExtraKeywords);
			else
			{	
				ufld = utb.getFieldByFieldName(name);
				if( ufld != null )
					colref.name = DbTools.quotedWhenNeed(ufld.getResourceName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
				else
					colref.name = DbTools.quotedWhenNeed(name,strExtraNameChar,strQuoteChar,strExtraKeywords);
			}
			mapn.obj = ufld;
			return isMirevoJdbcObjDrv;
		}
		
		// Plain names follow formula, parameter, resource order as above but set mapn.type
		// directly: 1 formula, 2 parameter, 0 field.
		String name = SqlTools.removeQuotes( mapn.name );
		mapn.obj = udb.getFormulaByResourceName( name  );			

		if( mapn.obj  != null )
		{
			mapn.type = 1; //formula
			
			qry.getFormulaValuePairs().put(mapn.obj,"");
			qry.getMappingNameFormulaPairs().put(mapn, mapn.obj);
			
			return qry.getLocalId((JetUFormula)mapn.obj);
		}
		
		JetUParameter up= udb.getParameterByResourceName(name);
		if ( up != null )
		{
			mapn.type = 2; //parameter
			mapn.paramVal = RptPsqlTools.getDefaultValueOfUParameter(up);
			mapn.obj = up;
			qry.getParameterValuePairs().put(up,"");
			qry.getParameterObjectPairs().put(new MappingName[]{mapn},up);
			
			return isMirevoJdbcObjDrv;
		}
		
		JetUResourceEntity ure = udb.getResourceByName(name);
		// obj is kept even for a resource of neither kind below; type is then left unchanged and
		// the driver flag decides.
		mapn.obj = ure; 
		if( ure != null )
		{
			if( ure instanceof JetUDBField|| ure instanceof JetUFldQueryField)
			{
				mapn.type = 0;
				return isMirevoJdbcObjDrv;
			}
			else if( ure instanceof JetUFmlQueryField )
			{
				// A formula query field is reported local whatever the driver.
				mapn.type  = 1;
				return true;
			}
		}
		return isMirevoJdbcObjDrv;
	}

	public String getParameterValue(String name)
	{
		// The name is used as given, quotes included; null means no parameter has that resource
		// name.
		JetUParameter up = qry.getDatabase().getParameterByResourceName(name );
		if( up != null )
			return RptPsqlTools.getDefaultValueOfUParameter(up );
		else
			return null;
	}

	/**
	 * get the name used in the {select name}
	 */
	public String getFieldName(MappingName mapn)
	{
		//get the ExtraNameChar, QuoteChar, ExtraKeywords from the connection's support info
		String strExtraNameChar = "";
		String strQuoteChar = "\"";
		String strExtraKeywords = "";
		
		// The connection decides quoting and qualification; a query bound to none borrows the
		// connection that owns the resolved field's resource.
		JetUConnection jCnnt = qry.getUConnection();
		
		// the field name depends on the connection, so look it up by mapn.obj when there is none
		if(jCnnt==null&&mapn.obj!=null&&mapn.obj instanceof JetUResourceEntity)
		{
			jCnnt = ExpressionToolKit.getJetUConnectionByField(qry.getUniverse(), 
				qry.getDataSourceName(), ((JetUResourceEntity)(mapn.obj)).getResourceName() );	
		}

		// Without support info the defaults above remain.
		JetUSupportInfo suppInfo = qry.getSupportInfoByConn(jCnnt);
		if( suppInfo != null )
		{
			strExtraNameChar = suppInfo.getExtraNameChar();
			strQuoteChar = suppInfo.getQuoteChar();
			strExtraKeywords = suppInfo.getExtraKeywords();
		}
		
		String str = mapn.name;

		// Only type 0 names with a resolved obj are rewritten; formulas, parameters and others
		// keep mapn.name, which isLocalName may already have quoted.
		switch(mapn.type)
		{
			case 0://field
				if ( mapn.obj != null )
				{
					// Qualification pattern comes from the connection, 1 when there is none.
					int qlfopt = ( jCnnt != null ) ? jCnnt.getQualifiedNamePattern() : 1;
					SQLMapInfo sqlMapInfo = qry.getSQLMapInfo();
					if( mapn.obj instanceof JetUField)
					{
						JetUField ufld = (JetUField)mapn.obj;
						JetUTableView utbl = ufld.getTable();
						// An alias table is qualified by its resource name only, with blank
						// qualifier and owner.
						if(utbl!=null&&utbl.isAlias())
						{
							str = PsqlTable.getQaulifiedName(qlfopt,"" ,"" , utbl.getResourceName(), utbl.getResourceName() ,strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo)
								 +"."+PsqlColumn.getQuotedName( ufld.getFldName(), ufld.getResourceName(),strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo );
						}
						else if( utbl != null && !StringTools.nullOrAllSpaces( utbl.getTableName() ) )
						{
							// A real table with a table name gets qualifier, owner and table per
							// the pattern; a field without a usable table gets the bare quoted
							// column.
							str = PsqlTable.getQaulifiedName(qlfopt,utbl.getQualifier() ,utbl.getOwner() , utbl.getTableName(), utbl.getResourceName() ,strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo)
								 +"."+PsqlColumn.getQuotedName( ufld.getFldName(), ufld.getResourceName(),strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo );
						}
						else
						{
							str = PsqlColumn.getQuotedName( ufld.getFldName(), ufld.getResourceName(),strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo);
						}
					}
					else if(mapn.obj instanceof JetUFldQueryField)
					{
						JetUFldQueryField ufld = (JetUFldQueryField)mapn.obj;
						PsqlSelColumn pcol = ufld.getPsqlSelColumn();
						if( pcol != null )
						{
							if( pcol.isCompCol() ) //if the selectcol chosen in a CompColumn, use the expression then in stead
								str = pcol.getExpressionOfCompCol();
							else
							{
								// A plain select column is qualified by its own table's
								// correlation form; without one, by the field's table name with
								// blank qualifier and owner.
								PsqlTable ptbl = pcol.getPsqlTable();
								if( ptbl != null )
									str = ptbl.getQaulifiedNameCorr(qlfopt,strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo)+"."+pcol.getQuotedName(strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo);
								else
								{
									str = PsqlTable.getQaulifiedName(qlfopt,"" ,"" , ufld.getTable().getTableName(), ufld.getTable().getResourceName() ,strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo)
										 +"."+PsqlColumn.getQuotedName( ufld.getFldName(),ufld.getResourceName(), strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo);
								
								}
							}
						}
						else	
							str = PsqlTable.getQaulifiedName(qlfopt,"" ,"" , ufld.getTable().getTableName(), ufld.getTable().getResourceName() ,strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo)
										 +"."+PsqlColumn.getQuotedName( ufld.getFldName(),ufld.getResourceName(), strExtraNameChar,strQuoteChar,strExtraKeywords,sqlMapInfo);
					}
				}
		}
		return str;
	}

	/**
	 * prepare a subquery mapn
	 * 
	 * @return  an FileQuery or RptPsqlQuery
	 */
	public Object prepareSubquery( Subquery subquery )
	{
		JetUUniverse unvs = qry.getUniverse();
		// Each name is tried as written, then without quotes, so a quoted "Q1" falls back to Q1.
		JetUQuery uq = qry.getDatabase().GetQueryByResourceName( subquery.name );
		
		String nameWithoutquote = SqlTools.removeQuotes(subquery.name);
		if(uq==null)
			uq = qry.getDatabase().GetQueryByResourceName(nameWithoutquote);
		
		JetUFileQuery ufq = null;
		// Not a database query: search file queries on the fixed connection, or on each connection
		// in order, again quoted name before bare.
		if( uq == null )
		{
			JetUConnection ucon = qry.getUConnection();
			if( ucon == null )
			{
				JetUConnection[] cons = qry.getALLConnections();
				for( int i=0; i<cons.length; i++ )
				{
					ufq = cons[i].GetFileQueryByResourceName(subquery.name);
					if( ufq != null )
						break;
					
					ufq = cons[i].GetFileQueryByResourceName(nameWithoutquote);
					if( ufq != null )
						break;
				}
			}
			else
			{
				ufq =  ucon.GetFileQueryByResourceName(subquery.name);
				if(ufq==null)
					ufq =  ucon.GetFileQueryByResourceName(nameWithoutquote);
			}
			if( ufq != null )
			{
				FileQuery fq = ufq.getFileQuery( );
				// Preparation works on a copy, with the outer query's parameter tables, so the
				// subquery's parameters are recorded next to the main query's.
				fq = fq.getCopy();					
				FileQuery.prepareFileQuery( fq, qry.getParameterValuePairs(), qry.getParameterObjectPairs(), unvs, qry.getDataSourceName(), ucon);
				subquery.setIsFileQuery(true);
				subquery.setQuery(fq);
				return fq;
			}
			else
			{
				// An unknown name is logged as an error with a stack trace and null is returned;
				// nothing is thrown.
				if( logger.isErrorEnabled() )
					logger.error("", new Exception( "Cannot find the subquery: "+subquery.name + "!" ));
			}
		}
		else
		{	
			RptPsqlQuery sq = uq.getPsqlQuery();
			// The outer report user name is set on the query before it is copied and prepared.
			sq.setRptUserName(qry.getRptUserName());
			sq = sq.getCopy();
			FileQuery.preparePsqlQuery(sq, qry.getParameterValuePairs(), qry.getParameterObjectPairs());
			subquery.setIsFileQuery(false);
			subquery.setQuery(sq);
			return sq;
		}
		return null;
	}
	
	/**
	 * ask the query to return the resolved statement of the subquery
	 * 
	 * @param subquery   the subquery
	 */
	public String getResolvedStatement(Subquery subquery)
	{
		// Stays null when no query was attached to the subquery.
		String ret = null;

		JetUUniverse unvs = qry.getUniverse();
		
		if( subquery.isFileQuery() )
		{	
			JetUConnection ucon = qry.getUConnection();
			
			FileQuery fq = (FileQuery)subquery.getQuery();
			if( fq != null )
			{
				SQLMapInfo sqlMapInfo = qry.getSQLMapInfo();
				// The statement is resolved with the outer query's parameter values, connection,
				// quoting info, map info and user name.
				ret = FileQuery.getResolvedStatement( fq.getStatement(), qry.getParameterValuePairs(), unvs, qry.getDataSourceName(), ucon, qry.getSupportInfo(),sqlMapInfo, qry.getRptUserName(), null );
			}
		}
		else
		{
			RptPsqlQuery sq = (RptPsqlQuery)subquery.getQuery();
			if( sq != null )
			{
				//update the par value pairs
				DbTools.updateHT( qry.getParameterValuePairs(), sq.getParameterValuePairs() );
				ret = sq.getResolvedStatement();
			}
		}

		return ret;
	}
	
	/**
	 * get the corresponding MappingName for the MappingName in ColumnRef
	 * actualy return the MappingName in [mappingName] pair
	 */
	public MappingName getFormulaMappingName(MappingName mp)
	{
		// Keys are compared with MappingName.equals, so the instance stored by isLocalName is
		// returned for an equal but distinct name; linear scan, null if none.
		Hashtable htMFPairs = qry.getMappingNameFormulaPairs();
		MappingName mpn;
		for(Enumeration e=htMFPairs.keys();e.hasMoreElements();)
		{
			mpn = (MappingName)e.nextElement();
			if( mpn.equals( mp ))
				return mpn;
		}
		return null;
	}
	
	/**
	 * 对于大数据源，判断是否订足条件:
	 * 1、遍历表达式中的字段,只要非hive,即返回true
	 */
	public boolean isBigDSBesidesHive(ArrayList<RowValueConstructor> list)
	{
		// True when a big-data JDBC connection involved is not Hive; with a fixed connection only
		// that one is checked.
		if (qry == null)
			return false;
		
		qry.getDatabase();
		JetUConnection jCnnt = qry.getUConnection();
		Vector<JetUConnection> cons = new Vector<JetUConnection>();
		// Without a fixed connection, connections are collected from every field the expressions
		// name, a formula contributing the database fields it refers to; contains keeps duplicates
		// out.
		if( jCnnt==null )
		{
			//如果没有传入数据源,需要遍历表达式
			Vector mapNs = new Vector();
			for (int i=0; i<list.size(); i++)
			{
				RowValueConstructor rowValue = list.get( i );
				rowValue.getMappingNames(mapNs);
				
				int iSize = mapNs.size();
				for( int j=0; j<iSize; j++ )
				{
					MappingName mn = (MappingName)mapNs.get( j );
					Vector fieldNames = new Vector();
					
					if (mn.obj instanceof JetUFormula)
					{
						// 公式按映射的真实字段来
						fieldNames = ((JetUFormula)mn.obj).getRefAllDbFld();
					}
					else
						fieldNames.add( mn.name );
					
					for( int k=0; k<fieldNames.size(); k++ )
					{
						jCnnt = ExpressionToolKit.getJetUConnectionByField( 
							qry.getUniverse(), qry.getDataSourceName(), 
							(String)fieldNames.get(k));
						
						if( jCnnt!=null && !cons.contains(jCnnt) )
							cons.add( jCnnt );
					}
				}
			}
		}
		
		// Any collected big-data JDBC connection that is not Hive gives true, e.g. a Hive plus a
		// non-Hive one gives true.
		int iSize = cons.size();
		if( iSize>0  )
		{
			for( int i=0; i<iSize; i++ )
			{
				jCnnt = cons.get( i );
				if( jCnnt.isBigDataSource() &&
					jCnnt instanceof JetUJDBCConnection	)
				{
					boolean isHive = ((JetUJDBCConnection)jCnnt).isHive();
					if( !isHive )
						return true;
				}
			}
		}
		else
		{
			// cons stays empty when a connection was given, so that one decides here; with none
			// given and none found, jCnnt is null and the result is false.
			if( jCnnt!=null && jCnnt.isBigDataSource()
				&& jCnnt instanceof JetUJDBCConnection )
			{
				boolean isHive =  ((JetUJDBCConnection)jCnnt).isHive();
				return !isHive;
			}
		}
		
		return false;
	}
	
	/**
	 * 给子查询使用的,子查询与主查询传递
	 * 是否明细
	 */
	public boolean isRecordLevel(MappingName mapn)
	{
		// The result is true when obj is a JetUDBField, and for a formula it follows canSummary.
		if( mapn.obj !=null )
		{
			if( mapn.obj instanceof JetUDBField )
				return true;
		}
		// instanceof is false for null, so this check needs no separate guard.
		if ( mapn.obj instanceof JetUFormula )
		{
			JetUFormula uf = (JetUFormula)mapn.obj;
			return uf.canSummary();
		}
		
		return false;
	}
}
