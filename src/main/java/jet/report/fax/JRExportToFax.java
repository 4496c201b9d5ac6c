/*
 * Sends a report to a fax server whose class is named at run time. Both exportToFaxServer
 * overloads run the same steps. They refuse the HylaFax server class when isJdk15OrLater says the
 * runtime is older, require gnu.hylafax.ClientProtocol on the classpath, create the server class
 * by reflection and require a JRFaxServer. They then pass it the settings and connect. Next they
 * send the images from a stream exporter with retries, disconnect and delete the exporter's temp
 * file. The first overload exports one communicator through ExportReportToStream, the second
 * several through ExportCommsToStream. Failures surface as JRFaxServerException, except
 * JRInterruptedException, which is logged and rethrown.
 */
package jet.report.fax;

import com.mirevo.util.JRLog;

import java.io.IOException;

import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServer;
import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.util.JRInterruptedException;

/**
 * Export JET report to a fax server.
 * 
 */

public class JRExportToFax {

	/**
	 * Sends the report to a fax server. The HylaFax server class requires
	 * JDK 1.5.0 or later.
	 * 
	 * @param communic
	 *            <code>Communicator</code> of the report
	 * @param hylaFaxserverClass
	 *            <code>String</code>, the fax server class name
	 * @param faxServerInfo
	 *            <code>JRFaxServerInfo</code>, fax server info
	 * @param faxCoverInfo
	 *            <code>JRCoverInfo</code>, fax cover info
	 * @param auxInfo
	 *            <code>ExportAuxInfo</code>, auxiliary data stream info
	 */
    public static void exportToFaxServer(Communicator communic,
    		String					 hylaFaxserverClass,
			JRFaxServerInfo faxServerInfo,JRCoverInfo faxCoverInfo,ExportAuxInfo auxInfo)
			throws JRFaxServerException {
    	// The version check applies only to this one class name, matched ignoring case; any other
    	// server class skips it.
    	if (isJdk15OrLater()==false && hylaFaxserverClass.equalsIgnoreCase("jet.report.fax.HylaFax.JRHylaFaxServer"))
		{
    		throw new JRFaxServerException("JDK version less than 1.5.0");
		}
		Object hypaFaxServer = null;
		try {
			try {
				// The HylaFax client library must load even when another server class is named.
				Class.forName("gnu.hylafax.ClientProtocol");
			} catch(ClassNotFoundException cnfe)
			{
				throw new JRFaxServerException(
						"can't find class gnu.hylafax.ClientProtocol");
			}
			// newInstance needs an accessible no-argument constructor, and its failures map to the
			// messages below.
			hypaFaxServer = Class.forName(hylaFaxserverClass).newInstance();
		} catch (ClassNotFoundException cnfe) {
			throw new JRFaxServerException("can't find class " + hylaFaxserverClass);
		} catch (IllegalAccessException iae) {
			throw new JRFaxServerException("Illegal access");
		} catch (InstantiationException ie) {
			throw new JRFaxServerException("can't instance class " + hylaFaxserverClass);
		} catch (JRInterruptedException jre)
		{
			// Interruption is logged and passed on unchanged rather than wrapped, so callers can
			// still tell it apart.
			if(JRLog.isError(2))
			{
		    	JRLog.error(2, "Fax JRExportToFax JRInterruptedException", jre);
			}
			throw jre;
		}catch (Exception e) {
			// Any other failure becomes a JRFaxServerException that carries only the original
			// message.
			throw new JRFaxServerException(e.getMessage());
		}
		if (hypaFaxServer instanceof JRFaxServer) {
			JRFaxServer faxServ = (JRFaxServer) hypaFaxServer;
			faxServ.setBasicParameters(faxServerInfo);
			faxServ.setSpecParameters(faxServerInfo.specPars);
            // The trace shows every connect setting except the password.
            if(JRLog.isTrace(6))
            {
                JRLog.trace(6, "fax port:"+faxServerInfo.port);
                JRLog.trace(6, "fax host:"+faxServerInfo.host);
                JRLog.trace(6, "fax userid:"+faxServerInfo.userid);
                JRLog.trace(6, "fax faxnumber:"+faxServerInfo.faxnumber);
                JRLog.trace(6, "fax userName:"+faxServerInfo.userName);
                JRLog.trace(6, "fax timeout:"+faxServerInfo.timeout);
                JRLog.trace(6, "fax specPars:"+faxServerInfo.specPars);
            }
			try {
				// When connect returns false, the export is skipped and the method returns without
				// an exception.
				if (faxServ.connect(faxServerInfo.host, faxServerInfo.port,faxServerInfo.userid, faxServerInfo.password)) {
					ExportReportToStream exportToImage = new ExportReportToStream(communic, faxServerInfo.faxnumber, faxCoverInfo);
					exportToImage.setAuxinfo(auxInfo);
					int i=0;
					// A negative retry is clamped to 0 in the caller's faxServerInfo object
					// itself.
					if(faxServerInfo.retry < 0)
					{
						faxServerInfo.retry = 0;
					}
					// Makes retry + 1 attempts, and each one calls create() again. With retry 2, a
					// failure at i 0 or 1 tries again, and a failure at i 2 disconnects and
					// throws. A success sets i to 3, which ends the loop.
					while(i<=faxServerInfo.retry)
					{
						try
						{
							faxServ.send(faxServerInfo.faxnumber, exportToImage.create());
							i = faxServerInfo.retry+1;
						}catch(JRInterruptedException jie){
							if (JRLog.isError(2))
							{
								JRLog.error(2, "JRInterruptedException", jie);
							}
							throw jie;
						}catch(Exception e)
						{
							if(i==faxServerInfo.retry)
							{
								faxServ.disconnect();
								throw new JRFaxServerException(e.getMessage());
							}
							i++;
						}
					}
					// The temp file is deleted only after a send has succeeded and the server has
					// been disconnected.
					faxServ.disconnect();
					exportToImage.deleteTempfile();

				}
			} catch (IOException e) {
				// An IOException thrown in this block outside the send loop, which catches its
				// own, is reported with this fixed message, and its own message is dropped.
				throw new JRFaxServerException("Connection failed,please check your server or settings");
			}
		} else {
			throw new JRFaxServerException("Class is not a JRFaxServer");
		}
	}
    
