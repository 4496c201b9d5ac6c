/*
 * Static helpers for XML data sources. They validate an instance document against its schema,
 * either by URIs with a chosen root element or by instance URI or connection stream. They also
 * check a date pattern with SimpleDateFormat, and check a value being set on a node against the
 * node's pattern and its default or fixed value.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.XMLTool;

/**
 *
 * An XML datasource util class
 * @see XMLTool
 */
public class XMLDSTool
{

    private static DSLog log = DSLog.getDSLog(XMLDSTool.class.getName());


    public static boolean isValidate( XMLModelSource schemaSrc, QName rootDoc, XMLInstanceSource instSrc ) throws DSException
    {
            String schmURI = null;
            String instURI = null;
            InstanceStreamInfo isi = null;
            // A model source without URI info leaves schmURI null, which then fails the null check
            // with DSException 4108 carrying the schema URI, instance URI and root name.
            if( schemaSrc.getURIInfo() != null )
                schmURI = schemaSrc.getURIInfo().getURI();
            instURI = instSrc.getInstURI();
    	    if (schmURI == null || instURI == null || rootDoc == null)
                throw new DSException( 4108,
                        new Object[]
                        {schmURI, instURI, rootDoc} );

            return XMLTool.isValid( schmURI, rootDoc, instURI );
    }
    public static boolean isValidate( XMLModelSource schemaSrc, XMLInstanceSource instSrc ) throws DSException
    {
            String schmURI = schemaSrc.getURIInfo().getURI();
            // A stream source is validated from an input stream that the source's stream factory
            // opens for its connection name; every other source kind uses the instance URI.
            if( instSrc.wasStreaminfo() )
            {

                try
                {
                    InstanceStreamInfo es = instSrc.getStreamInfo();
                    String name = es.getConnectionName();
                    if(JRLog.isTrace(5))
                        JRLog.trace(5," XMLDSTool(isValidate), connection name is: "+ name + " from instanceStreamInfo "  );
                    InputStream is = es.getStreamFactory().createInputStream(name);
                    return XMLTool.validate( schmURI, is );
                }
                catch( IOException ieo )
                {
                    // An IOException from opening the stream or validating it is rethrown as
                    // DSException 2140 with the original as cause.
                    throw new DSException( 2140,
                            new String[]
                            {"An IOException  was thrown when do xml instance validate.Detail:"+ ieo.getMessage()} ,
                            ieo);
                }
            }
            else
            {
                String instURI = instSrc.getInstURI();
                assert schmURI != null : " Schema URI is null !";
                assert instURI != null : " Instance URI is null !";

                return XMLTool.validate( schmURI, instURI );
            }
    }

    public static boolean isValidPattern( String pa )
    {
        try
        {
            // The constructor throws on an illegal or null pattern, which becomes false here; the
            // formatter itself is discarded.
            new SimpleDateFormat( pa );
            return true;
        }
        catch( Exception e )
        {
            log.debug( e.getMessage() );
            return false;
        }
    }

    /**
	 * Checks the new value against the node's type and pattern, and checks that the property
	 * being set does not conflict with the node's default or fixed value.
	 */
	public static boolean checkTypeValPatt (InterNode node, String newVal, String method) throws DSException
	{
		return checkTypeValPatt(node, newVal, method, null);
	}

	public static boolean checkTypeValPatt (InterNode node, String newVal, String method, Locale loc) throws DSException
	{
		assert newVal != null: "This new value is null !";

		boolean flag = true;
		int type = 0; //the sql type
		int defType = 1; //the pantern type
		type = XSDTypes.getXSDIntTypeByStr(node.getType());
		String pattern = node.getPattern();
		int pattType = node.getPatternIntType();
		// NONE (-1) means the node has no pattern type; only pattern int type 1 runs the value
		// check.
		if (pattType != -1)
		{
			if (pattType == 1)
			{
				DataValueCheck.checkValue(type, newVal, pattern, node.getPatternIntType(), loc);
			}
		}
		String theDef = node.getDefault();
		String fix = node.getFixed();
		// flag turns false when a fixed value is set on a node that has a default, or a default is
		// set on a node that has a fixed value; method is read only when one of them is non-null.
		// Example: default 5, no fixed value, method FixedValue gives DSException 4123; a node
		// with both values and method DefaultValue also gives 4123, since the default is tested
		// first.
		flag = (theDef == null || !method.equals("FixedValue")) && (fix == null || !method.equals("DefaultValue"));
		if(!flag){
			if(theDef != null)
				throw new DSException(4123);
			else
				throw new DSException(4124);
			}
		// Reached only when flag is true, so a normal return is always true.
		return flag;
}
}
