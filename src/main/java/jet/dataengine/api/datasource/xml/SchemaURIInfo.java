package jet.dataengine.api.datasource.xml;

import java.util.Map;

/**
 * The Schema's URI information. If the XMLModelSource is a xsd or dtd, then a SchemaURIInfo should be supplied.
 * @see jet.dataengine.api.datasource.xml.URIInfo
 * @see InstanceStreamInfo
 */
public class  SchemaURIInfo extends URIInfo
{

    /**
     * Holds an XMLModelSource type constant. XMLModelSource.getType returns it unchanged when no
     * SOAP info is set. Unlike InstanceURIInfo, this value is never validated.
     */
    private int type;
    /**
     * Stays false unless the three-argument constructor sets it; isContent is its only reader
     * here.
     */
    private boolean content;
    /**
     * Creates the schema uriInfo instance.
     *
     * @param uri The uri path of the xml schema resource.
     * @param type The schema source type indicate the schema file type,it can be <br>
     * {XMLModelSource#XSD}
     * {XMLModelSource#DTD}.
     */
    public  SchemaURIInfo(String uri, int type)
    {
        this.uri = uri;
        this.type = type;
    }
    /**
     * This method constructs an <code> SchemaURIInfo </code> with the contents as uri string and contentSpecified boolean.
     * @param uri the uri of the xml schema resource
     * @param type type of the URI
     * @param content whether the content has been specified or not
     */

    public SchemaURIInfo(String uri,int type,boolean content)
    {
        this(uri,type);
        this.content = content;
    }
    /**
     * Creates the schema uriInfo instance.
     *
     * @param uri The uri path of the xml schema resource.
     * @param type The schema source type indicate the schema file type,it can be <br>
     * {XMLModelSource#XSD}
     * {XMLModelSource#DTD}.
     * @param user User name to validate the URI has the privilege to access the resource
     * @param password User password to validate the URI has the privilege to access the resource
     * @param mime The mime type to validate the URI has the privilege to access the resource
     * @param viaRest The viaRest flag
     */
    public SchemaURIInfo(String uri, int type, String user, String password, String mime, boolean viaRest)
    {
        this(uri, type);
        this.type = type;
        this.user = user;
        // The password goes into the inherited pawd field, which URIInfo.getPassword returns.
        this.pawd = password;
        this.mime = mime;
        this.viaRest = viaRest;
    }
   /**
     * Creates the schema uriInfo instance.
     * @param uri The uri path of the xml schema resource.
     * @param type The schema source type indicate the schema file type,it can be <br>
     * {XMLModelSource#XSD}
     * {XMLModelSource#DTD}.
     * @param user User name to validate the URI has the privilege to access the resource
     * @param password User password to validate the URI has the privilege to access the resource
     * @param mime The mime type to validate the URI has the privilege to access the resource
     * @param viaRest The viaRest flag
     * @param http Indicated the URI is a HTTP web service operation
     * @param method The http method to get the operation response
     * @param headers The http headers information
     * @param body The content as the http body information
     * @param dataformat The dataformat information
     */
    public SchemaURIInfo(String uri, int type, String user, String password, String mime, boolean viaRest, boolean http, String method,
                             Map headers, String body, Map dataformat)
    {
        // Chains through the six-argument constructor, so the URI, type and credentials are set
        // before the HTTP fields.
        this(uri,type,user, password, mime,viaRest);
        this.bHttp = http;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.dataformat = dataformat;
    }
    /**
     * Returns the URIInfo type
     * @return the schema source type
     */
    public int getType()
    {
        return type;
    }
    /**
     * Returns the content flag
     * @return whether the content has been specified
     */
    public boolean isContent()
    {
        return content;
    }

}
