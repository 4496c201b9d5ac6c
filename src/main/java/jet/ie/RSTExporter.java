package jet.ie;

import java.util.Map;

import jet.JRStopEngineException;
import jet.datastream.Communicator;

/**
 * exporter of rst file
 */
public interface RSTExporter
{
	/**
	 * set rst file name
	 * @param fileName
	 * 
	 */
	public void setFileName( String fileName ) throws VersionException;
	
	/**
	 * set communicator
	 * @param databaseType
	 * @param version
	 * @param communicator
	 */
	public void setCommunicators( String databaseType, String version, Communicator communicator ) throws VersionException;
	
	/**
	 * set catalog path
	 * @param path
	 */
	public void setCatalogPath( String path );
	
	/**
	 * set report information
	 * @param modelMap
	 */
	public void setReportInfos( Map modelMap );
	
	/**
	 * set the report attachment information
	 * @param infoMap The map of attach file
	 */
	public void setReportAttachInfos( Map infoMap );
	
	/**
	 * save the rst file
	 * 
	 */
	void saveRSTFile() throws VersionException, JRStopEngineException;	
	
	/**
	 * set zip the .rst file or not
	 * @param zip
	 */
	void zipRST( boolean zip );
	
	/**
	 * clear the object.
	 *
	 */
	void clear();
}
