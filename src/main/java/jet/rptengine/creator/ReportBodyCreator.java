/*
 * Lays out the children of one report body template into a DSBody result, a page at a time. init()
 * fetches the root group and its first record, or a fake record when there is no data. It then
 * evaluates formulas, queues the flowing children in unProcessedChildren, and builds the
 * absolute-component manager and the TOC root. initialPageInfo() or, for layout type 2,
 * startAppend() creates and sizes a fresh DSBody. doLayout() is then called repeatedly: each call
 * drains the queue until a child no longer fits or a page marker stops the pass, and leaves
 * stateCode at 0 when everything is done or 3 when more calls are needed. Unfinished page ends and
 * page breaks are carried into the next call through two flags, and initABSManager() loads the
 * absolute components of each template segment between page markers.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportset.JetRptReport;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ReportBodyLayoutManager;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;

/**
 * Drives the layoutManager, unProcessedChildren, env and stateCode members declared in a
 * superclass, with bodyLayout as the concrete layout manager.
 */
public class ReportBodyCreator extends ContainerCreator
{
    /**
     * The report body being laid out; the constructor also makes it the environment's current data
     * container.
     */
    protected JetRptReportBody template;

    /**
     * Same object as layoutManager, kept with its concrete type so breaking, absManager and the
     * page-header layout can be reached without casts.
     */
    private ReportBodyLayoutManager bodyLayout = null;
    /**
     * Index into the template's children where the next initABSManager scan starts; it is set to
     * one past the marker that stopped the previous scan, e.g. a breaker at index 1 leaves it at
     * 2.
     */
    private int templatePos = 0;
    /**
     * First record of the root group, or a record from a fake cursor when no group could be read;
     * it is also the layout manager's current record.
     */
    public JRecord record;
    /**
     * Set when absolute components were still pending after a page end, so the next doLayout
     * resumes with finishPageEnd before taking new children.
     */
    protected boolean _lastPageEndNotFinished = false;
    /**
     * init sets this only in DHTML mode; otherwise it keeps its empty value. Each new DSBody
     * copies it.
     */
    protected String recordID = new String("");
    protected int pageCount = 0;
    /**
     * Set when absolute components were still pending after a page break; the next doLayout
     * resumes with finishPageBreak.
     */
    protected boolean _lastPageBreakNotFinished = false;
    /**
     * Section queue of the template's formula queue, handed to bodyLayout; stays null when the
     * environment has no formula queue for the template.
     */
    private Hashtable sectionQ = null;
    /**
     * Computed in init from the template and record; when true and the environment has no record,
     * doLayout produces nothing.
     */
    boolean suppressEmpty = false;

    //indicate if in the link drill-down view mode
    private boolean linkViewMode = false;

    /**
     * In link view mode, stays true while no child has produced content; doLayout uses it to
     * return null for a blank body and resets it to true when a pass finishes.
     */
    private boolean rootPending = true;

    // denote if append data
    private boolean append = false;

    /**
     * Leaves template, env and the layout managers unset; only the two-argument constructor
     * prepares the creator for layout.
     */
    public ReportBodyCreator()
    {
        super();
    }

    /**
     * env must be assigned before the layout manager is built and before loadSectionQueue reads
     * env.getFormulaQ(template), and sectionQ must be loaded before it is handed to bodyLayout.
     */
    public ReportBodyCreator(JetRptReportBody obj, ExecuteEnv env)
    {
        super(obj);
        this.template = obj;
        this.env = env;
        this.env.setCurrentDataContainer(obj);

        bodyLayout = new ReportBodyLayoutManager(env);
        bodyLayout.setCreator(this);

        this.layoutManager = bodyLayout;

        loadSectionQueue();

        bodyLayout.setSectionQ(this.sectionQ);

        if (JRLog.isTrace(6))
                JRLog.trace(6, 6300015, new Object[]{
                this, layoutManager});
    }

    /**
     * Breaker met in an earlier doLayout call; its info is recorded, and the page number reset, at
     * the start of the first later call with no page end or page break still pending.
     */
    private JetRptPageBreaker pendingPageBreaker = null;

