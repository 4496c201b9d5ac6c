/*
 * Contract for a report component laid out across pages: split places it at a y offset within a
 * height limit, then the page piece and the final end y are read back.
 */
package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

public interface SplittableDSComponent
{
	int split(int y, int maxHeight, boolean dontSplit) throws UserException,
			DSException, JRStopEngineException, JRScheduleException;

	JRVisiableResult getSplittedComponentInPage(int pageWidth)
			throws JRStopEngineException;

	int getEndYOfLastPage();
}
