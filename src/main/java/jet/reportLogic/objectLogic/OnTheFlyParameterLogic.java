/*
 * Declares operations on on-the-fly parameters: adding, removing, renaming and batch-modifying
 * them in a Scope, checking names, listing them, testing use across a universe and report, and
 * renaming resource references. Failures are reported as DynamicParameterException.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;

import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

public interface OnTheFlyParameterLogic {
	
	public void addFlyParameter(Scope scope, JetUParameter uparameter) throws DynamicParameterException;
	/**
	 * Removal is keyed by report and parameter name, not by Scope.
	 */
	public void removeFlyParameter(IReport ireport,String flyParameterName) throws DynamicParameterException;
	public void modifyFlyParameter(Scope scope, String oldFlyParameterName, JetUParameter uparameter) throws DynamicParameterException;
	public List modifyFlyParameter(Scope scope, Map paralist) throws DynamicParameterException;
	public boolean checkNameExisted(Scope scope, String flyParameterName);
	public List getDynamicParameterList(Scope scope);
	public boolean isUsed(JetUUniverse universe, IReport ireport, String parameterName);
	public boolean resetResourceName(IReport report, String resourceNameOld, String resourceNameNew, boolean isIfThenElse)throws DynamicParameterException;

}
