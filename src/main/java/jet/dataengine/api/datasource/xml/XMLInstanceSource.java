/*
 * Records where an XML instance document comes from: a URI, a stream from a connection, or a SOAP
 * operation. The constructor used fixes the kind, which the was... methods report. A
 * parameter-type URI records its text as the single parameter name, and setParamValueList later
 * replaces the instance URI with that parameter's value. The mimeType field holds the time zone,
 * while getMimeType reads the MIME type from the URI info.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.dataservice.api.wsdl20.Description;

import java.util.Hashtable;
import java.util.Locale;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.XMLTool;
import jet.universe.webservice.JetUWSElement;

/**
 * The source of an xml instance document. It is given either as a URI, as a stream or as a SOAP operation.
 * @see InstanceURIInfo
 * @see InstanceStreamInfo
 * @see InstanceSOAPInfo
 */
public class  XMLInstanceSource
{

    /**
     * Represents that the instance source is a uri.
     */
    public static final int URITYPE = 0;
    /**
     * Represents that the instance source is a stream.The stream is a database stream.
     */
    public static final int STREAMTYPE = 1;
    /**
     * Represents that the instance source is a soap.
     */
    public static final int SOAPTYPE = 2;
    private InstanceStreamInfo streamInfo;
    private int sourceType;
    private InstanceURIInfo uriInfo;
    private XMLTool xmlTool = new XMLTool();
    private String[] paramNames = new String[0];
    private Hashtable cache = new Hashtable();
    private static DSLog log = DSLog.getDSLog( XMLInstanceSource.class.getName() );
    private String instURI = null;
    private String mimeType = ""; // mime type is the time zone of the xml.
    private Locale locale = null;
    private boolean validate = false;
    private XMLModelSource modelSource = null;
    private InstanceSOAPInfo soapInfo;
    private Description description;
	private JetUWSElement[] wsElements;

    public XMLInstanceSource( InstanceURIInfo iizi )
    {
        this.uriInfo = iizi;
        // The URI is trimmed; a null URI info or URI only logs a debug message and leaves instURI
        // null, with the source still marked as a URI.
        if( this.uriInfo != null && this.uriInfo.getURI() != null ){
            this.instURI = this.uriInfo.getURI().trim();
            // For PARAM_TYPE the trimmed URI text is a parameter name; getInstURI returns that
            // name until setParamValueList resolves it.
            if( iizi.getType() == InstanceURIInfo.PARAM_TYPE )
            {
                this.paramNames = new String[1];
                this.paramNames[ 0 ] = this.instURI;
            }
        }
        else
            log.debug( "Error instanceURIInfo:" + this.uriInfo );
        this.sourceType = URITYPE;
        streamInfo = null;
    }

    public XMLInstanceSource( InstanceURIInfo iizi, String timeZone )
    {
        this( iizi );
        this.mimeType = timeZone;
        this.sourceType = URITYPE;
        streamInfo = null;
    }
    
    public XMLInstanceSource( InstanceSOAPInfo iizi, String timeZone )
    {
        // A SOAP source keeps uriInfo null, so the user, password, MIME and REST getters return
        // null or false.
        this.sourceType = SOAPTYPE;
        this.soapInfo = iizi;
        this.mimeType = timeZone;
    }
    
    public XMLInstanceSource( InstanceStreamInfo iizi )
    {
        // With null only a debug message is logged; sourceType keeps its default 0, which equals
        // URITYPE.
        if( iizi != null )
        {
            this.streamInfo = iizi;
            this.sourceType  = STREAMTYPE;
            this.uriInfo = null;
        }
        else
            log.debug( "Error instanceStreamInfo,instanceStreamInfo cann't be null" );
    }

    public XMLInstanceSource( InstanceStreamInfo iizi, String timeZone )
    {
        this( iizi );
        this.mimeType = timeZone;
    }

    public InstanceStreamInfo getStreamInfo()
    {
        return streamInfo;
    }

