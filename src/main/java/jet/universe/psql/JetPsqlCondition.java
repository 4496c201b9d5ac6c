/*
 * Pairs the text of a selection condition with the row it stands in, as two named properties with
 * a matching index map.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
<b>This class represents one selection condition of a selected column.</b>
<p>row is the condition row the condition stands in.
*/
public class JetPsqlCondition extends JetObject
{
	public JetString cond = new JetString(this, "Condition");
	public JetNumber row = new JetNumber(this, "Row");

	public JetPsqlCondition()
	{
	}

	public JetPsqlCondition(String cond, int row)
	{
		this.cond.set(cond);
		this.row.set(row);
	}

	public String getInstancePrefix(){
		return "PSQLCondition";
	}

	/**
	 * Condition maps to 0 and Row to 1, following the declaration order.
	 */
	private static final HashMap nameIdx = new HashMap(2);
	static{
		nameIdx.put("Condition", new Integer(0));
		nameIdx.put("Row", new Integer(1));
	}

	public HashMap getIndecialMap(){
		return nameIdx;
	}
}
