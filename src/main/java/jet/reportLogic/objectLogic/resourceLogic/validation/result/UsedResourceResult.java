/*
 * Collects used resources as parallel key, value and display-name lists, and renders the display
 * names into a message.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UsedResourceResult extends ValidationResult
{
	private List resourceKeys;
	private List resourceValues;
	private List displayNames;
	
	/**
	 * Returns null until the first resource is added.
	 */
	public List getDisplayNames()
	{
		return displayNames;
	}
	
	/**
	 * The three lists are created together on the first call and grow in step, so index i names
	 * the same resource in each. A repeated key is ignored, so the first value and display name
	 * for it are kept.
	 */
	public void addResourceName(String key,String value,String displayName)
	{
		if (resourceKeys == null)
		{
			resourceKeys = new ArrayList();
			resourceValues = new ArrayList();
			displayNames = new ArrayList();
		}
		
		if (!resourceKeys.contains( key ))
		{
			resourceKeys.add( key );
			resourceValues.add( value );
			displayNames.add( displayName );
		}
	}
	
	public boolean hasResource()
	{
		return resourceKeys != null && resourceKeys.size() != 0;
	}
	
	
	/**
	 * Returns an empty string when nothing was added. Otherwise, display names A and B give
	 * "{A,\nB,\n are used.", with no closing brace.
	 */
	public String getResourceMsg()
	{
		if (!hasResource( ))
		{
			return "";
		}
		
		StringBuffer bf = new StringBuffer();
		
		bf.append( "{" );
		for (Iterator iterator = displayNames.iterator( ); iterator.hasNext( );)
		{
			String name = (String)iterator.next( );
			bf.append( name );
			bf.append( ",\n" );
		}
		bf.append( " are used." );
		
		return bf.toString( );
	}
}
