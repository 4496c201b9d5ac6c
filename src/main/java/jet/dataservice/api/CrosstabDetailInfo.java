package jet.dataservice.api;

/**
 * Stores go to details in Crosstab
 * */
public class CrosstabDetailInfo extends GoDetailInfo {

	private int aggId;

	/**
	 * The query id goes to GoDetailInfo. aggid is kept unchanged.
	 */
	public CrosstabDetailInfo(int queryid, int aggid) {
		super(queryid);
		this.aggId = aggid;
	}

	public int getAggId() {
		return aggId;
	}
}
