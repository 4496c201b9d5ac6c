package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.report.chart.JetRptChartPlatform;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * If a resource item is dynamic summary,<br>
 * the chart must be placed in a banded object and its<br> 
 * dataset must inherit from the banded object and the <br> 
 * category and series come from the banded object; <br> 
 * If a chart's dataset inherit from banded object,and it's 
 * show values contain one dynamic summary, then all showvalues 
 * must all be dynamic summary and have the same level and 
 * can't contain category and series
 * 
 */
public class V3 extends ChartValidator {
	/**
	 * Used only when explicitInherit is true. Otherwise the chart's own dataInherit flag decides.
	 */
	private boolean dataInherited;
	private boolean explicitInherit;

	public V3() {
		explicitInherit = false;
	}
	public V3(boolean dataInherited) {
		this.dataInherited = dataInherited;
		this.explicitInherit = true;
	}
	
	public String getDescription() {
		return "If a resource item is dynamic summary, " + 
			" the chart must be placed in a banded object and its " + 
			" dataset must inherit from the banded object and the " + 
			" category and series come from the banded object; " +
			" If a chart's dataset inherit from banded object,and " +
			"it's show values contain one dynamic summary, then all showvalues " + 
			"must all be dynamic summary and have the same level and " + 
			"can't contain category and series";
	}
	
	protected ValidationError check(ValidationContext context) {
		ChartValidationContext chartContext = (ChartValidationContext) context;
		JetRptChartPlatform obj = (JetRptChartPlatform) chartContext.getJetRptObject();		
		// Stays -1 unless a dynamic summary is found.
		int dynamicSummaryLevel = -1;
		boolean usable = false;
		boolean allDynamic = true;
		boolean inheritDataSet = false;
		if(explicitInherit) { // inheritance given by the constructor
			inheritDataSet = this.dataInherited;
		} else {
			inheritDataSet = obj.dataInherit.get();
		}
		
		for (int i=0; i < chartContext.showValuesCount; i++) {
			JetUResourceEntity entity = (JetUResourceEntity) chartContext.showValuesEntity[i];
			if (entity instanceof JetUSummary) {
				JetUSummary sm = (JetUSummary) entity;
				if (sm.getFormulaInfo().aggdesc.isDynamicSummary()){ 
					// we have dynamic summary for usable				
					usable = true;
					// A dynamic summary after any non-dynamic item invalidates everything.
					if (!allDynamic) { // a non dynamic summary item came before
						markAllInvalid(chartContext);
						return new ChartValidationError();
					}					
					// The group-by field of a dynamic summary holds the level as integer text.
					// Text that does not parse throws NumberFormatException.
					int level = Integer.parseInt(sm.getGroupByFld());
					// All dynamic summaries must share the same level.
					if (dynamicSummaryLevel != -1 && level != dynamicSummaryLevel) {
						markAllInvalid(chartContext);
						return new ChartValidationError();
					}
					dynamicSummaryLevel = level;
					// Inherited data allows levels 0 to 2. Otherwise only level 0 is allowed.
					if (inheritDataSet) { // data inherited from banded object
				     	if (dynamicSummaryLevel < 0 || dynamicSummaryLevel > 2) {
							markAllInvalid(chartContext);
							return new ChartValidationError();
						}
					} else {
						if (dynamicSummaryLevel != 0) {
							markAllInvalid(chartContext);
							return new ChartValidationError();
						}
					}	
					continue;
				}
			}
			allDynamic = false;
		}
		// Catches a non-dynamic item that comes after the dynamic ones.
		if (usable && !allDynamic) {
			markAllInvalid(chartContext);
		}
		return new ChartValidationError();
	}

	/**
	 * Uses error 6. Unlike the other validators, it does not check hasCategory or hasSeries first.
	 */
	private void markAllInvalid(ChartValidationContext chartContext) {						
		if (chartContext.categoryEffective) {
			chartContext.categoryEffective = false;
			chartContext.categoryValidator = this; // the reason is contributed from me
			chartContext.categoryError = 6;
		}
		
		if (chartContext.seriesEffective) {
			chartContext.seriesEffective = false;
			chartContext.seriesValidator = this; // the reason is contributed from me
			chartContext.seriesError = 6;
		}
		for (int i = 0; i < chartContext.showValuesCount; i++) {
			if (chartContext.showValuesEffective[i]) {
				chartContext.showValuesEffective[i] = false;
				chartContext.showValuesValidator[i] = this; // the reason is contributed from me
				chartContext.showValuesError[i] = 6;
			}
		}

	}
}
