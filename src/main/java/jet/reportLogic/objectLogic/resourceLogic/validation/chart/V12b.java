package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Vector;

import jet.formula.AggDesc;
import jet.formula.util.RefObjectCollector;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/*
 * show values contains more than one entity
 * if all non-summary, don't allow series
 * if more than one kind of group by, mark everything invalid
 * if all group by none, don't allow category and series
 * if all group by the same field, the category must be this field
 */
public class V12b extends ChartValidator {  
  public String getDescription() {
	  return "ShowValues Check: If contains more than one items(combo/bubble/stock chart), all items must " +
		"i.\tIs non-summary ,then this chart can\u0092t contain series " +
		"ii.All are summary and must broken by none , then chart can\u0092t contain category and series" +
		"iii.All are summary and must broken by the same field, then the category must be this field";
  }

  /**
   * Applies only when there is more than one show value. Each target is cleared only while it is
   * still effective, so a reason set by an earlier validator is kept. Error codes used here: 8 for
   * series with all non-summary, 14 for group by none, 13 for a category mismatch, 11 for a
   * special function mismatch, 12 for mixed kinds.
   */
  protected ValidationError check(ValidationContext context) {
    ChartValidationContext chartContext = (ChartValidationContext)context;
    if (chartContext.showValuesCount > 1) {
      // not single, need special check
      JetRptDataSet refDataSet = chartContext.getJetRptDataSet();
      JetUDatabase database = chartContext.getDataSetInfo().getUniverse().getDatabase(refDataSet.getDataSourceName());
    	
      // Result codes: -1 for mixed kinds or differing group by, 1 for all non-summary, 2 for group
      // by none, 3 for the same field, 4 for the same field with a special function.
      int vaildateError = classifyShowValues(chartContext.showValuesEntity, database);

      if (vaildateError == 1) {
        if (chartContext.hasSeries && chartContext.seriesEffective) {
          chartContext.seriesEffective = false;
          chartContext.seriesValidator = this; // the reason is contributed from me
          chartContext.seriesError = 8;
        }
      } else if (vaildateError == 2) {
        if (chartContext.hasCategory && chartContext.categoryEffective) {
          chartContext.categoryEffective = false;
          chartContext.categoryValidator = this; // the reason is contributed from me
          chartContext.categoryError = 14;
        }
        if (chartContext.hasSeries && chartContext.seriesEffective) {
          chartContext.seriesEffective = false;
          chartContext.seriesValidator = this; // the reason is contributed from me
          chartContext.seriesError = 14;
        
        }
      } else if (vaildateError == 3 || vaildateError == 4) {
        // check against group by field
        // The group-by field comes from the first summary, or else from the first formula with a
        // single group-by.
        JetUSummary sum = null;
        String fieldName = null;
        for (int i = 0; i < chartContext.showValuesEntity.length && sum == null; i++) {
          Object entity = chartContext.showValuesEntity[i];
          if (entity instanceof JetUSummary) {
            sum = (JetUSummary)entity;
            fieldName = sum.getGroupByFld();
          } else if (fieldName == null && entity instanceof JetUFormula && hasSingleGroupBy((JetUFormula)entity)) {
            fieldName = getSingleGroupBy((JetUFormula)entity);
          }
        }
        // the condition against summary
        if (chartContext.hasCategory && chartContext.categoryEffective) {
          // Dynamic summaries skip the category comparison entirely.
          if (sum == null || !sum.getFormulaInfo().aggdesc.isDynamicSummary()) {
	          // Case and surrounding whitespace are ignored, so " region" matches "REGION".
	          if (!chartContext.category.trim().toUpperCase().equals(fieldName.trim().toUpperCase())) {
	            chartContext.categoryEffective = false;
	            chartContext.categoryValidator = this; // the reason is contributed from me
	            chartContext.categoryError = 13;
	          } else if (vaildateError == 4) {
	        	  // the category is vaild now, need to check special function not vaild
	    	  	String ssfuncKey = sum.getSpecFuncKey();
	    	  	// Only a non-blank key is compared. A mismatch rejects the category and every
	    	  	// still-effective show value with error 11.
	    	  	if (ssfuncKey != null && ssfuncKey.trim().length() > 0) {
	    	  		if (!ssfuncKey.equals(chartContext.categorySpecFunc)) {
	    	  			chartContext.categoryEffective = false;
			            chartContext.categoryValidator = this; // the reason is contributed from me
			            chartContext.categoryError = 11;
			            
						for (int i1 = 0; i1 < chartContext.showValuesCount; i1++) {
							if (chartContext.showValuesEffective[i1]) {
						        chartContext.showValuesEffective[i1] = false;
						        chartContext.showValuesValidator[i1] = this; // the reason is contributed from me
						        chartContext.showValuesError[i1] = 11;
						        
							}
						}
	    	  		}
	    	  	}
          	  } 
          }
          
        }     
      } else {
        // mixed or different group by, mark all invalid
        if (chartContext.hasCategory && chartContext.categoryEffective) {
          chartContext.categoryEffective = false;
          chartContext.categoryValidator = this; // the reason is contributed from me
          chartContext.categoryError = 12;
        }
        if (chartContext.hasSeries && chartContext.seriesEffective) {
          chartContext.seriesEffective = false;
          chartContext.seriesValidator = this; // the reason is contributed from me
          chartContext.seriesError = 12;
        }
        // check the show values too
        for (int i = 0; i < chartContext.showValuesCount; i++) {
          if (chartContext.showValuesEffective[i]) {
            chartContext.showValuesEffective[i] = false;
            chartContext.showValuesValidator[i] = this; // the reason is contributed from me
            chartContext.showValuesError[i] = 12;
          }
        }
      }
    }
    return new ChartValidationError();
  }

