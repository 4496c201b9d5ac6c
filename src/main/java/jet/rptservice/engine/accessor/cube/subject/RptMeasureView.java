/*
 * Measure that also carries a calculateType code next to its functionType; both are set once in
 * the constructor and only read afterwards.
 */
package jet.rptservice.engine.accessor.cube.subject;

/**
 * RunTime Report维度模型
 *
 */
public class RptMeasureView
	extends RptMeasure
{
	public RptMeasureView(String name, String mappingName, int functionType, int calculateType) {
		super(name, mappingName, functionType);

		this.calculateType = calculateType;
	}

	private int calculateType;

	public int getCalculateType() {
		return calculateType;
	}


}
