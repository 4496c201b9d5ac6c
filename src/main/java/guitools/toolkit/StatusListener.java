package guitools.toolkit;

/**
 * Told when a process starts and ends, with a message each time.
 */
public interface StatusListener
{
    /**
    * Called when a process starts.
    *
    * @param msg the message of the process.
    */
    public void startProcess (String msg);
    /**
    * Called when a process ends.
    *
    * @param msg the message of the process.
    */
    public void endProcess (String msg);
}
