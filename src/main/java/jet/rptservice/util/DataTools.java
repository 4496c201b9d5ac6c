/*
 * Static helpers for report data binding. The first getMappingNameBindInfos overload resolves
 * report mapping names through the universe with buildColumnIndexMap and binds them to 1-based
 * result-set columns. The second binds explicit pairs of mapping name and column name, which
 * getBindInfoWithMappingNames can build from the result-set metadata. Other helpers combine
 * where-clause fragments, find join paths, format date and time values as text, turn a group's
 * parent chain into index arrays and fetch a deny list for a data set. The class holds no state.
 */
package jet.rptservice.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataservice.api.JDenyListProvider;
import jet.reportset.DataSet;
import jet.rptservice.api.ISecurityProvider;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.util.IntVector;

public class DataTools
{

	/**
	 * Function: build the index map from MappingNames of report to ResultSet
	 * columns The element for (index of ResultSet column) is the index in
	 * mappingNames or -1 (if no mapping name corresponds to this column).
	 */
	private static int[] buildColumnIndexMap(ResultSet rs,
			String[] mappingNames, JetUUniverse u, String databaseName,
			String URI) throws SQLException
	{

		ResultSetMetaData meta = rs.getMetaData();
		// Slot 0 is never filled because JDBC columns are 1-based, and every slot starts at -1,
		// meaning no mapping name. Example: with names {A, B} and a three-column result whose
		// second column matches A while B matches nothing, the map ends as [-1, -1, 0, -1].
		int[] map = new int[meta.getColumnCount() + 1];
		for (int fi = 0; fi < map.length; fi++)
			map[fi] = -1;

		JetUResourceEntity tt = null;
		JetUConnection jConn = u.getDatabase(databaseName).getConnection();
		JetUJDBCConnection jCnnt = null;
		if (jConn != null && jConn instanceof JetUJDBCConnection)
			jCnnt = (JetUJDBCConnection) jConn;
		// The qualified-name pattern used below comes only from a JDBC connection, so for any
		// other connection the whole map is abandoned and null is returned.
		if (jCnnt == null)
		{
			Tools.logTrace(6, "jCnnt is null.");
			return null;
		}
		// A value of 1 or more also compares the schema, and exactly 2 also compares the catalog,
		// against the result-set metadata.
		int npp = jCnnt.getQualifiedNamePattern();
		for (int i = 0; i < mappingNames.length; i++)
		{
			JetUResourceEntity res = null;
			String colName;
			String tbName = null, tbOwner = null, tbQualifier = null;
			{
				// Lookup order is by URI within the given database, or without a database when
				// databaseName is null. After that comes a universe-wide lookup, which is accepted
				// only when it yields a JetUParameter.
				if (null == databaseName)
				{
					tt = u.getResourceByName(URI, mappingNames[i]);
				}
				else
				{
					tt = u.getResourceByName(databaseName, URI, mappingNames[i]);
				}
				if (tt == null)
				{
					tt = u.getAnyResourceByName(mappingNames[i]);
					if (tt != null && (tt instanceof JetUParameter))
					{
						res = tt;
					}
				}
				else
				{
					res = tt;
				}
				// One unresolvable name aborts the whole map with null, rather than leaving just
				// that name unbound.
				if (res == null)
				{
					if (JRLog.isTrace(6))
						JRLog.trace(6, "can't find mapping field: "
								+ mappingNames[i]);
					return null;
				}
			}

			// A resolved resource that is not a JetUQueryField, such as a parameter from the
			// fallback lookup, is bound to no column.
			if (res instanceof JetUQueryField)
			{
				boolean onlyField = false;
				JetUQueryField qField = (JetUQueryField) res;
				if (qField instanceof JetUCompColQueryField) // Computed column
				{
					colName = qField.colName.get();
					onlyField = true;
				}
				else
				{
					// This lookup uses a null URI. If it finds a database field, the table name,
					// owner and qualifier are checked as well. Otherwise the query field is
					// fetched again with the URI and matched on its column name alone.
					JetUResourceEntity resField = u.getResourceByName(
							databaseName, null, mappingNames[i]);
					if (resField != null)
					{ // Field of the database: match table, owner and qualifier too
						JetUField f = (JetUField) resField;
						colName = f.colName.get();
						JetUTableView t = f.getTable();
						tbName = t.tableName.get();
						tbOwner = t.owner.get();
						tbQualifier = t.qualifier.get();
					}
					else
					{ // Match by the query field's column name only
						onlyField = true;
						res = u.getResourceByName(databaseName, URI,
								mappingNames[i]);
						JetUFldQueryField fq = (JetUFldQueryField) res;
						colName = fq.colName.get();
					}
				}

				for (int j = 1; j < map.length; j++)
				{
					// A column already claimed by an earlier name is skipped, and each name stops
					// at its first match. So two names with the same column name bind to
					// successive matching columns.
					if (map[j] != -1)
						continue;
					if (onlyField)
					{
						if (colName.equalsIgnoreCase(meta.getColumnName(j)))
						{
							map[j] = i;
							break;
						}
						else
							continue;
					}

					if (JRLog.isTrace(6))
						JRLog.trace(6, "pppppp,j=" + j);
					String rt = meta.getTableName(j);
					// A blank or missing table name in the metadata counts as a match, so a driver
					// that reports no table names still binds by column name.
					boolean isMapped = colName.equalsIgnoreCase(meta
							.getColumnName(j))
							&& (rt == null
									|| (rt.trim()).length() < 1 || tbName
									.equalsIgnoreCase(rt));

					// check schema
					if (isMapped && npp >= 1)
					{
						String rOwner = meta.getSchemaName(j);
						// As with the table, a blank schema or catalog from the driver does not
						// block the match.
						if (rOwner != null && (rOwner.trim()).length() >= 1
								&& !tbOwner.equalsIgnoreCase(rOwner))
						{
							isMapped = false;
						}
					}

					// check catalog
					if (isMapped && npp == 2)
					{
						String rQualifier = meta.getCatalogName(j);
						if (rQualifier != null
								&& (rQualifier.trim()).length() >= 1
								&& !tbQualifier.equalsIgnoreCase(rQualifier))
						{
							isMapped = false;
						}
					}

					if (isMapped)
					{
						map[j] = i;
						break;
					}
				}
			}

		}
		return map;
	}

