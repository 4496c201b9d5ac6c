package jet.report;

import java.util.Date;

/**
 * Mutable holder for report-wide values such as user name and fetch and modified dates. Every
 * field stays null until its setter is called.
 */
public class JetRptSystemVariable {

	/** The current user name */
	private String userName = null;

	private java.util.Date createdDate = null;

	/** Data Fetch Date */
	private java.util.Date fetchDate = null;

	/** The modified date */
	private java.util.Date modifiedDate = null;

	/**
	 * @return Returns the userName.
	 */
	public String getUserName(){
		return userName;
	}

	/**
	 * @param userName
	 *            The userName to set.
	 */
	public void setUserName(String userName){
		this.userName = userName;
	}

	/**
	 * @return Returns the fetchDate.
	 */
	public java.util.Date getFetchDate(){
		return fetchDate;
	}
	/**
	 * @param fetchDate
	 *            The fetchDate to set.
	 */
	public void setFetchDate(java.util.Date fetchDate){
		this.fetchDate = fetchDate;
	}
	/**
	 * @return Returns the modifiedDate.
	 */
	public java.util.Date getModifiedDate(){
		return modifiedDate;
	}
	/**
	 * @param modifiedDate
	 *            The modifiedDate to set.
	 */
	public void setModifiedDate(java.util.Date modifiedDate){
		this.modifiedDate = modifiedDate;
	}
    
}
