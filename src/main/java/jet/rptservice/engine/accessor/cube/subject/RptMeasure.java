/*
 * Report measure: a named, mapped field plus a functionType code that is fixed at construction and
 * read back unchanged.
 */
package jet.rptservice.engine.accessor.cube.subject;

/**
 * RunTime Report维度模型
 *
 */
public class RptMeasure
	extends AbstractRptDimension
{
	protected int functionType;

	public RptMeasure(String name, String mappingName, int functionType) {
		super(name, mappingName);

		this.functionType = functionType;
	}

	public int getFunctionType()
	{
		return functionType;
	}


}
