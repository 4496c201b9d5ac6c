/*
 * Raw-data query environment backed by a report engine. It starts from the report set engine's
 * universe and the given query info, and reads the engine on each call for the catalog key, report
 * view, formulas, parameter values, special fields and server information. getJavaFormula gathers
 * several formula sources into one container and hands it to the report set center for
 * preparation.
 */
package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.exception.InvalidParameterException;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.RawDataQueryEnv;
import jet.server.api.ServerInfo;

public class JEngineRawDataQueryEnv extends RawDataQueryEnv
{
    private JReportEngine engine;
    public JEngineRawDataQueryEnv(JReportEngine engine, QueryInfo queryInfo)
    {
        super(engine.getRptSetEngine().getUniverse(), queryInfo);
        this.engine = engine;
    }
    protected JetRptReport getReportView()
    {
        // Gives the original report view from the engine's view center.
        return engine.getReportViewCenter().getOriReportView();
    }
    public CatalogKey getCatalogKey()
    {
        return engine.getRptSetEngine().getCatalogKey();
    }
    public JavaFormula getJavaFormula() throws JRScheduleException
    {
        // Formulas are added in a fixed order: the data source's business formula first, then the
        // engine's formula for that data source if any, and finally the fly formula, which is
        // added only when the data resource type is 2.
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JavaFormula bizFormula = rptSetEngine.getReportSetCenter().getJavaFormula(queryInfo.getDatasourceName());
        JavaFormulaContainer jfc = new JavaFormulaContainer();
        // The business formula is added with no null check, and each formula is cast to
        // ExecutableJavaFormula, so every source must supply that type.
        jfc.addJavaFormula((ExecutableJavaFormula)bizFormula);
        JavaFormula fl = engine.getCFJavaFormula(queryInfo.getDatasourceName());
        if (fl != null)
        {
            jfc.addJavaFormula((ExecutableJavaFormula)fl);
        }
        if ((queryInfo.getDataResoureType() == 2))
        {
            fl = engine.getFlyJavaFormula(queryInfo);
            if (fl != null)
            {
                jfc.addJavaFormula((ExecutableJavaFormula)fl);
            }
        }
        // Preparation runs only after all formulas are collected, so it sees the whole container.
        rptSetEngine.getReportSetCenter().prepareJavaFormula(jfc, queryInfo);
        return jfc;
    }
    public ParameterValueList getParamValues() throws DSException, InvalidParameterException
    {
        Hashtable parameters = engine.getReportEngineEnv().getParameters();
        // Null parameters give null, while an empty table gives an empty list;
        // JEngineConditionCtrlExpander.getParamDescs returns null in both cases.
        if(parameters == null)
            return null;
        ParameterValueList pvl = new ParameterValueList();
        for(Iterator it = parameters.values().iterator(); it.hasNext();)
        {
            pvl.addParameterValue((ParamDesc)it.next());
        }
        return pvl;
    }
    public SpecialFields getSpecialFields()
    {
        return engine.getRptSetEngine().getSpecialFields();
    }
    /**
     * Package-private, so JEngineRawDataQueryCreator in the same package can read it.
     */
    ServerInfo getServerInfo()
    {
        return engine.getRptSetEngine().getServerInfo();
    }
}
