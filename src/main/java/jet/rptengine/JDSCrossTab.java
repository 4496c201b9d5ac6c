/*
 * Lets a cross tab take part in page splitting through SplittableDSComponent while doing no
 * splitting: split consumes no height, the last end Y is always 0, and no per-page piece is
 * returned.
 */
package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

public class JDSCrossTab extends DSCrossTab implements SplittableDSComponent{
	
	@Override
	public int getEndYOfLastPage() {
		return 0;
	}

	@Override
	public JRVisiableResult getSplittedComponentInPage(int page) throws JRStopEngineException {
		return null;
	}

	@Override
	public int split(int startY, int height, boolean reset)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		return 0;
	}
}
