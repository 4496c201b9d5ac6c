package com.mirevo.util;

import com.mirevo.resstore.ResourceStore;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.log.JRLoggingUtil;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * custom RollingFileAppender that creates the file in a new folder corresponding to the organization passed in
 */
public class JRMultiOrgRollingFileAppend extends RollingFileAppender{

	/**
	 * One entry per distinct organization name; an event switches the file whenever its
	 * organization differs from the one of the current file.
	 */
	Vector orgNames = new Vector(); // names of all organizations that have been created
	
	/**
	 * Repeats the base closed and threshold checks, then chooses the file by organization before
	 * rolling output.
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
			if(orgName != null) { // point the appender at the file of the organization that made the event
				if(!containsOrgName(orgName))
					orgNames.add(orgName);
				
				String oldString = getFile();
				getLayout();
				
				String logFolder = JRLoggerReg.getLogFolder(); //the logs folder
				
				// For example, org "base" gives logFolder + "base/" + the current file name. All
				// later events use this file until an event from another organization appears.
				String newFile = logFolder + orgName + File.separator + new File(oldString).getName();
				if(!newFile.equals(oldString))
					setFile(newFile, true, bufferedIO, bufferSize); //set the file to, for example, 'logs/base/JReport_ServerDebug.log' if base is the orgName
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	  String msg = event.getRenderedMessage(); // check quota
    	// Events with no organization are written without any quota check.
    	if(event.getMDC(JRLoggingUtil.ORG_KEY) == null || hasSpaceFor((ResourceStore)event.getMDC(JRLoggingUtil.ORG_KEY), msg)) {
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

          if(msgToBeWritten==null)
          	return hasSpace;

          // Reserves UTF length plus 2 bytes; a null message skips the reservation.
          long len = JRObjectResult.UTFLength(msgToBeWritten) + 2;

	      if (!rs.getDiskStore().getSpaceAllocator()
	              .allocate(len)) {
	          hasSpace = false;
	      }
	      return hasSpace;
	  }
}
