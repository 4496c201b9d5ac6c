/*
 * Unit-number property for line width that defaults to one pixel converted to units; the
 * three-argument constructor instead converts the given pixel count.
 */
package jet.report;

import guitools.toolkit.Unit;

import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
*  it is a kind of unit.
*/
public class JetRptLineWidth extends JetUnitNumber
{
	public static final int ONE_POINT = Unit.convertPixelToUnit( 1 );
	
	public JetRptLineWidth()
	 {
		 setInt(ONE_POINT);
	 }
	 
	 public JetRptLineWidth( JetObject owner, String name  )
	 {
		 super(owner,name);
		 setInt(ONE_POINT);
	 }

	 public JetRptLineWidth(JetObject owner,String name, int size)
	 {
		 super(owner,name, Unit.convertPixelToUnit(size) );
	 }

}
