/*
 * One name/value pair of a batch set-parameter action. The name and value are argument expressions
 * kept among this object's children, and nameIndex and valueIndex hold their child positions, 0
 * and 1 by default. Getters read through getValueFromChildren, and setters hand the matching index
 * property to setParameter. getName and getValue are aliases for the parameter-specific accessors.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

public class JetRptCusBatchSetParameterActionParam extends
		JetRptCustomActionParam implements CusBatchSetParameterActionParam
{
	protected JetNumber nameIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.ParameterName), 0);
	protected JetNumber valueIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.ParameterValue), 1);
	private static HashMap indexMap = null;

	public JetRptCusBatchSetParameterActionParam()
	{
		super();
	}

	public AtomicParamArgExp getParameterName()
	{
		return getValueFromChildren(nameIndex.intValue());
	}

	public AtomicParamArgExp getName()
	{
		return getParameterName();
	}
	
	public void setParameterName(AtomicParamArgExp value)
	{
		setParameter(nameIndex, value);
	}

	public AtomicParamArgExp getValue()
	{
		return getParameterValue();
	}

	public AtomicParamArgExp getParameterValue()
	{
		return getValueFromChildren(valueIndex.intValue());
	}

	public void setParameterValue(AtomicParamArgExp value)
	{
		setParameter(valueIndex, value);
	}

	public int getCusActionParamType()
	{
		return 3;
	}

	public boolean isEqualCusActParam(CustomActionParam param)
	{
		// The param type code is checked before the cast. After that, both the name and the value
		// must match through isEqualsValue.
		if (param.getCusActionParamType() == this.getCusActionParamType())
		{
			CusBatchSetParameterActionParam param2 = (CusBatchSetParameterActionParam) param;
			return isEqualsValue(this.getParameterName(), param2
					.getParameterName())
					&& isEqualsValue(this.getParameterValue(), param2.getParameterValue());
		}
		return false;
	}

	public String toString()
	{
		// Uses each expression's toString. For example, a name showing Region and a constant East
		// give "Set Region = East".
		return "Set " + getParameterName() + " = " + getParameterValue();
	}

	public String getInstancePrefix()
	{
		return "ActParamSetParameter";
	}
	
	public HashMap getIndecialMap()
	{
		if (indexMap == null)
		{
			synchronized(getClass()){
				if(indexMap == null)
				{
					HashMap parentMap = super.getIndecialMap();
					int size = parentMap.size();
					HashMap map = new HashMap();
					map.putAll(parentMap);
					// The keys are the literal names ParameterName and ParameterValue, appended at
					// n and n+1 after the parent's n entries.
					map.put("ParameterName", size++);
					map.put("ParameterValue", size++);
					indexMap = map;
				}
			}
		}
		return indexMap;
	}
}
