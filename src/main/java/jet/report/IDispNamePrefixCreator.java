package jet.report;

import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.universe.JetUUniverse;

/**
 * <p>Title: IDispNamePrefixCreator</p>
 *
 * <p>Description: Display name prefix creator</p>
 *
 */
public interface IDispNamePrefixCreator
{
	/**
	 * Create display name prefix for the given object
	 * @param universe
	 * @param report
	 * @param queryMode
	 * @param object
	 * @return String
	 */
	public String createDisplayPrefix(JetUUniverse universe, IReport report, QueryInfo queryMode, JetRptObject object);

}
