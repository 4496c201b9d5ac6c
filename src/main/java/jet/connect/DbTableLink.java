/*
 * Describes one table used in a query: its catalog, owner, physical name, correlation name and
 * mapping name, the columns appended to it, and self-join and outer-join flags. getQaulifiedName
 * yields the correlation name when there is one and the full name built by PsqlTable otherwise.
 * getTableRef yields the full name followed by the correlation name. Quoting uses the schema and
 * quote strings held here. An optional SQLMapInfo renames the correlation name through its table
 * map, keyed by the upper-case name. Static lookups scan a Vector of these objects, and the first
 * match wins.
 */
package jet.connect;

import java.util.List;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.PsqlTable;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

/**
 * Wrap the table for Data link.
 *
 */
public class DbTableLink implements TableIntf {
    /**
     * Quoting defaults: an empty schema, a double-quote start and an empty end. setSupportInfo
     * replaces all three.
     */
    private String schema = "";
    private String quoteStart = "\"";
    private String quoteEnd = "";

    private String catalog = null;
    private String owner = null;
    private String tableName = null;
    private String correlationName = null;
    private String mappingName = null;
    private boolean selfJoined = false;

    private boolean outerJoined = false;

    /**
     * Holds DbColumnLink entries in the order they were appended; getColumns hands out this same
     * Vector.
     */
    private Vector columns = new Vector();

    public DbTableLink(String catalog, String owner, String tableName, String correlationName, String mappingName) {
        this.catalog = catalog;
        this.owner = owner;
        this.tableName = tableName;
        this.correlationName = correlationName;
        this.mappingName = mappingName;
    }

    public DbTableLink(String catalog, String owner, String tableName, String correlationName, String mappingName,
                       String schema, String quoteStart, String quoteEnd) {
        this(catalog, owner, tableName, correlationName, mappingName);
        // The quoting defaults are replaced only after the five-field constructor has stored the
        // names.
        setSupportInfo(schema, quoteStart, quoteEnd);
    }

    public String getTableName(boolean quoted) {
        if (quoted) {
            // DbTools.quotedWhenNeed decides whether to quote, using this table's schema and quote
            // strings.
            return DbTools.quotedWhenNeed(tableName, schema, quoteStart, quoteEnd);
        } else {
            return tableName;
        }
    }

    /**
     * 得到其相关名，没有相关名则返回null
     * @return String
     */
    public String getCorrelationName() {
        return correlationName;
    }

    /**
     * 设置相关名
     * @param correlationName String
     */
    public void setCorrelationName(String correlationName) {
        this.correlationName = correlationName;
    }

    /**
     * 返回此表的限定名。如果此表指定了相关名，则返回其相关名。其他的情况都返回限定的物理表名。
     * 如果物理表名与关键字相冲突，则自动加上引号。如：\"Schema\".\"Group\".\"Table Name\"。
     * @return String
     */
    public String getQaulifiedName(int dbType) {
        return getQaulifiedName(dbType, null);
    }

    public String getQaulifiedName(int dbType, SQLMapInfo mapInfo) {
        if (correlationName != null && correlationName.length() > 0) {
            // With mapInfo, the correlation name is replaced by the table map's entry for its
            // upper-case form, and that entry is passed on as is.
            String corrName = mapInfo == null ? correlationName : (String) mapInfo.getTabMap().get(correlationName.toUpperCase());
            return DbTools.quotedWhenNeed(corrName, schema, quoteStart, quoteEnd);
        }
        // With no correlation name, the full name is composed from catalog, owner, table and
        // mapping name.
        return PsqlTable.getQaulifiedName(dbType, catalog, owner, tableName, mappingName, schema, quoteStart, quoteEnd,
                                          mapInfo);
    }

    public String getTableRef(int dbType) {
        return getTableRef(dbType, null);
    }

    /**
     * 由getQaulifiedName(String)和correlationName得到
     *
     * @param dbType int
     * @param mapInfo SQLMapInfo
     * @return String
     */
    public String getTableRef(int dbType, SQLMapInfo mapInfo) {
        if (correlationName != null && correlationName.length() > 0) {
            // Gives the full name, one space, then the correlation name, quoted when needed. For
            // correlation name o the result is the full name followed by " o".
            return PsqlTable.getQaulifiedName(dbType, catalog, owner, tableName, mappingName, schema, quoteStart,
                                              quoteEnd, mapInfo) + ' ' +
                    DbTools.quotedWhenNeed(mapInfo == null ? correlationName :
                                           (String) mapInfo.getTabMap().get(correlationName.toUpperCase()), schema,
                                           quoteStart, quoteEnd);
        }
        return PsqlTable.getQaulifiedName(dbType, catalog, owner, tableName, mappingName, schema, quoteStart, quoteEnd,
                                          mapInfo);
    }

    /**
     * 得到表中的列集合
     * @return Vector
     */
    public Vector getColumnsVector() {
        return getColumnsVector(null);
    }

    public Vector getColumnsVector(SQLMapInfo mapInfo) {
        int size = columns.size();
        // Builds a new Vector of column names, each resolved through mapInfo by its DbColumnLink;
        // the stored columns are left unchanged.
        Vector sqlColumns = new Vector(size);
        String colName = null;
        for (int i = 0; i < size; i++) {
            sqlColumns.addElement(((DbColumnLink) columns.elementAt(i)).getDbColumnName(mapInfo));
        }
        return sqlColumns;
    }

