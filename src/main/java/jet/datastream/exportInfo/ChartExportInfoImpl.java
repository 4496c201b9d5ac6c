/*
 * Holds a report's chart export state and moves it through a stream. The getters create the
 * conditional info and the tables lazily, so they never return null, although the setters may
 * store null. write emits a presence flag with the conditional info, then a count and each key
 * with its ChartExportTimeInfo. read consumes that same layout, while readLayoutInfo reads only
 * the count-and-entries part and calls each entry's readLayoutInfo.
 */
package jet.datastream.exportInfo;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;

public class ChartExportInfoImpl implements ChartExportInfo {
	
	private ConditionalExportTimeInfo conditionalExportTimeInfo = null;
	
	private Hashtable chartExportTimeInfos = null;
	
	//用于缓存chart的index值。
	private Hashtable chartIndex=null;
	
	public Hashtable getChartExportTimeInfo() {
		if(chartExportTimeInfos == null)
			chartExportTimeInfos = new Hashtable();
		
		return chartExportTimeInfos;
	}

	public ConditionalExportTimeInfo getConditionalChartExportInfo() {
		if(conditionalExportTimeInfo == null){
			conditionalExportTimeInfo = new ConditionalExportTimeInfo();
		}
		
		return conditionalExportTimeInfo;
	}

	public void setChartExportTimeInfo(Hashtable chartExportTimeInfo) {
		this.chartExportTimeInfos = chartExportTimeInfo;
	}
	
	/**
	 * Returns the entry for key, creating and storing an empty ChartExportTimeInfoImpl when it is
	 * missing, so repeat calls with the same key share one object.
	 */
	public ChartExportTimeInfo getChartExportTimeInfo(String key){
		if(chartExportTimeInfos == null){
			chartExportTimeInfos = new Hashtable();
			ChartExportTimeInfo info = new ChartExportTimeInfoImpl();
			chartExportTimeInfos.put(key,info);
			return info;
		}else{
			if(chartExportTimeInfos.containsKey(key)){
				return (ChartExportTimeInfo)chartExportTimeInfos.get(key);
			}else{
				ChartExportTimeInfo info = new ChartExportTimeInfoImpl();
				chartExportTimeInfos.put(key,info);
				return info;
			}
		}
	}
	
	public void setConditionalChartExportInfo(ConditionalExportTimeInfo conditionalChartExportInfo) {
		this.conditionalExportTimeInfo = conditionalChartExportInfo;
	}

	/**
	 * Clears only the conditional info; the chart table and the chart index keep their entries.
	 */
	public void clear() {
		if(conditionalExportTimeInfo != null)
			conditionalExportTimeInfo.clear();
		
	}

	public void read(DataInputStream dis, int version) throws IOException,JRStopEngineException {
		boolean isConditionalReportSnapshot = dis.readBoolean();
		if(isConditionalReportSnapshot){
			// An existing conditional info object is filled in place; a missing one is created
			// first.
			if(conditionalExportTimeInfo != null){
				conditionalExportTimeInfo.read(dis, version);
			}else{
				conditionalExportTimeInfo = new ConditionalExportTimeInfo();
				conditionalExportTimeInfo.read(dis, version);
			}
		}
		
		//read chartExportTimeInfos;
		int size = dis.readInt();
		// With a size of 0 the old table is left as it is, so earlier entries remain; a positive
		// size replaces it with a new table.
		if(size > 0)
			chartExportTimeInfos = new Hashtable();
		
		for(int i = 0 ; i < size ; i++){
			String key = dis.readUTF();
			ChartExportTimeInfo info = new ChartExportTimeInfoImpl();
			info.read(dis, version);
			chartExportTimeInfos.put(key, info);
		}
	}
	
	public void readLayoutInfo(DataInputStream dis, int version) throws IOException{
		int size = dis.readInt();
		if(size > 0)
			chartExportTimeInfos = new Hashtable();
		
		for(int i = 0 ; i < size ; i++){
			String key = dis.readUTF();
			ChartExportTimeInfo info = new ChartExportTimeInfoImpl();
			info.readLayoutInfo(dis, version);
			chartExportTimeInfos.put(key, info);
		}
	}
	

	public void write(DataOutput dos) throws IOException {
		//write chart export info.
		if(conditionalExportTimeInfo != null){
			dos.writeBoolean(true);
			conditionalExportTimeInfo.write(dos);
		}else{
			dos.writeBoolean(false);
		}
		int size = 0;
		// A null table and an empty table both write a size of 0, which read treats as no entries.
		if(chartExportTimeInfos != null && chartExportTimeInfos.size() > 0){
			size = chartExportTimeInfos.size();
		}
		
		dos.writeInt(size);
		if(size > 0){
			// Hashtable key order is unspecified, but read puts each entry back under its key, so
			// the order does not matter. Keys must be Strings for writeUTF.
			Enumeration e = chartExportTimeInfos.keys();
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				dos.writeUTF(key);
				ChartExportTimeInfo info = (ChartExportTimeInfo)chartExportTimeInfos.get(key);
				info.write(dos);
			}
		}
		
	}

	/**
	 * chartIndex is not part of write or read, so its contents are not carried through a stream.
	 */
	public Hashtable getChartIndex() {
		if(chartIndex==null)
			this.chartIndex=new Hashtable();
		return chartIndex;
	}

	public void setChartIndex(Hashtable chartIndex) {
		this.chartIndex = chartIndex;
	}
	
	

}
