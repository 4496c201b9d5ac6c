/*
 * Tool variant for normal export that reports no table row as compressible and inherits all other
 * lookups from BaseTool.
 */
package jet.export.relayout.table.imp;

import jet.datastream.DSTableRow;
import jet.export.util.ExportingInfo;

/**
 * <p>Description: 普通模式中,行压缩标记为false</p>
 */
public class AllFormatTool extends BaseTool {

    public AllFormatTool(ExportingInfo exportInfo) {
        super(exportInfo);
    }

    public boolean isCompressRow(DSTableRow row) {
        return false;
    }
}
