/*
 * Creates a new report set as a single atomic action. prepareToCreate must come first: it sets
 * action type 1, builds the ReportSetLogicImpl, and stores the display name, description, universe
 * and template name. doAtomicAction then calls create, which builds the set and copies the name,
 * description and template name onto it. export records the stored values in a fixed order, and
 * getCreation hands back the created set.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class ReportSetAction extends AtomicAction implements Creatable {
    private ReportSetLogic logic;

    private JetRptReportSet reportSet;

    private String displayName;

    private String description;

    private JetUUniverse universe;

    private String tplName;

    public ReportSetAction() {
        super(-1);
    }

    private void initAction(int actionType) {
        this.actionType = actionType;

    }

    public void prepareToCreate(String displayName, String description, Object universe,
            String tplName) {
        initAction(1);
        this.logic = new ReportSetLogicImpl();
        this.displayName = displayName;
        this.description = description;
        this.universe = (JetUUniverse) universe;
        this.tplName = tplName;
    }

    protected Object doAtomicAction() {
        switch (actionType) {
        case 1:
            create();
            break;

        }
        // reportSet is assigned only by create, so this is null for any action type other than 1.
        return reportSet;
    }

    protected void export() {
        Vector sub = new Vector();
        sub.add(getClass().getName());
        sub.add(reportSet);
        sub.add(displayName);
        sub.add(description);
        sub.add(universe);
        sub.add(tplName);
        exportInfo.add(sub);

    }

    /**
     * create
     * 
     * @see jet.reportLogic.action.Creatable#create()
     */
    public void create() {
        reportSet = logic.createReportSet();
        reportSet.setDispName(displayName);
        reportSet.setDescription(description);
        reportSet.setTplName(tplName);
    }

    public Object getCreation() {
        return reportSet;
    }

}