	/**
	 * Function: build the bind information for ResultSet and Dataset 1.
	 * 1.Create index map for bindfield and column index the format is:
	 * map[ResultSet column index] = (index of bindfields) 2. Create bind
	 * infomation for non-bind column and non-calculated column. the format of
	 * bindinfo: bindInfo[MappingNameBindInfo(mappingName,columnIndex)]
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rs,
			String[] mappingNames, JetUUniverse u, String databaseName,
			String URI) throws SQLException, DSException
	{

		// Each mapped column becomes one bind info holding the upper-cased mapping name and the
		// column index, and slot 0 and unmapped columns are skipped. Example: the map [-1, -1, 0,
		// -1] with names {a, b} gives the single entry (A, 2).
		int[] map = buildColumnIndexMap(rs, mappingNames, u, databaseName, URI);
		if (map == null)
			return null;

		MappingNameBindInfo[] bindInfos;

		Vector vec = new Vector();
		for (int i = 0; i < map.length; i++)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "map[" + i + "]=" + map[i]);
			if (map[i] != -1)
			{
				if (JRLog.isTrace(6))
					JRLog.trace(6, "generate bind info" + ", mapping name: "
							+ mappingNames[map[i]].toUpperCase() + " indx: "
							+ i);
				vec.addElement(new MappingNameBindInfo(mappingNames[map[i]]
						.toUpperCase(), i));
			}
		}
		bindInfos = (MappingNameBindInfo[]) vec
				.toArray(new MappingNameBindInfo[0]);

		return bindInfos;
	}

	/**
	 * Function: build the bind information from pairs of mapping name
	 * (mappingnames[0]) and ResultSet column name (mappingnames[1]). the format
	 * of bindinfo: bindInfo[MappingNameBindInfo(mappingName,columnIndex)]
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(
			String[][] mappingnames, ResultSet rs) throws DSException,
			SQLException
	{
		MappingNameBindInfo[] bindInfos = null;
		if (mappingnames == null)
			return null;
		Vector vec = new Vector();

		// Row 0 holds mapping names and row 1 the result-set column names at the same position.
		// findColumn turns each column name into its 1-based index and throws SQLException when
		// the column is absent, so one bad pair fails the whole call.
		for (int i = 0; i < mappingnames[0].length; i++)
		{ // loop for all mapping name
			String mn = mappingnames[0][i];
			String sn = mappingnames[1][i];
			vec.addElement(new MappingNameBindInfo(mn, rs.findColumn(sn)));
		}
		bindInfos = (MappingNameBindInfo[]) vec
				.toArray(new MappingNameBindInfo[0]);

		return bindInfos;
	}

	public static boolean hasWhereStr(String s1, String s2, String s3)
	{
		// Returns true as soon as any of the three strings has a non-whitespace character. Null
		// and blank strings count as absent.
		if (s1 != null && s1.trim().length() > 0)
			return true;
		else if (s2 != null && s2.trim().length() > 0)
			return true;
		else if (s3 != null && s3.trim().length() > 0)
			return true;
		else
			return false;
	}

	public static String[] chkJoinPath(JetUUniverse universe, String fromFolder,
			String toFolder, String[] fromTables, String[] toTables)
			throws BLException
	{
		return JoinPathFinderFactory.createJoinPathFinder(
				universe, fromFolder, toFolder).getCandidateJoinPathsQualifyName(fromTables, toTables);
	}

	public static String getAndWhereString(String s1, String s2)
	{
		// Only null or zero length counts as empty here, so a whitespace-only string is still
		// wrapped. Example: "a=1" and "b=2" give "(a=1) and (b=2)", and the parentheses stop an or
		// inside either side from spreading across the and.
		if (s1 == null || s1.length() == 0)
		{
			return s2;
		}

		if (s2 == null || s2.length() == 0)
		{
			return s1;
		}
		return "(" + s1 + ") and (" + s2 + ")";
	}
	
	/**
	 * Function: parse dbvalue to string, used to insert bind dataset's data to table.
	 */
	public static String parseValueToString( DbValue object){
		String temStr=null;
		Date d=null;
		SimpleDateFormat dateFormat = null;
		// The SQL type decides the cast, so a DATE, TIME or TIMESTAMP value must be a DbDate,
		// DbTime or DbTimestamp. A timestamp is written as yyyy-MM-dd HH:mm:ss, which drops any
		// fraction of a second, and every other type falls back to toString.
		if(object.getSqlType()==java.sql.Types.DATE){
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			d = ((DbDate)object).getDate();
			temStr= dateFormat.format(d);
		}
		else if(object.getSqlType()==java.sql.Types.TIME){
			dateFormat = new SimpleDateFormat("HH:mm:ss");
			d = ((DbTime)object).getTime();
			temStr= dateFormat.format(d);
		}
		else if(object.getSqlType()==java.sql.Types.TIMESTAMP){
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			d = ((DbTimestamp)object).getTimestamp();
			temStr= dateFormat.format(d);
		}else{
			temStr=object.toString();
		}
		return temStr;
	}
	
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;	
	public static final int NOTSORTED = 3;
	
