package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * designed for all the Engines processing in one Thread: taking Paging-family as
 * one Engine
 *
 */
public class StreamEngineInfo {
	
	int currentPageNumberOfLayout;
	boolean hasFinished;
	Thread theThread = null;
	ComponentEngineInfo[] compEngineInfo = null;
	
	public void setLayoutPageNumber (int pageNo) {
		currentPageNumberOfLayout = pageNo;
	}
	
	/**
	 * Get the last layout-ed page number of Paging-Family
	 * @return int
	 */
	public int getLayoutPageNumber () {
		return currentPageNumberOfLayout;
	}
	
	public void setFinished (boolean status) {
		hasFinished = status;
	}
	
	/**
	 * Get the Engines processing status
	 * @return boolean
	 * TRUE -- finished
	 * FALSE -- processing or not
	 */
	public boolean isFinished () {
		// This is false until setFinished(true) is called.
		return hasFinished;
	}
	
	public void setAllComponentEngineInfo (ComponentEngineInfo [] engineInfo) {
		// Stores the caller's array itself, so later changes to that array show up here.
		compEngineInfo = engineInfo;
	}
	
	public ComponentEngineInfo[] getAllComponentEngineInfo () {
		return compEngineInfo;
	}

	public void setThread (Thread thread) {
		theThread = thread;
	}
	
	public Thread getThread () {
		return theThread;
	}
	
	/**
	 * Each component engine's toString may span several lines. Every line is indented by two tabs
	 * under the header, and null entries print as "null".
	 */
	public String toString () {
		StringBuffer textMessage = new StringBuffer ("StreamEngine currentPageNumber=");
		textMessage.append (currentPageNumberOfLayout);
		textMessage.append (" isFinished=" + hasFinished);
		
		if (theThread != null) {
			textMessage.append ("\n\tThreads: ");
			textMessage.append (theThread);
		}
		
		if (compEngineInfo != null) {
			textMessage.append ("\n\tComponent Engines:");
			BufferedReader reader = null;
			
			for (int i = 0; i < compEngineInfo.length; i++) {
				if (compEngineInfo [i] == null) {
					textMessage.append ("\n\t\tnull");
					continue;
				}

				reader = new BufferedReader (new StringReader (compEngineInfo [i].toString ()));
				String line = null;
				try {
					while ((line = reader.readLine ()) != null) {
						textMessage.append ("\n\t\t").append (line);
					}
				} catch (java.io.IOException e) {
				}
			}	// end for
		}
		
		return textMessage.toString ();
	}
}
