/*
 * Tracks the progress of one stream in bytes read and bytes needed, together with its latest event
 * code and its slot in ProgressData. connected() flips a one-way flag, so only the first caller
 * learns that the stream has just been connected.
 */
package jet.net2;

/**
 * The progress of one stream, as ProgressData reports it to its observers: how much was read of
 * how much is needed, and what last happened to it.
 */
public class ProgressEntry
{
    /**
     * What last happened: ProgressData.NEW, CONNECTED, UPDATE or DELETE.
     */
    public int what;
    /**
     * The slot of the entry in ProgressData, set when it is registered.
     */
    public int index = -1;
    /**
     * The bytes read so far.
     */
    public int read;
    /**
     * The bytes to read, 0 while not known.
     */
    public int need;
    /**
     * What the stream reads, for display.
     */
    public String label;

    private boolean connected = false;

    public ProgressEntry (String label)
    {
	this.label = label;
    }

    /**
     * Tells whether the stream was connected before this call, and marks it connected: the first
     * call answers false, every later call true.
     */
    public synchronized boolean connected ()
    {
	// The test and the set run under the object's lock. Two threads that call at the same time
	// therefore cannot both get false.
	if (!connected) {
	    connected = true;
	    return false;
	}
	return true;
    }
}
