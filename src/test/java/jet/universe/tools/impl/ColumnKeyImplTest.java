/*
 * Checks how table and column keys compare. table builds a dbo RDB table key by name, and column
 * builds a key on such a table with a mapping name, a column name and sql type 4. Each test
 * compares a pair through equals, hashCode and CompareTo.
 */
package jet.universe.tools.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import jet.universe.tools.IColumnKey;
import jet.universe.tools.ITableKey;
import jet.universe.tools.MirevoComparable;

import org.junit.Test;

public class ColumnKeyImplTest {

    private static TableKeyImpl<ITableKey> table(String name) {
        TableKeyImpl<ITableKey> t = new TableKeyImpl<ITableKey>();
        t.setTableType(ITableKey.TableType.RDB_Table);
        t.setSchemaName("dbo");
        t.setTableName(name);
        return t;
    }

    private static ColumnKeyImpl<IColumnKey> column(String mappingName, String columnName, ITableKey table) {
        ColumnKeyImpl<IColumnKey> c = new ColumnKeyImpl<IColumnKey>();
        c.setMappingName(new MappingNameImpl<jet.universe.tools.IMappingName>(mappingName));
        c.setColumnName(columnName);
        c.setSqlType(4);
        c.setTableKey(table);
        return c;
    }

    @Test
    public void keysOfTheSameColumnAreEqualWhateverTheirMappingNames() {
        ColumnKeyImpl<IColumnKey> a = column("Orders_ID", "ID", table("Orders"));
        // The column names differ only in case, ID against id, and the mapping names differ
        // entirely, yet the keys are equal, hash alike and compare Equals.
        ColumnKeyImpl<IColumnKey> b = column("OrderNo", "id", table("Orders"));

        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(MirevoComparable.CompareResult.Equals, a.CompareTo(b));
    }

    @Test
    public void keysOfTheSameTableHashAlikeWhateverTheirMappingNames() {
        TableKeyImpl<ITableKey> a = table("Orders");
        a.setMappingName(new MappingNameImpl<jet.universe.tools.IMappingName>("Orders"));
        TableKeyImpl<ITableKey> b = table("Orders");
        // Same table name, but a different mapping name, Orders_1 against Orders.
        b.setMappingName(new MappingNameImpl<jet.universe.tools.IMappingName>("Orders_1"));

        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }

    @Test
    public void keysOfColumnsOfOtherTablesDiffer() {
        ColumnKeyImpl<IColumnKey> a = column("Orders_ID", "ID", table("Orders"));
        // Mapping and column names are identical; only the table names differ, which is enough to
        // make the keys unequal and compare NotEquals.
        ColumnKeyImpl<IColumnKey> b = column("Orders_ID", "ID", table("Customers"));

        assertFalse(a.equals(b));
        assertEquals(MirevoComparable.CompareResult.NotEquals, a.CompareTo(b));
    }
}
