/*
 * Hands out cube cursors for crosstab instances of one report engine and keeps all per-crosstab
 * state in a CursorManager created in the constructor. getCubeViewCursor is synchronized and keyed
 * by the crosstab's instance name. On the first request for a name it runs the raw query data set,
 * reads the browse filter and cube view info, and registers them with the manager. Later requests
 * only reset the cursor the manager already holds. Data-service and condition failures are
 * rethrown as JRScheduleException, and submit and the close methods forward to the manager.
 */
package jet.rptservice.engine.accessor.cube;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataservice.api.JDataService;
import jet.report.JetRptCTCrossTab;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.ForceExpiredTable;
import jet.util.ScheduleTools;

/**
 * this class is use to control cube cursor of cube view
 *
 * 
 */
public class CubeCursorAccessor{	
	/**
	 * Supplies the data service, container info, set engine, view center and stop state used
	 * below.
	 */
	JReportEngine rptEngine;
	JDataService dataService;
	/**
	 * Every registration, status and cursor for a crosstab name is held here.
	 */
	CursorManager cursorManager;
	
	public CubeCursorAccessor(final JReportEngine rptEngine){
		this.rptEngine = rptEngine;
		this.dataService = this.rptEngine.getDataService();
		this.cursorManager = new CursorManager();
	}
	
	public void init(){
		// Forwards to the manager's preprocess step with a null argument.
		cursorManager.preprocess(null);
	}
	
	/**
	 * Given a CrossTab, run its data set, process its browse filter, and get its cube view cursor
	 * 
	 * @return cube view cursor for the given JetRptCTCrossTab
	 * @throws JRScheduleException, JRStopEngineException
	 */
	synchronized public CubeCursor getCubeViewCursor(final JetRptCTCrossTab ct) throws JRScheduleException, JRStopEngineException{
		// Checked before any work, so a stopping engine fails without registering or resetting a
		// cursor.
		if (rptEngine.isStopping( ))
			throw new JRStopEngineException(220041,new String[]{"engine is stopped when getting cube view cursor."}, null);
		
		// t1 is set only when level-5 tracing is on, and the elapsed time below is logged only
		// under the same check.
		long t1 = 0L;
		if (JRLog.isTrace(5)) {
			t1 = System.currentTimeMillis();
			JRLog.trace(5, new String("\n&&&&&&&&&&&&Cube Process:get CubeViewCursor:" + ct + "\n"));
		}
		CubeCursor cursor = null;
		
		final String ctInsName = ct.getInstName();
		
        // Fetched on every call, although only the registration branch reads its cube view info.
        final ContainerInfo containerInfo =  getContainerInfo(ctInsName); 
		// A non-zero status from the manager means the name was registered by an earlier call.
		int status = cursorManager.getStatus(ctInsName);
        try{
        	// status 0: not registered yet
        	if (status == 0){
            	int multiQueryId = getCubeQueryId(ct);
            	// The raw query data set must run before registration, so the container is
            	// registered against data that already exists.
            	getRptSetEngine().runDataSet(ScheduleTools.getRawQueryDataSet(ct).getName(), false);
                IBooleanExpression filter = rptEngine.getReportViewCenter().getBrowseFilter(ct.getInstName());
                CubeViewInfo vi = containerInfo.getCubeViewInfo();
                cursorManager.registerDataContainer(ctInsName, multiQueryId, vi, dataService, filter);
            } else {
            	// On later calls the data set is not rerun and the browse filter is not read
            	// again; only the existing cursor is reset.
            	cursorManager.resetCubeCursor(ctInsName);
            }
            // Both branches read the cursor back from the manager under the same instance name.
            cursor = cursorManager.getCursor(ctInsName);
        }catch (DSException e){
    		// DSException and ConditionException get separate error codes, and both messages name
    		// the failing container.
    		throw new JRScheduleException(225001, new String[]{" DataContainer ["+ctInsName+"]"},e);
		} catch (ConditionException e) {
			throw new JRScheduleException(225002, new String[]{" DataContainer ["+ctInsName+"]"},e);
		}
		
		if (JRLog.isTrace(5)) {
			final long t2 = System.currentTimeMillis();
			JRLog.trace(5, new String("#####Get CubeView Cursor: " + ctInsName + " : " + (t2 - t1)));
		}
		
        return cursor;
	}
	
	/**
	 * Its result is passed to registration as the multi-query id; this version always returns -1,
	 * and subclasses can override it.
	 */
	protected int getCubeQueryId(final JetRptCTCrossTab ct){
		return -1;
	}
	
	/**
	 * Engine lookups are kept in protected methods so that subclasses can replace them.
	 */
	protected JRptSetEngine getRptSetEngine() { return this.rptEngine.getRptSetEngine(); }
	protected ContainerInfo getContainerInfo(final String ctInstName){ return this.rptEngine.getContainerInfo(ctInstName); }
	
	public ForceExpiredTable getFET(){
		return null;
	}
	
	public void submit() throws JRScheduleException{
		// The null check lets submit be called without failing even when no manager is present.
		if (cursorManager != null)
			cursorManager.submitCubeWorkingTable();
	}
	
	public void closeAllCubeViewCursor(){
        cursorManager.closeAllCubeViewCursor();
	}
	public void closeCubeViewCursor(final String ctInsName)throws JRScheduleException{
		// Logs the close request with a timestamp before passing it to the manager.
		if( JRLog.isTrace(5) )
			JRLog.trace(5, name()+" closeCubeViewCursor("+ctInsName+") begin at:"+new Timestamp(System.currentTimeMillis()) );
		
		cursorManager.closeCubeViewCursor(ctInsName);
	}
	
	/**
	 * Builds the label used in trace lines. With engine name "Sales" it returns
	 * "CubeCursorAccessor of Sales ". With a null engine, a null name or an empty name it returns
	 * "CubeCursorAccessor  ", with two trailing spaces.
	 */
	String name() {
		String rptName = "";
		if( rptEngine != null )
			rptName = rptEngine.name();
		if( rptName!=null && rptName.length()>0 )
			rptName = "of "+rptName;
		
		return "CubeCursorAccessor "+rptName+" ";
	}

}