	/**
     * Gets this <code>Item</code>'s the row index of group node in RowSet.
     * 
     * @return an array of the row index of group node in RowSet.
     */
    public final static int[][] getGroupNodeIndex(Group g, boolean includeRoot) {
        if (g == null) {
            throw new NullPointerException("null of group.");
        }
        IntVector wkBranchIdx = new IntVector();
        IntVector wkGroupNumber = new IntVector();
        
        // Walks from g up through its parents, so the lists fill leaf first. When includeRoot is
        // false, the topmost group, whose parent is null, is left out.
        for(Group t = g; t != null; t = t.getParent()){
            if(includeRoot || t.getParent() != null){
                wkBranchIdx.addElement(t.getBranchIdx());
                wkGroupNumber.addElement(t.groupNumber());
            }
        }
        
        // row 0: branch indexes, row 1: group numbers, from root to leaf
        int[][] pos = new int[2][wkBranchIdx.size()];
        // Reverses into root-to-leaf order. Example: leaf g under p under root r fills columns 0
        // to 2 with r, p and g, or columns 0 and 1 with p and g when the root is excluded.
        for(int i=0;i<pos[0].length;i++) {	
            pos[0][i] = wkBranchIdx.elementAt(pos[0].length-1-i);
            pos[1][i] = wkGroupNumber.elementAt(pos[0].length-1-i);
        }
        return pos;
    }	
	
	public static String[][] getBindInfoWithMappingNames(ResultSet rs)
			 throws SQLException {

		String[][] mapping = null;
		ResultSetMetaData meta = rs.getMetaData();
		int numColumns = meta.getColumnCount();
		mapping = new String[2][numColumns];

		// Both rows get the same upper-cased column name, so the pair-based overload binds each
		// column under its own name. Index i here is JDBC column i+1.
		for (int i = 0; i < numColumns; i++)
		{ // loop for all columns
			mapping[0][i]= meta.getColumnName(i+1).toUpperCase();
			
			mapping[1][i] = mapping[0][i];
		}

		return mapping;
	}
	
    public static HashSet getDenyList(DataSet dataset, JDenyListProvider denyListProvider, CatalogKey catlogKey,ISecurityProvider service)
    {
        // Null means either that input is missing or that the data set's resource type needs no
        // deny list.
        if(dataset == null || denyListProvider == null)
        {
            return null;
        }
        boolean needDenyList = false;
        switch(dataset.getDataResourceType()) //only this data resource type gets a deny list
        {
	        case 2 :
	            needDenyList = true;
	            break;
	        default :
	            needDenyList = false;
        }

        HashSet denyList = null;
        if(needDenyList)
        {
            MemberSecurityEntry memberEntry = null;
            // Without a security provider, the member entry passed to the deny-list provider is
            // null.
            if(service != null)
            {
                memberEntry = service.getMemberSecurity(dataset.getQueryInfo());
            }
            denyList = denyListProvider.getDenyList(catlogKey, dataset.getDataSourceName(), dataset.getBlName(), memberEntry);
        }
        return denyList;
    }
	
}
