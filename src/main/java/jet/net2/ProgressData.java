/*
 * Tracks up to 20 progress entries in fixed slots and tells Observable observers each time one is
 * added, updated or removed, passing the entry with its what code set. Slot changes happen under
 * the object lock, while observers are notified after it is released.
 */
package jet.net2;

import java.util.Observable;

public class ProgressData extends Observable
{
    public static ProgressData pdata= new ProgressData();

    public static final int NEW = 0;
    public static final int CONNECTED = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;

    private ProgressEntry[] streams = new ProgressEntry[20];

    public ProgressData()
    {
    }

    public synchronized ProgressEntry[] getStreams()
    {
	return streams.clone();
    }

    public void register (ProgressEntry entry)
    {
	boolean registered = false;
	// Find an empty slot and insert new entry
        for (int i=0 ; i<streams.length ; i++) {
	    // The lock is taken per slot, so a full table leaves the entry unregistered and no
	    // observers are told.
	    synchronized (this) {
		if (streams[i] == null) {
		    streams[i] = entry;
		    entry.what=NEW;			
		    entry.index = i;
		    registered = true;
		    break;
		}
	    }
	}
	if (registered) {
	     setChanged();
             notifyObservers(entry);
        }
    }

    public void connected (java.net.URL url)
    {
    }

    public void unregister (ProgressEntry entry)
    {
	synchronized (this) {
	    int i = entry.index;
	    if (i < 0 || i > streams.length || streams[i] != entry) {
		return;
    	    }
            entry.what = DELETE;
            streams[i] = null;
	    setChanged ();
	}
	notifyObservers(entry);
    }

    public void update (ProgressEntry entry)
    {
	synchronized (this) {
	    int i = entry.index;
	    if (i < 0 || i > streams.length || streams[i] != entry) {
		return;
	    }
	    entry.what = UPDATE;
	    if (!entry.connected ()) {
		entry.what = CONNECTED;
	    }
	    // With read 100 of need 100 the slot is freed and DELETE reported; with read 0 this never
	    // happens, even when need is 0.
	    if (entry.read >= entry.need && entry.read != 0) {
	        streams[i] = null;
		entry.what = DELETE;
	    }
	    setChanged ();
	}
	notifyObservers(entry);
    }

}
