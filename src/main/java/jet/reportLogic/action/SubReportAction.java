/*
 * Creates a subreport (type 1) or reformats an existing one (type 4) from a report set, report,
 * view, name and three link lists, with undo and redo for the reformat. Each prepare method stores
 * those seven values in args at indexes 0 to 6, and doAtomicAction dispatches on the type. edit
 * copies the subreport before formatting it and appends that copy as args[7]. undo reads args[7],
 * removes it and formats the subreport back from the copy's fields. A later redo therefore appends
 * a fresh copy at the same index.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SubReportLogic;
import jet.reportLogic.objectLogic.ViewLogic;

/**
 * this action is the action for subreport's operation
 */
public class SubReportAction extends AtomicAction implements Creatable, Editable,
        UndoRedoable {
    private SubReportLogic subReportLogic;

    private ViewLogic viewLogic;

    private IReport iReport;

    private JetContainable container;

    private JetRptSubReport subReport;

    private boolean redoable;

    private boolean undoable;

    public static final int EDIT_SUBREPORT_FORMAT = 114;

    /**
     * Indexes 0 to 6 hold the prepare arguments in parameter order; index 7 exists only between an
     * edit and its undo and holds the copy taken before the edit.
     */
    private List args;

    public SubReportAction() {
        super(-1);
    }

    private void initAction(int actionType) {
        this.actionType = actionType;
        switch (actionType) {
        case 1:
            subReportLogic = ObjectLogicFactory.getSubReportLogic();
            break;
        case 4:
            subReportLogic = ObjectLogicFactory.getSubReportLogic();
            viewLogic = ObjectLogicFactory.getViewLogic();
        }
        // Both flags restart false on every prepare, so the action reports itself neither undoable
        // nor redoable until it runs.
        this.redoable = false;
        this.undoable = false;
    }

    /**
     * prepare to Create
     * 
     * @param reportSet
     * @param report
     * @param view
     * @param name
     * @param subLinkContainers
     * @param parameterLinks
     * @param subReturnValueContainers
     */
    public void prepareToCreate(String reportSet, String report, String view,
            String name, List subLinkContainers, List parameterLinks,
            List subReturnValueContainers) {
        initAction(1);
        args = new LinkedList();
        args.add(reportSet);
        args.add(report);
        args.add(view);
        args.add(name);
        args.add(subLinkContainers);
        args.add(parameterLinks);
        args.add(subReturnValueContainers);
    }

    public void prepareToFormat(Object container, JetRptSubReport subReport,
            String reportSet, String report, String view, String name,
            List subLinkContainers, List parameterLinks, List subReturnValueContainers) {
        initAction(4);
        // A null container leaves iReport null.
        this.iReport = container == null ? null : (IReport) container;
        this.subReport = subReport;
        args = new LinkedList();
        args.add(reportSet);
        args.add(report);
        args.add(view);
        args.add(name);
        args.add(subLinkContainers);
        args.add(parameterLinks);
        args.add(subReturnValueContainers);
    }

    protected Object doAtomicAction() {
        switch (actionType) {
        case 1:
            create();
            break;
        case 4:
            edit();
            // Only the reformat becomes undoable; after a create, isUndoable stays false.
            undoable = true;
            break;
        }
        return subReport;
    }

    /**
     * Create
     * 
     * @see jet.reportLogic.action.Creatable#create()
     */
    public void create() {
        subReport = subReportLogic.createSubReport((String) args.get(0), (String) args
                .get(1), (String) args.get(2), (String) args.get(3), (List) args.get(4),
                (List) args.get(5), (List) args.get(6));
    }

    public Object getCreation() {
        return this.subReport;
    }

    public void edit() {

        JetRptSubReport dupSubReport;
        // getOriginalObject may return an object other than subReport. In that case the returned
        // object is formatted and subReport is then updated from it through refreshObject;
        // otherwise subReport is formatted directly.
        Object toFormat = getOriginalObject(iReport, subReport);
        if (toFormat != subReport) {
            // Copied before formatting, so the copy holds the old report set, report, view, name
            // and links that undo restores.
            dupSubReport = (JetRptSubReport) ((JetRptSubReport) toFormat)
                    .deepDupWithName();
            subReportLogic.formatSubReport((JetRptSubReport) toFormat, (String) args
                    .get(0), (String) args.get(1), (String) args.get(2),
                    (String) args.get(3), (List) args.get(4), (List) args.get(5),
                    (List) args.get(6));
            args.add(dupSubReport);
            this.viewLogic.refreshObject((JetRptObject) toFormat, subReport);
        } else {
            dupSubReport = (JetRptSubReport) subReport.deepDup();
            subReportLogic.formatSubReport(subReport, (String) args.get(0),
                    (String) args.get(1), (String) args.get(2), (String) args.get(3),
                    (List) args.get(4), (List) args.get(5), (List) args.get(6));
            args.add(dupSubReport);
        }
    }

    public Object undo() {
        switch (actionType) {
        case 4:
            // Relies on edit having appended the copy as the eighth element. Removing it brings
            // args back to seven items, so the next redo's edit appends at index 7 again.
            JetRptSubReport originSubReport = (JetRptSubReport) args.get(7);
            args.remove(7);
            Object object = getOriginalObject(iReport, subReport);
            if (object != subReport) {
                // Mirrors edit: the object chosen by getOriginalObject is formatted back from the
                // copy, and subReport is then refreshed from it.
                subReportLogic.formatSubReport((JetRptSubReport) object,
                        originSubReport.reportSet.get(),
                        originSubReport.report.get(), originSubReport.view.get(),
                        originSubReport.subDispName.get(), originSubReport
                                .getSubLinkContainers(), originSubReport
                                .getParameterLinks(), originSubReport
                                .getSubReturnValueContainers());
                viewLogic.refreshObject((JetRptObject) object, subReport);
            } else {
                subReportLogic.formatSubReport(subReport, originSubReport.reportSet
                        .get(), originSubReport.report.get(), originSubReport.view
                        .get(), originSubReport.subDispName.get(), originSubReport
                        .getSubLinkContainers(), originSubReport.getParameterLinks(),
                        originSubReport.getSubReturnValueContainers());

            }
            undoable = false;
            redoable = true;
            return subReport;

        default:
            return container;
        }
    }

    public Object redo() {
        // For type 4 this runs edit again, which takes a new copy; for type 1 it calls create
        // again and replaces subReport.
        Object rtResult = doAtomicAction();
        undoable = true;
        redoable = false;
        return rtResult;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return this.undoable;
    }

    public boolean isRedoable() {
        return this.redoable;
    }

}
