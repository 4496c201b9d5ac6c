/*
 * Keeps idle keep-alive HttpClient objects for one KeepAliveKey on a stack, with inUse tracking
 * the clients taken by get until put returns them. run wakes every hurry milliseconds. After a
 * round with no get, it closes all idle clients and returns the in-use ones whose kas.hurry() is
 * true. It removes this vector from its KeepAliveCache once none remain.
 */
package jet.net2.www.http;

import java.util.Stack;

//class for holding the array/list of free clients
class ClientVector extends Stack implements Runnable {
	 HttpClient[] inUse;
	
	 private int inUseCount = 0;
	 private KeepAliveCache cache; // what cache to remove from if it times
	 private KeepAliveKey key; // htp://h:p
	 private boolean recentlyUsed = false; // set when a client is taken, cleared by the idle check
	 private int hurry; // sleep time between idle checks

	ClientVector(KeepAliveCache cache, KeepAliveKey key, int hurry) {
		this.cache = cache;
		this.key = key;
		this.hurry = hurry;
		inUse = new HttpClient[KeepAliveCache.getMaxConnections()];
	}

	synchronized HttpClient get() {
		if (empty())
			return null;
		HttpClient client = (HttpClient) pop();
		int slot = 0;
		// The first free slot is used, and if every slot is full the array doubles: for example, 4
		// full slots grow to 8 and the client goes to index 4.
		while (slot < inUse.length && inUse[slot] != null)
			slot++;
		if (inUse.length == slot) {
			HttpClient al[] = new HttpClient[inUse.length * 2];
			System.arraycopy(inUse, 0, al, 0, inUse.length);
			inUse = al;
		}
		inUse[slot] = client;
		inUseCount++;
		recentlyUsed = true;
		return client;
	}

	synchronized void put(HttpClient t) {
		if (inUseCount > 0)
			inUseCount--;
		for (int i = 0; i < inUse.length; i++) {
			if (inUse[i] == t) {
				inUse[i] = null;
				break;
			}
		}
		push(t);
		notifyAll();
	}

	public void run() {
		do {
			try {
				Thread.sleep(hurry);
			} catch (InterruptedException e) {
			}
			synchronized (this) {
				// A get since the last wake skips the sweep, so a busy vector keeps its idle
				// clients for one more period.
				if (recentlyUsed) {
					recentlyUsed = false;
					continue;
				}
			}
			synchronized (cache) {
				synchronized (this) {
					for (int i = 0; i < size(); i++) {
						HttpClient c = (HttpClient) elementAt(i);
						c.closeServer();
					}
					removeAllElements();
					if (inUseCount == 0) {
						cache.removeVector(key);
						break;	
					}
				}
			}

			for (int i = 0; i < inUse.length; i++) {
				HttpClient client;
				if ((client = inUse[i]) != null)
					if ((client.kas).hurry()) {
						put(client);
					}
			}
			int sum = 0;
			synchronized (this) {
				sum = inUseCount + size();
			}
			if (sum <= 0) {
				cache.removeVector(key);
				break;
			}
		} while (true);
	}

}
