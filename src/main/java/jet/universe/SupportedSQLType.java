/*
 * Maps the column's SQL type through JetUConnection.mapColType, accepts arrays and booleans
 * outright, and otherwise asks DataTypeDef.SqlToFml whether the type has a formula type other than
 * VARIANCE.
 */
package jet.universe;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.formula.DataType;
import jet.formula.DataTypeDef;

/**
 * The SQL types of columns that reports can show and compute with: the types that map to a
 * formula data type, and arrays of them.
 */
public class SupportedSQLType
{
    /**
     * Whether the column is of a type reports handle. The national character types count as
     * their plain forms (JetUConnection.mapColType).
     */
    public static boolean isSupported(DbColDesc desc)
    {
        int iSQLType = JetUConnection.mapColType(desc.getSqlType());
        // Arrays and booleans return before SqlToFml runs, so what it would give them never
        // counts.
        if (desc.isArray() || iSQLType == Types.ARRAY || iSQLType == Types.BOOLEAN)
            return true;
        return DataTypeDef.SqlToFml(iSQLType, false) != DataType.VARIANCE;
    }
}
