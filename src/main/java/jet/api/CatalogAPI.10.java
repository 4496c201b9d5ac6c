package jet.api;
import java.util.Vector;
import jet.controls.JetObject;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUProcField;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class CatalogAPI extends API
{
	JetUUniverse cat;
	/**
	 * 获取query中包含的所有columns。<br>
	 * 
	 * 
	 * @param dbName
	 *            database名称
	 * @param qryName
	 *            query名称
	 * @param onDB
	 *            设置为true找出数据库中定义的fields，设置为false找出query中定义的字段，一般情况建议设置为false。
	 * 
	 * @return <code>QueryTableInfo</code>返回query包含的所的table及每张表的Column。顺序: 每张表的column将按创建顺序排列;
	 *         每张表按照table创建顺序排列。<code><pre>
	 *         名称             类型                     描述
	 *         tables        TableInfo[]            table array
	 *         table.name    String                 table名称
	 *         table.columns String[]               每张表对应的column
	 * </pre></code>
	 */
	public QueryTableInfo getColumns(String dbName, String qryName, boolean onDB)
	{
		clearMsg();
	    // Every public entry point makes cat the current universe before any lookup. Keep this
	    // call first.
	    JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(dbName, cat);
		JetUQuery query = null;
		if (database != null)
			query = database.GetQueryByResourceName(qryName);
		if (query == null)
		{
			setError("getColumns(" + qryName + "): void query name. ");
			// A bad database or query name gives an empty result plus an error message, never
			// null.
			return new QueryTableInfo(1);
		}
		return getColumns(query, onDB);
	}
	QueryTableInfo getColumns(JetUQuery query, boolean onDB)
	{
		Vector fldsV = query.getDBFields();
		Vector tableOrder = new Vector();
		Vector tblV = query.getPsqlQuery().getPsqlTablesVector(); 
			QueryTableInfo tableInfo = new QueryTableInfo(8);
		for (int i = 0; i < fldsV.size(); i++)
		{
			JetUQueryField fld = (JetUQueryField) fldsV.elementAt(i);
			// Only fields backed by a table column are listed. Computed and other field kinds are
			// left out.
			if (!(fld instanceof JetUFldQueryField))
				continue;
			String name = ((JetUFldQueryField) fld).getTableShowName();
			String fldName = fld.getFldName();
			int order = tableInfo.indexOf(name);
			if (order == -1)
			{
				TableInfo table = new TableInfo(name, 16);
				table.add(fldName);
				tableInfo.add(table);
				tableOrder.add(name);
			}
			else
				tableInfo.getTableInfo(order).add(fldName);
		}
		// Tables that appear in the query but supply no field are appended after the field-derived
		// tables. Only the onDB branch reads tableOrder, so without onDB such tables are absent
		// from the result.
		for (int i = 0; i < tblV.size(); i++)
		{
			PsqlTable tempTbl = (PsqlTable) tblV.elementAt(i);
			String name = tempTbl.getShowName(false);
			// The lookup compares the show name from getShowName(false) with the names from
			// getTableShowName.
			if (tableInfo.indexOf(name) == -1)
				tableOrder.add(name);
		}
		// 如果onDB为true, 由数据库根据table名表示column.
		if (onDB)
		{
			QueryTableInfo tableInfoDB = new QueryTableInfo(8);
			JetUConnection connection = query.getDatabase().getConnection();
			for (int i = 0; i < tableOrder.size(); i++)
			{
				String tableName = (String) tableOrder.elementAt(i);
				// A name that is not a table or view on the connection is skipped. Columns then
				// follow the connection's field order rather than the query's.
				JetUTableView tableOrView = connection.GetTableOrViewByResourceName(tableName);
				if (tableOrView == null)
					continue;
				Vector tableFields = tableOrView.getFields();
				TableInfo table = new TableInfo(tableName, 16);
				for (int j = 0; j < tableFields.size(); j++)
					table.add(((JetUField) tableFields.elementAt(j)).getFldName());
				tableInfoDB.add(table);
			}

			return tableInfoDB;
		}

		return tableInfo;

	}
	/**
	 * 获取MapQuery中包含的所有columns。<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * 
	 * @return <code>QueryTableInfo</code>返回query包含的所的table及每张表的Column。顺序: 每张表的column将按创建顺序排列;
	 *         每张表按照table创建顺序排列。<code><pre>
	 *         名称             类型                     描述
	 *         tables        TableInfo[]            table array
	 *         table.name    String                 table名称
	 *         table.columns String[]               每张表对应的column
	 * </pre></code>
	 */
	public QueryTableInfo getMapColumns(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUQuery query = cat.getDatabase().GetQueryByResourceName(qryName);
		if (query == null)
		{
			setError("getMapColumns(" + qryName + "): void query name. ");
			return new QueryTableInfo(1);
		}
		return getMapColumns(query);
	}

    /**
     * 获取MapQuery中包含的所有columns。<br>
     * 
     * 
     * @param dbName
     *            数据库名称
     * @param qryName
     *            query名称
     * 
     * @return <code>QueryTableInfo</code>返回query包含的所的table及每张表的Column。顺序: 每张表的column将按创建顺序排列;
     *         每张表按照table创建顺序排列。<code><pre>
     *         名称             类型                     描述
     *         tables        TableInfo[]            table array
     *         table.name    String                 table名称
     *         table.columns String[]               每张表对应的column
     * </pre></code>
     */
    public QueryTableInfo getMapColumns(String dbName, String qryName)
    {
        JetUUniverse.setUniverse(cat);
        JetUDatabase database = getDatabase(dbName, cat);
        JetUQuery query = null;
        if (database != null)
            query = database.GetQueryByResourceName(qryName);
        if (query == null)
        {
            setError("getMapColumns(" + qryName + "): void query name. ");
            return new QueryTableInfo(1);
        }
        return getMapColumns(query);
    }

    QueryTableInfo getMapColumns(JetUQuery query)
	{
		Vector fldsV = query.getDBFields();
		QueryTableInfo tableInfo = new QueryTableInfo(8);
        // Set again because this package method can be called directly without going through a
        // public entry point.
        JetUUniverse.setUniverse(cat);
		for (int i = 0; i < fldsV.size(); i++)
		{
			JetUQueryField fld = (JetUQueryField) fldsV.elementAt(i);
			if (!(fld instanceof JetUFldQueryField))
				continue;
			String name = ((JetUFldQueryField) fld).getTableShowName();
			// Uses the resource name, whereas getColumns lists getFldName values.
			String fldName = fld.getResourceName();
			int order = tableInfo.indexOf(name);
			if (order == -1)
			{
				TableInfo table = new TableInfo(name, 16);
				table.add(fldName);
				tableInfo.add(table);
			}
			else
				tableInfo.getTableInfo(order).add(fldName);
		}
		return tableInfo;
	}
	/**
	 * 获取query中comp col的名字。<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * @return String[] 返回query中的comp col。
	 */
	public String[] getCompColumns(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    return getCompColumns(cat.getDatabase().GetQueryByResourceName(qryName));
	}
	/**
	 * 获取query中comp col的名字。<br>
	 * 
	 * 
	 * @param   dbName 数据库名称
	 * @param	qryName		query名称
	 * @return	String[] 	返回query中的comp col。
	 */
	public String[] getCompColumns(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(dbName, cat);
		if (database == null)
			return new String[0];
		return getCompColumns(database.GetQueryByResourceName(qryName));
	}
	/**
	 * Requires a non-null query. The single-name overload passes the lookup result straight
	 * through.
	 */
	String[] getCompColumns(JetUQuery qry)
	{
		Vector temp = new Vector();
		// Scans all query fields (getFields), not only the database fields that getColumns uses.
		Vector colV = qry.getFields();
		for(int i = 0; i < colV.size(); i++)
		{
			JetUQueryField col = (JetUQueryField)colV.elementAt(i);
			if (col instanceof JetUCompColQueryField)
				temp.add(col);
		}
		String[] compColID = new String[temp.size()];
		for(int i = 0; i < temp.size(); i++)
		{
			compColID[i] = ((JetUCompColQueryField)temp.elementAt(i)).getResourceName();
		}
		return compColID;
	}
	
	/**
	 * 获取query中comp col的名字。<br>
	 * 
	 * 
	 * @param dbName
	 *            数据库名称
	 * @param qryName
	 *            query名称
	 * 
	 * @return String[] 返回query中的所含的comp col的的限定名。
	 */
	public String[] getCompColumnHandles(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(dbName, cat);
		if (database == null)
			return new String[0];
		return getCompColumnHandles(database.GetQueryByResourceName(qryName));
	}
	String[] getCompColumnHandles(JetUQuery qry)
	{
		Vector temp = new Vector();
		Vector colV = qry.getFields();
		for (int i = 0; i < colV.size(); i++)
		{
			JetUQueryField col = (JetUQueryField) colV.elementAt(i);
			if (col instanceof JetUCompColQueryField)
				temp.add(col);
		}
		String[] compColID = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++)
		{
			compColID[i] = ((JetUCompColQueryField) temp.elementAt(i)).getQualifyName();
		}
		return compColID;
	}
	/**
	 * 获取query中所有join关系。<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * 
	 * @return join的关系为由{tableFrom,columnFrom,tableTo,columnTo,operator,"false",outerJoin}组成的数组。
	 */
	public String[][] getJoins(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    return getJoins(cat.getDatabase().GetQueryByResourceName(qryName));
	}

	
	/**
	 * 获取query中所有join关系。<br>
	 * 
	 * 
	 * @param	dbName	数据库名称
	 * @param	qryName	query名称
	 * 
	 * @return 	join的关系为由{tableFrom,columnFrom,tableTo,columnTo,operator,"false",outerJoin}组成的数组。
	 */
	public String[][] getJoins(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(dbName, cat);
		if (database == null)
			return new String[0][0];
		return getJoins(database.GetQueryByResourceName(qryName));
	}
	public JoinInfo[] getJoinInfos(String qryName)
	{
		return transferJoinInfo(getJoins(qryName));
	}
	public JoinInfo[] getJoinInfos(String dbName, String qryName)
	{
		return transferJoinInfo(getJoins(dbName, qryName));
	}
	// 将getJoins返回的数组转换为JoinInfo[]，无法解析的outer join类型按0处理。
	JoinInfo[] transferJoinInfo(String[][] astrJoinInfo)
	{
		// A null input gives an empty array. Each row must have seven entries in the order that
		// getJoins produces.
		int outerjoinType=0;
		if (astrJoinInfo != null)
		{
			JoinInfo[] joinInfo = new JoinInfo[astrJoinInfo.length];
			for (int i = 0; i < joinInfo.length; i++)
			{
				try
				{
					// A missing or non-numeric outer join value becomes 0. The variable is
					// reassigned on every row, so nothing carries over between joins.
					outerjoinType=Integer.parseInt(astrJoinInfo[i][6]);
				}
				catch(NumberFormatException e)
				{
					outerjoinType=0;  
				}
				
				// JoinInfo takes the operator third, before tableTo and columnTo, so the array
				// order {from, fromCol, to, toCol, op} is rearranged here.
				joinInfo[i] = new JoinInfo(astrJoinInfo[i][0], astrJoinInfo[i][1], astrJoinInfo[i][4],
						astrJoinInfo[i][2], astrJoinInfo[i][3], ((astrJoinInfo[i][5]).equalsIgnoreCase("true")),outerjoinType);
			}
			return joinInfo;
		}
		return new JoinInfo[0];
	}
	String[][] getJoins(JetUQuery query)
	{
		if (query != null)
		{
			Vector vecJoins = query.getPsqlQuery().getPsqlJoinsVector();
			String[][] joins = new String[vecJoins.size()][7];
			for (int i = 0; i < vecJoins.size(); i++)
			{
				PsqlJoin join = (PsqlJoin) vecJoins.elementAt(i);
				joins[i][0] = join.getTableFrom().getName();
				joins[i][1] = join.getColumnFrom().getName();
				joins[i][2] = join.getTableTo().getName();
				joins[i][3] = join.getColumnTo().getName();
				joins[i][4] = join.getOperator();
				// Always "false", so every JoinInfo built from this array gets false for that
				// flag.
				joins[i][5] = "false";
				joins[i][6]=String.valueOf(join.getOuterJoin());
			}
			return joins;
		}
		return new String[0][0];
	}
	/**
	 * 获取query所包含的columns和Qbe下的conditons<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * @return String[][] 当选定的column的Qbe中条件的数量为N时，则返回N+2列的二维数组，每一行代表query中一个column及其Qbe数据，数组中各项含义如下（以行内顺序表示）: 
	 * <li>tableName: Column所在table的名称。
	 * <li>columnName: Column的名称。
	 * <li>condition1: 该column下的第一个条件
	 * <li>condition2: 该column下的第二个条件
	 * <li>...
	 * <li>conditionN：该column下的第N个条件
	 */
	public String[][] getQBEInfo( String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		
		return getQBEInfo(cat.getDatabase().GetQueryByResourceName(qryName));
	}
	public String[][] getQBEInfo(String dbName ,String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    if(database == null)
        	return new String[0][0];
	    return getQBEInfo(database.GetQueryByResourceName(qryName));
	}
	String[][] getQBEInfo(JetUQuery qry)
	{
		if (qry != null)
		{
			Vector selCols = qry.getPsqlQuery().getSelColsVector();
			int rows = 0;
			for (int i = 0; i < selCols.size(); i++)
			{
				Vector v = ((PsqlSelColumn) selCols.elementAt(i)).getConditionsVector();
				if (v.size() > rows)
					rows = v.size();
			}
			// Width is the longest condition list plus the table and column slots. With 3 columns
			// holding 0, 2 and 1 conditions the result is 3x4. The shorter rows keep null in their
			// unused slots, and a column with no conditions still gets a row.
			String[][] astrReturn = new String[selCols.size()][rows + 2];
			for (int i = 0; i < selCols.size(); i++)
			{
				PsqlSelColumn col = (PsqlSelColumn) selCols.elementAt(i);
				Vector conditions = col.getConditionsVector();
				astrReturn[i][1] = col.getName();
				astrReturn[i][0] = col.getTableName();
				for (int j = 0; j < conditions.size(); j++)
					astrReturn[i][j + 2] = (String) conditions.elementAt(j);
			}
			return astrReturn;
		}
		return new String[0][0];
	}

	/**
	 * 获取query所包含的columns的Qbe条件，每个非空条件对应一个QBEInfo。<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * @return QBEInfo[] 每项包含table名称、column名称及一个条件。
	 */
	public QBEInfo[] getQBEInfos(String qryName)
	{
		return transferQBEInfo(getQBEInfo(qryName));
	}
	public QBEInfo[] getQBEInfos(String dbName, String qryName)
	{
		return transferQBEInfo(getQBEInfo(dbName, qryName));
	}
	QBEInfo[] transferQBEInfo(String[][] info)
	{
		int size = 0;
		// Capacity assumes every row has the width of row 0, which getQBEInfo guarantees. A 3x4
		// input reserves 12 slots, more than the 6 conditions it can hold, and the array is
		// trimmed below.
		QBEInfo[] qbec = new QBEInfo[info.length == 0 ? 0 : info.length * info[0].length];
		for (int i = 0; i < info.length; i++)
		{
			for (int j = 2; j < info[i].length; j++)
			{
				// Skips the null padding left by getQBEInfo as well as empty conditions, so a
				// column without conditions yields no QBEInfo.
				if (info[i][j] == null || info[i][j].length() == 0)
					continue;
				qbec[size++] = new QBEInfo(info[i][0], info[i][1], info[i][j]);
			}
		}
		QBEInfo[] realQbec = new QBEInfo[size];
		System.arraycopy(qbec, 0, realQbec, 0, size);
		return realQbec;
	}
	/**
	 * 获取query中所有使用的subQuery。<br>
	 * 
	 * 
	 * @param qryName 	query名称
	 * @return <code>String[]</code>	返回query中所有在条件中使用的subQuery名称数组。
	 */
	public String[] getSubQueries(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUQuery query = cat.getDatabase().GetQueryByResourceName(qryName);
		// An unknown name records an error but still returns an empty array from the helper.
		if (query == null)
			setError("getSubQueries(" + qryName + "): invalid query name");
		return getSubQueries(query);
	}
	public String[] getSubQueries(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    JetUQuery qry = null;
	    if(database != null)
	        qry = database.GetQueryByResourceName(qryName);
		if (qry == null)
			setError("getSubQueries(" + qryName + "): invalid query name");
		return getSubQueries(qry);
	}
	/**
	 * for API{@link jet.api.CatalogAPI#getSubQueries(String)}.
	 * 
	 * @param qry JetUQuery
	 * @return <code>String[]</code>	返回query中所有在条件中使用的subQuery名称数组。
	 */
	String[] getSubQueries(JetUQuery qry)
	{
		Vector subQryV = new Vector();
		if (qry != null)
		{
		    JetUDatabase database = qry.getDatabase();
			Vector queriesV = database.getQueries();
			// Names of every query in the same database, handed to parseSubquery as the candidates
			// an operand may refer to.
			String[] queries = new String[queriesV.size()];
			for (int i = 0; i < queriesV.size(); i++)
				queries[i] = ((JetUQuery) queriesV.elementAt(i)).getResourceName();
			RptPsqlQuery psqlQuery = qry.getPsqlQuery();
			// where or having
			// SearchConditionExpressionVector = [[col1,operator, col2, andOr],[col3,...],[col5,...],...]
			Vector SearchConditionExpressionVector = RptPsqlQuery.convertExpression2Vector(psqlQuery
					.getSearchConditionGroups());
			if (SearchConditionExpressionVector == null || SearchConditionExpressionVector.size() == 0)
			{
				Vector andExpressionVector = psqlQuery.getAndExpressionVector();
                if (andExpressionVector != null && andExpressionVector.size() != 0)
                {
					int index = 0;
					// The flat vector holds four entries per condition, which getAndConditions
					// reads as mapping name, column, operator and value. Only the second and
					// fourth entries are searched here. A size that is not a multiple of four
					// drops the tail, e.g. 9 entries give 2 conditions.
					int expressions = andExpressionVector.size() / 4;
					for (int i = 0; i < expressions; i++)
					{
						index++;
						String content1 = (String) andExpressionVector.elementAt(index++);
						index++;
						String content2 = (String) andExpressionVector.elementAt(index++);
						parseSubquery(subQryV, queries, content1);
						parseSubquery(subQryV, queries, content2);
					}
				}
			}
			else
			{
				Vector temp = null;
				for (int i = 0; i < SearchConditionExpressionVector.size(); i++)
				{
					temp = (Vector) SearchConditionExpressionVector.elementAt(i);
					String[] tempStr = null;
					for (int k = 0; k < temp.size(); k++)
					{
						tempStr = (String[]) temp.elementAt(k);
						// Entries 0 and 2 are the two operands of the comparison. The operator and
						// the and/or connector are never searched for subquery names.
						parseSubquery(subQryV, queries, tempStr[0]);
						parseSubquery(subQryV, queries, tempStr[2]);
					}
				}
			}
			String[] subQueries = new String[subQryV.size()];
			for (int i = 0; i < subQryV.size(); i++)
			{
				// Every entry stored by parseSubquery loses its first character here, so each one
				// must carry exactly one leading character before the query name.
				subQueries[i] = ((String) subQryV.elementAt(i)).substring(1);
			}

			return subQueries;
		}
		else
		{
			setError("getSubQueries( ): void qryName");
			return new String[0];
		}

	}
	
	/**
	 * 获取query条件中And的column，condition的对应关系。<br>
	 * <pre>
	 * 实例：
	 * SELECT columnB
	 * FROM table
	 * WHERE  columnA = 'fdsafsd'
	 *        AND columnB = '$4.5 M'
	 * 该函数将返回columnA，fdsafsd， columnB，$4.5 M
	 * </pre>
	 * 
	 * @param qryName 	query名称
	 * @return String[][] 	该数组为N行四列，每一行表示一个条件，N为条件数,每行四列，所有内容为columnID,条件,condition,columnMappingname.
	 */
	public String[][] getAndConditions(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    return getAndConditions(cat.getDatabase().GetQueryByResourceName(qryName));
	}
	/**
	 * @param	dbName	数据库名称
	 */
	public String[][] getAndConditions(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    if(database == null)
        	return new String[0][0];
	    return getAndConditions(database.GetQueryByResourceName(qryName));
	}
	
	/**
	 * for API{@link jet.api.CatalogAPI#getAndConditions(String)}.<br>
	 * 获取query条件中And的column，condition的对应关系。<br>
	 * <pre>
	 * 实例：
	 * SELECT columnB
	 * FROM table
	 * WHERE  columnA = 'fdsafsd'
	 *        AND columnB = '$4.5 M'
	 * 该函数将返回columnA，fdsafsd， columnB，$4.5 M
	 * </pre>
	 * @param qry 	query
	 * @return String[][] 	该数组为N行四列，每一行表示一个条件，N为条件数,每行四列，所有内容为columnID,条件,condition,columnMappingname.
	 */
	String[][] getAndConditions(JetUQuery qry)
	{
		if (qry != null)
		{
			RptPsqlQuery pQ = qry.getPsqlQuery();
			Vector SearchConditionExpressionVector = RptPsqlQuery.convertExpression2Vector(pQ
					.getSearchConditionGroups());
			if (SearchConditionExpressionVector == null || SearchConditionExpressionVector.size() == 0)
			{
				Vector andExpressionVector = pQ.getAndExpressionVector();
				if (andExpressionVector == null || andExpressionVector.size() == 0)
					return new String[0][0];
				int pos = 0;
				int space = 4;
				int rows = andExpressionVector.size() / space;
				String[][] bools_Conditions = new String[rows][space];
				for (int i = 0; i < rows; i++)
				{
					// Element 0 of each group goes to column 3, so a group [m, c, op, v] becomes
					// the row {c, op, v, m}.
					bools_Conditions[i][3] = (String) andExpressionVector.elementAt(pos++);
					bools_Conditions[i][0] = (String) andExpressionVector.elementAt(pos++);
					bools_Conditions[i][1] = (String) andExpressionVector.elementAt(pos++);
					bools_Conditions[i][2] = (String) andExpressionVector.elementAt(pos++);

				}
				return bools_Conditions;
			}
			else
			{
				// All conditions in all groups are counted first, so the array has exactly one row
				// per condition and no trailing nulls.
				int rows = 0;
				Vector temp = null;
				for (int i = 0; i < SearchConditionExpressionVector.size(); i++)
				{
					temp = (Vector) SearchConditionExpressionVector.elementAt(i);
					rows = rows + temp.size();
				}
				int index = 0;
				String[][] bools_Conditions = new String[rows][4];
				for (int i = 0; i < SearchConditionExpressionVector.size(); i++)
				{
					String[] tempStr = null;
					temp = (Vector) SearchConditionExpressionVector.elementAt(i);
					for (int k = 0; k < temp.size(); k++)
					{
						tempStr = (String[]) temp.elementAt(k);
						// Each condition array is shifted one place right: its last entry fills
						// column 0 and entries 0 to 2 fill columns 1 to 3. With the layout [col1,
						// operator, col2, andOr] a row reads {andOr, col1, operator, col2}.
						bools_Conditions[index + k][0] = tempStr[3];
						bools_Conditions[index + k][1] = tempStr[0];
						bools_Conditions[index + k][2] = tempStr[1];
						bools_Conditions[index + k][3] = tempStr[2];
					}
					// Groups are laid end to end, e.g. groups of 2 and 3 conditions fill rows 0-1
					// and then rows 2-4.
					index = index + temp.size();
				}
				return bools_Conditions;
			}
		}
		else
			setError("getAndConditions( ): void qryName ");
		return new String[0][0];
	}
	public AndInfo[] getAndInfos(String qryName)
	{
		return IsMappingNameExist(getAndConditions(qryName));
	}
	public AndInfo[] getAndInfos(String dbName, String qryName)
	{
		return IsMappingNameExist(getAndConditions(dbName, qryName));
	}
	/**
	 *  将getAndConditions返回的每一行转换为AndInfo
	 */
	private AndInfo[] IsMappingNameExist(String[][] sConditions)
	{
		// Each row must have at least four entries, read in the column order that getAndConditions
		// produces.
		if(sConditions==null)
			return new AndInfo[0];
		AndInfo[] conditions = new AndInfo[sConditions.length];
		for (int i = 0; i < conditions.length; i++)
			conditions[i] = new AndInfo(sConditions[i][0], sConditions[i][1], sConditions[i][2], sConditions[i][3]);
		return conditions;
	}
	
	/**
	 *获得Queriable的MappingNames  
	 * @param qryName
	 * @return columnMappingnames
	 */
	public String[] getColumnMappingnames(String qryName)
    {
	    JetUUniverse.setUniverse(cat);
	    JetUQueriable queriable = cat.getDatabase().getQueriableByResourceName(qryName);
        return getColumnMappingnames(queriable);
    }
	
	/**
	 *获得Queriable的MappingNames<br>
	 *<pre>如：获得如下Queriable中的columnName和业务元数据信息.
	 * <table>
	 *   <tr><td>columnHandle</td><td>columnName</td><td>...</td></tr>
	 *   <tr><td>columnName   </td>  <td>类型</td><td>...</td></tr>
	 *  <tr><td>columnName    </td><td>类型 </td><td>...</td></tr>
	 * <table></pre>
	 * @param	dbName	数据库名称
	 * @param qryName
	 * @return columnMappingnames
	 */
	public String[] getColumnMappingnames(String dbName, String qryName)
    {
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    if(database == null)
	    	return new String[0];
	    return getColumnMappingnames(database.getQueriableByResourceName(qryName));
    }
	String[] getColumnMappingnames(JetUQueriable queriable)
    {
       if (queriable != null)
       {
       		Vector columns = queriable.getFields();
	   		String[] names = new String[columns.size()];
       		for (int i = 0; i < columns.size(); i++)
	   		{
	   			names[i] = ((JetUResourceEntity) columns.elementAt(i)).getResourceName();
	   		}
	   		return names;
       }
       else
       {
       		setError("getColumnMappingnames(): void qryName");
	   		return new String[0];
       }
    }
	/**
	 * 获取数据集中可以用于group by的column<br>
	 * 
	 * @param queriableName   数据集名
	 * @return 返回数据集中可以用于gourp by 的column ,当_queriable==null返回空的QueryTableInfo
	 */
	public QueryTableInfo getColumnsCanBeGroupedBy(String queriableName)
    {
	    clearMsg();
	    JetUUniverse.setUniverse(cat);
		return getColumnsCanBeGroupedBy(cat.getDatabase().getQueriableByResourceName(queriableName));
    }
	/**
	 * 获取数据集中可以用于group by的column<br>
	 * @param dbName 数据库名称
	 * @param queriableName 数据集名称
	 * @return 返回数据集中可以用于gourp by 的column 。当 _queriable == null 返回空的QueryTableInfo
	 */
	public QueryTableInfo getColumnsCanBeGroupedBy(String dbName, String queriableName)
    {
	    clearMsg();
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    if(database == null)
	    	return new QueryTableInfo(0);
		return getColumnsCanBeGroupedBy(database.getQueriableByResourceName(queriableName));
    }
	
	QueryTableInfo getColumnsCanBeGroupedBy(JetUQueriable queriable)
	{
		QueryTableInfo _return = new QueryTableInfo(8);
		if (queriable != null)
		{
			Vector v = queriable.getFields();
			// A null field vector is treated as empty, which gives an empty result.
			int length = (v == null ? 0 : v.size());
			for (int i = 0; i < length; i++)
			{
				JetUQueriableField tmpField = ((JetUQueriableField) (v.elementAt(i)));
				if (tmpField instanceof JetUFldQueryField)
				{
					String name = ((JetUFldQueryField) tmpField).getTableShowName();
					String fldName = ((JetUDBTreeNode) tmpField).getResourceName();
					int order = _return.indexOf(name);
					if (order == -1)
					{
						TableInfo table = new TableInfo(name, 16);
						table.add(fldName);
						_return.add(table);
					}
					else
					{
						_return.getTableInfo(order).add(fldName);
					}

				}
				else if (tmpField instanceof JetUFileQueryField)
				{
					// File, UDS and procedure fields have no table, so they are grouped under the
					// queriable's own name. Field kinds not tested below are omitted.
					String name = queriable.getResourceName();
					String fldName = ((JetUDBTreeNode) tmpField).getResourceName();
					int order = _return.indexOf(name);
					if (order == -1)
					{
						TableInfo table = new TableInfo(name, 16);
						table.add(fldName);
						_return.add(table);
					}
					else
					{
						_return.getTableInfo(order).add(fldName);
					}
				}
				else if (tmpField instanceof JetUUDSField)
				{
					String name = queriable.getResourceName();
					String fldName = ((JetUDBTreeNode) tmpField).getResourceName();
					int order = _return.indexOf(name);
					if (order == -1)
					{
						TableInfo table = new TableInfo(name, 16);
						table.add(fldName);
						_return.add(table);
					}
					else
					{
						_return.getTableInfo(order).add(fldName);
					}
				}
				else if (tmpField instanceof JetUProcField)
				{
					String name = queriable.getResourceName();
					String fldName = ((JetUDBTreeNode) tmpField).getResourceName();
					int order = _return.indexOf(name);
					if (order == -1)
					{
						TableInfo table = new TableInfo(name, 16);
						table.add(fldName);
						_return.add(table);
					}
					else
					{
						_return.getTableInfo(order).add(fldName);
					}
				}

			}

		}
		return _return;
	}
	
	/**
	 * 获得database中可以应用于query的formula
	 * @param qryName Queriable name: e.g query name or query procedure name.
	 * @return 数据库下所有可以应用于query 的formula ;数组含义如下（以行内顺序表示）: 
	 * formula: formula resourceName.
	 */
	public String[] getFormulaeForQuery(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		return  getFormulaeForQuery(cat.getDatabase().getQueriableByResourceName(qryName),
				cat, cat.getDatabase());
    }
	
	/**
	 * 获得指定database中可以应用于query的formula
	 * @param	dbName	数据库名称
	 * @param qryName Queriable name: e.g query name or query procedure name.
	 * @return 数据库下所有可以应用于query 的formula ;数组含义如下（以行内顺序表示）: 
	 * formula: formula resourceName.
	 */
	public String[] getFormulaeForQuery(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat); 
	    if(database == null)
	    	return new String[0];
		return  getFormulaeForQuery(database.getQueriableByResourceName(qryName),
				cat, database);
    }
	
	/**
	 * The database must be non-null because its children are read before the queriable check. The
	 * public callers only pass a looked-up database.
	 */
	String[] getFormulaeForQuery(JetUQueriable queriable, JetUUniverse u, JetUDatabase database)
	{
		Vector v = database.getChildren();
		// Sized for every child of the database and trimmed to the j matches at the end.
		String[] _return = new String[v.size()];
		int j = 0;
		if (queriable == null)
			return new String[0];

		for (int i = 0; i < v.size(); i++)
		{
			JetObject obj = (jet.controls.JetObject) (v.elementAt(i));
			// A formula whose check throws (unresolved field reference, grammar error, missing
			// entity) is left out silently, so one bad formula does not empty the whole list.
			try
			{
				// Summaries are excluded even though they pass the formula test. Only formulas the
				// queriable accepts are listed.
				if (obj instanceof JetUFormula
						&& queriable.isFieldValidToQuery(u, (jet.universe.JetUResourceEntity) obj,database.getResourceName()) && !(obj instanceof JetUSummary))
					_return[j++] = ((JetUFormula) obj).getResourceName();
			}
			catch (CannotFindFrmlRefFld cffrf)
			{
			}
			catch (FormulaHasGrammarError fhge)
			{
			}
			catch (CannotFindEntity cfe)
			{
			}
		}
		String[] _finalReturn = new String[j];
		System.arraycopy(_return, 0, _finalReturn, 0, j);
		return _finalReturn;
	}
}
