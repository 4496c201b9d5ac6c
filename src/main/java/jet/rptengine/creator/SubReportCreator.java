/*
 * Lays out a subreport inside a parent report's flow, producing one page-sized chunk per doLayout
 * call. init must run first with the parent's layout manager: it resolves the parent record, asks
 * a SubRptEnv for the subreport's report panel, starts the subreport engine and builds a
 * SubReportBodyCreator and SubReportLayoutManager around the panel's report body. Each doLayout
 * then builds a fresh JDSSubReport, lays out page headers when they are shown, hands the body to
 * the body creator, adds page footers and stacks the children vertically. accumulatedHeight and
 * pageCounter carry across calls, so each chunk knows its start location and page number. When the
 * body creator reports stateCode 0, the subreport finishes and releases its body creator.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubBody;
import jet.datastream.DSSubReport;
import jet.datastream.ImgInfo;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.rptengine.JDSSubReport;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.util.JRInterruptedException;

public class SubReportCreator extends ReportBodyCreator {

    /**
     * Layout manager of the enclosing report, passed to init. It supplies the parent record, the
     * container position and the parent TOC node, and it is set to null once the body has
     * finished.
     */
    private LayoutManager parentManager;

    private JRecord subRecord;

    /**
     * Taken from the template's formula when bFEmbedded is set, otherwise from its static flag.
     * When true, page headers and footers are shown even if the report setting turns them off.
     */
    private boolean embedded = false;

    private JetRptSubReport subReportTemplate;

    /**
     * Replaced in init by the panel that SubRptEnv loads. If that panel is null, the subreport is
     * marked skipped.
     */
    private JetRptReportPanel subReportPanel = new JetRptReportPanel();

    private JDSSubReport subReport;

    /**
     * Index returned by env.subIndex for the runtime instance name. It is passed to the env, the
     * layout manager, the body creator and each chunk created.
     */
    private int subIndex;

    boolean hasSubLink = false;

    private JetRptReportBody subBody = null;

    private SubReportLayoutManager subLayoutManager;

    private SubRptEnv subEnv;

    private boolean showHeaderFooter;

    /**
     * Passed to the layout manager only when suppressEmpty is set. Nothing in this class changes
     * it from true.
     */
    private boolean sonsEmpty = true;

    private boolean skipped = false;

    /**
     * Sum of the heights of all chunks produced since init. Each new chunk uses it as its start
     * location.
     */
    private int accumulatedHeight = 0;

    private int pageCounter = 0;

    /**
     * Holds the communicator indexes registered for chunks whose total page count was still
     * unknown. init clears it and hands the same Vector to the layout manager, so entries added
     * later are visible there too.
     */
    private Vector tocNodes = new Vector();

    private SubReportBodyCreator bodyCreator = null;

    /**
     * JetRptPageStart children of the subreport body. The first one decides which page panel
     * supplies headers and footers.
     */
    private Vector pageStarts = new Vector();

    private Hashtable sectionQueue = null;

    private ImgInfo imgInfo = null;

    public ImgInfo getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(ImgInfo imgInfo) {
        this.imgInfo = imgInfo;
    }

    /**
     * The caller's env is wrapped in a SubRptEnv bound to the template. subLayoutManager becomes
     * this creator's layoutManager, which is what makes the later casts to SubReportLayoutManager
     * and BasicFlowLayoutManager hold.
     */
    public SubReportCreator(JetRptSubReport subReportTemplate, ExecuteEnv env) {
        this.subReportTemplate = subReportTemplate;
        this.env = new SubRptEnv(env, subReportTemplate);
        subLayoutManager = new SubReportLayoutManager();
        subLayoutManager.setCreator(this);
        layoutManager = subLayoutManager;
    }

    @Override
    public JRVisiableResult doLayout(boolean iterate) throws UserException,
            JRScheduleException, DSException, JRStopEngineException {
        // skipped is set only when the subreport panel is missing, the subreport cannot be
        // found or it fails to start, and nothing in this class clears it. Returning null with
        // stateCode 0 lets the parent treat the subreport as done.
        if (skipped) {
            this.stateCode = 0;
            return null;
        }
        if (subReportTemplate.bNSuppressed) {
            this.stateCode = 0;
            return null;
        }
        // A new result object is built on every call, so each call yields a separate chunk rather
        // than extending the previous one.
        subReport = createSubReport(iterate);
        layoutManager.currentResult = subReport;
        // stateCode stays 3 unless the body creator later reports 0. The early return below
        // therefore leaves the subreport unfinished.
        this.stateCode = 3;
        prepareLayout();
        if (!subLayoutManager.isLayoutPageHF()) {
            return null;
        }

        // The body creator starts at the body's position in the container and gets the full
        // container size. Its height is then capped below by the possible max height.
        int[] position = ((BasicFlowLayoutManager) layoutManager).getContainerPosition(subBody);
        bodyCreator.layoutManager.setAvailableSpace(
                position[0],
                position[1],
                subLayoutManager.spaceManager.getContainerWidth(),
                subLayoutManager.spaceManager.getContainerHeight());

        bodyCreator.setIterateLastTime(isIterateLastTime());
        // The first child already present is taken as the header block, and its height is
        // subtracted from the body's limit. For example, a max height of 800 with a header of 60
        // leaves 740 for the body.
        int headerHeight = 0;
        if (layoutManager.currentResult.getChildren() != null
                && layoutManager.currentResult.getChildren().size() > 0) {
            JRVisiableResult headerResult = (JRVisiableResult) layoutManager.currentResult
                    .getChildren().get(0);
            headerHeight = headerResult.getHeight();
        }
        bodyCreator.setPossibleMaxHeight(this.getPossibleMaxHeight() -
                headerHeight);
        bodyCreator.setPossibleMaxWidth(this.getPossibleMaxWidth());
        DSSubBody result = (DSSubBody) bodyCreator.doLayout(iterate);
        if (result != null) {
            // Footers are added after the body result, so positionElements sees header, body and
            // footer children in stream order.
            layoutManager.currentResult.add(result);
            if (showHeaderFooter && layoutManager.currentPagePanel != null) {
                subLayoutManager.addPageFootersToStream(bodyCreator.record);
            }
            positionElements(subReport);
            result.setRoundingMode(env.getCurRoundingMode());
        }

        // Once the body is done, its data container is handed to this layout manager and the
        // layout is finished before any TOC work.
        if (bodyCreator.stateCode == 0) {
            subLayoutManager.
                    setVDataContainer(bodyCreator.getVDataContainer());
            stateCode = 0;
            layoutManager.finish();

            if (JRLog.isTrace(5)){
                JRLog.trace(5, 5300021, subReportTemplate);
            }
        }
        // With no body result, no TOC node is attached and null is returned, even if the layout
        // was just finished above.
        if (result == null) {
            return null;
        }
        // TOC properties are filled from the chunk and records, and the node is linked under the
        // parent's current node when the parent has one.
        if (layoutManager.currentNode != null &&
                (subReport != null)) {
            TOCNodeCreator.setTOCNodeProperties(subReport, env,
                    layoutManager.currentNode,
                    currentRecord);
            env.dealWithFormulaCTOC(layoutManager.currentNode, subReport,
                    parentManager.getCurrentRecord());

            if (parentManager.currentNode != null) {
                parentManager.currentNode.add(layoutManager.currentNode);
            }
        }
        // Drops the references held for the finished subreport. A later call would find
        // parentManager and bodyCreator null.
        if (bodyCreator.stateCode == 0) {
            parentManager = null;
            bodyCreator.layoutManager.currentResult = null;
            bodyCreator = null;
        }
        return subReport;
    }

    @Override
    public void init(LayoutManager flow) throws JRScheduleException, JRStopEngineException {
        if (skipped) {
            return;
        }
        // Clears the per-run state so that rerunning init for a new parent record restarts page
        // numbering and start location from zero.
        pageStarts.clear();
        tocNodes.clear();
        pageCounter = 0; // reset page counter
        parentManager = flow;
        accumulatedHeight = 0; // reset starting location.
        suppressEmpty = subReportTemplate.bNSuppressEmpty;
        subLayoutManager.setSuppressEmpty(suppressEmpty);
        subLayoutManager.setVDsCount(tocNodes);
        if (suppressEmpty) {
            subLayoutManager.setSonsEmpty(sonsEmpty);
        }
        if (JRLog.isTrace(5)){
           JRLog.trace(5, 5300022, subReportTemplate);
        }
        // A null or FakeRecord parent record leaves this.record unchanged. Otherwise a
        // synchronized copy from the env is used.
        JRecord record = parentManager.getCurrentRecord();
        if (record != null && !(record instanceof FakeRecord)) {
            this.record = env.getSynRecord(record);
        }
        subRecord = this.record;
        subLayoutManager.setCurrentRecord(this.record);
        env.createTOCNode(flow, layoutManager, subReportTemplate);
        // A recycled result is set as current so getEmbedded and getSuppressed below have a result
        // to evaluate against. doLayout later replaces it with a new JDSSubReport.
        subReport = (JDSSubReport) env.getRecycler().recycleADSObject(subReportTemplate.getObjectType());
        subReport.setTemplate(subReportTemplate);
        layoutManager.currentResult = subReport;
        embedded = subReportTemplate.bFEmbedded ?
                subReportTemplate.getEmbedded(layoutManager.currentResult, this.record) :
                subReportTemplate.bNEmbedded;
        showHeaderFooter = env.getReportCreator().getReport().bNShowSubHeaderFooter;
        showHeaderFooter = showHeaderFooter || embedded;
        ((SubReportLayoutManager) layoutManager).setShowHeaderFooter(showHeaderFooter);
        // For a suppressed subreport, no engine is started and subReport is cleared.
        if (!subReportTemplate.getSuppressed(layoutManager.currentResult, this.record)) {
            try {
                subReportPanel = ((SubRptEnv) env).getSubReportReportPanel(subReportTemplate);
                if (subReportPanel != null) {
                    // Order matters here: getSubReportReportPanel has just stored runTimeInstName,
                    // which is read here. The engine is also started before initBodyCreator, which
                    // builds the sub env from that engine.
                    subIndex = env.subIndex(subReportTemplate.runTimeInstName.get());
                    ((SubRptEnv) env).setSubIndex(subIndex);
                    subLayoutManager.setSubIdx(subIndex);
                    ((SubRptEnv) env).subengineRun(subReportTemplate, this.record);
                    initBodyCreator();
                }
                else{
                    skipped = true;
                }
            } catch (JRSubReportMissedException e) {
                // Each missing report set name is reported to the listener only once per env. The
                // subreport is then skipped.
                String report = subReportTemplate.reportSet.get().toString();
                if (!env.getErrSubReport().contains(report)) {
                    env.getErrSubReport().add(report);
                    if (env.getRptListener() != null) {
                        env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
                    }
                }
                if (JRLog.isError(2)){
                    JRLog.error(2, 2300001, e);
                }
                skipped = true;
                return;
            }
            catch(JRInterruptedException e){
                if (JRLog.isError(2)){
                    JRLog.error(2, e);
                }
                // Interruption is logged and rethrown so the run stops, unlike the other failures,
                // which only skip the subreport.
                throw e;
            }
            catch (Exception ee) {
                if (JRLog.isError(2)){
                    JRLog.error(2, 2300001, ee);
                }
                skipped = true;
            }
        }
        else{
             subReport = null;
        }
    }

    private void prepareLayout() throws UserException, DSException,
            JRStopEngineException, JRScheduleException {

        // Without any page start, the page panel is null, so initialSubPage lays out no headers.
        if (pageStarts.size() > 0) {
            JetRptPagePanel pagePanel = ((JetRptPageStart)
                    pageStarts.get(0)).getPagePanel();
            layoutManager.setCuurentPagePanel(pagePanel);
        } else {
            layoutManager.setCuurentPagePanel(null);
        }

        initialSubPage();
    }

    @Override
    public void initABSManager() {

    }

    private void collectPageStarts(JetRptReportBody body) {
        // Only direct children of the body are scanned. Nested page starts are not collected.
        for (int i = 0; i < body.getChildren().size(); i++) {
            JetRptObject pageStart = (JetRptObject) body.
                    getChildren().get(i);
            if (pageStart instanceof JetRptPageStart) {
                pageStarts.add(pageStart);
            }
        }
    }

    protected void endAPageContext(JetRptObject template, boolean beforeHeader) throws
            UserException, DSException,
            JRStopEngineException, JRScheduleException {
        layoutManager.breaking(beforeHeader);
        // Both branches set stateCode to 3. The only difference is that _lastPageEndNotFinished is
        // recorded when the absolute manager still has work.
        if (!layoutManager.absManager.isFinished()) {
            this._lastPageEndNotFinished = true;
            this.stateCode = 3;
        } else {
            this.stateCode = 3;
        }
    }

    @Override
    public JRObjectTemplate getTemplate() {
        return subReportTemplate;
    }

    /**
     * To obtain the header and footer panels from the sub report, and
     * copy them to set the sub report available size.
     */
    public void initialSubPage()
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        if (layoutManager.currentPagePanel != null && showHeaderFooter) {
            Vector headers = layoutManager.currentPagePanel.getHeaders();
            Vector footers = layoutManager.currentPagePanel.getFooters();
            // from parentManager to get the container position...
            int[] positions = parentManager.
                              getContainerPosition(this.subReportTemplate);
            int width = layoutManager.spaceManager.getContainerWidth();
            int height = layoutManager.spaceManager.getContainerHeight();
            // to calc the available height for header objects
            int tempHeight = height;
            for (int i = 0; i < footers.size(); i++) {
                JetRptFooterPanel footer = (JetRptFooterPanel) footers.
                                           elementAt(i);
                if (!footer.bNInvisible &&
                    !footer.bNSuppressed) {
                    tempHeight -= footer.iNHeight;
                }
            }

            ((SubReportLayoutManager) layoutManager).spaceManager.rollbackSpace(width, tempHeight);
            // layoutPageHeaders returns x, y, width and height, and these become the available
            // space for the body.
            int[] size = ((SubReportLayoutManager) layoutManager).
                         layoutPageHeaders(headers,
                                           positions[0], positions[1], width,
                                           tempHeight);
            ((BasicFlowLayoutManager) layoutManager).setAvailableSpace(size[0],
                    size[1],
                    size[2], size[3]);
        }
    }

    /**
     * The page starts at the space manager's current x and y and is as wide as the space given.
     * The reRun argument is not read here.
     */
    private JDSSubReport createSubReport(boolean reRun) {
        this.subReport = new JDSSubReport();
        subReport.setX(layoutManager.spaceManager.getX());
        subReport.setY(layoutManager.spaceManager.getY());
        subReport.setWidth(layoutManager.spaceManager.getContainerWidth());
        subReport.setEngineKeyWord(((SubRptEnv) env).getEngineKeyWord());
        subReport.setTemplate(subReportTemplate);
        subReport.setImgInfo(getImgInfo());
        this.layoutManager.currentResult = subReport;
        subReport.setSubIdx(subIndex);
        subReport.setTemplateIndex((short) getTemplate().getTemplateIndex());
        return subReport;
    }

    private void initBodyCreator() throws JRStopEngineException, JRScheduleException {
        // The body's env is derived from this creator's env, which passes on the subreport engine,
        // listener and a cloned runtime info.
        subEnv = new SubRptEnv(env);
        ((SubRptEnv) env).initSubEnv(subEnv);
        subEnv.setRootCreator(this);
        subEnv.putNLSManagerInfo(subIndex);
        setImgInfo(subEnv.getImgInfo());
        // The first JetRptReportBody child of the panel is used as the body. Any later ones are
        // ignored.
        for (int i = 0; i < subReportPanel.getChildren().size(); i++) {
            if (subReportPanel.getChildren().get(i) instanceof JetRptReportBody) {
                subBody = (JetRptReportBody) subReportPanel.
                                  getChildren().get(i);
                break;
            }
        }
        collectPageStarts(subBody);
        bodyCreator = new SubReportBodyCreator(subBody, subEnv);
        bodyCreator.setSuppressEmpty(suppressEmpty);
        bodyCreator.setVPPS(pageStarts);
        bodyCreator.setSubIdx(subIndex);
        // The body creator is initialized before subLayoutManager.init, so its group tree and
        // record exist when they are transferred below.
        bodyCreator.init(subLayoutManager);
        subLayoutManager.setRptSubReport(subReportTemplate);
        subLayoutManager.setMainEnv(env);
        ((SubReportLayoutManager) layoutManager).init(subBody, subEnv);
        // transfer the group tree
        subLayoutManager.setBodyGroup(bodyCreator.layoutManager.getGroupTree());
        subLayoutManager.setRecord(bodyCreator.record);
        initSectionQueue();
        subLayoutManager.setSectionQ(sectionQueue);
        subLayoutManager.setRecord(bodyCreator.record);
        subLayoutManager.setJetRptReportBody(subBody);
        bodyCreator.setEmbeded(subLayoutManager.isEmbeded());

    }

    private void initSectionQueue() {
        FormulaQueue formulaQueue = ((SubRptEnv) this.env).
                                    getSubreportFormulaQueue(subBody);
        // sectionQueue stays null when the engine has no formula queue for the body.
        if (formulaQueue != null) {
            sectionQueue = formulaQueue.getSectionQueue();
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void clear() {
        this.subReport = null;
        this.layoutManager.currentResult = null;
    }

    private void positionElements(DSSubReport subReport) {

        Object backgrounds;

        if (subReport != null) {
            // For example, after chunks of 300 and 250, this chunk starts at 550.
            subReport.setStartLocation(accumulatedHeight);
            pageCounter++;
            subReport.setPageNumber(pageCounter);
            // On the last chunk the total is known and equals pageCounter. Earlier chunks store a
            // negative registered index in its place, so the communicator can supply the total
            // later.
            if (bodyCreator.stateCode == 0) {
                subReport.setTotalPageNumber(pageCounter);
            } else {
                // register an object for the communication manager
                // to ask totalPageCount.
                int index = env.getEngine().getCommunicator().registIndex();
                subReport.setTotalPageNumber( -index);
                tocNodes.addElement(index);
            }
            ((SubReportLayoutManager) layoutManager).setTotalPageNum(pageCounter);
            backgrounds = null;
            Vector children = this.subReport.getChildren();
            int headerFooterHeight = 0;
            int backgroundHeight = 0;
            int bodyHeight = 0;
            // position the header, footer & background objects.
            if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    JRVisiableResult result = (JRVisiableResult)
                                              children.get(i);
                    // 514: header/footer objects, 517: background objects
                    if (result.getObjectType() == 514) {
                        if (!env.isInvisible((JRObjectTemplate) result.getTemplate(), null)) {
                            result.setY(headerFooterHeight);
                            headerFooterHeight += result.getHeight();
                        }
                    } else if (result.getObjectType() == 517) {
                        if (!env.isInvisible((JRObjectTemplate) result.getTemplate(), null)) {
                            // A background's y depends on how much body height came before it.
                            // With children header 50, body 300 and background 20, the y values
                            // are 0, 50 and 350, and the height is 370.
                            result.setY(headerFooterHeight + bodyHeight +
                                        backgroundHeight);
                            backgroundHeight += result.getHeight();
                        }
                    } else {
                        // Every other child gets y equal to the header/footer height reached so
                        // far, so several body children share the same y.
                        result.setY(headerFooterHeight);
                        bodyHeight += result.getHeight();
                    }
                    result.setX(0);
                }
            }
            this.subReport.setHeight(headerFooterHeight + bodyHeight +
                                backgroundHeight);
            accumulatedHeight += subReport.getHeight();
        }
    }

    public ExecuteEnv getSubEnv() {
        return subEnv;
    }

    /**
     * Has the same effect as clear.
     */
    public void removeSubReportChild() {
        this.subReport = null;
        this.layoutManager.currentResult = null;
    }
}
