/*
 * Describes a table, view, alias, synonym or XML table by name, mapping name, schema, catalog,
 * expression and type, and can be compared deeply.
 */
package jet.universe.tools;

public interface ITableKey<T extends ITableKey>  extends DeepComparable<T>{
	public enum TableType
	  {
	    /**
	     * A table.
	     */
	    RDB_Table(1),
	    /**
	     * A view.
	     */
	    RDB_View(2),
	    /**
	     * Alias.
	     */
	    RDB_Alias(3),
	    /**
	     * Synonym.
	     */
	    RDB_Synonym(4),
	    /**
	     * Xml data table.
	     */
	    XML_Table(5);
	    
	    /**
	     * The code set by the constructor, 1 to 5 in declaration order, which inValue returns.
	     */
	    private int value;
	    TableType(int value)
	    {
	    	this.value=value;
	    }
	    public int inValue()
	    {
	    	return value;
	    }
	  };
	  
	  String getTableName();
	  IMappingName getMappingName();
	  String getSchemaName();
	  String getCatalogName();
	  String getExpression();
	  TableType getTableType();
}
