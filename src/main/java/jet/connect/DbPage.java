/*
 * Holds one page of a DbBuffer's records as an array of column objects, each keeping its own
 * column's values for the page's records, addressed by record number. updateRecord copies a
 * record's values into the columns and marks the page dirty, while refreshRecord copies them back
 * out into a record. The page is stored at offset offsetBegine + recordSize * recordPerPage *
 * pageNumber, and the dirty flag lets refreshToFile skip a page that was read and not changed
 * since. discard readies the page for reuse, and clearMem drops its column storage.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class DbPage {
	int pageNumber = -1;
	DbColumn[] columns;
	private DbBuffer buffer;
	/**
	 * Starts true, so a newly built page is written by refreshToFile even if no record was ever
	 * updated.
	 */
	private boolean dirty = true;
	int currentGroupNumber = -1;
	DbValue[] currentGroupValue;
	public DbColumn[] getColumns(){
		return columns;
	}
	
	/**
	 * Returns null when the buffer reports no blob columns; otherwise the array is sized by the
	 * buffer's count and filled with the DbLongVariable columns in column order.
	 */
	public DbColumn[] getBlobColumns(){
		int num = buffer.getBlobCount();
		DbColumn[] blobs = null;
		if (num != 0){
			blobs = new DbColumn[num];	
			for (int i = 0 , index = 0; i < columns.length; i++){
				if (columns[i] instanceof DbLongVariable ){
					blobs[index ++] = columns[i];
				}
			}
		}
		return blobs;
	}

	public DbPage(DbBuffer buffer, int pageNumber) throws IOException {
		this.pageNumber = pageNumber;
		this.buffer = buffer;
		this.columns = buffer.makeDbColumnBuffer(this);			
	}
	
	public int getPageNumber(){
		return pageNumber;
	}
	
	public void setPageNumber(int number){
		pageNumber = number;
	}
	
	void updateRecord(int recordNumber, Record rec){
		// Value i of the record goes to column i, so the record's value array must have at least
		// columns.length entries.
		DbValue[] values = rec.getValueArray();					
		for (int i = 0; i < columns.length; i ++)
			columns[i].updateValue(recordNumber, values[i]);	
		dirty =  true;		
	}
	
	void updateRecord(int recordNumber, Record rec, int sel_column){
		DbValue[] values = rec.getValueArray();					
		columns[sel_column].updateValue(recordNumber, values[sel_column]);	
		dirty =  true;		
	}
	

	/**
	 * Reads only, so the dirty flag is left alone.
	 */
	void refreshRecord(int recordNumber, Record rec, int sel_column){
		DbValue[] values = rec.getValueArray();					
		columns[sel_column].refreshValue(recordNumber, values[sel_column]);		
	}	
	
	void refreshRecord(int recordNumber, Record rec, boolean isSeq){
		DbValue[] values = rec.getValueArray();					
		for (int i = 0; i < columns.length; i ++)
			columns[i].refreshValue(recordNumber, values[i]);		
		// For non-sequential reads with a groupable model, value 0 is taken as a DbInteger key for
		// groupable.getValues; a null key falls back to lookup by record number.
		if (!isSeq && buffer.recordModel.groupable != null){
			if (!values[0].isNull()){
				buffer.recordModel.groupable.getValues(((DbInteger)values[0]).value, rec);
			}
			else
				buffer.recordModel.groupable.getValuesByRecordNumber(rec);
		}
	}	
	
	void discard(){		
		pageNumber = -1;
		currentGroupValue = null;
		for (int i = 0; i <columns.length; i++)
			columns[i].reset();
	}

	public void refreshToFile(RandomOutputable fp) throws IOException {
		if (!dirty)
			return;

		synchronized (fp) {
			// The long cast keeps the product from overflowing int; e.g. offsetBegine 16,
			// recordSize 20, recordPerPage 50, pageNumber 3 gives 16 + 20*50*3 = 3016.
			long offset = buffer.offsetBegine + (long) buffer.recordSize
					* buffer.recordPerPage * pageNumber;
			long fileLen = fp.length();
			// If the file is 1000 bytes long and the page starts at 3016, 2016 zero bytes are
			// appended so the page lands at its own offset.
			if (fileLen < offset) {
				// pad the file with zeros up to the page offset
				long add = offset - fileLen;
				fp.seek(fileLen);
				byte[] b = new byte[(int) add];
				fp.write(b);
			} else {
				fp.seek(offset);
			}
			// Holding the lock on fp keeps the seek and the write together when pages share one
			// file.
			write(fp);
		}
	}
	
	public void write(RandomOutputable out, long offset) throws IOException {
		synchronized (out) {
			long tmp = buffer.offsetBegine + (long) buffer.recordSize
					* buffer.recordPerPage * pageNumber;
			// The offset is relative to the page start and no padding is done here, unlike
			// refreshToFile.
			tmp = tmp + offset;
			out.seek(tmp);
			write(out);
		}
	}
	
	public void write (DataOutput out) throws IOException{
		// Columns are serialized to memory first so the target receives the whole page in a single
		// write; column order must match read.
		RandomByteArrayOutputStream mem = new RandomByteArrayOutputStream(128);
		PJFDataOutput out1 = new PJFDataOutput(mem);
		for (int i = 0; i < columns.length; i++) {
			columns[i].writeToFile(out1);
		}
		out.write(mem.toByteArray());
		mem.close();
		out1.close();
	}

	public void readFromFile(RandomInputable fp) throws IOException {
		synchronized (fp) {
			long offset = buffer.offsetBegine + (long) buffer.recordSize * buffer.recordPerPage * pageNumber;
			if (fp.length() >= offset)				
				fp.seek(offset);
			read(fp);
			// Marks the page as matching the file so an unchanged page is not rewritten.
			dirty = false;
		}
	}
	
	public void read (DataInput in) throws IOException{		
		for (int i = 0; i < columns.length; i++) {
			columns[i].readFromFile(in);
		}
	}

	@Override
	public void finalize() {
		clearMem();
	}

	/**
	 * Null checks let this run more than once, e.g. explicitly and again from finalize.
	 */
	void clearMem() {
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				if (columns[i] != null)
					columns[i].clearMem();
			}
			columns = null;
		}
		currentGroupValue = null;
	}	
}
