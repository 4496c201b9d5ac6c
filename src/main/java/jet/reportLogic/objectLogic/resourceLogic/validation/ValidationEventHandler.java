/*
 * Receives validation-service callbacks and writes trace diagnostics through JRLog at level 6,
 * tagging each message with the method label given at construction. The begin, end, next-context
 * and next-validator callbacks do nothing, so only errors and exceptions are reported. For chart
 * errors and exceptions the context is read as a ChartValidationContext. Each part flagged as
 * present but not effective is logged with its validator's short class name and description: the
 * category, the series and each shown value. Any failure while building a message is caught and
 * traced, so logging never propagates out of a callback.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidateEventHandlable;
import com.mirevo.validation.ValidationEventArgs;
import com.mirevo.validation.ValidationService;

import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ChartValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ChartValidationError;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ChartValidationException;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ChartValidator;

public class ValidationEventHandler implements ValidateEventHandlable {
	private String method = "";
	
	public ValidationEventHandler(String method) {		
		this.method = method;
	}
	
	public void onBeginValidate(ValidationService service, ValidationEventArgs args) {}
	
	public void onEndValidate(ValidationService service, ValidationEventArgs args) {}

	public void onNextValidationContext(ValidationService service, ValidationEventArgs args) {
		
	}
	
	public void onNextValidator(ValidationService service, ValidationEventArgs args) {
		
	}
	
	/**
	 * Strips the package or outer-class prefix: "a.b.Outer$Inner" gives "Inner" and "a.b.Chart"
	 * gives "Chart". A $ takes priority over a dot, and a separator at index 0 is ignored. A null
	 * name is returned unchanged, since the exception is swallowed.
	 */
	private String simpleName(String name) {
		try {
			int i = name.lastIndexOf("$");
			if (i > 0) name = name.substring(i + 1);
			else {
				int j = name.lastIndexOf(".");
				if (j > 0) name = name.substring(j + 1);
			}
		} catch(Exception ex) {}
		return name;
	}
	
	public void onValidationError(ValidationService service, ValidationEventArgs args) {
		try {
			
			// Non-chart errors produce no output here, unlike in onValidationException.
			if (args.error instanceof ChartValidationError) {
				// The cast depends on chart errors arriving with a ChartValidationContext; a
				// ClassCastException otherwise lands in the catch below.
				ChartValidationContext ct = (ChartValidationContext)args.context;
				
				if (ct.hasCategory && !ct.categoryEffective)
					JRLog.trace(6,"[DataSetChangeValidation] onValidationError: "
									 + " Chart - Category is illegal : " + ct.category
									 + "; Method: " + method
									 + "; Validator: " + simpleName(ct.getCategoryValidator().getClass().getName()) + ": " + ((ChartValidator)ct.getCategoryValidator()).getDescription());
				
				if (ct.hasSeries && !ct.seriesEffective)
					JRLog.trace(6,"[DataSetChangeValidation] onValidationError: "
									 + " Chart - Series is illegal : " + ct.series
									 + "; Method: " + method
									 + "; Validator: " + simpleName(ct.getSeriesValidator().getClass().getName()) + ": " + ((ChartValidator)ct.getSeriesValidator()).getDescription());
				
				if (ct.showValuesCount > 0) {
					// Assumes showValues, showValuesEffective and the validator array each hold at
					// least showValuesCount entries; a shorter array ends the loop through the
					// catch.
					for(int i = 0; i < ct.showValuesCount; i++) {
						if (!ct.showValuesEffective[i])
							JRLog.trace(6,"[DataSetChangeValidation] onValidationError: "
											 + " Chart - ShowValue is illegal : " + ct.showValues[i]
											 + "; Method: " + method
											 + "; Validator: " + simpleName(ct.getShowValuesValidator()[i].getClass().getName()) + ": " + ((ChartValidator)ct.getShowValuesValidator()[i]).getDescription());
					}	
				}
			}
		} catch(Exception ex) {
			JRLog.trace(6, ex);
		}			
	}
	
	public void onValidationException(ValidationService service, ValidationEventArgs args) {
		try {
			if (args.exception instanceof ChartValidationException) {
				ChartValidationContext ct = (ChartValidationContext)args.context;
				
				if (ct.hasCategory && !ct.categoryEffective)
					JRLog.trace(6,"[DataSetChangeValidation] onValidationException: "
									 + " Chart - Category is illegal : " + ct.category
									 + "; Method: " + method
									 + "; Validator: " + simpleName(ct.getCategoryValidator().getClass().getName()) + ": " + ((ChartValidator)ct.getCategoryValidator()).getDescription());
				
				if (ct.hasSeries && !ct.seriesEffective)
					JRLog.trace(6,"[DataSetChangeValidation] onValidationException: "
									 + " Chart - Series is illegal : " + ct.series
									 + "; Method: " + method
									 + "; Validator: " + simpleName(ct.getSeriesValidator().getClass().getName()) + ": " + ((ChartValidator)ct.getSeriesValidator()).getDescription());
				
				if (ct.showValuesCount > 0) {
					for(int i = 0; i < ct.showValuesCount; i++) {
						if (!ct.showValuesEffective[i])
							JRLog.trace(6,"[DataSetChangeValidation] onValidationException: "
											 + " Chart - ShowValue is illegal : " + ct.showValues[i]
											 + "; Method: " + method
											 + "; Validator: " + simpleName(ct.getShowValuesValidator()[i].getClass().getName()) + ": " + ((ChartValidator)ct.getShowValuesValidator()[i]).getDescription());
					}	
				}
			} else
				JRLog.trace(6,"[DataSetChangeValidation] onValidationException: "
								+ args.exception.toString()
								+ "; Error: " + args.error.getErrorMessgage()
								+ "; Method: " + method
								+ "; Validator: " + args.validator.getName());
		} catch(Exception ex) {
			JRLog.trace(6, ex);
		}		
	}
}
