/*
 * Holds a status and a cursor value, both -1 until set.
 */
package jet.rptservice.pub;

public class ContainerGTManagerInfo {
	private int gtManagerStatus = -1;
	
	private int gtManagerCursor = -1;

	public int getGTManagerStatus() {
		return gtManagerStatus;
	}

	/**
	 * Stores the value later returned by getGTManagerStatus.
	 */
	public void setGTManagerFlag(int status) {
		this.gtManagerStatus = status;
	}

	public int getGTManagerCursor() {
		return gtManagerCursor;
	}

	public void setGTManagerCursor(int gtManagerCursor) {
		this.gtManagerCursor = gtManagerCursor;
	}
	
}
