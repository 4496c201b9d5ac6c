/*
 * Lays out the absolutely placed children of a flow container across a series of parts stacked
 * vertically, each _availableHeight tall. A template y minus _globalOffsetY gives its y in the
 * current part. doLayout first continues the creators that broke in earlier parts, then creates
 * the waiting children whose top falls in this part. It ends by resetting the offset when all are
 * done, or else advancing it by one part. On a logic page nothing is cut: every child starts at
 * once, shifted below the content reached so far.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.CrosstabCreator;
import jet.rptengine.creator.SubReportCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

/**
 * Lays out the absolutely placed children of a flow container. Each child keeps its template
 * position; the container's parts (pages) are stacked, so a child is created in the part where its
 * top lies, and a child that breaks is continued at the top of the next part.
 */
public class ABSCompManager
{
    /**
     * The owning layout manager; doLayout uses its env, current record, current result and space
     * manager.
     */
    protected BasicFlowLayoutManager _layoutManager;
    /**
     * Templates not yet created.
     */
    protected ArrayList _unProcessedABSComps = new ArrayList();
    /**
     * Creators that broke and go on in the next part.
     */
    protected ArrayList _unFinishedABSCompCreators = new ArrayList();
    /**
     * The height of the parts before this one, so template y less this offset is the y in this
     * part.
     */
    protected int _globalOffsetY = 0;
    /**
     * The height and width of one part, set by the container before each doLayout.
     */
    protected int _availableHeight = 0;
    protected int _availableWidth = 0;
    /**
     * Read from the environment at the start of every doLayout.
     */
    protected boolean isLogicPage = false;
    /**
     * On a logic page: the bottom reached by the content so far, where the next segment starts.
     */
    protected int totalHeightTillLast = 0;
    /**
     * On a logic page, the lowest bottom of a visible result in the running segment; it is copied
     * into totalHeightTillLast when all children finish.
     */
    protected int currentTotalHeight = 0;
    private boolean moveDownWholly = false;
    private boolean iterateLastTime = true;
    /**
     * Passed to every new creator before its init.
     */
    private int possibleMaxHeight = 0;
    private int possibleMaxWidth = 0;

    public ABSCompManager()
    {
    }

    public ABSCompManager(BasicFlowLayoutManager layoutManager)
    {
        setLayoutManager(layoutManager);
    }

    public void setLayoutManager(BasicFlowLayoutManager layoutManager)
    {
        _layoutManager = layoutManager;
    }

    /**
     * Starts over: no children, and the next part is the first one.
     */
    public void init()
    {
        _unProcessedABSComps.clear();
        _unFinishedABSCompCreators.clear();
        _globalOffsetY = 0;
        currentTotalHeight = 0;
        // isLogicPage, moveDownWholly and the size limits keep their values.
        totalHeightTillLast = 0;
    }

    public void add(JRObjectTemplate comp)
    {
        _unProcessedABSComps.add(comp);
    }

    public void add(ArrayList comps)
    {
        // Unlike the single add, this one skips templates that are already waiting.
        for (int i = 0; i < comps.size(); i++)
        {
            if (!_unProcessedABSComps.contains(comps.get(i)))
                _unProcessedABSComps.add(comps.get(i));
        }
    }

    public void setUnprocessedChildren(ArrayList children)
    {
        // The list itself is kept, not copied, so later removals here also change the caller's
        // list.
        _unProcessedABSComps = children;
    }

    public ArrayList getUnProcessedABSComps()
    {
        return _unProcessedABSComps;
    }

    /**
     * @return true when every child has been created and none waits for another part
     */
    public boolean isFinished()
    {
        return _unProcessedABSComps.size() == 0 && _unFinishedABSCompCreators.size() == 0;
    }

    /**
     * The absolutely placed objects inside a paragraph; they are laid out by the paragraph's
     * container, not in the text flow.
     */
    public ArrayList getABSPosterity(Paragraph paragraph)
    {
        ArrayList list = new ArrayList();
        // Anything that is not a JetRptParagraph yields an empty list.
        if (!(paragraph instanceof JetRptParagraph))
            return list;
        Vector children = ((JetRptParagraph) paragraph).getAllParagraphElements();
        for (int i = 0; i < children.size(); i++)
        {
            Object child = children.get(i);
            // A replace element stands for the object it wraps, which is then tested for absolute
            // placement.
            if (child instanceof JetRptParaReplaceElement)
                child = ((JetRptParaReplaceElement) child).getObject();
            if (child instanceof JRObjectTemplate && FlowPropertyProcessor.isAbsolute((JRObjectTemplate) child))
                list.add(child);
        }
        return list;
    }

