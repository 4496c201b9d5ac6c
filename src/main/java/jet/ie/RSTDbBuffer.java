/*
 * Serves the records of a result set that sits in a random-access input as page blocks of a fixed
 * byte size, reading each page the first time one of its records is refreshed. A page block is
 * copied either into the buffer's temp file at the page's offset or into a DbPage held in memory,
 * and its page number then goes into localPages so later refreshes skip the read. Blobs are read
 * per record from length-prefixed entries found at a column base plus an entry offset, and each
 * record's blobs are loaded at most once. The input's position when the buffer is built marks
 * where the page blocks start.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColumn;
import jet.connect.DbLongVariable;
import jet.connect.DbPage;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.dataengine.util.DSLog;
import jet.util.RandomInputable;

public class RSTDbBuffer extends DbBuffer
{
	private static DSLog logger = DSLog.getDSLog(RSTRecord.class.getName());
	
	/**
	 * Page numbers, as Integer, whose block has already been read; isLocal searches this list
	 * linearly.
	 */
	protected Vector localPages = new Vector();
	
	int subIndex = -1;
	
	/** is first result record has loaded */
	boolean bFirst = true;
	
	/**
	 * Source of page blocks and blob entries; every read seeks first, so reads must not
	 * interleave.
	 */
	private RandomInputable input;
	
	/**
	 * Base offset in the input of each blob column's data, indexed like the entries from
	 * getBlobEntrys.
	 */
	private long[] blobBases;
	
	/**
	 * Bytes read from the input for one page block.
	 */
	private int recordBlockSize;
	
	/**
	 * Record count reported by getRecordCount, fixed to currentEnd at construction.
	 */
	private int cacheThePage = 0;
	
	private final long dataStart;
	
	/**
	 * One flag per record index, allocated only when the model has blob columns.
	 */
	private boolean[] blobLoaded;
	
	/**
	 * Reused by copyStream; its callers run inside the synchronized refreshRecord, so copies do
	 * not overlap.
	 */
	private byte[] copyBuffer = new byte[1024];
	
	public RSTDbBuffer( DbRecordModel model, int recordsPerPage, int recordSize, int currentEnd, int recordBlockSize, boolean isFile, long[] blobBases, RandomInputable input ) throws IOException
	{
		super( false, model, new Hashtable( 3 ), 0, recordsPerPage, 4 );
		cacheToFile = isFile;
		initFile();
		this.blobBases = blobBases;
		bNeedWaitFetch = false;
		this.currentEnd  = currentEnd;
		cacheThePage = currentEnd;
		this.input = input;
		this.recordBlockSize = recordBlockSize;
		this.recordPerPage = recordsPerPage;
		// Page n's block starts at dataStart + n * recordBlockSize, so the input must already sit
		// at the first block.
		this.dataStart = this.input.getPosition();
		
		// Records read from the blocks must have the layout the model computes; a mismatch stops
		// construction.
		if( recordSize != getRecordSize() )
		{
			throw new RuntimeException(  "Error record size! Server is : " + recordSize + " , client is : " + getRecordSize() );
		}
		
		if( cacheToFile )
		{
			if( bufFile == null )
			{
				createTempFile();
			}
			// Moves past the last page: with recordSize 100, recordsPerPage 50 and currentEnd 120
			// the offset is 100 * 50 * (120 / 50 + 1) = 15000, the end of page 2.
			bufFile.seek( recordSize * recordsPerPage * (currentEnd / recordsPerPage + 1 ) );
		}
		
		
		// Sized by the record count, so loadBlobs accepts record indexes 0 to currentEnd - 1.
		if( this.getBlobCount() != 0 )
			this.blobLoaded = new boolean[currentEnd];
			
		finish();
	}
	
	public int getRecordCount()
	{
		return cacheThePage;
	}
	
	public synchronized void refreshRecord( Record theRecord, boolean bNeedFetch )
	{
		int pageNumber = this.getPageNumberByRowNumber( theRecord.getRecordIndex() );
		int index = theRecord.getRecordIndex();
		
		// A page already read needs only its record's blobs; in file mode blobs go to blob files,
		// so no page is passed.
		if( isLocal( pageNumber ) )
		{
			try
			{
				// load blobs of the data item
				if( this.cacheToFile )
				{
					loadBlobs( index, null );
				}
				else
				{
					DbPage page = this.getPageOfTheRow( index );
					loadBlobs( index, page );
				}
			}
			catch( IOException ioe )
			{
				logger.debug( "when refresh record occur error:" + ioe.getMessage( ) + ". record index:" + index );
			}
			
			super.refreshRecord( theRecord, bNeedFetch  );
		}
		else
		{
			InputStream is = null;
			try
			{
				is = getRecordBlock( theRecord.getRecordIndex() );
								
				if( bufFile == null )
					createTempFile();
					
				// if cache data in temp file
				if( this.cacheToFile )
				{
					// Pages sit in the temp file at recordSize * recordPerPage * pageNumber, the
					// layout the constructor's seek assumes.
					synchronized( this.bufFile )
					{
						long offset = getRecordSize() * recordPerPage * pageNumber;
						bufFile.seek( offset );
						copyStream( is, bufFile );
						
						// The first page loaded also fills lastPage from the file.
						if( bFirst )
						{
							lastPage.readFromFile( bufFile );
							bFirst = false;
						}
						
						loadBlobs( theRecord.getRecordIndex(), null );
					}
				}
				else
				{
					DbPage dbPage = null;
					// read records of the page
					if( pageNumber == 0 && bFirst && lastPage != null)
					{
						dbPage = lastPage;
						dbPage.read( new DataInputStream( is ) );
						bFirst = false;
					}
					else
					{
						dbPage = new DbPage( this, pageNumber );
						dbPage.read( new DataInputStream( is ) );
						cacheThePage( dbPage );
					}
					
					// load blobs
					loadBlobs( theRecord.getRecordIndex(), dbPage );
				}

				super.refreshRecord( theRecord, bNeedFetch );
				// Marked local only after a successful read, so a failed read is tried again on
				// the next refresh.
				localPages.addElement( new Integer( pageNumber ) );
			}
			catch( IOException ioe )
			{
				logger.debug( "when refresh record occur error:" + ioe.getMessage( ) + ". record index:" + index );
			}
		}
	}
	
	private InputStream getRecordBlock( int recordIndex )
	{
		// Calculate the page number
		int page = recordIndex / this.recordPerPage;
		
		// Locked because seek and read share the input's position.
		synchronized( input )
		{
			try
			{
				input.seek( dataStart + recordBlockSize * page );
				byte[] data = new byte[recordBlockSize];
				input.read( data );
				
				return new ByteArrayInputStream( data );
			}
			catch( IOException ioe )
			{
				logger.debug( "when get record data stream occur error:" + ioe.getMessage( ) + ". record index:" + recordIndex );
			}
		}
		
		// Reached only after a logged IOException.
		return null;
	}
	
	
	
	/** load blob with page*/
	private void loadBlobs( int recordIndex, DbPage dbPage ) throws IOException
	{
		Vector blobFiles = getBlobFiles();
		
		// Returns at once without blob columns; otherwise the per-record flag, set before any blob
		// is read, makes later calls for the same record return early.
		if( getBlobCount() != 0 )
		{
			if( blobLoaded[recordIndex] )
				return;
			else
				blobLoaded[recordIndex] = true;
		}
		else
			return;
		
		long[] blobEntrys = getBlobEntrys( recordIndex );
		DbColumn[] blobColumns = null;
		
		// get blob columns with page
		if( dbPage != null )
			blobColumns = dbPage.getBlobColumns(); 
		
		// Entry j is the offset of column j's blob relative to blobBases[j].
		if( blobEntrys != null )
		{	
			InputStream in = null;
			for( int j = 0; j < blobEntrys.length; j++ )
			{
				in = readBlobStream( blobBases[j], blobEntrys[j] );
				
				// put blob to temp file
				if( cacheToFile )
				{
					RandomAccessFile raf = (RandomAccessFile)blobFiles.elementAt( j );
					
					try
					{
						// The blob, with its 4-byte length prefix, lands in blob file j at the
						// same offset it has relative to its base in the input.
						raf.seek( blobEntrys[j] );
						copyStream( in, raf );
					}
					catch( IOException ioe )
					{
						throw new RuntimeException( "when get blob occur error:" + ioe.getMessage( ) );
					}
				}
				// put blob in memory
				else
				{
					// get blob bytes
					DataInputStream dis = new DataInputStream( in );
					// The stream holds only this blob, so available() is the exact count of bytes
					// after the prefix.
					int blobLength = dis.readInt();
					if( blobLength < 0 || blobLength > dis.available() )
						throw new IOException( "Invalid blob length: " + blobLength );
					byte[] buf = new byte[blobLength];
					dis.readFully( buf );
								
					// set blob bytes with record
					((DbLongVariable)blobColumns[j]).setByteRow( buf, recordIndex );
				}
			}
		}
	}
	
	/** read blob from the input, return a new input stream with the 
	 * same data
	 */
	private InputStream readBlobStream( long base, long offset )
	{
		try
		{
			long pos = base + offset;
			input.seek( pos );
			int length = input.readInt();
			// The upper bound keeps length + 4 within int range.
			if( length < 0 || length > Integer.MAX_VALUE - 4 )
				throw new IOException( "Invalid blob length: " + length );
			// Seeks back so the copy keeps the 4-byte prefix: a 10-byte blob yields 14 bytes.
			input.seek( pos );
			int remaining = length + 4;
			ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( remaining, 8192 ) );
			byte[] chunk = new byte[8192];
			while( remaining > 0 )
			{
				int n = input.read( chunk );
				if( n <= 0 )
					throw new IOException( "Unexpected end of blob data at: " + pos );
				// Trims the last chunk so bytes past the entry are not copied.
				int count = Math.min( n, remaining );
				out.write( chunk, 0, count );
				remaining -= count;
			}
			return new ByteArrayInputStream( out.toByteArray() );
		}
		catch( IOException ioe )
		{
			throw new RuntimeException( "when get blob occur error:" + ioe.getMessage( ) );
		}
	}
	
	
	/**  copy stream */
	private void copyStream( InputStream in, RandomAccessFile raf ) throws IOException
	{
		int len;
		while( (len = in.read( copyBuffer ) ) != -1 )
			raf.write( copyBuffer, 0, len );
	}
	
	/** check whether page is local */
	private final boolean isLocal( int pageNumber )
	{
		// Vector.contains compares by Integer value.
		return localPages.contains( new Integer( pageNumber ) ) ;
	}
}
