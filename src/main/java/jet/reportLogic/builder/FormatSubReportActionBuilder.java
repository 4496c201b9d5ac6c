/*
 * Captures sub-report formatting parameters at construction in a fixed order. build() reads them
 * back by position into a single SubReportAction, which it adds to the inherited action.
 */
package jet.reportLogic.builder;

import java.util.LinkedList;
import java.util.List;

import jet.ireport.IReport;
import jet.report.JetRptSubReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.SubReportAction;

public class FormatSubReportActionBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptSubReport subReport;
    private List arguments;

    public FormatSubReportActionBuilder(Object report, Object subReport, String title, String name, String module, String path, List tableMMID, List dwPath, List joinList) {
        this.report = report == null ? null : (IReport)report;
        this.subReport = (JetRptSubReport)subReport;
        // The add order sets the indexes that build() reads: title 0, name 1, module 2, path 3,
        // tableMMID 4, dwPath 5, joinList 6. Changing the order here without changing build()
        // sends values to the wrong parameters or makes the casts fail.
        arguments = new LinkedList();
        arguments.add(title);
        arguments.add(name);
        arguments.add(module);
        arguments.add(path);
        arguments.add(tableMMID);
        arguments.add(dwPath);
        arguments.add(joinList);
    }

    @Override
    public Action build() {
        SubReportAction action = new SubReportAction();
        // The casts rely on the constructor's order. The name argument is passed as the file name.
        action.prepareToFormat(report, subReport,
                               (String) arguments.get(0),   // title
                               (String) arguments.get(1),   // fileName
                               (String) arguments.get(2),   // moduleName
                               (String) arguments.get(3),   // path
                               (List) arguments.get(4),     //tbMetaID
                               (List) arguments.get(5),     //dwPath
                               (List) arguments.get(6)      //join
                );
        this.getAction().addAtomicAction(action);
        return this.getAction();
    }
}
