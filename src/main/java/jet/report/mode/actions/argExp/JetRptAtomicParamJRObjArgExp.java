/*
 * Argument expression that points at an object through a qualified reference property. Its value
 * is the referenced object and its data type code is fixed at 1111. Equality is by identity of
 * that object, not by equals, and valueToTexture renders the reference in an ampersand form.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;

public class JetRptAtomicParamJRObjArgExp extends JetRptActomicParamValueArgExp
		implements AtomicParamJRObjArgExp
{
	protected JetQualifyReference value = new JetQualifyReference(this, PropertyNames
			.getDefinitionName(PropertyNames.ARefValue));

	public Object getValue()
	{
		return value.getObject();
	}

	public int getValueDataType()
	{
		return 1111;
	}

	public int getArgumentExpType()
	{
		return 65539;
	}

	public JetRptAtomicParamJRObjArgExp()
	{
		super();
	}

	public JetRptAtomicParamJRObjArgExp(String qualifyReferenceName)
	{
		this();
		value.set(qualifyReferenceName);
	}

	public String valueToTexture()
	{
		Object obj = value.getObject();
		// For example, a JetRptObject with display name Sales and instance name Label1 renders as
		// &Sales\@Label1. Any other JetObject renders as &\@ followed by its instance name, and
		// anything else falls back to the property's own text.
		if (obj instanceof JetRptObject)
		{
			return "&" + ((JetRptObject) obj).getDisplayName() + "\\@"
					+ ((JetRptObject) obj).getInstName();
		}
		else if (obj instanceof JetObject)
		{
			return "&\\@" + ((JetObject) obj).getInstName();
		}
		return value.toString();
	}

	public String getInstancePrefix()
	{
		return "JRObjArgExp";
	}

	protected Object clone() throws CloneNotSupportedException
	{
		// Always builds this class, whatever the runtime type. It copies the referenced object
		// rather than its name, so the original and the clone point at the same object.
		JetRptAtomicParamJRObjArgExp exp = new JetRptAtomicParamJRObjArgExp();
		exp.value.setObject(value.getObject());
		return exp;
	}

	public void setJRValue(JetObject qualifyReference)
	{
		// Null clears the reference by setting a null name, the same as clearJRValue does.
		if (qualifyReference == null)
		{
			value.set((String) null);
		} else
		{
			value.setObject(qualifyReference);
		}
	}

	public void clearJRValue()
	{
		value.set((String) null);
	}

	public boolean isEquals(AtomicParamArgExp exp)
	{
		if (exp.getArgumentExpType() == 65539)
		{
			// Uses identity, so two expressions are equal only when they resolve to the same
			// object instance.
			return ((AtomicParamJRObjArgExp) exp).getValue() == this.getValue();
		}
		return false;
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
					// ARefValue goes at the index equal to the parent map's size.
					int index = parentMap.size();
					map.put("ARefValue", index++);

					indexMap = map;
				}
			}
		}
		return indexMap;
	}
}
