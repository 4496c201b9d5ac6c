/*
 * Sorts a cross table's children in one pass at construction into column headers, row headers and
 * aggregate fields. Headers go into the column or row group at their depth; aggregates go into a
 * grid cell chosen by their x and y depth, at their index, and the grid is wrapped in a
 * CTSumAreaInfo.
 */
package jet.rptservice.pub;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;

public class CrossTableTemplateInfo {
    private Vector columnGroup;
    private Vector rowGroup;
    private CTSumAreaInfo ctSumAreaInfo;

    public CrossTableTemplateInfo(JetRptCTCrossTab ctCrossTab) {
        build(ctCrossTab);
    }

    private void build(JetRptCTCrossTab ctCrossTab) {
        columnGroup = new Vector();
        rowGroup = new Vector();

        Vector aggFields = new Vector();

        int depth;
        Vector children = ctCrossTab.getChildren();

        Object oParent = null;
        for (int i = 0; i < children.size(); i++) {
            Object oNext = children.get(i);

            if (oNext instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField columnLeaf = (JetRptCTHdDBField) oNext;
                Vector target;
                if (columnLeaf.isXheader.get())
                    target = columnGroup;
                else
                    target = rowGroup;

                depth = columnLeaf.depth.get();
                // Grows the group so the depth is a valid slot, leaving gaps null; depths 0 and 2
                // give size 3 with slot 1 empty.
                if (depth >= target.size())
                    target.setSize(depth + 1);
                // A later header at the same depth replaces the earlier one.
                target.setElementAt(columnLeaf, depth);

            } else if (oNext instanceof JetRptCTAggField)
                aggFields.addElement((JetRptCTAggField) oNext);
        }

        // The extra row and column let an aggregate depth equal the header count; 2 column and 1
        // row headers give a 3 by 2 grid.
        Vector[][] sumArea = new Vector[columnGroup.size() + 1][rowGroup
                .size() + 1];
        for (int i = 0; i < aggFields.size(); i++) {
            JetRptCTAggField aggField = (JetRptCTAggField) aggFields.get(i);

            int xdepth = aggField.xdepth.get();
            int ydepth = aggField.ydepth.get();

            // Cells are created only when an aggregate lands in them, so empty cells stay null.
            Vector vect = sumArea[xdepth][ydepth];
            if (vect == null)
                sumArea[xdepth][ydepth] = vect = new Vector();

            int index = aggField.index.get();
            if (index >= vect.size())
                vect.setSize(index + 1);
            vect.setElementAt(aggField, index);
        }

        ctSumAreaInfo = new CTSumAreaInfo(sumArea);
    }

    public Vector getColumnGroup() {
        return this.columnGroup;
    }

    public Vector getRowGroup() {
        return this.rowGroup;
    }

    public CTSumAreaInfo getCTSumAreaInfo() {
        return this.ctSumAreaInfo;
    }

}