    public void setStreamInfo( InstanceStreamInfo isti )
    {
        // Switches the kind to stream but leaves any URI info in place.
        this.sourceType = STREAMTYPE;
        streamInfo = isti;
    }

    public boolean wasStreaminfo()
    {
        return sourceType == STREAMTYPE ? true : false;
    }

    public InstanceURIInfo getURIInfo()
    {
        return uriInfo;
    }

    public boolean wasSOAPInfo()
    {
        return sourceType == SOAPTYPE ? true : false;
    }
    
    public boolean wasURIInfo()
    {
        return sourceType == URITYPE ? true : false;
    }

    public InstanceSOAPInfo getSOAPInfo()
    {
        return soapInfo;
    }

	public void setDescription(Description desc) {
		this.description = desc;
	}

	public Description getDescription() {
		return description;
	}

	public void setWSElement(JetUWSElement element[]) {
		wsElements = element;
	}

	public JetUWSElement[] getWSElement() {
		return wsElements;
	}

	public String[] getParamNames()
    {
        return paramNames;
    }

    public void setParamValueList( ParameterValueList pvl )
            throws DSException
    {
        // Each parameter name needs a non-null value, else DSException 4109 names the value and
        // parameter; the value's string form becomes the instance URI, and an empty name list
        // changes nothing. Example: a PARAM_TYPE source built from pUrl, given a list mapping pUrl
        // to v, ends with getInstURI returning v.toString().
        for( int i = 0; i < paramNames.length; ++i )
        {
            String name = paramNames[ i ];
            DbValue dbval = pvl.getValue( name );
            if( dbval == null || dbval.isNull() )
                throw new DSException( 4109,
                                       new Object[]
                                       {dbval, name} );

            instURI = dbval.toString();
        }
    }

    public String getInstURI()
    {
        return instURI;
    }

    public void setInstURI( String ss )
    {
        instURI = ss;
    }

    /**
     * These read from the URI info and return null, or false for getviaRest, when there is none.
     */
    public String getUserName(){
        return uriInfo == null ? null : uriInfo.getUserName();
    }
    public String getPassword(){
        return uriInfo == null ? null : uriInfo.getPassword();
    }
    public String getMimeType(){
        return uriInfo == null ? null : uriInfo.getMimeType();
    }
    public boolean getviaRest(){
        return uriInfo == null ? false : uriInfo.getviaRest();
    }

    public void setTimeZone( String str )
    {
        mimeType = str;
    }

    public String getTimeZone()
    {
        return mimeType;
    }

    public void setLocale( Locale loc )
    {
        locale = loc;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public Object clone()
    {
        String instURI = null;
        // A parameterized source copies its parameter name rather than the resolved URI, so the
        // clone's getInstURI returns the name until it gets parameter values.
        if ( paramNames.length == 0 )
            instURI = getInstURI();
        else instURI = paramNames[ 0 ];
        try{
            // Needs URI info, since its type is read here; the new URI info carries only URI and
            // type, not user, password, MIME or HTTP settings, and stream, SOAP, description and
            // WS elements are not copied.
            InstanceURIInfo newDataSrc = new InstanceURIInfo( instURI, uriInfo.getType() );
            XMLInstanceSource clone = new XMLInstanceSource( newDataSrc, mimeType );
            clone.setValidate( validate );
            clone.setXMLModelSource( modelSource );
            // The locale is rebuilt from its language, country and variant; the model source is
            // shared by reference.
            clone.setLocale( locale == null ? null : new Locale( locale.getLanguage(), locale.getCountry(), locale.getVariant() ) );
            return clone;
        }
        catch (DSException e)
        {
            // A DSException from the InstanceURIInfo constructor is logged and clone returns null.
            log.error(4090, e);
            return null;
        }
    }

    public void setValidate( boolean validate )
    {
        this.validate = validate;
    }
    public boolean needValidate(){
        return validate;
    }

    public void setXMLModelSource( XMLModelSource src )
    {
        this.modelSource = src;
    }
    public XMLModelSource getXMLModelSource(){
        return modelSource;
    }
}
