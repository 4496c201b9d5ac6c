package jet.rptservice.listener;

import com.mirevo.util.JRLog;

import jet.util.EngineErrorListener;

/**
 		Engine error listener.

 		Keeps the last reported error while the listener is enabled.

*/
public class DataSetListener implements EngineErrorListener {

	/**
	 * Starts enabled; noteError and ThreadException record nothing once disable() is called, until
	 * enable() is called again.
	 */
	private boolean enabled = true;

	private Throwable exception;

	private Thread detector;

	private int errorType;
	private String errorMsg;
	
	public DataSetListener() {
		super();
		enabled = true;
	}

	/**
	 Notifies the engine error.
	 */
	@Override
	public void noteError(Thread detector, Throwable e, int errorType, String msg ) {
		if( JRLog.isTrace( 6) )
			JRLog.trace( 6, "DataSetListener.noteError()..., detector: "+detector+" e: "+e+" errorType: "+errorType+" msg: "+msg );

		if( JRLog.isTrace( 6) )
			JRLog.trace( 6, "enable listener: "+enabled );

		// While disabled, a report is neither logged nor stored, so the previously recorded error
		// stays in place.
		if( !enabled ) return;

		if( JRLog.isError( 2) ) JRLog.error( 2, e );


		// Each accepted report overwrites the previous one, so only the most recent error is kept.
		this.exception = e;
		this.detector = detector;
		this.errorType = errorType;
		this.errorMsg = msg;
	}


	@Override
	public void notifyReceiver( EngineErrorListener receiver ) {
		
		if( JRLog.isTrace( 6) )
			JRLog.trace( 6, "ReportViewListener.notifyReceiver()..., receiver: "+receiver );
		
		// Passes on the stored error. If nothing was recorded yet, the receiver gets null
		// detector, exception and message, and type 0.
		receiver.noteError( detector, exception, errorType, errorMsg );
	}
	/**
	 * Records the thread exception.
	 * @param detector The thread which reports the exception.
	 * @param e The exception the engine thread throws.
	 */
	@Override
	public void ThreadException(Thread detector, Throwable e) {
		if( !enabled ) return;

		if( JRLog.isError( 2) ) JRLog.error( 2, e );

		// Unlike noteError, this leaves errorType and errorMsg from an earlier report unchanged.
		this.exception = e;
		this.detector = detector;
	}

	/**
	 * Enable the listener.
	 */
	public void enable() {

		enabled = true;
	}

	/**
	 * Disable the listener.
	 */
	public void disable() {

		enabled = false;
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
}
