package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * Single caculation expressions. e.g. abs(A)
 * <p>
 */
public class JetSingleCaculateExpression extends JetCaculateExpression
{
	/**
	 * The expression 1 property reference. The value will be an index of children.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNames.getDefinitionName( PropertyNames.Exp1 ), -1);//-1 is invalid;
	/**
	 * Default constructor.
	 */
	public JetSingleCaculateExpression()
	{
		super();
		// This is the fixed type code for single-operand calculations.
		setType( 147456 );
	}
	/**
	 * Sets the expression for the exp1 property.
	 */
	public void setExpression(JetCaculateExpression exp)
	{
		setExp(exp, exp1);
	}
	/**
	 * Sets the expression for the exp1 property.
	 */
	public void setExpression(JetVariableExpression exp)
	{
		setExp(exp, exp1);
	}
	/**
	 * Returns the exp1 property.
	 * @return The exp1 property.
	 */
	public JetFilterExpression getExpression()
	{
		// This returns null until setExpression has been called, because exp1 starts at the
		// invalid index -1.
		return getExp(exp1.intValue());
	}
	public String getInstancePrefix()
	{
		return "FilterCaculateSingle";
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
						// Exp1 takes the next index after the inherited entries, which are type
						// and operator if the parents add nothing else.
						map.put("Exp1", new Integer(iIndex ++ ));
					}
					indexMap = map;
				}
			}
		}
		return indexMap;
	}	
}
