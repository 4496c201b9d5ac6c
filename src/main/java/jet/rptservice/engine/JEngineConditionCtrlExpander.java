/*
 * Adapts the conditional-control expander to a running report engine. The data service, query
 * factory and catalog key are taken from the engine at construction, while the report, universe
 * and parameter descriptors are read from it on each call. getRawDataQueryCreator builds a
 * JEngineRawDataQueryCreator for a data resource from its conditional control object, or returns
 * null when that control has no mapping names.
 */
package jet.rptservice.engine;

import java.util.Hashtable;

import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.formula.ParamDesc;
import jet.ireport.conditional.ConditionalControlObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.AbstractConditionCtrlExpander;
import jet.universe.JetUUniverse;

public class JEngineConditionCtrlExpander extends AbstractConditionCtrlExpander
{
    private JReportEngine engine;
    public JEngineConditionCtrlExpander(JReportEngine engine)
    {
        super(engine.getDataService(), 
              engine.getDataService().getQueryFactory(),
              engine.getRptSetEngine().getCatalogKey(), null);
        this.engine = engine;
    }

    protected RawDataQueryCreator getRawDataQueryCreator(String dataResourceName)throws ConditionException, JRScheduleException
    {
        ConditionalControlObject control = getConditionalControlObject(getReport(), dataResourceName);
        Hashtable mappingNames = getMappingNames(control);
        JEngineRawDataQueryCreator qc = null;
        if(mappingNames != null && !mappingNames.isEmpty())
        {
            // The query info's first argument is an empty string; the data source, query name,
            // business logic name and type come from the control.
            QueryInfoImpl qi = new QueryInfoImpl("", getDataSourceName(control), getQueryName(control), getBLName(control), getBLType(control));
            // The mapping names are the Hashtable's values, so their order follows the table's
            // iteration, not insertion.
            qc = new JEngineRawDataQueryCreator(engine, qi, (String[])(mappingNames.values().toArray(new String[0])));
        }
        return qc;
    }
    protected JetUUniverse getUniverse()
    {
        return engine.getReportEngineEnv().getUniverse();
    }
    protected JetRptReport getReport()
    {
        return engine.getReport();
    }
    protected ParamDesc[] getParamDescs()
    {
        Hashtable p = engine.getReportEngineEnv().getParameters();
        // A null or empty parameter table returns null rather than an empty array.
        if(p != null && !p.isEmpty())
        {
            return (ParamDesc[])p.values().toArray(new ParamDesc[0]);
        }
        return null;
    }
    
}