	/**
	 * Sends the reports of several communicators to a fax server. The HylaFax
	 * server class requires JDK 1.5.0 or later.
	 * 
	 * @param communics
	 *            <code>Communicator[]</code> of the report
	 * @param hylaFaxserverClass
	 *            <code>String</code>, the fax server class name
	 * @param faxServerInfo
	 *            <code>JRFaxServerInfo</code>, fax server info
	 * @param faxCoverInfo
	 *            <code>JRCoverInfo</code>, fax cover info
	 * @param auxInfo
	 *            <code>ExportAuxInfo</code>, auxiliary data stream info
	 */
    public static void exportToFaxServer(Communicator[] communics,
			String	hylaFaxserverClass,
			JRFaxServerInfo faxServerInfo, JRCoverInfo faxCoverInfo,ExportAuxInfo auxInfo)
			throws JRFaxServerException {
    	if (isJdk15OrLater()==false && hylaFaxserverClass.equalsIgnoreCase("jet.report.fax.HylaFax.JRHylaFaxServer"))
		{
    		throw new JRFaxServerException("JDK version less than 1.5.0");
		}
    	Object hylaFaxServer = null;
		try {
			try {
				Class.forName("gnu.hylafax.ClientProtocol");
			} catch(ClassNotFoundException cnfe)
			{
				throw new JRFaxServerException("can't find class gnu.hylafax.ClientProtocol");
			}
			hylaFaxServer = Class.forName(hylaFaxserverClass).newInstance();
		} catch (ClassNotFoundException cnfe) {
			throw new JRFaxServerException("can't find class " + hylaFaxserverClass);
		} catch (IllegalAccessException iae) {
			throw new JRFaxServerException("Illegal access");
		} catch (InstantiationException ie) {
			throw new JRFaxServerException("can't instance class " + hylaFaxserverClass);
		} catch (JRInterruptedException jre)
		{
			if(JRLog.isError(2))
			{
		    	JRLog.error(2, "Fax JRExportToFax JRInterruptedException", jre);
			}
			throw jre;
		}catch (Exception e) {
			throw new JRFaxServerException(e.getMessage());
		}
		if (hylaFaxServer instanceof JRFaxServer) {
			JRFaxServer faxServ = (JRFaxServer) hylaFaxServer;
			faxServ.setBasicParameters(faxServerInfo);
			faxServ.setSpecParameters(faxServerInfo.specPars);
            if(JRLog.isTrace(6))
            {
                JRLog.trace(6, "fax port:"+faxServerInfo.port);
                JRLog.trace(6, "fax host:"+faxServerInfo.host);
                JRLog.trace(6, "fax userid:"+faxServerInfo.userid);
                JRLog.trace(6, "fax faxnumber:"+faxServerInfo.faxnumber);
                JRLog.trace(6, "fax userName:"+faxServerInfo.userName);
                JRLog.trace(6, "fax timeout:"+faxServerInfo.timeout);
                JRLog.trace(6, "fax specPars:"+faxServerInfo.specPars);
            }
			try {
				if (faxServ.connect(faxServerInfo.host, faxServerInfo.port,faxServerInfo.userid, faxServerInfo.password)) {
					// All the communicators go into one ExportCommsToStream; from here on the
					// steps match the single-report overload.
					ExportCommsToStream exportToImage = new ExportCommsToStream(communics, faxServerInfo.faxnumber, faxCoverInfo);
					exportToImage.setAuxinfo(auxInfo);
					int i=0;
					if(faxServerInfo.retry < 0)
					{
						faxServerInfo.retry = 0;
					}
					while(i<=faxServerInfo.retry)
					{
						try
						{
							faxServ.send(faxServerInfo.faxnumber, exportToImage.create());
							i = faxServerInfo.retry+1;
						}catch(JRInterruptedException jie){
							if (JRLog.isError(2))
							{
								JRLog.error(2, "JRInterruptedException", jie);
							}
							throw jie;
						}catch(Exception e)
						{
							if(i==faxServerInfo.retry)
							{
								faxServ.disconnect();
								throw new JRFaxServerException(e.getMessage());
							}
							i++;
						}
					}
					faxServ.disconnect();
					exportToImage.deleteTempfile();
				}		
			} catch (IOException e) {
				throw new JRFaxServerException("Connection failed,please check your server or settings");
			}
		} else {
			throw new JRFaxServerException("Class is not a JRFaxServer");
		}
    }
    /**
     * Compares the java.version property as a string with "1.5.0". "1.4.2" gives false and
     * "1.6.0_45" gives true; "11.0.2" also gives true, because '1' is greater than '.' at the
     * second character. A value containing "version" is cut to start there, and it then compares
     * greater because 'v' follows '1'.
     */
    private static boolean isJdk15OrLater()
    {
    	String ver = "";
    	int i = 0;
    	ver = System.getProperty("java.version");
    	i = ver.indexOf("version");
    	if(-1!=i)
    	{
    		ver = ver.substring(i);
    	}
    	
    	if(ver.compareTo("1.5.0") < 0)
    	{
    		return false;
    	}
    	return true;
    		
    }
}
