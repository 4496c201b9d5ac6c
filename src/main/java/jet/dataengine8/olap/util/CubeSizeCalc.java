/*
 * Estimates in bytes how much memory a cube built from one query needs. getSize finds the query
 * and its business view, opens a JDBC or Mongo connection, and counts the distinct values of each
 * dimension field. It then adds a per-dimension cost (row count times fixed overhead, scaled
 * product and column width) to an aggregation cost (fixed overhead times the summed products of
 * every subset of row counts). mn, nextCombination and collectCombination list those subsets as
 * index lists. Only getSize opens and closes the connection; the counting helpers borrow it.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.crd.QueryInformation;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessView;

import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.PsqlTable;
import toolkit.db.api.ColumnInfo;
import toolkit.db.api.ConnectionInfo;
import toolkit.db.api.TableInfo;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.mongo.MongoConnection;
import toolkit.db.mongo.MongoQuery;

public class CubeSizeCalc {

	/**
	 * Calculates each n combination of list.
	 * @param list
	 * @param n
	 * @return Arraylist contains n combination of list. 
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList mn(ArrayList list, int n) {
		// Each element added to result is a list of positions 0..count-1, not the list's own
		// elements; callers index back into their data with them.
		ArrayList result = new ArrayList();
		int count = list.size(); 
		if (count < n) {
			throw new IllegalArgumentException("Error   m   <   n");
		}
		else {

			// The bit set marks which positions are in the current combination; starting with the
			// lowest n bits set gives the first combination in order.
			BitSet bits = new BitSet(count);
			for (int i = 0; i < n; i++) {
				bits.set(i, true);
			}
			// A do-while is needed so the initial combination is collected before the first
			// advance; with count=3, n=2 the order is {0,1}, {0,2}, {1,2}.
			do {
				collectCombination(list, bits, result);
			} while (nextCombination(bits, count));
		}
		return result;
	}
	
	/**
	 * Get Next Combination Index.
	 * @param bits
	 * @param size
	 * @return false if there is no further combination
	 */
	private static boolean nextCombination(BitSet bits, int size) {
		// Starting at -1 lets the pre-increment test position 0 first; if no bit is set, i ends at
		// size, since BitSet reports false past its set bits.
		int i = -1;
		/** * 找到第一个i位置，index比size小，并且位置值为true */
		while (i < size) {
			i++;
			if (bits.get(i)) {
				break;
			}
		}
		if (i >= size) {
			return false;
		}
		// j searches upward from i for the first clear bit, so i..j-1 is the lowest run of set
		// bits.
		int j = i;
		/** * 找到下一个j位置，j的index比i的index大，并且位置值为false */
		while (j < size) {
			j++;
			if (!bits.get(j)) {
				break;
			}
		}
		// A run that reaches size means every set bit is already packed at the top, so {1,2} with
		// size 3 is the last combination.
		if (j >= size) {
			return false;
		}
		/** * 设置i - j 之间的位的为false */
		for (int k = i; k < j; k++) {
			bits.set(k, false);
		}
		/** * 设置0 - j-i-1之间的位的为true */
		for (int k = 0; k < j - i - 1; k++) {
			bits.set(k);
		}
		bits.set(j);
		return true;
	}
	
	/**
	 * Calculates the bits of the combination into arrayList.
	 * @param list
	 * @param bits
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	private static void collectCombination(ArrayList list, BitSet bits, ArrayList result) {
		// Only indices below list.size() are read, so bits past the list never appear in a result.
		ArrayList temp = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if (bits.get(i)) {
				temp.add(i);
			}
		}
		result.add(temp);
	}

    /**
     * Fixed per-row cost added for every dimension row in dimensionBytes.
     */
    private static int overheadBytes = 158;
    private static JRLogger LOG = JRLogger.getLogger( CubeSizeCalc.class.getName() );
    
    /**
     * Throws DSException when the data source, the named query or its business view cannot be
     * found, and also when the connection is not JDBC.
     */
    public static long getSize(JetUUniverse universe, QueryInformation queryInfo) throws Exception {
    	JetUDatabase database = universe.getDatabase(queryInfo.getDataSource());
    	if(database == null){
    		throw new DSException(3989, new String[]{queryInfo.getDataSource()});
    	}
    	
    	JetUQuery query = database.GetQueryByResourceName(queryInfo.getName());
    	if(query == null){
    		throw new DSException(3990, new String[]{queryInfo.getName()});
    	}
    	
    	JBusinessView bv = query.getBV();
        if(bv==null)
            throw new DSException(3991);
        
        Connection connection = null;
        //connection of the query's database
        JetUConnection jetConnection = query.getDatabase().getConnection();
        if(jetConnection != null){
            if ( jetConnection instanceof JetUJDBCConnection) {
            	ConnectionInfo connectionInfo = null;
            	// The source of the JDBC connection is chosen in order: a non-empty JNDI map, then
            	// a non-empty URL map, then the universe's own connection settings; each map is
            	// keyed by the connection's resource name. The JNDI path leaves connectionInfo
            	// null, which countMongoRows handles by reading the Mongo connection itself.
            	if(queryInfo.getJndiNames() != null && queryInfo.getJndiNames().keySet().size() > 0){
            		connection = ConnectionsBroker.getJNDIConnection((String) queryInfo.getJndiNames().get(jetConnection.getResourceName()), (String) queryInfo.getUsers().get(jetConnection.getResourceName()), (String) queryInfo.getPwds().get(jetConnection.getResourceName()));
            	}else if(queryInfo.getJdbcUrls() != null && queryInfo.getJdbcUrls().keySet().size() > 0){
            		String driver = ((JetUJDBCConnection)jetConnection).getJdbcDriver();
            		String url = (String) queryInfo.getJdbcUrls().get(jetConnection.getResourceName());
            		String psw = (String) queryInfo.getPwds().get(jetConnection.getResourceName());
            		String usr = (String) queryInfo.getUsers().get(jetConnection.getResourceName());
            		connectionInfo = new ConnectionInfo(driver, url, psw, usr, null, null, null, 0, 0, 0, 0, 0);
            		connection = ConnectionsBroker.getConnection(url, usr, psw, driver);
            	}else{
            		connection = ConnectionToolkit.getConnection((JetUJDBCConnection)jetConnection);
            		String url = queryInfo.getJdbcUrls() == null ? null : (String) queryInfo.getJdbcUrls().get(jetConnection.getResourceName());
                	String psw = queryInfo.getPwds() == null ? null : (String) queryInfo.getPwds().get(jetConnection.getResourceName());
                	String usr = queryInfo.getUsers() == null ? null : (String) queryInfo.getUsers().get(jetConnection.getResourceName());
                	connectionInfo = new ConnectionInfo(null, url, psw, usr, null, null, null, 0, 0, 0, 0, 0);
            	}

                try {
                // rows[i] lines up with dimensions[i] because both come from the same
                // bv.getAllDimensions() order; dimensionBytes relies on that.
                int[] rows = collectDimensionSizes(jetConnection, connection, connectionInfo, query, bv.getAllDimensions()); 
                int bytesProduct = scaledProduct(rows);
                long cubeSize = dimensionBytes(bytesProduct, rows, query, bv.getAllDimensions())
                            + aggregationBytes(bytesProduct, rows, query, bv.getAllAggregations());
                // A negative total is taken as arithmetic that ran past the numeric range, and the
                // JVM's maximum heap is returned in its place.
                if ( cubeSize<0 )
                {
                    /**
                     * if the cube size is over then the Long.MAX_VALUE,
                     * then get the max memory we can use
                     */
                    if ( LOG.isDebugEnabled( ))
                    	LOG.debug( "the Cube size is overflow, use Max Memory instead" );
                    cubeSize = Runtime.getRuntime().maxMemory();
                }
                return cubeSize;
                } finally {
                    // Closing in finally releases the connection when counting or sizing throws;
                    // the helpers never close it themselves.
                    if (connection != null) connection.close();
                }
                
            } else{
            	throw new DSException(3992, new String[]{jetConnection.toString()});
            }
        }else{
        	throw new Exception("there is no available connection for the query: " + query.getQualifyName());
        }
    }

    /**Product of the row counts, scaled by 8/61
     * @param rows
     * @return
     */
    private static int scaledProduct(int[] rows) {
        // The product of the row counts uses int arithmetic. For rows {10, 20} it is 200, and
        // 8*200/61 gives 26 after integer division.
        int product = 0x1;
        for (int r : rows) {
            product = product * r;
        }
        return 8 * product / 61;
    }

    /**Calculate dimisionBytes
     * @param bytesProduct
     * @param rows
     * @param query
     * @param dimensions
     * @return
     */
    private static int dimensionBytes(
            int bytesProduct, int[] rows, JetUQuery query,
            DimensionInfo[] dimensions) {
        // Each dimension adds rows[i]*(158 + bytesProduct + column width); for 10 rows of an
        // INTEGER column with bytesProduct 26 that is 10*(158+26+4)=1880.
        int dimensionBytes = 0;
        for (int i = 0; i < dimensions.length; i++) {
        	JetUResourceEntity jRes = query.getFieldByResourceName(dimensions[i].getRefMappingName());
            dimensionBytes += rows[i]
                    * (overheadBytes + bytesProduct 
                    		+ columnSize(jRes.getColDesc().getSqlType(), jRes.getColDesc().getPrecision()));
        }
        return dimensionBytes;
    }
    
    /**Calculates the size of the column.
     * @param column
     * @param precision
     * @return
     */
    private static int columnSize(int column, int precision) {
    	// An unknown precision of 0 is counted as 256 bytes, so a VARCHAR with no declared length
    	// costs 256.
    	if (precision==0)
    		precision = 256;
        switch (column)
        {
            case Types.BIGINT:
                return 8;
            case Types.BINARY:
                return precision;
            case Types.BIT:
                return 1;
            case Types.CHAR:
                return precision;
            case Types.DATE:
                return 8;
            case Types.DECIMAL:
                return 40;

            case Types.FLOAT:
                return 4;
            case Types.INTEGER:
                return 4;
            case Types.LONGVARBINARY:
                return precision;
            case Types.LONGVARCHAR:
                return precision;
            case Types.NUMERIC:
                return 40;
            case Types.REAL:
            	return 8;
            case Types.SMALLINT:
                return 2;

            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 8;
            case Types.TINYINT:
                return 1;
            case Types.VARBINARY:
                return precision;
            case Types.VARCHAR:
                return precision;
            // Types not listed here add no column width, only the per-row overhead.
            default:
                return 0;
        }
    }

    /**Collect DimensionSizes
     * @param jetConnection
     * @param connection
     * @param connectionInfo
     * @param query
     * @param dimensions
     * @return
     * @throws Exception
     */
	private static int[] collectDimensionSizes(JetUConnection jetConnection, Connection connection, ConnectionInfo connectionInfo, JetUQuery query,
            DimensionInfo[] dimensions) throws Exception {
        int rows[] = new int[dimensions.length];
        for (int i = 0; i < dimensions.length; i++) {
            DimensionInfo dimension = dimensions[i];
            JetUResourceEntity jetEntity = query.getFieldByResourceName( dimension.getRefMappingName() );
            // Each dimension must map to a query field; any other resource type stops the whole
            // estimate with DSException 3993.
            if ( !(jetEntity instanceof JetUFldQueryField) )
                throw new DSException(3993, new String[]{dimension.getDisplayName()});
            JetUFldQueryField jetFld = (JetUFldQueryField) jetEntity;
            // The Mongo path always takes owner and qualifier from the query's first table,
            // whatever table the field belongs to.
            PsqlTable jetTable = (PsqlTable)query.getPsqlQuery().getPsqlTables().elementAt(0);
            // A wrapped connection is unwrapped first, so a Mongo connection inside the wrapper is
            // still counted with the Mongo path.
            if (connection instanceof toolkit.db.version2.ConnectionInfo) {
            	Connection realConn = ((toolkit.db.version2.ConnectionInfo) connection).getRealConn();
            	if(realConn instanceof MongoConnection){
            		rows[i] = countMongoRows((MongoConnection)realConn, connectionInfo, jetFld.getFldName(), jetFld.getTableName(), jetTable.getOwner(), jetTable.getQualifier(), jetTable);
            	}else{
            		rows[i] = countDistinct( jetConnection, realConn, jetFld.getFldName(), jetFld.getTableAlias() );
            	}
            } else if(connection instanceof MongoConnection){
            	rows[i] = countMongoRows((MongoConnection)connection, connectionInfo, jetFld.getFldName(), jetFld.getTableName(), jetTable.getOwner(), jetTable.getQualifier(), jetTable);
            } else {
                rows[i] = countDistinct( jetConnection, connection, jetFld.getFldName(), jetFld.getTableAlias() );
            }
        }
        if ( LOG.isDebugEnabled( ) )
        	LOG.debug( "dimensions:" + dimensions + " sizes: " +  rows );
        
        return rows;
    }

    /**Counts the distinct values of a field in a Mongo collection
     * @return the number of distinct values
     * @throws Exception
     */
    private static int countMongoRows(MongoConnection mongoConnection, ConnectionInfo connectionInfo, String fieldName, String aliasTableName, String tableOwner, String QueryName, PsqlTable jTable) throws Exception {
    	// Builds a distinct, single-column projection; the table owner is passed as the collection
    	// and the qualifier as the database.
    	MongoQuery mongoQuery = new MongoQuery();
    	TableInfo table = new TableInfo(jTable.mappingName, jTable.getName(), jTable.getCorrelationName(), jTable.getOwner(), jTable.getQualifier());
    	ArrayList<TableInfo> tbList = new ArrayList<TableInfo>(1);
		tbList.add(table);
		mongoQuery.setConnection(connectionInfo);
		ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		ColumnInfo columnInfo = new ColumnInfo("", fieldName, null, false, table, 1);
		columns.add(columnInfo);
		mongoQuery.setTables(tbList);
		mongoQuery.setProjections(columns);
		mongoQuery.setCollection(tableOwner);
		mongoQuery.setDistinct(true);
		mongoQuery.setDatabase(QueryName);
		ConnectionInfo connectionInfo2 = connectionInfo;
		// When no URL was supplied, connection settings are rebuilt from the open Mongo
		// connection's URI and credentials; this replaces the setting made above.
		if(connectionInfo == null || connectionInfo.getURL() == null || connectionInfo.getURL().length() == 0){
			String urlString = mongoConnection.getMongoURIObject().toString();
			connectionInfo2 = new ConnectionInfo(null, urlString, mongoConnection.getPassword(), mongoConnection.getUsername(), null, null, null, 0, 0, 0, 0, 0);
		}
		mongoQuery.setConnection(connectionInfo2);
    	ResultSet rs = mongoQuery.getResultSet();

    	// Rows are counted by walking the whole result. An empty result is an error (DSException
    	// 3994) rather than a count of 0.
    	if (rs.next()) {
            int rt = 1;
            while (rs.next()) {
                rt++;
            }
            return rt;
        } else {
            throw new DSException(3994, new String[]{mongoQuery.getQueryOject().toString()});
        }
	}
    
    private static int countDistinct(JetUConnection jetConnection, Connection connection, String fieldName, String alias ) throws Exception {
    	// Without a universe connection, names are quoted with a double quote and no extra name
    	// characters or keywords.
    	String extraNameChar = "";
        String quoteChar = "\"";
        String extraKeywords = "";
        if(jetConnection != null){
        	extraNameChar = jetConnection.getSupportInfo().getExtraNameChar();
            quoteChar = jetConnection.getSupportInfo().getQuoteChar();
        	extraKeywords = jetConnection.getSupportInfo().getExtraKeywords();
        }
        
        Statement stat = connection.createStatement( );
        String quoteFieldName = DbTools.quotedWhenNeed(fieldName, extraNameChar, quoteChar, extraKeywords);
        String quoteAlias = DbTools.quotedWhenNeed(alias, extraNameChar, quoteChar, extraKeywords);
        // The field and the table alias are quoted only when DbTools decides they need it, e.g.
        // when they hold characters or keywords the database treats specially.
        final String queryString = "SELECT COUNT(DISTINCT " + quoteFieldName + ") FROM " + quoteAlias;
        stat.execute( queryString );
        ResultSet rs = stat.getResultSet();
        
        // COUNT returns one row; if none comes back the query text is reported in DSException
        // 3995.
        if ( rs.next() ) {
            return rs.getInt( 1 );
        } else {
            throw new DSException(3995, new String[]{queryString});
        }
    }

    private static long aggregationBytes(int product, int[] rows, JetUQuery query, AggregationInfo[] aggregations) {
    	// The aggregation cost is the per-aggregation overhead multiplied by the scaled sum over
    	// all dimension subsets; the product argument plays no part.
    	return aggregationOverhead(query, aggregations) * subsetSizeSum(rows);
    }

    /**Sum over every non-empty subset of the row counts of their product, scaled by 0.15
     * @param rows
     * @return
     */
    private static long subsetSizeSum(int[] rows) {
        long rt = 0;
        ArrayList rand_arr=new ArrayList();
        int count = rows.length;
        for (int i = 0; i < count; i++)
        {
        	rand_arr.add(i);
        }
        // Subsets of every size from 1 to the dimension count are visited, so k dimensions give
        // 2^k-1 products; no dimensions gives 0.
        for (int n=1; n<=count; n++)
        {
        	ArrayList temp=mn(rand_arr,n);
        	for (int i=0; i<temp.size(); i++)
        	{
        		long product = 1;
                for (Iterator it = ((ArrayList)temp.get(i)).iterator();it.hasNext();)
                {
                    int m = (Integer) it.next();
                    product *= rows[m];
                }
                // The compound assignment truncates the running total to long on each step; for
                // rows {10, 20}: 1.5 gives 1, then 1+3.0 gives 4, then 4+30.0 gives 34.
                rt += product*0.15;

        	}
        }
        return rt;
    }

    /**Estimated overhead bytes of the aggregations
     * @param query
     * @param aggregations
     * @return
     */
    private static int aggregationOverhead(JetUQuery query, AggregationInfo[] aggregations) {
        int rt = 0;
        int tot = aggregations.length;
        // Aggregations sharing one mapping name are counted once for the map entry costs.
        java.util.Set<String> mappings = new HashSet<String>();
        for (AggregationInfo aggr : aggregations) {
            mappings.add(aggr.getRefMappingName());
        }
        // Three aggregations on two mapping names give 3*64 + 3*32 + 2*(56+64) = 192 + 96 + 240 =
        // 528 bytes.
        rt += tot * 32 * 2 //aggregationSizeList
                + tot * 32//aggregations
                + ( 56 * mappings.size() // ListMap's Entry 
                		+ 64 * mappings.size() ); // ListMap Entrys
        return rt;
    }
}
