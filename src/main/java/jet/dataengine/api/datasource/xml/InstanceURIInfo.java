package jet.dataengine.api.datasource.xml;

import java.util.Map;

import jet.dataengine.api.DSException;

/**
 *
 *This class move the xml data uri information,include the xml data URI path.
 */
public class InstanceURIInfo extends URIInfo
{
	//The URI information type
    public static final int URI_TYPE = 0;//Represents URIInfo
    /**
     * With PARAM_TYPE, XMLInstanceSource treats the trimmed URI text as a parameter name.
     * setParamValueList later replaces the instance URI with that parameter's value.
     */
    public static final int PARAM_TYPE = 1;//Represents parameter URIInfo,must be transfered as parameter
    public static final int USERDEFINED_TYPE = 2; //user defined (custom URI info)
    /**
     * The one-argument constructor leaves this at URI_TYPE. The constructors that take a type
     * reject anything outside 0..2.
     */
    private int type = URI_TYPE;

    //The following used for PARAMTYPE or USERDEFINED_TYPE
    private String className;
    /**
     * No constructor sets className or classParameter; only the setters below do.
     */
    private String classParameter;

    /**
     * Creates an instanceURIInfo instance
     * @param uri The URI path
     */
    public InstanceURIInfo(String uri)
    {
        this.uri = uri;
    }

    /**
     * Creates an instanceURIInfo instance
     * @param uri The URI path
     * @param type The URI type p can be <br>
     * - URI. <br>
     * - PARAM_TYPE. <br>
     * - USERDEFINED_TYPE <br>
     */
    public InstanceURIInfo(String uri, int type) throws DSException
    {
        this(uri);
        // Only the three type constants are accepted. Any other int raises DSException 4113, which
        // carries the rejected value.
        if ((type != URI_TYPE) && (type != PARAM_TYPE) && (type != USERDEFINED_TYPE)) throw new DSException(4113, new Object[] {new Integer(type)});
        this.type = type;
    }

    /**
     * Creates an instanceURIInfo instance
     * @param uri The URI path
     * @param type The URI type p can be <br>
     * - URI. <br>
     * - PARAM_TYPE. <br>
     * - USERDEFINED_TYPE <br>
     * @param user User name to validate the URI has the privilege to access the resource
     * @param password User password to validate the URI has the privilege to access the resource
     * @param mime The mime type to validate the URI has the privilege to access the resource
     * @param viaRest The viaRest flag
     */
    public InstanceURIInfo(String uri, int type, String user, String password, String mime, boolean viaRest) throws DSException
    {
        this(uri);
        // Same type check as the two-argument constructor. user, pawd, mime and viaRest are
        // package fields inherited from URIInfo.
        if ((type != URI_TYPE) && (type != PARAM_TYPE) && (type != USERDEFINED_TYPE)) throw new DSException(4113, new Object[] {new Integer(type)});
        this.type = type;
        this.user = user;
        this.pawd = password;
        this.mime = mime;
        this.viaRest = viaRest;
    }

    /**
     * Creates an instanceURIInfo instance
     * @param uri The URI path
     * @param type The URI type p can be <br>
     * - URI. <br>
     * - PARAM_TYPE. <br>
     * - USERDEFINED_TYPE <br>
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
    public InstanceURIInfo(String uri, int type, String user, String password, String mime, boolean viaRest, boolean http, String method,
            Map headers, String body, Map dataformat) throws DSException
    {
        // Delegating first runs the type check, so a bad type fails before any HTTP field is set.
        this(uri, type, user, password, mime, viaRest);
        this.bHttp = http;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.dataformat = dataformat;
    }

    /**
     * Sets user defined class name.
     * @param className The user defined class name.
     */
    public void setClassName(String className)
    {
        this.className = className;
    }

    /**
     * Returns user defined class name.
     * @return user defined class name.
     */
    public String getClassName()
    {
        return className;
    }

    /**
     * Sets the user defined class Parameter information
     * @param classParameter The class parameter
     */
    public void setClassParameter(String classParameter)
    {
        this.classParameter = classParameter;
    }

    /**
     * Returns the user defined class Parameter information
     * @return the class parameter
     */
    public String getClassParameter()
    {
        return classParameter;
    }
    /**
     * Sets the URIInfo type
     * @param type - URI_TYPE or PARAM_TYPE or USERDEFINED_TYPE
     * @throws DSException if the current type is invalid
     */
    public void setType(int type) throws DSException
    {
        if ((this.type != URI_TYPE) && (this.type != PARAM_TYPE) && (this.type != USERDEFINED_TYPE))
            throw new DSException(4113, new Object[] {new Integer(this.type)});
        this.type = type;
    }
    /**
     * Returns the URIInfo type
     * @return the type
     */
    public int getType()
    {
        return type;
    }
}
