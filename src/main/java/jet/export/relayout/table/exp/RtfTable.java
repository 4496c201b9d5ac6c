/*
 * Contract for getting a table's laid-out TableInfo and clearing held state.
 */
package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;
import jet.export.rtf.reLayout.TableInfo;

public interface RtfTable {
    TableInfo getTableInfo(DSTableObject table);
    void clear();
}
