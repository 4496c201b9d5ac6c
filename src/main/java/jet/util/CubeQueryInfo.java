/*
 * Holds one cube query's ID, its running and finished flags and its thread, set and read through
 * plain accessors with no checks or locking.
 */
package jet.util;

public class CubeQueryInfo {
    
    int queryID;
    boolean isRunning;
    boolean isFinished;
    Thread theThread = null;
    
    public CubeQueryInfo() {
    }
    
    public void setQueryID(int queryID) {
        this.queryID = queryID;
    }
    
    public int getQueryID() {
        return queryID;
    }
    
    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
    
    public boolean getIsRunning() {
        return isRunning;
    }
    
    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }
    
    public boolean getIsFinished() {
        return isFinished;
    }
    
    public void setThread(Thread theThread) {
        this.theThread = theThread;
    }
    
    public Thread getThread() {
        return theThread;
    }
        
    /**
     * Builds a single-line summary, with "null" shown for an unset thread.
     */
    public String toString() {
        return new StringBuffer("CubeQuery queryID=")
            .append(queryID)
            .append("; isRunning=")
            .append(isRunning)
            .append("; isFinished=")
            .append(isFinished)
            .append("; thread=") 
            .append(theThread) 
            .toString();
    }
        
} // end of class CubeQueryInfo
