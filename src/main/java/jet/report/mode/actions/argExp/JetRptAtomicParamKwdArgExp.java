/*
 * Argument expression that names a keyword by integer id, stored in the KeyWordID property.
 * getValue boxes that id, and the data type code is fixed at 2.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.report.mode.common.argExpression.AtomicParamKeywordArgExp;

public class JetRptAtomicParamKwdArgExp extends JetRptActomicParamValueArgExp
		implements AtomicParamKeywordArgExp
{
	/**
	 * An expression built with the no-arg constructor reports Integer.MIN_VALUE as its id until
	 * one is set.
	 */
	protected JetNumber kwdId = new JetNumber(this, "KeyWordID", Integer.MIN_VALUE);

	public JetRptAtomicParamKwdArgExp()
	{
		super();
	}

	public JetRptAtomicParamKwdArgExp(int keyID)
	{
		this();
		kwdId.set(keyID);
	}

	public Object getValue()
	{
		return Integer.valueOf(kwdId.intValue());
	}

	public int getKeywordInt()
	{
		return kwdId.intValue();
	}

	public int getValueDataType()
	{
		return 2;
	}

	public int getArgumentExpType()
	{
		return 65540;
	}

	public String getInstancePrefix()
	{
		return "KeywordArgExp";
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
					// KeyWordID takes the next index after the parent's n entries, that is, n.
					int index = parentMap.size();
					map.put("KeyWordID", index++);

					indexMap = map;
				}
			}
		}
		return indexMap;
	}
}
