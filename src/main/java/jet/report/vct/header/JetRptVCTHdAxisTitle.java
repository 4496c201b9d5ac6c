/*
 * Title object for an axis header; it only supplies its own instance prefix.
 */
package jet.report.vct.header;

import jet.report.vct.JetRptVCTHdTitle;

/**
 * 作为表头的标题存在。在轴而不是表头上有这个概念，加以区别
 */
public class JetRptVCTHdAxisTitle extends JetRptVCTHdTitle{

	public String getInstancePrefix(){ return "VCTHdAxisTitle"; }
}
