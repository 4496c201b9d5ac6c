package jet.report.filter;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;

/**
 * This class provides a typed access interface to the JetFilterExpression containers used as various expression containers.
 * <p>
 */
public class JetRptTypedFilterExpression extends JetRptContainer
{
	/**
	 * Usage types are bit groups: 0x1000 marks browser use, 0x100 drill use and 0x010 base use.
	 * The is*UsedType tests check these bits.
	 */
	private final static int FilterExpUseType =
	0x1000;

	private final static int DRILL_USED_TYPE = 0x100;
	private final static int BASE_USED_TYPE = 0x010;

	//The following define the types of the filter expressions
	//Simple Filter Normal Expression
	public final static int EXP_TYPE_NORMAL = BASE_USED_TYPE + 0x1;
	//Simple Filter Business Logic Expression
	public final static int EXP_TYPE_BUSINESSLOGIC = BASE_USED_TYPE + 0x2;
	// Sort order expression
	public final static int EXP_TYPE_SORT = FilterExpUseType+0x1;
	/**
	 * EXP_TYPE_SORT and EXP_TYPE_FILTER carry the 0x1000 bit, so isBrowserUsedType is true for
	 * both.
	 */
	public final static int EXP_TYPE_FILTER = FilterExpUseType+0x2;
	/**
	 * 0x101 carries the drill bit, so isDrillUsedType is true.
	 */
	public final static int EXP_TYPE_DRILLFILTER = DRILL_USED_TYPE+0x1;

	/** This holds the type of expression used (see the EXP_TYPE_* constants above) */
	private JetNumber usedType = null;
	/** A description of this expression */
	public  JetString description = null;	
	public  JetString name = null;

	public JetRptTypedFilterExpression() 
	{
		// Inherited properties are removed, so the index map below starts at 0 and holds only
		// these three names.
		removePropertiesAndGroups();
		// The usage type defaults to EXP_TYPE_NORMAL.
		usedType = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.FilterExpUseType),EXP_TYPE_NORMAL);
		description = new JetString(this,"description");
		name = new JetString(this,"name");
	}
	
	/** Get the expression */
	public JetFilterExpression getJetFilterExpression()
	{
		// The wrapped expression is always the first child. With no children this returns null.
		if ( getChildren( ).size( ) > 0 )
			return (JetFilterExpression) getChildren().get(0);
		return null;
	}

	/** Sets the usage type of this expression (e.g., BASE, DRILL, etc...) see the constants above */
	public void setUsedType( int type )
	{
		this.usedType.set( type );
	}

	public boolean isSearchedType( int type )
	{
		// This is an exact match, unlike the bit tests in isBrowserUsedType and isDrillUsedType.
		if ( this.usedType.intValue( ) != type )
			return false;
		else
			return true;
	}
	public String getInstancePrefix()
	{
		return "TypedFilterContainer";
	}
	public boolean canBeBrowse()
	{
		return false;
	}
	public boolean isBrowserUsedType( )
	{
		return ((this.usedType.get( ) & FilterExpUseType)!=0);
	}
	public boolean isDrillUsedType( )
	{
		return ((this.usedType.get( ) & DRILL_USED_TYPE)!=0);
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
					int i = 0;
					{
						map.put("FilterExpUseType", new Integer(i++) );
						map.put("description", new Integer(i++) );
						map.put("name", new Integer(i++) );
					}
					indexMap = map;
				}
			}
		}
		return indexMap;
	}	

}
