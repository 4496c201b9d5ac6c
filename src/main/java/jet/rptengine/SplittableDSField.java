/*
 * Extends the splittable contract for data-source fields: a JDSFieldSplitter is attached
 * beforehand, split can take the JRecord to read values from, and fetching the page piece declares
 * no checked exception.
 */
package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

public interface SplittableDSField extends SplittableDSComponent
{
	void setSplitter(JDSFieldSplitter splitter);

	@Override
	JRVisiableResult getSplittedComponentInPage(int pageWidth);

	int split(int y, int maxHeight, boolean dontSplit, JRecord record)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException;
}
