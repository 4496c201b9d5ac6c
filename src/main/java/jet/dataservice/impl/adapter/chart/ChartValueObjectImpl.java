/*
 * A serializable holder that pairs one chart cell value with a list of conditions, through plain
 * accessors that do no copying or checks.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.chart.ChartValueObject;

public class ChartValueObjectImpl implements ChartValueObject, Serializable {
	
	private static final long serialVersionUID = 1L;

	private WDbValue value = null;
	
	/**
	 * Null until setConditions is called. The same reference is stored and returned, so a change
	 * made through either side is seen by both.
	 */
	private List conditions;
	
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ChartValueObject#getValue()
	 */
	
	public WDbValue getValue() {
		return value;
	}
	
	public void setValue(WDbValue value) {
		this.value = value;
	}

	public void setConditions(List conditions) {
		this.conditions = conditions;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ChartValueObject#getConditions()
	 */
	public List getConditions() {
		return this.conditions;
	}

	

}
