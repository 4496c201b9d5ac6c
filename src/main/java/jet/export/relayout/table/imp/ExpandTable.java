/*
 * Lays out a table's visible rows as drawable Row objects and hands them out one at a time.
 * initial picks a PDF or general-format tool and the matching visible-row mode, and strips group
 * rows. It then lets each row layout produce its cells with or without auto-expansion. Callers
 * then iterate with hasMoreChild and nextChild.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.Tool;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.ExportingInfo;
import jet.util.Propertiable;

/**
 * 自动层叠，自动扩展
 */
public class ExpandTable extends DrawingTable{
	private List rows = new ArrayList();
	private Tool tool;
    private int nextIndex = 0;

	public void initial(DSTableObject table, ExportingInfo pinfo, byte type) {
		if(type == 0)
			this.tool = new PdfTool(pinfo);
		else
			this.tool = new AllFormatTool(pinfo);
		boolean isAutoExpands = false;
		Propertiable pro = table.getPropertyByName("AutoExpands");
		if(pro != null)
			isAutoExpands = ((Boolean)pro.getObject()).booleanValue();
		// Horizontal tables never auto-expand, whatever the property says.
		if(table.isHorizontal())
			isAutoExpands = false;
		VisibleRowTable vt = null;
		if(type == 0)
			vt = VisibleRowTable.getInstance(table, pinfo, (byte) 6);
		else
			vt = VisibleRowTable.getInstance(table, pinfo, (byte) 0);
		layout(new RemoveGroupTool().getRows(vt, (byte) 0, pinfo, tool), isAutoExpands);//去除不需输出的分组行
	}

	private void layout(List layouts, boolean isAutoExpands) {
		// rows is not cleared here, so a second call to initial appends after the first table's
		// rows.
		for(int i = 0; i < layouts.size(); i++){
			RowLayout rowl = (RowLayout)layouts.get(i);
			// Cells must be produced before the row's geometry and cells are read below.
			rowl.produceCells(isAutoExpands);
			DSTableRow row = rowl.getDSRow();
			RowImp r = new RowImp(rowl.getX(), rowl.getY(), rowl.getWidth(), rowl.getHeight());
			r.setDsRow(row, tool);
			for(int j = 0; j < rowl.size(); j++){
				r.addCell(rowl.getRectCell(j));
			}
			rows.add(r);
			DSTableRow tr = null;
		}
	}

	public boolean hasMoreChild() {
		return nextIndex < rows.size();
	}

	public Row nextChild() {
		// Iteration runs once only: nextIndex is never reset, and a call past the end throws
		// IndexOutOfBoundsException.
		return (Row)rows.get(nextIndex++);
	}
}
