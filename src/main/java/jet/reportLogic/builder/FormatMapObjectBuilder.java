/*
 * Builds a MapObjectAction that formats a map object from MapInfo within a universe.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptMap;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.MapObjectAction;
import jet.reportLogic.objectInfo.MapInfo;
import jet.universe.JetUUniverse;

/**
 * 电子地图格式化Builder
 */
public class FormatMapObjectBuilder
	extends EditingActionBuilder {
	private JetUUniverse universe;
	private IReport report;
	private JetRptMap map;
	private MapInfo mapInfo;

	public FormatMapObjectBuilder(JetUUniverse universe,
								  Object report,
								  Object map,
								  MapInfo mapInfo) {
		this.universe = universe;
		// The report and map arrive as Object and are cast; a value of the wrong type throws
		// ClassCastException, while null passes through.
		this.report = report == null ? null : (IReport) report;

		this.map = (JetRptMap) map;
		this.mapInfo = mapInfo;
	}

	@Override
	public Action build() {

		MapObjectAction action = new MapObjectAction();
		// Only the universe, map and info reach the action; the stored report is not passed to it.
		action.prepareToFormat(universe, map, mapInfo);
		this.getAction().addAtomicAction(action);

		return this.getAction();
	}
}
