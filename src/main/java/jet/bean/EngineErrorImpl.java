/*
 * Collects errors reported by the engine and passes each report on to registered listeners.
 * noteError records the latest error and raises the highest error type seen; when the cause chain
 * holds a JRException it also records that exception's key and puts the error and message at the
 * front of the error list and status text. Each listener then gets the latest error replayed
 * through notifyReceiver. clearStatus resets the recorded state, and clear also drops the
 * listeners.
 */
package jet.bean;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRException;
import jet.util.EngineErrorListener;
import jet.util.IntVector;

class EngineErrorImpl implements EngineErrorListener
{
    private Vector errors = new Vector();
    private int lastErrorType = -1;
    private Throwable error;
    private String status = "";
    private Vector listeners = new Vector();
    private Thread lastThread;
    private String lastMessage;
    
    /**
     * Highest type seen since the last reset, or -1; getErrorType returns this, not the latest
     * type.
     */
    private int maxErrorType = -1;

    public void noteError( Thread thread, Throwable error, int errorType, String msg )
    {
        this.error = error;
        this.lastErrorType = errorType;
        this.lastThread = thread;
        this.lastMessage = msg;
        
        // The trace message is built only when JRLog reports trace level 6 as on.
        if (JRLog.isTrace(6))
            JRLog.trace(6, this + " noteError:" + thread +
                        ", errorType=" + errorType + ",currentType=" + maxErrorType + ",msg=" + msg);

        if(errorType> maxErrorType)
        {
            maxErrorType = errorType;
        }
        
        // Errors with no JRException in their cause chain still update the latest fields and reach
        // listeners, but are not added to the list or the status.
        Throwable ex = getOriginalJRException(error);
        if (ex != null)
        {
            int k = ((JRException) ex).getErrorKey();

            if(existedErrorId.contains(k) && errorType > maxErrorType)
                return;
            existedErrorId.addElement(k);
            errors.insertElementAt(error, 0);
            // The newest message comes first: messages "A" then "B" give "B\nA\n".
            status = msg + "\n" + status;
        }

        for (int i = 0; listeners != null && i < listeners.size(); i++)
        {
            EngineErrorListener listener = (EngineErrorListener)listeners.elementAt(i);
            notifyReceiver(listener);
        }
    }

    public void notifyReceiver(EngineErrorListener eel)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "notifyReceiver:" + eel);
        eel.noteError(lastThread, error, lastErrorType, lastMessage);
    }

    public void ThreadException(Thread thread, Throwable error)
    {
        for (int i = 0; listeners != null && i < listeners.size(); i++)
            ((EngineErrorListener)listeners.elementAt(i)).ThreadException(thread, error);
    }

    public void clear()
    {
        clearStatus();
        if (listeners != null)
            listeners.clear();
    }

    public void clearStatus()
    {
        error = null;
        errors.clear();
        lastErrorType = -1;
        maxErrorType = -1;
        status = "";
        lastMessage = "";
        existedErrorId.removeAllElements();
    }

    public Vector getErrors()
    {
        return errors;
    }

    public String getStatus()
    {
        return status;
    }

    public int getErrorType()
    {
        return maxErrorType;
    }

    public Throwable getError()
    {
        return error;
    }

    public void addListener(EngineErrorListener listener)
    {
        if (listeners == null)
            listeners = new Vector();
        if (listeners.contains(listener) == false)
            listeners.addElement(listener);
        if (JRLog.isTrace(6))
            JRLog.trace(6, this + " add listener:" + listener);
    }

    /**
     * When the last listener goes the list becomes null; addListener makes a new one, and the
     * loops check for null.
     */
    public void removeEngineListener( EngineErrorListener listener )
    {
        if (listeners != null)
        {
            listeners.removeElement( listener );
            if ( listeners.size() == 0)
                listeners = null;
            if (JRLog.isTrace(6))
                JRLog.trace(6, this + " remove listener:" + listener);
        }
    }

    /**
     * Keys of the JRExceptions recorded so far; clearStatus empties it.
     */
    IntVector existedErrorId = new IntVector();

    /**
     * Starts from the cause of e, not e itself, and walks the whole chain, so the JRException
     * deepest in the chain wins; a null e throws NullPointerException.
     */
    public static Throwable getOriginalJRException( Throwable e )
    {
        Throwable ex = null;
        e = e.getCause();
        while( e != null )
        {
            if (e instanceof JRException)
                ex = e;
            e = e.getCause();
        }
        return ex;
    }

    public Vector getListeners() {
        return listeners;
    }

}
