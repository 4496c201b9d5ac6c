/*
 * Reports a parameter reference field whose parameter is not used by the report. check climbs from
 * the field to any enclosing parameter form; a form that targets others, or a missing report, ends
 * the check with no error. Otherwise the report's parameters, fetched through the report logic,
 * must contain the field's parameter name. A miss yields ParamNotUsedInRptError, which
 * handleValidationError turns into ParamNotUsedInRptException.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public class ParamControlValidator extends Validator
{
    @Override
    protected ValidationError check(ValidationContext validationContext)
    {
        JetRptObjectDataMatchValidationContext context =
                (JetRptObjectDataMatchValidationContext) validationContext;
        JetRptReport report = context.getDataSetInfo().getReport();
        JetRptObject rptObject = context.getJetRptObject();
        // Objects other than parameter reference fields always pass.
        if (rptObject instanceof JetRptRefParameterField)
        {
            JetRptRefParameterField paramField = (JetRptRefParameterField) rptObject;

      JetRptParamForm paramForm = findParamForm(paramField);
      // When there is no enclosing form, or the form does not target others, the usage check below
      // still runs.
      if (paramForm != null)
          if(paramForm.isTargetOthers())
              return NoError.getInstance();

      if (report == null)
        return NoError.getInstance(); // no report, do not check

      JetUUniverse universe = context.getDataSetInfo().getUniverse();
          if (!isParamUsedInReport(universe, paramField.param.get(), report))
          {
                return new ParamNotUsedInRptError(report.getInstName(),paramField.param.get());
          }
        }
        return NoError.getInstance();
    }

    private boolean isParamUsedInReport(JetUUniverse universe, String paramName, JetRptReport report)
    {
        // The parameter name is looked up with containsKey, so a name that differs only in case
        // counts as not used.
        return ObjectLogicFactory.getReportLogic().getParameters(universe, report, true, true).containsKey(paramName);
    }

    private JetRptParamForm findParamForm(JetRptRefParameterField rpField)
    {
        JetRptParamForm paramForm = null;
        JetContainable parent = rpField.getParent();
        // Returns the nearest enclosing parameter form, or null when the chain of parents ends
        // without one.
        while (parent != null)
        {
            if (parent instanceof JetRptParamForm)
            {
                paramForm = (JetRptParamForm) parent;
                break;
            }
            else
            {
                parent = ((JetObject) parent).getParent();
            }
        }
        return paramForm;
    }

    @Override
    protected void handleValidationError(ValidationError validationError)
            throws ValidationException
    {
        // Any other error type returns without throwing.
        if (validationError instanceof ParamNotUsedInRptError)
        {
            throw new ParamNotUsedInRptException();
        }

    }
    /**
     * Keeps the report instance name and the parameter name, and combines them into the error
     * message.
     */
    public class ParamNotUsedInRptError extends ValidationError
    {
        private String paramName;
        private String rptName;

        public ParamNotUsedInRptError(String rptName,String paramName)
        {
            this.paramName = paramName;
            this.rptName = rptName;
            this.errorMessage = paramName+" not used in "+rptName;
        }
    }
    public class ParamNotUsedInRptException extends ValidationException
    {
        private static final long serialVersionUID = 961076341321060269L;
    }
}
