package jet.dataengine.api.datasource.xml;

/**
 * An XML metatdata source.
 *<p>
 * All the XML information used with the datasource must be guaranteed to be
 * valid.
 */
public class XMLModelSource
{
    /**
     * Indicating that the xml instance is a schema file.
     */
    public static final int XSD = 0;
    /**
     * Indicating that the schema source is a xml file.
     */
    public static final int XML = 1;
    /**
     * Indicating that the schema source is a dtd file.
     */
    public static final int DTD = 2;
    /**
         * Indicating that the schema source is a wsdl file.
         */
    public static final int SOAP = 3; // wsdl xsd xml
    /**
     * getType below derives only SOAP itself. The JSON kinds come through the SchemaURIInfo type.
     */
    public static final int JSON_SAMPLE = 4; // json Multi object
    public static final int JSON_INSTANCE = 5; // json single object, JSONObject
    
    /**
     * Each constructor sets at most one of these, and there are no setters.
     */
    private SchemaURIInfo uriInfo;
    private SchemaSOAPInfo soapInfo;
    
    /**
     *  Constructs an empty XMLModelSource. But normally, a schema URIInfo or a schema SOAP info should be given
     **/
    public XMLModelSource()
    {
    }
    /**
     * Constructs a schema source holding a schema URIInfo.
     * @param uriInfo SchemaURIInfo
     */
    public XMLModelSource( SchemaURIInfo uriInfo )
    {
        this.uriInfo = uriInfo;
    }   
    
    /**
     * Constructs a schema source holding a schema SOAP info.
     * @param soapInfo SchemaSOAPInfo
     */
    public XMLModelSource( SchemaSOAPInfo soapInfo )
    {
        this.soapInfo = soapInfo;
    }

	/**
	 * Returns the schema instance source that encapulates the schema URIInfo
	 * @return a SchemaURIInfo instance.
	 * @see SchemaURIInfo
	 */
    public SchemaURIInfo getURIInfo()
    {
        return uriInfo;
    }

    public SchemaSOAPInfo getSOAPInfo()
    {
        return soapInfo;
    }
    /**
     * Returns an int tyepe value indicating the schema source type.
     * The following constants are defined:<br>
     * {@link #XSD} <br>
     * {@link #DTD} <br>
     * @return the schema's type
     * @see #XSD
     * @see #DTD
     */
    public int getType()
    {
    	// SOAP info takes precedence. Otherwise uriInfo must be set, since it is dereferenced; a
    	// source from the no-argument constructor fails here.
    	if ( soapInfo != null )
    		return SOAP;
    	else{
    		return uriInfo.getType();	
    	}
    }

}
