package com.mirevo.util;

import com.mirevo.resstore.ResourceStore;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.log.JRLoggingUtil;

import org.apache.log4j.FileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * custom FileAppender that allows it to append the organization you specified
 */
public class JRMultiOrgFileAppend extends FileAppender {

	/**
	 * Grows by one for each distinct organization name; the file is switched whenever the
	 * organization changes.
	 */
	Vector orgNames = new Vector(); // names of all organizations that have been created
	
	String currentOrgName = null; // organization whose file is currently open
	
	/**
	 * Repeats the closed and threshold checks of the base doAppend before choosing the file by
	 * organization.
	 */
	public synchronized void doAppend(LoggingEvent event) {
        
    if (closed) {
      LogLog.error("Attempted to append to closed appender named ["+name+"].");
      return;
    }
    
    if(!isAsSevereAsThreshold(event.getLevel())) {
      return;
    }
    
		String orgName = null;
		
		if(event.getMDC(JRLoggingUtil.ORG_KEY) != null && event.getMDC(JRLoggingUtil.ORG_KEY) instanceof ResourceStore) { // gets the name of the organization that made the event
			orgName = ((ResourceStore)event.getMDC(JRLoggingUtil.ORG_KEY)).getOrganizationName();
		}
		
		try {
			if(orgName != null && !orgName.equals(currentOrgName)) { // if the orgName differs from the current one, switch to its file path
				if(!containsOrgName(orgName))
					orgNames.add(orgName); //add the name of this organization to the vector
				
				String oldString = getFile();
				getLayout();
				
				String logFolder = JRLoggerReg.getLogFolder(); //the logs folder
				
				// For example, org "base" and file "x/JReport_ServerDebug.log" give logFolder +
				// "base/JReport_ServerDebug.log". The appender holds one file, so later events go
				// there until another organization appears.
				setFile(logFolder + orgName +File.separator + new File(oldString).getName(), true, bufferedIO, bufferSize); //set the file to, for example, 'logs/base/JReport_ServerDebug.log' if base is the orgName and JReport_ServerDebug.log is the name of the file
				currentOrgName = orgName;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	  String msg = event.getRenderedMessage(); // check quota
    	if(event.getMDC(JRLoggingUtil.ORG_KEY) == null || hasSpaceFor((ResourceStore)event.getMDC(JRLoggingUtil.ORG_KEY), msg)) { //write to a file if the MDC is null, or if this resource store has not exceeded its server quota
            append(event);
		}

	  }
	
	private boolean containsOrgName(String orgName) {
		int orgNamesSize = orgNames.size();
		
		for (int i = 0; i<orgNamesSize ; i++) {
			if(((String)orgNames.get(i)).equals(orgName))
				return true;
		}
		return false;
	}
	
	  private boolean hasSpaceFor(ResourceStore rs, String msgToBeWritten) { // reserves quota space for the message
	      boolean hasSpace = true;

          // A null message reserves nothing and is still written.
          if(msgToBeWritten==null)
          	return hasSpace;

          // Reserves the message's UTF length plus 2 bytes before writing. When allocation fails
          // the event is dropped.
          long len = JRObjectResult.UTFLength(msgToBeWritten) + 2;

	      if (!rs.getDiskStore().getSpaceAllocator()
	              .allocate(len)) {
	          hasSpace = false;
	      }
	      return hasSpace;
	  }
}
