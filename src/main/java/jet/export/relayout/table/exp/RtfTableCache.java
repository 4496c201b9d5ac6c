/*
 * Chooses per table between FlowTableLayout for tables with an inline panel and RtfLayout over the
 * RtfCache for the rest, and returns that delegate's TableInfo. clear empties both delegates and
 * nulls them, so the instance cannot be used afterwards.
 */
package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;
import jet.export.relayout.table.imp.RtfLayout;
import jet.export.rtf.RtfCache;
import jet.export.rtf.reLayout.FlowTableLayout;
import jet.export.rtf.reLayout.TableInfo;

class RtfTableCache implements RtfTable {
    private FlowTableLayout inlineTable;
    private RtfLayout clear;

    RtfTableCache(RtfCache dbCache) {
        inlineTable = new FlowTableLayout();
        clear = new RtfLayout(dbCache);
    }

    public TableInfo getTableInfo(DSTableObject tableObj) {
        if (tableObj.hasInlinePanel()) {
            return inlineTable.getTableInfo(tableObj);
        }
        return clear.getTableInfo(tableObj);
    }

    public void clear() {
        inlineTable.clear();
        inlineTable = null;
        clear.clear();
        clear = null;
    }

}
