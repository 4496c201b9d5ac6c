/*
 * Row-header section node that adds only its naming prefixes to the generic node.
 */
package jet.report;

import jet.JResource;

public class JetRptCrosstabRow extends JetRptCrosstabNode
{
	public String getInstancePrefix(){return "CTRow";}
	public String getPrefix(){return JResource.getMessage("CTRow");}// 行标题
}
