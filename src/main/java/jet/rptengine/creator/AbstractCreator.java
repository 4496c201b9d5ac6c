/*
 * Base class for report layout creators. A creator is prepared with init and then laid out with
 * doLayout. Afterwards stateCode tells whether it finished, broke, finished with a break, or broke
 * in width. BreakStateProcessor reads this code to decide what to do with the returned result and
 * with the creator. stop only raises a flag, which subclasses can test through isStopped.
 */
package jet.rptengine.creator;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.report.JRObjectTemplate;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public abstract  class AbstractCreator
{
	/**
	 * Set by subclasses through setStateCode. FINISHED, BREAKED, FINISHED_BREAKED and
	 * BREAKED_IN_WIDTH each have a handler in BreakStateProcessor, while UNFINISHED_UNBREAKED has
	 * none.
	 */
	public static final int FINISHED = 0;
	public static final int BREAKED = 3;
	public static final int FINISHED_BREAKED = 2;
	public static final int UNFINISHED_UNBREAKED= 1;
	public static final int BREAKED_IN_WIDTH = 4;			//the state represent that a child of this creator break in the width of the current element
	private JavaFormula javaFormula = null;
	protected ArrayList unProcessedChildren = new ArrayList();
	/**
	 * The creator's own layout manager. After a width break, BreakStateProcessor sets its
	 * available space before calling doLayout again.
	 */
	public LayoutManager layoutManager;

	public ExecuteEnv env;

	protected AbstractCreator parent ;

    /**
     * By default no child is made and null is returned.
     */
    public JRObjectResult createAChild()
    {
        return null;
    }

	/**
	 * Starts as BREAKED until a subclass sets another code.
	 */
	protected int stateCode = BREAKED ;
	protected boolean bStopping = false;

	//used to output the user defined name
	protected ArrayList fNames = null;

	private boolean iterateLastTime = true;

	public int getPossibleMaxHeight(){
		return possibleMaxHeight;
	}
    public void setPossibleMaxHeight(int possibleMaxHeight){
		this.possibleMaxHeight = possibleMaxHeight;
	}
	public int getPossibleMaxWidth(){
		return possibleMaxWidth;
	}
    public void setPossibleMaxWidth(int possibleMaxWidth){
		this.possibleMaxWidth = possibleMaxWidth;
	}
	/**
	 * Both default to 0 and are only stored and returned here.
	 */
	private int possibleMaxHeight = 0;
	private int possibleMaxWidth = 0;


	public  abstract JRVisiableResult doLayout(boolean forceLayout) throws UserException, JRScheduleException, DSException, JRStopEngineException;


	public void finish() throws JRStopEngineException
	{
	}

	public int getStateCode()
	{
		return stateCode;
	}

	public boolean isStopped()
	{
		return bStopping ;
	}

    /**
     * to tell the creator to stop layout.
     */
	public void stop()
	{
		bStopping = true;
	}

	/**
	 * Hook for subclasses to pass a stop request on to their nested creators.
	 */
	protected void informeChildrenStop()
	{
	}

	public boolean isPublic()
	{
		return true;
	}

	public String getAUL()
	{
		return null;
	}

	public void setParentCreator(ContainerCreator container)
	{
		this.parent = container;
	}

	public abstract void init(LayoutManager layoutManager) throws JRScheduleException,JRStopEngineException;

	public abstract JRObjectTemplate getTemplate();

	public ArrayList getFNames()
	{
		return fNames;
	}

	public void setFNames(ArrayList names)
	{
		fNames = names;
	}

	public void setStateCode(int code)
	{
		stateCode = code;
	}

	public void clear()
	{
	}

	public JavaFormula getJavaFormula()
	{
		return javaFormula;
	}
	public void setJavaFormula(JavaFormula formula)
	{
		this.javaFormula = formula;
	}

	public boolean isIterateLastTime()
	{
		return iterateLastTime;
	}

	public void setIterateLastTime(boolean lastTime)
	{
		iterateLastTime = lastTime;
	}
}
