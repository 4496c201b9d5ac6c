/*
 * Gives variable-length records integer indexes: each put stores the bytes in MemoryCache and
 * records the returned address in AddressCache under a new index. Indexes start at 1 because count
 * is raised before it is used. A lock serializes access, and while the cache is hibernated every
 * put, get or update throws until active is called.
 */
package jet.dataengine8.util.dataswap;

import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

class VariableLengthDC {
	static DSLog logger = DSLog.getDSLog(VariableLengthDC.class.getName()); 
	private int count = 0;
	private MemoryCache memoryCache = null;
	private AddressCache addressCache = null;
	private Object lock = new Object();
	private boolean hibernated = false;

	VariableLengthDC(CacheAttributes cacheAttributes) {
		memoryCache = new MemoryCache(cacheAttributes);
		addressCache = new AddressCache(cacheAttributes);
	}

	int putBytes(byte[] buffer, int offset, int length) {
		synchronized (lock) {
			ensureActive();
			long address = memoryCache.putBytes(buffer, offset, length);
			count++;
			addressCache.putAddress(count, address);
			return count;
		}
	}

	int size() {
		return count;
	}

	int getBytes(int index, int length, byte[] buffer, int offset,
			int readLength) {
		synchronized (lock) {
			ensureActive();
			long address = addressCache.getAddress(index);
			return memoryCache.getBytes(address, length, buffer, offset,
					readLength);
		}
	}

	int getBytes(int index, int length, byte[] buffer) {
		return getBytes(index, length, buffer, 0, buffer.length);
	}

	void close() {
		memoryCache.close();
		memoryCache = null;
		addressCache.close();
		addressCache = null;
	}

	/**
	 * When the new bytes are longer than the stored record, they are appended as a new record and
	 * the index is pointed at it; the old bytes stay unused, size does not change, and the result
	 * is true in both cases.
	 */
	boolean updateBytes(int index, byte[] buffer, int offset, int length) {
		synchronized (lock) {
			ensureActive();
			long address = addressCache.getAddress(index);
			boolean hit = memoryCache.updateBytes(address, buffer, offset,
					length);
			if (!hit) {
				address = memoryCache.putBytes(buffer, offset, length);
				addressCache.putAddress(index, address);
			}
			return true;
		}
	}

	public DataCacheInfo getDataCacheInfo() {
		return memoryCache.getDataCacheInfo();
	}

	private void ensureActive() {
		if (hibernated) {
			throw new RuntimeException("The cache is hibernate.");
		}
	}

	/**
	 * Throws unless the cache is hibernated; the address data is restored before the memory pages.
	 */
	public void active() {
        synchronized (lock) {
            if (!hibernated) {
                throw new RuntimeException("Can't active a activing cache");
            }
            hibernated = false;
            
            this.addressCache.active();
            this.memoryCache.active();
        }
	}

	/**
	 * A second call does nothing once the cache is hibernated.
	 */
	public void hibernate() {
	    synchronized (lock) {
            if (hibernated) {
                return;
            }
            hibernated = true;
            
            addressCache.hibernate();
            memoryCache.hibernate();
        }
	}
}
