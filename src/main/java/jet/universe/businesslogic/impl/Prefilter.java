/*
 * A filter of element type 17 with its own instance prefix.
 */
package jet.universe.businesslogic.impl;

public class Prefilter extends FilterImpl
{    
    public Prefilter()
    {
        setElementType( 17 );
    }
    
    public String getInstancePrefix()
    {
        return "Prefilter";
    }
}
