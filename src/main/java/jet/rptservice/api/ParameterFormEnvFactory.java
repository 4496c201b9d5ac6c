/*
 * Creates interactive parameter form environments and picks the implementation by what the caller
 * supplies. A report set plus original parameters, values and editor descriptions goes to
 * ParameterFormCurEngineEnvImpl. A report set alone goes to ParameterFormReportSetEnvImpl. Either
 * RSD info or an RSD bursting provider goes to ParameterFormRSDEnvImpl. Each overload only
 * forwards its arguments to the chosen constructor.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;

import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ParameterFormCurEngineEnvImpl;
import jet.rptservice.impl.ParameterFormRSDEnvImpl;
import jet.rptservice.impl.ParameterFormReportSetEnvImpl;
import jet.rptservice.pub.RSDInfo;
import jet.universe.JetUUniverse;

public class ParameterFormEnvFactory {
	/**
	 * originalParams:原始参数，originalValues:原始参数值,val:相应的参数编辑器的描述.
	 */
	public static ParameterInteractiveModeEnv createParameterFormEnv(	ResourceStore reportResourceStore, JetUUniverse universe,
												JetRptReportSet rptSet,
												RuntimeEnv re,
												Vector originalParams,
												Vector originalValues,
												Vector val,
												JDataService service, 
												CatalogKey catalogKey) throws JRScheduleException {

		return new ParameterFormCurEngineEnvImpl(reportResourceStore, universe, rptSet,re,originalParams,originalValues,val, service, catalogKey);
	}

	public static ParameterInteractiveModeEnv createParameterFormEnv(	ResourceStore reportResourceStore, JetUUniverse universe,
												JetRptReportSet rptSet,
												RuntimeEnv re, 
												JDataService service, 
												CatalogKey catalogKey) throws JRScheduleException {
		// Takes no original parameter, value or editor vectors, so this implementation is given
		// only the report set and environment.
		return new ParameterFormReportSetEnvImpl(reportResourceStore, universe, rptSet,re, service, catalogKey);
	}

	public static ParameterInteractiveModeEnv createParameterFormEnv(	ResourceStore reportResourceStore,
												RSDInfo info,
												int idx,
												String rSetName,
												String reportName, 
												Vector vc, 
												RuntimeEnv re, 
												JDataService service, 
												CatalogKey catalogKey) throws JRScheduleException {
		// The two RSD overloads share idx, rSetName, reportName and vc. They differ only in
		// passing a fixed RSDInfo or an RSDBurstingProvidor.
		return new ParameterFormRSDEnvImpl(reportResourceStore, info, idx, rSetName, reportName, vc, re, service, catalogKey);
	}

	public static ParameterInteractiveModeEnv createParameterFormEnv(	ResourceStore reportResourceStore,
												RSDBurstingProvidor burstingProvider,
												int idx,
												String rSetName,
												String reportName, 
												Vector vc, 
												RuntimeEnv re, 
												JDataService service, 
												CatalogKey catalogKey) throws JRScheduleException {
		return new ParameterFormRSDEnvImpl(reportResourceStore, burstingProvider, idx, rSetName, reportName, vc, re,
												service, catalogKey);
	}

}
