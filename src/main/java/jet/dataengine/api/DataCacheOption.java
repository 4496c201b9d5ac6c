/*
 * Holds buffer settings that are fixed once built: two temp paths, two cache sizes, a page size, a
 * fast pass pipe length and a maximum file length, all set by the constructor and read through
 * getters.
 */
package jet.dataengine.api;

public class DataCacheOption {
	private String bufferTempPath1;
	private String bufferTempPath2;
	private int defaultDbBufferCache;
	private int defaultDbBufferCache2;
	private int defaultPageSize;
	private int fastPassPipeLength;
	private long defaultMaxFileLength;

	/**
	 * Stores each argument as given with no range checks; several arguments are adjacent ints, so
	 * their order has to match the field order.
	 */
	public DataCacheOption(String bufferTempPath1, String bufferTempPath2, int defaultDbBufferCache, int defaultDbBufferCache2, int defaultPageSize, int fastPassPipeLength,long defaultMaxFileLength) {
		this.bufferTempPath1 = bufferTempPath1;
		this.bufferTempPath2 = bufferTempPath2;
		this.defaultDbBufferCache = defaultDbBufferCache;
		this.defaultDbBufferCache2 = defaultDbBufferCache2;
		this.defaultPageSize = defaultPageSize;
		this.fastPassPipeLength = fastPassPipeLength;
		this.defaultMaxFileLength = defaultMaxFileLength;
		
	}

	public String getBufferTempPath1() {
		return bufferTempPath1;
	}

	public String getBufferTempPath2() {
		return bufferTempPath2;
	}

	public int getDefaultDbBufferCache() {
		return defaultDbBufferCache;
	}

	public int getDefaultDbBufferCache2() {
		return defaultDbBufferCache2;
	}

	public int getDefaultPageSize() {
		return defaultPageSize;
	}

	public int getFastPassPipeLength() {
		return fastPassPipeLength;
	}

	public long getDefaultMaxFileLength() {
		return defaultMaxFileLength;
	}


}
