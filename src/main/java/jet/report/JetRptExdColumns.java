/*
 * A column container whose instances use the "ExdColumnConIns" prefix.
 */
package jet.report;

public class JetRptExdColumns extends JetRptColumns
{
	public String getInstancePrefix()
	{
		return "ExdColumnConIns";
	}
}
