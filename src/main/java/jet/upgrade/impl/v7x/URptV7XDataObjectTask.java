/*
 * Upgrades a legacy query component into one of three new structures, chosen in
 * createNewBasicStructure and remembered in the mode field: a section object for the template
 * types isCompressTemplate accepts, a converted chart when the query holds a chart, or a one-cell
 * tabular that wraps the crosstab. beforeUpgradeStart first installs a data context whose universe
 * and query info come from the component's data source, which the chart conversion then reads.
 * fillStructureViaChildren and copyProperties branch on mode, so createNewBasicStructure has to
 * run before them. In each mode a data set built from the old data source is bound with data
 * inheritance turned off.
 */
package jet.upgrade.impl.v7x;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.naming.PropertyNames;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptDataSource;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.chart.JetRptChartConvertTool;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;
import jet.upgrade.kit.UpgradeDataObjUtil;
import jet.upgrade.kit.UpgradeToolkit;
import jet.upgrade.kit.V7XObjectUtil;

public class URptV7XDataObjectTask extends DefaultUpgradeTask {
	
	private static final int COMPRESS_MODE = 1;
	private static final int CHART_MODE = 2;
	private static final int CROSSTAB_MODE = 3;
	/**
	 * Set by createNewBasicStructure and read by fillStructureViaChildren and copyProperties; when
	 * none of the three forms matches, it keeps its previous value, which is COMPRESS_MODE on a
	 * new task.
	 */
	private int mode = COMPRESS_MODE;

	public URptV7XDataObjectTask(JetRptQueryComponent rptObject,
			UpgradeContext upgradeContext) {
		super(rptObject, UpgradeVersion.V7X, upgradeContext);
	}

	protected void beforeUpgradeStart() throws JUpgradeFailtureException {
		super.beforeUpgradeStart();
		
		//设置DataContext
		UpgradeDataContext udc = getDataContext().cloneIt(false, false);
		JetRptDataSource source = V7XObjectUtil.getDataSource((JetRptQueryComponent) oldrptObject);
		// When there is no data source, or the source has no bound universe, the universe of the
		// existing context is kept.
		JetUUniverse universe = source == null ? null : V7XObjectUtil.getBindUniverse(source);
		if(universe != null){
			udc.setCurrentUniverse(universe);
		}
		else{
			udc.setCurrentUniverse(getDataContext().getCurrentUniverse());
		}
		if(source != null){
			// The query info is flagged as HDS only when the source has an HDS data source, and it
			// carries the source's name and qualified name.
			boolean isHDS = V7XObjectUtil.getHDSDataSource(source) != null;
			udc.setCurrentQueryInfo(isHDS, new QueryInfoImpl("", source.getDataSourceName(), source.getQualifyName()));
		}
		// The prepared data context is what later steps, such as the chart conversion, read
		// through getDataContext.
		resetContext(new UpgradeContext(6, udc, getResourceContext()));
	}
	
	protected JetObject createNewBasicStructure(List childObjects, List outerRefers)  {
		// The order of checks decides the mode: the compress template test wins even if the query
		// also holds a chart or crosstab, and a chart wins over a crosstab.
		if(isCompressTemplate((JetRptQueryComponent) oldrptObject)){
			mode = COMPRESS_MODE;
			JetRptSectionObject section = new JetRptSectionObject();
			section.setEditable();
			section.setInstNameDirectly(((JetRptQueryComponent) oldrptObject).getInstName());
			return section;
		}
		JetRptChartPlatform cht = UpgradeDataObjUtil.getChart((JetRptQueryComponent) oldrptObject);
		if(cht != null){
			mode = CHART_MODE;
			jet.report.chart.JetRptChartPlatform chart = JetRptChartConvertTool.convert(cht, getDataContext().getCurrentQueryInfo(), getDataContext().getCurrentUniverse());
			chart.setInstNameDirectly(((JetRptQueryComponent) oldrptObject).getInstName());
			return chart;
		}
		JetRptCTCrossTab ctt = UpgradeDataObjUtil.getCrosstab((JetRptQueryComponent) oldrptObject);
		if(ctt != null){
			mode = CROSSTAB_MODE;
			// The crosstab is upgraded later in fillStructureViaChildren and placed in this
			// tabular's only cell.
			return ObjectLogicFactory.getTabularLogic().createTabular(1, 1);
		}
		// Reached only when ctt is null, so a query with none of the three forms yields null.
		return ctt;
	}

	// template types that are upgraded to a compressed section object
	private boolean isCompressTemplate(JetRptQueryComponent query) {
		int type = UpgradeDataObjUtil.getTemplateType(query);
		return type == 16385 || type == 45;
	}