  // return condition
  // -1: mixed kinds or different group by
  // 1: all non-summary
  // 2: all summary group by none
  // 3: all summary group by the same field
  // 4: all summary group by the same field, all sum have same special function
  private int classifyShowValues(Object[] entities, JetUDatabase database) {
    // The flags start true and are cleared as entities are seen. Null entries are skipped, so an
    // array holding only nulls classifies as 1.
    boolean nonSummary = true, groupByNone = true, groupByField = true, haveSpecialFunc = false; 
    String tempField = null, tempSpecFunc = "";
    for (int i = 0; i < entities.length; i++) {
      JetUResourceEntity entity = (JetUResourceEntity)entities[i];
      if (entity != null) {
        if (entity instanceof JetUSummary) {
          nonSummary = false;
          JetUSummary sum = (JetUSummary)entity;
          String fieldName = sum.getGroupByFld();
          // A null or empty group-by field means the summary is grouped by none.
          if (fieldName != null && !fieldName.equals("")) {
        	// group by field
            groupByNone = false;
            // Grouped-by-none and grouped-by-field summaries cannot be mixed.
            if (!groupByField) return -1; // saw none, saw fields, return fail
            if (tempField == null) tempField = fieldName;
            if (!tempField.trim().toUpperCase().equals(fieldName.trim().toUpperCase())) {
              if (JRLog.isTrace(6)) {
                JRLog.trace(6, "[Validation][V12b] At least two different group by in chart's showValues detected: " + tempField + ";" + fieldName);
              }
              return -1;
            } else {
              // check special function, should all be the same
              if (tempSpecFunc.trim().length() == 0) {
            	  tempSpecFunc = sum.getSpecFuncKey();
              }
              if (!tempSpecFunc.equals(sum.getSpecFuncKey())) { // different special function, quit
				if (JRLog.isTrace(6)) {
				    JRLog.trace(6, "[Validation][V12b] All sum must have same special function: " + tempSpecFunc + ";" + sum.getSpecFuncKey());
				}
				return -1;
			  } else if (tempSpecFunc.trim().length() > 0) {
				// mark as true, to support error11
				haveSpecialFunc = true;
			  }
			  
            }
          } else {
        	// group by none
            groupByField = false;
            if (!groupByNone) return -1; // saw none, fail
          }
        } else if (entity instanceof JetUFormula) {
        	
          JetUFormula fml = (JetUFormula)entity;
          
          Vector gbv = fml.getGroupByVector();
          
	      // The formula counts as a grouped summary only with exactly one group-by besides
	      // "REPORT".
	      if(gbv != null && hasSingleGroupBy(fml)) {	
	
	          nonSummary = false;
	          groupByNone = false;
	          if (!groupByField) return -1;
	          String gbField = getSingleGroupBy(fml);
	          if (tempField == null) tempField = gbField;
	          if (!tempField.trim().toUpperCase().equals(gbField.trim().toUpperCase())) {
	            if (JRLog.isTrace(6)) {
	              JRLog.trace(6, "[Validation][V12b] At least two different group by in chart's showValues detected: " + tempField + ";" + gbField);
	            }
	            return -1;
	          }
	      }	
          // Without a database, the aggregations the formula references are not inspected.
          if (database == null) continue;
          // get all summeries, if all are same group, this is okay
          Vector v = RefObjectCollector.getRefAggDesc(fml.getRptFormula(), database);
          for (int i1 = 0; i1 < v.size(); i1++) {
        	AggDesc aggdesc = (AggDesc)v.get(i1);
        	if (aggdesc != null) {
        		String name = aggdesc.getFullGroupName();
        		if (name != null) {
        			if (tempField == null) tempField = name;
        			if (!tempField.trim().toUpperCase().equals(name.trim().toUpperCase())) {
		                if (JRLog.isTrace(6)) {
		                  JRLog.trace(6, "[Validation][V12b] At least two different group by in chart's showValues detected: " + tempField + ";" + name);
		                }
		                return -1;
        			}
        		}
        	}
          }
        } else {
          // Any other entity type counts as non-summary. Mixing it with summaries fails in either
          // order, because a later summary finds the matching group flag already cleared.
          groupByNone = false;
          groupByField = false;
          if (!nonSummary) return -1; // saw summary, fail
        }
      }
    }
    // The order matters here: all non-summary wins before the group checks are made.
    if (nonSummary) return 1;
    if (groupByNone) return 2;
    if (groupByField) {
		if (haveSpecialFunc) {
	      return 4;
		} else {
		  return 3;
		}
    }
    return -1;
  }

  /**
   * "REPORT" is not counted, so [REPORT, Region] counts as one group-by.
   */
  private boolean hasSingleGroupBy(JetUFormula fml){
  	boolean bShowValue = false;
  	Vector gbv = fml.getGroupByVector();
  	if(gbv != null) {		
		int nGroupByCnt = gbv.size();
		if(gbv.contains("REPORT"))
			nGroupByCnt--;
		if(nGroupByCnt == 1){
			bShowValue = true;	
		}
  	}
  	return bShowValue;
  }

  private String getSingleGroupBy(JetUFormula fml) {
    Vector gbv = fml.getGroupByVector();
    for (int i = 0; i < gbv.size(); i++) {
      if (!"REPORT".equals(gbv.get(i))) return (String)gbv.get(i);
    }
    return null;
  }
}
