package com.mirevo.resstore;

import java.io.File;
import java.io.IOException;

/**
 * Wrap store for temporary files.
 */
public interface DiskStore
{

	/**
	 * Folder that temporary files and folders are created under.
	 */
	public File getTempRoot();

	/**
	 * Create temporary file. RESTRICTION: temporary file cannot be used as a
	 * file in another application.
	 */
	public File createTempFile(String prefix, String suffix)
	throws OutOfSpaceException, IOException;

	/**
	 * Same as the two-argument form but under the named folder, which comes first. Throws
	 * OutOfSpaceException when the store's allocated space would be exceeded, not when the disk is full.
	 */
	public File createTempFile(String folder, String prefix, String suffix)
	throws OutOfSpaceException, IOException;

	/**
	 * Create temp folder
	 */
	public File createTempFolder(String prefix)
	throws OutOfSpaceException, IOException;

	/**
	 * Create temp folder under the named folder, which comes first
	 */
	public File createTempFolder(String folder, String prefix)
	throws OutOfSpaceException, IOException;

	/** Create specified file. Overwrite existing one if necessary */
	public File createFile(String fn)
	throws OutOfSpaceException, IOException;

	/** Notify that content of the file is modified */
	public void fileUpdated(File file)
	throws OutOfSpaceException, IOException;

	/**
	 * Delete specified file
	 */
	public void delete(File file);

	/**
	 * Get a space allocator associated with the path
	 */
	public SpaceAllocator getSpaceAllocator();

}
