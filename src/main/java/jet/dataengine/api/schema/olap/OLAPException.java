/*
 * DSException subtype for OLAP errors, found by an error ID with optional message parameters, and
 * with an optional link to a further OLAPException.
 */
package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

public class OLAPException extends DSException 
{


    // Fields
    private OLAPException nextException;


    // Constructors
    public OLAPException( int pErrorID ) 
    {
        super( pErrorID );
    }


    public OLAPException( int pErrorID, Object[] pParameters ) 
    {
        super( pErrorID, pParameters );
    }


    // Member Functions
    public String getOLAPState() throws OLAPException 
    {
    	// Returns the same fixed text for every error, whatever the error ID.
    	return new String ( " return definition of error text" );
    }


    public int getErrorCode() throws OLAPException 
    {
        return 0;
    }
    
    
    public OLAPException getNextException() throws OLAPException 
    {
        // Null until setNextException is called; each later call replaces the stored link.
        return nextException;
    }


    public void setNextException(OLAPException pException) throws OLAPException 
    {
	nextException = pException;
    }
    

}
