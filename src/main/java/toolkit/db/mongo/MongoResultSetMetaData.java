/*
 * Implements JDBC ResultSetMetaData over columns kept in three parallel lists of names, SQL types
 * and class names, which addColumn always fills together. One constructor builds a CollectionNode
 * tree from the sampled field classes of a collection and adds a column for each typed node that
 * is not a table; the other takes ready-made column arrays. Every per-column method first maps the
 * 1-based JDBC column through index(), which throws for out-of-range numbers, and type-dependent
 * answers are all derived from getColumnType.
 */
package toolkit.db.mongo;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Describes the columns of a Mongo collection or of the result of a Mongo query. For a
 * collection the fields found in its sampled documents are kept as a tree of ElementNodes under a
 * CollectionNode: a field of a sub-document is a child of the sub-document, and an array of
 * documents is a table node whose children are the fields of its documents. The columns are the
 * fields with a type, named by their full dotted path.
 */
public class MongoResultSetMetaData implements ResultSetMetaData {

    private String tableName;

    /**
     * Entry i of each of these three lists describes column i+1; only addColumn appends to them,
     * so they always have the same length.
     */
    private List columnNames = new ArrayList();
    private List columnTypes = new ArrayList();
    private List columnClassNames = new ArrayList();

    /**
     * Stays null when the array constructor is used; only the collection constructor builds a
     * tree.
     */
    private CollectionNode collectionTree = null;
    private List tableNames = new ArrayList();

    /**
     * The fields of a collection.
     *
     * @param collectionName the name of the collection
     * @param metaData the class of the values of each field, by full dotted path
     * @param arrayFields the paths of the fields that are arrays of documents (tables)
     * @param fieldPathMap the path a field is read from, by full name, where it differs from the
     *            name
     */
    public MongoResultSetMetaData(String collectionName, Map metaData, Set arrayFields, Map fieldPathMap) {
        this.tableName = collectionName;
        collectionTree = new CollectionNode(collectionName);
        List paths = new ArrayList(metaData.keySet());
        // Sorting fixes the order of columns and table names. For example "b", "a.x" and "a"
        // become "a", "a.x", "b", because '.' sorts before letters.
        Collections.sort(paths);
        for (Iterator it = paths.iterator(); it.hasNext();) {
            String path = (String) it.next();
            // The split is on a literal dot, so "a.b.c" gives ["a", "b", "c"], and each segment is
            // reached or created one level deeper.
            String[] segs = path.split("\\.");
            ElementNode node = collectionTree.getOrAddChild(segs[0]);
            for (int i = 1; i < segs.length; i++) {
                node = node.getOrAddChild(segs[i]);
            }
            Class cls = (Class) metaData.get(path);
            // A null class in the map is kept as a null class name, and getColumnClassName then
            // falls back to a name derived from the SQL type.
            node.setClassName(cls == null ? null : cls.getName());
            String fieldPath = fieldPathMap == null ? null : (String) fieldPathMap.get(path);
            // The column is named by this full name, so a fieldPathMap entry replaces the dotted
            // path as the column name.
            node.setFullName(fieldPath == null ? path : fieldPath);
            // Table fields never become columns; their paths are recorded in sorted order instead.
            if (arrayFields != null && arrayFields.contains(path)) {
                node.setTable(true);
                tableNames.add(path);
            }
            else if (node.getType() != Integer.MAX_VALUE) {
                addColumn(node.getFullName(), node.getSqlType(), node.getClassName());
            }
        }
    }

