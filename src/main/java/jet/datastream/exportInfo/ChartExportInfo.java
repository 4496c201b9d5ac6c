/*
 * Interface for chart export state: a conditional-chart info object and a table of per-chart time
 * info. It has methods to write that state to a stream, read it back for a given version, read
 * only the layout part, and clear it.
 */
package jet.datastream.exportInfo;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;

public interface ChartExportInfo {
	
	public ConditionalExportTimeInfo getConditionalChartExportInfo();
	
	public void setConditionalChartExportInfo(ConditionalExportTimeInfo conditionalChartExportInfo);
	
	public Hashtable getChartExportTimeInfo();
	
	public void setChartExportTimeInfo(Hashtable chartExportTimeInfo);

	public void write(DataOutput dos) throws IOException;
	
	public void read(DataInputStream dis, int version) throws IOException,JRStopEngineException;
	
	public void readLayoutInfo(DataInputStream dis, int version)throws IOException;
	
	public void clear();

}
