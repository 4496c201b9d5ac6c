/*
 * Describes one table as a query refers to it: a mapping name plus its table, correlation, schema
 * and catalog names. There are no setters, so a TableInfo never changes after construction.
 * QueryInfo stores these under the upper-cased mapping name.
 */
package toolkit.db.api;

public class TableInfo {

    private String mappingName;
    private String tableName;
    private String correlationName;
    private String schemaName;
    private String catalogName;
    

    
    /**
     * Stores every name as given; none is checked for null or normalized for case.
     */
    public TableInfo(String mappingName, String tableName, String correlationName, String schemaName, String catalogName) {
        this.mappingName = mappingName;
        this.tableName = tableName;
        this.correlationName = correlationName;
        this.schemaName = schemaName;
        this.catalogName = catalogName;
    }

    
    public String getMappingName() {
        return mappingName;
    }
    public String getTableName() {
        return tableName;
    }
    public String getCorrelationName() {
        return correlationName;
    }
    public String getSchemaName() {
        return schemaName;
    }
    public String getCatalogName() {
        return catalogName;
    }


    /**
     * Two tables are equal only when all five names match ignoring case. A null field on this
     * object throws NullPointerException, while a null field only on the other object gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof TableInfo) {
            TableInfo table = (TableInfo)obj;
            return (mappingName.equalsIgnoreCase(table.mappingName)         &&
                    tableName.equalsIgnoreCase(table.tableName)             &&
                    correlationName.equalsIgnoreCase(table.correlationName) &&
                    schemaName.equalsIgnoreCase(table.schemaName)           &&
                    catalogName.equalsIgnoreCase(table.catalogName));
        } else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        // Appends the five names, separated by " | ", to Object's default class-and-hash text; a
        // null name prints as "null".
        return  super.toString()                    +
        "[ "                                        +
        mappingName                                 +
        " | "                                       +
        tableName                                   +
        " | "                                       +
        correlationName                             +
        " | "                                       +
        schemaName                                  +
        " | "                                       +
        catalogName                                 +
        " ]";
    }

}
