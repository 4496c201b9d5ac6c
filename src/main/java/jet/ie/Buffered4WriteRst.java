/*
 * Writes record data as length-prefixed blocks of 30720 bytes, gzipped when compressed is set,
 * plus an index of 12 bytes per record placed at baseOffset. putInt starts a record by storing its
 * size and noting where it begins in the buffer, and putBytes adds the record's bytes. Each flush
 * first writes the index entries for records noted since the previous flush, seeking back into the
 * index area and returning afterwards, and then writes the block; finish sends the last block and
 * drops the buffer.
 */
package jet.ie;

import java.io.IOException;
import java.util.ArrayList;

import jet.dataengine.util.DSLog;
import jet.ie.io.PJFDataOutput;

public class Buffered4WriteRst {
	
	// positions in the buffer of the records put since the last flush
	private ArrayList recordOffsets = new ArrayList();
	
	private int position = -1;

	private byte[] buffer = new byte[30720];

	private PJFDataOutput output;
	
	// offset of the rst data in the output
	private long baseOffset = 0;
	
	// offset of the block being flushed, relative to baseOffset
	private long endOffset = 0;		

	private int recordCount = 0;	
	
	private boolean compressed = true;	
	
	// number of records whose index entries have been written
	private int flushedCount = 0;
	
	static private DSLog log;

	public Buffered4WriteRst(PJFDataOutput output,long baseOffset,boolean compressed){
		
		log = DSLog.getDSLog("DSCN_CA: " + this.getClass().getName());
		
		this.output = output;
		position = 0;
		this.baseOffset = baseOffset;
		this.flushedCount = 0;
		this.compressed = compressed;
	}

	// Starts a new record with its size
	public void putInt(int v) throws IOException{	
		// Checking before noting the offset means a record that would start at 30720 goes into a
		// fresh buffer and is noted at 0.
		checkFull(position);
		recordCount++;
		recordOffsets.add(new Integer(position));
		buffer[position++] = (byte) (v >> 24);
		checkFull(position);
		buffer[position++] = (byte) (v >> 16);
		checkFull(position);
		buffer[position++] = (byte) (v >> 8);
		checkFull(position);
		buffer[position++] = (byte) (v >> 0);
	}
	
	// Writes the index entries and then the whole buffer as a length-prefixed block
	private void flush() throws IOException
	{	
		writeOffsets();
		
		if (compressed) {
			byte[] data = ZipToolkit.GZip(buffer);
			int len = data.length;
			output.writeInt(len);
			output.write(data);
			data = null;
		} 
		else {
			int len = buffer.length;
			output.writeInt(len);
			output.write(buffer);
		}
		
		position = 0;
	}
	
	private void checkFull(int position) throws IOException
	{
		if(position == 30720) flush();
	}
	
	public void putBytes(byte[] bytes,int len) throws IOException
	{
		for(int i = 0;i<len;i++){
			checkFull(position);
			buffer[position++] = bytes[i];
		}
		checkFull(position);
	}
	
	public void finish() throws IOException {
		
		if(log.isDebugEnabled()){
			log.debug("[Write buffcursor] record size:"+recordCount);
		}
		
		flush();
		buffer = null;
	}
	
	/*
	 * Writes a 12-byte index entry (block offset, position in block) for each record
	 * put since the last flush, then returns to the end of the data.
	 */
	private void writeOffsets() throws IOException
	{
		if (flushedCount == recordCount) return;
		
		// Taken before the block is written, so it is the relative start of the block holding
		// these records, which is the offset that Buffered4ReadRst.getRecordDataSize takes
		// together with the in-block position.
		endOffset = output.getPosition() - baseOffset;
		
		// Entries are written in record order, 8 bytes of block offset plus 4 of position; e.g.
		// with 3 records already indexed the next entry starts at baseOffset + 36.
		output.seek(baseOffset + 12 * flushedCount);
		
		flushedCount = recordCount;
		
		for (int j = 0; j < recordOffsets.size(); j++) 
		{
			output.writeLong(endOffset);
			output.writeInt(((Integer) recordOffsets.get(j)).intValue());
		}
		
		recordOffsets.clear();
		
		output.seek(endOffset + baseOffset);
	}
}
