package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * Binary caculation expressions. 
 * e.g. A+B, 
 * A. A can be a caculation expression or a filter variable.
 * B. B can be a caculation expression or a filter variable.
 * <p>
 */
public class JetBinaryCaculateExpression extends JetCaculateExpression
{
	/**
	 * The expression 1 property reference. The value will be an index of children.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNames.getDefinitionName( PropertyNames.Exp1 ), -1);
	/**
	 * The expression 2 property reference. The value will be an index of children.
	 */
	protected JetNumber exp2 = new JetNumber(this, PropertyNames.getDefinitionName( PropertyNames.Exp2 ), -2);
	/**
	 * Default constructor.
	 */
	public JetBinaryCaculateExpression()
	{
		super();
		// Each caculate subclass sets its own fixed type code in its constructor.
		setType( 278528 );
	}
	/**
	 * Sets the expression for the exp1 property.
	 */
	public void setExpression1( JetCaculateExpression exp)
	{
		setExp(exp, exp1);
	}
	/**
	 * Sets the expression for the exp1 property.
	 */
	public void setExpression1( JetVariableExpression exp)
	{
		setExp(exp, exp1);
	}
	/**
	 * Returns the exp1 property.
	 * @return The exp1 property.
	 */
	public JetFilterExpression getExpression1()
	{
		// exp1 holds a child index. It starts at -1, so this returns null until setExpression1 is
		// called.
		return getExp(exp1.intValue());
	}
	/**
	 * Sets the expression for the exp2 property.
	 */
	public void setExpression2( JetCaculateExpression exp)
	{
		setExp(exp, exp2);
	}
	/**
	 * Sets the expression for the exp2 property.
	 */
	public void setExpression2( JetVariableExpression exp)
	{
		setExp(exp, exp2);
	}

	/**
	 * Returns the exp2 property.
	 * @return The exp2 property.
	 */
	public JetFilterExpression getExpression2()
	{
		// exp2 starts at -2, which is also out of range, so this returns null until setExpression2
		// is called.
		return getExp(exp2.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "FilterCaculateBinary";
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
					int iIndex = supMap.size();
					{
						// Exp2 takes the lower index. With n inherited entries, Exp2 is n and Exp1
						// is n+1. The order fixes the property positions.
						map.put("Exp2", new Integer(iIndex ++ ));
						map.put("Exp1", new Integer(iIndex ++ ));
					}
					indexMap = map;
				}
			}
		}
		return indexMap;
	}	
}
