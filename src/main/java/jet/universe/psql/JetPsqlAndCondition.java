/*
 * Keeps one condition line as four named string properties (logic, left, operator and right) and
 * maps each property name to its index.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
<b>This class represents one line of a condition: a left side, an operator, a right side, and
the logic (And, Or ...) that links it to the next line.</b>
*/
public class JetPsqlAndCondition extends JetObject
{
	public JetString logic = new JetString(this, "Logic");
	public JetString left = new JetString(this, "Left");
	public JetString operator = new JetString(this, "Operator");
	public JetString right = new JetString(this, "Right");

	/**
	 * The empty constructor leaves all four properties at their initial values, to be filled in
	 * later.
	 */
	public JetPsqlAndCondition()
	{
	}

	/**
	 * The arguments are stored as given, logic first.
	 */
	public JetPsqlAndCondition(String logic, String left, String operator, String right)
	{
		this.logic.set(logic);
		this.left.set(left);
		this.operator.set(operator);
		this.right.set(right);
	}

	public String getInstancePrefix(){
		return "PSQLAndCondition";
	}

	/**
	 * The indexes 0 to 3 follow the order in which the properties are declared, keyed by the same
	 * names the properties are given.
	 */
	private static final HashMap nameIdx = new HashMap(4);
	static{
		nameIdx.put("Logic", new Integer(0));
		nameIdx.put("Left", new Integer(1));
		nameIdx.put("Operator", new Integer(2));
		nameIdx.put("Right", new Integer(3));
	}

	public HashMap getIndecialMap(){
		return nameIdx;
	}
}