    /**
     * The columns of a result: their names, SQL types (java.sql.Types) and the class names of
     * their values.
     */
    public MongoResultSetMetaData(String tableName, String[] names, int[] sqlTypes, String[] classNames) {
        this.tableName = tableName;
        // names drives the loop, so sqlTypes, and classNames when given, must be at least as long
        // or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < names.length; i++) {
            addColumn(names[i], sqlTypes[i], classNames == null ? null : classNames[i]);
        }
    }

    /**
     * Appending to all three lists in one place keeps a column's name, type and class at the same
     * index.
     */
    private void addColumn(String name, int sqlType, String className) {
        columnNames.add(name);
        columnTypes.add(Integer.valueOf(sqlType));
        columnClassNames.add(className);
    }

    /**
     * The fields of the collection as a tree; its children are the ElementNodes of the top level
     * fields. Null for the columns of a result.
     */
    public CollectionNode getCollectionTree() {
        return collectionTree;
    }

    /**
     * The full paths of the fields that are arrays of documents, in order.
     */
    public List getTableNames() {
        // The list itself is returned, not a copy, so changes made by a caller show in this
        // object.
        return tableNames;
    }

    /**
     * Converts a 1-based JDBC column to a list index, for example 1 to 0. Column 0, or one past
     * the count, throws; with no columns every number throws.
     */
    private int index(int column) throws SQLException {
        if (column < 1 || column > columnNames.size()) {
            throw new SQLException("Column index out of range: " + column);
        }
        return column - 1;
    }

    public int getColumnCount() throws SQLException {
        return columnNames.size();
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        // index is called only for its range check, so a bad column throws instead of returning
        // false.
        index(column);
        return false;
    }

    /**
     * Mongo compares strings case sensitively.
     */
    public boolean isCaseSensitive(int column) throws SQLException {
        // Only text and CHAR columns answer true; getColumnType does the range check.
        return getColumnType(column) == Types.VARCHAR || getColumnType(column) == Types.CHAR;
    }

    public boolean isSearchable(int column) throws SQLException {
        index(column);
        return true;
    }

    public boolean isCurrency(int column) throws SQLException {
        index(column);
        return false;
    }

    /**
     * A field can be missing in any document.
     */
    public int isNullable(int column) throws SQLException {
        index(column);
        // columnNullable is the constant inherited from the ResultSetMetaData interface.
        return columnNullable;
    }

    public boolean isSigned(int column) throws SQLException {
        switch (getColumnType(column)) {
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.DOUBLE:
            return true;
        default:
            return false;
        }
    }

    /**
     * Sizes fit the longest text of each type: "false" is 5 characters, "-2147483648" is 11,
     * "-9223372036854775808" is 20, and "yyyy-mm-dd hh:mm:ss.fffffffff" is 29.
     */
    public int getColumnDisplaySize(int column) throws SQLException {
        switch (getColumnType(column)) {
        case Types.BOOLEAN:
            return 5;
        case Types.INTEGER:
            return 11;
        case Types.BIGINT:
            return 20;
        case Types.DOUBLE:
            return 24;
        case Types.TIMESTAMP:
            return 29;
        case Types.CHAR:
            return 24; // an ObjectId in hexadecimal
        default:
            return 255;
        }
    }

    public String getColumnLabel(int column) throws SQLException {
        return getColumnName(column);
    }

    public String getColumnName(int column) throws SQLException {
        return (String) columnNames.get(index(column));
    }

    /**
     * Mongo has no schemas.
     */
    public String getSchemaName(int column) throws SQLException {
        index(column);
        return "";
    }

    public int getPrecision(int column) throws SQLException {
        // Integer precisions count the digits of the largest value, 2147483647 (10) and
        // 9223372036854775807 (19); a double carries about 15 significant decimal digits.
        switch (getColumnType(column)) {
        case Types.INTEGER:
            return 10;
        case Types.BIGINT:
            return 19;
        case Types.DOUBLE:
            return 15;
        default:
            // Other types reuse their display size, for example 29 for TIMESTAMP and 255 for
            // VARCHAR.
            return getColumnDisplaySize(column);
        }
    }

    public int getScale(int column) throws SQLException {
        index(column);
        return 0;
    }

    public String getTableName(int column) throws SQLException {
        index(column);
        // Every column reports the same table name, including columns from nested fields.
        return tableName;
    }

    public String getCatalogName(int column) throws SQLException {
        index(column);
        return "";
    }

    public int getColumnType(int column) throws SQLException {
        return ((Integer) columnTypes.get(index(column))).intValue();
    }

    public String getColumnTypeName(int column) throws SQLException {
        return typeName(getColumnType(column));
    }

    /**
     * The name of an SQL type as ElementNode names the types of Mongo values; VARCHAR for the
     * rest.
     */
    static String typeName(int sqlType) {
        // Any type not listed, such as Types.OTHER, is named VARCHAR.
        switch (sqlType) {
        case Types.BIGINT:
            return "BIGINT";
        case Types.VARBINARY:
            return "VARBINARY";
        case Types.CHAR:
            return "CHAR";
        case Types.INTEGER:
            return "INTEGER";
        case Types.DOUBLE:
            return "DOUBLE";
        case Types.BOOLEAN:
            return "BOOLEAN";
        case Types.TIMESTAMP:
            return "TIMESTAMP";
        case Types.ARRAY:
            return "ARRAY";
        default:
            return "VARCHAR";
        }
    }

    /**
     * The results are read only.
     */
    public boolean isReadOnly(int column) throws SQLException {
        index(column);
        return true;
    }

    public boolean isWritable(int column) throws SQLException {
        index(column);
        return false;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        index(column);
        return false;
    }

    public String getColumnClassName(int column) throws SQLException {
        // A stored class name wins. Otherwise the name comes from the SQL type, for example
        // java.lang.Long for BIGINT; CHAR, ARRAY and other unlisted types fall back to
        // java.lang.String.
        String className = (String) columnClassNames.get(index(column));
        if (className != null) {
            return className;
        }
        switch (getColumnType(column)) {
        case Types.BOOLEAN:
            return Boolean.class.getName();
        case Types.INTEGER:
            return Integer.class.getName();
        case Types.BIGINT:
            return Long.class.getName();
        case Types.DOUBLE:
            return Double.class.getName();
        case Types.TIMESTAMP:
            return java.sql.Timestamp.class.getName();
        case Types.VARBINARY:
            return byte[].class.getName();
        default:
            return String.class.getName();
        }
    }

    public Object unwrap(Class iface) throws SQLException {
        // Returns this object for any interface it implements, such as ResultSetMetaData itself;
        // any other class throws instead of returning null.
        if (iface.isInstance(this)) {
            return this;
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return iface.isInstance(this);
    }
}
