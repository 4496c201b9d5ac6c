/*
 * Wraps one report operation as an atomic action: create a report, insert it into a report set,
 * remove it from one, or set its columned flag. A prepareTo method must run first. It picks the
 * action type through initAction and stores the operands in fields. doAtomicAction later
 * dispatches on that type and always returns the report field, and export records the same fields.
 * propertyValue is shared: it holds the description for create and the columned flag as text for
 * type 5.
 */
package jet.reportLogic.action;

import com.mirevo.resstore.ResourceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.export.excel.ColumnedRptTool;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * this class is the action for objects Report
 */
public class ReportAction extends AtomicAction implements Creatable, Insertable,
        PropertyEditable, Removable, IApplyForSpace {
    private ReportSetLogic logic;

    private JetRptReportSet reportSet;

    private JetRptReport report;

    private String displayName;

    private String propertyValue;

    /**
     * Stays null unless setResourceStore is called before insert, in which case addReport receives
     * null.
     */
    private ResourceStore resourceStore = null;

    /**
     * constructor
     */
    public ReportAction() {
        super(-1);
    }

    private void initAction(int actionType) {
        this.actionType = actionType;
        // Only types 1, 2 and 3 build the report-set logic; type 5 leaves logic unset, and
        // editProperties does not use it.
        switch (actionType) {
        case 1:
        case 2:
        case 3:
            logic = new ReportSetLogicImpl();
            break;
        }
    }

    /**
     * preapare to create
     * 
     * @param displayName
     * @param description
     */
    public void prepareToCreate(String displayName, String description) {
        initAction(1);
        this.displayName = displayName;
        this.propertyValue = description;
    }

    /**
     * prepare to insert
     * 
     * @param reportSet
     * @param report
     * @param rowOrColumn
     */
    public void prepareToInsert(Object reportSet, Object report, int rowOrColumn) {
        initAction(2);
        this.reportSet = (JetRptReportSet) reportSet;
        this.report = (JetRptReport) report;
    }

    /**
     * prepare to remove
     * 
     * @param reportSet
     * @param report
     */
    public void prepareToRemove(Object reportSet, Object report) {
        initAction(3);
        this.reportSet = (JetRptReportSet) reportSet;
        this.report = (JetRptReport) report;
    }

    public void prepareToSetColumned(Object object, boolean columned) {
        initAction(5);
        this.report = (JetRptReport) object;
        // Stored as the text "true" or "false" so editProperties can read it back with
        // Boolean.valueOf.
        this.propertyValue = String.valueOf(columned);
    }

    protected Object doAtomicAction() {
        switch (actionType) {
        case 1:
            create();
            break;
        case 2:
            insert();
            break;
        case 3:
            remove();
            break;
        case 5:
            editProperties();
            break;
        }
        return report;
    }

    /**
     * Appends one entry to exportInfo per call: class name, report set, report, display name and
     * propertyValue, in that fixed order.
     */
    protected void export() {
        Vector sub = new Vector();
        sub.add(getClass().getName());
        sub.add(reportSet);
        sub.add(report);
        sub.add(this.displayName);
        sub.add(propertyValue);
        exportInfo.add(sub);

    }

    /**
     * create
     * 
     * @see jet.reportLogic.action.Creatable#create()
     */
    public void create() {
        // Requires prepareToCreate, which set logic through initAction(1); the new report then
        // takes the stored display name and description.
        report = logic.createReport();
        report.setDisplayName(displayName);
        report.setDescription(propertyValue);
    }

    public Object getCreation() {
        return report;
    }

    /**
     * insert
     * 
     * @see jet.reportLogic.action.Insertable#insert()
     */
    public void insert() {
        logic.addReport(reportSet, report, resourceStore);

    }

    /**
     * remove
     * 
     * @see jet.reportLogic.action.Removable#remove()
     */
    public void remove() {
        // Descendant data containers are gathered before removeReport runs; afterwards each one is
        // passed with its parent to processUsedDataSetAfterRemove.
        List childContainers = new ArrayList();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
                report, JetRptDataContainer.class, childContainers);
        logic.removeReport(reportSet, report);
        for (Iterator it = childContainers.iterator(); it.hasNext();) {
            JetRptDataContainer container = (JetRptDataContainer) it.next();
            processUsedDataSetAfterRemove((JetObject) container.getParent(), container);
        }

    }

    public void editProperties() {
        boolean columned = Boolean.valueOf(propertyValue).booleanValue();
        // Row and column indexes are assigned through ColumnedRptTool only when the flag is turned
        // on; turning it off only changes the two flags.
        if (columned) {
            (new ColumnedRptTool()).setRowColumnIndex(report, null);
        }
        // columned and isColumned are always set to the same value.
        report.columned.set(columned);
        report.isColumned.set(columned);
    }

    /**
     * @param store
     * @see jet.reportLogic.action.IApplyForSpace#setResourceStore(com.mirevo.resstore.ResourceStore)
     */
    public void setResourceStore(ResourceStore store) {
        resourceStore = store;
    }

}
