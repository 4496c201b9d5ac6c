package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * This represents an expressions that need to caculate.
 * <p>
 */
public abstract class JetCaculateExpression extends JetFilterExpression
{
	/**
	 * The operator property reference.
	 */
	protected JetNumber operator = new JetNumber(this, PropertyNames.getDefinitionName( PropertyNames.operator ));
	
	/**
	 * To set the expression and property mapping.
	 * If the property maps an expression, then the new one takes the old one's place in the children.
	 * Otherwise the property is set to the index the new expression gets in the children.
	 * The new expression is then added to the children.
	 * 
	 * @param exp The expression 
	 * @param prop The property reference.
	 */
	protected void setExp(JetFilterExpression exp, JetNumber prop)
	{
		BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
		// If the slot already maps a child, that child is replaced at its position and the stored
		// index is kept.
		// Otherwise the index becomes the current child count, which is the position the appended
		// child takes. For example, with 2 children the property is set to 2.
		JetFilterExpression oldExp = getExp(prop.get());
		if(oldExp != null)
			componentLogic.remove(oldExp);
		else
			prop.set(getChildren().size());
		componentLogic.add(this, exp);
		if(oldExp != null)
		{
			getChildren().remove(exp);
			getChildren().add(prop.get(), exp);
		}
	}
	/**
	 * Gets the expression by index of the children.
	 * @param iIndex The index.
	 * @return The expression.
	 */
	protected JetFilterExpression getExp(int iIndex)
	{
		// Negative or too-large indices return null, so the -1 and -2 defaults read as "not set".
		if(iIndex >= 0 && iIndex < getChildren().size())
			return (JetFilterExpression)getChildren().get(iIndex);
		return null;
	}
	/**
	 * Returns the operator for caculation.
	 * @return The operator of caculation.
	 */
	public int getOperator()
	{
		return operator.get();
	}
	/**
	 * Sets the operator for caculation.
	 * @param operator The operator of caculation.
	 */
	public void setOperator(int operator)
	{
		this.operator.set( operator );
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
						// "operator" follows the entries inherited from JetFilterExpression. With
						// n entries it gets index n.
						map.put("operator", new Integer(iIndex ++ ));
					}
					indexMap = map;
				}
			}
		}
		return indexMap;
	}	
}
