/*
 * Shows one page of a report at a time inside an AWT container. A page is fetched from the current
 * communicator, and its sections, bodies, tables and shapes become child view components of an
 * inner client container, which paint draws in layers. Page numbers run across a tree of
 * communicators, starting at the main one. Navigation finds the communicator that holds an
 * absolute page, stores it and its local page number, and rebuilds the page on a background thread
 * or on the caller's thread. Mouse and key handling adds drag selection of fields (copied to the
 * clipboard as tab-separated text), a hand cursor over linked objects, and link following to pages
 * or URLs. Each jump saves page and scroll position on an undo stack.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TContainer;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.JViewResource;
import jet.connect.Record;
import jet.controls.editor.UndoRedoListener;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSColumn;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ExportingInfo;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.URLEncoder;
import jet.export.util.ViewerExportingInfo;
import jet.ie.PJFCommunicator;
import jet.log.JRLoggingUtil;
import jet.udo.JRObjectLinkRender;
import jet.udo.JRObjectRender;
import jet.udos.IEExecuter;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.SystemTools;
import jet.util.TempFile;
import jet.util.TreeIterater;

/**
 * Runs itself as the Runnable page-build task and also receives chart drill-down callbacks; all
 * child views live in viewerClient rather than directly in this container.
 */
public class JReportViewer extends TContainer implements Runnable, ChartDrillDownImplementor {
    private Color marginLineColor = java.awt.Color.blue;
    /**
     * status is set to RUNNING by runThread, to OK by gotoPage or addChildNotify, to ERROR on
     * failed lookups, builds or paints, and to STOP on an engine stop or by killThread.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_OK = 4;
    protected int status = STATUS_PENDING;
    /**
     * One instance shared by all viewers; the property lookups below call static CCUtil methods
     * instead.
     */
    protected static CCUtil ccutil = new CCUtil();
    /**
     * Reloaded from curComm's first data stream by run when it is null or the communicator has
     * just changed.
     */
    protected DataStream dataStream = null;
    // the current communicator will change when view by sub iterator or hierarchy
    protected Communicator curComm = null;
    // the main communicator always point to first iterator's communicator
    protected Communicator mainComm = null;
    /**
     * One-based page number inside curComm, not across the whole report; addChildWithoutNotify
     * sets it to -1 when a page can't be fetched, and run then skips the repaint.
     */
    protected int curPageNumber = 1;
    protected DSPage curPage = null;
    /**
     * Holds one view per page object; its bounds are the page's printable area shifted by the
     * insets, and paint clips all drawing to them.
     */
    protected TContainer viewerClient = new TContainer();
    /**
     * The current build thread, or null when none runs or after killThread has joined it.
     */
    protected Thread thread = null;
    protected JetRptDrillDown drillDownImplement = null;
    protected JetRptShowPageLabel showPageNumberImplement = null;
    protected viewerSizeChangedListener sizeChangedListener = null;
    /**
     * Created on the first addClickActionListener call; clickOnField skips notification while it
     * is null.
     */
    private Vector clickActionListeners = null;
    protected UndoRedoListener undoRedoListener;
    /**
     * True only while killThread waits for the build; the build loop checks it between page
     * objects to stop early, and addChildNotify then leaves status as it was.
     */
    private boolean killing = false;
    private boolean marginVisible = false;
    /**
     * Width of the table last painted, or -1 until one is; later sections get it as their line
     * width, and it keeps its value from one paint to the next.
     */
    private int tableWidth = -1;
    /**
     * Logging context of the creating thread, restored by run so the build thread logs under the
     * same context.
     */
    protected String logKey;
    protected String groupby = "";

    public JReportViewer() {
        // Enabling these event masks makes AWT call processMouseEvent, processMouseMotionEvent and
        // processKeyEvent without registered listeners.
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        logKey = JRLoggingUtil.getNDC();
    }

    public JReportViewer(DataStream dataStream) {
        // Starts on the stream's communicator; the dataStream field itself stays null until run
        // loads it.
        this(dataStream.getCommunicator());
    }

