/*
 * A property name/value pair for a batch set-property action, stored like the set-parameter pair.
 * Its two argument expressions sit among the children, located by the nameIndex and valueIndex
 * properties (0 and 1 by default). getName and getValue delegate to getPropertyName and
 * getPropertyValue, and equality and display use those two.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

public class JetRptCusBatchSetPropertyActionParam extends
		JetRptCustomActionParam implements CusBatchSetPropertyActionParam
{
	protected JetNumber nameIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.ParamName), 0);

	protected JetNumber valueIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.ParamValue), 1);

	private static HashMap propertyIndexMap = null;

	public HashMap getIndecialMap()
	{
		if (propertyIndexMap == null)
		{
			synchronized (getClass())
			{
				if (propertyIndexMap == null)
				{
					HashMap parentMap = super.getIndecialMap();
					int size = parentMap.size();
					HashMap map = new HashMap();
					map.putAll(parentMap);
					// Unlike the parameter pair, the keys come from
					// PropertyNames.getDefinitionName and are placed at n and n+1 after the
					// parent's n entries. The map lives in its own static field and is built once.
					map.put(PropertyNames.getDefinitionName(PropertyNames.ParamName), size++);
					map.put(PropertyNames.getDefinitionName(PropertyNames.ParamValue), size++);
					propertyIndexMap = map;
				}
			}
		}
		return propertyIndexMap;
	}

	public String toString()
	{
		// Renders as name<-value. For example, a name showing Width and a value showing 200 give
		// Width<-200.
		return getPropertyName() + "<-" + getPropertyValue();
	}

	public String getInstancePrefix()
	{
		return "ActParamSetProperty";
	}

	public int getCusActionParamType()
	{
		return 4;
	}

	public boolean isEqualCusActParam(CustomActionParam param)
	{
		// Only params with the same type code are cast and compared, and then both the name and
		// the value must match through isEqualsValue.
		if (param.getCusActionParamType() == this.getCusActionParamType())
		{
			CusBatchSetPropertyActionParam param2 = (CusBatchSetPropertyActionParam) param;
			return isEqualsValue(this.getPropertyName(), param2.getPropertyName())
					&& isEqualsValue(this.getPropertyValue(), param2.getPropertyValue());
		}
		return false;
	}

	public AtomicParamArgExp getName()
	{
		return getPropertyName();
	}

	public AtomicParamArgExp getPropertyName()
	{
		return getValueFromChildren(nameIndex.intValue());
	}

	public void setPropertyName(AtomicParamArgExp name)
	{
		setParameter(nameIndex, name);

	}

	public AtomicParamArgExp getValue()
	{
		return getPropertyValue();
	}

	public AtomicParamArgExp getPropertyValue()
	{
		return getValueFromChildren(valueIndex.intValue());
	}

	public void setPropertyValue(AtomicParamArgExp value)
	{
		setParameter(valueIndex, value);
	}
}
