/*
 * Concrete runtime report dimension that adds nothing to its base and only passes the name and
 * mapping name through.
 */
package jet.rptservice.engine.accessor.cube.subject;

/**
 * RunTime Report维度模型
 *
*/
public class RptDimension
	extends AbstractRptDimension
{
	public RptDimension(String name, String mappingName) {
		super(name, mappingName);
	}
}
