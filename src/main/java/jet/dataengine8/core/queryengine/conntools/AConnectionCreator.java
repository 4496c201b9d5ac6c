/*
 * Base for objects that open a data source from a JDSConnection description. A subclass reports
 * its kind through getType and overrides the create method that matches it. Every create method
 * here throws RuntimeException unless it is overridden, so callers such as DBConnectionManager
 * compare getType with the constants before calling.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.io.FileInputStream;
import java.sql.Connection;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

import org.apache.xerces.xni.parser.XMLInputSource;

public abstract class AConnectionCreator
{

	public static final int RDB_CONNECTION_CREATOR = 0;
	public static final int XML_FILE_CONNECTION_CREATOR = 1;
	public static final int FILE_CONNECTION_CREATOR = 2;
	public static final int OOJDBC_CONNECTION_CREATOR = 3;
	protected DSLog log = DSLog.getDSLog(this.getClass().getName());
	public AConnectionCreator(JDSConnection conn)
	{
		this.connInfo = conn;
	}
	
	/**
	 * This is the description given to the constructor; each subclass casts it to its own
	 * connection type.
	 */
	protected JDSConnection connInfo = null;
	/**
	 * @return Returns the type.
	 */
	public abstract int getType();
	
	public Connection createRDBConnection() throws DSException{
		throw new RuntimeException();
	}
	
	public FileInputStream createFileInputStream() throws DSException{
		throw new RuntimeException();
	}
	
	public XMLInputSource createXMLInputSource() throws DSException{
		throw new RuntimeException();
	}

}
