/*
 * Abstract filter expression container that stores a numeric type property, is never browsable,
 * and adds a "type" entry to the parent's lazily built property-name-to-index map.
 */
package jet.report.filter;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;

/**
 * Filter Segment.
 */
public abstract class JetFilterExpression extends JetRptContainer
{
	protected JetNumber type = new JetNumber(this, PropertyNames.getDefinitionName( PropertyNames.type ));
	public int getType()
	{
		return type.get();
	}
	public void setType( int type )
	{
		this.type.set( type );
	}
	public boolean canBeBrowse()
	{
		return false;
	}
	private static HashMap indexMap = null;

	public HashMap getIndecialMap()
	{
		if ( indexMap == null )
		{
			synchronized ( getClass() )
			{
				if ( indexMap == null )
				{
					HashMap map = new HashMap();
					HashMap supMap = super.getIndecialMap( );
					map.putAll(supMap);
					// Appending after the parent's entries gives "type" the next free index; with
					// 3 parent entries it gets 3.
					int iIndex = supMap.size();
					map.put("type", new Integer(iIndex ++ ));
					indexMap = map;
				}
			}
		}
		return indexMap;
	} 
}
