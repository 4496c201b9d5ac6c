/*
 * A header section that only adds two constructors to its section base class.
 */
package jet.report;

public class JetRptHeaderPanel extends JetRptSection
{
    /**
     * 构造函数
     */
    public JetRptHeaderPanel() {}
    /**
     * 构造函数
     * @param isNewObject
     */
    public JetRptHeaderPanel(boolean isNewObject)
    {
        // Passes the flag unchanged to the section base constructor.
        super(isNewObject);
    }
}