    public void setAvailableWidth(int width)
    {
        _availableWidth = width;
    }

    public void setAvailableHeight(int height)
    {
        _availableHeight = height;
    }

    public void setMoveDownWholly(boolean moveDownWholly)
    {
        this.moveDownWholly = moveDownWholly;
    }

    /**
     * The children that break keep their own position in the next part, instead of starting at
     * its top.
     */
    protected boolean isMoveDownWholly()
    {
        return moveDownWholly;
    }

    public int getTotalHeightTillLast()
    {
        return totalHeightTillLast;
    }

    /**
     * Moves the running bottom of a logic page down to height.
     */
    public void setCurrentTotalHeight(int height)
    {
        currentTotalHeight = height;
        // Both values move together, so the next child on a logic page is shifted to this height.
        totalHeightTillLast = height;
    }

    /**
     * Sets the height of the parts already laid out and the extent of the content in them.
     */
    public void updateSumSpace(int offsetY, int totalHeight)
    {
        _globalOffsetY = offsetY;
        currentTotalHeight = totalHeight;
        totalHeightTillLast = totalHeight;
    }

    public boolean isIterateLastTime()
    {
        return iterateLastTime;
    }

    public void setIterateLastTime(boolean lastTime)
    {
        iterateLastTime = lastTime;
    }

    public int getPossibleMaxHeight()
    {
        return possibleMaxHeight;
    }

    public void setPossibleMaxHeight(int possibleMaxHeight)
    {
        this.possibleMaxHeight = possibleMaxHeight;
    }

    public int getPossibleMaxWidth()
    {
        return possibleMaxWidth;
    }

    public void setPossibleMaxWidth(int possibleMaxWidth)
    {
        this.possibleMaxWidth = possibleMaxWidth;
    }

    /**
     * The room of a child: its template position, at least its own width, and the height from its
     * top down to the bottom of this part.
     *
     * @return {x, y, width, height} with y as in the template
     */
    protected int[] getComponentPosition(JRObjectTemplate comp)
    {
        int[] position = new int[4];
        position[0] = comp.iNX;
        position[1] = comp.iNY;
        // The width reaches at least to the right edge of the part: a 200-wide template at x 100
        // in a 600-wide part gets 500. The height runs from its top to the part's bottom: with
        // parts 1000 high and an offset of 1000, a template at y 1200 gets 800. On a logic page
        // the height is unbounded.
        position[2] = Math.max(comp.iNWidth, _availableWidth - comp.iNX);
        if (isLogicPage)
            position[3] = Integer.MAX_VALUE;
        else
            position[3] = _availableHeight - (comp.iNY - _globalOffsetY);
        return position;
    }

    /**
     * A child starts in this part when its top lies in it; on a logic page everything does.
     */
    protected boolean isStartInThisPage(JRObjectTemplate comp)
    {
        if (isLogicPage)
            return true;
        int top = comp.iNY - _globalOffsetY;
        // With parts 1000 high and an offset of 1000, only tops from 1000 to 1999 start here.
        return top >= 0 && top < _availableHeight;
    }

    /**
     * A child whose top lies above this part; it was never laid out and never will be.
     */
    protected boolean isNagetivePosition(JRObjectTemplate comp)
    {
        return !isLogicPage && comp.iNY - _globalOffsetY < 0;
    }

    /**
     * A horizontal table or a banded object of fixed size keeps its y when it goes on in the next
     * part.
     */
    protected boolean isHorizontalTableOrBandedObject(JRObjectTemplate comp)
    {
        // A table keeps its y only when it is horizontal, and a section object only when its band
        // is not auto-sized.
        if (comp instanceof JetRptNewTable)
            return ((JetRptNewTable) comp).horizontal.get();
        if (comp instanceof JetRptSectionObject)
            return !((JetRptSectionObject) comp).autoSizeBand.get();
        return false;
    }

    /**
     * Takes from the unprocessed children those that start in this part.
     */
    protected ArrayList getNewComponentInThisPage()
    {
        ArrayList comps = new ArrayList();
        ArrayList lost = new ArrayList();
        for (int i = 0; i < _unProcessedABSComps.size(); i++)
        {
            JRObjectTemplate comp = (JRObjectTemplate) _unProcessedABSComps.get(i);
            if (isStartInThisPage(comp))
                comps.add(comp);
            else if (isNagetivePosition(comp))
                lost.add(comp);
        }
        // Children above this part are removed here. Those below it stay for later parts, and the
        // caller removes those that start in it.
        _unProcessedABSComps.removeAll(lost);
        return comps;
    }

    /**
     * All children are laid out: the parts start over.
     */
    protected void finish()
    {
        _globalOffsetY = 0;
    }

