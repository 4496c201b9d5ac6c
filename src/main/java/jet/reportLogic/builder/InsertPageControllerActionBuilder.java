/*
 * Builds the composite action that inserts page control objects into a container. The
 * four-argument constructor sets up a single page breaker. The seven-argument constructor sets up
 * a page start and page end pair tied to a page panel. build() chooses between the two paths by
 * whether pageBreaker is set.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PageContorllerAction;

public class InsertPageControllerActionBuilder extends InsertingActionBuilder {
    private IReport            report;
    private JetRptPagePanel    pagePanel;
    private JetContainable     container;
    private JetRptPageStart    pageStart;
    private JetRptPageEnd      pageEnd;
    private JetRptPageBreaker  pageBreaker;
    private int                pageIndex;
    private int                maxPageIndex;

    public InsertPageControllerActionBuilder(Object report,
                                             Object pagePanel,
                                             Object container,
                                             Object pageStart,
                                             Object pageEnd,
                                             int pageIndex,
                                             int maxPageIndex) {
        // The page index must lie between 0 and maxPageIndex inclusive. For example, pageIndex 3
        // with maxPageIndex 2 throws an ActionBuilderException wrapping
        // ArrayIndexOutOfBoundsException before any field is set.
        if (pageIndex >= 0 && pageIndex <= maxPageIndex) {
            this.report = (report == null) ? null : (IReport) report;
            this.pagePanel = (JetRptPagePanel) pagePanel;
            this.container = (JetContainable) container;
            this.pageStart = (JetRptPageStart) pageStart;
            this.pageEnd = (JetRptPageEnd) pageEnd;
            this.pageIndex = pageIndex;
            this.maxPageIndex = maxPageIndex;
        } else
            throw new ActionBuilderException(new ArrayIndexOutOfBoundsException());
    }

    /**
     * Page-breaker form. It does no range check on pageIndex, and it leaves pageStart, pageEnd and
     * pagePanel null.
     */
    public InsertPageControllerActionBuilder(Object report,
                                             Object container,
                                             Object pageBreaker,
                                             int pageIndex) {
        this.report = (report == null) ? null : (IReport) report;
        this.container = (JetContainable) container;
        this.pageBreaker = (JetRptPageBreaker) pageBreaker;
        this.pageIndex = pageIndex;
    }

    public Action build() {
        PageContorllerAction action;  // 不要重用

        // A non-null breaker selects the single-insert path. Otherwise the start/end pair fields
        // must have been set by the other constructor.
        if (pageBreaker != null) {
            action = new PageContorllerAction();
            action.prepareToInsert(container, pageBreaker, pageIndex);
            getAction().addAtomicAction(action);
        } else {
            // 加入pageEnd
            action = new PageContorllerAction();
            // The page end is inserted at maxPageIndex and the page start at pageIndex, with the
            // end queued first.
            action.prepareToInsert(container, pageEnd, maxPageIndex);
            getAction().addAtomicAction(action);
            // 加入pageStart
            action = new PageContorllerAction();
            action.prepareToInsert(container, pageStart, pageIndex);
            getAction().addAtomicAction(action);
            // 建立pageEnd的关联页
            action = new PageContorllerAction();
            // The page references are set only after both insert actions are queued, and both
            // point at the same pagePanel.
            action.prepareToSetPageReference(pageEnd, pagePanel);
            getAction().addAtomicAction(action);
            // 建立pageStart的关联页
            action = new PageContorllerAction();
            action.prepareToSetPageReference(pageStart, pagePanel);
            getAction().addAtomicAction(action);
        }
        return getAction();
    }
}
