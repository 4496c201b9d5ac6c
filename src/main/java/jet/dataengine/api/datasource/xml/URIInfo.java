package jet.dataengine.api.datasource.xml;

import java.util.Map;

/**
 * The URI information of an xml source. Cannot be directly instantiated; it is extended by
 * <code>SchemaURIInfo</code> and <code>InstanceURIInfo</code>.
 * @see jet.dataengine.api.datasource.xml.SchemaURIInfo
 * @see jet.dataengine.api.datasource.xml.InstanceURIInfo
 */
public abstract class URIInfo
{
	/**
	 * Package-private, so the subclasses in this package fill these directly from their
	 * constructors. Only uri, headers and body also have setters.
	 */
	String uri;
	String user;
	String pawd;
	String mime;
	boolean viaRest;
	boolean bHttp;
	String method;
	Map headers;
	String body;
	Map dataformat;
	/**
	 * Returns a uri path for this URI Info
	 *
	 * @return the uri path of this instance URI Info
	 */
	public String getURI()
	{
		return uri;
	}
	/**
	 * This method sets an uri path for this <code> URIInfo </code>.
	 * @param uri  the uri information for this instance source URI Info
	 */

	public void setURI( String uri )
	{
		this.uri = uri;
	}

    public String getUserName(){
        return user;
    }
    public String getPassword(){
        return pawd;
    }
    public String getMimeType(){
        return mime;
    }
    /**
     * false unless a subclass constructor taking viaRest set it.
     */
    public boolean getviaRest() {
        return viaRest;
    }
    /**
     * false unless the eleven-argument subclass constructor set it.
     */
    public boolean isHttp(){
    	return bHttp;
    }
    public String getHttpMethod(){
    	return method;
    }
    public Map getHeaders(){
    	return headers;
    }

    public void setHttpHeaders( Map headers )
    {
    	this.headers=headers;
    }

    public String getBody(){
    	return body;
    }
    public void setHttpBody(String body){
    	this.body=body;
    }

    /* Returns the data format settings */
    public Map getDataFormat(){
    	return dataformat;
    }
}
