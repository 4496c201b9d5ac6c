package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * The table will update while the query is running, 
 * so you need join the iterative query to wait to get complete data.
 */
public interface JIterativeQuery extends JRawDataQuery {

	/**
	 * Group queries take their raw data from this interface through JGroupQuery.setRawDataQuery.
	 */
	public int getBaseId() throws DSException;
	
	public void setBaseId(int baseId) throws DSException;
	
    /**
     * Set the remaining parts after the canPushDown
     */
    public void setInputMappingNames(String[] inputMappingNames) throws DSException;

	public String[] getInputMappingNames() throws DSException;
	
}
