/*
 * Holds one completed result entry: its type, integer status code and detail text, as given to the
 * constructor.
 */
package jet.client.api.misc;

import jet.cs.api.CompletedResultRecord;

public class JCliCompletedResultRecord implements CompletedResultRecord {
	
	private String type = null;
	private int status = 2;
	private String detail = null;
	
	public JCliCompletedResultRecord(String type, int status, String detail) {
		this.type = type;
		this.status = status;
		this.detail = detail;
	}
	
	public String getType() {
		return type;
	}
	
	public int getStatus() {
		return status;
	}
	public String getDetail() {
		return detail;
	}
	
}
