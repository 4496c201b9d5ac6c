package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * The line style of one border of an object (TopLine, BottomLine, LeftLine, RightLine, ...): an
 * enumeration of the border styles of EnumerationConstant.BORDERSTYLE_STR_NAMES, enumeration type
 * 18, whose value is the index of the style. Unlike other enumerations, a border style can be
 * changed by other objects (formulas).
 */
public class JetRptBorderStyle extends JetEnumeration
{
	public JetRptBorderStyle(JetObject owner, String name)
	{
		super(owner, name, 18);
		setCanChangeByOthers(true);
	}
}
