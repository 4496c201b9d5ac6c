/*
 * Lays out one crosstab result within the space that the inherited space manager offers.
 * createJRObjectResult first applies field-level security to the template. It then measures the
 * usable width and height and passes those limits and the mode flags to the creator. Finally it
 * asks the creator to build the crosstab and reads the split manager's result. That result sets
 * breaked, widthBreaked and needNewSpace, which callers read through the accessors to decide
 * whether the crosstab must continue on further pages or blocks.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.crosstab.JCrossTabCreater;
import jet.dataengine.api.Group;
import jet.datastream.DSCrossTab;
import jet.datastream.DSTemplatible;
import jet.exception.UserException;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.rptengine.componentLayoutInfo.CrosstabLayoutInfo;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.Propertiable;

public class CrosstabLayoutManager extends BasicFlowLayoutManager {
    private DSCrossTab crossTab;
    /**
     * Starts true. It is cleared when the crosstab is denied, when no width is available, or when
     * the split result is 0. It is set again when the split result is 1. While true, it can also
     * trigger the width reduction for crosstabs placed in a body.
     */
    private boolean breaked = true;
    private boolean widthBreaked = false;
    private boolean currentColBlockIndex;
    private int currentRowBlockIndex;
    private int elementIndex;
    private int totalHeight;
    private int spanIndex;
    private boolean absolute = false;
    private boolean containerHeightPending = true;
    private boolean dhtml;
    private boolean logicMode;
    private boolean needNewSpace;
    private LayoutManager parentManager;
    private Group groupTree;
    private boolean denyAll;
    /**
     * Holds the space manager's Y at the start of each createJRObjectResult call, and is passed to
     * the creator as its start Y.
     */
    private int lastPrepareUsedHeight = 0;
    private int usedWidth = 0;
    private int addedY = -1;
    private boolean callAgain = false;
    private boolean prepare = false;
    private CrosstabLayoutInfo layoutInfo = null;

    /**
     * Set once creation throws or the creator reports error-and-stop, and nothing in this class
     * clears it, so each later call returns null.
     */
    boolean endLayout = false;
    /**
     * Latched true the first time the parent's object type is one of the listed types, and kept
     * for all later calls.
     */
    boolean crosstabInBody = false;
    /**
     * Copied from the split manager after each successful creation. getLastPrepareUsedHeight
     * returns this value, not lastPrepareUsedHeight.
     */
    private int splitUsedHeight = 0;

    /**
     * Returns the built crosstab, or null in three cases: field permissions deny it, the container
     * has no positive width, or creation fails. spaceManager and currentRecord must already be set
     * on this manager.
     */
    public DSCrossTab createJRObjectResult(ExecuteEnv env,
                                           JetRptCTCrossTab template,
                                           JCrossTabCreater creater) throws
            UserException, JRStopEngineException {
        // When security applies to this template, a deny-all or any child DB field or aggregate
        // whose column is denied suppresses the whole crosstab. breaked is cleared so no
        // continuation is requested.
        if (env.getDoCLS(template)) {
            JetObject obj = null;
            if (env.getIsDenyAll(template)) {
                breaked = false;
                return null;
            }
            Vector vt = template.getChildren();
            for (int i = 0; i < vt.size(); i++) {
                obj = (JetObject) vt.elementAt(i);
                // 判断字段权限
                if (obj instanceof JetRptDBField) {
                    String fieldName = ((JetRptDBField) obj).runtimeColumnName.
                            get();
                    if (env.getDeniedFlds(template).contains(fieldName)) {
                        breaked = false;
                        return null;
                    }
                }
                if (obj instanceof JetRptCTAggInfo) {
                    String fieldName = ( (JetRptCTAggInfo) obj).sNRelativeField;
                    if (env.getDeniedFlds(template).contains(fieldName)) {
                        breaked = false;
                        return null;
                    }
                }
            }
        }

        ((Integer) template.getPropertyByName("Y").getObject()).intValue();

        int rowBlockWidth = 0, rowBlockHeight = 0, cols = 0, rows = 0,
                onePageRowBlocks = 0, crossTabWidth = 0;
        int colBlockWidth = 0, colBlockHeight = 0, onePageColBlocks = 0,
                maxPageIndex = 0;
        if (logicMode) {
            rowBlockWidth = template.itemsPerRowBlock.get();
            rowBlockHeight = template.itemsPerColBlock.get();
            int rowBlock = template.currentRowBlockIndex.get();
            int colBlock = template.currentColBlockIndex.get();
            if (rowBlock != -1) {
                rowBlock++;
            }
            if (colBlock != -1) {
                colBlock++;
            }
        }
        else {
            // Outside logic mode the prepare flag is forwarded to the creator. In logic mode only
            // the logic-mode flag below reaches it.
            creater.setPrepare(prepare);
        }

        // Reset at the start of each call, so isCallAgain reports false once a call has run.
        callAgain = false;
        int maxWidth = spaceManager.getContainerWidth();
        // Integer.MAX_VALUE marks an unbounded width, and adding a border to it would overflow.
        // The parent's left border is therefore added only to a finite width, for example 500 + 2
        // = 502.
        if (maxWidth != Integer.MAX_VALUE) {
            maxWidth += this.borderLeftWidth(template);
        }
        usedWidth = maxWidth; //记录父容器宽度
        creater.setUseableWidth(maxWidth);

        // With no positive width nothing can be placed. Both errors are logged and every
        // continuation flag is cleared, so the caller does not ask for another block.
        if (maxWidth <= 0) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300009);
            }
            breaked = false;
            widthBreaked = false;
            needNewSpace = false;
            if (JRLog.isError(2)) {
                String tocNodeText = "";
                // The instance name only feeds the log message. It stays empty when there is no
                // template.
                if (template != null) {
                    tocNodeText = template.getInstName();
                }
                JRLog.error(2, 2300054,
                            new Object[] {tocNodeText});
            }
            return null;
        }

        int startX = spaceManager.getX();
        lastPrepareUsedHeight = spaceManager.getY();

        try {
            // Applies when the crosstab sits in one of the listed parent types, a break is in
            // progress and the split manager reports a block end. The usable width then shrinks by
            // the current x so the next block fits from there, for example 600 - 100 = 500.
            if (creater.getCtEngine() != null) {
                DSTemplatible parent = (DSTemplatible)template.getParent();
                if (!this.crosstabInBody && parent != null &&
                    (parent.getObjectType() == 262177 ||
                     parent.getObjectType() == 262182 ||
                     parent.getObjectType() == 47)) {
                    this.crosstabInBody = true;
                }
                if (this.crosstabInBody && breaked && creater.getCtEngine().getSplitManager().isBlockEnd()) {
                    creater.setUseableWidth(maxWidth - startX);
                }
            }
        }
        catch (NullPointerException e) {
            if (JRLog.isError(3)) {
                JRLog.error(3, 3300039, e);
            }
        }
        catch (ClassCastException e) {
            if (JRLog.isError(3)) {
                JRLog.error(3, 3300040, e);
            }
        }

        if (containerHeightPending) {
            containerHeightPending = false;
        }

        int maxHeight = spaceManager.getContainerHeight();

        // All limits and flags are set on the creator before the creation call, so that call sees
        // this call's values rather than those of an earlier block.
        creater.setStartX(startX);
        creater.setStartY(lastPrepareUsedHeight);
        creater.setUseableHeight(maxHeight);
        creater.setLogicMode(logicMode);
        creater.setNeedNewSpace(needNewSpace);
        creater.setLayoutInfo(layoutInfo);
        creater.setAbsolute(absolute);

        try {
            crossTab = (DSCrossTab) creater.
                       createJRObjectResult(env, template, currentRecord);
        }
        catch (NullPointerException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300055, e);
            }
            endLayout = true;
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300056, ex);
            }
            endLayout = true;
        }
        int blockIndex = -1;

        if (creater.isErrorAndStop() || endLayout) {
            int w = 0;
            int h = 0;
            endLayout = true;
        }
        else {
            // Split result 0 clears both break flags, 1 sets breaked and 2 sets widthBreaked.
            // needNewSpace is cleared in all three cases, and any other value keeps the previous
            // flags.
            blockIndex = creater.getCtEngine().getSplitManager().
                         getSplitResult();
            this.splitUsedHeight = creater.getCtEngine().getSplitManager().
                                   getLastPrepareUsedHeight();
            if (blockIndex == 0) {
                breaked = false;
                widthBreaked = false;
                needNewSpace = false;
            }
            else if (blockIndex == 1) {
                breaked = true;
                widthBreaked = false;
                needNewSpace = false;
            }
            else if (blockIndex == 2) {
                breaked = false;
                widthBreaked = true;
                needNewSpace = false;
            }

            return crossTab;
        }


        return null;

    }

    /**
     * Reads the parent container's border-left-width, or 0 when it is absent. The parent must be a
     * JetRptDataContainer, otherwise the cast fails.
     */
    private int borderLeftWidth(JetRptCTCrossTab template) {
        Propertiable p = ( (JetRptDataContainer) template.getParent()).getPropertyByName(
                "border-left-width");
        if (p != null) {
            return ((JetUnitNumber) p).getUnit();
        }
        return 0;
    }



    public boolean isBreaked() {
        return breaked;
    }

    public void setBreaked(boolean breaked) {
        this.breaked = breaked;
    }

    public void setDhtml(boolean dhtml) {
        this.dhtml = dhtml;
    }

    /**
     * 根据传入的总宽度,blockWidth,blockHeight,第几列，第几行信息，
     * 测得对应的xoffset,yoffset,blockWidth,blockHeight
     * 和一共产生多少列、多少行
     * @param totalWidth int
     * @param blockWidth int
     * @param blockHeight int
     * @param colIndex int
     * @param rowIndex int
     * @return int[]
     */
    private int[] computeBlockLayout(int totalWidth, int blockWidth,
                                     int blockHeight, int colIndex,
                                     int rowIndex) {
        // A size of -1 means auto and takes the whole total, and a size is capped at its total.
        // The result holds x, y, width, height, column block count and row block count. Heights
        // use the totalHeight field. Example: totalWidth 250, blockWidth 100 and colIndex 3 give 3
        // column blocks and x 200.
        boolean blockWidthAuto = false, blockHeightAuto = false;
        int[] re = new int[6];

        if (blockWidth == -1) {
            blockWidth = totalWidth;
            blockWidthAuto = true;
        }
        if (blockHeight == -1) {
            blockHeight = totalHeight;
            blockHeightAuto = true;
        }

        if (blockWidth > totalWidth) {
            blockWidth = totalWidth;
        }
        if (blockHeight > totalHeight) {
            blockHeight = totalHeight;
        }

        // A non-auto size that is non-positive, or any size against a zero total, is forced to 1
        // so that the modulo and division below have a non-zero divisor.
        if ( (blockWidth <= 0 || totalWidth == 0) && blockWidthAuto == false) {
            blockWidth = 1; //否则后面/0
        }
        if ( (blockHeight <= 0 || totalHeight == 0) && blockHeightAuto == false) {
            blockHeight = 1; //否则后面/0
        }

        //行列的余数
        int leftColPct = 0, leftRowPct = 0;
        int colBlocks;
        if (totalWidth % blockWidth == 0) {
            colBlocks = totalWidth / blockWidth;
        }
        else {
            colBlocks = (totalWidth / blockWidth) + 1;
        }

        int rowBlocks;
        if (totalHeight % blockHeight == 0) {
            rowBlocks = totalHeight / blockHeight;
        }
        else {
            rowBlocks = (totalHeight / blockHeight) + 1;
        }

        // Block indices are 1-based and are clamped into the range 1 to the block count.
        if (colIndex <= 0) {
            colIndex = 1;
        }

        if (rowIndex <= 0) {
            rowIndex = 1;
        }

        if (colIndex > colBlocks) {
            colIndex = colBlocks;
        }

        if (rowIndex > rowBlocks) {
            rowIndex = rowBlocks;
        }

        int childX = blockWidth * (colIndex - 1);
        int childY = blockHeight * (rowIndex - 1);

        re[0] = childX;
        re[1] = childY;
        re[2] = blockWidth;
        re[3] = blockHeight;
        re[4] = colBlocks;
        re[5] = rowBlocks;
        return re;
    }

    public void setLogicModeSplit(boolean logicMode) {
        this.logicMode = logicMode;
    }


    @Override
    public LayoutManager getParent() {
        return parentManager;
    }

    public void setParentManager(LayoutManager parent) {
        parentManager = parent;
    }

    @Override
    public Group getGroupTree() {
        return this.groupTree;
    }

    @Override
    public void setGroupTree(Group tree) {
        this.groupTree = tree;
    }

    public boolean isWidthBreaked() {
        return this.widthBreaked;
    }

    public boolean isNeedNewSpace() {
        return this.needNewSpace;
    }

    public void setNeedNewSpace(boolean value) {
        this.needNewSpace = value;
    }

    public void setAddedY(int y) {
        this.addedY = y;
    }

    public boolean isCallAgain() {
        return this.callAgain;
    }

    public void setAbsolute(boolean value) {
        this.absolute = value;
    }

    public boolean isPrepare() {
        return this.prepare;
    }

    public void setPrepare(boolean value) {
        this.prepare = value;
    }

    public boolean isEndLayout() {
        return endLayout;
    }

    public void setLayoutInfo(CrosstabLayoutInfo lInfo) {
        this.layoutInfo = lInfo;
    }

    /**
     * Reports the split manager's used height from the last successful creation.
     */
    public int getLastPrepareUsedHeight() {
        return this.splitUsedHeight;
    }
}
