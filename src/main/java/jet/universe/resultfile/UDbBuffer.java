/*
 * Serves a DbBuffer from a file rather than from a live fetch. The constructor opens the file
 * read-write and prepares page 0. Read loads that page and marks the buffer complete with the
 * count held by the URecordModel. close releases the main file and each blob file.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.util.RAFile;

public class UDbBuffer extends DbBuffer {
	public UDbBuffer(URecordModel recordModel, File file, Hashtable blobs) throws IOException {
		super(recordModel, blobs);
		this.file = file;
		bufFile = new RAFile(file, "rw");
		lastPage = new DbPage(this, 0);
	}

	/**
	 * Must be called after construction; it needs the record model to be a URecordModel, otherwise
	 * the cast throws ClassCastException.
	 */
	public void Read() throws IOException {
		lastPage.readFromFile(bufFile);
		currentEnd = ((URecordModel) recordModel).getRecordCount();
		finish();
		// Marks the buffer as not waiting for more rows, since everything comes from the file.
		setNeedWaitFetch(false);
	}

	@Override
	public void close() throws SQLException {
		try {
			bufFile.close();
			// Blob files that the buffer opened are closed along with the main file.
			Enumeration e = descToBlobFiles.elements();
			while (e.hasMoreElements()) {
				RAFile raFile = (RAFile) e.nextElement();
				raFile.close();
			}
		} catch (IOException e) {
			throw new DbBufSQLException(e.getMessage());
		}
	}

	/**
	 * Replaces the inherited finalize with one that does nothing, so resources are released only
	 * by close.
	 */
	@Override
	protected void finalize() {

	}
}
