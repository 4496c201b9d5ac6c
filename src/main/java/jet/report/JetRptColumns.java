/*
 * Container node for report columns, giving its localized display prefix and its instance name
 * prefix.
 */
package jet.report;

import jet.JResource;

public class JetRptColumns extends JetRptVirtualNode
{

    public JetRptColumns()
    {
    }

    public String getPrefix()
    {
        return JResource.getMessage("ColumnContainer");
    }

    public String getInstancePrefix()
    {
        return "ColContainer";
    }
}
