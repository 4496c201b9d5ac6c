/*
 * Describes the columns that a RowDataAccessor reads, with per-column queries taking a column
 * number and matching the method set of java.sql.ResultSetMetaData.
 */
package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface RowDataMetaData
extends NamedObject {
    /**
     * These three constants name the int results of isNullable and hold the same values as the
     * ResultSetMetaData constants of the same names.
     */
    public static final int columnNoNulls = 0;
    public static final int columnNullable = 1;
    public static final int columnNullableUnknown = 2;

    public int getColumnCount() throws DSException;

    public boolean isCaseSensitive(int column) throws DSException;

    public boolean isCurrency(int column) throws DSException;

    /**
     * Returns an int rather than a boolean because there are three states, the constants listed
     * above.
     */
    public int isNullable(int column) throws DSException;

    public boolean isSigned(int column) throws DSException;

    public int getColumnDisplaySize(int column) throws DSException;

    public String getColumnLabel(int column) throws DSException;

    public String getColumnName(int column) throws DSException;

    public int getPrecision(int column) throws DSException;

    public int getScale(int column) throws DSException;

    public int getColumnType(int column) throws DSException;

    public String getColumnTypeName(int column) throws DSException;

    public String getColumnClassName(int column) throws DSException;
}