    /**
     * This part is full: the next part follows it.
     */
    protected void breaking()
    {
        // After a part of 1000 at offset 0 the offset becomes 1000, so the next part covers
        // template y 1000 to 1999.
        _globalOffsetY += _availableHeight;
    }

    /**
     * Goes on with a creator that broke in width: its pieces are added side by side until it
     * finishes, breaks, or finds no room.
     *
     * @return true when the creator goes on in the next part
     */
    protected boolean dealWithBreakInWidthCode(JRVisiableResult result, AbstractCreator creator,
        BasicFlowLayoutManager layoutManager, ABSCompManager manager) throws UserException,
        JRScheduleException, DSException, JRStopEngineException
    {
        JRVisiableResult piece = result;
        do
        {
            if (piece != null)
            {
                layoutManager.currentResult.add(piece);
                layoutManager.spaceManager.setABSInfo(piece.getX() + piece.getWidth(),
                        piece.getY() + piece.getHeight());
            }
            // Each next piece keeps the template x and starts at the bottom of the previous piece,
            // with the room left down to the part's bottom. A piece at y 100 and 300 high in a
            // 1000-high part gives y 400 and height 600. A crosstab piece also leaves its block
            // gap.
            int[] position = manager.getComponentPosition(creator.getTemplate());
            if (piece != null)
            {
                position[1] = piece.getY() + piece.getHeight();
                position[3] = manager._availableHeight - position[1];
                if (piece instanceof DSCrossTab)
                {
                    position[1] += ((DSCrossTab) piece).getBlockGap();
                    position[3] -= ((DSCrossTab) piece).getBlockGap();
                }
            }
            else
            {
                // Without a previous piece, the template y is turned into a y in this part.
                position[1] -= manager._globalOffsetY;
            }
            // When no room is left, the creator is not cleared and the caller keeps it for the
            // next part.
            if (position[3] <= 0)
                return true;
            creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);
            piece = creator.doLayout(false);
        } while (creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH);

