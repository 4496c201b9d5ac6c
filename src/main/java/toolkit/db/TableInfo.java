/*
 * Holds one table's catalog qualifier, owner, name and type, and reads its column descriptions
 * from JDBC metadata. getColumns(Connection) first turns an empty qualifier or owner into null,
 * and it writes that null back into the field. It then queries DatabaseMetaData.getColumns and
 * maps each row to a DbColDesc. The resulting Vector replaces columnList, so getColumns() returns
 * it until setColumns or another lookup replaces it. The column-extender list and the
 * link-parameter table are stored and returned exactly as given.
 */
package toolkit.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.log.JRLogger;
import jet.universe.JetUJDBCConnection;

import toolkit.db.gui.MappingSQLType;

public class TableInfo
{

	private String qualifierName=null;
	private String ownerName=null;
	private String tableName = null;
	private int tableType;
	private Vector columnList=null;
	private Vector columnsExtender = null;
	private Hashtable linkParamInfo = null;
	
	private static JRLogger logger = JRLogger.getLogger(TableInfo.class.getName());

	public TableInfo(String qualifierName, String ownerName, String tableName, int tableType)
	{
		this.qualifierName = qualifierName;
		this.ownerName = ownerName;
		this.tableName = tableName;
		this.tableType = tableType; 
	}

	public String getQualifierName()
	{
		return this.qualifierName;
	}

	public String getOwnerName()
	{
		return this.ownerName;
	}

	public String getTableName()
	{
		return this.tableName;
	}
	
	public int getTableType()
	{
		return this.tableType;
	}

	public Vector getColumns()
	{
		return columnList;
	}

	public void setColumns(Vector columnList)
	{
		this.columnList = columnList;
	}
	
	/**
	 * This method will get the columns of the table
	 *
	 * @param c a live JDBC connection
	 * @return a vector which holds DbColDesc objects
	 * @see jet.connect.DbColDesc
	 */
	public Vector getColumns(Connection c) throws SQLException
	{	
		// In JDBC metadata calls a null catalog means the catalog is not used to narrow the
		// search, while an empty string matches only tables without a catalog; this difference is
		// why an empty qualifier becomes null.
		if (qualifierName != null && qualifierName.length() == 0)
			qualifierName = null;

		// SQL Server style drivers need the catalog switched to the qualifier
		try{
		// Any exception from reading the metadata or from setCatalog is swallowed here, so the
		// lookup then runs against the connection's current catalog.
		if(qualifierName!=null && qualifierName.trim().length()>0){
			DatabaseMetaData dbmd = c.getMetaData();
			if(dbmd!=null)
			{
				String driverName = dbmd.getDriverName();
				if(driverName != null){
					driverName = driverName.toUpperCase();
					if (driverName.indexOf("SQLSRV") >= 0 || driverName.indexOf("SQLServer") >= 0 || driverName.indexOf("I-NET UNA") >= 0)
					{
						c.setCatalog(qualifierName);
					}
				}
			}
		}
		}catch(Exception e){
			//do nothing
		}
		
		DatabaseMetaData dbmd = c.getMetaData();
		
		if(ownerName!=null && ownerName.length()==0)
			ownerName = null;
		String columnNamePattern = null;

		// Only the driver named exactly InterClient gets "%" as the column pattern; every other
		// driver is passed null.
		if (dbmd.getDriverName().equals("InterClient"))
		{
			logger.debug("JDBC Connection\nThe current JDBC driver is InterClient.  Use \"%\" to get information.");
			columnNamePattern = "%";
		}
				
		ResultSet rs = dbmd.getColumns(qualifierName, ownerName, tableName, columnNamePattern);
		
		String quoteString = dbmd.getIdentifierQuoteString();
		// Each part is wrapped in the driver's quote string. For example, a quote string of ",
		// qualifier sales, owner dbo and table orders gives "sales"."dbo"."orders".
		String theTableName = quoteString+tableName+quoteString;
		if ((ownerName != null) && (ownerName.trim().length() > 0))
			theTableName = quoteString+ownerName+quoteString+"."+theTableName;
    	if ((qualifierName != null) && (qualifierName.trim().length() > 0))
			theTableName = quoteString+qualifierName+quoteString+"."+theTableName;
		
		// A new Vector is created on every call, so earlier results kept by callers are not
		// changed.
		columnList = new Vector();
		// If the first pattern returns no rows, the query is run again with "%" for all columns; a
		// table that still returns nothing gives an empty Vector.
		boolean bGotColumns = rs.next();
		if (bGotColumns == false)
		{
			// OK, getColumns failed, fetch them all
			rs.close();
			rs = dbmd.getColumns(qualifierName, ownerName, tableName, "%");
			bGotColumns = rs.next();
		}

		int iColumnType;
		while(bGotColumns)
		{
			// The positions follow the JDBC getColumns result layout: 4 is COLUMN_NAME, 5 is
			// DATA_TYPE, 6 is TYPE_NAME, 7 is COLUMN_SIZE, 9 is DECIMAL_DIGITS and 11 is NULLABLE.
			String columnName = rs.getString(4).trim();
			iColumnType = rs.getInt(5);
			// For Oracle, a column reported as Types.OTHER whose type name is FLOAT becomes
			// DOUBLE. Other such columns are resolved through JetUJDBCConnection, using the quoted
			// column name and the qualified table name.
			if((dbmd.getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1) && (iColumnType == Types.OTHER))
			{
				if((rs.getString(6)).toUpperCase().equals("FLOAT")){
					iColumnType = Types.DOUBLE;
				}else{
					iColumnType = JetUJDBCConnection.getInfoFromResultSet(c,quoteString + columnName + quoteString,theTableName,5);	
				}
			}
			
			boolean isArray=false;
			if(iColumnType==Types.ARRAY)
			{
				isArray=true;
				String theTable = tableName;
				if ((ownerName != null) && (ownerName.trim().length() > 0))
					theTable = "\""+ownerName+"\""+"."+theTable;
		    	if ((qualifierName != null) && (qualifierName.trim().length() > 0))
					theTable = "\""+qualifierName+"\""+"."+theTable;
		    	
		    	// For an array column, the stored type is the type returned for its elements, and
		    	// the array flag is set on the descriptor below.
		    	iColumnType = JetUJDBCConnection.getArrayBasicType(c,quoteString + columnName + quoteString,theTableName); 
			}
			// The descriptor combines the mapped type with the size, decimal digits and
			// nullability taken from the current row.
			DbColDesc column = new DbColDesc(columnName, MappingSQLType.mapColType(iColumnType), rs.getInt(7), rs.getInt(9), rs.getInt(11));
			if(isArray)
				column.setArray(true);
			columnList.addElement(column);
			bGotColumns = rs.next();
		}
		rs.close();	
		return columnList;
	}

	public Hashtable getLinkParamInfo() {
		return linkParamInfo;
	}

	public void setLinkParamInfo(Hashtable linkParamInfo) {
		this.linkParamInfo = linkParamInfo;
	}

	public Vector getColumnsExtender() {
		return columnsExtender;
	}

	public void setColumnsExtender(Vector columnsExtender) {
		this.columnsExtender = columnsExtender;
	}
}
