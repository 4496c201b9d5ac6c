package com.mirevo.resstore;

/**
 * Space allocator which can restrict the used space of the store
 */
public interface SpaceAllocator
{

	/** Set the max space of the store. unlimited if set <= 0 */
	public void setMaxSpace(long maxSpace);

	/** Allocate space, return false if free space will be less than 0 */
	public boolean allocate(long space);

	/**
	 * Deallocate space
	 */
	public void deallocate(long space);

	/** Get the current max allocation space */
	public long getMaxSpace();

	/** Get the current used space */
	public long getUsedSpace();

	/** Get the current free space */
	public long getFreeSpace();
}
