/*
 * Describes one downloadable server node, with its name, real path, size, type code, version date,
 * description and read permission. parseNodeInfoStream builds these from a line stream using a
 * seven-step state machine. Each step waits for one key in a fixed order: name, file size, type,
 * version date, description, read permission, real path. Lines that do not contain the awaited key
 * are skipped. A node is added only when the real-path line completes the sequence.
 */
package jet.client.api.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import jet.cs.CSUtil;

public class DownloadNodeInfo {

	private String nodeName = null;
	private boolean isCatalog = false;
	private boolean isReport = false;
	private String realPath = null;
	private String size = null;
	private String versionDate = null;
	private String description = null;
	private boolean hasReadPermission = false;	
	/**
	 * Type codes as read by getType: 0 Report, 2 Catalog, 3 Folder, 4 Component, any other File.
	 */
	private int nodeType = 0;
	
	public DownloadNodeInfo(String nodeName, String realPath, String size, int nodeType, 
	                              String versionDate, String description, boolean hasReadPermission){
	    this.nodeName = nodeName;
	    this.realPath = realPath;
	    this.size = size;
	    this.nodeType = nodeType;
	    // a report is flagged as catalog too
	    switch(nodeType){
	        // Case 0 falls through into case 2, so type 0 sets both flags, type 2 sets only
	        // isCatalog, and every other code leaves both false.
	        case 0: isReport = true;
	        case 2: isCatalog = true;
	    }
	    this.versionDate = versionDate;
	    this.description = description;
	    this.hasReadPermission = hasReadPermission;    
	}
		
	public String getName(){
	    return nodeName;
	}
	public String getRealPath(){
	    return realPath;
	}
	public String getSize(){
	    return size;
	}
	public boolean isCatalog(){
	    return isCatalog;
	}
	public boolean isReport(){
	    return isReport;    
	}
	/**
	 * Unlisted codes, including 1, fall to "File".
	 */
	public String getType(){
	    switch (nodeType){
	        case 0:
	            return "Report";
	        case 2: 
                return "Catalog";
	        case 3: 
                return "Folder";
	        case 4: 
                return "Component";
	       default:
	            return "File";
	    }
	}
	public int getNodeType(){
	    return nodeType;
	}
		
	public String getVersionDate(){
	    return versionDate;
	}

	public String getDescription(){
	    return description;
	}
	
	public boolean hasReadPermission(){
	    return hasReadPermission;    
	}
	
	/**
	 * Reads to end of stream and returns the completed nodes in order; the Vector is empty if no
	 * sequence completes. IOExceptions from the reader propagate.
	 */
	public static Vector parseNodeInfoStream(BufferedReader r) throws IOException{
	    String lp = null;
		int rpsn = 0;
		String nodeName = null;
		String fname = null;
		String size = null;
		int nodeType = 0;
		String versionDate = null;
		String description = null;
		boolean hasReadPermission = false;
		
		// Index of the next expected key, 0 to 6; it wraps back to 0 after each node.
		int parseState = 0;
		int keyPos = 0;
		
		Vector infoList = new Vector();
		
		boolean isRead = false; 
		
		while (isRead || null != ( lp = r.readLine() )){
		    isRead = false;
		    if (lp == null)
			    break;
		    if (lp != null) 
		        switch(parseState){
		            case 0:
	                    // Each value is everything after the key text on its line, including any
	                    // separator that follows the key. Only the name and real path go through
	                    // convertEscapes.
	                    if ((rpsn = lp.indexOf("jrs.node_name")) >= 0) {
	                        nodeName = (CSUtil.convertEscapes(
	            				lp.substring(rpsn+ "jrs.node_name".length())));
							parseState = 1;
						}
	                    break;
	                case 1:
	                    if ((rpsn = lp.indexOf("jrs.download_file_size")) >= 0) {
	                        size = lp.substring(rpsn+ "jrs.download_file_size".length());
							parseState = 2;
						}	                
	                    break;
	                case 2:
	                    if ((rpsn = lp.indexOf("jrs.node_type")) >= 0) {
	                        parseState = 3;
	                        // The type code is taken from the text after the key through
	                        // CSUtil.parseInt.
	                        nodeType = CSUtil.parseInt(lp.substring(rpsn+ "jrs.node_type".length()));
						}	                
	                    break;
	                case 3:
	                    if ((rpsn = lp.indexOf("jrs.version_date")) >= 0) {
	                        versionDate = lp.substring(rpsn+ "jrs.version_date".length());
							parseState = 4;
						}	                
	                    break;
	                case 4:
	                    if ((rpsn = lp.indexOf("jrs.node_desc")) >= 0) {
	                        description = lp.substring(rpsn+ "jrs.node_desc".length());
							parseState = 5;
						}	                
	                    break;
	                case 5:
	                    if ((rpsn = lp.indexOf("jrs.has_read_permission")) >= 0) {
	                        hasReadPermission = CSUtil.getBoolean(lp.substring(rpsn+ "jrs.has_read_permission".length()));
							parseState = 6;
						}	                
	                    break;
	                case 6:
	                    if ((rpsn = lp.indexOf("jrs.node_real_path")) >= 0) 
	                    {
	                        fname = (CSUtil.convertEscapes(
	            				lp.substring(rpsn + "jrs.node_real_path".length())));
	                        
							// Fields are not cleared here, but each state must match again before
							// the next node, so every field is overwritten first.
							parseState = 0;
							DownloadNodeInfo node = new DownloadNodeInfo(nodeName, 
	                           fname, size, nodeType, versionDate, description, hasReadPermission);
	        
							infoList.addElement(node);
						}	                
	                    break;
	           default:
	            }
	    }
	    return infoList;
    }
    /**
     * Prefixes Object's default text, then lists every field along with the derived type label.
     */
    public String toString(){
    
    	return  super.toString() + 
			"DownloadNodeInfo=[" + 
			 "name=" + nodeName +
			 ", size=" + size + 
			 ", isCatalog=" + isCatalog + 
			 ", isReport=" + isReport +
			 ", type=" + this.getType() + 
			 ", versionDate=" + versionDate + 
			 ", description=" + description +
			 ", hasReadPermission=" + hasReadPermission +
			 ", realPath=" + realPath +
			 ", nodeType=" + nodeType + 
			 "]";
    }
	
}
