/*
 * Chooses the upgrade task that will migrate one report object saved by an older version, based on
 * the object's runtime type and the version it was saved in. A single static method runs an
 * ordered chain of instanceof tests, and the first match returns, so the order decides which task
 * handles an object that fits several types. Version gates divide the chain: objects at or below
 * V7X are offered the v7x tasks, objects below V13D5 are offered another set, and everything else
 * reaches version-independent tasks and finally a default task.
 */
package jet.upgrade.impl;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.lc.impl.JetLCRefreshObj;
import jet.lc.io.ULCRefreshObjTask;
import jet.report.JetRptArea;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptControl;
import jet.report.JetRptField;
import jet.report.JetRptFilterContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptTable;
import jet.report.JetRptTextObject;
import jet.report.JetRptView;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.gmap.JetRptGMap;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.table.JetRptNewTable;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.udos.JHyperLinkTmpl;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeTask;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.v7x.URptV7ReportPanelTask;
import jet.upgrade.impl.v7x.URptV7XChartTask;
import jet.upgrade.impl.v7x.URptV7XCtrlObjTask;
import jet.upgrade.impl.v7x.URptV7XDataObjectTask;
import jet.upgrade.impl.v7x.URptV7XFilterContainerTask;
import jet.upgrade.impl.v7x.URptV7XPagePanelTask;
import jet.upgrade.impl.v7x.URptV7XSectionTask;
import jet.upgrade.impl.v7x.URptV7XSubReportTask;
import jet.upgrade.impl.v7x.URptV7XTableTask;
import jet.upgrade.impl.v7x.URptV7XTextObjTask;
import jet.upgrade.impl.v7x.UUDOV7XJHyperLinkTask;
import jet.upgrade.impl.vct.UVCTDisplayTypeTask;
import jet.upgrade.impl.vct.UVCTLegendTask;

public class UpgradeAdapter
{

