/*
 * Random-access reader for record data stored as length-prefixed blocks, each an int length
 * followed by that many bytes, gzipped when compressed is set, starting at baseOffset in the
 * source. getRecordDataSize puts the cursor on a record, loading its block only if a different one
 * is cached, and returns the record's 4-byte big-endian size; stuffRecordData then copies the
 * record's bytes. When the cursor runs past 30720 unpacked bytes, the next block on disk is loaded
 * and the cursor wraps into it.
 */
package jet.ie;

import java.io.IOException;

import jet.util.RandomInputable;

public class Buffered4ReadRst {
	private static final int BYTE_MASK = 0xff;
	
	private byte[] buffer = new byte[30720];
	
	private RandomInputable source;			
	
	// length of the block currently loaded
	private int blockLength = 0;
	
	// offset of the rst data in the source
	private long baseOffset;
	
	// offset of the loaded block, relative to baseOffset
	private long currentOffset = -1;
	
	private boolean compressed = true;
	
	// read position inside the buffer
	private int cursor;
	
	public Buffered4ReadRst(RandomInputable source, long base, boolean compressed) throws IOException{
		this.compressed = compressed;
		
		this.source = source;
		
		this.baseOffset = base;
		
		cursor = 0;
	}
	
	public byte[] stuffRecordData(byte[] b, int off, int count,long recordPos) throws IOException{
		for (int i = 0; i < count; i++) {
			ensureCursor(cursor);
			b[i] = buffer[cursor++];
		}		
		return b;
	}
	
	/**
	 * Loads the block at the given offset if it is not loaded yet and reads the record data size.
	 * @param baseOffset offset of the block, relative to the rst data
	 * @param cursor position of the record inside the block
	 * @return the record data size
	 */
	public final int getRecordDataSize(long baseOffset, int cursor) throws IOException
	{
		// currentOffset is relative to the field baseOffset, so the parameter, which shadows that
		// field, is compared directly and the field is added back for the seek; repeated calls on
		// the same block skip the read.
		if(currentOffset != baseOffset)loadBlock(this.baseOffset + baseOffset);
		
		this.cursor = cursor;		
		ensureCursor(this.cursor);
		byte byte_a = buffer[this.cursor++];
		ensureCursor(this.cursor);
		byte byte_b = buffer[this.cursor++];
		ensureCursor(this.cursor);
		byte byte_c = buffer[this.cursor++];
		ensureCursor(this.cursor);
		byte byte_d = buffer[this.cursor++];
		return ((byte_a) << 24) | ((byte_b & BYTE_MASK) << 16) | ((byte_c & BYTE_MASK) << 8) | (byte_d & BYTE_MASK);
	}
	
	// Moves on to the following block when the cursor runs past the buffer
	private void ensureCursor(int cursor) throws IOException
	{
		if (cursor >= 30720) {
			// The next block starts right after this block's 4-byte length and its blockLength
			// stored bytes; e.g. currentOffset 100 and blockLength 2000 seek to baseOffset + 2104.
			loadBlock(baseOffset + currentOffset + blockLength + 4 );
			// For a cursor of exactly 30720 this restarts reading at 0 in the new block.
			this.cursor = cursor - 30720;
		}
	}
	
	// Reads the length-prefixed block at the given absolute offset
	private void loadBlock(long offset)  throws IOException  {
		source.seek(offset);
		
		// Taken from the source after the seek so that getRecordDataSize can tell whether the
		// block it needs is already loaded.
		currentOffset = source.getPosition() - baseOffset;
		
		blockLength = source.readInt();
		
		if (compressed) {
			byte[] cdata = new byte[blockLength];
			source.readFully(cdata, 0 , blockLength);
			buffer = ZipToolkit.UnGZip(cdata);
			cdata = null;
		} else {
			source.readFully(buffer, 0, blockLength);
		}
	}
	
}
