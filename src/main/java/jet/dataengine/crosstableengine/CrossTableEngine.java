/*
 * Contract for a crosstab data engine, which also receives cancel events: execute builds the data,
 * getResult hands it back, and cancel or close stop the engine.
 */
package jet.dataengine.crosstableengine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;

public interface CrossTableEngine extends JCancelListener {
	//通过getResult得到最终结果
	public CrosstabDataResult getResult() throws DSException,JRStopEngineException;
	
	public void cancel(CancelEvent e) throws DSException;

	public void close();
	
	public void execute() throws DSException,JRStopEngineException;
}
