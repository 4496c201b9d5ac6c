package com.mirevo.resstore;

/**
 * Resource store interface
 */
public interface ResourceStore
{

	/** Get the name of the organization */
	public String getOrganizationName();

	/** Wrap of the I/O space for memory, could be cleared anytime */
	public MemoryStore getMemoryStore();

	/** Wrap of the I/O space for persisted, cannot be cleared */
	public DiskStore getDiskStore();

}
