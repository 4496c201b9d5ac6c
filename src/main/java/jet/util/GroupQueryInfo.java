/*
 * Records a query ID, running and finished flags, and the thread attached to the query, through
 * plain getters and setters. Nothing ties the two flags together, so callers must keep them
 * consistent.
 */
package jet.util;

public class GroupQueryInfo {

    int queryID;

    boolean isRunning;

    boolean isFinished;

    /**
     * Null until setThread is called; toString then prints "null".
     */
    Thread theThread = null;

    public void setQueryID(int queryID) {
        this.queryID = queryID;
    }

    public int getQueryID() {
        return this.queryID;
    }

    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public boolean getIsRunning() {
        return this.isRunning;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public boolean getIsFinished() {
        return this.isFinished;
    }

    public void setThread(Thread theThread) {
        this.theThread = theThread;
    }

    public Thread getThread() {
        return this.theThread;
    }

    @Override
    public String toString() {
        // Renders all four fields, for example "GroupQuery queryID=3; isRunning=true;
        // isFinished=false; thread=null", for logging.
        StringBuffer buf = new StringBuffer("GroupQuery ");

        buf.append("queryID=").append(queryID);
        buf.append("; isRunning=").append(isRunning);
        buf.append("; isFinished=").append(isFinished);
        buf.append("; thread=").append(theThread);

        return buf.toString();

    }
}
