/*
 * Holds a typed constant as two persisted properties: the text of the value and a numeric type
 * code chosen from the Java type given to setConst. getValue returns the stored text object and
 * getValueDataType returns the code, and the inherited isEquals compares both. clone copies both
 * properties into a new instance of the runtime class.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;

public class JetRptAtomicParamConstArgExp extends JetRptActomicParamValueArgExp
		implements AtomicParamConstArgExp
{
	protected JetString value = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.AConstValue));

	protected JetNumber type = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.AConstValueType),
			9002);

	public Object getValue()
	{
		return value.getObject();
	}

	public int getValueDataType()
	{
		return type.get();
	}

	public int getArgumentExpType()
	{
		return 65537;
	}

	public void setConst(Object data)
	{
		// Integer is tested before Number, so an Integer gets code 4 while Long or Double fall
		// through to code 8. For example, 5 stores "5" with type 4, and 2.5 stores "2.5" with type
		// 8. Null, or any type not listed here, matches no branch and leaves both properties
		// unchanged.
		if (data instanceof Boolean)
		{
			type.set(9001);
			value.set(data.toString());
		} else if (data instanceof Integer)
		{
			type.set(4);
			value.set(data.toString());
		} else if (data instanceof Number)
		{
			type.set(8);
			value.set(data.toString());

		} else if (data instanceof String)
		{
			type.set(9002);
			value.set(data.toString());
		}

	}

	public JetRptAtomicParamConstArgExp()
	{
		super();
	}

	public JetRptAtomicParamConstArgExp(Object data)
	{
		this();
		this.setConst(data);
	}

	public String getInstancePrefix()
	{
		return "ConstArgExp";
	}

	protected Object clone() throws CloneNotSupportedException
	{
		JetRptAtomicParamConstArgExp exp;
		try
		{
			// Reflection keeps the subclass type, such as the column expression. If no-arg
			// instantiation fails, the clone falls back to this class.
			exp = (JetRptAtomicParamConstArgExp) getClass().newInstance();
		} catch (Exception e)
		{
			exp = new JetRptAtomicParamConstArgExp();
		}
		exp.value.set(value.get());
		exp.type.set(type.get());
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
					// New keys continue after the parent's indexes: with n parent entries,
					// AConstValueType gets n and AConstValue gets n+1. The map is built once and
					// shared by every instance, including subclasses that do not override this
					// method.
					int index = parentMap.size();
					map.put("AConstValueType", index++);
					map.put("AConstValue", index++);

					indexMap = map;
				}
			}
		}
		return indexMap;
	}
}
