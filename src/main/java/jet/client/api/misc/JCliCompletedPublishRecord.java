/*
 * Holds one completed publish entry: its destination type key, a Vector of results and the
 * report's display name.
 */
package jet.client.api.misc;

import java.util.Vector;

import jet.cs.api.CompletedPublishRecord;

public class JCliCompletedPublishRecord implements CompletedPublishRecord {
	
	private String type = null;
	private Vector results = null;
	private String reportDisplayName = null;
	
	public JCliCompletedPublishRecord(String type, Vector results,String reportDisplayName) {
		this.type = type;
		this.results = results;
		this.reportDisplayName = reportDisplayName;
	}
	
	public String getType() {
		return type;
	}
	
	public Vector getResults() {
		return results;
	}
	
	/**
	 * Maps the six known destination keys to readable labels and returns any other key unchanged;
	 * type must not be null, since equals is called on it.
	 */
	public String toString() {
		if (type.equals("jrs.to_version"))
			return "To Version";
		else if (type.equals("jrs.to_disk"))
			return "To Disk";
		else if (type.equals("jrs.to_mail"))
			return "To Mail";
		else if (type.equals("jrs.to_printer"))
			return "To Printer";
		else if (type.equals("jrs.to_fax"))
			return "To Fax";
		else if (type.equals("jrs.to_FTP"))
			return "To FTP";
		else
			return type;
	}
	public String getReportDisplayName(){
		return reportDisplayName;
	}
	
}
