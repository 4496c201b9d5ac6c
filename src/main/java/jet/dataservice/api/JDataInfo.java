package jet.dataservice.api;

/**
 * Interface of data info
 *
 * */
public interface JDataInfo {
	/**
	 * Returns group query id
	 * 
	 * @return group query id
	 */
	public int getGroupQueryid();
}
