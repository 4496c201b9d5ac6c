package jet.dataengine8.util.dataswap;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.util.DSLog;

/**
 * A CacheFiles is a file manager for temp cache files created on disk, with
 * sequential writes and random reads.
 */

public class LobCacheFiles
{
	static DSLog logger = DSLog.getDSLog( LobCacheFiles.class.getName( ) );
	private DiskStore diskStore;
	/**
	 * Prefix of the cache files
	 */
	private String filePrefix;
	private String fileSuffix;
	/**
	 * Output stream used to write bytes to the current segment file
	 */
	private OutputStream currentStream;
	private List randomAccessFiles;
	private final long segmentSize;
	private final int offsetBits;
	private final long offsetMask;
	private long position;
	private List tempFiles;
	private long writePosition = 0l;

	private static final int MAX_SEGMENTS = 255;

	/**
	 * Constructor for the CacheFiles
	 */
	public LobCacheFiles( CacheAttributes attributes ) throws IOException
	{
		this.filePrefix = "LobDataCache";
		this.diskStore = attributes.getDiskStore( );
		this.fileSuffix = "tem";

		// offsetBits is the exponent of the largest power of two not above the maximum file
		// length. For 1,000,000 this gives 19, so segmentSize is 524,288 and offsetMask is
		// 0x7FFFF. A length of 0 gives -1.
		offsetBits = bitsFor( attributes.getMaxFileLength( ) );
		offsetMask = ( 1l << offsetBits ) - 1l;
		segmentSize = 1l << offsetBits;
		tempFiles = new ArrayList( );
		randomAccessFiles = new ArrayList( );
		currentStream = createSegment( );
	}

	// returns the index of the highest power of two not greater than value
	private static int bitsFor( long value )
	{
		for ( int k = 0; k < 62; k++ )
			if ( ( 1l << k ) > value )
				return k - 1;
		return 63;
	}

	/**
	 * Write a binary data into a sequence cache file
	 * 
	 * @param data
	 *            binary data written into sequence cache file
	 * @return dataValue index byte value for the written data, which is a long
	 *         variable, represents the position of the written data
	 * @throws IOException
	 */
	public synchronized long sequenceWrite( byte[] data ) throws IOException
	{

		// A record is a 4-byte length followed by the data. If the record does not fit in the rest
		// of the current segment, a new segment file is started.
		if ( writePosition - ( tempFiles.size( ) - 1 ) * segmentSize + data.length + 4l > this.segmentSize )
		{
			currentStream.close( );
			currentStream = createSegment( );
		}
		final long pos = writePosition;
		final int length = data.length;
		byte[] lengthBuffer = new byte[4];
		// The length is written big-endian, and RandomRead decodes it in the same order.
		lengthBuffer[0] = (byte) ( length >> 24 );
		lengthBuffer[1] = (byte) ( length >> 16 );
		lengthBuffer[2] = (byte) ( length >> 8 );
		lengthBuffer[3] = (byte) ( length );
		currentStream.write( lengthBuffer );
		currentStream.write( data );
		writePosition += data.length + 4l;

		return pos;
	}

	private OutputStream createSegment( ) throws IOException
	{
		File file;
		try
		{
			file = diskStore.createTempFile( this.filePrefix, this.fileSuffix );
		}
		catch ( OutOfSpaceException e )
		{
			// OutOfSpaceException is wrapped so callers only handle IOException.
			throw new IOException( e );
		}
		logger.externalDebug( 6025, new Object[]{
			" [" + file.toString( ) + "]"
		} );
		// deleteOnExit covers the case where close is never called.
		file.deleteOnExit( );
		tempFiles.add( file );

		// Positions encode the segment in the bits above offsetBits. For example, the third
		// segment starts at 2 * segmentSize.
		writePosition = ( tempFiles.size( ) - 1 ) * segmentSize;
		OutputStream os = new BufferedOutputStream( new FileOutputStream( file ) );
		// A separate RandomAccessFile on the same file allows reads while the buffered stream is
		// still writing.
		RandomAccessFile raf = new RandomAccessFile( file, "rw" );
		randomAccessFiles.add( raf );
		return os;
	}

	/**
	 * Prepare to seek to a designated position
	 * 
	 * @param position
	 *            to seek to
	 * */
	private void setPosition( long position )
	{
		this.position = position;
	}

	/**
	 * Reads the data written at the specified position
	 * 
	 * @param position
	 *            position returned by sequenceWrite
	 * @return the data stored at the position
	 * @throws IOException
	 */
	public synchronized byte[] RandomRead( long position ) throws IOException
	{
		this.setPosition( position );
		int segmentIndex = (int) ( this.position >> offsetBits );
		long filePos = this.position & offsetMask;
		RandomAccessFile raf = (RandomAccessFile) this.randomAccessFiles.get( segmentIndex );
		raf.seek( filePos );
		byte[] buffer = new byte[4];
		// A short read means the bytes are still in the BufferedOutputStream. Flushing and
		// re-reading picks them up. Only the current segment's stream is still open, since earlier
		// ones were closed when they filled.
		if ( raf.read( buffer ) != buffer.length )
		{
			currentStream.flush( );
			raf.seek( filePos );
			int ret = raf.read( buffer );
			assert ret == buffer.length;
		}
		// buffer[0] is not masked, but the shift by 24 discards its sign-extended bits.
		int len = ( buffer[0] << 24 | ( buffer[1] & 0xFF ) << 16 | ( buffer[2] & 0xFF ) << 8 | buffer[3] & 0xFF );
		byte[] dst = new byte[len];

		if ( raf.read( dst ) != dst.length )
		{
			currentStream.flush( );
			raf.seek( filePos + 4 );
			int ret = raf.read( dst );
			assert ret == dst.length;
		}

		return dst;
	}

	/**
	 * Closes all files and deletes the cache files.
	 */
	public void close( )
	{
		// Close errors are ignored so that every file still gets deleted. After close the fields
		// are null and the object cannot be reused.
		int size = randomAccessFiles.size( );
		for ( int i = 0; i < size; i++ )
		{
			RandomAccessFile raf = (RandomAccessFile) randomAccessFiles.get( i );
			try
			{
				raf.close( );
			}
			catch ( IOException e )
			{
			}
		}

		try
		{
			this.currentStream.close( );
		}
		catch ( IOException e )
		{
		}
		// clean up cache files
		int size1 = tempFiles.size( );
		for ( int i = 0; i < size1; i++ )
		{
			File file = (File) tempFiles.get( i );
			logger.externalDebug( 6026, new Object[]{
				" [" + file.toString( ) + "]"
			} );
			diskStore.delete( file );
		}
		randomAccessFiles = null;
		tempFiles = null;
		currentStream = null;
	}

}
