/*
 * Error type that chart validators return from their checks; it adds nothing to ValidationError.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationError;

public class ChartValidationError extends ValidationError {
}
