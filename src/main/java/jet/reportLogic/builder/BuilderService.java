/*
 * Base for builders, with shared lookups over the report object tree. It resolves an object to its
 * namesake under the report root, climbs parent links to find the enclosing report or table, and
 * reads the current view from a report. It gives the printable page width and the page height,
 * which are found through the page logic factory. It also gives a container's size, where a table
 * cell uses its visible size in the table.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public abstract class BuilderService {
    /**
     * The lookup runs only when both arguments are non-null and the report is a JetRptReport. It
     * takes the root of the report's tree and looks up the object's instance name there. If
     * nothing is found by that name, obj itself is returned. In every other case obj comes back
     * unchanged. Both obj and the root must be JetRptObject instances, or the casts fail.
     */
    protected Object getOriginalObject(Object report, Object obj) {
        if (obj != null && report != null && report instanceof JetRptReport) {
            JetRptReport reportObj = (JetRptReport) report;
            JetRootable root = (JetRootable) JetObject.getRoot(reportObj);
            JetRptObject result = (JetRptObject) ((JetRptObject) root).nameToObject(((JetRptObject) obj).getInstName());
            if (result == null) {
                result = (JetRptObject) obj;
            }
            return result;
        }
        return obj;
    }

    /**
     * Follows getParent links until it reaches a JetRptReport. It returns obj itself if obj is
     * already a report, and null if the chain runs out first.
     */
    protected Object getReportObject(Object obj) {
        while (obj != null && !(obj instanceof JetRptReport)) {
            obj = ((JetRptObject) obj).getParent();
        }
        return obj;
    }

    /**
     * Returns null when the argument is not a JetRptReport.
     */
    protected Object getCurrentViewObj(Object report) {
        if (report != null && report instanceof JetRptReport) {
            JetRptReport reportObj = (JetRptReport) report;
            JetContainable currentViewObj = reportObj.getCurrentViewObject();
            return currentViewObj;
        }
        return null;

    }

    protected JetRptPagePanel getPage(JetRptObject jrObj) {
        return ObjectLogicFactory.getPageLogic().getPage(jrObj);
    }

    /**
     * Accepts a page panel directly, or otherwise finds the enclosing page. It returns 0 when obj
     * is null or no page is found.
     */
    protected int getPageWidth(JetRptObject obj) {
        JetRptPagePanel p = null;
        if (obj != null) {
            if (obj instanceof JetRptPagePanel)
                p = (JetRptPagePanel) obj;
            else
                p = getPage(obj);
        }

        // The printable width is the page width minus both margins. For example, a width of 800
        // with margins of 50 and 30 gives 720.
        if (p != null)
            return p.width.getUnit() - p.leftmargin.getUnit() - p.rightmargin.getUnit();
        else
            return 0;
    }

    /**
     * Finds the page the same way as getPageWidth, but returns the full height, with no margins
     * subtracted.
     */
    protected int getPageHeight(JetRptObject obj) {
        JetRptPagePanel p = null;
        if (obj != null) {
            if (obj instanceof JetRptPagePanel)
                p = (JetRptPagePanel) obj;
            else
                p = getPage(obj);
        }

        if (p != null)
            return p.height.getUnit();
        else
            return 0;
    }

    protected boolean checkHorizontal(JetRptObject obj) {

        if (obj instanceof JetRptTableCell) {
            // Climbs from the cell until it reaches a JetRptNewTable; the cell must have a table
            // among its ancestors for the loop to end.
            while (true) {
                if (obj instanceof JetRptNewTable) {
                    break;
                }
                obj = (JetRptObject) obj.getParent();
            }
            if (((JetRptNewTable) obj).horizontal.booleanValue())
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Returns {width, height}. The result is {0, 0} when obj is not a JetRptObject, and any
     * non-cell object must be a JRObjectTemplate for the cast to succeed.
     */
    protected int[] getContainerWidthHeightValue(JetContainable obj) {
        int[] result = new int[2];
        if (!(obj instanceof JetRptObject))
            return result;
        if (obj instanceof JetRptTableCell) {
            JetRptObject parentObj = (JetRptTableCell) obj;
            while (true) {
                if (parentObj instanceof JetRptNewTable) {
                    break;
                }
                parentObj = (JetRptObject) parentObj.getParent();
            }
            // A table cell is measured by the size the owning table shows for it. The cell's own
            // size is used only where the visible value is not positive: for example, a visible
            // width of 0 with a cell width of 120 gives 120.
            result[0] = ((JetRptNewTable) parentObj).getCellVisibleWidth((JetRptTableCell) obj);
            result[1] = ((JetRptNewTable) parentObj).getCellVisibleHeight((JetRptTableCell) obj);

            if (!(result[0] > 0)) {
                result[0] = ((JRObjectTemplate) obj).width.getUnit();
            }
            if (!(result[1] > 0)) {
                result[1] = ((JRObjectTemplate) obj).height.getUnit();
            }
        } else {
            result[0] = ((JRObjectTemplate) obj).width.getUnit();
            result[1] = ((JRObjectTemplate) obj).height.getUnit();
        }
        return result;
    }
}
