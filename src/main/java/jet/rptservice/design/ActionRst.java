/*
 * Concrete AbstractActionRst whose two constructors pass their arguments unchanged to the
 * superclass. Both constructor forms accept either data container lists and a container node, or
 * precomputed container and data set results. getStructureRptSetRst returns null for every report
 * set and view center, so callers of this type must allow for a null structure result.
 */
package jet.rptservice.design;

import java.util.List;
import java.util.Map;

import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;

public class ActionRst extends AbstractActionRst {

    public ActionRst(List containers, AbstractActionExecutor actionExecutor, String rptName,
                               String elementPath, JetRptReport rptSet, DataContainerNode containerNode,
                               Map datasetMapping, InfoCenterProvider icProvider) throws JRScheduleException {
        super(containers, actionExecutor, rptName, elementPath, rptSet, containerNode, datasetMapping, icProvider);
    }

    public ActionRst(String actionKeyWord, String rptSetId, DataContainerActionResult[] containerActionRsts,
                               DataSetActionResult[] dsReplacedRsts, InfoCenterProvider icProvider) {
        super(actionKeyWord, rptSetId, containerActionRsts, dsReplacedRsts, icProvider);
    }

    @Override
    public StructureRptSetRst getStructureRptSetRst(JetRptReportSet rptSet, IReportViewCenter viewCenter) {
        // Both arguments are ignored.
        return null;
    }
}
