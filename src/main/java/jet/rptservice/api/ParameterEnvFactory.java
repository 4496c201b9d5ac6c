/*
 * Creates parameter environments. The five createParameterEnv overloads all pack their inputs into
 * a ReportSetParameterEnvInfo and return a ReportSetParameterEnvImpl. They differ in whether full
 * or direct report set info is given, and in which optional extras are set on the info first:
 * business logic nodes, an external environment, or a parameter descriptor provider.
 * createParameterInteractiveModeEnv instead builds a plain ParameterEnvInfo and returns a
 * BufferedParameterEnvImpl fed with an existing parameter table.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;

import java.util.Hashtable;
import java.util.List;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.BufferedParameterEnvImpl;
import jet.rptservice.impl.ParameterEnvInfo;
import jet.rptservice.impl.ReportSetParameterEnvImpl;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.universe.JetUUniverse;

/**
 * 参数环境工厂,用于创建参数环境
 */

public class ParameterEnvFactory {
    /**
     * 创建参数环境
     * 
     * @param reportResourceStore
     *            资源存储
     * @param universe
     *            报表集通用
     * @param fullInfo
     *            报表集完整信息
     * @param overrideRptNames
     *            报表名
     * @param re
     *            运行环境
     * @param service
     *            DataService(主要用于动态参数)
     * @param catalogKey
     *            目录键
     * @return 报表集参数环境
     */
    public static ReportSetParameterEnv createParameterEnv(ResourceStore reportResourceStore, JetUUniverse universe, RptSetFullInfo fullInfo, String[] overrideRptNames,
            RuntimeEnv re, JDataService service, CatalogKey catalogKey) throws JRScheduleException {

        // Full info and direct info take separate constructor slots. Exactly one is filled here,
        // and the other is passed as null.
        ReportSetParameterEnvInfo psInfo = new ReportSetParameterEnvInfo(reportResourceStore, universe, fullInfo, null, overrideRptNames, re, service, catalogKey);

        return new ReportSetParameterEnvImpl(psInfo);
    }
    
    public static ReportSetParameterEnv createParameterEnv(ResourceStore reportResourceStore, JetUUniverse universe, RptSetDirectInfo brtDirectInfo, String[] overrideRptNames,
            RuntimeEnv re, JDataService service, CatalogKey catalogKey) throws JRScheduleException {

        // RptSetFullInfo extends RptSetDirectInfo, so an argument whose static type is
        // RptSetFullInfo binds to the first overload. Java picks the most specific parameter type
        // at compile time; only arguments typed as direct info reach this overload.
        ReportSetParameterEnvInfo psInfo = new ReportSetParameterEnvInfo(reportResourceStore, universe, null, brtDirectInfo, overrideRptNames, re, service, catalogKey);

        return new ReportSetParameterEnvImpl(psInfo);
    }
    
    public static ReportSetParameterEnv createParameterEnv(ResourceStore reportResourceStore, JetUUniverse universe, RptSetDirectInfo brtDirectInfo, String[] overrideRptNames,
            RuntimeEnv re, JDataService service, CatalogKey catalogKey, List blNodes) throws JRScheduleException {

        ReportSetParameterEnvInfo psInfo = new ReportSetParameterEnvInfo(reportResourceStore, universe, null, brtDirectInfo, overrideRptNames, re, service, catalogKey);
        // The nodes go onto the info object, because the implementation's constructor takes only
        // the info.
        psInfo.setBLNodes(blNodes);
        return new ReportSetParameterEnvImpl(psInfo);
    }
    
    public static ReportSetParameterEnv createParameterEnv(ResourceStore reportResourceStore, JetUUniverse universe, RptSetDirectInfo brtDirectInfo, String[] overrideRptNames,
            RuntimeEnv re, JDataService service, CatalogKey catalogKey, List blNodes, ExternalEnv externalEnv) throws JRScheduleException {

        ReportSetParameterEnvInfo psInfo = new ReportSetParameterEnvInfo(reportResourceStore, universe, null, brtDirectInfo, overrideRptNames, re, service, catalogKey);
        psInfo.setBLNodes(blNodes);
        psInfo.setExternalEnv(externalEnv);
        return new ReportSetParameterEnvImpl(psInfo);
    }
    
    public static ReportSetParameterEnv createParameterEnv(ResourceStore reportResourceStore, JetUUniverse universe, RptSetDirectInfo brtDirectInfo, String[] overrideRptNames,
            RuntimeEnv re, JDataService service, CatalogKey catalogKey, List blNodes, ExternalEnv externalEnv, ParamDescShareProvider prProvider) throws JRScheduleException {

        ReportSetParameterEnvInfo psInfo = new ReportSetParameterEnvInfo(reportResourceStore, universe, null, brtDirectInfo, overrideRptNames, re, service, catalogKey);
        psInfo.setBLNodes(blNodes);
        psInfo.setExternalEnv(externalEnv);
        // This overload is the only one that sets a ParamDescShareProvider, so only environments
        // built here can share parameter descriptors through one.
        psInfo.setParamsProvider(prProvider);
        return new ReportSetParameterEnvImpl(psInfo);
    }
    
    public static ParameterInteractiveModeEnv createParameterInteractiveModeEnv(ResourceStore reportResourceStore, JetUUniverse universe, Hashtable parameters, RuntimeEnv re, JDataService service, CatalogKey catalogKey, List blNodes, List controlNodes, IConstantFormulaExecuteInfoProvider cfeip) throws JRScheduleException {

        // This info carries only the resource store, universe, runtime env, data service and
        // catalog key. The parameters, nodes, control nodes and constant formula info provider go
        // directly to BufferedParameterEnvImpl.
        ParameterEnvInfo psInfo = new ParameterEnvInfo(reportResourceStore, universe, re, service, catalogKey);
        
        return new BufferedParameterEnvImpl(psInfo, parameters, blNodes, controlNodes, cfeip);
    }
}
