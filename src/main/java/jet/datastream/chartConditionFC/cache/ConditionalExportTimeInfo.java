/*
 * Per-export holder for three lazily built caches: a calculating manager factory, one
 * CacheChartInfo per chart template, and DSChartConditional entries keyed by chart inner ID. Only
 * the last table is serialized: write emits an entry count followed by the ID and entry data for
 * each, and read rebuilds the table from that same layout. clear drops the factory and chart
 * caches, so later getters start fresh.
 */
package jet.datastream.chartConditionFC.cache;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSChartConditional;
import jet.datastream.DSTemplatible;
import jet.datastream.chartConditionFC.calculating.CalculatingManagerFactory;

public class ConditionalExportTimeInfo {

	private CalculatingManagerFactory calManagerFactory;
	private Hashtable chartInfos;

	private Hashtable dsChartConditionals;

	/**
	 * @return Returns the calManagerFactory.
	 */
	public CalculatingManagerFactory getCalManagerFactory() {
		if (null == this.calManagerFactory) {
			this.calManagerFactory = new CalculatingManagerFactory();
		}
		return calManagerFactory;
	}

	/**
	 * Template objects are the Hashtable keys, so lookup follows their equals and hashCode; a
	 * rejected template type throws before anything is cached.
	 */
	public CacheChartInfo getCacheChartInfo(DSTemplatible chartTemplate) {
		if (71 != chartTemplate.getObjectType()) {
			throw new RuntimeException("For this Constrctor, must with Chart template as parameter!");
		}

		if (null == chartInfos) {
			chartInfos = new Hashtable();
		}

		CacheChartInfo result = (CacheChartInfo) chartInfos.get(chartTemplate);

		if (null == result) {
			result = new CacheChartInfo(chartTemplate);
			chartInfos.put(chartTemplate, result);
		}
		return result;
	}


	public void clear() {
		if (null != calManagerFactory) {
			// The factory's own clear nulls its maps, so it is discarded here, and
			// getCalManagerFactory builds a new one on next use.
			calManagerFactory.clear();
			calManagerFactory = null;
		}

		if (null != chartInfos) {
			this.chartInfos.clear();
			this.chartInfos = null;
		}
	}


	/**
	 * Get DSChartConditional info from Hashtable
	 */
	public DSChartConditional getDSChartConditionalInfo(String chartInnerID) {
		if (this.dsChartConditionals != null) {
			if (dsChartConditionals.containsKey(chartInnerID)) {
				return (DSChartConditional) dsChartConditionals.get(chartInnerID);
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Save DSChartConditional info into Hashtable
	 */
	public void setDSChartConditionalInfo(String chartInnerID, DSChartConditional dsChartConditional) {
		if (this.dsChartConditionals != null) {
			this.dsChartConditionals.put(chartInnerID, dsChartConditional);
		} else {
			this.dsChartConditionals = new Hashtable();
			this.dsChartConditionals.put(chartInnerID, dsChartConditional);
		}
	}

	public void write(DataOutput out) throws IOException {
		int controlnum = 0;
		if (this.dsChartConditionals != null && this.dsChartConditionals.size() > 0) {
			controlnum = this.dsChartConditionals.size();
		}
		out.writeInt(controlnum);
		if (controlnum > 0) {
			// Entries come out in Hashtable enumeration order, not insertion order; read does not
			// depend on that order because it rebuilds a table.
			Enumeration ienu = this.dsChartConditionals.keys();
			while (ienu.hasMoreElements()) {
				String chartInnerID = (String) ienu.nextElement();
				out.writeUTF(chartInnerID);
				DSChartConditional data = (DSChartConditional) this.dsChartConditionals.get(chartInnerID);
				data.writeDS(out);
			}
		}
	}

	public void read(DataInputStream in, int saveVersion) throws IOException, JRStopEngineException {
		int arraySize = in.readInt();

		// With a zero count the table is not replaced, so any entries already held stay in place.
		if (arraySize > 0) {
			this.dsChartConditionals = new Hashtable();
		}
		float formatingValue[] = new float[2];

		for (int i = 0; i < arraySize; i++) {
			String chartInnerID = in.readUTF();
			DSChartConditional conditionalInfo = new DSChartConditional();
			conditionalInfo.readDS(in, null);
			this.dsChartConditionals.put(chartInnerID, conditionalInfo);
		}
	}
}
