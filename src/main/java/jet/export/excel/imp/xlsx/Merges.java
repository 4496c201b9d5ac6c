/*
 * Merge ranges for one worksheet are kept as entries of the form {int[]{firstRow,lastRow},
 * short[]{firstCol,lastCol}}. dump and load turn each entry into a fixed 12-byte record and back
 * again. write renders each entry as a mergeCell element inside the mergeCells wrapper opened by
 * writeHead and closed by writeTail.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.util.Util;

class Merges extends DumpableContainer{

	public Merges(TempFile tempFile, int maxCount) {
		super(tempFile, maxCount);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: The maximum count of merges of every worksheet in memory is "+maxCount);
		}
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.imp.xlsx.DumpableContainer#dump(java.io.DataOutputStream, java.lang.Object)
	 */
	protected void dump(DataOutputStream os, Object obj) throws IOException {
		// The fields go out as two ints and then two shorts, and load reads them back in exactly
		// this order, so the two methods must change together.
		Object [] objs = (Object[])obj;
		int [] row = (int[])objs[0];
		short [] col = (short[])objs[1];
		os.writeInt(row[0]);
		os.writeInt(row[1]);
		os.writeShort(col[0]);
		os.writeShort(col[1]);
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.imp.xlsx.DumpableContainer#load(java.io.DataInputStream)
	 */
	protected Object load(DataInputStream is) throws IOException {
		return new Object[]{new int[]{is.readInt(),is.readInt()},
				new short[]{is.readShort(),is.readShort()}};
	}


	protected void write(XMLStreamWriter xmlsw, Object obj) throws XMLStreamException, IOException {
		Object [] objs = (Object[])obj;
		int [] row = (int[])objs[0];
		short [] col = (short[])objs[1];
		xmlsw.writeEmptyElement("mergeCell");
		// Rows are zero-based in the entry and one-based in the reference, so rows 0 and 3 give
		// row numbers 1 and 4 joined by a colon.
		xmlsw.writeAttribute("ref", 
				Util.colNumToStr(col[0])+(row[0]+1)+":"+
				Util.colNumToStr(col[1])+(row[1]+1));		
	}
	
	protected void writeHead(XMLStreamWriter xmlsw) throws XMLStreamException {
		xmlsw.writeStartElement("mergeCells");
		// The count adds the entries still held in mem to dumpedCount, so entries that were dumped
		// are counted as well.
		xmlsw.writeAttribute("count", String.valueOf(mem.size() + dumpedCount));
	}
	
	protected void writeTail(XMLStreamWriter xmlsw) throws XMLStreamException {
		xmlsw.writeEndElement();
	}
}
