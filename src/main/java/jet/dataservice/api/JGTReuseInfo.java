package jet.dataservice.api;

/**
 * processed data. such as reuse data in data channel
 * 
 */
public interface JGTReuseInfo extends JDataInfo {

	/**
	 * If your reuse is in process.
	 * @return
	 */
	public boolean isReuse();

	
}
