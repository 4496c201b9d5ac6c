package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * A dataservice data channel store the query info and result info for the filter control.
 * 
 */
public interface JDataChannel {

	/**
	 * return the channel id;
	 * @return
	 */
	public int getChannelId();
	
	/**
	 * set the component query ids, which is the query contain in this filter control and the data channel contained
	 * in this filter control can get the group value of these ids in the datachannel.
	 * @param queryids
	 */
	public void setComponetQueryIds(int[] queryids);
	
	/**
	 * Set the agg filter from the dhtmlfilter group in the current channel, the first element of the agg filter is 
	 * the currrent condition.
	 * @param dhtmlFilters
	 */
	public void setDhtmlFilters(IExpression[] dhtmlFilters);
	
	/**
	 * Get the component query ids.
	 * @return
	 */
	public int[] getComponetQueryIds();
	
	/**
	 * Get the dhtml filters
	 * @return the first element of the filter array is the current filter condition
	 */
	public IExpression[] getDhtmlFilters();
	
	/**
	 * Set the private columns in this channel, which used by set the mapping name of the agg filter which will generate in the future.
	 * @param columns
	 */
	public void setColumns(String[] columns);
	
	/**
	 * Get the contained columns of this datachannel.
	 * @return
	 */
	public String[] getColums();
	
	/**
	 * Set the denied qualifyName of the condition which is used to get the result
	 * @param qualifyNames
	 */
	public void setQualifyNames(String[] qualifyNames);
	
	/**
	 * Get the qualifyName of the result set.
	 * @return
	 */
	public String[] getQualifyNames();
	
	/**
	 * set the onscreen filter when create the channel the first time. The agg filter will generated from this on-screen filter before the clients clear them out of
	 * the filter group of the dhtml filter.
	 * @param onscreenfilter
	 */
	public void setOnScreenFlt(IExpression onscreenfilter);
	
	/**
	 * Get the onscreen filter in the channel.
	 * @return
	 */
	public IExpression getOnScreenFlt();
	
    /**
     * deep dup a channel.
     * @return
     * @throws DSException
     */
	public JDataChannel deepDup() throws DSException;
}
