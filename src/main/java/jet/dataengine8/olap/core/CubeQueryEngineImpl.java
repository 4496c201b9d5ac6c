/*
 * Runs the building of one cube instance and reports its outcome. The constructor creates the
 * instance, and execute builds it while recording any failure instead of throwing. cancel may stop
 * the build from another thread, after which getResult returns the instance or rethrows the
 * recorded failure or cancellation. close either destroys the instance or finishes building it,
 * depending on whether creation failed.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.resstore.ResourceStore;

import java.sql.Timestamp;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.api.schema.olap.JCubeQueryEngine;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;

public class CubeQueryEngineImpl implements JCubeQueryEngine {

	private static DSLog LOG = DSLog.getDSLog(CubeQueryEngineImpl.class.getName());

	private JCubeInstance cubeInstance = null;
	private boolean createFailed;
	private DSException createError;
	private boolean cancelled = false;
      	private DSException cancelCause=null; // cancel()时传入的异常原因
	private long startTime;

public CubeQueryEngineImpl(JCubeQuery cubeQuery, IRelationData cacheData,ResourceStore resstore) throws DSException {

	// A failure is wrapped as error 6034 and, since no instance was assigned, thrown to the
	// caller.
	try{
		this.cubeInstance = new CubeInstance(cubeQuery, cacheData,resstore);
	}catch(Throwable t){
		createFailed = true;
        createError = new DSException(6034, t);
        if (cubeInstance == null) {
            //无法建立cube
            throw createError;
        }
	}
}

@Override
public void cancel(CancelEvent ex) throws DSException{
  // A Throwable carried as the event source becomes the cancel cause, which getResult reports
  // ahead of the generic cancel error.
  if(ex!=null){
       Object obj=ex.getSource();
       if(obj!=null&&obj instanceof Throwable)
       	this.cancelCause = new DSException(6010,(Throwable)obj);
     }
    // The cancel call and the flag change happen under this object's monitor, and notifyAll wakes
    // threads waiting on this engine.
    synchronized (this) {
      cubeInstance.cancel();
      cancelled = true;
      this.notifyAll();//立即终止当前线程的计算
    }


  if (LOG.isDebugEnabled()) {
			long endTime = System.currentTimeMillis();
			Timestamp timestamp = new Timestamp(endTime);
			String traceInfo = this.toString() + '@';
			LOG.debug("Trace info\n" + traceInfo + "stop at@" + timestamp +
				  "@spend time@" + (endTime - startTime) + "ms");
		}
}


@Override
public void execute(){
  startTime=System.currentTimeMillis();
  // Any throwable is stored rather than thrown. DSExceptions are kept as they are, others are
  // wrapped as 6015, and getResult rethrows the stored error.
  try{

    cubeInstance.createCube();
  }catch(Throwable t){
  	if (t instanceof DSException) {
		//发生异常
		createFailed = true;
		createError = (DSException) t;
	} else {
		//发生异常
		createFailed = true;
		createError = new DSException(6015, t);
	}
  }finally{
   try{
	    // When a cancel arrived during the build, waiters are woken again and the instance is
	    // destroyed; a failure there replaces createError with a 6025 wrapper.
	    if (cancelled) {
			LOG.warn(6020, new JRStopEngineException());
			synchronized (this) {
				this.notifyAll();
			}
			this.cubeInstance.destroy();
		}
   }catch(DSException e){
    createError=new DSException(6025,e);
   }
  }

  if (LOG.isDebugEnabled()) {
			long endTime = System.currentTimeMillis();
			Timestamp timestamp = new Timestamp(endTime);
			String traceInfo = this.toString() + '@';
			LOG.debug("Trace info\n" + traceInfo + "end run at@" + timestamp +
				  "@elapsed time@" + (endTime - startTime) + "ms");
		}
}

	@Override
	public JCubeInstance getResult()throws DSException{
		// Checks run in order: build failure, then cancel with a cause, then plain cancel. The
		// instance is returned only when none of them applies.
		if (createFailed) {
			throw createError;
		}
		if(cancelCause!=null){
			throw cancelCause;
		}
		if(cancelled){
			throw new DSException(6010, new JRStopEngineException());
		}
		return cubeInstance;
	}

 @Override
 public void close() throws DSException{
   if (cubeInstance != null) {
			if (createFailed) {
				cubeInstance.destroy();
			} else {
                cubeInstance.finishBuilding();
			}
		}
 }
}
