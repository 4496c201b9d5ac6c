/*
 * Builds the JDSSection result for one section template and one record, and lays out the section's
 * child objects inside it. init(JRecord, ...) resets per-record state and obtains a recycled or
 * new section result. It sorts the template's children once into objects placed directly and
 * objects handed to a BasicFlowLayoutManager driven by a SectionABSCompManager, then creates
 * results for the direct objects and grows the section to cover them. doLayout runs the flow
 * layout, resizes the section to fit the flowed children and applies border margins. Results from
 * both paths collect in formulaResults and clearResults, and loadSequese merges them into the
 * section by template index.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSection;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.FlowContainerCreator;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SectionABSCompManager;
import jet.rptservice.api.exception.JRScheduleException;

public class SectionPanelCreator extends FlowContainerCreator {

    private JetRptSection section = null;
    private JDSSection resultSection = null;
    private DSContainable parentContainable = null;
    private LayoutManager parentLayout = null;
    /**
     * Set from the parent layout in init(JRecord, ...) when that layout is a JSectionObjectFLM; it
     * is only reassigned there and emptied by clear().
     */
    private JSectionObjectFLM sectionFLM = null;
    /**
     * Created lazily in init(LayoutManager) and reused on later records until clear() drops it; it
     * stays null when the section has no flow children.
     */
    private BasicFlowLayoutManager flowLayoutManager;
    /**
     * Starts as UNKNOWN; this class only stores and returns it through the two accessors.
     */
    private short controlByPage = UNKNOWN;
    public static final short UNKNOWN = -1;
    public static final short NOT_CONTROLBYPAGE = 0;
    public static final short CONTROLBYPAGE = 1;

    public SectionPanelCreator() {
        super();
    }

    /**
     * dt is cast to both JetRptRectangle and JetRptSection, so it must be a JetRptSection or a
     * ClassCastException is thrown.
     */
    public SectionPanelCreator(JRObjectTemplate dt, ExecuteEnv env) {
        this.env = env;
        template = (JetRptRectangle) dt;
        section = (JetRptSection) dt;
    }

    /**
     * env is left unset here, so setEnv must be called before any init, because init reads env
     * throughout.
     */
    public SectionPanelCreator(JRObjectTemplate dt) {
        this.template = (JetRptRectangle) dt;
        section = (JetRptSection) dt;
    }

    public void setEnv(ExecuteEnv env) {
        this.env = env;
    }

    public BasicFlowLayoutManager getCurFLM() {
        return flowLayoutManager;
    }

    /**
     * Drops from list every template in bottom that env reports suppressed for the current record.
     * It is given a clone of children, so the cached list stays whole and the check runs again for
     * each new record.
     */
    public void removeSuppressedFObj(ArrayList list) {
        for (int i = 0; i < bottom.size(); i++) {
            JRObjectTemplate dt = (JRObjectTemplate) bottom.get(i);
            if (env.isSuppressed(dt, currentRecord)) {
                list.remove(dt);
            }
        }
    }

    /**
     * comp holds children that get results directly in init(JRecord, ...), children holds those
     * laid out by the flow manager, and bottom is the subset of children flagged bFSuppressed.
     */
    private ArrayList comp = new ArrayList();
    private ArrayList children = new ArrayList();
    private ArrayList bottom = new ArrayList();

    /**
     * Set once the three lists are filled; it is reset only when the section is suppressed, so
     * sorting normally happens once per creator.
     */
    boolean childrenCollected = false;
    boolean sectionSuppressed = false;


    /**
     * A section is suppressed when env suppresses the template for the current record, or, when
     * there is no record, when the suppress-if-no-record rule applies.
     */
    public boolean sectionIsSuppressed() {
        int i = 0;
        boolean isSuppressed = env.isSuppressed(template, currentRecord);
        if (!isSuppressed && env.isNoRecord()) {
            isSuppressed = env.isSuppressIfNoRecord(template, currentRecord);
        }
        return isSuppressed;
    }

    @Override
    public void init(LayoutManager layout) {
        // suppress the section
        sectionSuppressed = sectionIsSuppressed();
        // On suppression the cached lists are replaced and childrenCollected is cleared, so the
        // next visible record sorts the template's children again.
        if (sectionSuppressed) {
            comp = new ArrayList();
            children = new ArrayList();
            bottom = new ArrayList();
            childrenCollected = false;
            return;
        }

        if (!childrenCollected) {
            int count = template.getChildren().size();
            for (int i = 0; i < count; i++) {
                JetRptObject obj = (JetRptObject) template.getChildren().get(i);
                if (obj instanceof JRObjectTemplate) {
                    JRObjectTemplate dt = (JRObjectTemplate) obj;
                    int type = dt.getObjectType();
                    // Children hidden because there is no record go into none of the lists.
                    if (env.isNoRecord()
                            && env.isSuppressIfNoRecord(dt, currentRecord)) {
                        continue;
                    }

                    if (isSuppressedForExportType(dt))
                        continue;

                    // these object types are handed to the flow layout manager
                    if (type != 33554465 && type != 71 && type != 40 && type != 46
                            && type != 262179 && type != 45 && type != 33 && type != 34
                            && type != 262181) {
                        // Any type outside the listed codes is placed directly, not by the flow
                        // layout manager.
                        comp.add(dt);
                    } else if (dt.bFSuppressed) {
                        // A flow object with bFSuppressed goes into both bottom and children, so
                        // removeSuppressedFObj can drop it record by record.
                        bottom.add(dt);
                        children.add(dt);
                    } else {
                        // A flow object with bNSuppressed is left out of every list and never laid
                        // out.
                        if (!dt.bNSuppressed)
                            children.add(dt);
                    }
                }
            }
            childrenCollected = true;
        }

        // With no flow children, flowLayoutManager stays null and doLayout skips the flow-specific
        // setup.
        if (children.size() > 0) {
            ArrayList children = (ArrayList) this.children.clone();
            // First use builds the manager, gives it a container from the recycler keyed by the
            // section's object type, and makes it the inherited layoutManager. Suppressed objects
            // must be removed before absManager.init and setUnprocessedChildren so the manager
            // never sees them.
            if (flowLayoutManager == null) {
                flowLayoutManager = new BasicFlowLayoutManager();
                flowLayoutManager.setEnv(env);
                flowLayoutManager.setCurrentRecord(currentRecord);
                flowLayoutManager.currentNode = layout.getCurrentNode(template);
                flowLayoutManager.init(section, env);
                flowLayoutManager.currentResult = (DSContainer) env.getRecycler().recycleADSObject(section.getObjectType());
                flowLayoutManager.currentResult.setTemplate(section);

                this.layoutManager = flowLayoutManager;
                layoutManager.absManager = new SectionABSCompManager();
                layoutManager.absManager.setLayoutManager(flowLayoutManager);
                removeSuppressedFObj(children);
                layoutManager.absManager.init();

                layoutManager.absManager.setUnprocessedChildren(children);
            } else {
                flowLayoutManager.setCurrentRecord(currentRecord);
                flowLayoutManager.currentNode = layout.getCurrentNode(template);
                flowLayoutManager.init(section, env);
                removeSuppressedFObj(children);
                layoutManager.absManager.init();
                layoutManager.absManager.setUnprocessedChildren(children);
            }

            // The size limits read here were copied from the parent JSectionObjectFLM in
            // init(JRecord, ...) just before this call.
            if (layout instanceof JSectionObjectFLM) {
                this.layoutManager.absManager.setIterateLastTime(((JSectionObjectFLM) layout).isCurSecIterateLastTime());
                this.layoutManager.absManager.setPossibleMaxHeight(getPossibleMaxHeight());
                this.layoutManager.absManager.setPossibleMaxWidth(getPossibleMaxWidth());
            }
        }
    }

    /**
     * Entry point for each record. Clearing existUpdateArea and setting firstLayout makes the next
     * doLayout behave as a first pass with no earlier update area.
     */
    public void init(JRecord curRecord, DSContainable parent, LayoutManager layout, int type, boolean putResult)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        existUpdateArea = false;
        firstLayout = true;
        parentLayout = layout;
        currentRecord = curRecord;

        this.parentContainable = parent;

        boolean isHorizontal = false;
        if (layout instanceof JSectionObjectFLM) {
            sectionFLM = (JSectionObjectFLM) layout;
            // to reset section's hidden state.
            sectionFLM.setSecInvisible(false);
            setPossibleMaxHeight(sectionFLM.getPossibleMaxHeight());
            setPossibleMaxWidth(sectionFLM.getPossibleMaxWidth());
        }

        // When layout is not a JSectionObjectFLM, a sectionFLM kept from an earlier call is still
        // used here.
        if (sectionFLM != null)
            isHorizontal = sectionFLM.isHorizontal();

        boolean recycled = false;

        // A cached detail panel in vertical layout may be served by the recycler. Its rec flag
        // reports whether a cached copy came back and is reset to false afterwards. A recycled
        // section skips init(LayoutManager) and the creation of direct object results below.
        if (type == 519 && section instanceof JetRptDetailPanel) {
            boolean canCached = false;

            JetRptDetailPanel dp = ((JetRptDetailPanel) section);
            if (dp.bNCache && !isHorizontal) {
                resultSection = env.getRecycler().recycleSection(dp);
                if (env.getRecycler().rec == true) {
                    recycled = true;
                    env.getRecycler().rec = false;
                }
            } else {
                resultSection = new JDSSection();
            }
        } else {
            // Other section types get a result from the recycler by type code; the cast assumes it
            // returns a JDSSection.
            resultSection = (JDSSection) env.getRecycler().recycleADSObject(type);
        }
        // These fields are reset on every call because the result object may be recycled from an
        // earlier record.
        resultSection.setRecordIndex(curRecord.getPosition());
        resultSection.setParent(parent);
        resultSection.setCalculated(false);
        resultSection.clearMaySuppressedObjs();
        resultSection.setTemplate(section);
        resultSection.setTemplateIndex((short) section.getTemplateIndex());
        resultSection.setCreator(this);
        // Fresh lists for this record; loadSequese consumes them and they are then set to null.
        formulaResults = new ArrayList();
        clearResults = new ArrayList();
        if (!recycled) {
            init(parentLayout);
        }


        boolean isInitialed = false;
        if (layout instanceof JSectionObjectFLM) {
            // For this parent state, page-level formulas are calculated, the record is taken from
            // the layout manager, and formula storage is initialised. isInitialed then makes
            // prepareFormulaValue run after sizing.
            if (((JSectionObjectFLM) layout).getBEmpty() == 1) {
                // layoutManager is still null when the section has no flow children, so the parent
                // layout stands in.
                if (layoutManager == null) {
                    layoutManager = parentLayout;
                }

                env.calculatePLFormula(layoutManager, section, this);
                currentRecord = layoutManager.getCurrentRecord();
                env.initialFormulaValueStorage(this, parentLayout);
                isInitialed = true;
                resultSection.setNoDBBuffer(true);
                if (currentRecord instanceof RecordWithoutBuffer) {
                    ((BandedExecuteEnv) env).setCurrentRecord(currentRecord);
                }
            }
        }


        // A page parent supplies its own data stream. A subreport parent of the listed type
        // prefers sectionFLM.curSubDS, which needs sectionFLM to be set. Otherwise the stream is
        // chosen by sub index, where -1 falls back to stream 0.
        if (parent instanceof DSPage) {
            resultSection.setDataStream(((DSPage) parent).getDataStream());
        } else if (parent instanceof DSSubReport) {
            if (((DSSubReport) parent).getObjectType() == 45) {
                if (sectionFLM.curSubDS == null) {
                    int i = ((DSSubReport) parent).getSubIdx();
                    if (i != -1) {
                        resultSection.setDataStream(env.getDataStream(i));
                    } else {
                        resultSection.setDataStream(env.getDataStream(0));
                    }
                } else {
                    resultSection.setDataStream(sectionFLM.curSubDS);
                }
            } else {
                int i = ((DSSubReport) parent).getSubIdx();
                if (i != -1) {
                    resultSection.setDataStream(env.getDataStream(i));
                } else {
                    resultSection.setDataStream(env.getDataStream(0));
                }
            }
        }

        // Only when putResult is true does the parent layout record this section as current and
        // take over its hidden state.
        if (sectionFLM != null && putResult) {
            sectionFLM.setCurrentDSSection(resultSection);
            if (section.getInvisible(resultSection, currentRecord)) {
                sectionFLM.setSecInvisible(true);
            } else {
                sectionFLM.setSecInvisible(false);
            }
        }

        if (!sectionSuppressed) {
            // p is the layout direction (height when vertical, width when horizontal) and s the
            // cross direction. An inner size of -1 falls back to the template size. For example,
            // vertical with inner height -1 and iNHeight 40 gives ptemp 40, and a child at y 30
            // with height 25 raises it to 55.
            int psec = isHorizontal ? resultSection.getInnerWidth() : resultSection.getInnerHeight();
            int ssec = isHorizontal ? resultSection.getInnerHeight() : resultSection.getInnerWidth();
            int ptemp = psec != -1 ? psec : (isHorizontal ? section.iNWidth : section.iNHeight);
            int stemp = ssec != -1 ? ssec : (isHorizontal ? section.iNHeight : section.iNWidth);
            if (!recycled) {
                for (int i = 0; i < comp.size(); i++) {
                    Object obj = comp.get(i);
                    if (obj instanceof JRObjectTemplate) {
                        JRObjectTemplate dt = (JRObjectTemplate) obj;

                        // If fldToX maps the template to -1, no result is created. Otherwise the
                        // mapped index, or Integer.MIN_VALUE when unmapped, is passed to the
                        // result factory.
                        int index = Integer.MIN_VALUE;

                        if (env instanceof BandedExecuteEnv && ((BandedExecuteEnv) env).getFldToX() != null) {
                            Object val = ((BandedExecuteEnv) env).getFldToX().get(dt);
                            if (val != null)
                                index = (Integer) val;
                        }

                        JRVisiableResult result = null;
                        if (index != -1)
                            result = (JRVisiableResult) JRObjectResultCreater.createJRObjectResult(env, dt, this.currentRecord, resultSection, parentLayout, index);
                        if (result != null) {
                            // A per-table width override, keyed by the template's hashCode,
                            // replaces the result width.
                            Object oWidth = env.getWidthFldInTable().get(dt.hashCode());
                            if (oWidth != null) {
                                result.setWidth((Integer) oWidth);
                            }

                            // Formula-suppressible results are recorded as may-suppressed but
                            // still kept. Results with bNSuppressed are created and then dropped,
                            // so they neither join the section nor affect its size.
                            if (dt.bFSuppressed || isSuppressedByFormulaForExportType(dt)) {
                                resultSection.addMaySuppressedObj(result);
                            } else if (dt.bNSuppressed || isSuppressedForExportType(dt))
                                continue;

                            formulaResults.add(result);

                            Rectangle bounds = result.getInnerBounds();
                            // Each -1 bound falls back to the template's own coordinate or size
                            // before the extents are measured.
                            Rectangle peer = new Rectangle(bounds.x == -1 ? dt.iNX : bounds.x,
                                    bounds.y == -1 ? dt.iNY : bounds.y,
                                    bounds.width == -1 ? dt.iNWidth : bounds.width,
                                    bounds.height == -1 ? dt.iNHeight : bounds.height);
                            ptemp = Math.max(ptemp, isHorizontal ? peer.x + peer.width : peer.y + peer.height);
                            stemp = Math.max(stemp, isHorizontal ? peer.y + peer.height : peer.x + peer.width);
                        }
                    }
                }
            }

            if (isHorizontal) {
                resultSection.setWidth(ptemp);
            } else {
                resultSection.setHeight(ptemp);
            }

            // A subreport's new page size overrides the cross-direction size; without one (in a
            // subreport engine, which has no page) a vertical section of no width spans the
            // subreport. On a logic page stemp overrides it again.
            if (this.parentContainable instanceof JDSSubReport) {
                JDSSubReport subReport = (JDSSubReport) this.parentContainable;
                if (subReport.getNewPageSize() != -1) {
                    if (isHorizontal) {
                        resultSection.setHeight(subReport.getNewPageSize());
                    } else {
                        resultSection.setWidth(subReport.getNewPageSize());
                    }
                } else if (!isHorizontal && resultSection.getWidth() <= 0) {
                    resultSection.setWidth(subReport.getWidth());
                }
            }

            // On a logic page the cross size becomes stemp, overriding the subreport adjustments
            // above.
            if (env.isLogicPage()) {
                if (!isHorizontal) {
                    resultSection.setWidth(stemp);
                } else {
                    resultSection.setHeight(stemp);
                }
            }
        }

        if (isInitialed) {
            env.prepareFormulaValue(this, resultSection, currentRecord);
        }
        // The parent's update-area flag decides how this first layout pass treats the section.
        if (flowLayoutManager != null && !sectionSuppressed) {
            if (sectionFLM != null)
                doLayout(sectionFLM.isExistUpdateArea());
            else
                doLayout(false);
        }
        // Results are merged now when layout is finished or no update area is pending. Otherwise
        // the lists stay alive for a later doLayout call, which sees bEarlierUA and merges them.
        if (isLayoutFinished()) {
            loadSequese();
            formulaResults = null;
            clearResults = null;
        } else {
            if (!existUpdateArea) {
                loadSequese();
                formulaResults = null;
                clearResults = null;
            }
        }

    }

    public JReportEngine getEngine() {
        return env.getEngine();
    }

    @Override
    public Record getCurrentRecord() {
        return currentRecord;
    }


    public void absManagerInit() {
        if (flowLayoutManager != null)
            layoutManager.absManager.init();
    }

    /**
     * firstLayout is true only until the first doLayout returns. existUpdateArea carries the
     * current pass's update-area flag into the next pass as bEarlierUA.
     */
    boolean firstLayout = true;
    boolean existUpdateArea = false;

    public boolean isExistUpdateArea() {
        return existUpdateArea;
    }

    @Override
    public JRVisiableResult doLayout(boolean curSectionUA) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // bEarlierUA is the flag left by the previous pass; this pass's flag replaces it.
        boolean bEarlierUA = existUpdateArea;
        existUpdateArea = curSectionUA;

        // On the first pass, if the caller did not flag an update area, the parent layout decides
        // from the section whether it is updateable.
        if (firstLayout)
            if (!existUpdateArea)
                if (sectionFLM != null) {
                    existUpdateArea = sectionFLM.isUpdateable(section);
                }

        if (flowLayoutManager != null) {
            if (flowLayoutManager.currentResult != null)
                flowLayoutManager.currentResult.getChildren().clear();
            // Elements 0 and 1 are used as the start position and elements 2 and 3 as width and
            // height.
            int[] avaSpace = parentLayout.getContainerPosition(resultSection);

            // reserve margin space
            if (getBorderWidth() > 0) {
                avaSpace = reserveMargins(bEarlierUA, avaSpace);
            }

            flowLayoutManager.setAvailableSpace(avaSpace[0], avaSpace[1], avaSpace[2], avaSpace[3]);
            if (flowLayoutManager.currentNode != null) {
                flowLayoutManager.currentNode.setTempXY(avaSpace[0], avaSpace[1]);
            }
            flowLayoutManager.absManager.setMoveDownWholly(bEarlierUA);
        }
        JRVisiableResult result = null;
        try {
            // The super call sees true only on a first pass with an update area. A schedule
            // exception is rethrown as a UserException that keeps it as the cause.
            result = super.doLayout(firstLayout && existUpdateArea);
        } catch (JRScheduleException jse) {
            UserException ue = new UserException(300015);
            ue.initCause(jse);
            throw ue;
        }

        boolean isHorizontal = false;
        if (sectionFLM != null)
            isHorizontal = sectionFLM.isHorizontal();

        int psec = isHorizontal ? resultSection.getInnerWidth() : resultSection.getInnerHeight();
        int ssec = isHorizontal ? resultSection.getInnerHeight() : resultSection.getInnerWidth();
        int ptemp = psec != -1 ? psec : (isHorizontal ? section.iNWidth : section.iNHeight);
        int stemp = ssec != -1 ? ssec : (isHorizontal ? section.iNHeight : section.iNWidth);

        Vector children = result == null ? null : ((DSContainer) result).getChildren();
        int count = children == null ? 0 : children.size();

        // For split sections, the last page's end Y is added to each child's bottom edge.
        int suppressHeight = resultSection.getEndYOfLastPage();
        for (int i = 0; i < count; i++) {
            result = (JRVisiableResult) children.elementAt(i);

            if (result == null)
                continue;

            JRObjectTemplate dt = (JRObjectTemplate) result.getTemplate();

            Object oWidth = env.getWidthFldInTable().get(dt.hashCode());
            if (oWidth != null) {
                result.setWidth((Integer) oWidth);
            }

            // Results are queued for merging only on the first pass or on a pass continuing an
            // earlier update area; other passes only resize the section.
            if (firstLayout || bEarlierUA) {

                if (dt.bFSuppressed || isSuppressedByFormulaForExportType(dt)) {
                    resultSection.addMaySuppressedObj(result);
                } else if (dt.bNSuppressed || isSuppressedForExportType(dt))
                    continue;
                clearResults.add(result);
            }
            Rectangle bounds = result.getInnerBounds();
            Rectangle peer = new Rectangle(bounds.x == -1 ? dt.iNX : bounds.x,
                    bounds.y == -1 ? dt.iNY : bounds.y,
                    bounds.width == -1 ? dt.iNWidth : bounds.width,
                    bounds.height == -1 ? dt.iNHeight : bounds.height);

            if (isHorizontal) {
                ptemp = Math.max(ptemp, peer.x + peer.width);
                stemp = Math.max(stemp, peer.y + peer.height);
            } else {
                int val = peer.y + peer.height;
                // For example, a split section with ptemp 40, child bottom 30 and suppressHeight
                // 20 gives val 50 and ptemp 50. When ptemp is positive and val is not, ptemp
                // becomes val.
                if (resultSection.isbSplit()) {
                    val += suppressHeight;
                    if (suppressHeight > 0) {
                        if (ptemp > 0) {
                            if (val > 0) {
                                ptemp = Math.max(ptemp, val);
                            } else {
                                ptemp = val;
                            }
                        } else {
                            if (val < 0) {
                                ptemp = Math.max(ptemp, val);
                            }
                        }
                    } else {
                        ptemp = Math.max(ptemp, val);
                    }
                } else {
                    ptemp = Math.max(ptemp, val);
                }

                stemp = Math.max(stemp, peer.x + peer.width);
            }

            if ((getBorderWidth() > 0) && (resultSection.isbSplit())) {
                shiftResultByMargin(result);
            }
        }

        if (getBorderWidth() > 0) {
            // For example, with border width 2 and a bottom style other than 5, a first vertical
            // pass where ptemp 55 exceeds iNHeight 40 yields 57. Later passes always add the
            // margins.
            if ((!firstLayout) || exceedsSectionSize(ptemp, isHorizontal)) {
                ptemp = addMargins(ptemp);
            }

            if (env.isLogicPage()) {
                stemp = addEndMargins(stemp);
            }
        }

        if (isHorizontal) {
            resultSection.setWidth(ptemp);
        } else {
            resultSection.setHeight(ptemp);
        }

        if (env.isLogicPage()) {
            if (!isHorizontal) {
                resultSection.setWidth(stemp);
            } else {
                resultSection.setHeight(stemp);
            }
        }

        // Later passes also deduct and add the leading (top or left) margin.
        firstLayout = false;
        // A pass following an update area merges the results kept back by init(JRecord, ...).
        if (bEarlierUA) {
            loadSequese();
            formulaResults = null;
            clearResults = null;
        }
        return resultSection;
    }

    @Override
    public JRObjectTemplate getTemplate() {
        return section;
    }

    public JDSSection getResult() {
        return resultSection;
    }

    /**
     * Layout counts as finished when there is no flow manager, or when the state code is 0.
     */
    private boolean isLayoutFinished() {
        if (flowLayoutManager != null && getStateCode() != 0)
            return false;
        return true;
    }

    @Override
    public void finish() {
        // With the state code at 0, isLayoutFinished reports true.
        stateCode = 0;
    }

    @Override
    public void clear() {
        // The flow manager and its layout are dropped so the next init rebuilds them. The sorted
        // child lists and childrenCollected are kept.
        resultSection = null;
        parentLayout = null;
        parentContainable = null;
        sectionFLM = null;
        flowLayoutManager = null;
        layoutManager = null;
    }

    private List formulaResults = null;
    private List clearResults = null;

    /**
     * Merges formulaResults and clearResults by template index; on a tie the clear result goes
     * first. Both lists must be non-null. For example, formula indices 1,4 and clear indices 2,3
     * give 1,2,3,4. The merged order is fully sorted only if each input list is sorted.
     */
    public void loadSequese() {
        int iCount1 = 0, iCount2 = 0;
        int length1 = formulaResults.size();
        int length2 = clearResults.size();

        JRVisiableResult formulaResult = null, clearResult = null;

        while (iCount1 < length1 && iCount2 < length2) {
            formulaResult = (JRVisiableResult) formulaResults.get(iCount1);
            clearResult = (JRVisiableResult) clearResults.get(iCount2);

            if (formulaResult.getTemplateIndex() < clearResult.getTemplateIndex()) {
                resultSection.add(formulaResult);
                iCount1++;
            } else {
                resultSection.add(clearResult);
                iCount2++;
            }
        }

        while (iCount1 < length1) {
            formulaResult = (JRVisiableResult) formulaResults.get(iCount1);
            resultSection.add(formulaResult);
            iCount1++;
        }

        while (iCount2 < length2) {
            clearResult = (JRVisiableResult) clearResults.get(iCount2);
            resultSection.add(clearResult);
            iCount2++;
        }

        // The section is marked as having children only when at least one result was added.
        if (length1 > 0 || length2 > 0) {
            resultSection.setHasChild(true);
        }
    }

    /**
     * Both export-type hooks return false here, so only the template's own suppression flags take
     * effect unless a subclass overrides them.
     */
    protected boolean isSuppressedForExportType(JRObjectTemplate dt) {
        return false;
    }

    protected boolean isSuppressedByFormulaForExportType(JRObjectTemplate dt) {
        return false;
    }

    public short isControlByPage() {
        return controlByPage;
    }

    public void setControlByPage(short controlByPage) {
        this.controlByPage = controlByPage;
    }


    /**
     * reduces the available width/height by the margin space.
     */
    private int[] reserveMargins(boolean bEarlierUA, int[] avaSpace) {

        // result aliases avaSpace, so the caller's array is changed in place.
        int[] result = avaSpace;


        // The leading margin is deducted only after the first pass, and the top margin also not
        // right after an update area. The trailing margin is always deducted. Without sectionFLM
        // only the bottom margin is taken from the height.
        if (sectionFLM != null) {
            if (sectionFLM.isHorizontal()) {
                // for the width, only the horizontal margins are deducted
                if (!firstLayout) {
                    result[2] -= leftMargin();
                }
                result[2] -= rightMargin();
            } else {
                // for the height, only the vertical margins are deducted
                if (!firstLayout) {
                    if (!bEarlierUA) {
                        result[3] -= topMargin();
                    }
                }
                result[3] -= bottomMargin();
            }
        } else {
            result[3] -= bottomMargin();
        }
        return result;
    }

    /**
     * adds the end margin in the secondary layout direction.
     */
    private int addEndMargins(int secHeight) {

        int result = secHeight;


        // Horizontal sections add the bottom margin; vertical sections, or sections with no
        // sectionFLM, add the right margin.
        if (sectionFLM != null) {
            if (sectionFLM.isHorizontal()) {
                result = result + bottomMargin();
            } else {
                result = result + rightMargin();
            }
        } else {
            result = result + rightMargin();
        }
        return result;
    }

    /**
     * adds the margins to the size of the section in the layout direction
     */
    private int addMargins(int secHeight) {
        int result = secHeight;

        // Mirrors reserveMargins, but adds the leading margin after the first pass whether or not
        // an update area came before.
        if (sectionFLM != null) {
            if (sectionFLM.isHorizontal()) {
                if (!firstLayout) {
                    result = result + leftMargin();
                }
                result = result + rightMargin();
            } else {
                if (!firstLayout) {
                    result = result + topMargin();
                }
                result = result + bottomMargin();
            }
        } else {
            result = result + bottomMargin();
        }
        return result;
    }

    /**
     * checks if the area already written exceeds the section height
     */
    private boolean exceedsSectionSize(int secHeight, boolean isHorizontal) {

        int minSize = isHorizontal ? section.iNWidth : section.iNHeight;

        // Only strictly greater sizes count, so a size equal to the template size adds no margins
        // on the first pass.
        if (secHeight > minSize) {
            return true;
        }
        return false;
    }

    /**
     * moves the result past the left or top margin.
     */
    private void shiftResultByMargin(JRVisiableResult result) {

        // Nothing moves when there is no sectionFLM.
        if (sectionFLM != null) {
            if (sectionFLM.isHorizontal()) {
                result.setX(result.getX() + leftMargin());
            } else {
                result.setY(result.getY() + topMargin());
            }
        }
    }

    private int getBorderWidth() {
        // The template's border width must hold an Integer, or the cast fails.
        return ((Integer) template.borderWidth.getObject()).intValue();
    }

    private int scaleMargin(int borderStyle) {

        int width = getBorderWidth();
        // For example, border width 2 with style 5 gives a margin of 6; any other style gives 2.
        switch (borderStyle) {
            case 5:
                // double border: three times the line width is used as margin
                width = 3 * width;
                break;

        }
        return width;
    }

    private int topMargin() {
        int top = ((Integer) template.top.getObject()).intValue();

        int margin = 0;

        // A side style of 0 means no border on that side and no margin.
        if (top != 0) {
            // if border is set, take border width in pt.
            margin = scaleMargin(top);
        }
        return margin;
    }

    private int leftMargin() {
        int left = ((Integer) template.left.getObject()).intValue();

        int margin = 0;

        if (left != 0) {
            margin = scaleMargin(left);
        }
        return margin;
    }

    private int rightMargin() {

        int right = ((Integer) template.right.getObject()).intValue();

        int margin = 0;

        if (right != 0) {
            margin = scaleMargin(right);
        }
        return margin;
    }

    private int bottomMargin() {
        int bottom = ((Integer) template.bottom.getObject()).intValue();

        int margin = 0;

        if (bottom != 0) {
            margin = scaleMargin(bottom);
        }
        return margin;
    }
}
