package jet.datastream;

import jet.report.ChartDefine;
import jet.util.Propertiable;

/**
 * This class provides method to build the chart dataset of a chart result object.
 */
public class ChartDataTool
{
	/**
	 * Get the DSChartDataset for charts.
	 * @param jor the JRObjectResult contains the DSChartDataset
	 * @param propName the property name in JRObjectResult
	 * @return the DSChartDataset
	 */
	public static final DSChartDataset getChartDataset(JRObjectResult jor, String propName){
		// Returns null when the property is missing or holds no ChartDefine. Otherwise the
		// communicator fills the dataset for the section's sub index before initZ().
		Propertiable prop = jor.getPropertyByName(propName);
		
		if(prop == null)
			return null;
		
		ChartDefine cd = (ChartDefine)prop.getObject();
		if(cd == null)
			return null;
		DSDataStreamable dds = jor.getSection().getDataStream();

		DSChartDataset cds = new DSChartDataset(cd);
		cds.setDSSection(jor.getSection());
		dds.getCommunicator().makeChartDataset(dds.getSubIndex(), cds);
		
		cds.initZ();

		return cds;

	}

}
