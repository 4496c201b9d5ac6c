/*
 * Defines a chart border-style enumeration. Only the no-argument constructor registers None,
 * Raised, Recess, Shadow and Solid as 0 to 4 and selects None; the owner constructors add no
 * entries.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetRptChartBorderStyle extends JetEnumeration
{
    public JetRptChartBorderStyle()
    {
        addBorderStyle();
    }

    public JetRptChartBorderStyle(JetObject owner,String name)
    {
        // Passes scope 13 to the parent and selects 0.
        super(owner, name, 13);
        set(Integer.valueOf(0));
    }

    public JetRptChartBorderStyle(JetObject owner,String name,int scope)
    {
        super(owner, name, scope);
    }

    public void addBorderStyle()
    {
        add("None", 0);
        add("Raised", 1);
        add("Recess", 2);
        add("Shadow", 3);
        add("Solid", 4);
        set(Integer.valueOf(0));
    }
}
