/*
 * Holds one data set's query result, either as an already open DataInputStream or as a temp file
 * written with ResultSetTool. getStream hands the raw stream out. createResultSet loads it once
 * into IRelationData. Both share the inputStream field, so either one consumes the current stream.
 * close closes the stream, deletes the temp file and closes the relation data.
 */
package jet.dataengine.api;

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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.util.DSLog;
import jet.universe.resultfile.ResultSetTool;

/**
 * 用于保存 bursting 子表使用的Query结果。每一个BurstingDataSet应该对应有一个io ResultSet
 */
public class DataBlock
{
	/**
	 * The logger is named after DataBlockSet, not this class.
	 */
	DSLog log = DSLog.getDSLog(DataBlockSet.class.getName());
	private DiskStore store;
	private String tempFileName;
	private String dataSetName;
	private IRelationData relationData;
	/**
	 * close takes only closeLock, so it does not wait for a getStream or a load in progress on the
	 * other locks.
	 */
	private Object closeLock=new Object();
	private Object relationLock=new Object();
	private Object streamLock=new Object();
	
	private static String FILE_EXTENSION = "dat";		//$NON-NLS-1$
	private static String SHARE_NAME = "Share";			//$NON-NLS-1$
	private DataInputStream inputStream;

	/**
	 * No temp file exists here, so once the stream has been taken it cannot be reopened.
	 */
	public DataBlock(DataInputStream is, String dsn, DiskStore s)
	{
		inputStream = is;
		dataSetName = dsn;
		store = s;
	}

	public DataBlock(ResultSet rs, String dsn, DiskStore s) throws DSException,OutOfSpaceException,IOException
	{
		// store is set after delegation because that constructor never assigns it, and
		// loadRelationData needs it.
		this(rs, dsn, s.createTempFile("DataBlock", ""));
		store = s;
	}
	
	public DataBlock(ResultSet rs, String dsn, File file) throws DSException
	{
		if(file==null)
			throw new IllegalArgumentException("tempFile can not be null");
		String fileName=file.getAbsolutePath();
		try
		{
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			
			// IO and SQL failures are wrapped as DSException key 0 with the original message as
			// argument.
			ResultSetTool.writeResultSet(dos,rs);
			dos.close();
		}
		catch (IOException e)
		{
			throw new DSException(0,new Object[]{e.getMessage()},e);
		}
		catch (SQLException e)
		{
			throw new DSException(0,new Object[]{e.getMessage()},e);
		}	
		tempFileName=fileName;
		log.debug("Create temp file for DataBlock fileName = ["+tempFileName+"]");
		dataSetName=dsn;
	}
	
	/**
	 * 释放占用的资源，清理磁盘空间等
	 */
	public void close()
	{
		synchronized (closeLock)
		{
			if(inputStream!=null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					//ignore
				}
				inputStream=null;
			}
			if(tempFileName!=null)
			{
				log.debug("delete temp file fileName = ["+tempFileName+"]");
				// The delete result is ignored and tempFileName is kept, so each later close tries
				// again.
				new File(tempFileName).delete();
			}
			if(relationData!=null)
			{
				try
				{
					relationData.close();
				}
				catch (DSException e)
				{
					//ignore
				}
				relationData=null;
			}
		}
	}

	public InputStream getStream() throws IOException
	{
		synchronized (streamLock)
		{
			// Hands over ownership: the field is cleared, so the caller must close the stream, and
			// the next call opens a fresh stream on the temp file.
			openTempFile();
			DataInputStream in=inputStream;
			inputStream=null;
			return in;
		}
	}

	public ResultSet createResultSet() throws DSException
	{
		loadRelationData();
		// Relation data is loaded once; every call wraps the same IRelationData in a new adapter.
		return new ResultSetAdapterRelationData(relationData);
	}
	
	private void loadRelationData() throws DSException
	{
		synchronized (relationLock)
		{
			if(relationData!=null)
			{
				return;
			}
			try
			{
				openTempFile();
				relationData=ResultSetTool.loadIRelationData(inputStream,store);
				// Closing and clearing the stream here lets a later getStream reopen the file from
				// the start.
				inputStream.close();
				inputStream=null;
			}
			catch (IOException e)
			{
				throw new DSException(0,new Object[]{e.getMessage()},e);
			}
		}
		
	}
	
	private void openTempFile() throws FileNotFoundException
	{
		synchronized (streamLock)
		{
			if(inputStream!=null)
			{
				return;
			}
			if(inputStream==null&&tempFileName!=null)
			{
				inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(tempFileName)));
			}
			else
			{
				// Reached when neither a stream nor a file exists, such as a stream-built block
				// whose stream was already taken; this fires only with assertions enabled.
				assert false : "the inputStream is null and the insistFileName also null";
			}
		}
	}

	public String getDataSetName()
	{
		return dataSetName;
	}

}
