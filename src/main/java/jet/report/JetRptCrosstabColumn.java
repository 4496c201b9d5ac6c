/*
 * Column-header section node that adds only its naming prefixes to the generic node.
 */
package jet.report;

import jet.JResource;

public class JetRptCrosstabColumn extends JetRptCrosstabNode
{
	public String getInstancePrefix(){return "CTColumn";}
	public String getPrefix(){return JResource.getMessage("CTColumn");}// 列标题
}
