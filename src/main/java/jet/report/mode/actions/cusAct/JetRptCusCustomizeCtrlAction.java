/*
 * Custom action that customizes a control. It either names a referenced definition or carries its
 * own location type, position, size, autosize flag and content. The constructor creates each
 * property with its default and calls enableAllChangeBys(false) on it, and the index map registers
 * the same eight properties in a fixed order. isEqual compares only the reference names for
 * referenced actions and only the inline settings otherwise.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetBigString;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusCustomizeCtrlAction;
import jet.report.mode.common.cusAction.CustomActionParam;

public class JetRptCusCustomizeCtrlAction extends JetRptCustomAtomicAction implements CusCustomizeCtrlAction
{
	/**
	 * An empty or blank name means the action uses its inline settings instead of a reference (see
	 * isReferencedAction).
	 */
	private JetString referenceName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.refName), "");
	private JetNumber locationType;
	private JetNumber x;
	private JetNumber y;
	private JetNumber width;
	private JetNumber height;
	private JetBoolean autoSize;
	private JetBigString content;

	/**
	 * Defaults are width and height 200, autoSize false, x and y 0, and location type -1. Content
	 * is created without a default value.
	 */
	public JetRptCusCustomizeCtrlAction()
	{
		super();
		referenceName.enableAllChangeBys(false);
		
		width = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Width), 200);
		width.enableAllChangeBys(false);
		
		height = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Height), 200);
		height.enableAllChangeBys(false);
		
		autoSize = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.AutoSize), false);
		autoSize.enableAllChangeBys(false);
		
		x = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.X), 0);
		x.enableAllChangeBys(false);
		
		y = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Y), 0);
		y.enableAllChangeBys(false);
		
		locationType = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Location), -1);
		locationType.enableAllChangeBys(false);
		
		content = new JetBigString(this, PropertyNames.getDefinitionName(PropertyNames.Content));
		content.enableAllChangeBys(false);
	}

	public JetRptCusCustomizeCtrlAction(String refName)
	{
		this();
		referenceName.set(refName);
	}

	public String getInstancePrefix()
	{
		return "CusActCustomizeCtrl";
	}

	private static HashMap indexMap = null;

	public HashMap getIndecialMap()
	{
		if(indexMap == null)
		{
			synchronized(getClass())
			{
				if(indexMap == null)
				{
					HashMap parentMap = super.getIndecialMap();
					HashMap map = new HashMap();
					map.putAll(parentMap);
					int index = parentMap.size();
				    // This order fixes the indexes. With n parent entries, refName is n, Width
				    // n+1, Height n+2, AutoSize n+3, X n+4, Y n+5, Location n+6 and Content n+7,
				    // so reordering shifts every later index.
				    map.put(PropertyNames.getDefinitionName(PropertyNames.refName),  index++);
					map.put(PropertyNames.getDefinitionName(PropertyNames.Width), index++);
					map.put(PropertyNames.getDefinitionName(PropertyNames.Height), index++);
					map.put(PropertyNames.getDefinitionName(PropertyNames.AutoSize), index++);
					map.put(PropertyNames.getDefinitionName(PropertyNames.X), index++);
					map.put(PropertyNames.getDefinitionName(PropertyNames.Y), index++);
					map.put(PropertyNames.getDefinitionName(PropertyNames.Location), index++);
					map.put(PropertyNames.getDefinitionName(PropertyNames.Content), index++);
				    indexMap = map;
				}
			}
		}
		return indexMap;
	}

	public int getCustomizeActionType()
	{
		return 12;
	}

	public boolean isEqual(RptAtomicAction act)
	{
		if(super.isEqual(act))
		{
			CusCustomizeCtrlAction newAct = (CusCustomizeCtrlAction)act;
			boolean isEqual = isReferencedAction() == newAct.isReferencedAction();
			// Two referenced actions are equal when their reference names match, and their inline
			// settings are ignored. A referenced action and an unreferenced one are never equal.
			if(isEqual && isReferencedAction())
			{
				return getReferenceName().equals(newAct.getReferenceName());
			}
			else if(isEqual)
			{

				isEqual = getLocationType() == newAct.getLocationType()
					&& getX() == newAct.getX() && getY() == newAct.getY();
				if(isEqual)
				{
					// When this action auto-sizes, width and height are skipped. Two autosized
					// actions at (10, 20) with widths 100 and 300 still match, but an autosized
					// action never matches a fixed-size one.
					if(this.isAutoSize())
					{
						isEqual = newAct.isAutoSize();
					}
					else
					{
						isEqual = !newAct.isAutoSize() && getWidth() == newAct.getWidth()
							&& getHeight() == newAct.getHeight();
					}
				}
				// Content is compared by calling equals on this action's content, so that content
				// must not be null.
				isEqual = isEqual && getContent().equals(newAct.getContent());
				return isEqual;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	public boolean isReferencedAction()
	{
		String refName = referenceName.get();
		// A blank name counts as no reference: "  " trims to length 0, so the result is false.
		return refName != null && refName.trim().length() > 0;
	}

	public String getReferenceName()
	{
		return referenceName.get();
	}

	public void setWidth(int width)
	{
		this.width.set(width);
	}

	public void setHeight(int height)
	{
		this.height.set(height);
	}

	public void setAutoSize(boolean autoSize)
	{
		this.autoSize.set(autoSize);
	}

	public int getWidth()
	{
		return width.intValue();
	}

	public int getHeight()
	{
		return height.intValue();
	}

	public boolean isAutoSize()
	{
		return autoSize.booleanValue();
	}

	public void setLocationType(int locationType)
	{
		this.locationType.set(locationType);
	}

	/**
	 * Sets both coordinates together; the location type is set separately with setLocationType.
	 */
	public void setLocation(int x, int y)
	{
		this.x.set(x);
		this.y.set(y);
	}

	public int getLocationType()
	{
		return locationType.intValue();
	}

	public int getX()
	{
		return x.intValue();
	}

	public int getY()
	{
		return y.intValue();
	}

	public void setContent(String content)
	{
		this.content.set(content);
	}

	public String getContent()
	{
		return content.get();
	}

	public void setParams(CustomActionParam[] params)
	{
	}

	public AtomicParamArgExp getScope()
	{
		return null;
	}

	public void removeParam(CustomActionParam param)
	{
	}

	public boolean isApplyToSelf()
	{
		return true;
	}

	public AtomicParamArgExp setScope(AtomicParamArgExp scope)
	{
		return null;
	}

	public AtomicParamArgExp getApplyTo()
	{
		return null;
	}

	public AtomicParamArgExp setApplyToTarget(AtomicParamArgExp target)
	{
		return null;
	}

	public AtomicParamArgExp getApplyToTarget()
	{
		return null;
	}

	public AtomicParamArgExp setApplyTo(
		int applyTo,
		AtomicParamArgExp target)
	{
		return null;
	}

	public int getApplyToType()
	{
		return 1;
	}
}
