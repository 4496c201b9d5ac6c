/*
 * Bundles a universe, report, crosstab, data set and resource store so they can be passed around
 * as one object. All five are set once in the constructor and there are no setters, so each getter
 * returns exactly what was passed, null included.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.resstore.ResourceStore;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

public class CrosstabEditInfo {
	
	private JetUUniverse universe;
	private IReport report;
	private JetRptCTCrossTab crosstab;
	private DataSet dataset;
	private ResourceStore resourceStore;
	
	
	public CrosstabEditInfo(JetUUniverse universe, IReport report, JetRptCTCrossTab tab, DataSet dataset, ResourceStore resourceStore){
		this.crosstab = tab;
		this.dataset = dataset;
		this.report = report;
		this.universe = universe;
		this.resourceStore=resourceStore;
	}
	
	public JetUUniverse getUniverse(){return universe;}
	public IReport getReport(){return report;}
	public JetRptCTCrossTab getCrosstab(){return crosstab;}
	public DataSet getDataset(){return dataset;}
	public ResourceStore getResourceStore(){return resourceStore;}
}
