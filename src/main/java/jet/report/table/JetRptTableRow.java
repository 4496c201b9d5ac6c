/*
 * A report object for a table row; its initFields adds no properties, so it uses only inherited
 * ones.
 */
package jet.report.table;

import jet.report.JetRptObject;

public class JetRptTableRow extends JetRptObject
{
    public JetRptTableRow()
    {
        initFields();
    }

    public String getInstancePrefix()
    {
        return "TableRow";
    }

    private void initFields()
    {

    }

}
