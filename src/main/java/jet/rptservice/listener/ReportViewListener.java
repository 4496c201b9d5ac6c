package jet.rptservice.listener;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.util.EngineErrorListener;

/**
 *ReportViewListener
 *implements EngineErrorListener to
 *get engine message
 */
public class ReportViewListener implements EngineErrorListener{

	private Throwable exception;

	private Thread detector;

	private int errorType;
	private String errorMsg;
	
	/**
	 * Receivers that every noteError call is forwarded to, in the order they were added.
	 */
	Vector vListener = new Vector();
	
	@Override
	public void noteError(Thread detector, Throwable e, int errorType, String msg ) {
		
		if( JRLog.isTrace( 6) )
			JRLog.trace( 6, "ReportViewListener.noteError()..., detector: "+detector+" e: "+e+" errorType: "+errorType+" msg: "+msg );

		
		// Stored before forwarding because notifyReceiver sends these fields, not the arguments.
		this.exception = e;
		this.detector = detector;
		this.errorType = errorType;
		this.errorMsg = msg;
		
		if( JRLog.isError( 2) ) JRLog.error( 2, e );
		
		if( vListener!= null && !vListener.isEmpty() ) {
			for( int i = 0; i<vListener.size(); i++ ) {
				notifyReceiver( (EngineErrorListener)vListener.elementAt( i ) );
			}
		}
	}

	
	@Override
	public void notifyReceiver( EngineErrorListener receiver ) {
		
		if( JRLog.isTrace( 6) )
			JRLog.trace( 6, "ReportViewListener.notifyReceiver()..., receiver: "+receiver );
			
		receiver.noteError( detector, exception, errorType, errorMsg );
	}
	/**
	 * Records the thread exception.
	 * @param detector The thread which reports the exception.
	 * @param e The exception the engine thread throws.
	 */
	@Override
	public void ThreadException(Thread detector, Throwable e) {

		if( JRLog.isError( 2) ) JRLog.error( 2, e );

		// Only recorded. Registered receivers are not notified of thread exceptions.
		this.exception = e;
		this.detector = detector;
	}

	/**
	 * get the thread that reported the error
	 */
	public Thread getThread() {

		return detector;
	}

	/**
	 * Get the error
	 */
	public Throwable getError() {

		return exception;
	}


	/**
	 * get errorType
	 */
	public int getErrorType() {

		return errorType;
	}
	/**
	 * get error message
	 */
	public String getErrorMsg() {

		return errorMsg;
	}
	
	public void addListener( EngineErrorListener listener ) {
		if( vListener==null )
			vListener = new Vector();
		// Registering a receiver already in the list, by equals, is ignored, so it is not notified
		// twice per error.
		if( vListener.contains( listener ) )
			return;
		vListener.addElement( listener );
	}
	
	public void reset() {
		exception = null;

		detector = null;

		errorMsg = null;
	}
}
