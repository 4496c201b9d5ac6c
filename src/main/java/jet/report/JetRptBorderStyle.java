/*
 * Ties a border style property of its owner, under the given name, to enumeration type 12.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * The line style of one border of an object (TopLine, BottomLine, LeftLine, RightLine, ...): an
 * enumeration of type 12, whose keys are EnumerationConstant.BORDERSTYLE_STR_NAMES and whose
 * value is the index of the key there. Unlike other enumerations, a border style can be changed
 * by other objects (formulas).
 */
public class JetRptBorderStyle extends JetEnumeration
{
	public JetRptBorderStyle(JetObject owner, String name)
	{
		super(owner, name, 12);
		// Marked changeable by others right after construction, so every border style created
		// through this class allows it.
		setCanChangeByOthers(true);
	}
}