    public JReportViewer(Communicator comm) {
        this();
        // Both start at the same communicator; only curComm moves when navigation reaches a page
        // in another one.
        this.curComm = comm;
        this.mainComm = comm;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "current communicator :" + comm);
        }
    }

    public void setIsApplet(boolean b) {
        if (b) {
            // Swaps the export filter for one that also honours each object's ExportToApplet
            // property; passing false leaves the current filter in place.
            this.setExportInfo(new AppletCache());
        }
    }

    public java.awt.Rectangle getViewerArea() {
        return this.viewerClient.getBounds();
    }

    private boolean lcView = false;

    public void setIsLCView(boolean b) {
        this.lcView = b;
    }

    public boolean isLCView() {
        return this.lcView;
    }

    /**
     * Decides which sections the build turns into views; when unset, the first build creates a
     * ViewerExportingInfo and keeps it.
     */
    protected ExportingInfo info;

    public void setExportInfo(ExportingInfo info) {
        this.info = info;
    }

    public ExportingInfo getexportInfo() {
        return this.info;
    }

    /**
     * Static, so setAuxInfo on any viewer replaces it for every viewer; its disk store supplies
     * the temporary shortcut files used when opening URLs.
     */
    protected static ExportAuxInfo auxinfo;

    public void setAuxInfo(ExportAuxInfo auxinfo) {
        this.auxinfo = auxinfo;
    }

    /**
     * Dots per inch used to convert page coordinates to pixels; run overwrites it with the main
     * communicator's resolution, so setResolution only lasts until the next build.
     */
    protected int res = 96;

    /**
     * set the screen resolution in dpi
     */
    public void setResolution(int res) {
        this.res = res;
    }

    /**
     * Set by switchCommunicator when the target communicator differs from the current one; run
     * then reloads dataStream and tells the size listener the content size changed.
     */
    protected boolean isChangeCommunicator = false;

    /**
     * A whitespace-separated command line used to open URLs when SystemTools.isWinNT is false.
     */
    String browserPath = null;

    public void setBrowserPath(String browserPath) {
        this.browserPath = browserPath;
    }

    /*
     * return status
     */
    public int getStatus() {
        return status;
    }

    public void setMarginLineColor(Color c) {
        this.marginLineColor = c;
    }

    public void showMargin(boolean visible) {
        // Repaints only when the value actually changes.
        if (marginVisible != visible) {
            marginVisible = visible;
            repaint();
        }
    }

    public boolean isShowingMargin() {
        return marginVisible;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setSizeChangedListener(viewerSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public void addClickActionListener(ClickActionListener a) {
        if (clickActionListeners == null)
            clickActionListeners = new Vector(3);
        clickActionListeners.addElement(a);
    }

    /**
     * x and y are not used; the build starts again at local page 1 of the current communicator.
     */
    public void firstViewReport(int x, int y, int w, int h) {
        curPageNumber = 1;
        setSize(w, h);
        runThread();
    }

    /**
     * When false, runThread builds the page synchronously on the caller's thread.
     */
    boolean bUsingThread = true;

    public void setUsingThread(boolean b) {
        bUsingThread = b;
    }

    /**
     * Synchronized with killThread so one caller can't start a build while another is joining the
     * previous one.
     */
    public synchronized void runThread() {
        status = STATUS_RUNNING;
        if (bUsingThread) {
            // A new thread per call; refreshView and reload call killThread first, so at most one
            // of their builds runs at a time.
            thread = new Thread(this);
            thread.start();
        } else {
            run();
        }
    }

    public synchronized void killThread() {
        // Sets killing so the build loop stops at the next page object, then blocks until the
        // thread ends; an interrupt while waiting is only logged.
        if (thread != null) {
            killing = true;
            try {
                thread.join();
            } catch (InterruptedException e) {
                ViewerTools.writeErrorMessage(2401515, e);
            }
            thread = null;
            killing = false;
        }
        // STOP is set even when no thread was running.
        status = STATUS_STOP;
    }

    public void run() {
        // The build may run on a fresh thread, which has its own logging context, so the saved key
        // is applied first.
        if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(logKey);
        }
        try {
            // The resolution always comes from the main communicator and is pushed to the current
            // one, so pages of linked or sub communicators convert at the same dpi.
            res = mainComm.getResolution();
            curComm.setResolution(res);
            if (dataStream == null || isChangeCommunicator)
                dataStream = (DataStream) curComm.getDataStream(0);
            isPrecise = curComm.isHighPrecision();
            // addChild can throw JRStopEngineException when the engine is stopping; the catch
            // below turns that into STATUS_STOP without repainting.
            addChild();
            if (isChangeCommunicator && sizeChangedListener != null)
                sizeChangedListener.changeContentsSize();
            // -1 here means addChildWithoutNotify could not fetch the page.
            if (curPageNumber != -1) // success to getPage
                repaint();
        } catch (JRStopEngineException e) {
            status = JReportViewer.STATUS_STOP;
            if (JRLog.isTrace(2)) {
                JRLog.trace(2, e);
            }
        }
    }

    public boolean reportEnd() {
        // True once the engine has finished; the page label receives it together with the total,
        // which may still grow before then.
        return mainComm.isEngineFinished();
    }

    public Communicator getMainCommunicator() {
        return mainComm;
    }

    public Communicator getCommunicator() {
        return curComm;
    }

    public DataStream getDataStream() {
        return dataStream;
    }

    /**
     * Set dataStream to specify this viewer's content.
     *
     * @param ds a datastream.
     */
    public void setDataStream(DataStream ds) {
        dataStream = ds;
    }

    /**
     * @return the total page numbers of the report the viewer performs.
     */
    public int getTotalPageNumber() {
        // A count of zero is reported as 1, so lastPage and toPage always have at least page 1 to
        // go to.
        int iTotalPageNumber = mainComm.getPhysicalTotalPageNum();

        if (iTotalPageNumber == 0) {
            return 1;
        }
        return iTotalPageNumber;
    }

    /**
     * @return the current page number which the viewer is showing.
     */
    public int getCurrentPageNumber() {
        // Absolute number is the pages of all communicators met before curComm plus the local
        // number; with a main communicator of 10 pages and curComm next at local page 3, the
        // result is 13.
        return countPagesBefore() + curPageNumber;
    }

    public DSPage getCurrentPage() {
        return curPage;
    }

    /**
     * Walks the communicators in the same iterator order gotoPage uses, adding page counts until
     * it reaches curComm; if curComm is never met, the sum of all pages is returned.
     */
    private int countPagesBefore() {
        int pagesBefore = 0;
        TreeIterater iter = new TreeIterater(new CommNode(mainComm), false);
        CommNode commNode = (CommNode) iter.next();
        Object beforeOne = null;
        while (commNode != null) {
            Communicator comm = commNode.getComm();
            if (comm == curComm)
                break;
            pagesBefore += comm.getPageNum();
            commNode = (CommNode) iter.next();
        }
        return pagesBefore;
    }

    public void setDrillDownImplement(JetRptDrillDown impl) {
        drillDownImplement = impl;
    }

    public void setShowPageNumberImplement(JetRptShowPageLabel impl) {
        showPageNumberImplement = impl;
    }

    public String firstPage() throws JRStopEngineException {
        return gotoPage(1);
    }

    public String prevPage() throws JRStopEngineException {
        // From page 1 the target becomes 0, which gotoPage rejects with STATUS_ERROR and the
        // no-more-page message.
        int target = getCurrentPageNumber();
        target--;
        return gotoPage(target);
    }

    public String nextPage() throws JRStopEngineException {
        int target = getCurrentPageNumber();
        target++;
        // Past the last page gotoPage runs out of communicators and returns the no-more-page
        // message with STATUS_ERROR.
        return gotoPage(target);
    }

    public String lastPage() throws JRStopEngineException {
        return gotoPage(getTotalPageNumber());
    }

    public int toPage(int target) throws JRStopEngineException {
        // Nothing is done when the target already equals the current absolute page; otherwise it
        // is clamped to 1..total first, and the clamped value is returned.
        if (getCurrentPageNumber() != target) {
            if (target > getTotalPageNumber())
                target = getTotalPageNumber();
            else if (target < 1)
                target = 1;
            gotoPage(target);
        }
        return target;
    }

    public String gotoPage(int target) throws JRStopEngineException {
        return gotoPage(target, true);
    }

    /*
     * Display the no. n page in the report, and return the prompt message after
     * the displaying action. If operation is successful, the message is the TV_OK message.
     */
    public String gotoPage(int target, boolean isRefresh) throws JRStopEngineException {
        // Returned unchanged on every failure path below.
        String message = JViewResource.getMessage("TV_NOMOREPAGE");
        if (target < 1) {
            status = JReportViewer.STATUS_ERROR;
            return message;
        }

        try {
            // Subtracts each communicator's page count from the target until it fits in one; with
            // counts 10, 5 and 8 and target 13, the first pass leaves 3, which fits in the second
            // communicator as local page 3.
            TreeIterater iter = new TreeIterater(new CommNode(mainComm), false);
            CommNode commNode = (CommNode) iter.next();
            Object beforeOne = null;
            while (commNode != null) {
                Communicator comm = commNode.getComm();
                // A null communicator in the tree ends the search with an error.
                if (comm == null) {
                    status = JReportViewer.STATUS_ERROR;
                    return message;
                }
                int pageNum = comm.getPageNum();

                if (target <= pageNum) { // find target page
                    // switchCommunicator saves the undo state before changing position, so it
                    // holds the page being left.
                    switchCommunicator(target, comm);
                    // A refresh rebuilds the page and sets the status itself.
                    status = JReportViewer.STATUS_OK;
                    // With isRefresh false only the position changes; the current children stay
                    // until a later rebuild.
                    if (isRefresh)
                        refreshView();
                    message = JViewResource.getMessage("TV_OK");
                    return message;
                } else { // still find
                    target = target - pageNum;
                }
                commNode = (CommNode) iter.next();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            status = JReportViewer.STATUS_ERROR;
            ViewerTools.writeErrorMessage(2401512, e);
            message = e.getMessage();
        }
        // Reached when the target exceeds the pages of every communicator together.
        status = JReportViewer.STATUS_ERROR;
        return message;
    }

    /*
     * Switch the current communicator and the page number within it.
     */
    private void switchCommunicator(int curPageNumber, Communicator curComm) throws JRStopEngineException {
        // save the undo information
        if (doSaveUndoRedoInfo)
            pushUndoState();

        // check if it is a new communicator
        if (this.curComm != curComm) {
            // Only a different communicator makes run reload dataStream and notify the size
            // listener; the same communicator just gets a new local page number.
            this.curComm = curComm;
            isChangeCommunicator = true;
        } else
            isChangeCommunicator = false;

        // update data stream
        dataStream = (DataStream) this.curComm.getDataStream(0);

        // go to target page
        this.curPageNumber = curPageNumber;
    }

    private void refreshView() {
        // Joining the previous build first means clear never removes children while a build is
        // still adding them.
        killThread(); // make it the only one thread at any time
        clear();
        runThread();
        // The scroll is reset only for user-driven jumps; undo and redo turn the flag off and
        // restore their own saved scroll afterwards.
        if (doSaveUndoRedoInfo && sizeChangedListener != null) {
            sizeChangedListener.scrolls(0, 0);
            sizeChangedListener.setScrollPosition(0, 0);
        }
        // With a build thread this runs right after the build starts, using the already updated
        // curComm and curPageNumber.
        if (showPageNumberImplement != null)
            showPageNumberImplement.setCurrentPageNumber(getCurrentPageNumber(),
                    getTotalPageNumber(), reportEnd());
    }

    public void reload() {
        // Rebuilds the same page without touching the undo stacks, scroll position or page label.
        killThread();
        clear();
        runThread();
    }

    protected void clear() {
        if (tpb != null)
            tpb.lockUpdate();
        // The XOR highlight is erased while the old content is still on screen, and the selected
        // fields are dropped with it.
        clearSelection();
        remove(viewerClient);
        // Recycling walks viewerClient's children, so it has to run before removeAll detaches
        // them.
        freeViewerObject();
        viewerClient.removeAll();
        if (tpb != null)
            tpb.unlockUpdate();
        repaint();
    }

    protected void addChild() throws JRStopEngineException {
        // Views are built first and viewerClient is attached afterwards, so layout and validation
        // happen once for the whole page.
        addChildWithoutNotify();
        addChildNotify();
    }

    protected void addChildNotify() {
        add(viewerClient);
        String kitname = null;
        // For result-file communicators the awt.toolkit property is not read, so validate always
        // runs; otherwise validate is skipped only when that property names one specific toolkit
        // class.
        if (!(mainComm instanceof PJFCommunicator))
            kitname = System.getProperty("awt.toolkit");
        if ((kitname == null) || (!kitname.equals("com.eteks.awt.PJAToolkit")))
            validate();
        // A build cut short by killThread, or one that failed, must not report STATUS_OK.
        if (!killing && status != JReportViewer.STATUS_ERROR)
            status = JReportViewer.STATUS_OK;
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 5401501, new Integer(curPageNumber));
        }
    }

    protected void addChildWithoutNotify() throws JRStopEngineException {
        // Fonts come from the communicator only when no user fonts are set; an interruption is
        // rethrown, other failures are logged and the build continues.
        if (!FontSets.hasUserFonts()) {
            try {
                curComm.initFonts();
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "JRInterruptedException", e);
                }
                throw e;
            } catch (Exception e) {
                ViewerTools.writeErrorMessage(2401509, e);
            }
        }
        // Build time is added to a static total shared by all viewers.
        long start = System.currentTimeMillis();
        curPage = null;
        // A null page while the engine is stopping ends the build with JRStopEngineException. Any
        // other null page sets curPageNumber to -1 and status to error.
        // A result file's page comes through its data stream, which keeps the last page read, so a
        // sort of that page shows when the viewer reloads it.
        try {
            curPage = curComm instanceof PJFCommunicator ? ((DataStream) curComm.getDataStream(0)).getPage(curPageNumber) : curComm.getPage(curPageNumber);
        } catch (IOException e) {
            ViewerTools.writeErrorMessage(2401510, e);
        }
        if (curPage == null) {
            if (curComm.isBeStopping()) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2401523);
                }
                JRStopEngineException e = new JRStopEngineException();
                throw e;
            }
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401510, new Integer(curPageNumber));
            }
            curPageNumber = -1;
            status = JReportViewer.STATUS_ERROR;
            return;
        }
        // Sets viewerClient's bounds and this viewer's size before any child is added.
        layoutPage(curPage, res);

        Vector child = null;
        int objectType = 0;
        int childSize = curPage.size();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 5401502, new Integer(childSize));
        }
        // The loop reads this list by index up to curPage.size(), so both counts are expected to
        // match.
        List list = ExportUtil.getContainerChildren(curPage);

        // When killing is set, the remaining objects are left out and the page shows partly built.
        for (int i = 0; !killing && i < childSize; i++) {
            JRObjectResult obj = (JRObjectResult) list.get(i);
            objectType = obj.getObjectType();
            // resolve references to the objects they point to
            while (objectType == 8192) {
                obj = ((DSReference) obj).getRefData();
                objectType = obj.getObjectType();
            }
            // A bit test rather than equality, so every type with bit 0x200 set takes this branch;
            // 515 (0x203) and 518 (0x206) both do.
            if ((objectType & 0x200) == 512) { // Section
                DSSection section = (DSSection) obj;
                if (info == null)
                    info = new ViewerExportingInfo();
                // Sections the export filter rejects get no view at all.
                if (!info.isExport(section))
                    continue;
                Rectangle bounds = section.getBounds();
                try {
                    // A failure in one section is logged and sets STATUS_ERROR, but the loop
                    // carries on with the next object; only an interruption ends the build.
                    JReportContainer viewObject = (JReportSection) createViewObject(section);
                    viewObject.setProperty(section);
                    viewObject.setBounds(bounds);
                    viewObject.setLcView(lcView);
                    viewObject.setauxinfo(auxinfo);
                    viewObject.setExportInfo(info);
                    viewObject.createChildren(section);
                    // Index 0 puts later sections and bodies at the front of the child list, and
                    // paint walks the list from last to first, so they are handled after earlier
                    // ones.
                    viewerClient.add(viewObject, 0);
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", e);
                    }
                    throw e;
                } catch (Exception e) {
                    ViewerTools.writeErrorMessage(2401511, e);
                    status = JReportViewer.STATUS_ERROR;
                }
            } else if (objectType == 262177) {
                DSBody body = (DSBody) obj;
                JReportBody viewObject = (JReportBody) createViewObject(body);
                viewObject.setLcView(lcView);
                viewObject.setauxinfo(auxinfo);
                if (info == null)
                    info = new ViewerExportingInfo();
                viewObject.setExportInfo(info);
                viewObject.setProperty(body);
                viewObject.setBounds(body.getBounds());
                viewObject.createChildren(body);
                viewerClient.add(viewObject, 0);
            } else if (objectType == 16385) {
                DSTable table = (DSTable) obj;
                JReportContainer viewObject = (JReportTable) createViewObject(table);
                viewObject.setProperty(table);
                viewObject.setBounds(table.getBounds());
                // Any children the view already has are dropped, then one column view is added per
                // DSColumn in order; columns without a view are skipped.
                viewObject.removeAll();
                Vector columns = table.getChildren();
                for (int l = 0; l < columns.size(); l++) {
                    DSColumn col = (DSColumn) columns.elementAt(l);
                    JReportColumn view = (JReportColumn) createViewObject(col);
                    if (view != null) {
                        view.setProperty(col);
                        view.setBounds(col.getBounds());
                        viewObject.add(view);
                    }

                }
                // Tables are appended at the end, unlike sections and bodies, so paint meets them
                // first.
                viewerClient.add(viewObject);
            } else if ((ViewerTools.SHAPE_ARC == objectType)
                    || (ViewerTools.SHAPE_BOX == objectType)
                    || (ViewerTools.SHAPE_LINE == objectType)
                    || (ViewerTools.SHAPE_OVAL == objectType)
                    || (ViewerTools.SHAPE_ROUND_BOX == objectType)) { // Figure & Line
                DSShape shape = (DSShape) obj;
                // Shape views are created already converted to the current resolution; a shape
                // with no view is left out.
                JRObjectRender view = ViewerTools.getShapeViewObject(shape, res);
                if (view != null)
                    viewerClient.add((Component) view);
            }
        }
        long end = System.currentTimeMillis();
        totalBuildMillis += (end - start);
    }

    /**
     * free memory relative to this viewer.
     */
    public void freeViewerObject() {
        // Each top-level child is recycled with its whole subtree.
        for (int i = 0; i < viewerClient.getComponentCount(); i++)
            recycleTree(viewerClient.getComponent(i));
    }

    /**
     * Depth-first: every component's children are recycled before the component itself.
     */
    private void recycleTree(Component c) {
        if (c instanceof Container) {
            Container cor = (Container) c;
            for (int i = 0; i < cor.getComponentCount(); i++) {
                recycleTree(cor.getComponent(i));
            }
        }
        ViewerRecycler.recycleObject(c);
    }

    boolean hasDrillDown(String type) {
        // Accepts every type.
        return true;
    }

    /* Compute Group value's name */
    public String getDSSectionName(DSSection section) {
        // Sections without a group value get the fixed label Report.
        if (section.groupValue == null)
            return "Report";
        return section.groupValue.toString();
    }

    /**
     * Execute a drill down
     */
    public void drillDown(String sql, DSSection section) throws JRStopEngineException {
        // Does nothing without a drill-down implementation; the drill page is located from the
        // section's sub index, its record and template indexes and its BranchIdx property within
        // the current local page.
        if (drillDownImplement != null) {
            DSPage drillDownPage = curComm.getDrillDownPage(section.getDataStream().getSubIndex(), curPageNumber,
                    section.getRecordIndex(), section.getTemplateIndex(), getIntPropertyByName(section, "BranchIdx"),
                    section);
            drillDownImplement.addDrillDownCard(drillDownPage, sql, (section.groupValue == null ? JViewResource
                    .getMessage("TV_NULL") : getDSSectionName(section)), dataStream);
        }
    }

    @Override
    public void drilldownInChart(String query, DSSection pSection) {
        // Hands the query to an IEExecuter with both other arguments null; the section is not
        // used.
        new IEExecuter().execute(null, null, query);
    }

    @Override
    public void drilldownInChart(String modelName, String query, DSSection pSection) throws JRStopEngineException {
        if (drillDownImplement != null) {
            // BranchIdx is read straight from the section's template and cast to Integer.
            DSPage drillDownPage = curComm.getDrillDownPage(pSection.getDataStream().getSubIndex(), curPageNumber,
                    pSection.getRecordIndex(), pSection.getTemplateIndex(),
                    ((Integer) pSection.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), pSection.getObjectType(), modelName, query, pSection);
            if (drillDownPage != null) {
                String pGroup = "";
                // The card's group label comes from the first object when its type is 515,
                // otherwise from the last object when its type is 518, and is empty in any other
                // case.
                JRObjectResult obj = drillDownPage.getObject(0);
                if (obj.getObjectType() == 515) {
                    pGroup = getStringPropertyByName(obj, "Group");
                } else { // otherwise take the group from the last object
                    obj = drillDownPage.getObject(drillDownPage.size() - 1);
                    if (obj.getObjectType() == 518) {
                        pGroup = getStringPropertyByName(obj, "Group");
                    }
                }
                drillDownImplement.addDrillDownCard(drillDownPage, pGroup, query, dataStream);
            }
        }
    }

    /**
     * isSelecting runs from a left-button press until the next press or clearSelection; sp is the
     * press point in this component's coordinates, selArea the rectangle currently drawn in XOR,
     * and selection the fields inside it sorted by y then x.
     */
    boolean isSelecting = false;
    Rectangle selArea = null;
    Point sp = null;
    Vector selection = null;

    protected void processMouseEvent(MouseEvent me) {
        int id = me.getID();
        if (id == MouseEvent.MOUSE_PRESSED) { // hit
            // Any press drops the old selection; only the left button starts a new one.
            clearSelection();
            if ((me.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
                sp = me.getPoint();
                isSelecting = true;
            }
            // Focus is needed so Ctrl+C reaches processKeyEvent.
            requestFocus();
        } else if (id == MouseEvent.MOUSE_RELEASED) { // release
            // linkComponent is set by mouse motion, so a release follows a link only when the
            // pointer last moved over a linked object.
            if (linkComponent != null) {
                JRObjectResult result = (JRObjectResult) ((JRObjectLinkRender) linkComponent).getProperties();
                int linkComm = result.getLinkComm();
                int page = -1;
                // -1 means no communicator link; page then stays -1 and no jump happens.
                if (linkComm != -1) {
                    Communicator comm = curComm.getLinkedComm(linkComm);
                    try {
                        page = comm.getLinkedPage(result.getLinkCondition());
                    } catch (JRStopEngineException e) {
                        status = JReportViewer.STATUS_STOP;
                        JRLog.error(131600, me);
                    }
                }
                // The cursor is restored before the jump, while linkComponent is still one of the
                // current page's children.
                clearLinkCursor();

                // A jump needs a link index above 0 and a page above 0; switchCommunicator records
                // the undo state first.
                if (linkComm > 0 && page > 0) {
                    try {
                        Communicator comm = curComm.getLinkedComm(linkComm);
                        switchCommunicator(page, comm);
                        this.refreshView();
                    } catch (JRStopEngineException e) {
                        status = JReportViewer.STATUS_STOP;
                        ViewerTools.writeErrorMessage(131600, e);
                    }
                }
            }
            // Every release repaints, whether or not a link was followed.
            repaint();
        }
        super.processMouseEvent(me);
    }

    TempFile tempFile = new TempFile("", "~url", "url");
    /**
     * Static and created on the first failed browser launch, then reused by every viewer.
     */
    static html.HelpFrame helpFrame;

    /**
     * Splits browserPath on whitespace and appends the URL as the last argument; "/usr/bin/browser
     * --new" gives {"/usr/bin/browser", "--new", url}.
     */
    private static String[] browserCommand(String browserPath, String url) {
        StringTokenizer st = new StringTokenizer(browserPath);
        String[] cmd = new String[st.countTokens() + 1];
        for (int i = 0; st.hasMoreTokens(); i++)
            cmd[i] = st.nextToken();
        cmd[cmd.length - 1] = url;
        return cmd;
    }

    /**
     * A link index of -1 means the condition names a URL to open; any other index names a linked
     * communicator whose matching page is shown.
     */
    void gotoPage(int linkComm, int linkCondition) throws JRStopEngineException {
        if (linkComm != -1) {
            Communicator comm = curComm.getLinkedComm(linkComm);
            int page = comm.getLinkedPage(linkCondition);
            // A page of 0 or below leaves the view where it is.
            if (page > 0) {
                this.switchCommunicator(page, comm);
                this.refreshView();
            }
        } else {
            String url = curComm == null ? null : curComm.getLinkedInfo(linkCondition);
            if (url != null) {
                try {
                    Runtime rt = Runtime.getRuntime();
                    // The URL is encoded with the system URL encoding before either launch path
                    // uses it.
                    url = URLEncoder.encode(url, URLEncoder.getSystemURLEncoding());
                    if (SystemTools.isWinNT) {
                        // For URLs without "http:" that contain encoded spaces, every %20 is
                        // turned back into a space and the whole URL is quoted.
                        if (url.indexOf("http:") == -1 && url.indexOf("%20") != -1) {

                            url = "\"" + url.replaceAll("%20", " ") + "\"";
                        }
                        // An Internet shortcut file is written to the disk store and opened with
                        // "cmd /c start"; the single-space argument sits in start's title
                        // position, so the path is taken as the file to open.
                        File tmp = auxinfo.getDiskStore().createTempFile(null, ".url");
                        java.io.FileOutputStream fos = new java.io.FileOutputStream(tmp);
                        PrintWriter pw = new PrintWriter(fos);
                        pw.println("[InternetShortcut]");
                        pw.println("URL=" + url);
                        pw.println("Modified=F0DB6E5C9293BE0179");
                        pw.close();
                        fos.close();
                        Process p = rt.exec(new String[]{"cmd", "/c", "start", " ", tmp.getAbsolutePath()});
                        // After the cmd process ends, this thread waits up to three more seconds
                        // on this object's monitor before the shortcut file is marked updated and
                        // deleted.
                        p.waitFor();
                        synchronized (this) {
                            try {
                                this.wait(3000);
                            } catch (JRInterruptedException e) {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2, "JRInterruptedException", e);
                                }
                                throw e;
                            } catch (Exception e) {
                            }
                        }
                        auxinfo.getDiskStore().fileUpdated(tmp);
                        auxinfo.getDiskStore().delete(tmp);
                    } else {
                        // Without a configured browser command only an error message is written;
                        // no exception reaches the caller.
                        if (browserPath != null) {
                            Process p = rt.exec(browserCommand(browserPath, url));
                            p.waitFor();
                        } else {
                            ViewerTools.writeErrorMessage(2401522);
                        }
                    }
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", e);
                    }
                    throw e;
                } catch (Exception ex) {
                    // Any launch failure sets STATUS_ERROR and falls back to showing the URL in
                    // the shared help frame; a malformed URL is only logged.
                    status = JReportViewer.STATUS_ERROR;
                    ViewerTools.writeErrorMessage(2401513, ex);
                    java.net.URL u;
                    try {
                        if (helpFrame == null)
                            helpFrame = new html.HelpFrame();
                        u = new java.net.URL(url);
                        helpFrame.setLocation(u);
                    } catch (IOException io) {
                        ViewerTools.writeErrorMessage(2401514, io);
                    }
                }
            }
        }
    }

    /**
     * Same handling as gotoPage(int, int), with the link index and condition read from the object.
     */
    void gotoPage(JRObjectResult obj) throws JRStopEngineException {
        int linkComm = obj.getLinkComm();
        if (linkComm != -1) {
            Communicator comm = curComm.getLinkedComm(linkComm);
            int page = comm.getLinkedPage(obj.getLinkCondition());
            if (page > 0) {
                this.switchCommunicator(page, comm);
                this.refreshView();
            }
        } else {
            String url = curComm == null ? null : curComm.getLinkedInfo(obj.getLinkCondition());
            if (url != null) {
                try {
                    Runtime rt = Runtime.getRuntime();
                    url = URLEncoder.encode(url, URLEncoder.getSystemURLEncoding());
                    if (SystemTools.isWinNT) {
                        if (url.indexOf("http:") == -1 && url.indexOf("%20") != -1) {

                            url = "\"" + url.replaceAll("%20", " ") + "\"";
                        }
                        File tmp = auxinfo.getDiskStore().createTempFile(null, ".url");
                        java.io.FileOutputStream fos = new java.io.FileOutputStream(tmp);
                        PrintWriter pw = new PrintWriter(fos);
                        pw.println("[InternetShortcut]");
                        pw.println("URL=" + url);
                        pw.println("Modified=F0DB6E5C9293BE0179");
                        pw.close();
                        fos.close();
                        Process p = rt.exec(new String[]{"cmd", "/c", "start", " ", tmp.getAbsolutePath()});
                        p.waitFor();
                        synchronized (this) {
                            try {
                                this.wait(3000);
                            } catch (JRInterruptedException e) {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2, "JRInterruptedException", e);
                                }
                                throw e;
                            } catch (Exception e) {
                            }
                        }
                        auxinfo.getDiskStore().fileUpdated(tmp);
                        auxinfo.getDiskStore().delete(tmp);
                    } else {
                        if (browserPath != null) {
                            Process p = rt.exec(browserCommand(browserPath, url));
                            p.waitFor();
                        } else {
                            ViewerTools.writeErrorMessage(2401522);
                        }
                    }
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", e);
                    }
                    throw e;
                } catch (Exception ex) {
                    status = JReportViewer.STATUS_ERROR;
                    ViewerTools.writeErrorMessage(2401513, ex);
                    java.net.URL u;
                    try {
                        if (helpFrame == null)
                            helpFrame = new html.HelpFrame();
                        u = new java.net.URL(url);
                        helpFrame.setLocation(u);
                    } catch (IOException io) {
                        ViewerTools.writeErrorMessage(2401514, io);
                    }
                }
            }
        }
    }

    /**
     * linkComponent is the linked object under the pointer and savedCursor its cursor from before
     * the hand cursor was set.
     */
    private Cursor savedCursor;
    private Component linkComponent;

    private void clearLinkCursor() {
        // Both fields are cleared only when the saved cursor differs from the current one;
        // otherwise they are kept as they are.
        if (savedCursor != null && !savedCursor.equals(linkComponent.getCursor())) {
            linkComponent.setCursor(savedCursor);
            savedCursor = null;
            linkComponent = null;
        }
    }

    protected void processMouseMotionEvent(MouseEvent me) {
        if (me.getID() == MouseEvent.MOUSE_DRAGGED) {
            // Each drag rebuilds the selection from scratch using the fixed press point and the
            // current point.
            if (isSelecting) {
                Point point = me.getPoint();
                if (selection == null)
                    selection = new Vector();
                else
                    selection.removeAllElements();
                Rectangle newArea = selectionBounds(sp, point);
                // Drawing the old area again in XOR erases it, and drawing the new one shows it;
                // nothing is drawn when the area is unchanged or no field was selected.
                if (!newArea.equals(selArea) && selection.size() > 0) {
                    Graphics g = getGraphics();
                    try {
                        drawSelection(g);
                        selArea = newArea;
                        drawSelection(g);
                    } finally {
                        g.dispose();
                    }
                }
            }
        } else if (me.getID() == MouseEvent.MOUSE_MOVED) {
            // The cursor is saved only on first entering a component, so later moves over the same
            // one don't save the hand cursor in its place.
            Component comp = findLinkComponent(this, me.getPoint());
            if (comp != null) {
                if (comp != linkComponent)
                    savedCursor = comp.getCursor();
                comp.setCursor(new Cursor(Cursor.HAND_CURSOR));
                linkComponent = comp;
            } else {
                clearLinkCursor();
            }
            super.processMouseMotionEvent(me);
            return;
        }
        super.processMouseMotionEvent(me);
    }

    /**
     * A communicator link counts when its page lookup gives 0 or more, and a URL link when the
     * current communicator returns link info; a stop during the lookup leaves page at 0, which
     * still counts.
     */
    boolean hasLink(JRObjectResult obj) {
        int linkComm = obj.getLinkComm();
        boolean ret = false;
        if (linkComm != -1) {
            if (curComm != null) {
                Communicator comm = curComm.getLinkedComm(linkComm);
                if (comm != null) {
                    int page = 0;
                    try {
                        page = comm.getLinkedPage(obj.getLinkCondition());
                    } catch (JRStopEngineException e) {
                        status = JReportViewer.STATUS_STOP;
                        JRLog.error(131600, e);
                    }
                    ret = page >= 0 ? true : false;
                }
            }
        } else {
            String url = curComm == null ? null : curComm.getLinkedInfo(obj.getLinkCondition());
            ret = (url != null) ? true : false;
        }
        return ret;
    }

    /**
     * Descends through nested containers with getComponentAt, translating the point into each
     * child's coordinates; a link render counts when its link page or link communicator is not -1,
     * and the search stops when getComponentAt returns the container itself.
     */
    private Component findLinkComponent(Container cor, Point p) {
        Component comp = cor.getComponentAt(p);
        if (comp != null) {
            if (comp instanceof JRObjectLinkRender) {
                PropertySetable obj = ((JRObjectLinkRender) comp).getProperties();
                if (obj != null && obj instanceof JRObjectResult) {
                    JRObjectResult result = (JRObjectResult) obj;
                    if (result.getLinkPage() != -1 || result.getLinkComm() != -1)
                        return comp;
                }
            }
            if (comp instanceof Container && comp != cor) {
                Point np = comp.getLocation();
                np.x = p.x - np.x;
                np.y = p.y - np.y;
                return findLinkComponent((Container) comp, np);
            }
        }
        return null;
    }

    protected void processKeyEvent(KeyEvent ke) {
        // Ctrl+C copies the selection; the event still goes on to the superclass.
        if (ke.getID() == KeyEvent.KEY_PRESSED)
            if (ke.isControlDown() && ke.getKeyCode() == KeyEvent.VK_C)
                copySelection();
        super.processKeyEvent(ke);
    }

    /**
     * Rows are grouped against the first field of the current row: a field whose top lies above
     * that field's bottom joins the row at its x position, and one at or below it closes the row.
     * With A(y 0, height 10, x 50), B(y 2, x 10) and C(y 20), B goes before A, C closes "B\tA\n",
     * and since C is last it is added as "C\n".
     */
    public void copySelection() {
        int ss = selection == null ? 0 : selection.size();
        if (ss > 0) {
            java.awt.datatransfer.Clipboard sysCB = Toolkit.getDefaultToolkit().getSystemClipboard();
            String text = "";
            Rectangle prevBnds = null; // row
            Vector list = new Vector(); // column
            for (int i = 0; i < ss; i++) {
                JReportField peer = (JReportField) selection.elementAt(i);
                Rectangle bnds = peer.mapBoundsToBoard();
                if (prevBnds == null) { //i==0
                    prevBnds = bnds;
                    list.addElement(peer);
                } else if (bnds.y < prevBnds.y + prevBnds.height) {
                    // binary search for the insertion point ordered by x
                    int from = 0, fe = list.size(), it;
                    while (from != fe) {
                        it = (from + fe) / 2;
                        Rectangle temp = ((TransparentPeer) list.elementAt(it)).mapBoundsToBoard();
                        if (bnds.x > temp.x) {
                            from = ++it;
                        } else {
                            fe = it;
                        }
                    }
                    list.insertElementAt(peer, from);
                }
                if (bnds.y >= prevBnds.y + prevBnds.height || i == ss - 1) {
                    for (int j = 0; j < list.size(); j++) {
                        JReportField item = (JReportField) list.elementAt(j);
                        text += j == 0 ? "" : "\t";
                        text += item.text;
                    }
                    text += "\n";
                    // After a row is written, the current field starts the next row, except when
                    // it is the last field and lay below the row, in which case its text is
                    // written straight away as its own line.
                    if (i == 0 || i != ss - 1 || bnds.y < prevBnds.y + prevBnds.height) {
                        list.removeAllElements();
                        prevBnds = bnds;
                        list.addElement(peer);
                    } else {
                        text += ((JReportField) selection.elementAt(i)).text + "\n";
                    }
                }
            }

            StringSelection ss2 = new StringSelection(text);
            // The text replaces the system clipboard contents with no clipboard owner.
            sysCB.setContents(ss2, null);
        } // ss>0
    } // copy

    /**
     * Fills selection with the fields that intersect the drag rectangle, in board coordinates,
     * then grows or shrinks the rectangle to the union of their bounds and maps it back to
     * component coordinates; the caller draws it only when selection is not empty.
     */
    private Rectangle selectionBounds(Point start, Point latest) {
        Point p0 = mapToBoard(start.x, start.y);
        Point p1 = mapToBoard(latest.x, latest.y);
        Rectangle bnds = new Rectangle(Math.min(p0.x, p1.x), Math.min(p0.y, p1.y),
                Math.abs(p0.x - p1.x), Math.abs(p0.y - p1.y));
        for (int i = 0; i < viewerClient.getComponentCount(); i++) {
            // Each top-level child is cast to TransparentPeer; only containers that intersect the
            // area are searched.
            TransparentPeer peer = (TransparentPeer) viewerClient.getComponent(i);

            Rectangle b = peer.mapBoundsToBoard();

            if (!(peer instanceof TContainer) || !b.intersects(bnds))
                continue;

            append(bnds, (TContainer) peer, selection);
        } // for head-level
        for (int j = 0; j < selection.size(); j++) {
            Rectangle another = ((TransparentPeer) selection.elementAt(j)).mapBoundsToBoard();
            if (j == 0) {
                p0.x = another.x;
                p0.y = another.y;
                p1.x = another.x + another.width;
                p1.y = another.y + another.height;
            } else {
                p0.x = Math.min(another.x, p0.x);
                p0.y = Math.min(another.y, p0.y);
                p1.x = Math.max(another.x + another.width, p1.x);
                p1.y = Math.max(another.y + another.height, p1.y);
            }
        }
        bnds.x = p0.x;
        bnds.y = p0.y;
        bnds.width = p1.x - p0.x;
        bnds.height = p1.y - p0.y;
        mapToComp(bnds);
        return bnds;
    }

    /**
     * Recurses into nested TContainers and inserts each intersecting JReportField by binary
     * search, ordered by y and then by x; other peers are ignored.
     */
    private void append(Rectangle area, TContainer cont, Vector arr) {
        for (int i = 0; i < cont.getComponentCount(); i++) {
            if (!(cont.getComponent(i) instanceof TransparentPeer))
                continue;
            TransparentPeer peer = (TransparentPeer) cont.getComponent(i);
            Rectangle bnds0 = peer.mapBoundsToBoard();
            if (!bnds0.intersects(area))
                continue;
            if (peer instanceof TContainer)
                append(area, (TContainer) peer, arr);
            else if (peer instanceof JReportField) {
                // keep fields ordered by y, then by x
                int from = 0, fe = arr.size(), it;
                while (from != fe) {
                    it = (from + fe) / 2;
                    Rectangle another = ((TransparentPeer) arr.elementAt(it)).mapBoundsToBoard();
                    if (bnds0.y > another.y || bnds0.y == another.y && bnds0.x > another.x)
                        from = ++it;
                    else
                        fe = it;
                }
                arr.insertElementAt(peer, from);
            }
        }
    }

    private void clearSelection() {
        // The highlight is erased only while a selection is active, since a second XOR draw
        // restores the pixels.
        if (isSelecting) {
            Graphics g = getGraphics();
            try {
                drawSelection(g);
            } finally {
                g.dispose();
            }
        }
        selArea = null;
        selection = null;
        isSelecting = false;
    }

    /**
     * XOR mode makes this call its own inverse: drawing the same rectangle twice leaves the screen
     * as before, which is how drags and clearSelection remove the old highlight.
     */
    private void drawSelection(Graphics g) {
        if (selArea != null && !selArea.isEmpty()) {
            g.setXORMode(Color.darkGray);
            g.setColor(Color.black);
            g.fillRect(selArea.x, selArea.y, selArea.width, selArea.height);
            g.setPaintMode();
        }
    }

    /**
     * Draws the background and margin ticks, clips to the page area, then paints children in
     * layers: plain components immediately, the table, shape interiors and sections, shape
     * outlines, the table interior, the watermark and finally the selection.
     */
    public void paint(Graphics g) {
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 5401503, new Integer(curPageNumber));
        }

        if (g instanceof Graphics2D)
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        Insets insets = getInsets();
        Rectangle bounds = getBounds();
        Rectangle clip = g.getClipBounds();
        Rectangle vbo = viewerClient.getBounds();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 5401504, bounds);
            JRLog.trace(4, 5401505, viewerClient);
        }
        if (!lcView) {
            try { // background
                // The first header's background fills the area inside the insets; a missing header
                // is skipped.
                if (curComm.getHeaderInfo(0).background != null) {
                    g.setColor(curComm.getHeaderInfo(0).background);
                    g.fillRect(insets.left, insets.top,
                            bounds.width - 1 - insets.left - insets.right, bounds.height - 1 - insets.top - insets.bottom);
                }
            } catch (ArrayIndexOutOfBoundsException ae) {
                // no head rec
            }

            // Short ticks, 4 px long every 8 px, mark each edge of the page area that doesn't
            // reach the viewer's border; with zero insets and a width of 100, ticks start at x =
            // 0, 8, ..., 96.
            if (marginVisible && marginLineColor != null) { // draw margin tick
                int min = 4, max = 8;
                boolean vertical = //
                        (vbo.y > insets.top || vbo.height < bounds.height - insets.top - insets.bottom);
                boolean horizontal = //
                        (vbo.x > insets.left || vbo.width < bounds.width - insets.left - insets.right);
                g.setColor(marginLineColor);

                if (vertical) {
                    for (int left = insets.left; left < bounds.width - 1 - insets.left - insets.right; left += max) {
                        if (vbo.y > insets.top)
                            g.drawLine(left, vbo.y - 1, left + min, vbo.y - 1);
                        if (vbo.height < bounds.height - insets.top - insets.bottom)
                            g.drawLine(left, vbo.y + vbo.height, left + min, vbo.y + vbo.height);
                    }
                }
                if (horizontal) {
                    for (int top = insets.top; top < bounds.height - 1 - insets.top - insets.bottom; top += max) {
                        if (vbo.x > insets.left)
                            g.drawLine(vbo.x - 1, top, vbo.x - 1, top + min);
                        if (vbo.width < bounds.width - insets.left - insets.right)
                            g.drawLine(vbo.x + vbo.width, top, vbo.x + vbo.width, top + min);
                    }
                }
            }
        }

        // Drawing is limited to the part of the incoming clip that lies inside the page area;
        // children outside it are skipped.
        Rectangle clipArea = clip.intersection(vbo);
        g.setClip(clipArea);
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 5401506, g.getClipBounds());
        }
        try {
            int count = viewerClient.getComponentCount();
            Vector shapeList = new Vector();
            Vector sectionList = new Vector();

            JReportTable oneTable = null;

            for (int i = count - 1; i >= 0; i--) { // change to back ward to make border above
                Component comp = viewerClient.getComponent(i);
                Rectangle bo = comp.getBounds();
                // Child bounds are relative to viewerClient, so they are shifted by its origin
                // into this component's coordinates.
                bo.x += vbo.x;
                bo.y += vbo.y;

                if (!comp.isVisible() || clipArea == null || !clipArea.intersects(bo))
                    continue;

                if (comp instanceof JReportTable) {
                    // If several visible tables intersect the clip, oneTable ends as the one with
                    // the lowest index; sections met after it in this loop receive its width.
                    tableWidth = bo.width;

                    oneTable = (JReportTable) comp;

                    if (((TransparentPeer) comp).hasEraser()) {
                        Rectangle eraseArea = clipArea.intersection(bo);
                        g.setColor(comp.getBackground());
                        g.fillRect(eraseArea.x, eraseArea.y, eraseArea.width, eraseArea.height);
                    }
                } else if (comp instanceof JReportContainer) {
                    if (comp instanceof JReportSection) {
                        // A section's fill pattern is painted in this pass; the section itself is
                        // painted in the layered pass below.
                        FillPatternProperties prop = ((JReportSection) comp).getFillProp();
                        if (prop != null) {
                            FillPatternAdapter patternAdapter = new FillPatternAdapter(prop);
                            patternAdapter.fillPattern(g, clipArea.intersection(bo));
                        }
                        if (tableWidth != -1)
                            ((JReportSection) comp).setLineWidth(tableWidth);
                    }

                    sectionList.addElement(comp);
                } else if (comp instanceof JReportGTBox || comp instanceof JReportLine) {
                    shapeList.addElement(comp);
                }
                else
                    ViewerTools.paintComponent(comp, g);
            }

            if (oneTable != null) {
                Rectangle bounds3 = oneTable.getBounds();
                bounds3.x += vbo.x;
                bounds3.y += vbo.y;
                Graphics newG = g.create(bounds3.x, bounds3.y, bounds3.width, bounds3.height);
                try {
                    oneTable.paint(newG);
                } finally {
                    newG.dispose();
                }
            }

            int shapes = shapeList.size(), sections = sectionList.size();
            // paint few figures' bkg
            for (int k = 0; k < shapes + sections; k++) {
                Component shape = null;
                if (k < shapes) {
                    shape = (Component) shapeList.elementAt(k);
                    if (!((TComponent) shape).hasEraser())
                        continue;
                } else
                    shape = (Component) sectionList.elementAt(k - shapes);
                Rectangle b = shape.getBounds();
                b.x += vbo.x;
                b.y += vbo.y;
                // Each child paints through a Graphics translated and clipped to its own bounds,
                // which is disposed afterwards.
                Graphics newG = g.create(b.x, b.y, b.width, b.height);
                try {
                    if (k < shapes)
                        ((FigurePeer) shape).paintInterior(newG);
                    else
                        shape.paint(newG);
                } finally {
                    newG.dispose();
                }
            }

            // paint figures' boundary latest
            for (int i = 0; i < shapes; i++) {
                TComponent comp = (TComponent) shapeList.elementAt(i);
                Rectangle bo = comp.getBounds();
                bo.x += vbo.x;
                bo.y += vbo.y;
                Graphics newG = g.create(bo.x, bo.y, bo.width, bo.height);
                try {
                    ((FigurePeer) comp).paintShape(newG);
                } finally {
                    newG.dispose();
                }
            }

            // The table interior is painted last of the page content.
            if (oneTable != null && oneTable.isVisible()) {
                Rectangle b = oneTable.getBounds();
                b.x += vbo.x;
                b.y += vbo.y;
                Graphics newG = g.create(b.x, b.y, b.width, b.height);
                try {
                    oneTable.paintInterior(newG);
                } finally {
                    newG.dispose();
                }
            }

        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "JRInterruptedException", e);
            }
            throw e;
        } catch (Exception e) {
            // Other paint failures set STATUS_ERROR; the watermark and selection are still drawn.
            status = JReportViewer.STATUS_ERROR;
            ViewerTools.writeErrorMessage(2401516, e);
        }

        try {
            if (((DataStream) curComm.getDataStream(0)).ie() == 1) {  // evaluation copy
                // Drawn 2 inches right of and 1 inch below the page origin.
                drawWatermark(g, vbo.x + Unit.convertInchToPixel(2.0), vbo.y + Unit.convertInchToPixel(1.0));
            }
        } catch (JRStopEngineException e) {
            status = JReportViewer.STATUS_STOP;
            ViewerTools.writeErrorMessage(131600, e);
        }

        // The selection is drawn in XOR over the finished content, and then the caller's clip is
        // restored.
        drawSelection(g);
        g.setClip(clip);
    }

    static JReportObjectRender createViewObject(JRObjectResult obj) {
        return ViewerTools.createViewObject(obj, false);
    }

    /**
     * Releases the page, data stream, children, listeners and both communicators; afterwards
     * viewerClient, curComm and mainComm are null, and the build, navigation and paint methods
     * dereference them.
     */
    public void clearMem() {
        curPage = null;
        if (dataStream != null) {
            dataStream.clearMem();
            dataStream = null;
        }
        curPageNumber = 1;
        if (viewerClient != null) {
            viewerClient.removeAll();
            viewerClient = null;
        }
        // The build thread is ended with Thread.stop rather than through the killing flag and a
        // join.
        if (thread != null)
            thread.stop();
        drillDownImplement = null;
        showPageNumberImplement = null;
        curComm = null;
        mainComm = null;
        sizeChangedListener = null;
        if (clickActionListeners != null) {
            clickActionListeners.removeAllElements();
            clickActionListeners = null;
        }
        undoRedoListener = null;
        try {
            finalize();
        } catch (Throwable t) {
            // Ignore
        }
    }

    /**
     * Forwards the record to each listener in the order they were added.
     */
    public void clickOnField(Record record) {
        if (clickActionListeners != null)
            for (int i = 0; i < clickActionListeners.size(); i++)
                ((ClickActionListener) clickActionListeners.elementAt(i)).clickOnField(record);
    }

    /**
     * Each entry is an int[3] of absolute page number, scroll x and scroll y.
     */
    private Stack undoStack = new Stack(); // save last step (Current page No. and Scroll Point)
    private Stack redoStack = new Stack(); // save next step ( Current page No. and Scroll Point )
    /**
     * switchCommunicator saves an undo state only while this is true, and refreshView resets the
     * scroll only then; undo and redo turn it off around their own page jump so the replay isn't
     * recorded.
     */
    protected boolean doSaveUndoRedoInfo = true;

    /**
     * Scroll values stay 0 when there is no size listener.
     */
    private int[] captureViewState() {
        int[] arr = new int[3];
        arr[0] = getCurrentPageNumber();
        if (sizeChangedListener != null) {
            int[] arr0 = sizeChangedListener.getScrollPosition();
            arr[1] = arr0[0];
            arr[2] = arr0[1];
        }
        return arr;
    }

    /**
     * A new jump clears the redo history and reports both stack sizes to the listener.
     */
    private void pushUndoState() {
        undoStack.push(captureViewState());
        if (redoStack != null)
            redoStack.removeAllElements();
        if (undoRedoListener != null) {
            undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
        }
    }

    /**
     * Pushes the current state onto the redo stack, goes back to the saved absolute page and
     * restores its scroll; after jumping from page 5 at scroll (0, 120) to page 9, undo saves page
     * 9 for redo and returns to page 5 at (0, 120).
     */
    public void undo() throws JRStopEngineException {
        if (!undoStack.empty()) {
            int[] arr = (int[]) undoStack.pop();
            if (arr != null) {
                redoStack.push(captureViewState());
                doSaveUndoRedoInfo = false;
                gotoPage(arr[0]);
                doSaveUndoRedoInfo = true;
                if (sizeChangedListener != null) {
                    sizeChangedListener.scrolls(-arr[1], -arr[2]);
                    sizeChangedListener.setScrollPosition(arr[1], arr[2]);
                }
                if (undoRedoListener != null)
                    undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
            } // arr!=null
        }
    }

    /**
     * Mirror of undo: the current state goes onto the undo stack before jumping to the popped page
     * and scroll.
     */
    public void redo() throws JRStopEngineException {
        if (!redoStack.empty()) {
            int[] arr = (int[]) redoStack.pop();
            if (arr != null) {
                undoStack.push(captureViewState());
                doSaveUndoRedoInfo = false;
                gotoPage(arr[0]);
                doSaveUndoRedoInfo = true;
                if (sizeChangedListener != null) {
                    sizeChangedListener.scrolls(-arr[1], -arr[2]);
                    sizeChangedListener.setScrollPosition(arr[1], arr[2]);
                }
                if (undoRedoListener != null)
                    undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
            }
        }
    }

    /**
     * Static, so each build sets it for every viewer from the current communicator's precision.
     */
    static boolean isPrecise = true;

    protected boolean getBooleanPropertyByName(JRObjectResult obj, String name) {
        return CCUtil.getBooleanPropertyByName(obj, name);
    }

    protected int getIntPropertyByName(JRObjectResult obj, String name) {
        return CCUtil.getIntPropertyByName(obj, name);
    }

    protected String getStringPropertyByName(JRObjectResult obj, String name) {
        return CCUtil.getStringPropertyByName(obj, name);
    }

    /**
     * In lcView the rectangle is the first body's template Width and Height at the origin, or
     * empty when the page has no body; otherwise it is the printable area. Both are converted with
     * res.
     */
    private Rectangle pageRectangle(DSPage page, int res) {
        if (lcView) {
            Vector children = page.getChildren();
            DSBody body = null;
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof DSBody) {
                    body = (DSBody) children.get(i);
                    break;
                }
            }
            int w = 0, h = 0;
            if (body != null) {
                w = ((Number) body.getTemplate().getPropertyByName("Width").getObject()).intValue();
                h = ((Number) body.getTemplate().getPropertyByName("Height").getObject()).intValue();
                return ViewerTools.convertRectangle(new Rectangle(0, 0, w, h), res);
            } else
                return new Rectangle(0, 0, 0, 0);
        } else {
            Rectangle prArea = page.getPrintableArea();
            return ViewerTools.convertRectangle(new Rectangle(prArea.x, prArea.y, prArea.width, prArea.height), res);
        }
    }

    /**
     * Places viewerClient at the page rectangle shifted by the insets (skipped when isForPS), then
     * sizes this viewer to the converted page area, or to the body rectangle in lcView; only the
     * area's width and height are used for the size.
     */
    private void layoutPage(DSPage page, int res) {
        Insets insets = getInsets();

        Rectangle bounds = pageRectangle(page, res);
        // shift from top-left corner
        bounds.x += insets.left;
        bounds.y += insets.top;
        if (!isForPS)
            viewerClient.setBounds(bounds);

        Rectangle parea = page.getPageArea();
        Rectangle presentArea = ViewerTools.convertRectangle(new Rectangle(parea.x, parea.y, parea.width, parea.height),
                res);
        presentArea.x += insets.left;
        presentArea.y += insets.top;
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 5401507, parea);
        }
        if (lcView)
            presentArea = pageRectangle(page, res);
        setSize(presentArea.width, presentArea.height);
    }

    private void drawWatermark(Graphics g, int x, int y) {
        // r is the clip paint set earlier, which is the page area inside the original clip.
        java.awt.Rectangle r = g.getClipBounds();
        String text0 = "JReport Evaluation Copy";
        String text1 = "To purchase contact " + JResource.getMessage("Sale");
        String text2 = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");
        Font fNow = FontSets.getFont("*ArialNarrow", Font.PLAIN, 20);
        Font smaller = fNow.deriveFont(12.0f);
        Toolkit tool = Toolkit.getDefaultToolkit();
        FontMetrics fm = tool.getFontMetrics(smaller), fmNow = tool.getFontMetrics(fNow);
        int largeStrLen = fmNow.stringWidth(text0), s1 = fm.stringWidth(text1), s2 = fm.stringWidth(text2);
        double w = 3.0, h = 2.0;
        int height = Unit.convertInchToPixel(h), width = Unit.convertInchToPixel(w);
        g.setColor(Color.cyan);
        g.setClip(r);
        // The three lines are centered on x, the second and third 14 and 28 px lower; each pass
        // moves 2 inches down and 3 inches right until y passes the bottom of the clip, and always
        // runs at least once.
        do {
            g.setFont(fNow);
            Painter.drawText(g, text0, x - largeStrLen / 2, y);
            g.setFont(smaller);
            Painter.drawText(g, text1, x - s1 / 2, y + 14);
            Painter.drawText(g, text2, x - s2 / 2, y + 28);
            y += height;
            x += width;
        } while (y < r.y + r.height);
    }

    public void setIsForPS(boolean isForPS) {
        this.isForPS = isForPS;
    }

    /**
     * When true, layoutPage leaves viewerClient's bounds as they are and only sizes the viewer.
     */
    protected boolean isForPS = false; // record whether export to ps

    /**
     * Narrows the base filter: an object that passes and carries an ExportToApplet property is
     * kept or dropped by that property's value; objects without it keep the base result.
     */
    class AppletCache extends ViewerExportingInfo {
        @Override
        public boolean isExport(JRObjectResult obj) {
            boolean result = super.isExport(obj);
            if (result) {
                Propertiable p = obj.getPropertyByName("ExportToApplet");
                if (p != null) {
                    // The property value is cast to Boolean and unboxed.
                    return (Boolean) p.getObject();
                }
            }
            return result;
        }

        @Override
        public String getFormat() {
            return "Applet";
        }
    }

    /**
     * Accumulates build time of every page build in every viewer and is never reset.
     */
    private static long totalBuildMillis = 0;
}
