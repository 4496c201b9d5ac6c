/*
 * Contract for a runnable query engine that also handles cancel and close-resource events and
 * holds listeners, exposing its relation result, its I/O time and its fetch time and date.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.relational.IRelationData;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine.listener.JListenerContainer;
import jet.dataengine8.core.queryengine.atapter.QueryOption;

public interface JDataServerQueryEngine extends Runnable, JCancelListener, JListenerContainer, JCloseResoueceListener {
	int getQueryEngineID() throws DSException;

	void close() throws DSException;

	QueryOption getQueryOption() throws DSException;

	IRelationData getRelation() throws DSException;

	boolean isFinished() throws DSException;

	long getIoTime();

	Date getFetchTime();

	Date getFetchDate();
}