    /**
     * Never returns null, because any object that matches no test gets a DefaultUpgradeTask.
     * fromVersion is dereferenced through compareTo for every object except a JetRptField, so it
     * must be non-null in all other cases. The same context is passed to every task that is built.
     */
    public static UpgradeTask createUpgradeTask(JetObject curObj, UpgradeVersion fromVersion, UpgradeContext context)
    {
        // Fields are tested first, so a JetRptField gets URptFieldTask whatever its version and
        // whatever other types it also matches.
        if (curObj instanceof JetRptField)
            return new URptFieldTask((JetRptField) curObj, fromVersion, context);

        else if (curObj instanceof JetRptSubReport)
        {
            // Subreports are split by version alone. Those saved at V7X or earlier go to the v7x
            // task, which is not given the version. Later ones go to the V8X task.
            if (fromVersion.compareTo(UpgradeVersion.V7X) <= 0)
                return new URptV7XSubReportTask((JetRptSubReport) curObj, context);
            else
                return new URptV8XSubReportTask((JetRptSubReport) curObj, fromVersion, context);
        }

        else if (fromVersion.compareTo(UpgradeVersion.V7X) <= 0)
        {
            // This block handles only the types tested inside it. An old object that matches none
            // of them does not return here and falls through to the version check and type tests
            // below.
            if (curObj instanceof JetRptSection)
                return new URptV7XSectionTask((JetRptSection) curObj, context);
            // Any JetRptControl takes this branch before the chart, text, table and page panel
            // tests are reached. A control that also has one of those types therefore gets the
            // control task.
            if (curObj instanceof JetRptControl)
                return new URptV7XCtrlObjTask((JetRptControl) curObj, context);
            if (curObj instanceof JetRptChartPlatform)
                return new URptV7XChartTask((JetRptChartPlatform) curObj, context);
            if (curObj instanceof JetRptTextObject)
                return new URptV7XTextObjTask((JetRptTextObject) curObj, context);
            if (curObj instanceof JetRptTable)
                return new URptV7XTableTask((JetRptTable) curObj, context);
            if (curObj instanceof JetRptQueryComponent)
                return new URptV7XDataObjectTask((JetRptQueryComponent) curObj, context);
            if (curObj instanceof JetRptPagePanel)
                return new URptV7XPagePanelTask((JetRptPagePanel) curObj, context);
            if (curObj instanceof JetRptReportPanel)
                return new URptV7ReportPanelTask((JetRptReportPanel) curObj, context);
            if (curObj instanceof JetRptFilterContainer)
                return new URptV7XFilterContainerTask((JetRptFilterContainer) curObj, context);
            if (curObj instanceof JHyperLinkTmpl)
                return new UUDOV7XJHyperLinkTask((JHyperLinkTmpl) curObj, context);
        }

        // Reached only when no earlier branch returned. An object older than V13D5 of one of these
        // types gets a task that is told its source version. Newer objects of these types skip the
        // block and are tested against the chain below, ending at the default task.
        if (fromVersion.compareTo(UpgradeVersion.V13D5) < 0)
        {
            if (curObj instanceof JetLCRefreshObj)
                return new ULCRefreshObjTask((JetLCRefreshObj) curObj, fromVersion, context);
            if (curObj instanceof JetFilterExpression)
                return new URptFilterExpressionTask((JetFilterExpression) curObj, fromVersion, context);
            if (curObj instanceof JetRptConditionalLinkItem)
                return new URptCondLinkItemTask((JetRptConditionalLinkItem) curObj, fromVersion, context);
            if (curObj instanceof JetRptSettingByObject)
                return new URptSettingByObjTask((JetRptSettingByObject) curObj, fromVersion, context);
            if (curObj instanceof JetRptVCTDisplayType)
                return new UVCTDisplayTypeTask((JetRptVCTDisplayType) curObj, fromVersion, context);
            if (curObj instanceof JetRptVCTLegend)
                return new UVCTLegendTask((JetRptVCTLegend) curObj, fromVersion, context);

            // Sort containers get the V8X task only when saved after V7X and before V13D5. For
            // example, a container at V7X fails the second test and continues down the chain.
            if (curObj instanceof JetRptSortContainer && fromVersion.compareTo(UpgradeVersion.V7X) > 0)
                return new URptV8XSortContainerTask((JetRptSortContainer) curObj, fromVersion, context);

        }

        // A report is a group panel, so it is tested inside this branch to give it URptReportTask
        // instead of the generic group panel task.
        if (curObj instanceof JetRptGroupPanel)
        {
            if (curObj instanceof JetRptReport)
                return new URptReportTask((JetRptReport) curObj, fromVersion, context);
            else
                return new URptGroupPanelTask((JetRptGroupPanel) curObj, fromVersion, context);
        }

        if (curObj instanceof JetRptPicture)
            return new URptPictureTask((JetRptPicture) curObj, fromVersion, context);

        if (curObj instanceof JetRptCTCrossTab)
            return new URptCTCrosstabTask((JetRptCTCrossTab) curObj, fromVersion, context);
        if (curObj instanceof JetRptMap)
            return new URptShapeMapTask((JetRptMap) curObj, fromVersion, context);
        if (curObj instanceof JetRptArea)
            return new URptAreaTask((JetRptArea) curObj, fromVersion, context);
        if (curObj instanceof JetRptGMap)
            return new URptGMapTask((JetRptGMap) curObj, fromVersion, context);
        if (curObj instanceof JetRptNewTable)
            return new URptV8XTableTask((JetRptNewTable) curObj, fromVersion, context);
        // This fully qualified chart type is not the imported one tested in the V7X block. Charts
        // of this type are matched here at any version.
        if (curObj instanceof jet.report.chart.JetRptChartPlatform)
            return new URptV8XChartTask((jet.report.chart.JetRptChartPlatform) curObj, fromVersion, context);

        if (curObj instanceof JetRptFilterControl)
            return new URptOSFTask((JetRptFilterControl) curObj, fromVersion, context);

        if (curObj instanceof JetRptDataSet)
            return new URptDataSetTask((JetRptDataSet) curObj, fromVersion, context);

        // Modes, actions, conditional format lists and conditional link lists all share
        // UReferedObjInSameReportTask. Only the declared type of the argument differs between
        // these calls.
        if (curObj instanceof JetRptMode)
            return new UReferedObjInSameReportTask((JetRptMode) curObj, fromVersion, context);

        if (curObj instanceof JetRptAction)
            return new UReferedObjInSameReportTask((JetRptAction) curObj, fromVersion, context);

        // Tested after JetRptAction, so an atomic action that is also a JetRptAction receives the
        // shared task above instead of this one.
        if (curObj instanceof JetRptAtomicAction)
            return new URptAtomicActionTask((JetRptAtomicAction) curObj, fromVersion, context);

        if (curObj instanceof JetRptTypedFilterExpression)
            return new URptDrillFitlerTask((JetRptTypedFilterExpression) curObj, fromVersion, context);

        if (curObj instanceof JetRptView)
            return new URptViewTask((JetRptView) curObj, fromVersion, context);

        if (curObj instanceof JetRptSubLink)
            return new URptV8XSubLinkTask((JetRptSubLink) curObj, fromVersion, context);

        if (curObj instanceof JetRptMsgToActionItem)
            return new URptMsgToActionTask((JetRptMsgToActionItem) curObj, fromVersion, context);

        if (curObj instanceof JetRptConditionalFormatList)
            return new UReferedObjInSameReportTask((JetRptConditionalFormatList) curObj, fromVersion, context);

        if (curObj instanceof JetRptConditionalLinkList)
            return new UReferedObjInSameReportTask((JetRptConditionalLinkList) curObj, fromVersion, context);

        if (curObj instanceof JetRptFlyFormulaMeasureSet)
            return new URptFlyFormulaSetTask((JetRptFlyFormulaMeasureSet) curObj, fromVersion, context);

        if (curObj instanceof JetRptReportSet)
            return new URptReportSetTask((JetRptReportSet) curObj, fromVersion, context);

        // Section page panels are excluded here, so they continue to the IDataContainer test or
        // reach the default task.
        if (curObj instanceof JetRptPagePanel && !(curObj instanceof JetRptSectionPagePanel))
            return new URptV8XPagePanelTask((JetRptPagePanel) curObj, fromVersion, context);

        // This interface test comes late so that every concrete type above takes precedence over
        // the generic data container task.
        if (curObj instanceof IDataContainer)
            return new UIDataContainerTask((IDataContainer) curObj, fromVersion, context);

        // Fallback for every object, at any version, that matched none of the tests above.
        return new DefaultUpgradeTask(curObj, fromVersion, context);
    }
}
