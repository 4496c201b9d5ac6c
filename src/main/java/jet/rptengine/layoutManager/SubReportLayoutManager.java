/*
 * Lays out a subreport's body inside the main report run and copies its results back to the main
 * report. layoutPageHeaders places header sections top-down and saves their height in oldY;
 * breaking() has an ABSCompManager lay out the body components within the container size, adds
 * page footers when header/footer display is on, and sizes the result. finish() then stores each
 * configured return value in a main-report parameter or in the current record, and writes the
 * total page number for every key in vDsCount. Most collaborators (record, subReport, subIdx,
 * mainEnv, vDataContainer, vDsCount, bodyGroup) come in through setters; init stores only env.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptRectangle;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.reportset.JetRptReport;
import jet.rptengine.JDSSection;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.TOCNodeCreator;
import jet.rptservice.api.exception.JRScheduleException;

public class SubReportLayoutManager extends ReportBodyLayoutManager {
    /**
     * Total height of the laid-out page headers, saved by layoutPageHeaders; applyOldSpace moves
     * the flow position to it once and then resets it to 0.
     */
    private int oldY = 0;
    /**
     * When true, breaking() adds page footers after the body layout, but only if a current page
     * panel exists.
     */
    private boolean showHeaderFooter = false;
    /**
     * Page count that applyTotalPageNum writes into the environment for each entry of vDsCount.
     */
    private int totalPageNum = 0;
    /**
     * Integer keys for env.putTPageNumber; finish reads its size without a null check, so it has
     * to be set before finish runs.
     */
    private Vector vDsCount = null;
    /**
     * Set to false by layoutPageHeaders when the headers fill the whole available height, and to
     * true otherwise.
     */
    private boolean layoutPageHF = true;
    /**
     * Data containers whose return values are not copied; for these, resolveReturnValue sets the
     * main parameter to null instead.
     */
    private Vector vDataContainer = null;
    private JetRptReportBody jetRptReportBody = null;
    /**
     * Group passed to env.calculatePLFormulaHF when page-level formulas of header and footer
     * panels are evaluated.
     */
    private Group bodyGroup = null;
    private AbstractCreator creator;

    public SubReportLayoutManager() {
        // The absolute-position manager does the body layout in breaking(); it is given this
        // manager here, and again before each layout.
        absManager = new ABSCompManager();
        absManager.setLayoutManager(this);
    }

    @Override
    public void setCreator(AbstractCreator creator) {
        this.creator = creator;
    }

    public ExecuteEnv getMainEnv() {
        return mainEnv;
    }

    public void setMainEnv(ExecuteEnv mainEnv) {
        this.mainEnv = mainEnv;
    }

    /**
     * Environment of the enclosing report; finish looks up the main parameter in it by each return
     * value's main column name.
     */
    private ExecuteEnv mainEnv = null;

    /**
     * Walks every return-value mapping of every container, resolves the value, and stores it in
     * the main parameter named by sNMainColumn if one exists, otherwise in that column of the
     * current record. Containers whose list is null or empty are skipped, and a null resolved
     * value leaves the target untouched.
     */
    @Override
    public void finish() throws JRStopEngineException {
        List list = this.subReport.getSubReturnValueContainers();
        JetRptSubReturnValue returnvalue = null;
        JetRptSubReturnValueContainer returnvaluecontainer = null;
        ParamDesc pd = null;
        DbValue value = null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            returnvaluecontainer = (JetRptSubReturnValueContainer) list.get(i);
            List returnVlaues = returnvaluecontainer.getReturnVlaues();
            if (returnVlaues == null || returnVlaues.size() <= 0) {
                continue;
            }
            for (int j = 0; j < returnVlaues.size(); j++) {
                returnvalue = (JetRptSubReturnValue) returnVlaues.get(j);
                pd = this.mainEnv.getParameter(returnvalue.sNMainColumn);
                value = resolveReturnValue(returnvalue,
                        returnvaluecontainer.returnValueComponent, pd);
                if (value != null) {
                    // With no current result, the resolved value is stored as a null value instead
                    // of its computed content.
                    if (this.currentResult == null) {
                        value.setNull();
                    }
                    if (pd != null) {
                        try {
                            pd.set(value);
                        } catch (InvalidParameterException e) {
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                    } else {
                        String colId = returnvalue.sNMainColumn;
                        // Without a matching main parameter, the value is written into the current
                        // record's cell of that name, and update is called for that column.
                        this.getCurrentRecord().getCell(colId).setValue(value);
                        this.getCurrentRecord().update(colId);
                    }
                }
            }
        }
        applyTotalPageNum();
    }

    /**
     * The same total goes to every key in vDsCount; an empty vector writes nothing.
     */
    private void applyTotalPageNum() throws JRStopEngineException {
        int totalPageNum = this.totalPageNum;
        for (int i = 0; i < vDsCount.size(); i++) {
            env.putTPageNumber(totalPageNum, (Integer) vDsCount.elementAt(i));
        }
    }

    /**
     * Closes a layout pass. It sets TOC node properties, lays out the absolute components within
     * the current container size, adds footers when enabled, and gives the result the container's
     * height.
     */
    @Override
    public void breaking(boolean finalCheck) throws UserException,
            DSException, JRStopEngineException, JRScheduleException {
        if (currentNode != null) {
            TOCNodeCreator.setTOCNodeProperties(currentResult, env, currentNode, currentRecord);
        }
        absManager.setAvailableWidth(spaceManager.getContainerWidth());
        absManager.setAvailableHeight(spaceManager.getContainerHeight());
        absManager.setLayoutManager(this);
        try {
            absManager.doLayout(finalCheck);
        } catch (JRScheduleException jre) {
            if (JRLog.isError(2))
                JRLog.error(2, jre);
            if (env.getRptListener() != null) {
                env.getRptListener().noteError(Thread.currentThread(), jre,
                        0, jre.getMessage());
            }
        }
        if (showHeaderFooter && currentPagePanel != null) {
            addPageFootersToStream(currentRecord);
        }
        // The result always takes the container height, however much space the body actually used.
        currentResult.setHeight(spaceManager.getContainerHeight());
        if (env.isLogicPage()) {
            // On logic pages the result width becomes index 0 of getMaxBox; elsewhere in this
            // class, index 1 of the same array is used as the height.
            int[] newWH = spaceManager.getMaxBox();
            currentResult.setWidth(newWH[0]);
        }
    }

    /**
     * Record from which layoutPageHeaders starts its calculations for each header.
     */
    private JRecord record = null;

    public JRecord getRecord() {
        return record;
    }

    public void setRecord(JRecord record) {
        this.record = record;
    }

    private JetRptSubReport subReport = null;

    public JetRptSubReport getRptSubReport() {
        return subReport;
    }

    public void setRptSubReport(JetRptSubReport sbr) {
        this.subReport = sbr;
    }

    public int getSubIdx() {
        return subIdx;
    }

    public void setSubIdx(int subIdx) {
        this.subIdx = subIdx;
    }

    /**
     * Fallback subreport index for return values, used when env.getSubIdx returns -1 for the
     * target component.
     */
    private int subIdx = 0;

    /**
     * Only the environment is kept; the rectangle is not used here.
     */
    @Override
    public void init(JetRptRectangle rect, ExecuteEnv env) {

        this.env = env;
    }

    /**
     * Lookup order: a subreport parameter with the upper-cased name wins. If the target is one of
     * vDataContainer, the main parameter is reset to null and null is returned. Otherwise the
     * stored return value at the component's subreport index is used. In the data-container branch
     * a null mainPd is left untouched.
     */
    private DbValue resolveReturnValue(JetRptSubReturnValue returnvalue,
            JetString rptObjectId, ParamDesc mainPd)
                    throws JRStopEngineException {
        // return import value.
        DbValue dbv = null;
        // The upper-cased sub column name is used both for the parameter lookup and for the final
        // getReturnValue call.
        String subParamName = returnvalue.sNSubColumn.toUpperCase();
        ParamDesc pd = env.getParameter(subParamName);
        if (pd != null) {
            return pd.getValue();
        }
        JetRptDataContainer rptComp = null;
        rptComp = env.getTargetComp(rptObjectId);
        if (getVDataContainer().contains(rptComp)) {
            if (mainPd != null) {
                // The null value is built from a clone of the parameter's current value, then set
                // on the parameter.
                dbv = (DbValue) mainPd.getValue().clone();
                dbv.setNull();
                try {
                    mainPd.set(dbv);
                } catch (InvalidParameterException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                }
            }
            return null;
        }
        // A report-body target stands for the subreport itself, so its index is looked up under
        // the subreport component.
        if (rptComp instanceof JetRptReportBody) {
            rptComp = subReport;
        }
        int idx = env.getSubIdx(rptComp);
        // For example, if env knows no index for the component (-1) and subIdx is 2, the return
        // value is read at index 2.
        if (idx == -1) {
            idx = subIdx;
        }
        return env.getReturnValue(subParamName, idx);
    }

    @Override
    public boolean isEmbeded() {
        // Embedded when the main report shows subreport headers and footers, or when this
        // subreport is flagged as embedded.
        JetRptReport rpt = env.getReportCreator().getReport();
        return rpt.bNShowSubHeaderFooter || subReport.bNEmbedded;
    }

    public void setOldY(int oldY) {
        this.oldY = oldY;
    }

    /**
     * Moves the flow position to the stored header height and clears it, so a second call without
     * a new setOldY moves it to 0.
     */
    public void applyOldSpace() {
        spaceManager.setFlowPosition(this.oldY);
        this.oldY = 0;
        return;
    }

    /**
     * Lays out header sections top-down from (x, y) and returns {x, new y, maxWidth, remaining
     * height}. For example, with y=10, maxHeight=100 and two visible non-underlay headers of
     * heights 20 and 30, it returns {x, 60, maxWidth, 50} and sets layoutPageHF to true.
     */
    public int[] layoutPageHeaders(Vector headers, int x, int y, int maxWidth,
            int maxHeight) throws UserException, DSException,
            JRStopEngineException, JRScheduleException {
        // Reset on every call; it records the lowest bottom edge of any underlay header.
        heightForPageHeaderUnderlay = 0;
        int startY = y;
        int count = headers == null ? 0 : headers.size();
        for (int i = 0; i < count; i++) {
            JetRptHeaderPanel headerPanel = (JetRptHeaderPanel) headers
                    .elementAt(i);
            JRecord currentRecord = this.record;
            // A header that is statically suppressed, or statically suppressed when there are no
            // records, is still passed to calculate but gets no section.
            if ((!headerPanel.bFSuppressed && headerPanel.bNSuppressed)
                    || (env.isNoRecord()
                            && !headerPanel.bFSuppressedIfNoRecords
                    && headerPanel.bNSuppressedIfNoRecords)) {
                calculate(headerPanel, currentRecord);
                continue;
            }
            Vector sections = findSections(headerPanel);
            // When page-level formulas are queued for this header, they are evaluated first. Each
            // formula's cell is then cloned from the resulting current record into the result's
            // pageHLevelValues under the formula name.
            if (sections != null) {
                addPageFootersToStream(jetRptReportBody, currentRecord,
                        sections);
                // From here on, this.currentRecord is used instead of this.record. It holds the
                // recalculated record if one was returned, otherwise whatever current record the
                // manager already had.
                currentRecord = this.currentRecord;
                int size = sections.size();
                for (int k = 0; k < size; k++) {
                    JetRptFormula jrf = (JetRptFormula) sections.elementAt(k);
                    String name = jrf.getName();
                    if (((DSSubReport) currentResult).pageHLevelValues == null) {
                        ((DSSubReport) currentResult).pageHLevelValues = new Hashtable();
                    }
                    ((DSSubReport) currentResult).pageHLevelValues.put(name,
                            currentRecord.getCell(name).clone());
                }
            }
            JDSSection section = (JDSSection) JRObjectResultCreater
                    .createJRObjectResult(env, headerPanel, currentRecord,
                            currentResult, this);
            int width = headerPanel.iNWidth;
            int height = headerPanel.iNHeight;
            // A size of -1 means unset. Width falls back to the panel width, and to maxWidth if
            // that is also -1; height falls back to the panel height.
            if (section.getWidth() == -1) {
                if (width == -1) {
                    width = maxWidth;
                }
                section.setWidth(width);
            }

            if (section.getHeight() == -1) {
                section.setHeight(height);
            }
            super.calculate(section, currentRecord);

            // A section is kept only if it has children or blank suppression is off, and it is
            // neither suppressed nor suppressed-if-no-records. Each bF flag chooses the formula
            // result over the static bN value.
            if ((section.getChildren().size() != 0 || (headerPanel.bFSuppressBlankSection ? !headerPanel
                    .getSuppressBlankSection(section)
                    : !headerPanel.bNSuppressBlankSection))
                    && (headerPanel.bFSuppressed ? !headerPanel
                            .getSuppressed(section) : !headerPanel.bNSuppressed)
                    && (!env.isNoRecord() || !headerPanel
                            .getSuppressedIfNoRecords(section))) {
                section.setX(x);
                section.setY(y);
                // Only visible, non-underlay headers advance y and pageHeaderWH, so underlay
                // headers overlap the content that follows.
                if ((headerPanel.bFInvisible ? !headerPanel
                        .getInvisible(section) : !headerPanel.bNInvisible)
                        && (headerPanel.bFUnderlay ? !headerPanel
                                .getUnderlay(section)
                                : !headerPanel.bNUnderlay)) {
                    y += section.getHeight();
                    pageHeaderWH += section.getHeight();
                }
                if (headerPanel.bFUnderlay ? headerPanel.getUnderlay(section)
                        : headerPanel.bNUnderlay) {
                    // For example, an underlay header at y=40 with height 25 raises
                    // heightForPageHeaderUnderlay to at least 65.
                    heightForPageHeaderUnderlay = Math.max(
                            heightForPageHeaderUnderlay, y
                            + section.getHeight());
                }
                // Once any header height has accumulated, the section's space is rolled back from
                // the space manager and the running total is saved for applyOldSpace; pageHeaderWH
                // is not reset in this method.
                if (pageHeaderWH > 0) {
                    rollback(section);
                    setOldY(pageHeaderWH);
                }
                currentResult.add(section);
            }
        }
        // Headers that use up all of maxHeight switch off page header/footer layout.
        if (y - startY >= maxHeight) {
            setLayoutPageHF(false);
        } else {
            setLayoutPageHF(true);
        }
        return new int[] { x, y, maxWidth, maxHeight - (y - startY) };
    }

    /**
     * Returns the Vector queued for the component in getSectionQ(); it is null when there is no
     * queue or no entry.
     */
    private Vector findSections(JetRptDataContainer rptComp) {
        if (getSectionQ() == null) {
            return null;
        }
        return (Vector) getSectionQ().get(rptComp);
    }

    /**
     * Places page footers in a band below the body and returns the y just below the last footer
     * placed. The space manager is also moved to the band start plus the total footer height.
     */
    public int addPageFootersToStream(JRecord currentRecord)
            throws UserException, DSException, JRStopEngineException,
            JRScheduleException {
        int y = pageHeaderWH;
        JRVisiableResult rs = null;
        boolean isFollowPage = true;
        Vector objects = currentResult.getChildren();
        for (int i = 0; i < objects.size(); i++) {
            rs = (JRVisiableResult) objects.get(i);
            // If any child has object type 514, the footer base keeps pageHeaderWH as its offset;
            // otherwise the offset is 0.
            if (rs.getObjectType() == 514) {
                isFollowPage = false;
                break;
            }
        }
        if (isFollowPage) {
            y = 0;
        }
        pageFooterWH = 0;
        int spaceY = this.spaceManager.getFlowPosition();
        int y2 = spaceY;
        int x = 0;
        int width = this.spaceManager.getContainerWidth();
        int availableHeight = 0;
        int maxHeight = 0;
        int[] newsize = spaceManager.getMaxBox();
        availableHeight = newsize[1];
        // For example, with a max box height of 200, a 30 header offset and a flow position of
        // 150, the band starts at 230; with a flow position of 260, it starts at 260.
        maxHeight = availableHeight + y;
        if (maxHeight > y2) {
            y2 = maxHeight;
        }
        // On logic pages the band starts at the max box height alone, ignoring the header offset
        // and the flow position.
        if (env.isLogicPage()) {
            y2 = this.spaceManager.getMaxBox()[1];
        }
        int startY2 = y2;
        Vector vFooters = currentPagePanel.getFooters();
        int count = vFooters.size();
        JetRptPageFooterPanel pageFooter = null;
        JRecord curRecord = currentRecord;
        // Footers are visited from last to first, so the last footer in the list is placed at the
        // top of the band.
        for (int i = count - 1; i >= 0; i--) {
            pageFooter = (JetRptPageFooterPanel) vFooters.elementAt(i);
            curRecord = currentRecord;
            if ((!pageFooter.bFSuppressed && pageFooter.bNSuppressed)
                    || (env.isNoRecord() && (!pageFooter.bFSuppressedIfNoRecords && pageFooter.bNSuppressedIfNoRecords))) {
                calculate(pageFooter, curRecord);
                continue;
            }
            // As with headers, queued page-level formulas are evaluated, and the cells are copied
            // into pageFLevelValues from the resulting current record.
            Vector sections = findSections(pageFooter);
            if (sections != null) {
                addPageFootersToStream(jetRptReportBody, curRecord, sections);
                curRecord = this.currentRecord;
                int size = sections.size();
                for (int k = 0; k < size; k++) {
                    JetRptFormula jrf = (JetRptFormula) sections.elementAt(k);
                    String name = jrf.getName();
                    if (((DSSubReport) currentResult).pageFLevelValues == null) {
                        ((DSSubReport) currentResult).pageFLevelValues = new Hashtable();
                    }
                    ((DSSubReport) currentResult).pageFLevelValues.put(name,
                            curRecord.getCell(name).clone());
                }
            }
            JDSSection section = (JDSSection) JRObjectResultCreater
                    .createJRObjectResult(env, pageFooter, curRecord,
                            currentResult, this);
            calculate(section, curRecord);

            // This is the same visibility test as for headers, plus suppress-in-last-page.
            if ((section.getChildren().size() != 0 || (pageFooter.bFSuppressBlankSection ? !pageFooter
                    .getSuppressBlankSection(section)
                    : !pageFooter.bNSuppressBlankSection))
                    && (pageFooter.bFSuppressed ? !pageFooter
                            .getSuppressed(section) : !pageFooter.bNSuppressed)
                    && (!env.isNoRecord() || !pageFooter
                            .getSuppressedIfNoRecords(section))
                    && (pageFooter.bFSuppressInLastPage ? !pageFooter
                            .getSuppressInLastPage(section)
                            : !pageFooter.bNSuppressInLastPage)) {
                if ((pageFooter.bFInvisible ? !pageFooter
                        .getInvisible(section) : !pageFooter.bNInvisible)
                        && (pageFooter.bFUnderlay ? !pageFooter
                                .getUnderlay(section) : !pageFooter.bNUnderlay)) {
                    // On logic pages only y is set, so the section keeps its own x and width;
                    // otherwise it spans x=0 to the container width.
                    if (env.isLogicPage()) {
                        section.setY(y2);
                        y2 += section.getHeight();
                    } else {
                        section.setY(y2);
                        y2 += section.getHeight();
                        section.setX(x);
                        section.setWidth(width);
                    }
                    pageFooterWH += section.getHeight();
                }
                currentResult.add(section);
            }
        }
        spaceManager.setY(startY2 + pageFooterWH);
        return y2;
    }

    public void setShowHeaderFooter(boolean showHeaderFooter) {
        this.showHeaderFooter = showHeaderFooter;
    }

    public int getOldY() {
        return oldY;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public Vector getVDsCount() {
        return vDsCount;
    }

    public void setVDsCount(Vector dsCount) {
        vDsCount = dsCount;
    }

    public boolean isLayoutPageHF() {
        return layoutPageHF;
    }

    public void setLayoutPageHF(boolean layoutPageHF) {
        this.layoutPageHF = layoutPageHF;
    }

    public Vector getVDataContainer() {
        return vDataContainer;
    }

    public void setVDataContainer(Vector dataContainer) {
        vDataContainer = dataContainer;
    }

    public JetRptReportBody getJetRptReportBody() {
        return jetRptReportBody;
    }

    public void setJetRptReportBody(JetRptReportBody jetRptReportBody) {
        this.jetRptReportBody = jetRptReportBody;
    }

    /**
     * Evaluates the queued page-level formulas of a header or footer panel against the body group.
     * A non-null record replaces the current record; otherwise the current record stays as it was.
     */
    private void addPageFootersToStream(JetRptDataContainer rptComp,
            JRecord currentRecord, Vector sections)
                    throws JRStopEngineException, JRScheduleException {
        JRecord newrec = env.calculatePLFormulaHF(rptComp, getBodyGroup(),
                currentRecord, sections, this.creator);
        if (newrec != null) {
            setCurrentRecord(newrec);
        }
    }

    public Group getBodyGroup() {
        return bodyGroup;
    }

    public void setBodyGroup(Group bodyGroup) {
        this.bodyGroup = bodyGroup;
    }
}
