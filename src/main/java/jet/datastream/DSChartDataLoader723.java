/*
 * Builds chart input from the properties of a chart platform. init() must run first: it fills def
 * with category, series and per-value type assignments, works out combo and pie handling, and
 * parses the data, category, series and hint filters. createChartDataSetModel() then gets datasets
 * from getChartDatasets(), sorts category and series values, and pushes the data cube, categories
 * and series into the platform. It returns a ChartDataSetModel that carries def, the offsets, the
 * reverse flags and the filters. readProperties loads group names, colors and values only from old
 * streams, and sets bOldVersion.
 */
package jet.datastream;

import chart.ChartDefinition;
import chart.data.ChartAdapter;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

import jet.connect.DbValue;
import jet.exception.UserException;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSChartDataLoader723 extends DSChartDataLoader {
	DSChartDataLoader723(DSChartPlatform platform) {
		super(platform);
	}

	public void init() {
		def = new ChartDefinition();
		// Only the first Category and the first Series entry become the definition's category and
		// series.
		Vector vcat = (Vector) platform.getPropertyByName("Category").getNormalObject();
		Vector vcat2 = (Vector) platform.getPropertyByName("Series")	.getNormalObject();
		if (vcat != null && vcat.size() > 0)
			def.setCategory((String) vcat.get(0));
		if (vcat2 != null && vcat2.size() > 0)
			def.setSeries((String) vcat2.get(0));
		Vector vvalues = (Vector) platform.getPropertyByName("Value").getNormalObject();
		int sizeOfPart1;
		Integer primaryType, secType = null;
		try {
			// A negative or unreadable SizeOfPart1 means half the value count, rounded up. For
			// example, 5 values give (5+1)/2 = 3.
			Integer size = new Integer(((Number)platform.getPropertyByName("SizeOfPart1").getObject()).intValue());
			if(size.intValue()<0) sizeOfPart1=(vvalues.size()+1)/2;
			else sizeOfPart1 = size.intValue();
		} catch(JRInterruptedException e){
			if (JRLog.isError(2))
				JRLog.error(2,2300027,e);
		   throw e;
			
		} catch (Exception e) {
			sizeOfPart1 = (vvalues.size()+1) / 2;
			if (JRLog.isTrace(3))
				JRLog.trace(3, 3300020, "SizeOfPart1");
		}
		boolean isCombo;
		try {
			isCombo = ((Boolean) platform.getPropertyByName("IsCombo")
					.getObject()).booleanValue();
			primaryType = (Integer) platform.getPropertyByName("PrimaryType").getObject();
			int primType = ChartTypeInfo.getPrimType(primaryType.intValue());
			isPie = primType == 4;
			// When getPrimType reports kind 4 (pie), the primary type is replaced by the first
			// built-in type of that row.
			if (isPie)
				primaryType = (Integer) ChartTypeInfo.BUILTINTYPES[4][0];
			if (isCombo) {
				secType = (Integer) platform.getPropertyByName("SecondType").getObject();
			}
		} catch (NullPointerException e) {
			Number type = (Number) platform.getPropertyByName("Type").getObject();
			int[] types = ChartAdapter.convertVersion2ToVersion3(type.intValue());
			if (types.length > 1)
				isCombo = true;
			else
				isCombo = false;
			int primType = ChartTypeInfo.getPrimType(types[0]);
			isPie = primType == 4;
			if (isPie)
				primaryType = (Integer) ChartTypeInfo.BUILTINTYPES[4][0];
			else 
				primaryType = new Integer(types[0]);
			if (isCombo)
				secType = new Integer(types[1]);
		}
		Vector values = new Vector();
		for (int i = 0; i < vvalues.size(); i++) {
			// Each value column becomes a triple: "0", then the column name twice.
			String[] str = new String[3];
			str[0] = "0";
			str[1] = (String) vvalues.get(i);
			str[2] = (String) vvalues.get(i);
			values.add(str);
		}
		// In a combo chart the first sizeOfPart1 values go to the primary type and the rest to the
		// secondary type, flagged true. With 5 values and a size of 3, indices 0 to 2 are primary
		// and 3 to 4 are secondary.
		if (isCombo) {
			try {
				def.addType((String)JetChartPropertyValues.CHART_TYPE_INTEGERS.get(primaryType), values.subList(
						0, sizeOfPart1), false);
				def.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(secType), values.subList(
						sizeOfPart1, vvalues.size()), true);
			} catch (UserException e) {
				JRLog.error(2,e);
			}
		} else {
			try {
				def.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(primaryType),
						values, false);
			} catch (UserException e) {
				JRLog.error(2,e);
			}
		}

		try {
			ChartDataFilter[] dataFilters = new ChartDataFilter[4];
			Vector[] filters = new Vector[4];
			filters[0] = (Vector) platform.getPropertyByName("PrimaryDataFilter")
					.getObject();
			filters[1] = (Vector) platform.getPropertyByName("SecondaryDataFilter")
					.getObject();
			filters[2] = (Vector) platform.getPropertyByName("CategoryFilter")
					.getObject();
			filters[3] = (Vector) platform.getPropertyByName("SeriesFilter")
					.getObject();

			// Each filter entry is split after its first character. That character is parsed as an
			// integer code and the remainder kept as text, so "2abc" gives {2, "abc"}. A null or
			// empty vector leaves that filter null.
			for (int i = 0; i < filters.length; i++) {
				if (filters[i] != null) {
					int size = filters[i].size();
					if (size == 0)
						continue;
					Vector ll = new Vector();
					for (int j = 0; j < size; j++) {
						String filterStr = filters[i].elementAt(j).toString();
						Object[] objs = new Object[2];
						objs[0] = Integer.parseInt(filterStr.substring(0, 1));
						objs[1] = filterStr.substring(1);
						ll.add(objs);
					}
					dataFilters[i] = new ChartDataFilter();
					dataFilters[i].setFilters(ll);
				}
			}
			// The four fields are assigned only after every vector is parsed. A
			// NullPointerException during parsing therefore leaves all four fields as they were.
			primFilter = dataFilters[0];
			secFilter = dataFilters[1];
			categoryFilter = dataFilters[2];
			seriesFilter = dataFilters[3];
		} catch (NullPointerException e) {
			if (JRLog.isError(2))
				JRLog.error(2,e);
		}
		// The hint filter always holds exactly one entry: code 1 with the HintFormat object.
		hintFilter = new ChartDataFilter();
		Vector v = new Vector();
		Object[] objects = new Object[2];
		objects[0] = new Integer(1);
		objects[1] = platform.getPropertyByName("HintFormat").getObject();
		v.add(objects);
		hintFilter.setFilters(v);
	}
	ChartDataSetModel createChartDataSetModel() {
		DSChartDataset[] charts = getChartDatasets();
		int chartSize = charts.length;
		Vector categoryNames = new Vector();
		Vector seriesNames = new Vector();
		Vector[] values = new Vector[chartSize];
		Vector dbLoad = new Vector();
		int sortX = 0;
		int sortZ = 0;
		// Chart type is decided by the first dataset. For 3D charts GroupValueFormat encodes Z and
		// SeriesValueEncoding encodes X. For other charts it is the other way round.
		if (!charts[0].is3D()) {
			encodingX = (String) platform.getPropertyByName("GroupValueFormat")
					.getObject();
			encodingZ = ChartProprtyManage.getStringPropertyByName(platform,
					"SeriesValueEncoding");

		} else {
			encodingZ = (String) platform.getPropertyByName("GroupValueFormat")
					.getObject();
			encodingX = ChartProprtyManage.getStringPropertyByName(platform,
					"SeriesValueEncoding");
		}
		ChartProprtyManage.getStringPropertyByName(platform,
				"SeriesValueEncoding");
		try {
			// For 3D charts SortX orders Z and SortZ orders X, matching the swapped encodings
			// above.
			if (charts[0].is3D()) {
				sortZ = ((Number) platform.getPropertyByName("SortX").getObject()).intValue();
				sortX = ((Number) platform.getPropertyByName("SortZ").getObject()).intValue();
			} else {
				sortX = ((Number) platform.getPropertyByName("SortX").getObject()).intValue();
			}
		}catch (JRInterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2,2300027,e);
		   throw e;
			
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2,e);
		}

		// Without category values no model is built and null is returned.
		Object[] objx = charts[0].getX(encodingX);
		if (objx == null || objx.length < 1)
			return null;
		Object[] objz = null;
		// sort yields an index order. Category names are added in that order, and the same indices
		// later reorder every Y row.
		int[] indexx = sort(objx, sortX);
		for (int i = 0; i < objx.length; i++)
			categoryNames.addElement(getChartData(((DbValue) objx[indexx[i]])));
		if (charts[0].is3D()) {
			objz = charts[0].getZ(encodingZ);			
		}
		int[] indexz = sort(objz, sortZ);
		if (objz != null) {			
			for (int i = 0; i < objz.length; i++)
				seriesNames.addElement(getChartData(((DbValue) objz[indexz[i]])));
		}
		for (int i = 0; i < chartSize; i++) {
			DSChartDataset dschart = charts[i];
			values[i] = new Vector();
			Vector points;
			// For 3D data, each sorted category j fetches its row with getY(indexx[j]) and
			// reorders the points by indexz. For 2D data there is one row, getY(0), reordered by
			// indexx, so values[i] holds a single points vector.
			if (dschart.is3D()) {
				for (int j = 0; j < objx.length; j++) {
					Object[] objy = dschart.getY(indexx[j]);
					points = new Vector();
					for (int k = 0; k < objy.length; k++) {
						points.addElement(getChartData(((DbValue) objy[indexz[k]])));
					}
					values[i].addElement(points);
				}
			} else {
				Object[] objy = dschart.getY(0);
				points = new Vector();
				for (int j = 0; j < objy.length; j++)
					points.addElement(getChartData(((DbValue) objy[indexx[j]])));
				values[i].addElement(points);
			}
			dbLoad.add(values[i]);
		}
		this.platform.setDataCube(dbLoad);
		// For 3D charts the platform's categories are the series names and its series are the
		// category names, mirroring the swapped axes.
		if (charts[0].is3D()) {
			this.platform.setCategories(seriesNames);
			this.platform.setSerieses(categoryNames);
		} else {
			this.platform.setCategories(categoryNames);
			this.platform.setSerieses(seriesNames);
		}
		this.platform.setDataReady(true);		
   		ChartDefaultValueMap chartDefaultValueMap = new ChartDefaultValueMap();
		ChartDataSetModel cdsm = new ChartDataSetModel(
				this.platform.getCategories(), this.platform.getSerieses(), this.platform
						.getDataCube(), chartDefaultValueMap, def.getChartDataSetInfos(),
						def.getSeparatingIndex());
		int cat,ser;	
		// cat and ser hold the 1st data set's start and end offsets. setDataWindow receives the
		// 2nd set's start, the 1st set's start, the 2nd set's end and the 1st set's end, in that
		// order.
		cat=((Number)platform.getPropertyByName("StartOffset(1st Data Set)").getObject()).intValue();
		ser=((Number)platform.getPropertyByName("EndOffset(1st Data Set)").getObject()).intValue();
		cdsm.setDataWindow(((Number)platform.getPropertyByName("StartOffset(2nd Data Set)").getObject()).intValue(),cat,((Number)platform.getPropertyByName("EndOffset(2nd Data Set)").getObject()).intValue(),ser);
		cdsm.setValuesName(getYNames());
		try {
			cdsm.setReverseSeries(((Boolean) platform.getPropertyByName(
					"ReverseRows").getObject()).booleanValue());
			cdsm.setReverseCategory(((Boolean) platform.getPropertyByName(
					"ReverseColumns").getObject()).booleanValue());
		} catch (NullPointerException e) {
			if (JRLog.isError(2))
				JRLog.error(2,e);
		}
		cdsm.setCategoryFilter(categoryFilter);
		cdsm.setSeriesFilter(seriesFilter);
		cdsm.setPrimFilter(primFilter);
		cdsm.setSecFilter(secFilter);
		cdsm.setHintFilter(hintFilter);
		cdsm.init();

		return cdsm;
	}

	/**
	 * Creates one dataset per Value entry, with the i-th Category, Series and CatGroup entries
	 * applying to it. combine is false only when the CatGroup entry is "0". When CatGroup or
	 * Series is shorter than Value, combine and filter keep the previous index's values. The flag
	 * passed after combine is true only when the filter is non-empty. Each dataset is registered
	 * with the section's data stream communicator, then gets its Z values from GroupValueFormat.
	 */
	public DSChartDataset[] getChartDatasets() {
		DSChartDataset[] result;
		boolean acrossBand = false;
		Propertiable p = platform.getPropertyByName("SameLevel");
		String encodingZ = (String) platform.getPropertyByName("GroupValueFormat")
				.getObject();
		if (p != null)
			acrossBand = ((Boolean) p.getNormalObject()).booleanValue();
		Vector vvalue = (Vector) platform.getPropertyByName("Value").getNormalObject();
		Propertiable p1 = null;
		Vector vGroup = null;
		Vector vcat = (Vector) platform.getPropertyByName("Category").getNormalObject();
		Vector vcat2 = (Vector) platform.getPropertyByName("Series").getNormalObject();
		
		if ((p1 = platform.getPropertyByName("CatGroup")) != null)
			vGroup = (Vector) p1.getNormalObject();
		int size = vvalue.size();
		boolean combine = true;
		result = new DSChartDataset[size];
		DSDataStreamable ds = platform.getSection().getDataStream();
		String filter = null;
		for (int i = 0; i < size; i++) {
			if (vGroup != null && vGroup.size() > i)
				combine = (!((String) vGroup.elementAt(i)).equals("0") ? true
						: false);
			if (vcat2 != null && vcat2.size() > i)
				filter = ((String) vcat2.elementAt(i)).toUpperCase();
			String cat = "";
			if (vcat != null && vcat.size() > i)
				cat = ((String) vcat.elementAt(i)).toUpperCase();
			result[i] = (new DSChartDataset(cat, (String) vvalue
					.elementAt(i), filter,
					combine, true, (filter != null)
							&& (filter.length() != 0), null));
			result[i].setDSSection(platform.getSection());
			if (acrossBand) {
				result[i].setSLevel(acrossBand);
			}
			ds.getCommunicator().makeChartDataset(ds.getSubIndex(), result[i]);
			result[i].initZ(encodingZ);
		}
		return result;
	}

	/**
	 * Legacy group data, filled only by readProperties from old streams: names and colors are
	 * vectors of vectors.
	 */
	protected Vector names = new Vector();
	protected Vector colors = new Vector();
	protected Vector values = new Vector();
	
	
	public Vector getGroupNames() {
		return names;
	}

	public Vector getGroupColors() {
		return colors;
	}

	/**
	 * Returns a two-level copy. Callers can change the outer and inner vectors without affecting
	 * the stored values, but the Float elements themselves are shared.
	 */
	public Vector getGroupValues() {
		int vs = values.size();
		Vector vv = new Vector(vs);
		for (int i = 0; i < vs; i++) {
			Vector ov = (Vector) values.elementAt(i);
			int vi = ov.size();
			Vector v = new Vector(vi);
			for (int j = 0; j < vi; j++)
				v.addElement(ov.elementAt(j));
			vv.addElement(v);
		}
		return vv;
	}
	
	

	/**
	 * Streams with a version above 0x20001, or version 0, consume nothing. Older streams hold
	 * three nested lists, each with short counts: names as UTF strings, colors as ints, and values
	 * as floats.
	 */
	void readProperties(DataInput in, DSDataStreamable ds) throws IOException {
		if (in instanceof VersionControlable) {
			int version = ((VersionControlable) in).getVersion();
			if (version > 0x20001 || version == 0) {
				return;
			} else {
				bOldVersion = true;
				short vi = in.readShort();
				names = new Vector(vi);
				for (int i = 0; i < vi; i++) {
					short vj = in.readShort();
					Vector tmpve = new Vector(vj);
					names.addElement(tmpve);
					for (int j = 0; j < vj; j++)
						tmpve.addElement(in.readUTF());
				}
				vi = in.readShort();
				colors = new Vector(vi);
				for (int i = 0; i < vi; i++) {
					short vj = in.readShort();
					Vector tmpve = new Vector(vj);
					colors.addElement(tmpve);
					for (int j = 0; j < vj; j++)
						tmpve.addElement(in.readInt());
				}
				vi = in.readShort();
				values = new Vector(vi);
				for (int i = 0; i < vi; i++) {
					short vj = in.readShort();
					Vector tmpve = new Vector(vj);
					values.addElement(tmpve);
					for (int j = 0; j < vj; j++)
						tmpve.addElement(new Float(in.readFloat()));
				}
			}
		}
	}
	
	public boolean isOldVersion(){
		return bOldVersion;
	}

	/**
	 * Set only by readProperties when an old-format stream was read.
	 */
	boolean bOldVersion = false;
	/**
	 * Filters produced by init. Each is null when its property is missing or empty.
	 */
	ChartDataFilter primFilter, secFilter;
	ChartDataFilter categoryFilter, seriesFilter, hintFilter;
	/**
	 * Set by init when the primary type's kind is 4.
	 */
	boolean isPie;
}
