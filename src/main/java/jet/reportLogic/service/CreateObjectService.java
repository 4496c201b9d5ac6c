/*
 * Builds new report objects and hands them back without placing them. Group panels, and tables
 * made from a column count, are built directly through the object logic factories. Tabulars, and
 * tables made from info, go through action builders and createdBy, which runs the built action and
 * takes its first result. Maps and geo maps run a one-step Action and read the step's creation.
 */
package jet.reportLogic.service;

import java.util.Vector;

import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTitleTextField;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GMapObjectAction;
import jet.reportLogic.action.GeoMapAction;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Entry points that create report objects not yet placed in a report. Each returns the new
 * object; the insert services put it into a report afterwards.
 */
public class CreateObjectService extends AbstractObjectService {

	public CreateObjectService() {
	}

	/**
	 * 新建分组面板
	 * @param blName business view column grouped by, or null
	 * @param byName column grouped by, or null
	 * @param header whether the panel keeps its group header
	 * @param footer whether the panel keeps its group footer
	 * @param groupName whether a group name field is put into the header
	 * @param sectionObject the banded object the panel is meant for: header and footer take its
	 *            width; null keeps their own
	 * @return the new JetRptGroupPanel
	 */
	public Object createGroupPanel(String blName, String byName, boolean header, boolean footer,
			boolean groupName, JetRptSectionObject sectionObject) {
		// After the logic builds the panel, an unwanted header or footer is removed, and a kept
		// one is widened to the banded object.
		JetRptGroupPanel panel = ObjectLogicFactory.getSectionObjectLogic().createGroupPanel(blName, byName, groupName);
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		JetRptGroupHeaderPanel headerPanel = panel.getHeader();
		JetRptGroupFooterPanel footerPanel = panel.getFooter();
		// A panel built without a header skips this, whatever the header flag says.
		if (headerPanel != null) {
			if (!header)
				basicLogic.remove(headerPanel);
			else if (sectionObject != null)
				headerPanel.width.setUnitValue(sectionObject.width.getUnit());
		}
		if (footerPanel != null) {
			if (!footer)
				basicLogic.remove(footerPanel);
			else if (sectionObject != null)
				footerPanel.width.setUnitValue(sectionObject.width.getUnit());
		}
		return panel;
	}

	/**
	 * 新建列表
	 * @param columns column count, used when info is null
	 * @param rows row count, used when info is null
	 * @param info the tabular to build, or null
	 * @return the new JetRptTabular
	 */
	public Object createTabula(int columns, int rows, TabularInfo info) {
		// The builder takes rows before columns, the reverse of this method's parameter order.
		CreateTabulaActionBuilder builder = info == null ? new CreateTabulaActionBuilder(rows, columns)
				: new CreateTabulaActionBuilder(info);
		// Returns null when the built action yields no results.
		return createdBy(builder.build());
	}

	/**
	 * 根据表格信息新建表格
	 * @param info the table to build
	 * @param titleInfo the title field, or null for none
	 * @return the new JetRptNewTable
	 */
	public Object createTable(TableInfo info, DisplayFieldInfo titleInfo) {
		return createdBy(new CreateTableActionBuilder(info, titleInfo).build());
	}

	/**
	 * 新建指定列数的表格
	 * @param columnNum column count
	 * @param styleFile the style file of the table, or null for the default one
	 * @param titleInfo the title field, or null for none
	 * @return the new JetRptNewTable
	 */
	public Object createTable(int columnNum, String styleFile, DisplayFieldInfo titleInfo) {
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(columnNum);
		// A null table from the logic is returned as null, with no style or title applied.
		if (table == null)
			return null;
		if (styleFile != null)
			table.styleFile.set(styleFile);
		if (titleInfo != null) {
			// The cast expects createField to build a JetRptTitleTextField; any other field type
			// throws ClassCastException.
			JetRptTitleTextField title = (JetRptTitleTextField) ObjectLogicFactory.getSimpleComponentLogic()
					.createField(titleInfo);
			// The link is set both ways: the table holds the title, and the title records the
			// table.
			table.setTitleObject(title);
			title.setBelongTo(table);
		}
		return table;
	}

	/**
	 * 新建地图
	 * @return the new JetRptGMap
	 */
	public Object createGMap(GMapInfo info) {
		GMapObjectAction gMapAction = new GMapObjectAction();
		gMapAction.prepareToCreate(info);
		Action action = new Action();
		action.addAtomicAction(gMapAction);
		// The Action runs just the one atomic step; its return value is ignored, and the map is
		// read from the step itself.
		action.doAction();
		return gMapAction.getCreation();
	}

	/**
	 * 新建地理地图
	 * @return the new JetRptGeoMap
	 */
	public Object createGeoMap(GeoMapInfo info) {
		GeoMapAction geoMapAction = new GeoMapAction();
		geoMapAction.prepareToCreate(info);
		Action action = new Action();
		action.addAtomicAction(geoMapAction);
		// As in createGMap, the result comes from getCreation, not from doAction.
		action.doAction();
		return geoMapAction.getCreation();
	}

	/**
	 * Runs a create action and returns what its step created.
	 */
	private static Object createdBy(Action action) {
		Vector result = action.doAction();
		// Only the first element is used; a null or empty result gives null.
		return result == null || result.isEmpty() ? null : result.elementAt(0);
	}
}
