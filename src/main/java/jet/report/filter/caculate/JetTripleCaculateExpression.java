package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * Triple caculation expression. e.g. A>B?C:B
 * Each part can be a caculation expression or a filter variable.
 * <p>
 */
public class JetTripleCaculateExpression extends JetCaculateExpression
{
	/**
	 * The expression 1 property reference. The value will be an index of children.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNames.getDefinitionName( PropertyNames.Exp1 ), -1);
	/**
	 * The expression 2 property reference. The value will be an index of children.
	 */
	protected JetNumber exp2 = new JetNumber(this, PropertyNames.getDefinitionName( PropertyNames.Exp2 ), -1);
	/**
	 * The expression 3 property reference. The value will be an index of children.
	 */
	protected JetNumber exp3 = new JetNumber(this, PropertyNames.getDefinitionName( PropertyNames.Exp3 ), -1);
	/**
	 * Default constructor.
	 */
	public JetTripleCaculateExpression()
	{
		super();
		// This is the fixed type code for three-operand calculations.
		setType( 540672 );
	}
	/**
	 * Sets the expression for the exp1 property.
	 */
	public void setExpression1(JetCaculateExpression exp)
	{
		// The first setter for each slot appends a child and records its position. So calling
		// order decides the child order, such as exp2 at 0 if it is set first.
		setExp(exp, exp1);
	}
	/**
	 * Sets the expression for the exp1 property.
	 */
	public void setExpression1(JetVariableExpression exp)
	{
		setExp(exp, exp1);
	}
	/**
	 * Returns the exp1 property.
	 * @return The exp1 property.
	 */
	public JetFilterExpression getExpression1()
	{
		// Each part starts at -1 and reads as null until its setter is called.
		return getExp(exp1.intValue());
	}
	/**
	 * Sets the expression for the exp2 property.
	 */
	public void setExpression2(JetCaculateExpression exp)
	{
		setExp(exp, exp2);
	}
	/**
	 * Sets the expression for the exp2 property.
	 */
	public void setExpression2(JetVariableExpression exp)
	{
		setExp(exp, exp2);
	}

	/**
	 * Returns the exp2 property.
	 * @return The exp2 property.
	 */
	public JetFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}
	/**
	 * Sets the expression for the exp3 property.
	 */
	public void setExpression3(JetCaculateExpression exp)
	{
		setExp(exp, exp3);
	}
	/**
	 * Sets the expression for the exp3 property.
	 */
	public void setExpression3(JetVariableExpression exp)
	{
		setExp(exp, exp3);
	}
	/**
	 * Returns the exp3 property.
	 * @return The exp3 property.
	 */
	public JetFilterExpression getExpression3()
	{
		return getExp(exp3.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "FilterCaculateTriple";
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
						// The indices are assigned in reverse: with n inherited entries, Exp3 is
						// n, Exp2 is n+1 and Exp1 is n+2. Reordering these lines changes every
						// position.
						map.put("Exp3", new Integer(iIndex ++ ));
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
