/*
 * Execution environment for one subreport, linking a parent report's env to a subreport engine.
 * getSubReportReportPanel must run first. It finds the engine through the parent engine, or
 * through the report engine of a compound engine, wires in the communicator, the main engine and
 * this env, loads the report panel and stores a runtime instance name on the template.
 * subengineRun then copies user, security, date and display settings, builds link containers from
 * the parent record and starts the engine. initSubEnv, getEngineKeyWord and
 * getSubreportFormulaQueue also use the engine found there.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.FormulaQueue;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.JCompEngine;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.LayoutRunTimeInfo;
import jet.rptengine.SynRecord;
import jet.rptservice.exception.JRSubReportMissedException;

public class SubRptEnv extends ExecuteEnv {

    /**
     * Created on the first parameter-only run with a parent record and updated in place on later
     * runs. It is used only for parameter links without link containers.
     */
    private JRecord synRecord = null;

    private JSubReportEngine subEngine;

    /**
     * Stays -1 until setSubIndex is called.
     */
    private int subIndex = -1;

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }


    public SubRptEnv(ExecuteEnv fatherEnv, JetRptDataContainer container) {
        super(fatherEnv, container);
        this.engine = fatherEnv.getEngine();
    }

    public SubRptEnv(ExecuteEnv fatherEnv) {
        super(fatherEnv);
        this.engine = fatherEnv.getEngine();
    }



    /**
     * Leaves engine unset, unlike the other constructors, which copy it from the parent env.
     */
    public SubRptEnv() {
    }

    /**
     * For call the ReportEngine.getReport() to obtain real report logic.
     */
    public JetRptReportPanel getSubReportReportPanel(JetRptSubReport subReport) throws
            ReadFailureException, JRSubReportMissedException {
        JetRptReportPanel rptReportPanel = null;
        // A missing engine is logged, and null is returned as the panel.
        subEngine = findSubEngine(subReport);
        if (subEngine == null) {
           if (JRLog.isError(2)){
               JRLog.error(2, 2300117, new Object[]{subReport.getInstName()}, null);
           }
        }
        else {
            subEngine.setCommunicator(getCommunicator());
            subEngine.setMainEngine(this.getEngine());
            subEngine.setExecuteEnv(this);
            rptReportPanel = subEngine.getReport();
            String runtimeAlias = JetRptReport.getReport(subReport).getRuntimeReportAlias();
            // The instance name joins the report's runtime alias and the template's name with a
            // double underscore. For example, alias Main and instance Sub1 give Main__Sub1.
            StringBuilder temp = new StringBuilder().append(runtimeAlias)
                .append("__")
                    .append(subReport.getInstName());

            String instName = temp.toString();
            subReport.runTimeInstName.set(instName);

            if (JRLog.isTrace(6)){
                JRLog.trace(6, 6300020, new Object[]{subReport, instName});
            }

            if (rptReportPanel != null) {
                getCommunicator().initSubReport(subEngine, rptReportPanel, instName);
                // The subreport's font names are appended to the header's embedded fonts with "; "
                // unless already present as a substring. For example, existing A plus B gives "A;
                // B".
                String fontDesc = rptReportPanel.fontNamess.toString();
                if (fontDesc != null && fontDesc.length() > 0) {
                    String embFonts = getCommunicator().getHeaderInfo(0).getEmbFonts();
                    if (embFonts != null && embFonts.length() > 0) {
                        if (embFonts.indexOf(fontDesc) == -1) {
                            getCommunicator().getHeaderInfo(0).
                                    setEmbFonts(embFonts + "; " + fontDesc);
                        }
                    } else {
                        getCommunicator().getHeaderInfo(0).setEmbFonts(fontDesc);
                    }
                }
            }
        }
        return rptReportPanel;
    }

    /**
     * Requires subEngine, which only getSubReportReportPanel sets. Links are set up before start
     * so the engine runs with the parent's values.
     */
    public void subengineRun(JetRptSubReport subReport, JRecord parentRecord) {
        subEngine.setMainEngine(this.getEngine());
        subEngine.setFetchSupportInfo(this.getFetchSupportInfo());
        subEngine.getSystemVariable().setModifiedDate(this.getSystemVariable().getModifiedDate());
        subEngine.setUserName(this.getSystemVariable().getUserName());
        subEngine.setSecurityContext(getSecCxt());
        subEngine.setDHTML(this.isDHTML());
        subEngine.setRptSubReport(subReport);
        subEngine.addListener(getRptListener());
        setupSubLinks(subReport, parentRecord);
        subEngine.start();
    }

    private void setupSubLinks(JetRptSubReport subReport, JRecord parentRecord) {
        ArrayList list = new ArrayList();
        List subContainers = subReport.getSubLinkContainers();
        int subSize = subContainers.size();
        List parameterLinks = subReport.getParameterLinks();
        JetRptSubLinkContainer subLinkContainer = null;
        JSubLinkContainer container;


        // With parameter links but no link containers, a single container is built with a null
        // template container against synRecord. That record stays null if no parent record was
        // ever given.
        if (subSize == 0 && parameterLinks.size() > 0) {
            container = new JSubLinkContainer();

            if (parentRecord != null) {
                if (synRecord == null) {

                    synRecord = new SynRecord(this, parentRecord);
                } else {
                    ((SynRecord) synRecord).updateSynRecord(this,
                            parentRecord);
                }
            }

            container.initialSubLinks(this, subLinkContainer, parameterLinks,
                    synRecord);

            list.add(container);

        } else {
            // Otherwise each link container gets all parameter links and the raw parent record.
            // With neither containers nor links the list is empty, and the engine receives null.
            for (int i = 0; i < subSize; i++) {
                JetRptSubLinkContainer rptSubLinkContainer = (JetRptSubLinkContainer) subContainers.
                        get(i);
                container = new JSubLinkContainer();

                container.initialSubLinks(this, rptSubLinkContainer,
                        parameterLinks, parentRecord);

                list.add(container);

            }
        }



        if (list.size() != 0) {
            subEngine.setSubLinkContainers(list);
        } else {
            subEngine.setSubLinkContainers(null);
        }
        // Caching is on if the template asks for it or if either rerun flag is set.
        subEngine.setCache(subReport.cache.get() || isReRunSave() || isReRun());
        subEngine.setReRun(isReRun());

        // to set the recMax for response Pages....
        int[] recMax = new int[2];
        // Index 0 holds records per page and index 1 holds the maximum page number, both from the
        // template.
        recMax[0] = subReport.recordsPerPage.get();
        recMax[1] = subReport.maxPageNumber.get();
        subEngine.setRecMax(recMax);
    }

    public String getEngineKeyWord() {
        return this.subEngine.getEngineKeyWord();
    }


    public void initSubEnv(ExecuteEnv subEnv) {
        subEnv.setReportCreator(this.getReportCreator());
        subEnv.setRptEngine(subEngine);
        subEnv.setRptListener(getRptListener());
        // One cloned runtime info is shared by the sub engine and the sub env, so layout changes
        // there do not touch this env's copy.
        LayoutRunTimeInfo cloned = getLayoutRunTimeInfo().clone();
        subEngine.setLayoutRunTimeInfo(cloned);
        subEnv.setRuntimeInfo(cloned);
    }

    private JSubReportEngine findSubEngine(JetRptSubReport subReport) throws
            JRSubReportMissedException {
        JSubReportEngine engine = null;
        JReportEngine parentEngine = null;
        if (getEngine() instanceof JCompEngine) {
            parentEngine = ((JCompEngine) this.getEngine()).getReportEngine();
        } else {
            parentEngine = this.getEngine();
        }
        engine = parentEngine.getSubReportEngine(subReport);
        return engine;
    }

    public FormulaQueue getSubreportFormulaQueue(JetRptDataContainer container) {
        return this.subEngine.getFormulaQueue(container);
    }

}