	protected void fillStructureViaChildren(JetRptObject newRptObject,
			List childObjects, Map oldToNewMap, List outerRefers,
			List additionalObjs) throws JUpgradeFailtureException {
		// In chart mode the children are not walked; only the data set is attached to the chart.
		if(mode == CHART_MODE){
			JetRptDataSet dataSet = createDataSet((JetRptQueryComponent) oldrptObject, getDataContext().getCurrentUniverse(), outerRefers);
			if(dataSet != null){
				((jet.report.chart.JetRptChartPlatform)newRptObject).dataInherit.set(false);
				((jet.report.chart.JetRptChartPlatform)newRptObject).dataSet.setObject(dataSet);
				additionalObjs.add(dataSet);
			}
		}else if(mode == COMPRESS_MODE){
			JetRptSectionObject sectionObject = (JetRptSectionObject) newRptObject;
			JetRptDataSet dataSet = createDataSet((JetRptQueryComponent) oldrptObject, getDataContext().getCurrentUniverse(), outerRefers);
			if(dataSet != null){
				sectionObject.dataInherit.set(false);
				sectionObject.dataSet.setObject(dataSet);
				additionalObjs.add(dataSet);
			}
			UpgradeResult result = null;
			JetObject child = null;
			JetRptSectionPagePanel pagePanel = null;
			// Data sources are skipped, detail and group panels go into the current page panel,
			// and any other child is added directly to the section.
			for (Iterator it = childObjects.iterator(); it.hasNext();) {
				child = (JetObject) it.next();
				if(child instanceof JetRptDataSource){
					continue;
				}else if((child instanceof JetRptCompDetailPanel) || (child instanceof JetRptGroupPanel)){
					result = getChildUpgradeResult((JetRptObject) child);
					if(result != null){
						oldToNewMap.putAll(result.oldToNew);
						additionalObjs.addAll(result.addtionalObjs);
						outerRefers.addAll(result.outerRefers);
						// The page panel is created only for a detail or group panel that has no
						// page panel before it, so consecutive detail and group panels share one
						// panel.
						if(pagePanel == null){
							pagePanel = new JetRptSectionPagePanel();
							pagePanel.setEditable();
							pagePanel.afterInit();
							sectionObject.add(pagePanel);
						}
						pagePanel.add(result.newObject);
					}
				}else{
					result = getChildUpgradeResult((JetRptObject) child);
					if(result != null){
						oldToNewMap .putAll( result.oldToNew);
						additionalObjs.addAll(result.addtionalObjs);
						outerRefers.addAll(result.outerRefers);
						sectionObject.add(result.newObject);
						// An upgraded page panel receives the detail and group panels that follow
						// it. For example, children PagePanel P then Detail D put D inside the
						// upgraded P, while D with no earlier page panel gets a new one. The cast
						// relies on page panels upgrading to JetRptSectionPagePanel, as
						// URptV7XPagePanelTask does.
						if(child instanceof JetRptPagePanel){
							pagePanel = (JetRptSectionPagePanel) result.newObject;
						}
					}
				}
			}
			// The section always ends with at least one page panel, even when it has no children.
			if(pagePanel == null){
				pagePanel = new JetRptSectionPagePanel();
				pagePanel.setEditable();
				pagePanel.afterInit();
				sectionObject.add(pagePanel);
			}
		}else{
			// Crosstab mode upgrades only the crosstab found in the query; no other child is
			// walked.
			UpgradeResult result = getChildUpgradeResult(UpgradeDataObjUtil.getCrosstab((JetRptQueryComponent) oldrptObject));
			if(result != null){
				oldToNewMap .putAll( result.oldToNew);
				additionalObjs.addAll(result.addtionalObjs);
				outerRefers.addAll(result.outerRefers);
				JetRptTabular tabular = (JetRptTabular) newRptObject;
				// Cell 0 is the only cell of the 1 by 1 tabular from createNewBasicStructure.
				tabular.getTabularCells()[0].add(result.newObject);
				// The data set is bound to the crosstab, not the tabular, and is built after the
				// crosstab's outer references have been merged into outerRefers.
				JetRptDataSet dataSet = createDataSet((JetRptQueryComponent) oldrptObject, getDataContext().getCurrentUniverse(), outerRefers);
				if(dataSet != null){
					((JetRptCTCrossTab)result.newObject).dataInherit.set(false);
					((JetRptCTCrossTab)result.newObject).dataSet.setObject(dataSet);
					additionalObjs.add(dataSet);
				}
			}
		}
	}

