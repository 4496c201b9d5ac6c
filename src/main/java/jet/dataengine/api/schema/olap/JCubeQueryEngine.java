/*
 * Runs a cube query: execute does the work, getResult yields the built JCubeInstance, and cancel
 * and close end it.
 */
package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;

public interface JCubeQueryEngine 
{
	public void execute() throws DSException;

	public JCubeInstance getResult() throws DSException;

	public void cancel( CancelEvent cancel ) throws DSException;

	public void close() throws DSException;
}
