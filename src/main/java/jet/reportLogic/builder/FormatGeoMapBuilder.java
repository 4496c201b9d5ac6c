/*
 * Builds a GeoMapAction that formats a geographic map with GeoMapInfo, passing the report along
 * with it.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.geomap.JetRptGeoMap;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GeoMapAction;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;

/**
 * 地理图格式化Builder
 */
public class FormatGeoMapBuilder
	extends EditingActionBuilder {
	private IReport report;
	private JetRptGeoMap geoMap;
	private GeoMapInfo geoMapInfo;

	public FormatGeoMapBuilder(IReport report,
							   JetRptGeoMap geoMap,
							   GeoMapInfo geoMapInfo) {

		// A null map or info is rejected at construction with an ActionBuilderException, so build
		// can rely on both being set. The report may be null.
		if (geoMap == null || geoMapInfo == null) {
			throw new ActionBuilderException("");
		}

		this.report = report;
		this.geoMap = geoMap;
		this.geoMapInfo = geoMapInfo;

	}

	@Override
	public Action build() {
		GeoMapAction action = new GeoMapAction();
		action.prepareToFormat(report, geoMap, geoMapInfo);
		this.getAction().addAtomicAction(action);

		return this.getAction();
	}

}