    /**
     * Returns the current body result, or null for a suppressed empty body or a blank link view.
     * Each call consumes children from the front of the queue until one does not fit, a page
     * marker ends the page, or the queue is empty. force is passed through to
     * BreakStateProcessor.dealWithStateCode.
     */
    public JRVisiableResult doLayout(boolean force) throws UserException,
            JRScheduleException, DSException, JRStopEngineException {
        // A suppressed body with no record is reported as finished with no result.
        if (this.isSuppressEmpty() && env.isNoRecord()) {
            this.setStateCode(0);
            return null;
        }
        // For layout type 2 the body result is built from the template's own size on the first
        // call only; startAppend sets append so this is not repeated.
        if (env.getLayoutType() == 2 && !append) {
            if (JRLog.isTrace(4))
                JRLog.trace(4, 6300143);
            startAppend();
        }
        // Becomes 1 only when a page end completed and left nothing to lay out; it then suppresses
        // the overflow break after the loop.
        int breakCode = 0;
        FormCreator fc = this.env.getFormCreator();
        if (fc != null)
            fc.init();

        // after PageEnd, there may be components unfinished to layout
        if (_lastPageEndNotFinished) {
            // finishPageEnd returns true when the caller must stop now: either absolute components
            // are still pending or the page end completed and children remain for the next page.
            if (finishPageEnd()) {
                if (this.layoutManager.currentNode != null) {
                    // Before each early return the TOC node is refreshed with the global total
                    // page number as it stands.
                    int currentPageNumber = env.getGolbalTotalPageNum();
                    this.layoutManager.currentNode.refreshCurrentPageNode(currentPageNumber);

                }
                return this.layoutManager.currentResult;
            }
            // Reached only when the page end completed with no children left, so the loop below
            // does not run and no overflow break is made.
            breakCode = 1;
        }
        // after PageBreak, there may be components unfinished to layout

        else if (_lastPageBreakNotFinished) {
            // Same contract as finishPageEnd; a false result means the break completed with an
            // empty queue.
            if (finishPageBreak()) {
                if (this.layoutManager.currentNode != null) {
                    int currentPageNumber = env.getGolbalTotalPageNum();
                    this.layoutManager.currentNode.refreshCurrentPageNode(currentPageNumber);

                }
                return this.layoutManager.currentResult;
            }
        }
        else if(null != this.pendingPageBreaker ){
            // Recorded here only once the page break has fully completed; clearing it afterwards
            // keeps it from being recorded twice.
            this.env.recordPBInfo(pendingPageBreaker);
            this.pendingPageBreaker = null;
            this.env.resetPageNumOnCurrentPP();
        }

        // When processChildCreator returns true, the main loop is skipped and the body is marked
        // unfinished in the else branch below.
        if (!((BasicFlowLayoutManager) layoutManager).processChildCreator()) {
            // main process
            while (unProcessedChildren.size() > 0) {
                if (isStopped()) {
                    informeChildrenStop();
                }
                JetRptObject child = (JetRptObject) unProcessedChildren.get(0);
                // Removing the child from the front means a later call resumes with the next
                // child, not this one.
                unProcessedChildren.remove(0);

                // Under layout type 2 page markers are not treated as markers; they fall through
                // to the template test below and are skipped.
                if ((child instanceof JetRptPageStart) &&
                    env.getLayoutType() != 2) {
                    // start a new page context
                    this.env.recordPPInfo((JetRptPageStart) child);
                    env.resetPageNumOnCurrentPP();
                    // A UserException while opening the page context is reported to the listener
                    // and logged but not rethrown; the loop moves on to the next child.
                    try {
                        startANewPageContext(child);
                    } catch (UserException e) {
                        env.getRptListener().noteError(Thread.currentThread(),
                                                       e,
                                                       0,
                                                       e.getMessage());
                        if (JRLog.isError(1))
                            JRLog.error(1, e);
                    }
                    continue;
                }
                else if ((child instanceof JetRptPageBreaker) &&
				env.getLayoutType() != 2) {

				// Stored before endAPageBreak so its info can be recorded in a later call. On
				// physical pages, if absolute components or more children remain, the current
				// result is returned and the rest goes to the next call.
				this.pendingPageBreaker = (JetRptPageBreaker)child;
                    endAPageBreak(child);
                    if (!env.isLogicPage() &&
                        (!this.layoutManager.absManager.isFinished() ||
                         unProcessedChildren.size() > 0)) {
                        if (this.layoutManager.currentNode != null) {
                            int currentPageNumber = env.getGolbalTotalPageNum();
                            this.layoutManager.currentNode.refreshCurrentPageNode(currentPageNumber);

                        }
                        return this.layoutManager.currentResult;
                    }
                    continue;
                }
                else if ((child instanceof JetRptPageEnd) &&
                         env.getLayoutType() != 2) {
                    // On physical pages with work remaining the page ends here; otherwise
                    // breakCode 1 marks that the page end needed no further overflow break.
                    endAPageContext(child);
                    if (!env.isLogicPage() &&
                        (!this.layoutManager.absManager.isFinished() ||
                         unProcessedChildren.size() > 0)) {
                        if (this.layoutManager.currentNode != null) {
                            int currentPageNumber = env.getGolbalTotalPageNum();
                            this.layoutManager.currentNode.refreshCurrentPageNode(currentPageNumber);

                        }
                        return this.layoutManager.currentResult;
                    }
                    breakCode = 1;
                    continue;
                }
                else if (!(child instanceof JRObjectTemplate)) {
                    continue;
                }
                // Three combinations of environment flags are rejected before layout: layout type
                // 2 when the report is not from Lc, a report that is neither with page nor from
                // Lc, and layout type 1 without page. Each logs its own code and throws
                // UserException out of doLayout.
                AbstractCreator creator = CreatorFactory.
                    getCreator( (JRObjectTemplate) child, env);

                if (!env.isRptFromLc() &&
                    env.getLayoutType() == 2) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 2300110);
                    throw new UserException();
                }

                if (!env.isWithPage() && !env.isRptFromLc()) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 2300111);
                    throw new UserException();
                }

                if (!env.isWithPage() &&
                    env.getLayoutType() == 1) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 2300112);
                    throw new UserException();
                }

                // The four border properties must be present as JetUnitNumber values. Child limits
                // are the body size minus borders, e.g. availableWidth 600 with left 10 and right
                // 10 gives 580.
                int borderLeft = 0, borderRight = 0, borderTop = 0,
                    borderBottom = 0;
                borderLeft = ( (JetUnitNumber) template.getPropertyByName(
                    "border-left-width")).getUnit();
                borderRight = ( (JetUnitNumber) template.getPropertyByName(
                    "border-right-width")).getUnit();
                borderTop = ( (JetUnitNumber) template.getPropertyByName(
                    "border-top-width")).getUnit();
                borderBottom = ( (JetUnitNumber) template.getPropertyByName(
                    "border-bottom-width")).getUnit();

                // The child creator is initialized against this layout manager before its size
                // limits are set.
                creator.init(this.layoutManager);
                creator.setPossibleMaxWidth(this.availableWidth - borderRight -
					borderLeft);
                creator.setPossibleMaxHeight(this.availableHeight - borderBottom
					- borderTop);

                int stateCodeOfChild = 0;

                // Visibility is evaluated against the layout manager's current record.
                boolean invisible = env.isInvisible(
                    (JRObjectTemplate) child,
                    this.layoutManager.
                    getCurrentRecord());
                if (creator instanceof ContainerCreator) {
                    int[] position = new int[4];
                    // An invisible container gets the origin and Integer.MAX_VALUE sizes without
                    // asking the layout manager for a position, so it is laid out even when the
                    // page is full.
                    if(invisible) {
                        position[0] = 0;
                        position[1] = 0;
                        position[2] = Integer.MAX_VALUE;
                        position[3] = Integer.MAX_VALUE;
                    } else {
                    position = ( (BasicFlowLayoutManager) this.layoutManager).
                        getContainerPosition( (JRObjectTemplate) child);
                    if (position == null) {
                        // no room left for this container, stop laying out children
                        this.layoutManager.setSonsEmpty(this.rootPending);
                        BreakStateProcessor.dealWithBreakedCode(null, creator,
                            this.layoutManager);
                        break;
                    }
                    // On logic pages the container is pushed down to at least the running content
                    // height, e.g. tHeight 500 and a proposed top of 320 gives 500.
                    if (env.isLogicPage()) {
						int tHeight = bodyLayout.absManager.getTotalHeightTillLast();
						position[1] = tHeight > (position[1]) ? tHeight :
						    (position[1]);
                    }
                    }
                    LayoutManager childManager = creator.layoutManager;

                    // A container creator without its own layout manager is logged, cleared and
                    // detached from this manager, and the child is skipped.
                    if (childManager == null) {
                        if (JRLog.isError(2))
                            JRLog.error(2, 2300113,
                                        new Object[] {creator});

                        creator.clear();
                        if (this.layoutManager.isCreatorHasBeenContained(creator)) {
                            this.layoutManager.removeChildCreator(creator);
                        }
                        continue;
                    }

                    childManager.setAvailableSpace(position[0],
                                                   position[1],
                                                   position[2],
                                                   position[3]);

                    JRVisiableResult obj = null;
                    try {
                        obj = creator.doLayout(false);
						// check if blank report
						if (linkViewMode && this.rootPending ==true){
								if(creator instanceof JDSSectionObjectCreator || creator instanceof TableCreator){
									if(!creator.env.isNoRecord())
											this.rootPending = false;
								}else{
									this.rootPending = false;
								}
						}
                    } catch (UserException e) {
                        // Failures inside a data container end the whole call; failures in other
                        // containers are reported, logged, cleared and detached, and layout
                        // continues with the next child.
                        if (child instanceof JetRptDataContainer) {
                            throw e;
                        }
                        env.getRptListener().noteError(Thread.currentThread(),
                            e,
                            0,
                            e.getMessage());
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                        creator.clear();
                        if (this.layoutManager.isCreatorHasBeenContained(creator)) {
                            this.layoutManager.removeChildCreator(creator);
                        }
                        continue;
                    } catch (JRScheduleException e) {
                        if (child instanceof JetRptDataContainer) {
                            throw e;
                        }
                        env.getRptListener().noteError(Thread.currentThread(),
                            e,
                            0,
                            e.getMessage());
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                        creator.clear();

                        if (this.layoutManager.isCreatorHasBeenContained(creator)) {
                            this.layoutManager.removeChildCreator(creator);
                        }

                        continue;
                    }

                    // On logic pages a visible result raises the running height to its bottom
                    // edge, e.g. y 100 and height 40 gives 140; on other pages a non-null result
                    // passes its creator to env.updateSecurity.
                    if (env.isLogicPage()) {
                        if (obj != null && !invisible) {
                            bodyLayout.absManager.setCurrentTotalHeight(obj.
                                getY() + obj.getHeight());
                        }
                    }
                    else if(null !=obj ){
                        env.updateSecurity(creator);
                    }

                    // dispatch the result to lower layer
                    if (!BreakStateProcessor.dealWithStateCode(
                        invisible, obj, creator, this.layoutManager, force)) {
                        continue;
                    }
                    break;
                } // end of if realContainer
                else {
                	JRVisiableResult obj = creator.doLayout(false);
					// check if blank report
					if (linkViewMode && this.rootPending ==true){
							if(creator instanceof ChartCreator){
											this.rootPending = false;
							}
					}

                    // invisible results and fake chart elements are added
                    // to the body result directly
                    if (invisible || obj.getTemplate().getObjectType() == 1048577) {
                        layoutManager.currentResult.add(obj);
                        continue;
                    }

                    // A false return from add means the component did not fit, so the pass stops
                    // here.
                    if (!this.layoutManager.add(obj)) {
                        // component could not be added, stop laying out children
                        break;
                    } else {
                        // component has been added successfully
                        if (env.isLogicPage() && obj != null) {
                            int maxHeight = bodyLayout.absManager.
                                getTotalHeightTillLast();
                            if (obj.getY() < maxHeight) {
                                obj.setY(maxHeight);
                            }
                            bodyLayout.absManager.setCurrentTotalHeight(
                                obj.getY() + obj.getHeight());
                        }
                        continue;
                    }
                }

            } // end main while loop

            // Skipped only when a page end completed with nothing left after it.
            if (breakCode == 0)
                // indicate page overflow
                bodyLayout.breaking(this.template, false);

            // The body is finished only when the queue is empty, no absolute components remain and
            // no child creator is pending; finish() then sizes the result for logic pages.
            if (unProcessedChildren.size() <= 0 &&
                this.layoutManager.absManager.isFinished() &&
                this.layoutManager.getChildCreatorCount() <= 0) {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, 6300016);//"reportbody allfinished"
                this.stateCode = 0;
                // just finished, clear the garbage
                this.finish();

            }
            else {
                this.stateCode = 3;
            }
        } // end if processchildCreator!
        else {
            // Child creators from an earlier pass are still pending, so the body stays unfinished
            // and its page is broken.
            stateCode = 3;
            bodyLayout.breaking(this.template, false);
        }

        if (this.layoutManager.currentNode != null) {
            // Unlike the early returns above, this path refreshes the TOC node with the global
            // total page number plus one.
            int currentPageNumber = env.getGolbalTotalPageNum() + 1;
            this.layoutManager.currentNode.refreshCurrentPageNode(currentPageNumber);

        }
        // A link view in which no child produced content and the layout manager reports no sons
        // yields no result.
        if (this.linkViewMode && this.rootPending
        				&& this.layoutManager.isSonsEmpty()) {
        				return null;
        }
        // After a finished pass the blank state is reset so the next pass starts as blank again.
        if (stateCode == 0) {
        		this.rootPending = true;
        		this.layoutManager.setSonsEmpty(this.rootPending);
        }
        return this.layoutManager.currentResult;
    }

    /**
     * Breaks the page and checks the absolute components; if any remain, the flag is set so
     * finishPageEnd resumes them. Otherwise the page panel is popped, and on physical pages the
     * body is marked unfinished, while on logic pages stateCode is left as it is.
     */
    protected void endAPageContext(JetRptObject child) throws UserException,
        DSException, JRStopEngineException, JRScheduleException {
        bodyLayout.breaking(this.template, false);
        if (!layoutManager.absManager.isFinished()) {
            // remember page end is not finished
            _lastPageEndNotFinished = true;
            stateCode = 3; // not allfinished
        }
        else {
            _lastPageEndNotFinished = false;
            this.env.popPagePanel();
            if (!env.isLogicPage()) {
                stateCode = 3;
            }
        }
    }

    /**
     * Like endAPageContext but no page panel is popped; once the absolute components are done,
     * initABSManager loads those of the segment after this breaker.
     */
    protected void endAPageBreak(JetRptObject child) throws UserException,
            DSException, JRStopEngineException, JRScheduleException {

        bodyLayout.breaking(template, false);

        if (!layoutManager.absManager.isFinished()) {
            // remember page break is not finished
            _lastPageBreakNotFinished = true;
            stateCode = 3; // not allfinished
        }
        else {
            _lastPageBreakNotFinished = false;
            if (!env.isLogicPage()) {
                stateCode = 3;
            }
            initABSManager();
        }
    }

    /**
     * The page panel is set on the layout manager and pushed on the environment before the new
     * page context starts; the absolute components of the segment are then reloaded.
     */
    protected void startANewPageContext(JetRptObject child) throws UserException,
        DSException, JRStopEngineException, JRScheduleException {

        JetRptPagePanel pp = ( (JetRptPageStart) child).getPagePanel();
        layoutManager.setCuurentPagePanel(pp);
        this.env.pushPagePanel(pp);
        this.env.startANewPageContext();
        initABSManager();
    }

    /**
     * Sets append first so doLayout calls this only once, then builds the body result and loads
     * the first segment's absolute components.
     */
    private void startAppend() throws JRStopEngineException, JRScheduleException, UserException {
        append = true;
        initBodyResult();
        initABSManager();
    }

    /**
     * Builds a DSBody sized by the template's own width and height rather than by a page panel.
     * The result must be created and given its template before formula values are prepared for it.
     */
    private void initBodyResult() throws JRStopEngineException, JRScheduleException, UserException {
        layoutManager.currentResult = new DSBody();
        layoutManager.currentResult.setTemplate(template);
        layoutManager.currentResult.setTemplateIndex( (short) template.
            getTemplateIndex());
        this.env.calculatePLFormulaM(layoutManager, template, this);
        this.env.prepareFormulaValue(this, layoutManager.currentResult,layoutManager.getCurrentRecord());
        ((DSBody)layoutManager.currentResult).setRecID(recordID);

        DSPage curPage = this.env.getCurPage();
        layoutManager.currentResult.setParent(curPage);
        if(curPage.getDataStream() != null){
            ((DSBody)layoutManager.currentResult).setDataStream(curPage.getDataStream());
        }

        // The fake page size is set before the size check, so a zero width or height, e.g. 0 by
        // 800 whose product is 0, is stored and then rejected with error 300026.
        int ph = template.getHeight().getUnit();
        int pw = template.getWidth().getUnit();
        // fake page width and height
        this.env.setFakePageSize(pw, ph);
        if (ph * pw == 0)
            throw new UserException(300026);
        ((BasicFlowLayoutManager) layoutManager).setAvailableSpace( 0, 0,
            pw, ph);

        layoutManager.currentResult.setWidth(pw);
        layoutManager.currentResult.setHeight(ph);
        curPage.setAvailableWidth(pw);
        curPage.setAvailableHeight(ph);
        availableWidth = pw;
        availableHeight = ph;
    }
    /**
     * Leaves sectionQ null when the environment has no formula queue for the template.
     */
    private void loadSectionQueue() {

        FormulaQueue fq = this.env.getFormulaQ(template);
        if (fq != null)
            sectionQ = fq.getSectionQueue();
    }

    /**
     * Inner size of the body result, used in doLayout as the basis of each child's maximum size
     * before borders are subtracted.
     */
    private int availableWidth = 0;
    private int availableHeight = 0;

    /**
     * On physical pages a new body result is built on every call; on logic pages only the first
     * call builds one. With a page panel, the page area minus visible footers is offered to the
     * headers, and the space they leave becomes the body area.
     */
    public void initialPageInfo() throws UserException, DSException,
            JRStopEngineException, JRScheduleException {
		if((env.isLogicPage() && layoutManager.currentResult == null)
				|| !env.isLogicPage()){
        	layoutManager.currentResult = new DSBody();
        	layoutManager.currentResult.setTemplate(template);
			layoutManager.currentResult.setTemplateIndex( (short) template.
            getTemplateIndex());
        	this.env.calculatePLFormulaM(layoutManager, template, this);
        	this.env.prepareFormulaValue(this, layoutManager.currentResult,layoutManager.getCurrentRecord());
        	((DSBody)layoutManager.currentResult).setRecID(recordID);

        	DSPage curPage = this.env.getCurPage();
        	layoutManager.currentResult.setParent(curPage);
        	if(curPage.getDataStream() != null){
            	((DSBody)layoutManager.currentResult).setDataStream(curPage.getDataStream());
        	}

			if (layoutManager.currentPagePanel != null) {
				Vector headers = layoutManager.currentPagePanel.getHeaders();
				Vector footers = layoutManager.currentPagePanel.getFooters();

				int x = 0;
				int y = 0;
				int w = 0;
				int h = 0;

				// Logic pages have no fixed size, so the area is unlimited; physical pages take
				// the panel's page size and reject a zero area with error 300025.
				if (env.isLogicPage()) {
					w = h = Integer.MAX_VALUE;
				} else {
					h = layoutManager.currentPagePanel.getUnitPageHeight();
					w = layoutManager.currentPagePanel.getUnitPageWidth();
					if (h * w == 0)
						throw new UserException(300025);
				}
				// the body height excludes all visible page footers
				int bodyHeight = h;
				// Example: a page height of 1000 with visible footers of 50 and 30 and a
				// suppressed footer of 40 leaves 920.
				for (int i = 0; i < footers.size(); i++) {
				    JetRptFooterPanel fp = (JetRptFooterPanel) footers.elementAt(i);
				    if (!fp.bNInvisible && !fp.bNSuppressed) {
				        bodyHeight -= fp.iNHeight;
				    }
				}
				layoutManager.setAvailableSpace(x, y, w, bodyHeight);

				// layoutPageHeaders returns the remaining area as x, y, width and height, and the
				// body result starts at its y.
				int[] space = ((ReportBodyLayoutManager) layoutManager).layoutPageHeaders(
						template, headers, x, y, w, bodyHeight);
				((BasicFlowLayoutManager) layoutManager).setAvailableSpace(
						space[0], space[1], space[2], space[3]);

				layoutManager.currentResult.setY(space[1]);
				layoutManager.currentResult.setWidth(space[2]);
				layoutManager.currentResult.setHeight(space[3]);
				curPage.setAvailableWidth(space[2]);
				curPage.setAvailableHeight(space[3]);
				availableWidth = space[2];
				availableHeight = space[3];
			} else {
				// Here w holds the top panel's page height and h its page width, so the result is
				// still sized as width h by height w; a zero area throws error 300026.
				JetRptPagePanel topPP = this.env.getTopPagePanel();
				int w = topPP.getUnitPageHeight();
				int h = topPP.getUnitPageWidth();
				if (w * h == 0)
					throw new UserException(300026);
				((BasicFlowLayoutManager) layoutManager).setAvailableSpace(
						0, 0, h, w);

				layoutManager.currentResult.setWidth(h);
				layoutManager.currentResult.setHeight(w);
				curPage.setAvailableWidth(h);
				curPage.setAvailableHeight(w);
				availableWidth = h;
				availableHeight = w;
			}
			// Border widths are applied after either sizing branch.
			applyBorders();
		}

    }

    /**
     * Reads the four border widths from the template, which must all be JetUnitNumber properties,
     * and hands them to the layout manager.
     */
    private void applyBorders() {
        int borderLeft = 0, borderRight = 0, borderTop = 0, borderBottom = 0;
        borderLeft = ( (JetUnitNumber) template.getPropertyByName(
            "border-left-width")).getUnit();
        borderRight = ( (JetUnitNumber) template.getPropertyByName(
            "border-right-width")).getUnit();
        borderTop = ( (JetUnitNumber) template.getPropertyByName(
            "border-top-width")).getUnit();
        borderBottom = ( (JetUnitNumber) template.getPropertyByName(
            "border-bottom-width")).getUnit();
        layoutManager.setBorderInfo(borderLeft, borderRight, borderTop,
                                    borderBottom);
    }

    /**
     * Order matters: the group and record must exist before formulas are calculated and before
     * addChildren tests suppression against the record and the no-record flag. A failed data fetch
     * is logged and reported, and the group stays null so the fake-record path is taken.
     */
    public void init() throws JRStopEngineException, JRScheduleException {
        boolean noRecord = true;
        if (JRLog.isTrace(6))
                JRLog.trace(6, 6300017, env.getEngine());

        Group group = null;
        try {
            boolean cached = this.template.cache.get();
            IDataResultInfo result = this.env.getDataResultInfo(template,
                cached,
                null,
                null);

            group = result.getGroupTree();
            if (null != result.getDCResourceInfo()) {
                this.env.setCurDCResourceInfo(result.getDCResourceInfo());
            } else {
                this.env.setCurDCResourceInfo(template);
            }

        } catch (JRScheduleException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
            if(env.getRptListener()!= null){
                env.getRptListener().
                    noteError(Thread.currentThread(),
                              e,
                              0,
                              e.getMessage());
            }
        }

        if (group != null) { // noRecord
            // waitWholeReady is called only when the group model has level values.
            if (group.getGroupModel().getGroupLevelValues() != null)
                group.waitWholeReady();
            noRecord = group.isNoRecord();
            try {
                this.env.setCurrentGroup(group);
                // A record is created from the group's buffer, positioned on the first available
                // record, then fetched and refreshed.
                this.record = group.getDbBuffer().createRecord();
                group.peekFirstAvailRecord(this.record);

                group.fetchRecord();
                this.record.refresh(false);

                // save first record in the root Group
                if (this.env.isDHTML()) {
                    try {
                        // The ID joins the group query ID and the record position with an
                        // underscore, e.g. "q1" and position 0 give "q1_0"; a failure here is only
                        // logged.
                        this.recordID = this.env.getGroupQueryId(template) +
                            "_" + this.record.getPosition();
                        this.env.addRecordItemInRecMap(recordID, this.record);
                    } catch (JRScheduleException e1) {
                        if (JRLog.isError(2))
                            JRLog.error(2, e1);
                    }
                }

                boolean isSortedByServer = group.getGroupModel().isAllSortByServer();
                this.env.setDbBuffer(group.getDbBuffer(), isSortedByServer);
                this.env.addSubRoot(0, group);

            } catch (DSException ex) {
                if (JRLog.isError(2))
                    JRLog.error(2, ex);
                if(env.getRptListener()!= null){
                    env.getRptListener().
                        noteError(Thread.currentThread(),
                                  ex,
                                  0,
                                  ex.getMessage());
                }
                // A data error falls back to the fake-record path below and treats the report as
                // having no record.
                group = null;
                noRecord = true;
            }
        }
        if (group == null) {
            // With no group, the fake model and cursor supply a record, and the data stream is
            // initialized from them; a failure creating the record is only logged.
            FakeRecordModel frm = new FakeRecordModel();
            FakeDbBufferCursor fb = new FakeDbBufferCursor(frm);
            try {
                this.record = fb.createRecord();
            } catch (DSException ex0) {
                if (JRLog.isError(2))
                    JRLog.error(2, ex0);
            }
            // init data stream!!!
            this.env.initDataStream(frm, fb);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300018, this.record);
            }
        }

        this.env.putNLSManagerInfo(0);

        bodyLayout.set_groupTree(group);
        this.layoutManager.setCurrentRecord(this.record);

        // Must be set before addChildren, whose suppress-if-no-record test reads env.isNoRecord().
        this.env.setNoRecord(noRecord);

        this.env.calculatePLFormula(layoutManager, template, this);

        this.env.initialFormulaValueStorage(this, null);

        suppressEmpty = env.isSuppressEmpty(template, this.record);

        // A fresh absolute-component manager is created here, before initABSManager or doLayout
        // use it.
        layoutManager.absManager = new ABSCompManager(
            (BasicFlowLayoutManager) layoutManager);

		// link drill-down view mode
		if (this.env.getEngineType() == 1 && this.env.hasParamsForLinkRptView()) {
			this.linkViewMode = true;
			this.layoutManager.setSuppressEmpty(true);
			this.layoutManager.setSonsEmpty(true);
		}

        addChildren();

        ( (BasicFlowLayoutManager) layoutManager).init(this.template,
            this.env);

        createTOCRoot();
    }

    /**
     * Queues flowing children in template order. Suppressed, no-record-suppressed and CLS-denied
     * templates are skipped, and data containers among them have their posterity registered as
     * over. Absolute templates are left for initABSManager, non-template objects such as page
     * markers are queued, and fly formula measure sets are dropped.
     */
    private void addChildren() {
        Vector children = this.template.getChildren();
        int len = children.size();
        for (int i = 0; i < len; i++) {
            JetRptObject obj = (JetRptObject) children.get(i);

            if (obj instanceof JRObjectTemplate) {
                JRObjectTemplate jot = (JRObjectTemplate) obj;
                if (this.env.isSuppressed(jot, this.record) || (this.env.isSuppressIfNoRecord(jot, this.record) && this.env.isNoRecord())  ||
                    this.env.isDenyByCLS(this.template, jot)) {
                    if (obj instanceof JetRptDataContainer) {
                        this.env.registerPosterityOverInfo( (JetRptDataContainer)
                            obj);
                    }
                    continue;
                }
                if (!FlowPropertyProcessor.isAbsolute(jot)) {
                    unProcessedChildren.add(jot);
                }
            }
            else {
                if(obj instanceof JetRptFlyFormulaMeasureSet)
                {
                    continue;
                }
                unProcessedChildren.add(obj);
            }
        }
        this.env.removeCLSInfo(this.template);
    }

    /**
     * Does nothing; the body creator is set up through the no-argument init().
     */
    public void init(LayoutManager lm) throws JRScheduleException,
        JRStopEngineException {

    }

    /**
     * Resets the manager and scans children from templatePos, applying the same suppression tests
     * as addChildren. For object type 262178, read as a Paragraph, it first adds the absolute
     * descendants, then adds each absolute child not already queued. Unless the layout type is 2,
     * it stops at the first page end or breaker.
     */
    public void initABSManager() {
        layoutManager.absManager.init();
        int pos = 0;

        pos = templatePos;

        int len = template.getChildren().size();
        int i;
        for (i = pos; i < len; i++) {
            JetRptObject obj = (JetRptObject)
                template.getChildren().get(i);
            boolean isAbsolute = false;
            if (obj instanceof JRObjectTemplate) {
                JRObjectTemplate jot = (JRObjectTemplate) obj;
                if (this.env.isSuppressed(jot, this.record) ||
                		(this.env.isSuppressIfNoRecord(jot, this.record) && this.env.isNoRecord())  ||
                    this.env.isDenyByCLS(this.template, jot)) {
                    continue;
                }
                if(jot.getObjectType() == 262178){
                    ArrayList gl = layoutManager.absManager.getABSPosterity((Paragraph)jot);
                    layoutManager.absManager.add(gl);
                }
                isAbsolute = FlowPropertyProcessor.isAbsolute(jot);

                if (isAbsolute && !layoutManager.absManager.getUnProcessedABSComps().contains(jot)) {
                    layoutManager.absManager.add(jot);
                }
            }
            if (env.getLayoutType() != 2) {
                if (obj instanceof JetRptPageEnd ||
                    obj instanceof JetRptPageBreaker) {
                    break;
                }
            }
        }
        this.env.removeCLSInfo(this.template);
        // The next scan starts after the stopping marker, e.g. a breaker at 3 gives 4; a scan that
        // reaches the end leaves templatePos at the child count plus one, so later scans add
        // nothing.
        this.templatePos = i + 1;
    }

    public JRObjectTemplate getTemplate() {
        return this.template;
    }

    /**
     * Detaches this creator from bodyLayout and finishes the layout manager. On logic pages the
     * result takes the size of the laid-out content, and the printable area and page area grow by
     * the same deltas. Example: client bounds 800x1000, content 700x1500 and 100 of header and
     * footer give a printable area of 700x1600, deltas of -100 and +600, and page bounds of
     * 850x1100 become 750x1700.
     */
    public void finish() throws JRStopEngineException {
        bodyLayout.setCreator(null);
        layoutManager.finish();
        JRLog.deIndent("report body creator");

        if (env.isLogicPage()) {
            int[] dim = layoutManager.spaceManager.getMaxBox();
            layoutManager.currentResult.setWidth(dim[0]);
            layoutManager.currentResult.setHeight(dim[1]);

            Rectangle oldRect = new Rectangle();
            // Without a page panel both rectangles start empty at the origin, so the areas equal
            // the content size.
            if (layoutManager.currentPagePanel != null) {
                oldRect = layoutManager.currentPagePanel.
                    getUnitClientBounds();
            }
            int deltaX = oldRect.width;
            int deltaY = oldRect.height;

            oldRect.width = dim[0];
            oldRect.height = dim[1] + bodyLayout.getPageHeaderWH() +
                bodyLayout.getPageFooterWH();

            this.env.getCurPage().setPrintableArea(oldRect);

            deltaX = oldRect.width - deltaX;
            deltaY = oldRect.height - deltaY;

            oldRect = new Rectangle();
            if (layoutManager.currentPagePanel != null) {
                oldRect = layoutManager.currentPagePanel.
                    getUnitBounds();
            }
            oldRect.width = oldRect.width + deltaX;
            oldRect.height = oldRect.height + deltaY;
            this.env.getCurPage().setPageArea(oldRect);

        }
    }

    /**
     * Returns true when doLayout must return at once: absolute components are still pending (state
     * 3, flag kept), or the page end completed, its panel was popped and children remain. Returns
     * false only when it completed with an empty queue.
     */
    private boolean finishPageEnd() throws UserException, DSException, JRStopEngineException,
        JRScheduleException {
        boolean res = false;
        bodyLayout.breaking(template, false);

        if (layoutManager.absManager.isFinished()) {
            this._lastPageEndNotFinished = false;
            // pop page panel
            this.env.popPagePanel();
            if (this.unProcessedChildren.size() > 0) {
                res = true;
            }
        }
        else {
            stateCode = 3; // not allfinished
            res = true;
        }

        return res;
    }

    /**
     * Same contract as finishPageEnd, except that a completed break loads the absolute components
     * of the next segment before the flag is cleared.
     */
    private boolean finishPageBreak() throws UserException, DSException,
            JRStopEngineException, JRScheduleException {

        boolean res = false;
        bodyLayout.breaking(template, false);

        if (layoutManager.absManager.isFinished()) {
            // new position initial for this abs container
            initABSManager();
            this._lastPageBreakNotFinished = false;
            if (this.unProcessedChildren.size() > 0) {
                res = true;
            }
        }
        else {
            stateCode = 3; // not allfinished
            res = true;
        }

        return res;
    }
    public boolean isSuppressEmpty() {
        return suppressEmpty;
    }

    public void setSuppressEmpty(boolean suppressEmpty) {
        this.suppressEmpty = suppressEmpty;
    }

    public int getTemplatePos() {
        return templatePos;
    }

    /**
     * Moves the start of the next initABSManager scan.
     */
    public void setTemplatePos(int templatePos) {
        this.templatePos = templatePos;
    }
    /**
     * Builds the table of contents from the TOC template of the parent report, so the body's
     * parent must be a JetRptReport. The DSTOC is stored in the environment even when no root node
     * is created.
     */
    private void createTOCRoot(){
        DSTOC toc = new DSTOC();
        toc.setTemplate(((JetRptReport)(template.getParent())).getTOC());
        toc.setTemplateIndex((short)((JRObjectTemplate)toc.getTemplate()).getTemplateIndex());
        this.layoutManager.currentNode = env.creatorNode(this.layoutManager,  template);
        if(this.layoutManager.currentNode!= null){
	        // The RootLabel value must be a non-null string; an empty label or "NULL" makes the
	        // root node show the body's Name_ property instead.
	        String expression = ((String)toc.getPropertyByName("RootLabel").getObject());
	        	String out = null;
	        if(!expression.equals("")){
	         	out = (String)toc.getPropertyByName("RootLabel").getObject();
	         	} else {
	             	out=null;
	         	}
			if (out==null || out.equals("NULL")){
			            this.layoutManager.currentNode.setNodeDisplayValue((String)template.getPropertyByName("Name_").getObject());
			} else {
			            this.layoutManager.currentNode.setNodeDisplayValue(out);
			}
			    // The root node starts on page 1; doLayout refreshes its page number as pages are
			    // produced.
			    this.layoutManager.currentNode.setPage(1);
					toc.setTOCNode(this.layoutManager.currentNode);
        }
        this.env.setDSTOC(toc);
    }
}
