package jet.dataservice.impl;

import com.mirevo.api.crd.DataResult;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataservice.api.JParameterCRD;
import jet.universe.resultfile.ResultSetTool;

/**
 * This class is the concrete class of <code>DataResult</code>.
 *
 */
public class DataResultImpl implements DataResult {

	private final int type;
	private InputStream is;
	/**
	 * Set only by the relation-data constructor. When it is set, each getter reopens the file, so
	 * the getters can be called more than once, and close deletes it through the disk store.
	 */
	private File tempFile;
	private DiskStore diskStore;
	
	private static String tempFileSuffix = "tmp";
	private static String tempFilePrefix = "dataService";

	/**
	 * constructor
	 * 
	 * @param in
	 *            Don't read from the <code>in</code> when this
	 *            <code>DataResultImpl</code> is not closed.
	 * @param type
	 */
	public DataResultImpl(java.io.InputStream in, int type, DiskStore diskStore) {
		if (in == null) 
			throw new IllegalArgumentException("The argument [in] is null");
		
		is = in;
		this.type = type;
		this.diskStore = diskStore;
	}

	/**
	 * @param rd
	 * @param type
	 * @param params it is necessary only when type value is PARAMETER, and it can be set as null when it is QUERYSDR
	 * @throws DSException
	 * @throws IOException
	 */
	public DataResultImpl(IRelationData rd, int type, List params) throws DSException, IOException {
		this.type = type;
		
		diskStore = rd.getRelationOption().getDiskStore();
		
		// The content is first written to a temp file from the disk store. Running out of space is
		// reported as an IOException.
		try {
			tempFile = diskStore.createTempFile(tempFilePrefix, tempFileSuffix);
		} catch (OutOfSpaceException e) {
			throw new IOException(e);
		}
		
		// QUERYSDR stores the relation data as a serialized result set. PARAMETER lets the factory
		// build the file and then reads whichever file the resulting CRD reports.
		if (type == QUERYSDR) {
			ResultSetAdapterRelationData data = new ResultSetAdapterRelationData(rd);
			
			try {
				DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
				ResultSetTool.writeResultSet(dos, data);
				dos.close();
			} catch (SQLException se) {
				// SQL errors raised while writing are rethrown unchecked.
				throw new RuntimeException(se);
			}
			
			is = new FileInputStream(tempFile);
		} else if (type == PARAMETER) {
			ParameterCRD parameterCRD = ParameterCRDFactory.createParameterCRD(rd, params, tempFile);
			is = new BufferedInputStream(new FileInputStream(parameterCRD.getFile()));
		} else {
			throw new IllegalArgumentException("DataResult type[" + type + "] is wrong;");
		}
	}

	/**
	 * close this <code>DataResultImpl</code>. Don't read from the attached
	 * <code>InputStream</code> after close
	 */
	public void close() throws IOException {
		// The stream is closed before the file is deleted, because the file may still be open
		// through this stream.
		is.close();
		
		if (tempFile != null)
			diskStore.delete(tempFile);
	}

	/**
	 * 
	 * @return <code>JParameterCRD</code>
	 * @throws DSException
	 * @throws IOException
	 * 
	 *             if the type of this <code>DataResult</code> is not
	 *             <code>PARAMETER</code>,throw <code>RuntimeException</code>
	 * 
	 * @see DataResult
	 */
	public JParameterCRD getParameterCRD() throws DSException, IOException {
		if (type != DataResult.PARAMETER)
			throw new RuntimeException("Type is not DataResult.PARAMETER");

		// Without a temp file, the constructor's stream is read to the end and closed, so only the
		// first call gets its data.
		InputStream realIs = tempFile != null ? (InputStream)new FileInputStream(tempFile) : is;
		ParameterCRD c = new ParameterCRD(realIs, diskStore);
		realIs.close();
		
		return c;
	}

	/**
	 * 
	 * @return <code>ResultSet</code>
	 * @throws DSException
	 * @throws IOException
	 * 
	 *             if the type of this <code>DataResult</code> is not
	 *             <code>QUERYSDR</code>,throw <code>RuntimeException</code>
	 * 
	 * @see DataResult
	 */
	public ResultSet getResultSet() throws DSException, IOException {
		if (type != DataResult.QUERYSDR)
			throw new RuntimeException("Type is not DataResult.QUERYSDR");

		InputStream realIs = tempFile != null ? (InputStream)new FileInputStream(tempFile) : is;
		ResultSet rs = ResultSetTool.loadResultSet(new DataInputStream(realIs), diskStore);
		realIs.close();
		
		return rs;
	}

	/**
	 * @see DataResult
	 * @return <code>InputStream</code> it value wouldn't transform
	 */
	public java.io.InputStream getStream() {
		return is;
	}

	/**
	 * @see DataResult
	 */
	public int getType() {
		return type;
	}

	/**
	 * @see DataResult
	 */
	protected void finalize() throws Throwable {
		// Releases the stream and the temp file if the object is collected without close having
		// been called.
		super.finalize();
		close();
	}

	public JCubeInstance getBV() throws DSException, IOException {
		throw new UnsupportedOperationException();
	}

}
