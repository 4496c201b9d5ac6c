/*
 * Mutable holder for REST access settings: a flag saying whether REST is used, a MIME type, a user
 * name and a password. The constructor sets all four, and any of them can be changed later through
 * the setters.
 */
package jet.dataengine8.core.queryengine.transform;

public class RESTfulInfo {
	private boolean viaREST = false;
	private String mimeType = null;
	private String userName = null;
	private String password = null;

	public RESTfulInfo(boolean viaREST, String mimeType, String userName, String password)
	{
		// The constructor goes through the setters, so logic added to a setter also applies at
		// construction.
		setViaREST(viaREST);
		setMIMEType(mimeType);
		setUserName(userName);
		setPassword(password);
	}

	/**
	 * Use REST or not
	 */
	public boolean getViaREST()
	{
		return viaREST;
	}

	public void setViaREST (boolean viaREST)
	{
		this.viaREST = viaREST;
	}

	/**
	 * Get mime type
	 */
	public String getMIMEType()
	{
		return mimeType;
	}

	/**
	 * Set mime type
	 */
	public void setMIMEType (String mimeType)
	{
		this.mimeType = mimeType;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName (String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword (String password)
	{
		this.password = password;
	}

}
