/*
 * Keeps one lazily made cursor over a data container's buffered filter values, plus the list of
 * values already read, so paging through the values resumes instead of restarting.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.List;

import jet.JRuntimeException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.DSException;

/**
 * The value list of a filter form on one data container: the buffered values, the one cursor that
 * reads them and the values read so far. Each request reads on from where the last one stopped.
 */
public class ValueListInfo {
	private JDbBufferData data;
	private JDbBufferCursor cursor;
	private List listBuffer = new ArrayList();

	public ValueListInfo(JDbBufferData data) {
		this.data = data;
	}

	/**
	 * @return the cursor over the values, made on first use and kept, so it stays where the last
	 *         read left it
	 */
	public JDbBufferCursor getCursor() {
		if (cursor == null) {
			try {
				// A data-source failure is rethrown unchecked as JRuntimeException. The cursor
				// stays null, so the next call tries again.
				cursor = data.createCursor();
			}
			catch (DSException e) {
				throw new JRuntimeException(e);
			}
		}
		return cursor;
	}

	/**
	 * @return the values read so far, in order; callers append what they read
	 */
	public List getListBuffer() {
		// Returns the live list, not a copy.
		return listBuffer;
	}
}