    /**
     * @return boolean
     */
    public boolean isSelfJoined() {
        return selfJoined;
    }

    /**
     * Sets the selfJoined.
     * @param selfJoined The selfJoined to set
     */
    public void setSelfJoined(boolean selfJoined) {
        this.selfJoined = selfJoined;
    }

    /**
     * 判断表是否是外联接表
     */
    public boolean isOuterJoined() {
        return outerJoined;
    }

    /**
     * 设置是否是外联接表
     */
    public void setOuterJoined(boolean isOuterJoined) {
        this.outerJoined = isOuterJoined;
    }

    /**
     * @return
     */
    public String getTableCorrName(boolean bLongName) {
        // The correlation name wins. Otherwise the table name is returned, quoted when needed if
        // bLongName is true.
        if (correlationName != null && correlationName.length() > 0)
            return correlationName;

        return getTableName(bLongName);
    }

    /**
     * 按名查找此表结点
     * @param vecTableLinks Vector
     * @param strTableName String
     * @param strCorrName String
     * @param strOwner String
     * @param strCatalog String
     * @return DbTableLink
     */
    public static TableIntf getTableByName(Vector vecTableLinks, String strTableName, String strCorrName, String strOwner,
                                           String strCatalog) {
        int size = vecTableLinks.size();
        DbTableLink opttable = null;
        DbTableLink returntable = null;
        String strTN = null;
        String strCN = null;
        String strTO = null;
        String strTC = null;
        // Owner and catalog are joined into one key, with null parts adding nothing. For example,
        // owner "dbo" and catalog "sales" give "dbosales", which matches a table with owner "DBO"
        // and catalog "SALES" because the comparison ignores case.
        String strO = strOwner == null ? "" : strOwner;
        if (strCatalog != null)
            strO += strCatalog;

        for (int i = 0; i < size; i++) {
            opttable = (DbTableLink) vecTableLinks.elementAt(i);
            strTN = opttable.getTableName(false);

            // Table names are compared case-sensitively.
            if (strTN.equals(strTableName)) {
                strTO = opttable.getOwner();
                strTC = opttable.getCatalog();
                strTO = strTO == null ? "" : strTO;
                if (strTC != null)
                    strTO += strTC;

                if (strTO.equalsIgnoreCase(strO)) {
                    strCN = opttable.getCorrelationName();
                    // A table without a correlation name matches only a null or empty requested
                    // name. A table with one needs an exact, case-sensitive match. Null is
                    // returned when nothing matches.
                    if (strCN == null || strCN.length() == 0) {
                        if (strCorrName == null || strCorrName.length() == 0) {
                            return opttable;
                        }
                    } else if (strCN.equals(strCorrName))
                        return opttable;
                }
            }
        }
        return returntable;
    }

    /**
     * Same name and correlation-name matching as above, without the owner and catalog check.
     */
    public static TableIntf getTableByName(Vector vecTableLinks, String strTableName, String strCorrName) {
        int size = vecTableLinks.size();
        DbTableLink returntable = null;
        String strCN = null;
        for (int i = 0; i < size; i++) {
            if (((DbTableLink) vecTableLinks.elementAt(i)).getTableName(false).equals(strTableName)) {
                strCN = ((DbTableLink) vecTableLinks.elementAt(i)).getCorrelationName();
                if (strCN == null || strCN.length() == 0) {
                    if (strCorrName == null || strCorrName.length() == 0) {
                        return (DbTableLink) vecTableLinks.elementAt(i);
                    }
                } else if (strCN.equals(strCorrName))
                    return (DbTableLink) vecTableLinks.elementAt(i);
            }
        }
        return returntable;
    }

    /**
     * 按表名(MappingName)查找此表结点
     * @param vecTableLinks Vector
     * @param strTableName String
     * @return DbTableLink
     */
    public static TableIntf getTableByMappingName(Vector vecTableLinks, String strTableName) {
        int size = vecTableLinks.size();
        DbTableLink opttable = null;
        DbTableLink returntable = null;
        for (int i = 0; i < size; i++) {
            // Returns the first table whose mapping name equals the argument. Each entry scanned
            // needs a non-null mapping name, since equals is called on it.
            if (((DbTableLink) vecTableLinks.elementAt(i)).getMappingName().equals(strTableName)) {
                return (DbTableLink) vecTableLinks.elementAt(i);
            }
        }
        return returntable;
    }


    /**
     * 设置数据库支持信息
     * @param schema String
     * @param quoteStart String
     * @param quoteEnd String
     */
    public void setSupportInfo(String schema, String quoteStart, String quoteEnd) {
        // Takes effect for every name built afterwards, including by getTableName,
        // getQaulifiedName and getTableRef.
        this.schema = schema;
        this.quoteStart = quoteStart;
        this.quoteEnd = quoteEnd;
    }

    /**
     * Sets the mappingName.
     * @param mappingName The mappingName to set
     */
    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

    /**
     * 添加列
     * @param column DbColumnLink
     */
    public void appendColumn(DbColumnLink column) {
        // Columns are appended without any duplicate check.
        columns.addElement(column);
    }

    /**
     * @return
     */
    public List getColumns() {
        return columns;
    }

    /**
     * @return Returns the mappingName.
     */
    public String getMappingName() {
        return mappingName;
    }

    /**
     * @return Returns the catalog.
     */
    public String getCatalog() {
        return catalog;
    }

    /**
     * @return Returns the owner.
     */
    public String getOwner() {
        return owner;
    }
}
