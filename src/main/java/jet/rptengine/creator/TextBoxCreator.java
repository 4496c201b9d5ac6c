/*
 * Lays out a report text box, or a config object handled the same way, into a result box for the
 * current record, and splits it across parts when it does not fit. init or init(LayoutManager)
 * must run first: it builds a TextBoxLayoutManager with an ABSCompManager for absolutely
 * positioned children, queues the flow children, reads sizing, border and alignment properties and
 * fetches the record. doLayout then sets the available space and lays out the queued children
 * through their own creators. When room runs out while breaking, it saves the y to continue from,
 * calls init(absManager) again and returns null. Otherwise finishLayout shifts the children for
 * borders and vertical alignment, updates the table-of-contents node and returns the box.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptTextBox;
import jet.report.lc.JetRptConfig;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.JRInterruptedException;

public class TextBoxCreator extends ContainerCreator {
    /**
     * Template being laid out, set by either constructor; its children, properties and sizes are
     * read throughout.
     */
    private JetRptDataContainer template = null;
    /**
     * Built anew by initLayoutManager on each init, and also stored in the inherited
     * layoutManager, so after init both names refer to the same object.
     */
    public TextBoxLayoutManager TextBoxLayoutManager = null;
    public ABSCompManager absCompManager = null;
    public DSTextBox dsTextBox = null;
    public int breakIndex = 0;
    public JRecord record;

    boolean firstpart = true;

    /**
     * Set only by init(LayoutManager). updateTOCNode and finishLayout use its currentNode, and a
     * break re-initialises this creator against it.
     */
    private LayoutManager absManager;  //parent layout manager

    private int addOffset = 0;
    private int availableHeight = 0;    //space available height
    private int remainingHeight = 0;    //txb remaining height, for splitting
    private boolean verticalAutoSize = true;
    private boolean breaking = false;

    private int borderLeft = 0;
    private int borderRight = 0;
    private int borderTop = 0;
    private int borderBottom = 0;
    private boolean heightFits = false; //remaining txb height fits into the available space
    private boolean alignEnabled = true;
    /**
     * Internal code derived in initState: 1 centres the children in finishLayout, 2 aligns them to
     * the bottom, and 0 leaves them unshifted.
     */
    private int verticalAlign = 0;
    /**
     * Record key built during init for DHTML output and copied onto every result by
     * setResultBounds.
     */
    private String recordId = "";
    private long startTime = 0;
    private long endTime = 0;
    private boolean suppressIfNoRecords = false;
    /**
     * -1 while a part starts fresh at the space manager's y; otherwise it holds the result y saved
     * at a break and is used for the next part's children and result.
     */
    private int childrenY = -1;

    /**
     * Set once a fixed-height box's remaining height fits the container. It is passed on to
     * paragraph children and also read when deciding whether a breaking box stays unfinished.
     */
    private boolean heightReached = false;

    //txb first comes to the page
    private boolean firstLayout = false;

    /**
     * Leaves template and env unset.
     */
    public TextBoxCreator() {
    }

    /**
     * Keeps the text box as template and stores the execution environment used for records,
     * formulas and recycling.
     */
    public TextBoxCreator(JetRptTextBox rptTextBox, ExecuteEnv executeEnv) {
        super(rptTextBox);
        template = rptTextBox;
        env = executeEnv;
    }

    /**
     * Same as the text box constructor, but takes a config object as the template.
     */
    public TextBoxCreator(JetRptConfig config, ExecuteEnv executeEnv) {
        super(config);
        template = config;
        env = executeEnv;
    }

    /**
     * Builds a fresh layout manager each time it is called, so a new part never reuses layout
     * state from the previous one. For the two object type codes tested below, the space manager
     * is also set to the template's width and height at origin 0,0.
     */
    private void initLayoutManager() {
        TextBoxLayoutManager = new TextBoxLayoutManager();
        TextBoxLayoutManager.init(template, env);

        if ((262181 == template.getObjectType()) ||
            (77 == template.getObjectType())) {
            TextBoxLayoutManager.spaceManager.init(0, 0, template.width.getInt(), template.height.getInt());
        }

        layoutManager = TextBoxLayoutManager;   //overwrite the super layoutManager

        //abs component manager
        layoutManager.absManager = new ABSCompManager();
        layoutManager.absManager.setLayoutManager(TextBoxLayoutManager);
    }

    /**
     * Resets per-part state: it requeues the children and rereads the sizing, border, alignment
     * and suppression properties. It also sets stateCode 3 and firstLayout, so the next doLayout
     * treats the box as newly arrived and unfinished.
     */
    private void initState() {              //called in init
        while (unProcessedChildren.size() > 0) {
            unProcessedChildren.remove(0);
        }
        //absolute children go to the abs manager, the others are laid out in flow
        for (int i = 0; i < template.getChildren().size(); i++) {
            JetRptObject ch = (JetRptObject) template.getChildren().get(i);
            // Form objects are skipped in every branch. Objects that are not JRObjectTemplate can
            // never be absolute, so they always go to the flow queue.
            if (ch instanceof JRObjectTemplate) {
                JRObjectTemplate jrot = (JRObjectTemplate) ch;
                if (FlowPropertyProcessor.isAbsolute(jrot)) {
                    if (!(jrot instanceof JetRptForm)) {
                        layoutManager.absManager.add(jrot);
                    }
                } else {
                    if (!(jrot instanceof JetRptForm))
                        unProcessedChildren.add(jrot);
                }
            } else {
                if (!(ch instanceof JetRptForm))
                    unProcessedChildren.add(ch);
            }
        }

        // Object type 2565 never auto-sizes vertically. For other types, a property not marked as
        // changed by other is read here from the template, while doLayout re-reads a changed one
        // for each record.
        if (2565 == template.getObjectType()) {
            verticalAutoSize = false;
        } else if (!template.getPropertyByName("VerticalAutoSize").isChangeByOther()) {
            verticalAutoSize = ((JetBoolean) template.getPropertyByName("VerticalAutoSize")).get();
        }

        // A fixed-height box starts with its whole template height available.
        if (!verticalAutoSize) {
            availableHeight = template.height.getInt();
            remainingHeight = availableHeight;
        }

        borderLeft = ((JetUnitNumber) template.getPropertyByName("border-left-width")).getUnit();
        borderRight = ((JetUnitNumber) template.getPropertyByName("border-right-width")).getUnit();
        borderTop = ((JetUnitNumber) template.getPropertyByName("border-top-width")).getUnit();
        borderBottom = ((JetUnitNumber) template.getPropertyByName("border-bottom-width")).getUnit();
        // Type 2565 reads no VerticalAlignment and defaults to 1, which maps to 0. Property value
        // 0 maps to code 1 (centre), 1 and any unknown value map to 0, and 2 stays 2 (bottom).
        int pva = 1;
        if (2565 != template.getObjectType())
            pva = ((Integer) template.getPropertyByName("VerticalAlignment").getObject()).intValue();
        switch (pva) {
        case 0:
            verticalAlign = 1;
            break;
        case 1:
            verticalAlign = 0;
            break;
        case 2:
            verticalAlign = 2;
            break;
        default:
            verticalAlign = 0;
            break;
        }

        // Only a fixed-height box has a positive value here. For example, height 100 with top and
        // bottom borders of 2 leaves 96.
        if (remainingHeight > 0)
            remainingHeight = remainingHeight - borderTop - borderBottom;      //excluding two sides of this component

        heightFits = false;

        // 3 marks the box as unfinished; doLayout lowers it to 0 once everything has fitted.
        stateCode = 3;

        suppressIfNoRecords = ((JetBoolean) template.getPropertyByName("SuppressedIfNoRecords")).get();

        firstLayout = true;
    }

    /**
     * Adjusts the table-of-contents node when TOCAnchor or AnchorDispValue is evaluated per
     * record. The record's TOCAnchor value is compared with the template default, the node created
     * at init is added or removed to match, and the display value is then copied onto the node.
     */
    private void updateTOCNode() {
        if (template.getPropertyByName("TOCAnchor").isChangeByOther()) {

            int j = 0;
            boolean isTOCAnchor = ((JetBoolean) (TextBoxLayoutManager.currentResult.getPropertyByName("TOCAnchor", record))).get();
            if (!isTOCAnchor) {            //no need to add the node
                //the template default is true, so the node created for it has to be removed
                if (((JetBoolean) (template.getPropertyByName("TOCAnchor"))).get()) {
                    absManager.currentNode.remove(TextBoxLayoutManager.currentNode);
                    TextBoxLayoutManager.currentNode = null;
                }
            } else {
                // A template default of false means no node exists yet. One is created here and
                // attached under the parent's node when the parent has one.
                if (!((JetBoolean) (template.getPropertyByName("TOCAnchor"))).get()) {
                    TextBoxLayoutManager.currentNode = new TOCNode();
                    TextBoxLayoutManager.currentNode.setTocAnchor(isTOCAnchor);
                    if (absManager.currentNode != null) {
                        absManager.currentNode.add(TextBoxLayoutManager.currentNode);
                    }
                }
                String nodeDisplayValue = "";
                if (template.getPropertyByName("AnchorDispValue").isChangeByOther()) {
                    nodeDisplayValue = (((JetString) (TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record))).get());
                    TextBoxLayoutManager.currentNode.setNodeDisplayValue(nodeDisplayValue);
                }
            }
        } else {
            // TOCAnchor is fixed here, so only the display value can vary, and only a node that
            // already exists is updated.
            String nodeDisplayValue = "";
            if (template.getPropertyByName("AnchorDispValue").isChangeByOther()) {
                if (TextBoxLayoutManager.currentNode != null) {
                    nodeDisplayValue = (((JetString) (TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record))).get());
                    TextBoxLayoutManager.currentNode.setNodeDisplayValue(nodeDisplayValue);
                }
            }
        }
    }

    /**
     * Lays out one part of the box into currentResult. It returns the result when the box is done
     * or is not breaking. It returns null when the box is suppressed (stateCode 0), or when a
     * break leaves it unfinished (stateCode 3) after re-initialising it for the next part.
     */
    @Override
    public JRVisiableResult doLayout(boolean breaking) throws UserException, JRScheduleException,
        DSException, JRStopEngineException {
        JRLog.indent("Textbox Creator");
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();

            JRLog.trace(6, 6300041, new Long(startTime));
        }
        // Suppression, either for having no records or by the environment for this record, ends
        // the box with no result.
        if (env != null && env.isNoRecord() && suppressIfNoRecords) {
            stateCode = 0;
            return null;
        }
        if(env.isSuppressed(template, record)){
            stateCode = 0;
            return null;
        }
        // A recycled result object of the template's type is used for this part. Its template and
        // index must be set before formula values are prepared against it.
        TextBoxLayoutManager.currentResult = (DSTextBox) env.getRecycler().recycleADSObject(template.getObjectType());
        TextBoxLayoutManager.currentResult.setTemplate(template);
        TextBoxLayoutManager.currentResult.setTemplateIndex((short) template.getTemplateIndex());

        env.prepareFormulaValue(this, TextBoxLayoutManager.currentResult, record);
       
        if (2565 == template.getObjectType()) {
            verticalAutoSize = false;
        } else if (template.getPropertyByName("VerticalAutoSize").isChangeByOther()) {
            verticalAutoSize = ((JetBoolean) TextBoxLayoutManager.currentResult.getPropertyByName("VerticalAutoSize", record)).get();
        }

        // An auto-sized box takes the whole container height. A fixed box takes its remaining
        // height when that fits, and otherwise the whole container, continuing in later parts. For
        // example, remaining 300 in a 200 container gives 200. On first arrival, remainingHeight
        // restarts from the full template height, without the border subtraction done in
        // initState.
        if (verticalAutoSize) {
            availableHeight = TextBoxLayoutManager.spaceManager.getContainerHeight();
        } else {
            if (firstLayout) {            //remainingHeight for the first come to the page
                remainingHeight = template.height.getInt();
            }

            //remainingHeight <= containerheight: the available space is enough for the whole txb
            if (remainingHeight <= TextBoxLayoutManager.spaceManager.getContainerHeight()) {
                heightFits = true;
                availableHeight = remainingHeight;
                heightReached = true;
            } else
                availableHeight = TextBoxLayoutManager.spaceManager.getContainerHeight();
        }

        // Children get the template width, or the container width when the container is not wider,
        // minus the left and right borders, plus availableHeight minus the top and bottom borders.
        // For example, a 500 container, template 300 and borders 1 and 1 give a width of 298. The
        // y is the space manager's y plus addOffset on a fresh part, or the saved childrenY when
        // continuing.
        if (2565 != template.getObjectType()) {
            if (TextBoxLayoutManager.spaceManager.getContainerWidth() > template.width.getInt()) {
                if (childrenY == -1) {
                    TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),
                        TextBoxLayoutManager.spaceManager.getY() + addOffset,
                        template.width.getInt() - borderLeft - borderRight,
                        availableHeight - borderTop - borderBottom);
                } else {
                    TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),
                        childrenY,
                        template.width.getInt() - borderLeft - borderRight,
                        availableHeight - borderTop - borderBottom);
                }

            } else {
                if (childrenY == -1) {
                    TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),
                        TextBoxLayoutManager.spaceManager.getY() + addOffset,
                        TextBoxLayoutManager.spaceManager.getContainerWidth() - borderLeft - borderRight,
                        availableHeight - borderTop - borderBottom);
                } else {
                    TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),
                        childrenY,
                        TextBoxLayoutManager.spaceManager.getContainerWidth() - borderLeft - borderRight,
                        availableHeight - borderTop - borderBottom);
                }

            }
        } else {
            // Type 2565 always uses the container width and the space manager's y.
            TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),
                TextBoxLayoutManager.spaceManager.getY(),
                TextBoxLayoutManager.spaceManager.getContainerWidth() - borderLeft - borderRight,
                availableHeight - borderTop - borderBottom);
        }

        JRVisiableResult child = null;
        // When the layout manager reports that it processed a child creator, the queued children
        // are not laid out in this call; the box is only finished or broken.
        if (TextBoxLayoutManager.processChildCreator()) {
            // Absolute children that are still pending make the layout manager break.
            if (!TextBoxLayoutManager.absManager.isFinished())
                TextBoxLayoutManager.breaking(breaking);
            stateCode = 3;
            // The box is done only if its fixed height fit and all absolute children are finished;
            // an auto-sized box stays at 3 on this path.
            if (heightFits && TextBoxLayoutManager.absManager.isFinished()) {
                stateCode = 0;
            }
            setResultBounds();
            //break here, the rest is laid out in the next part
            if (breaking && stateCode == 3) {
                // Remembers where this part's result sits so the next part's children and result
                // start there. init then rebuilds the manager and requeues the children.
                childrenY = layoutManager.currentResult.getY();
                init(absManager);
                return null;
            }
            return finishLayout((DSTextBox) layoutManager.currentResult);
        }

        // Children are taken from the front of the queue one at a time, so the queue holds only
        // what this part has not reached.
        while (unProcessedChildren.size() > 0) {
            // A stop request is passed on to the children, but this loop itself keeps running.
            if (isStopped()) {
                informeChildrenStop();
            }
            JetRptObject temp = (JetRptObject) unProcessedChildren.get(0);                 //the first child not processed
            unProcessedChildren.remove(0);
            if (temp instanceof JRObjectTemplate) {
                AbstractCreator ch = CreatorFactory.getCreator((JRObjectTemplate) temp, env);
                // Paragraph children are told when the fixed height has been reached.
                if (ch instanceof ParagraphCreator && heightReached) {
                    ((ParagraphCreator) ch).setIsLayoutBreakLine(heightReached);
                }
                ch.init(TextBoxLayoutManager);
                if (ch instanceof ContainerCreator) {
                    // A container first asks the flow manager for a block position as x, y, width
                    // and height; null means it gets no position in this part.
                    int[] offset = ((BasicFlowLayoutManager) layoutManager).getContainerPosition((JRObjectTemplate) temp);
                    if (offset == null) {
                        // If the fixed height fit, the box is marked done. Otherwise the child's
                        // creator is kept as a child layout manager and the box breaks at this
                        // point.
                        if (heightFits) {
                            stateCode = 0;
                            if (breaking && !heightReached)
                                stateCode = 3;
                        } else {
                            //not enough area for the container
                            layoutManager.addChildLM(ch);
                            TextBoxLayoutManager.breaking(breaking);
                            stateCode = 3;
                        }

                        setResultBounds();
                        //break here, the rest is laid out in the next part
                        if (breaking && stateCode == 3) {
                            childrenY = layoutManager.currentResult.getY();
                            init(absManager);
                            return null;
                        }
                        return finishLayout((DSTextBox) layoutManager.currentResult);
                    } else {                                     //the container can be regarded as one block on the page
                        // A positioned container lays out in a single call. A finished child is
                        // added and passed to rollback; an unfinished one is kept as a child
                        // layout manager, its partial result is added, and the box breaks.
                        ch.layoutManager.setAvailableSpace(offset[0], offset[1], offset[2], offset[3]);
                        JRVisiableResult layoutResult = ch.doLayout(breaking);
                        if (ch.getStateCode() == 0) {
                            layoutManager.currentResult.add(layoutResult);
                            layoutManager.rollback(layoutResult);
                        } else if (ch.getStateCode() == 3) {
                            layoutManager.addChildLM(ch);
                            if (layoutResult != null)
                                layoutManager.currentResult.add(layoutResult);

                            layoutManager.breaking(breaking);
                            if (heightFits)
                                stateCode = 0;

                            setResultBounds();
                            //break here, the rest is laid out in the next part
                            if (breaking && stateCode == 3) {
                                childrenY = layoutManager.currentResult.getY();
                                init(absManager);
                                return null;
                            }
                            return finishLayout((DSTextBox) layoutManager.currentResult);
                        }
                    }
                } else {
                    if (temp != null) {
                        // A non-container child lays itself out. If the manager refuses to add it,
                        // there is no room and the box breaks.
                        child = ch.doLayout(breaking);
                        if (!TextBoxLayoutManager.add(child)) {           //case: not enough area => column breaks
                            layoutManager.breaking(breaking);

                            if (heightFits)
                                stateCode = 0;

                            setResultBounds();
                            //break here, the rest is laid out in the next part
                            if (breaking && stateCode == 3) {
                                childrenY = layoutManager.currentResult.getY();
                                init(absManager);
                                return null;
                            }
                            return finishLayout((DSTextBox) layoutManager.currentResult);
                        }
                    }
                }
            }

        }

        // All queued children have been placed. Pending absolute children still break the layout
        // manager. The box is done when it is auto-sized or its fixed height fit; a fixed box that
        // did not fit stays at 3 and continues in the next part.
        if (!TextBoxLayoutManager.absManager.isFinished())
            TextBoxLayoutManager.breaking(breaking);

        if (verticalAutoSize)
            stateCode = 0;
        else if (heightFits)
            stateCode = 0;

        setResultBounds();

        //break here, the rest is laid out in the next part
        if (breaking && stateCode == 3) {
            childrenY = layoutManager.currentResult.getY();
            init(absManager);
            return null;
        }
        return finishLayout((DSTextBox) layoutManager.currentResult);

    }

    /**
     * Positions and sizes currentResult for this part, and lowers remainingHeight by the height
     * this part used.
     */
    private void setResultBounds() {
        if (childrenY == -1) {
            TextBoxLayoutManager.currentResult.setY(TextBoxLayoutManager.spaceManager.getY());
        } else {
            TextBoxLayoutManager.currentResult.setY(childrenY);
        }

        TextBoxLayoutManager.currentResult.setX(TextBoxLayoutManager.spaceManager.getX());

        // An auto-sized box subtracts the result's height; a fixed box subtracts the container
        // height it was given.
        if (verticalAutoSize)
            remainingHeight -= TextBoxLayoutManager.currentResult.getHeight();
        else
            remainingHeight -= TextBoxLayoutManager.spaceManager.getContainerHeight();

        int height = 0;
        // Auto-sized height is the tallest content extent plus the top and bottom borders, or the
        // template height plus borders when no content has extent. For example, content 80 with
        // borders 2 and 2 gives 84. A fixed box takes the container height plus borders.
        if (verticalAutoSize) {
            if (TextBoxLayoutManager.spaceManager.getMaxBox()[1] != 0)
                height = TextBoxLayoutManager.spaceManager.getMaxBox()[1] + borderTop + borderBottom;
            else
                height = template.height.getInt() + borderTop + borderBottom;
            TextBoxLayoutManager.currentResult.setHeight(height);
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300042, new Object[] {new Boolean(verticalAutoSize),
                            new Integer(height)});
        } else {
            height = TextBoxLayoutManager.spaceManager.getContainerHeight() + borderTop + borderBottom;
            TextBoxLayoutManager.currentResult.setHeight(height);
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6300043, new Object[] {new Boolean(verticalAutoSize), new Integer(height)});
        }

        int width = 0;
        // When the breaking flag is set and the content extends past the template width, the wider
        // content width is used; otherwise the template width.
        int leftParent = TextBoxLayoutManager.spaceManager.getMaxBox()[0];
        if (breaking && leftParent != 0 && leftParent > template.width.getInt())
            width = leftParent;
        else
            width = template.width.getInt();
        TextBoxLayoutManager.currentResult.setWidth(width);
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300044, new Object[] {new Boolean(verticalAutoSize), new Integer(width)});

        ((DSTextBox) TextBoxLayoutManager.currentResult).setRecID(recordId);
    }

    /**
     * Completes a part. It clears childrenY so the next layout starts fresh, shifts the children
     * inside the borders and by the alignment offset, finalises the TOC node and clears
     * firstLayout.
     */
    private DSTextBox finishLayout(DSTextBox abstxb) {
        int offset = 0;
        childrenY = -1;
        if (alignEnabled) {
            // Alignment applies only to a fixed-height box whose content is shorter than its
            // container. For example, height 100 with content 60 gives an offset of 20 when
            // centred, or 40 minus the top and bottom borders when bottom-aligned.
            int contentHeight = TextBoxLayoutManager.spaceManager.getMaxBox()[1];
            int height = TextBoxLayoutManager.spaceManager.getContainerHeight();
            if (contentHeight < height && !verticalAutoSize) {//do not support the vertical auto size
                switch (verticalAlign) {
                case 1: //Center
                    offset = (height - contentHeight) / 2;
                    break;
                case 2: //Bottom
                    offset = height - contentHeight - borderBottom - borderTop;
                    break;
                default:
                    break;
                }
            }
        }

        // Children were laid out in the space inside the borders. Each one is moved right by the
        // left border and down by the top border plus the offset.
        for (int i = 0; i < abstxb.getChildren().size(); i++) {
            ((JRVisiableResult) abstxb.getChildren().elementAt(i)).setX(((JRVisiableResult) abstxb.getChildren().elementAt(i)).getX() + borderLeft);
            ((JRVisiableResult) abstxb.getChildren().elementAt(i)).setY(((JRVisiableResult) abstxb.getChildren().elementAt(i)).getY() + borderTop + offset);
        }

        // Must run before the node checks below, because it may create or drop the node.
        updateTOCNode();

        if ((TextBoxLayoutManager.currentNode != null) && (abstxb != null)) {
            // The node's page is raised to the next global page number when that is later than the
            // page the node already holds.
            if (env.getGolbalTotalPageNum() + 1 > layoutManager.currentNode.getPage()) {
                TextBoxLayoutManager.currentNode.setPage(env.getGolbalTotalPageNum() + 1);
            }
            TOCNodeCreator.setTOCNodeProperties(abstxb, env, layoutManager.currentNode, currentRecord);

            if (absManager.currentNode != null) {
                absManager.currentNode.add(layoutManager.currentNode);
            }
        }

        // Cleared once a part finishes; initState sets it again whenever a break re-initialises
        // the box.
        firstLayout = false;

        if (JRLog.isTrace(6)) {
            endTime = System.currentTimeMillis();
            JRLog.trace(6, 6300045, new Long(endTime));
            Long timeUsed = new Long(endTime - startTime);
            JRLog.trace(6, 6300046, timeUsed);
        }
        // The indent opened at the start of doLayout is closed only on this path.
        JRLog.deIndent("Textbox Creator");
        return abstxb;
    }

    /**
     * Prepares the box without a parent manager. No TOC node is created, absManager is left as it
     * is, and the formula storage, data result and record are all obtained with a null manager.
     */
    @Override
    public void init() throws
        JRScheduleException, JRStopEngineException {
        unProcessedChildren.clear();
        initLayoutManager();

        env.initialFormulaValueStorage(this, null);

        ReportTools.getDataContainerLogic(template).isInheritDataSet(template);
        Group group = null;
        // The local group tree, when present, is handed to the layout manager before the record is
        // read.
        Group localTree = env.getDataResultInfo(template, false, null, null).getGroupTree();
        if (localTree != null) {
            TextBoxLayoutManager.setGroupTree(localTree);
        }

        record = env.getRecord(null, template);
        initState();
        // The layout manager gets the same record that doLayout uses for per-record property
        // values.
        TextBoxLayoutManager.setCurrentRecord(record);

        // In DHTML output, a real record gets a key made of the group query id, an underscore and
        // its position, and is registered under that key. If the id lookup fails, the error is
        // logged and registration goes ahead with recordId unchanged.
        if (record != null && env.isDHTML() && !(record instanceof FakeRecord)) {
            try {
                recordId = env.getGroupQueryId(template) + "_" + record.getPosition();
            } catch (JRScheduleException e1) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2300002, e1);
                }
            }
            env.addRecordItemInRecMap(recordId, record);
        }
        // An interrupted evaluation is logged and rethrown; any other failure is only logged, and
        // init completes.
        try {
            env.calculatePLFormula(TextBoxLayoutManager, template, this);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300027, e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300003, e);
            }
        }
    }

    /**
     * Works like init(), but under a parent manager. The manager is saved as absManager, a TOC
     * node is created, and the data result and record are looked up relative to it. The DHTML
     * record key is skipped when the template inherits its data set.
     */
    @Override
    public void init(LayoutManager manager) throws
        JRScheduleException, JRStopEngineException {
        unProcessedChildren.clear();
        initLayoutManager();

        absManager = manager;

        env.createTOCNode(absManager, layoutManager, template);
        env.initialFormulaValueStorage(this, absManager);

        boolean isDataSet = ReportTools.getDataContainerLogic(template).isInheritDataSet(template);
        Group group = null;
        Group localTree = env.getDataResultInfo(template, false, null, absManager).getGroupTree();
        if (localTree != null) {
            TextBoxLayoutManager.setGroupTree(localTree);
        }

        record = env.getRecord(absManager, template);
        initState();
        TextBoxLayoutManager.setCurrentRecord(record);

        if (!isDataSet && record != null && env.isDHTML() && !(record instanceof FakeRecord)) {
            try {
                recordId = env.getGroupQueryId(template) + "_" + record.getPosition();
            } catch (JRScheduleException e1) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2300002, e1);
                }
            }
            env.addRecordItemInRecMap(recordId, record);
        }
        try {
            env.calculatePLFormula(TextBoxLayoutManager, template, this);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300027, e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300003, e);
            }
        }
    }

    @Override
    public JRObjectTemplate getTemplate() {
        return template;
    }
}
