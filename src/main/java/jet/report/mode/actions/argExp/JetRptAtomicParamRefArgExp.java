/*
 * Argument expression that holds a reference key name as text, with the fixed string data type
 * code 9002 and the expression type code 65538. Equality comes from the inherited check of value
 * and data type.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;

public class JetRptAtomicParamRefArgExp extends JetRptActomicParamValueArgExp
		implements AtomicParamRefArgExp
{
	protected JetString value = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ARefValue));

	public Object getValue()
	{
		return value.getObject();
	}

	public int getValueDataType()
	{
		return 9002;
	}

	public int getArgumentExpType()
	{
		return 65538;
	}

	public void setRefValue(String refKeyName)
	{
		// A null or empty name is ignored and the previous key is kept. The String constructor
		// stores its argument without this check.
		if (refKeyName == null || refKeyName.length() == 0)
		{
			return;
		}
		value.set(refKeyName);
	}

	public JetRptAtomicParamRefArgExp()
	{
		super();
	}

	public JetRptAtomicParamRefArgExp(String refKeyName)
	{
		this();
		value.set(refKeyName);
	}

	public String getInstancePrefix()
	{
		return "ReferenceArgExp";
	}

	protected Object clone() throws CloneNotSupportedException
	{
		// The clone is always this class and copies the key text.
		JetRptAtomicParamRefArgExp exp = new JetRptAtomicParamRefArgExp();
		exp.value.set(value.get());
		return exp;
	}

	private static HashMap indexMap = null;

	public HashMap getIndecialMap()
	{
		if (indexMap == null)
		{
			synchronized (getClass())
			{
				if (indexMap == null)
				{
					HashMap map = new HashMap();
					HashMap parentMap = super.getIndecialMap();
					map.putAll(parentMap);
					// ARefValue is placed at index n when the parent map has n entries.
					int index = parentMap.size();
					map.put("ARefValue", index++);

					indexMap = map;
				}
			}
		}
		return indexMap;
	}
}