	protected void copyProperties(JetRptObject newRptObject, List childObjects,
			List outerRefers) throws JUpgradeFailtureException {
		// Chart mode copies only the x and y positions from the old component.
		if(mode == CHART_MODE){
			((jet.report.chart.JetRptChartPlatform) newRptObject).x.setUnitValue(((JetRptQueryComponent) oldrptObject).x.getUnit());
			((jet.report.chart.JetRptChartPlatform) newRptObject).y.setUnitValue(((JetRptQueryComponent) oldrptObject).y.getUnit());
		}else if(mode == COMPRESS_MODE){
			// The three named properties are ones this task sets itself: the data binding in
			// fillStructureViaChildren, and compress-if-no-record on the next line from the old
			// suppressEmpty flag.
			super.copyProperties(newRptObject, childObjects, outerRefers, PropertyNames.getDefinitionName(PropertyNames.dataInherit), PropertyNames.getDefinitionName(PropertyNames.dataSet),PropertyNames.getDefinitionName(PropertyNames.CompressIfNoRecord));
			((JetRptSectionObject) newRptObject).compressIfNoRecord.set(((JetRptQueryComponent) oldrptObject).suppressEmpty.get());
		}else{
			super.copyProperties(newRptObject, childObjects, outerRefers);
			JetRptTabular tabular = (JetRptTabular) newRptObject;
			// 设置总宽高
			ObjectLogicFactory.getTabularLogic().setTotalHeight(tabular, ((JetRptQueryComponent) oldrptObject).height.getUnit());
			ObjectLogicFactory.getTabularLogic().setTotalWidth(tabular, ((JetRptQueryComponent) oldrptObject).width.getUnit());
			// The remaining old properties go onto the single cell, while the tabular's own border
			// width is set to 0 before handleBorderProperty runs on it.
			UpgradeToolkit.copyProperties(tabular.getTabularCell(0), oldrptObject, childObjects);
			tabular.borderWidth.setUnitValue(0);
			UpgradeToolkit.handleBorderProperty(tabular);
		}
	}

	protected void afterCopyProperties(JetRptObject newRptObject,
			List childObjects) throws JUpgradeFailtureException {
	}
	
	/**
	 * Returns null when the query has no data source; otherwise builds an HDS data set for an HDS
	 * source or a query data set for any other, both holding the source's name and query name.
	 */
	private static JetRptDataSet createDataSet(JetRptQueryComponent query, JetUUniverse universe, List outerRefers){
		JetRptDataSet ds = null;
		JetRptDataSource ori = V7XObjectUtil.getDataSource(query);
		if(ori == null){
			return ds;
		}
		String uniName = universe == null ? null : universe.getName();
		String oridw = ori.sourceName.get();
		String oriquery = ori.uQueryName.get();
		if(V7XObjectUtil.getHDSDataSource(ori) != null){
			ds = new JetRptHDSDataSet();
			ds.setEditable();
			((JetRptHDSDataSet)ds).setDataSourceName(oridw);
			((JetRptHDSDataSet)ds).setQueryName(oriquery);
		}else{
			ds = new JetRptQueryDataSet();
			ds.setEditable();
			((JetRptQueryDataSet)ds).setDataSourceName(oridw);
			((JetRptQueryDataSet)ds).setQueryName(oriquery);
			((JetRptQueryDataSet)ds).setDataResourceType(0);
		}
		ds.setMappingListType(1);
		// For example, an instance named Query1 gives a data set named Query1_convert_dataset.
		ds.setInstNameDirectly(query.getInstName() + "_" + "convert_dataset");
		ds.recordsPerPage.set(query.recordsPerPage.get());
		ds.maxPageNumber.set(query.maxPageNumber.get());
		// The paging limits are set from the query component just above and are named in this copy
		// from the data source.
		UpgradeToolkit.copyProperties(ds, ori, outerRefers, ds.recordsPerPage.getName(), ds.maxPageNumber.getName());
		JetObject child;
		Vector children = ori.getChildren();
		// HDS child sources add their properties to the data set itself; every other child is deep
		// duplicated with its name and added as a child.
		for (int i = 0; i < children.size(); i++) {
			child = (JetObject) children.get(i);
			if(child instanceof JetRptHDSDataSource){
				UpgradeToolkit.copyProperties(ds, (JetRptObject) child, outerRefers);
			}else{
				ds.add(child.deepDupWithName());
			}
		}
		return ds;
	}

	/**
	 * These JetObject overloads cast and forward to the typed methods above, so an argument that
	 * is not a JetRptObject fails with ClassCastException.
	 */
	protected void copyProperties(JetObject obj, List childObjects,
			List outerRefers) throws JUpgradeFailtureException {
		copyProperties((JetRptObject) obj, childObjects, outerRefers);
	}

	protected void fillStructureViaChildren(JetObject newRptObject,
			List childObjects, Map oldToNewMap, List outerRefers,
			List additionalObjs) throws JUpgradeFailtureException {
		fillStructureViaChildren((JetRptObject) newRptObject, childObjects, oldToNewMap, outerRefers, additionalObjs);
	}

	protected void afterCopyProperties(JetObject newRptObject, List childObjects)
			throws JUpgradeFailtureException {
		afterCopyProperties((JetRptObject) newRptObject, childObjects);
	}

}
