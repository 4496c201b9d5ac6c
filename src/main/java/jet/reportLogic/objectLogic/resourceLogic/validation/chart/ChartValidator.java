/*
 * Base for chart validators that decides, after each error, whether validation stops. It throws
 * when category and series are each absent or ineffective and no shown value is effective.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

public abstract class ChartValidator extends Validator {

	public String getDescription() {
		return "";
	}

	protected void handleValidationError(ValidationError validationError)
			throws ValidationException {

		ChartValidationContext context = (ChartValidationContext) validationError
				.getContext();
		boolean success = (context.hasCategory && !context.categoryEffective)
				|| !context.hasCategory;
		boolean key = (context.hasSeries && !context.seriesEffective)
				|| !context.hasSeries;

		// With zero shown values the loop is skipped, so the exception is thrown.
		if (success && key) {
			for (int i = 0; i < context.showValuesCount; i++) {
				if (context.showValuesEffective[i]) {
					return;
				}
			}
			throw new ChartValidationException();
		}
	}

}
