/*
 * Validates that a database field placed in a banded report section may hold each summary it maps
 * to, and turns any failure into a typed exception. check resolves every mapping name of the field
 * against the data set's resources and skips resources that are not summaries. It then applies
 * rules chosen by the field's container: a group header or footer, or a section, page or detail
 * panel. Two private helpers walk up the chain of enclosing group panels, one to count levels and
 * one to collect group-by names. handleValidationError maps each nested error class to its
 * matching exception class.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import jet.controls.JetContainable;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.formula.JetRptFormula;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCrosstabCellField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * <p>Title: 报表中域对象各种匹配规则的校验器</p>
 */
 public class DBFieldInBandedObjectValidator extends Validator {

  /**
   * 检查域对象与包容对象是否匹配
   * @param context ValidationContext
   * @return ValidationError
   */
  @Override
  protected ValidationError check(ValidationContext context) {
    final JetRptObjectDataMatchValidationContext ctxt =
        (JetRptObjectDataMatchValidationContext) context;
    // Objects other than database fields have nothing to check here, so they pass.
    if (!(ctxt.getJetRptObject() instanceof JetRptDBField)) {
      return NoError.getInstance();
    }
    JetRptDBField aJetRptObject = (JetRptDBField) ctxt.getJetRptObject();
    // Cross-tab cell, media and cross-tab database fields are skipped; JetRptCTDBField is the type
    // DBFieldInCrossTableValidator checks.
    if (aJetRptObject instanceof JetRptCrosstabCellField || aJetRptObject instanceof JetRptMediaField || aJetRptObject instanceof JetRptCTDBField) {
      return NoError.getInstance();
    }
    List mappingNameList = ctxt.getMappingNameList();
    ListIterator it = mappingNameList.listIterator();
    // The container decides which rules apply below; it is read once because every mapping name
    // belongs to the same field.
    JetContainable jetRptObjectContainer = aJetRptObject.getParent();
    while (it.hasNext()) {
      String fldName = (String) it.next();
      // Each mapping name is resolved in the context's universe and data set; a result that is not
      // a JetUSummary, including null, fails the instanceof test and the loop moves on.
      JetUResourceEntity aSummary = ObjectLogicFactory.getDataSetLogic().getResourceByName(ctxt.getDataSetInfo().
          getUniverse(), ctxt.getJetRptDataSet(), fldName);
      if (aSummary instanceof JetUSummary) {
        JetUSummary aJetUSummary = (JetUSummary) aSummary;
        // For a static summary this holds a group-by field name; for a dynamic one it holds a
        // level number, parsed below.
        String clumnName = aJetUSummary.getGroupByFld();
        // A summary with no formula info, or one that failed to parse, stops the whole check with
        // InvalidFormulaError before any container rule is tried.
        if(aJetUSummary.getFormulaInfo() != null && aJetUSummary.getFormulaInfo().parseOK) {
          boolean isDynamic = aJetUSummary.getFormulaInfo().aggdesc.isDynamicSummary();
          if (jetRptObjectContainer instanceof JetRptGroupHeaderPanel || jetRptObjectContainer instanceof JetRptGroupFooterPanel) {
            JetRptSection aJetRptSection = (JetRptSection) jetRptObjectContainer;
            // The cast requires the header or footer section's parent to be a JetRptGroupPanel,
            // whose groupBy is the field a static summary must match.
            JetRptGroupPanel aJetRptGoupPanel = (JetRptGroupPanel) aJetRptSection.getParent();
            int groupLevel = -1;
            String currentGroupByField = aJetRptGoupPanel.groupBy.get();
            if (!isDynamic) {
              // Group-by names are compared trimmed and case-insensitively, and a blank summary
              // group-by skips the test; e.g. a summary on " region" passes in a panel grouped by
              // "REGION ".
              if (clumnName != null && !clumnName.trim().equals("") &&
                  !currentGroupByField.trim().toUpperCase().equals(clumnName.trim().toUpperCase())) {
                return new StaticSummaryNotMatchInGroupPanelError(fldName, currentGroupByField, clumnName);
              }
              // A non-blank special function key on the summary must equal the key built from the
              // panel's special function; a panel with none is reported with an empty required
              // value.
              String summarySpecKey = aJetUSummary.getSpecFuncKey();
              if (summarySpecKey.trim().length() > 0 ) {
                SpecialFunction specFunc = aJetRptGoupPanel.getSpecialFunction();
                if (specFunc == null) {
                  return new StaticSummaryNotMatchInGroupPanelError(fldName, "", summarySpecKey);
                }
                else {
                  String groupSpecKey = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(specFunc));
                  if (!summarySpecKey.equals(groupSpecKey)) {
                    return new StaticSummaryNotMatchInGroupPanelError(fldName, groupSpecKey, summarySpecKey);
                  }
                }
              }
            }
            else {
              // Dynamic level: 0 passes, a positive level is rejected, and a negative level may
              // reach up no further than the number of nested group panels.
              groupLevel =  Integer.parseInt(clumnName);
              if(groupLevel > 0) {
                return new DynamicSummaryInSectionObjectMustLessThanZeroError(fldName);
              }else if(groupLevel < 0) {
                // Example: a panel inside one outer group panel gives totalLevel 2, so -1 and -2
                // pass while -3 fails with allowed minimum -2.
                int totalLevel =  countGroupLevels(aJetRptGoupPanel);
                if( groupLevel < 0 - totalLevel) {
                  return new DynamicSummaryNotMatchInGroupPanelError(fldName, groupLevel, 0 - totalLevel);
                }
              }
            }
          }
          else if (jetRptObjectContainer instanceof JetRptSectionHeader || jetRptObjectContainer instanceof JetRptSectionFooter
                   || jetRptObjectContainer instanceof JetRptPageHeaderPanel || jetRptObjectContainer instanceof JetRptPageFooterPanel
                   || jetRptObjectContainer instanceof JetRptDetailPanel) {
              // In section, page and detail containers a dynamic summary at level 0 ends the whole
              // check with no error at once, so any later mapping names are not examined.
              if(isDynamic) {
                int groupLevel =  Integer.parseInt(clumnName);
                if(groupLevel == 0) {
                	return NoError.getInstance();
                }
              }
              // A running total is recognised only when the summary has a report formula; without
              // one the flag stays false.
              boolean isRuningTotal = false;
            JetRptFormula formula = aJetUSummary.getRptFormula();
            if(formula != null) {
              isRuningTotal = formula.isRunningTotal();
            }
              // A running total in a detail panel may name a group-by field only if an enclosing
              // group panel groups on it; both sides are upper-cased, but this side is not
              // trimmed.
              if(isRuningTotal && jetRptObjectContainer instanceof JetRptDetailPanel) {
                JetRptDetailPanel detailPanel = (JetRptDetailPanel) jetRptObjectContainer;
                List groupList = collectGroupByNames(detailPanel);
                if(clumnName != null && !clumnName.trim().equals("")) {
                  if(groupList.size() == 0 || !groupList.contains(clumnName.toUpperCase())) {
                    return new CanNotContainSummaryError(fldName);
                  }
                }
              }else {
                // Everywhere else a summary with any group-by field is rejected, including a
                // non-zero dynamic level such as "-1", and page headers and footers reject
                // summaries entirely.
                if (clumnName != null && !clumnName.trim().equals("")) {
                  return new CanNotContainSummaryError(fldName);
                }
                if (jetRptObjectContainer instanceof JetRptPageHeaderPanel || jetRptObjectContainer instanceof JetRptPageFooterPanel) {
                  return new CanNotContainSummaryError(fldName);
                }
              }
          }
        }else{
	        return new InvalidFormulaError(fldName);
        }
      }
    }
    // Reached when every mapping name passed or was not a summary, or when the container matched
    // none of the handled panel types.
    return NoError.getInstance();
  }

  /**
   * 获得从文档开头到指定对象所经历的分组层次数
   * @param aJetRptGoupPanel JetRptGroupPanel
   * @return int
   */
  private int countGroupLevels(JetRptGroupPanel aJetRptGoupPanel) {
    int r = 0;
    // Starts at the panel's parent and counts each enclosing group panel, stopping at a section
    // page panel or any other container; the final +1 counts the given panel itself, so a
    // top-level group panel yields 1.
    JetContainable o = aJetRptGoupPanel.getParent();
    while (o != null) {
      if(o instanceof JetRptSectionPagePanel){
      	break;
      }
      if(o instanceof JetRptGroupPanel){
      	r++;
      	o = ((JetRptGroupPanel) o).getParent();
      }else{
      	break;
      }
    }
    return r+1;
  }
  /**
   * 获得detail对象上面所有的分组字段名
   * @param detailPanel JetRptDetailPanel
   * @return List
   */
  private List collectGroupByNames(JetRptDetailPanel detailPanel){
    List r = new ArrayList();
    // Walks outward from the detail panel through nested group panels, innermost first, collecting
    // upper-cased groupBy values; an empty list means the detail sits in no group panel.
    JetContainable o = detailPanel.getParent();
    while (o != null) {
      if(o instanceof JetRptSectionPagePanel){
      	break;
      }
      if(o instanceof JetRptGroupPanel){
      	r.add(((JetRptGroupPanel) o).groupBy.get().toUpperCase());
      	o = ((JetRptGroupPanel) o).getParent();
      }else{
      	break;
      }
    }
    return r;
  }

  /**
   * 抛出各种异常
   * @param e ValidationError
   * @throws ValidationException
   */
  @Override
  protected void handleValidationError(ValidationError e) throws ValidationException {
    // Each error class maps to the exception class of matching name; any other error, NoError
    // included, returns without throwing.
    if (e instanceof StaticSummaryNotMatchInGroupPanelError) {
      throw new StaticSummaryNotMatchInGroupPanelException();
    }
    if (e instanceof DynamicSummaryNotMatchInGroupPanelError) {
      throw new DynamicSummaryNotMatchInGroupPanelException();
    }
    if (e instanceof CanNotContainSummaryError) {
      throw new CanNotContainSummaryException();
    }
    if (e instanceof DynamicSummaryInSectionObjectMustLessThanZeroError){
      throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
    }
    if (e instanceof InvalidFormulaError){
      throw new InvalidFormulaException();
    }
  }

  /**
   * Raised when a static summary's group-by field or special function key differs from the group
   * panel's; like the other nested errors it is an inner class, so it is created from within a
   * validator instance.
   */
  public class StaticSummaryNotMatchInGroupPanelError extends ValidationError {
    private String requiredGroupBy;
    private String currentFieldName;
    private String mappingName;

    /**
     * Arguments are the mapping name, the panel's required value, then the summary's own value; in
     * the special function case both values are keys rather than field names.
     */
    public StaticSummaryNotMatchInGroupPanelError(String mappingName,
                                                  String requiredGroupBy,
                                                  String currentFieldName) {
      this.setRequiredGroupBy(requiredGroupBy);
      this.setCurrentFieldName(currentFieldName);
      this.setMappingName(mappingName);
      errorMessage = "The " + mappingName + " summary's group by " +
          currentFieldName + ",but the required group by is " +
          requiredGroupBy;
    }

    private void setRequiredGroupBy(String requireFieldName) {
      requiredGroupBy = requireFieldName;
    }

    public String getRequiredGroupByFieldName() {
      return requiredGroupBy;
    }

    private void setCurrentFieldName(String currentFieldName) {
      this.currentFieldName = currentFieldName;
    }

    public String getCurrentFieldName() {
      return this.currentFieldName;
    }

    private void setMappingName(String mappingName) {
      this.mappingName = mappingName;
    }

    public String getMappingName() {
      return this.mappingName;
    }
  }

  /**
   * Carries the dynamic level found and the lowest level allowed, e.g. -3 and -2 in a panel nested
   * one group deep.
   */
  public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError {
    private String mappingName;
    private int currentLevel;
    private int allowedMinLevel;

    public DynamicSummaryNotMatchInGroupPanelError(String mappingName,
                                                   int currentLevel,
                                                   int allowedMinLevel) {
      this.setAllowedMinLevel(allowedMinLevel);
      this.setCurrentLevel(currentLevel);
      this.setMappingName(mappingName);
      errorMessage = "The " + mappingName + " is dynamic summary and it's level is  " +
          currentLevel + ",but the minimal allowed level is " +
          allowedMinLevel;
    }

    private void setMappingName(String mappingName) {
      this.mappingName = mappingName;
    }

    public String getMappingName() {
      return this.mappingName;
    }

    private void setCurrentLevel(int currentLevel) {
      this.currentLevel = currentLevel;
    }

    public int getCurrentLevel() {
      return this.currentLevel;
    }

    private void setAllowedMinLevel(int allowedMinLevel) {
      this.allowedMinLevel = allowedMinLevel;
    }

    public int getAllowedMinLevel() {
      return this.allowedMinLevel;
    }
  }

  /**
   * Raised for summaries placed where the group-by or page rules forbid them.
   */
  public class CanNotContainSummaryError extends ValidationError {
    private String mappingName;

    public CanNotContainSummaryError(String mappingName) {
      this.setMappingName(mappingName);
      errorMessage = mappingName + " is summary and can't be placed here.";
    }

    private void setMappingName(String mappingName) {
      this.mappingName = mappingName;
    }

    public String getMappingName() {
      return this.mappingName;
    }
  }

  /**
   * Raised when a dynamic summary in a group panel has a positive level; its message text matches
   * CanNotContainSummaryError's.
   */
  public class DynamicSummaryInSectionObjectMustLessThanZeroError extends
      ValidationError {
    private String mappingName;

    public DynamicSummaryInSectionObjectMustLessThanZeroError(String
        mappingName) {
      this.setMappingName(mappingName);
      errorMessage = mappingName + " is summary and can't be placed here.";
    }

    private void setMappingName(String mappingName) {
      this.mappingName = mappingName;
    }

    public String getMappingName() {
      return this.mappingName;
    }
  }

  /**
   * Raised when the summary's formula info is missing or failed to parse.
   */
  public class InvalidFormulaError extends
      ValidationError {
    private String mappingName;

    public InvalidFormulaError(String mappingName) {
      this.setMappingName(mappingName);
      errorMessage = mappingName + " is a invalid formula or summary.";
    }

    private void setMappingName(String mappingName) {
      this.mappingName = mappingName;
    }

    public String getMappingName() {
      return this.mappingName;
    }
  }

  /**
   * The exception classes carry no message or fields; callers tell the failures apart by type
   * alone.
   */
  public class StaticSummaryNotMatchInGroupPanelException extends
      ValidationException {
    private static final long serialVersionUID = 6528253715570834425L;
  }

  public class DynamicSummaryNotMatchInGroupPanelException extends
      ValidationException {
    private static final long serialVersionUID = 8082850847366315703L;
  }

  public class CanNotContainSummaryException extends ValidationException {
    private static final long serialVersionUID = 3328040403184233786L;
  }

  public class DynamicSummaryInSectionObjectMustLessThanZeroException extends
      ValidationException {
    private static final long serialVersionUID = -6136489307361566647L;
  }

  public class InvalidFormulaException extends
      ValidationException {
    private static final long serialVersionUID = -355172055153402508L;
  }
}
