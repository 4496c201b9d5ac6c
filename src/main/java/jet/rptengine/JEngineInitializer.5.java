package jet.rptengine;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.datastream.RecordLocation;
import jet.exception.FormulaSyntaxErrorException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.lc.JetRptConfig;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.util.ReportTools;
import jet.util.IntVector;

/**
 * Builds the per-run container tree and container infos in the report view center, from either the
 * report template or a supplied full report info.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation {

	protected JetRptReport rptReport;

	protected Vector vecSubReports = new Vector();

	// cleared before and after the report is parsed
	private Vector parseWorkList = new Vector();

	//used for execute all javaformula object in the report
	protected Hashtable htJavaFormulaClassesInfo = new Hashtable();

	protected Hashtable paramInSubSec = new Hashtable();

	protected ReportViewCenter rptViewCenter;

	protected ReportEngineEnvImpl rptEngineEnv = null;

	protected RuntimeColMapPool runtimeColMapPool = new RuntimeColMapPool();

	protected Hashtable htLinkObjectLinkInfos = new Hashtable();

	/**
	 * Volatile so a stop request written by another thread is seen between parsing steps.
	 */
	protected volatile boolean isStopping = false;

	private IntVector chartGroupIndexes = new IntVector();

	Hashtable htFldSummaryInfo = new Hashtable();

	Hashtable htChartSummaryInfo = new Hashtable();

	private Hashtable htChartGroupFieldMapping = new Hashtable();

	private final String onScreenFilterKey = "[OnScreenFilter]";

	/**
	 * Parses the given container under its parent; when the container is the report body,
	 * the report configuration is parsed as well, under the report body.
	 *
	 * @param parentContainer is null if no "parent" container.
	 * @param container is current container being parsed.
	 */
	void parseContainer(IDataContainer parentContainer, IDataContainer container, boolean shareDataSourceConnection)
		throws JRScheduleException, JRStopEngineException {

		// The report body is parsed with no parent, so it hangs under the view center's root node.
		parseContainerNode(parentContainer, null, container, null, shareDataSourceConnection);

		if (container instanceof JetRptReportBody) {
			JetRptConfig config = rptReport.getConfiguration();
			if (config != null) {
				ContainerInfo configContainerInfo = rptViewCenter.getContainerInfo(rptReport.getRptBody().getInstName());
				// The configuration hangs under the report body and gets the body's container info
				// as its parent info, so the body must already be registered.
				parseContainerNode(rptReport.getRptBody(), configContainerInfo, config, null, shareDataSourceConnection);
			}
		}
	}

	private void parseContainerNode(IDataContainer parentContainer, ContainerInfo parentContainerInfo, IDataContainer container, ContainerDesc containerDesc, boolean sharedConn)
		throws JRScheduleException, JRStopEngineException {
		long start = 0;
		if (JRLog.isTrace(5))
			start = System.currentTimeMillis();
		if (JRLog.isTrace(5)) {
			String prefix = name();
			int infoCode = 5225004;
			JRLog.trace(
				5,
				infoCode,
				new Object[] {
					prefix,
					EngineTools.printContainerInfor(container),
					EngineTools.printContainerInfor(parentContainer)});
		}
		// Checked on entry to every container, so a stop ends parsing before the next container is
		// registered.
		if (isStopping()) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " STOP In JEngineInitializer.parseContainer for" + EngineTools.printContainerInfor(container) + ".");
			}
			String msg = "engine is stopped when parseContainer for" + EngineTools.printContainerInfor(container) + ".";
			throw new JRStopEngineException(225026, new String[] { msg }, null);
		}

		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);

		// An existing node with the same instance name is dropped first, so re-parsing a container
		// replaces it instead of adding a second node.
		if (rptViewCenter.containDataContainer(container.getInstName()))
			rptViewCenter.removeDataContainer(container.getInstName());

		rptViewCenter.addDataContainerNode((parentContainer == null) ? rptViewCenter.getRootDataContainerName() : parentContainer.getInstName(), container.getInstName()).setDataSet(dataSet);

		ContainerInfo containerInfo = new ContainerInfo(container);
		boolean underSuppressed = false;
		// A supplied descriptor decides the suppression flag; only without one is it derived from
		// the container object.
		if (containerDesc != null)
			underSuppressed = containerDesc.isUnderDetailPanelSupressedTrue();
		else
			underSuppressed = EngineTools.isUnderDetailPSuppressTrue((JetObject) container);
		containerInfo.setBUnderDetailPanelSupressedTrue(underSuppressed);

		if (JRLog.isTrace(5)) {
			String prefix = name();
			String suffix = " JEngineInitializer.parseContainer: setContainerInfo into rptViewCenter... for" + EngineTools.printContainerInfor(container);
			JRLog.trace(5, prefix + suffix);
		}

		// The info is registered before its data source fields are filled; the view center holds
		// this same object, so the later writes reach it.
		rptViewCenter.setContainerInfo(container.getInstName(), containerInfo);

		if (dataSet != null) {
			containerInfo.dataSourceName = dataSet.getDataSourceName();
			containerInfo.uQueryName = dataSet.getQueryName();
			containerInfo.blName = dataSet.getBlName();
			int type = dataSet.getDatasetType();
			containerInfo.setDataSetType(type);
			int resource = dataSet.getDataResourceType();
			containerInfo.setDataResourceType(resource);
			// Data source info is prepared only when a data source name is set.
			if (containerInfo.dataSourceName != null)
				{
				prepareDataSourceInfo(containerInfo);

				// For resource type 2 the query info is fetched before the on-the-fly formulas are
				// compiled.
				if (containerInfo.getDataResourceType() == 2) {
					dataSet.getQueryInfo();
					ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().compileOnTheFlyFormulas(getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo), false, rptEngineEnv.getResourceStore());
				}
			}
		} else
			containerInfo.setDataSetType(ContainerInfo.DATASET_UNKNOWN);

		// Set before the child objects are parsed, which receive this info.
		containerInfo.parentContainer = parentContainer;

		// A container without a data set has already been marked DATASET_UNKNOWN at this point.
		parseContainerObjects(parentContainer, parentContainerInfo, container, containerInfo, (JetObject) container, sharedConn);

		if (JRLog.isTrace(5)) {
			long end = System.currentTimeMillis();
			String prefix = name();
			Hashtable allDcObjectsMap = getOnFlyFmlsMapDisplayNameRelation(containerInfo);
			String allDcObjectsTips = name() + "[OnTheFlyFormula]***** all of relation map between mappingName to displayName: for " + EngineTools.printContainerInfor(container) + " is: *** " + allDcObjectsMap;
			JRLog.trace(5, allDcObjectsTips);

			JRLog.trace(5, 5225016, new Object[] { prefix, EngineTools.printContainerInfor(container), new Long(end - start).toString() });

			containerInfo.printInfo();
		}
	}// end of parseContainer ////////

	private void ParseRunInfo(boolean sharedConn) throws JRScheduleException, JRStopEngineException {
		long lEnd = 0, lStart = 0;
		if (JRLog.isTrace(5))
			lStart = System.currentTimeMillis();

		// A missing report fails with code 225014 before any state is cleared.
		if (this.rptReport == null)
			throw new JRScheduleException(225014);

		// All per-run state is emptied so a repeated run keeps nothing from the previous one.
		this.htJavaFormulaClassesInfo.clear();
		this.parseWorkList.clear();
		this.rptViewCenter.clear();
		this.paramInSubSec.clear();
		this.vecSubReports.clear();

		htChartGroupFieldMapping.clear();

		htChartSummaryInfo.clear();
		htFldSummaryInfo.clear();

		this.runtimeColMapPool.clear();
		this.htLinkObjectLinkInfos.clear();

		clearhtDcToOnScreenFilters();

		chartGroupIndexes.removeAllElements();

		try {
			ConditionalFormattingManager ftm = rptReport.getConditionalFormattingManager();
			long start = 0, end = 0;
			if (JRLog.isTrace(5)) {
				start = System.currentTimeMillis();
				String prefix = name();
				String suffix = ", try to Compile Conditional Format Formula. current universe = " + rptEngineEnv.getUniverse();
				JRLog.trace(5, prefix + suffix);
			}
			ftm.compileCfFormula(rptEngineEnv.getUniverse(), rptEngineEnv.getResourceStore());

			// Compile errors are only logged; the run continues.
			if (ftm.hasErrorDuringCompile()) {
				Vector errors = ftm.getCompileError();
				for (int i = 0; i < errors.size(); i++) {
					if (JRLog.isError(2))
						JRLog.error(2, (FormulaSyntaxErrorException) errors.get(i));
				}
			}
			if (JRLog.isTrace(5)) {
				end = System.currentTimeMillis();
				String prefix = name();
				String suffix = ", try to Compile Conditional Format Formula. [ELAPSED]: " + new Long(end - start).toString() + " ms";
				JRLog.trace(5, prefix + suffix);
			}
		} catch (IOException e) {
			// An IOException from compiling is rethrown wrapped as a schedule exception.
			throw new JRScheduleException(e);
		}

		// With no full report info, mapping fields and parameters are set up before the containers
		// are parsed.
		if (rptEngineEnv.getReportFullInfo() == null) {
			addMappingFlds_pushAgg();

			Hashtable allParams = EngineTools.getAllParamsForValueChange(rptReport, rptEngineEnv.getUniverse());
			rptViewCenter.setReportParameters(allParams);

			//Parse all the container.
			parseContainer(null, rptReport.getRptBody(), sharedConn);
		} else {
			// With full report info, the template info is built from it and the container tree is
			// not parsed.
			createRptTemplateInfo(rptEngineEnv.getReportFullInfo());
		}

		String[] containersName = getReportViewCenter().getAllDataContainerNames();
		for (int i = 0; i < containersName.length; i++) {
			String dataConName = containersName[i];
			ContainerInfo contInfo = getReportViewCenter().getContainerInfo(dataConName);
			JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) contInfo.getContainer());
			// Query links are resolved before query filters, and only for resource type 2.
			if (dataSet != null && contInfo.getDataResourceType() == 2) {
				QueryInfo queryInfo = dataSet.getQueryInfo();
				resolveQueryLinks(queryInfo);
				resolveQueryFilters(queryInfo);
			}

			// Per container, the order is filters, links, fields, then finish.
			resolveContainerFilters(contInfo);
			resolveContainerLinks(contInfo);
			resolveContainerFields(contInfo);
			finishContainerInfo(contInfo);
		}

		// Runs only after every container has been finished individually.
		finishAllContainers();

		if (isStopping()) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " STOP In JEngineInitializer.prepareMappingFlds.");
			}
			String msg = "engine is stopped when prepareMappingFlds.";
			throw new JRStopEngineException(225026, new String[] { msg }, null);
		}

		// The work list is emptied again after a successful run.
		parseWorkList.clear();

		if (JRLog.isTrace(5)) {
			lEnd = System.currentTimeMillis();
			String prefix = name();
			JRLog.trace(5, 5225003, new Object[] { prefix, new Long(lEnd - lStart).toString() });

			String[] dcNodesNames = getAllDataContainerNodes();
			JRLog.trace(5, 5225015, new Object[] { prefix, ContainerInfo.printArray(dcNodesNames)});
		}

	}

}
