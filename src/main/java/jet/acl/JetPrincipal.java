/*
 * Base for principals with a source, coded as SERVER_SOURCE (1) or DESIGNER_SOURCE (2) and written
 * as Server or UserDefined. Its two helpers convert between the code and the text.
 */
package jet.acl;

import jet.controls.JetObject;

public abstract class JetPrincipal extends JetObject
{
	public static final int SERVER_SOURCE = 1;

	public static final int DESIGNER_SOURCE = 2;

	public static final String SERVER_SOURCE_STR = "Server";

	public static final String DESIGNER_SOURCE_STR = "UserDefined";

	public abstract boolean equalsTo(JetPrincipal port);

	public abstract int getSourceType();

	public abstract void setSourceType(int int1);

	/**
	 * Expects a non-null name; unknown text gives -1.
	 */
	public int getSourceType( String name )
	{
		if( name.equals( SERVER_SOURCE_STR ) )
			return SERVER_SOURCE;
		else if( name.equals( DESIGNER_SOURCE_STR ) )
			return DESIGNER_SOURCE;
		
		return -1;
	}

	/**
	 * Codes other than 1 and 2 give an empty string, which getSourceType(String) turns back into
	 * -1.
	 */
	public String getSourceName( int type )
	{
		String name = null;
		switch( type )
		{
			case SERVER_SOURCE:
				name = SERVER_SOURCE_STR;
				break;
			case DESIGNER_SOURCE:
				name = DESIGNER_SOURCE_STR;
				break;
			default:
				name = "";
				break;
		}

		return name;
	}
}
