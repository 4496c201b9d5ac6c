package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.universe.JetUSummary;
import jet.universe.businesslogic.MeasureInfo;

/*
 * if there are summary in category and series, they are not allowed
 */
public class V4_5 extends ChartValidator {
  
  public String getDescription() {
    return "Can not insert summary into category and series";
  }
  
  /**
   * A category or series that is a summary or measure gets error 7. It is skipped if an earlier
   * validator already cleared it.
   */
  protected ValidationError check(ValidationContext context) {
    ChartValidationContext chartContext = (ChartValidationContext)context;
    // if category or series has summary, they are not allowed
    if (chartContext.hasCategory && chartContext.categoryEffective && 
      (chartContext.categoryEntity instanceof JetUSummary || 
       chartContext.categoryEntity instanceof MeasureInfo)) {
      chartContext.categoryEffective = false;
      chartContext.categoryValidator = this; // the reason is contributed from me
      chartContext.categoryError = 7;
    }
    if (chartContext.hasSeries && chartContext.seriesEffective &&
      (chartContext.seriesEntity instanceof JetUSummary || 
       chartContext.seriesEntity instanceof MeasureInfo)) {
      chartContext.seriesEffective = false;
      chartContext.seriesValidator = this; // the reason is contributed from me
      chartContext.seriesError = 7;
    }
    return new ChartValidationError();
  }
}
