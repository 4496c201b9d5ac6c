package jet.dataengine.groupengine;

import com.mirevo.resstore.ResourceStore;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.GroupQueryTask;

/**
 * group engine,engines of the group.
 */
public interface JGroupEngine {

	/**
	 * to record the structure of the tree and the group value
	 */
	public static final int TR_IDX = 0;
	/**
	 * mapping relationship between the value in the tree structure and the raw data
	 */
	public static final int TFR_IDX = 1;

	/**
	 * set resource manager
	 */
	public void setResourceStore(ResourceStore res);

	/**
	 * start up the engine,open connection,compute
	 */
	public void start() throws DSException, JRStopEngineException;

	/**
	 * whether to reuse the group tree
	 */
	public void setGTResuse(boolean promotion);
	
	/**
	 * (#delayed_begin) to set task
	 */
	public void setTask(GroupQueryTask task);

	/**
	 * set groups to be preprocessed. 1:one-line 2:two-line
	 */
	public void setDiscardNum(int num);
	
	/**
	 * get root of the tree
	 */
	public Group getRoot() throws DSException, JRStopEngineException;

	/**
	 * get the multidimensional array of levels<br>
	 * I.e.: the first element is the number of branches<br>
	 * second element: sub-branches
	 */
	public int[] getSpecFldCount();
	
	/**
	 * stop the engine
	 */
	public void cancel(CancelEvent ce) throws DSException;

	/**
	 * stopped
	 */
	public boolean isStop();

	/**
	 * clean and free the memory
	 */
	public void clearMem();
	
	
	/**
	 * clear.
	 */
	public void clear();
	
	/**
	 * the engine's description
	 */
	public String toString();
	
}
