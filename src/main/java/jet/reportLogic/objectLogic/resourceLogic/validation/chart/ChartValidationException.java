/*
 * Exception that ChartValidator throws when no part of the chart remains usable.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationException;

public class ChartValidationException extends ValidationException {

	private static final long serialVersionUID = -5180334248393489165L;

}
