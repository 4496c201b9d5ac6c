package jet.dataengine8.util.dataswap;

import java.io.IOException;

/**
 * A CacheFiles is a file manager for temp cache files created on disk, with
 * sequential and random access.
 */

public interface ICacheFiles
{

	/**
	 * These operations return no positions. A random read or write uses the position set by seek.
	 */
	void sequenceWrite( byte[] bytes ) throws IOException;

	void seek( long position );

	void randomWrite( byte[] bytes ) throws IOException;

	void randomRead( byte[] bytes ) throws IOException;

	void close( );

}
