/*
 * Brings a report's page panels in line with a requested set, grouped by page usage 0, 1 and 2.
 * build sorts the report's current panel children into three groups by usage. For each usage it
 * pairs requested and current panels by position: matched pairs become edit actions, surplus
 * current panels are removed, and surplus requested panels are added as copies. When
 * addPageObjects is set, a removal also deletes the body objects between that panel's page start
 * and page end markers, and each addition inserts a new start and end marker into the report body.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PagePanelAction;
import jet.reportset.JetRptReport;

public class UpdatePagePanelActionBuilder extends EditingActionBuilder {
    private JetRptReport report = null;
    /**
     * Three panel arrays, one for each page usage 0, 1 and 2.
     */
    private List panelGroups = null;
    /**
     * Decides whether panel additions and removals also touch the page start and end markers in
     * the report body; the two-argument constructor sets it to true.
     */
    private boolean addPageObjects;

    public UpdatePagePanelActionBuilder(Object report, List panelGroups) {
        this(report, panelGroups, true);
    }

    public UpdatePagePanelActionBuilder(Object report, List panelGroups, boolean addPageObjects) {
        // Only the first three entries are read, each a JetRptPagePanel array or null; a shorter
        // list is rejected before any state is stored.
        if (panelGroups.size() < 3)
            throw new IllegalArgumentException();

        this.report = (JetRptReport) report;
        this.panelGroups = panelGroups;

        this.addPageObjects = addPageObjects;
    }

    /**
     * build an action for editing Panel
     *
     * @return Action
     */
    @Override
    public Action build() {
        Vector children = this.report.getChildren();
        // A slot stays null when no panel has that usage, and updatePanels treats null as empty;
        // panels with any other usage value are ignored.
        Vector[] panels = new Vector[0x3];    // one group per page usage
        for (int i = 0; i < children.size(); i++) {
            JetObject obj = (JetObject) children.get(i);
            if (obj instanceof JetRptPagePanel) {
                JetRptPagePanel panel = (JetRptPagePanel) obj;
                int pageUsage = panel.pageUsage.intValue();
                switch (pageUsage) {
                    case 0:
                        if (panels[0] == null)
                            panels[0] = new Vector();
                        panels[0].add(panel);
                        break;
                    case 1:
                        if (panels[1] == null)
                            panels[1] = new Vector();
                        panels[1].add(panel);
                        break;
                    case 2:
                        if (panels[2] == null)
                            panels[2] = new Vector();
                        panels[2].add(panel);
                        break;
                }

            }
        }

        this.updatePanels((JetRptPagePanel[]) this.panelGroups.get(0), panels[0]);
        this.updatePanels((JetRptPagePanel[]) this.panelGroups.get(1), panels[1]);
        this.updatePanels((JetRptPagePanel[]) this.panelGroups.get(2), panels[2]);

        return this.getAction();
    }

    private void updatePanels(JetRptPagePanel[] latest, Vector current) {
        // Example: 3 requested and 5 current panels give edits for the first 3 pairs and removals
        // for the last 2; 4 requested and 1 current give one edit and 3 additions.
        int latestNum = latest == null ? 0 : latest.length,
                currentNum = current == null ? 0 : current.size();

        int theLength = Math.min(latestNum, currentNum);
        int i = 0;
        PagePanelAction action;
        for (i = 0; i < theLength; i++) {
            action = new PagePanelAction();
            action.prepareToEdit(this.report, current.get(i), latest[i]);
            this.getAction().addAtomicAction(action);
        }
        int j;
        JetRptPagePanel panel;
        // theLength equals latestNum whenever there are no more requested than current panels, so
        // only removals, possibly none, remain and the add loop is skipped.
        if (theLength == latestNum) {
            for (j = i; j < currentNum; j++) {
                action = new PagePanelAction();
                panel = (JetRptPagePanel) current.get(j);
                action.prepareToRemove(this.report, panel);
                this.getAction().addAtomicAction(action);

                if (this.addPageObjects) {
                    JetRptReportBody body = this.report.getRptBody();
                    Vector bodyChildren = this.report.getRptBody().getChildren();
                    Iterator iter = bodyChildren.iterator();
                    List pageObjs = new Vector();
                    JetObject o;
                    boolean inPage = false;
                    while (iter.hasNext()) {
                        o = (JetObject) iter.next();
                        // Once inside the range, every object is collected, including the closing
                        // marker; only a page end pointing at this same panel closes the range.
                        if (inPage) {
                            pageObjs.add(o);
                            if (o instanceof JetRptPageEnd)
                                inPage = ((JetRptPageEnd) o).getPagePanel() == panel ? false : true;
                            continue;
                        }
                        // Collection starts at this panel's page start, and the start marker
                        // itself is included.
                        if (o instanceof JetRptPageStart) {
                            inPage = ((JetRptPageStart) o).getPagePanel() == panel ? true : false;
                            if (inPage)
                                pageObjs.add(o);
                        }
                    }

                    int psize = pageObjs.size();
                    // remove all objects
                    for (int k = 0; k < psize; k++) {
                        o = (JetObject) pageObjs.get(k);

                        OtherObjectAction objectAction = new OtherObjectAction();
                        objectAction.prepareToRemove(null, -1, this.report, body, o);
                        this.getAction().addAtomicAction(objectAction);
                    }
                }
            }
            return;
        }

        for (j = i; j < latestNum; j++) {
            action = new PagePanelAction();
            panel = latest[j];
            // The requested panel is deep-duplicated and given the original's instance name, so
            // the report receives a distinct object with the same name.
            panel = (JetRptPagePanel) panel.deepDup();
            panel.setInstNameDirectly(latest[j].getInstNameDirectly());
            action.prepareToAdd(this.report, panel);
            this.getAction().addAtomicAction(action);

            if (this.addPageObjects) {
                JetRptReportBody body = this.report.getRptBody();

                // add pagestart
                JetRptPageStart pageStart = new JetRptPageStart();
                pageStart.setEditable();
                // Both new markers point at the duplicate rather than latest[j], so they match the
                // panel that is actually added.
                pageStart.setPagePanel(panel);
                OtherObjectAction objectAction = new OtherObjectAction();
                objectAction.prepareToInsert(null, -1, this.report, body, pageStart, -1);
                this.getAction().addAtomicAction(objectAction);

                // add pageend
                JetRptPageEnd pageEnd = new JetRptPageEnd();
                pageEnd.setEditable();
                pageEnd.setPagePanel(panel);
                objectAction = new OtherObjectAction();
                objectAction.prepareToInsert(null, -1, this.report, body, pageEnd, -1);
                this.getAction().addAtomicAction(objectAction);

            }
        }
    }

}
