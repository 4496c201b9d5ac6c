package jet.rptservice;

/**
 *  It is responsible of fetching query ids of a certain request. <br>
 */

public interface IQueryIDFetcher {
    /**
	 * Returns all the query ids of the data region or cross tab. <br>
	 * @param componentId
	 */
    public int[] getComponentQueryIDs(String componentId);
    /**
	 * Returns all the query ids which the group or the detail needs to access. <br>
	 * @param groupId
	 */
    public int[] getGroupQueryIDs(String groupId);
}
