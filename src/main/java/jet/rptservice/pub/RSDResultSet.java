package jet.rptservice.pub;

import java.sql.ResultSet;

import jet.ie.RSDLoadControler;
import jet.ie.VersionException;

/**
 * <p>Title: RSDResultSet</p>
 * <p>Description: to get result set from rsd's whole-file-mode.</p>
 */

public class RSDResultSet {

	private RSDLoadControler controler = null;
	private int rptSetIndex = -1;
	private String dataSetName = null;

	/**
	 * Keeps only what it needs to look up the data; nothing is loaded until getResultSet is
	 * called.
	 */
	public RSDResultSet(RSDLoadControler controler, int rptSetIndex, String dataSetName){
		this.controler = controler;
		this.rptSetIndex = rptSetIndex;
		this.dataSetName = dataSetName;
	}

	/**
	 *
	 * @return ResultSet
	 * @throws VersionException
	 */
	public ResultSet getResultSet() throws VersionException{
		// Asks the controller on every call, without caching the result; a VersionException passes
		// to the caller.
		return controler.getResultSet(rptSetIndex, dataSetName);
	}
}
