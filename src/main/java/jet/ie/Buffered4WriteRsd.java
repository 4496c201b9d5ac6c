/*
 * Writes big-endian ints and raw bytes to a DataOutput in blocks of 4096 bytes, each sent as an
 * int length followed by the buffer, gzipped first when compressed is set, which is the layout
 * Buffered4ReadRsd reads. A block goes out only when a byte is about to be stored at position
 * 4096, so finish must be called to send the last one.
 */
package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

public class Buffered4WriteRsd {
	public static final int BUFFERSIZE = 1024*4;

	private int position = -1;

	private byte[] buffer = new byte[BUFFERSIZE];;

	private boolean compressed = false;

	private DataOutput output;
	
	public Buffered4WriteRsd(DataOutput output, boolean compressed){
		this.output = output;
		position = 0;
		this.compressed = compressed;
	}
	
	public void putInt(int v) throws IOException{
		checkFull(position);
		buffer[position++] = (byte) (v >> 24);
		checkFull(position);
		buffer[position++] = (byte) (v >> 16);
		checkFull(position);
		buffer[position++] = (byte) (v >> 8);
		checkFull(position);
		buffer[position++] = (byte) (v >> 0);
	}
	
	// Writes the whole buffer as a length-prefixed block
	private void flush() throws IOException
	{
		// Resetting position lets the put methods go on storing into the same array once the block
		// is written.
		position = 0;
		if (compressed) {
			byte[] data = ZipToolkit.GZip(buffer);
			int len = data.length;
			output.writeInt(len);
			output.write(data);
		} 
		else {
			int len = buffer.length;
			output.writeInt(len);
			output.write(buffer);
		}
	}
	
	private void checkFull(int position) throws IOException
	{
		if(position == BUFFERSIZE) flush();
	}
	
	public void putBytes(byte[] bytes,int len) throws IOException{
		for(int i = 0;i<len;i++){
			checkFull(position);
			buffer[position++] = bytes[i];
		}
	}
	
	public void finish() throws IOException
	{
		flush(); 
	}
}
