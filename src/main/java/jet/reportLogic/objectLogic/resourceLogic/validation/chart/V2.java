/*
 * Checks that each show value has a numeric data type and disables any that fails, setting this
 * validator and error 5 in the shared chart context. Summaries are judged by their own SQL type,
 * and data elements by the SQL type the data set logic reports. Indicator charts also accept
 * boolean and string types for data elements that are not measures. Any other kind of entity
 * counts as numeric and is never rejected.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/*
 * if showvalues contain a non-numeric type, don't allow it
 */
public class V2 extends ChartValidator {
  
  public String getDescription() {
    return "The resource item must be numeric type.";
  }
  
  protected ValidationError check(ValidationContext context) {
    ChartValidationContext chartContext = (ChartValidationContext)context;
    // check showvalues not reaching numeric requirements
    for (int i = 0; i < chartContext.showValuesCount; i++) {
      // categoryEffective is read on every pass, so show values are checked only while the
      // category is still effective; if an earlier validator disabled the category, nothing is
      // marked here.
      if (chartContext.categoryEffective && !isNumericEntity(chartContext, chartContext.showValuesEntity[i])) {
        chartContext.showValuesEffective[i] = false;
        chartContext.showValuesValidator[i] = this; // the reason is contributed from me
        chartContext.showValuesError[i] = 5;
      }
    }
    return new ChartValidationError();
  }
  
  private boolean isNumericEntity(ChartValidationContext chartContext, Object entity) {
    // Starts as true so that entities that are neither summaries nor data elements pass unchanged.
    boolean isNumeric = true;
    
    if (entity instanceof JetUSummary) {
      isNumeric = Types.isNumeric(Types.sqlTypeToType(((JetUSummary)entity).getSqlType()));
    } else if (entity instanceof DataElementInfo) {
      DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
      int sqlType = dataSetLogic.getDataSqlType(chartContext.getDataSetInfo().getUniverse(), chartContext.getDataSetInfo().getScope(), (DataElementInfo)entity);
      // Measures must be numeric even in indicator charts; only other data elements get the wider
      // boolean or string allowance.
      if (chartContext.isIndicatorChart()) {
        if (entity instanceof MeasureInfo) {
          isNumeric = Types.isNumeric(Types.sqlTypeToType(sqlType));
        } else {
          isNumeric =  Types.isNumeric(Types.sqlTypeToType(sqlType)) || 
                       Types.isBooleanType(Types.sqlTypeToType(sqlType)) || 
                       Types.isStringType(Types.sqlTypeToType(sqlType));
        }
      } else {
        isNumeric = Types.isNumeric(Types.sqlTypeToType(sqlType));
      }
    }
    
    return isNumeric;
  }
}
