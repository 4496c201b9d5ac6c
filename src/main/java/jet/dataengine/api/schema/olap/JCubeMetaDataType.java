/*
 * Enumeration of the three kinds of cube metadata, each with an int code and a printable name;
 * instance maps a code back to its shared constant.
 */
package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

public class JCubeMetaDataType
{

	public static final int DIMENSION_INT = 1;
	public static final int MEASURE_INT = 2;
	public static final int DETAILINFORMATION_INT = 3;
	public static final JCubeMetaDataType DIMENSION = new JCubeMetaDataType( "DIMENSION" );
	public static final JCubeMetaDataType MEASURE   = new JCubeMetaDataType( "MEASURE"   );
	public static final JCubeMetaDataType DETAILINFORMATION = new JCubeMetaDataType( "DETAILINFORMATION" );


	private final String description;


	/**
	 * Private, so the three constants are the only instances and comparing types by identity is
	 * enough.
	 */
	private JCubeMetaDataType( String pDescription )
	{
		description = pDescription;
	}

	
	public String toString()
	{
		return description;
	}


	public static JCubeMetaDataType instance( int pValue ) throws DSException
	{

		switch( pValue )
		{

			case DIMENSION_INT: return DIMENSION;
			case MEASURE_INT: return MEASURE;
			case DETAILINFORMATION_INT: return DETAILINFORMATION;

			default:
				// Any code other than 1, 2 or 3, for example 0, raises error 3030 with the code as
				// its text parameter.
				OLAPException exception = new OLAPException( 3030, 
												new String[] { String.valueOf( pValue ) } );
				throw exception;

		}

	}

}
