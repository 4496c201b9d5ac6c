package jet.report.table;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.util.HashVector;

/**
 * This implements Jet4ReportObject interface to act as
 * the table group object in FMTT engine.
 */
public class JetRptTableGroup extends JetRptGroupPanel {

    /**
     * Constructs a <CODE>JetRptTableGroup</CODE> object.
     */
    public JetRptTableGroup() {
        super();
    }

    /**
     * Get the child (JetRptObject) of this group at a specified position
     * @param position the specified position
     * @return a <CODE>JetRptObject</CODE> object
     */
    public JetRptObject getChild(int position) {
        // Returns null for any position outside 0..getChildNum()-1.
        int groupHolds = getChildNum();
        if (position >= 0 && position < groupHolds) {
            return (JetRptObject) getChildren().elementAt(position);
        }
        return null;
    }

    /**
     * how many children this group has, e.g. {th, td, tr, tf}
     * @return 
     * the number of children
     */
    public int getChildNum() {
        return getChildren().size();
    }

    public String getInstancePrefix() {
        return "TableGroup";
    }

    /**
     * collects the details of this group and its nested break containers
     * @param vResult the vector the details are added to
     */
    public void getDetails(java.util.Vector vResult) {
        // Details are added in child order, and nested break containers add their own details in
        // place. Other children are skipped.
        Vector children = getChildren();
        int itemNum = children.size();
        Object ro;
        for (int i = 0; i < itemNum; i++) {
            ro = children.elementAt(i);
            if (ro instanceof JetRptTableDetail) {
                vResult.addElement((JetRptTableDetail) ro);
            } else if (ro instanceof JetRptBreakContainer) {
                ((JetRptBreakContainer) ro).getDetails(vResult);
            }
        }
    }

    /**
     * @return Vector
     */
    public Vector getFooters() {
        Vector vResult = new Vector();
        Vector children = getChildren();
        int childNum = children.size();
        Object ro;
        for (int i = 0; i < childNum; i++) {
            ro = children.elementAt(i);
            if (ro instanceof JetRptTableGroupFooter) {
                vResult.addElement(ro);
            }
        }
        return vResult;
    }

    /**
     * @return Vector
     */
    public Vector getHeaders() {
        Vector vResult = new Vector();
        Vector children = getChildren();
        int childNum = children.size();
        Object jro;
        for (int i = 0; i < childNum; i++) {
            jro = children.elementAt(i);
            if (jro instanceof JetRptTableGroupHeader) {
                vResult.addElement(jro);
            }
        }
        return vResult;
    }

    /**
     * Gets inline headers.
     * @return 
     * the vector of inline headers
     */
    public Vector getInLineHeaders() {
        Vector vResult = new Vector();
        Vector headers = getHeaders();
        int headersNum = (headers == null) ? 0 : headers.size();
        JetRptTableGroupHeader header;
        for (int i = 0; i < headersNum; i++) {
            header = (JetRptTableGroupHeader) headers.elementAt(i);
            if (header.isInline()) {
                vResult.add(header);
            }
        }
        return vResult;
    }

    /**
     * return all System Groupname fields on header and footer
     * structure of this tablegroup
     * @return copy elements of JetRptSystemField
     */
    public Vector getGroupNames() {
        // Header rows come first and footer rows follow. getHeaders builds a new vector, so addAll
        // leaves the children alone. Returns null only when there are no header or footer rows;
        // rows without group name fields give an empty vector.
        Vector vResult = new Vector();
        Vector itGF = getHeaders();
        //add footer rows also
        itGF.addAll(getFooters());
        int headerNum = itGF.size();
        if (headerNum == 0) {
            return null;
        }
        Object itParent;
        JetRptTableRowObject headerTRO;
        Vector headerCells;
        int headerCellNum;
        JetRptTableCell headerCell;
        Vector headerCellChildren;
        int cellChildNum;
        Object cellChild;
        for (int i = 0; i < headerNum; i++) {
            itParent = itGF.elementAt(i);
            headerTRO = (JetRptTableRowObject) itParent;
            headerCells = headerTRO.getTableCells();
            headerCellNum = headerCells.size();
            for (int j = 0; j < headerCellNum; j++) {
                headerCell = (JetRptTableCell) headerCells.elementAt(j);
                headerCellChildren = headerCell.getChildren();
                cellChildNum = headerCellChildren.size();
                for (int k = 0; k < cellChildNum; k++) {
                    cellChild = headerCellChildren.elementAt(k);
                    // Only system fields whose type is 9 are collected.
                    if ((cellChild instanceof JetRptSystemField) && ((JetRptSystemField) cellChild).getFieldType() == 9) {
                        vResult.add(cellChild);
                    }
                }
            }
        }
        return vResult;
    }

    /**
     * Gets the group level.
     * @return 
     * the group level
     */
    public int getGroupLevel() {
        // Counts the enclosing table groups up to the nearest JetRptNewTable or the root, e.g. 0
        // for an outermost group and 1 for a group inside one other.
        int level = 0;
        JetRptObject parent = (JetRptObject) getParent();
        while (parent != null && !(parent instanceof JetRptNewTable)) {
            if (parent instanceof JetRptTableGroup) {
                level++;
            }
            parent = (JetRptObject) parent.getParent();
        }
        return level;
    }
    private static HashVector groupPropGrpsCache = null;

    /**
     * Built once and shared. It expects the inherited "Others" and "GroupLayout" groups to exist.
     */
    public HashVector getPropGrpsDesc() {
        if (bEditable) {
            if (groupPropGrpsCache != null) {
                return groupPropGrpsCache;
            }
            groupPropGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if (groupPropGrpsCache == null) {
                groupPropGrpsCache = new HashVector();
            }
            List plist = (List) groupPropGrpsCache.get("Others");
            plist.remove("ShrinkFooter");
            plist = (List) groupPropGrpsCache.get("GroupLayout");
            plist.remove("RepeatWhileGF");
            return groupPropGrpsCache;
        }
        return null;
    }
}
