/*
 * Raw-data query creator that takes what it needs from a report engine through a
 * JEngineRawDataQueryEnv, delegating formulas, parameter values, special fields and server
 * information to that environment. The runtime query info provider comes from the environment of
 * the main report set engine.
 */
package jet.rptservice.engine;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.icontrols.QueryInfo;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.ServerInfo;
import jet.util.GeneralRawDataQueryCreator;

public class JEngineRawDataQueryCreator extends GeneralRawDataQueryCreator 
{
    private JEngineRawDataQueryEnv rawDataQueryEnv;
    public JEngineRawDataQueryCreator(JReportEngine engine, QueryInfo queryInfo, String[] mappingNames) 
    {
        // The environment has to be created inside the super call, so it is fetched back
        // afterwards and cast to reach its engine-specific methods.
        super(new JEngineRawDataQueryEnv(engine, queryInfo), mappingNames);
        rawDataQueryEnv = (JEngineRawDataQueryEnv)getRawDataQueryEnv();
        // The provider is taken from the main report set engine, not from this engine's own report
        // set engine.
        this.rqInfoProvider = engine.getRptSetEngine().getMainRptSetEngine().getEngineEnv().getRuntimeQueryInfoProvider();
    }
    protected Hashtable getReportFormulas() 
    {
        return rawDataQueryEnv.getReportFormulas();
    }

    protected JavaFormula getJavaFormula() throws JRScheduleException 
    {
        return rawDataQueryEnv.getJavaFormula();
    }

    protected ParameterValueList getParamValues() throws DSException, InvalidParameterException
    {
        return rawDataQueryEnv.getParamValues();
    }

    protected SpecialFields getSpecialFields() 
    {
        return rawDataQueryEnv.getSpecialFields();
    }

    protected boolean isAllConstantFormula(Hashtable reportFormulas)
    {
        // Passes the environment's universe, data source name and query name, together with the
        // inherited mapping names, to the general constant-formula test.
        return isAllConstantFormula(rawDataQueryEnv.getUniverse(), rawDataQueryEnv.getQueryInfo().getDatasourceName(),
                rawDataQueryEnv.getQueryName(), reportFormulas, mappingNames);
    }
    
    protected ServerInfo getServerInfo()
    {
        return rawDataQueryEnv.getServerInfo();
    }
}