        // The last piece is added after the loop, since the loop adds a piece only at the start of
        // the next round.
        if (piece != null)
        {
            layoutManager.currentResult.add(piece);
            layoutManager.spaceManager.setABSInfo(piece.getX() + piece.getWidth(),
                    piece.getY() + piece.getHeight());
        }
        if (creator.getStateCode() == AbstractCreator.BREAKED)
            return true;
        // A finished creator is cleared and dropped.
        creator.clear();
        return false;
    }

    /**
     * Lays out the part: creators that broke go on at the top of it (or at their own position when
     * the children move down wholly), then the children that start in it are created at their
     * template position.
     *
     * @return AbstractCreator.FINISHED when every child is done, else AbstractCreator.BREAKED
     */
    public int doLayout(boolean isLastTime) throws UserException, JRScheduleException, DSException,
        JRStopEngineException
    {
        isLogicPage = _layoutManager.getEnv() != null && _layoutManager.getEnv().isLogicPage();

        // Creators that break again are collected here and replace the old list after the loop, so
        // none runs twice in one part.
        ArrayList unFinished = new ArrayList();
        for (int i = 0; i < _unFinishedABSCompCreators.size(); i++)
        {
            AbstractCreator creator = (AbstractCreator) _unFinishedABSCompCreators.get(i);
            JRObjectTemplate template = creator.getTemplate();
            int[] position = getComponentPosition(template);
            // A child that moves down wholly keeps its own position and the room below it;
            // otherwise it goes on at the start of the part. A horizontal table or a fixed size
            // banded object keeps its y, any other child its x.
            int x = isMoveDownWholly() ? position[0] : 0;
            int y = isMoveDownWholly() ? position[1] : 0;
            // Moving down wholly gives the room from the template y to the part's bottom, less,
            // for a crosstab, the height its last preparation used.
            int height = isMoveDownWholly() ? _availableHeight - template.iNY : _availableHeight;
            if (isMoveDownWholly() && creator instanceof CrosstabCreator)
                height -= ((CrosstabCreator) creator).getLastPrepareUsedHeight();
            // A creator without its own layout manager gets no new space.
            if (creator.layoutManager != null) {
                if (isHorizontalTableOrBandedObject(template))
                    creator.layoutManager.setAvailableSpace(x, position[1], position[2], height);
                else
                    creator.layoutManager.setAvailableSpace(position[0], y, position[2], height);
            }
            JRVisiableResult result = layoutChild(creator, isLastTime);
            if (creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH)
            {
                // A width break is carried on at once; the creator waits for the next part only if
                // it runs out of room.
                if (dealWithBreakInWidthCode(result, creator, _layoutManager, this))
                    unFinished.add(creator);
                continue;
            }
            // The continued creator's result is added like any visible result, even when the
            // creator breaks again.
            addResult(result, false);
            if (creator.getStateCode() == AbstractCreator.BREAKED)
                unFinished.add(creator);
            else
                creator.clear();
        }
        _unFinishedABSCompCreators.clear();
        _unFinishedABSCompCreators.addAll(unFinished);

        // Children that start in this part are taken off the waiting list before they are created,
        // so a child is created at most once.
        ArrayList comps = getNewComponentInThisPage();
        _unProcessedABSComps.removeAll(comps);
        for (int i = 0; i < comps.size(); i++)
        {
            JRObjectTemplate comp = (JRObjectTemplate) comps.get(i);
            AbstractCreator creator = CreatorFactory.getCreator(comp, _layoutManager.getEnv());
            creator.setIterateLastTime(isIterateLastTime());
            creator.setPossibleMaxHeight(getPossibleMaxHeight());
            creator.setPossibleMaxWidth(getPossibleMaxWidth());
            creator.init(_layoutManager);
            boolean invisible = _layoutManager.getEnv().isInvisible(comp, _layoutManager.getCurrentRecord());
            // On a normal part, children move up by the offset, so template y 1200 at offset 1000
            // lands at 200. On a logic page they move down below the content reached so far.
            int shift = isLogicPage ? totalHeightTillLast : -_globalOffsetY;
            if (creator instanceof ContainerCreator)
            {
                int[] position = getComponentPosition(comp);
                // An invisible container gets unbounded room so the room does not cut it, and its
                // result is added without widening the used box.
                if (invisible)
                {
                    position[2] = Integer.MAX_VALUE;
                    position[3] = Integer.MAX_VALUE;
                }
                creator.layoutManager.setAvailableSpace(position[0], position[1] + shift, position[2], position[3]);
                JRVisiableResult result = layoutChild(creator, isLastTime);
                if (creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH)
                {
                    if (dealWithBreakInWidthCode(result, creator, _layoutManager, this))
                        _unFinishedABSCompCreators.add(creator);
                    continue;
                }
                addResult(result, invisible);
                if (creator.getStateCode() == AbstractCreator.BREAKED)
                {
                    // A subreport that breaks has removeSubReportChild called on it right after it
                    // is queued.
                    _unFinishedABSCompCreators.add(creator);
                    if (creator instanceof SubReportCreator)
                        ((SubReportCreator) creator).removeSubReportChild();
                }
                else
                    creator.clear();
            }
            else
            {
                // Leaf creators are not checked for breaks: they run with isLastTime false, their
                // result is shifted afterwards, and they are never queued.
                JRVisiableResult result = layoutChild(creator, false);
                if (result != null)
                    result.setY(result.getY() + shift);
                addResult(result, invisible);
            }
        }

        if (isFinished())
        {
            // On a logic page, the next segment starts at the lowest bottom reached.
            if (isLogicPage)
                totalHeightTillLast = currentTotalHeight;
            finish();
            return AbstractCreator.FINISHED;
        }
        breaking();
        return AbstractCreator.BREAKED;
    }

    /**
     * Runs a creator. Stop, user and interruption errors end the layout; any other error is
     * reported and the child is left out.
     */
    private JRVisiableResult layoutChild(AbstractCreator creator, boolean isLastTime)
        throws UserException, JRStopEngineException
    {
        try
        {
            return creator.doLayout(isLastTime);
        }
        catch (UserException e)
        {
            throw e;
        }
        catch (JRStopEngineException e)
        {
            throw e;
        }
        catch (JRInterruptedException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, e);
            throw e;
        }
        catch (Exception e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2300008, e);
            if (_layoutManager.getEnv().getRptListener() != null)
                _layoutManager.getEnv().getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
            // Marking the creator FINISHED keeps it out of the unfinished list. Schedule and data
            // errors also end up here, since they are not rethrown.
            creator.setStateCode(AbstractCreator.FINISHED);
            return null;
        }
    }

    /**
     * Adds a child's result to the container; a visible one widens the used box.
     */
    private void addResult(JRVisiableResult result, boolean invisible)
    {
        // A null result, such as one from a failed child, adds nothing.
        if (result == null)
            return;
        _layoutManager.currentResult.add(result);
        if (invisible)
            return;
        _layoutManager.spaceManager.setABSInfo(result.getX() + result.getWidth(),
                result.getY() + result.getHeight());
        // Only a logic page tracks the lowest bottom, which becomes totalHeightTillLast when the
        // children finish.
        if (isLogicPage && currentTotalHeight < result.getY() + result.getHeight())
            currentTotalHeight = result.getY() + result.getHeight();
    }
}
