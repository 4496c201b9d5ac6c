/*
 * Checks that each name the chart uses exists in the dataset and marks missing ones
 * INVALID_MAPPING. Names on both sides are trimmed and upper-cased, so case and surrounding spaces
 * do not matter. Heat maps check their groups, and other charts check their category and series;
 * shown values are checked in both cases. Findings are written into the context, and a new
 * ChartValidationError is always returned.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.List;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ResourceExistenceValidator extends ChartValidator {
	  protected ValidationError check(ValidationContext context) {
		  ChartValidationContext chartCxt = (ChartValidationContext) context;

		  ObjectLogicFactory.getDataSetLogic();

		  List resourcesName = null;

		  if (chartCxt.getDataSetInfo().isQueryInfo()) {
		    resourcesName = chartCxt.getDataSetInfo().getAllResourceNames();
		    } else {
		      resourcesName = chartCxt.getDataSetInfo().getAllBlNames();
		    }
		  		  
		  // Names are normalized in the list itself, so a dataset name of " sales " matches a
		  // chart name of "Sales".
		  for (int j = 0; j < resourcesName.size(); j++) {
			  resourcesName.set(j, ((String)resourcesName.get(j)).trim().toUpperCase());
		  }

		  if(chartCxt.isHeatMap()) {
			  String[] groups = chartCxt.getGroups();
			  // Groups already marked ineffective keep their earlier error. When there are no
			  // groups the loop does not run, so the null that getGroups returns is never indexed.
			  for(int i = 0; i < chartCxt.groupsCount; i ++) {
				  if(!chartCxt.groupsEffective[i])
					  continue;
				  if (!resourcesName.contains(groups[i].trim().toUpperCase())) {
					  chartCxt.groupsEffective[i] = false;
					  chartCxt.groupsValidator[i] = this;
					  chartCxt.groupsError[i] = ChartValidationContext.INVALID_MAPPING;
				  }
			  }
		  }else{
			  if ((chartCxt.hasCategory) && (chartCxt.categoryEffective) && 
					  (!resourcesName.contains(chartCxt.category.trim().toUpperCase()))) {
				  chartCxt.categoryEffective = false;
				  chartCxt.categoryValidator = this;
				  chartCxt.categoryError = ChartValidationContext.INVALID_MAPPING;
			  }

			  if ((chartCxt.hasSeries) && (chartCxt.seriesEffective) && 
					  (!resourcesName.contains(chartCxt.series.trim().toUpperCase()))) {
				  chartCxt.seriesEffective = false;
				  chartCxt.seriesValidator = this;
				  chartCxt.seriesError = ChartValidationContext.INVALID_MAPPING;
			  }
		  }
		  // Unlike groups, category and series, each value is checked even if it is already
		  // ineffective, so a missing name replaces an earlier code such as
		  // INVALID_SUMMARY_NOGROUP.
		  for (int i = 0; i < chartCxt.showValuesCount; i++) {		
			  if (!resourcesName.contains(chartCxt.showValues[i].trim().toUpperCase())) {

				  chartCxt.showValuesEffective[i] = false;
				  chartCxt.showValuesValidator[i] = this;
				  chartCxt.showValuesError[i] = ChartValidationContext.INVALID_MAPPING;
			  }
		  }

		  return new ChartValidationError();
	  }


  public String getDescription()
  {
    return "Resource item does not exists in new dataset";
  }
}
