/*
 * Represents a query field that comes from a table column in a parsed SQL select. It remembers the
 * connection, the table's name, alias and shown name, and the table's correlation name. The table
 * name together with the connection lets getTable() and getRefField() look up the source table and
 * column again. getDataMappingFileAuto() takes its mapping file from the database resource that
 * has the same name as this field. Both constructors switch the data mapping file to an automatic
 * value.
 */
package jet.universe;

import java.util.HashMap;

import toolkit.db.PsqlSelColumn;

public class JetUFldQueryField extends JetUQueryField implements JetUDBField{

    JetUConnection cnnct = null;
    
    String strTableName = null;
    String strTableAlias = null;
    String strTableShowName = null;//查询的表的显示名
    /**
     * Taken once from the column's table at construction; it has no setter.
     */
    private String corrName = null;
    public JetUFldQueryField(){
        //设置属性不可编辑。
		dataMappingFile.setEnableAutoValue(true);
		dataMappingFile.setAsAutoValue(true);
		dataMappingFile.setEditFlag( 0x3);
    }
	public JetUFldQueryField(String strName, String strDesc, PsqlSelColumn col, JetUConnection cnnct, 
		String strTableName, String strTableAlias, String strTableShowName){
		super(strName, strDesc, col);
        //设置属性不可编辑。
		dataMappingFile.setEnableAutoValue(true);
		dataMappingFile.setAsAutoValue(true);
		dataMappingFile.setEditFlag( 0x3);
        this.cnnct = cnnct;
        this.strTableName = strTableName;
        this.strTableAlias = strTableAlias;
        this.strTableShowName = strTableShowName;
        this.corrName = col.getPsqlTable().correlationName;
        
        // Hidden state follows the select column's hide flag.
        bHide.set(col.isHide());
	}

    public JetUConnection getConnection() {
        return cnnct;
    }

    public void setConnection(JetUConnection cnnct) {
        this.cnnct = cnnct;
    }

    public String getTableName() {
        return strTableName;
    }

    public void setTableName(String strTableName) {
        this.strTableName = strTableName;
    }

    public String getTableAlias() {
        return strTableAlias;
    }
    
    public String getCorrName() {
        return corrName;
    }

    public void setTableAlias(String strTableAlias) {
        this.strTableAlias = strTableAlias;
    }

    public String getTableShowName() {
        return strTableShowName;
    }

    public void setTableShowName(String strTableShowName) {
        this.strTableShowName = strTableShowName;
    }
    
    public String getConnectionName(){
        // Requires a non-null connection.
        return cnnct.getResourceName();
    }
    
    public String getFullTabName() {
        return getConnectionName()+"."+strTableName;
    }

    public String getDefaultMapingName(){
		// For query "Q1", table "ORDERS" and column "AMOUNT" this gives "Q1_ORDERS_AMOUNT".
		return getQueryName()+"_"+ getTableName() + "_" +getFldName();
	}

	public String get3PartName(){
		return getConnectionName() + "." + strTableName + "." + getFldName();
	}
    
    public JetUTableView getTable(){
        // Looks up the table by resource name on the stored connection; returns null when there is
        // no connection.
        return cnnct == null? null : cnnct.GetTableOrViewByResourceName(strTableName);
    }
    
    public JetUField getRefField() {
        JetUTableView uTable = cnnct.GetTableOrViewByResourceName(strTableName);
        // Finds the matching column in that table by field name; returns null if the table is not
        // found.
        if (uTable != null)
            return uTable.getFieldByFieldName(getFldName());
        return null;
    }
	public String getQlf(){
		// Qualifier and owner are joined with no separator between them; returns null when no
		// column is attached.
		if( null != col )
			return col.getQualifier() + col.getOwner();
		else
			return null;
	}
    
    
    private static final HashMap nameIdx= new HashMap(10);

	static{
		nameIdx.put("DisplayWidth",new Integer(0));
		nameIdx.put("Name",new Integer(1));
		nameIdx.put("ColumnName",new Integer(2));
		nameIdx.put("Array",new Integer(3));
		nameIdx.put("Precision",new Integer(4));
		nameIdx.put("Description",new Integer(5));
		nameIdx.put("SQLType",new Integer(6));
		nameIdx.put("GUIField",new Integer(7));
		nameIdx.put("Scale",new Integer(8));
		nameIdx.put("Nullable",new Integer(9));
	}

	public HashMap getIndecialMap(){
		return nameIdx;
	}
    public String getDataMappingFileAuto() {
    	String mappingName = getResourceName();
    	// Looks up the database resource whose name equals this field's own resource name. Only a
    	// JetUField match supplies a mapping file; anything else gives an empty string.
    	JetUResourceEntity jetUField = getDatabase().getResourceByName(mappingName);
    	if(jetUField instanceof JetUField)
    	{
    		return jetUField.getDataMappingFile();
    	}
    	return "";
		
	}
}
