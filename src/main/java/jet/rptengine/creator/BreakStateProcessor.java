/*
 * Decides what a layout manager does with a creator's result after doLayout, based on the
 * creator's state code. A finished creator has its result added and is cleared and removed. A
 * broken creator is registered as a child and its result is added. A width break is retried at the
 * next container position until another code comes back. Each entry point returns true when layout
 * must break.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * process the state code of specific visible objects
 *
 */
public class BreakStateProcessor
{

    /**
     * @param keepResult
     * @param result
     * @param creator
     * @param layoutManager
     * @param forceLayout
     * @return true->break
     * @throws UserException
     * @throws JRScheduleException
	 * @throws DSException
	 * @throws JRStopEngineException
     */
    public static boolean dealWithStateCode(boolean keepResult,JRVisiableResult result,AbstractCreator creator,LayoutManager layoutManager,boolean forceLayout) throws UserException, JRScheduleException, DSException, JRStopEngineException
    {
        // Any other code, such as UNFINISHED_UNBREAKED, does nothing and returns false.
        boolean breaked = false;
        if(creator.getStateCode() == AbstractCreator.FINISHED)
        {
            dealWithFinishedCode(keepResult,result,creator,layoutManager);
        }
        else if (creator.getStateCode() == AbstractCreator.BREAKED)
        {
            dealWithBreakedCode(result,creator,layoutManager);
            breaked = true;
        }
        else if (creator.getStateCode() == AbstractCreator.FINISHED_BREAKED)
        {
            breaked = dealWithBreakFinishedCode(result,creator,layoutManager);
        }
        else if (creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH)
        {
            breaked = dealWithBreakInWidthCode(result,creator,layoutManager,forceLayout);
        }

        return breaked;
    }

    /**
     * Same dispatch, except a finished creator's result is always added and then passed to
     * rollback.
     */
    public static boolean dealWithStateCode(JRVisiableResult result,AbstractCreator creator,LayoutManager layoutManager,boolean forceLayout) throws UserException, JRScheduleException, DSException, JRStopEngineException
    {
        boolean breaked = false;
        if(creator.getStateCode() == AbstractCreator.FINISHED)
        {
            dealWithFinishedCode(result,creator,layoutManager);
        }
        else if (creator.getStateCode() == AbstractCreator.BREAKED)
        {
            dealWithBreakedCode(result,creator,layoutManager);
            breaked = true;
        }
        else if (creator.getStateCode() == AbstractCreator.FINISHED_BREAKED)
        {
            breaked = dealWithBreakFinishedCode(result,creator,layoutManager);
        }
        else if (creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH)
        {
            breaked = dealWithBreakInWidthCode(result,creator,layoutManager,forceLayout);
        }

        return breaked;
    }


    public static void dealWithBreakedCode(JRVisiableResult result,AbstractCreator creator,LayoutManager layoutManager) throws UserException
    {
        // Registering the creator keeps it in the manager's child list while it is unfinished.
        if(!layoutManager.isCreatorHasBeenContained(creator))
        {
            //some creator has been put in the unProcessedChildren before calling dealWithXXX()
            layoutManager.addChildLM(creator);
        }

        //may be the creator's inner layoutManger has return some object created
        // when adding the creator to layoutManager, the childs has been added to currentResult
        if(result!=null)	//table may return null
            layoutManager.currentResult.add(result);

    }

    public static void dealWithFinishedCode(boolean keepResult,JRVisiableResult result,AbstractCreator creator,LayoutManager layoutManager) throws UserException
    {
        //the creator may return null
        if(result!=null)
            layoutManager.currentResult.add(result);

        // keepResult decides whether the added result is also passed to rollback.
        if(!keepResult)
            layoutManager.rollback(result);

        // A finished creator is cleared and taken out of the manager's children.
        creator.clear();
        if(layoutManager.isCreatorHasBeenContained(creator))
            layoutManager.removeChildCreator(creator);
    }

    public static void dealWithFinishedCode(JRVisiableResult result,AbstractCreator creator,LayoutManager layoutManager) throws UserException
    {
        layoutManager.currentResult.add(result);

        layoutManager.rollback(result);

        creator.clear();
        if(layoutManager.isCreatorHasBeenContained(creator))
            layoutManager.removeChildCreator(creator);

    }

    public static boolean dealWithBreakInWidthCode(JRVisiableResult result,AbstractCreator creator,LayoutManager layoutManager,boolean forceLayout) throws UserException, JRScheduleException, DSException, JRStopEngineException
    {
        boolean breaked = false;
        JRVisiableResult rst = result;
        // Each pass adds the previous result, asks the flow manager for the creator's next
        // position and lays the creator out there. The loop repeats while the creator keeps
        // breaking in width.
        do
        {
            if (rst !=null)
            {
                layoutManager.currentResult.add(rst);
            }

            // For a crosstab, its block gap is passed to rollback as well.
            if (rst instanceof DSCrossTab)
            {
                int gap = ((DSCrossTab)rst).getBlockGap();
                layoutManager.rollback(rst, gap);
            }
            // Requires a BasicFlowLayoutManager. The four returned numbers go unchanged to
            // setAvailableSpace.
            int [] proposedSize = ((BasicFlowLayoutManager)layoutManager).getContainerPosition(creator.getTemplate());
            if(proposedSize==null)
            {		//the parent container has no position left for the creator
                // No position is left, so this returns true at once: the last result has been
                // added, but the creator's state is not dispatched.
                return true;
            }
            creator.layoutManager.setAvailableSpace(proposedSize[0],proposedSize[1],proposedSize[2], proposedSize[3]);
            rst = creator.doLayout(forceLayout);
        }while (creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH);
        //three cases,it is supposed that there are still room in the direction left to right

        if(creator.getStateCode() == AbstractCreator.FINISHED)
        {
            dealWithFinishedCode(rst,creator,layoutManager);
        }
        else if(creator.getStateCode() == AbstractCreator.BREAKED)
        {
            dealWithBreakedCode(rst,creator,layoutManager);
            breaked = true;
        }
        else if(creator.getStateCode() == AbstractCreator.FINISHED_BREAKED)
        {
            breaked = dealWithBreakFinishedCode(rst,creator,layoutManager);
        }
        return breaked;
    }

    public static boolean dealWithBreakFinishedCode(JRVisiableResult result,AbstractCreator creator,LayoutManager layoutManager) throws UserException
    {
        boolean breaked = false;
        if(result != null)
        {
            layoutManager.currentResult.add(result);
        }
        creator.clear();
        layoutManager.removeChildCreator(creator);

        // Once no child creators remain, all space is rolled back and false is returned; otherwise
        // the remaining children force a break.
        if(layoutManager.getChildCreatorCount() == 0)
            layoutManager.rollbackAllSpace();
        else
            breaked = true;
        return breaked;
    }
}
