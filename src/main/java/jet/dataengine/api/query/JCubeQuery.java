package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * The cube query id returned here is separate from getQueryId inherited from JQuery.
 */
public interface JCubeQuery extends JQuery {
    public int getCubeQueryId() throws DSException;

	public int getBaseId() throws DSException;
	
	public void setBaseID(int baseID) throws DSException;

	public void setDimensions(Dimension[] dimensions) throws DSException;

	public Dimension[] getDimensions() throws DSException;

	public void setMeasureMembers(MeasureMember[] measureMembers) throws DSException;

	public MeasureMember[] getMeasureMembers() throws DSException;
    
    public CubeQueryExtender getExtender();

	/**
	 * The memory quota works together with setSwapDisk below.
	 */
	public long getMemoryQuota();

	public void setMemoryQuota(long memoryQuota);

	public boolean isSwapDisk();

	/**
	 * Set to true if we can transfer memory data to file if there is not enough memory.
	 */
	public void setSwapDisk(boolean swapDisk);
}
