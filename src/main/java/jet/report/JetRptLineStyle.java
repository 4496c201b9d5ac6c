/*
 * Enumeration property for line styles; only the no-argument constructor registers the four
 * styles, numbered 1 to 4, through addLineStyle.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetRptLineStyle extends JetEnumeration
{
public JetRptLineStyle()
	{
	addLineStyle();
	}
	public JetRptLineStyle( JetObject owner,String name )
{
	    super( owner,name,64 );
}
public JetRptLineStyle( JetObject owner,String name,int ownerTypes )
{
	super( owner,name,ownerTypes );
}
public void addLineStyle()
	{
		add("SolidLine",1);
		add("DashLine",2);
		add("DotLine",3);
		add("DashDotLine",4);
	}
}
