/*
 * Turns the records of a report section into a chart data model and prepares the per-point
 * conditional formatting of the chart's show values. createChartDataSetModel is the main path. It
 * fetches one dataset per value expression through getChartDatasets, orders category and series
 * values with index-map sorts, and stores the value cubes and first-seen SQL types on the
 * platform. It then configures a ChartDataSetModel with filters, names and motion data. After the
 * model is initialized, creatConditionalProperties rebuilds a typed record for each data point and
 * evaluates its conditions through getExpressionIndex, whose results dealwithDSExpressionP and
 * dealwithDSExpressionLineP turn into fill, node and line properties; init must run first because
 * every step reads the parsed definition.
 */
package jet.datastream;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.sql.Date;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.chartConditionFC.context.ConvertingRecord;
import jet.datastream.exportInfo.ChartExportTimeInfo;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.rptengine.util.expressionManager.CalculatingManager;
import jet.rptengine.util.expressionManagerImpl.ExpressionContextImpl;
import jet.util.CharBinaryFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

/**
 * One loader serves one platform. The definition, encodings, recorded SQL types and group flags
 * are instance state that fills in as createChartDataSetModel runs, so calls on one instance
 * depend on earlier ones.
 */
public class DSChartDataLoader {
	/**
	 * Value encodings for the X and Z group values, used when char values are reformatted into
	 * string-map keys. For a 2D chart X takes GroupValueFormat and Z the series encoding; for a 3D
	 * chart the two are swapped, both in createChartDataSetModel and in prepareStringValueMap.
	 */
	protected String encodingX, encodingZ;
	
	protected DSChartPlatform platform;
	/**
	 * Holds the parsed definition; it stays null until init, so every method that reads it needs
	 * init to have run.
	 */
	protected ChartDefinition def;

	/**
	 * Set once by init, so later init calls keep the first parsed definition even if the property
	 * changes afterwards.
	 */
	private boolean initialized = false;    

	/**
	 * Package-private; nothing is read from the platform until init or createChartDataSetModel
	 * runs.
	 */
	DSChartDataLoader(DSChartPlatform platform) {
		this.platform = platform;
	}

	/**
	 * Parses the ChartDefinition property string into def, and returns early on repeat calls so
	 * the definition is read only once per loader.
	 */
	public void init() {
		if (initialized) {
			return;
		}
		def = new ChartDefinition();
		def.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());
		markInitialized();
	}
	private void markInitialized() {
		if (initialized) {
			return;
		}
		initialized = true;
	}
	
	
	/**
	 * SQL type, precision and scale of the first category and series values that carry a column
	 * description, recorded while loading. They are handed to the conditional and come back to
	 * creatConditionalProperties through it; they stay 0 when no such value exists or when the
	 * conditional was already ready.
	 */
	int categorySqlType = 0;
	int seriesSqlType = 0;
	int categoryPrecision = 0;
	int seriesPrecision = 0;
	int categoryScale = 0;
	int seriesScale = 0;
	/**
	 * One row per dataset holding [sqlType, precision, scale] of its first described Y value. Row
	 * 0 decides the value model type, and rows are matched in definition order to data-controlled
	 * show values.
	 */
	int[][] showValueDbValueType;

	/**
	 * Copied from the data model after init; creatConditionalProperties reads it to pick the
	 * layout in which it rebuilds records, so it must be set before that call.
	 */
	boolean turnedXZ = false;

	/**
	 * True only when the model can switch groups and has actually swapped them; it makes
	 * creatConditionalProperties exchange the category and series columns of each rebuilt record.
	 */
	boolean swapGroup = false;

	//	all columnN name map to display name
	Hashtable displayNameTable = null;
	
	
	/**
	 * Sort the List
	 * @param s List
	 * @param sort_mode 0 keeps the order, 1 sorts ascending, 2 sorts descending.
	 */
	public int[] sort(List s, int sort_mode) {
		// Returns a permutation instead of reordering s: entry i is the index in s of the element
		// that belongs at position i. Bubble passes repeat until a full pass makes no swap. For
		// values [30, 10, 20] ascending, the map goes [0,1,2] to [1,0,2] to [1,2,0], and a second
		// pass finds nothing to swap, so reading s at 1, 2, 0 gives 10, 20, 30. A null list gives
		// null.
		int[] memMap = null;
		if (s != null) {
			boolean modified = true;
			int n = s.size();

			// Create a little map that allows to track how the elements
			// have changed places during the sort (e.g. [0,1,2,..] -> [0,3,2,..])
			memMap = new int[n];
			for (int i = 0; i < n; i++) {
				memMap[i] = i;
			}

			// Do nothing unless we should really sort something
			if (sort_mode == 0) {
				// Mode 0 returns the identity map so callers can always index through the result;
				// any mode other than 1 or 2 makes no swaps and also ends with the identity.
				return memMap;
			}

			while (modified) {
				modified = false;
				for (int i = 0; i < n-1; i++) {
					DbValue a1 = (DbValue) s.get(memMap[i]);
					DbValue a2 = (DbValue) s.get(memMap[i+1]);
					int order;
					// A comparison that throws counts as equal, so incomparable pairs keep their
					// relative order instead of stopping the sort.
					try {
						order = a1.compareTo(a2);           
					} catch (Exception e) {
						order = 0;
					}
					// If we encounter element pairs in the wrong order swap them
					if ((sort_mode == 1 && order == 1) || (sort_mode == 2 && order == -1)) {
						int swap = memMap[i];
						memMap[i] = memMap[i+1];
						memMap[i+1] = swap;
						modified = true;
					}
				}
			}
		}
		return memMap;
	}

	/**
	 * Helper method for getting the Object value from a DB Value
	 * @param value
	 * @return
	 */
	public static Object getChartData(DbValue value) {
		// Extract a plain Java value of the DB value
		Object data;
		// Null references and SQL NULL both give null. Each known numeric wrapper is unwrapped to
		// its Java value; DbSmallInt is widened to an int, and DbReal and DbDouble both become
		// Double.
		if (value != null && !value.isNull()) {
		    if (value instanceof DbBigInt) {
		        data = ((DbBigInt) value).get();
		    }
			else if (value instanceof DbDecimal) {
				data = ((DbDecimal) value).get();
			} else if (value instanceof DbDate) {
				// Dates are rebuilt as java.sql.Date from the stored value field; times and
				// timestamps are cloned before being returned.
				data = new Date(((DbDate) value).value);
			} else if (value instanceof DbTime) {
				data = ((DbTime) value).getTime().clone();
			} else if (value instanceof DbTimestamp) {
				data = ((DbTimestamp) value).getTimestamp().clone();
			} else if (value instanceof DbInteger) {
				data = ((DbInteger) value).get();
			} else if (value instanceof DbSmallInt) {
				data = (int) ((DbSmallInt) value).get();
			} else if (value instanceof DbTinyInt) {
				data = ((DbTinyInt) value).get();
			} else if (value instanceof DbBit) {
				data = ((DbBit) value).get();
			} else if (value instanceof DbReal) {
				data = new Double(((DbReal) value).get());
			} else if (value instanceof DbDouble) {
				data = new Double(((DbDouble) value).get());
			} else {
				// Any type not matched above falls back to its toString text.
				data = value.toString();
			}
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * Builds the chart data model. The first call loads data from the datasets, stores categories,
	 * series, cubes and other-field data on the platform and marks it ready; later calls reuse
	 * that stored data and only rebuild the model and its filters. Returns null when the first
	 * dataset yields no X values, leaving the platform not ready so that a later call loads again.
	 */
	ChartDataSetModel createChartDataSetModel() {
		// Stays -1 when the platform data was already loaded; in that case the value SQL type
		// comes from the platform's show value type, or is -1 if that is -1 too.
		int modelType = -1;
		if (!platform.isDataReady()) {
			// One dataset per value expression. ds[0] alone supplies the X and Z values, the 3D
			// flag and the other fields, while the other datasets contribute only their Y values.
			DSChartDataset[] ds = getChartDatasets();
			int ySize = ds.length;
			int sort_mode_x = 0;
			int sort_mode_z = 0;

			// setting the group value encoding information
			if (!ds[0].is3D()) {
				encodingX = (String) platform.getPropertyByName("GroupValueFormat").getObject();
				encodingZ = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
			} else {
				encodingZ = (String) platform.getPropertyByName("GroupValueFormat").getObject();
				encodingX = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
			}

			// For drill-down, the platform gets a fresh map from displayed group text to group
			// value, and the group indexes are exchanged when the dataset has a Z group index.
			boolean isGotoDetail = (Boolean) platform.getPropertyByName("GotoDetail").getObject();
			if (isGotoDetail) {
				Hashtable chartStrings = new Hashtable();
				platform.setStringValueMap(chartStrings);
				IsShowAllBubbles(ds[0].vXValues, ds[0].vZValues, ds[0].vXGroupValues, ds[0].vZGroupValues);
				if (ds[0].zGroupIndex != -1) {
					platform.setXGroupIndex(ds[0].zGroupIndex);
					platform.setZGroupIndex(ds[0].xGroupIndex);
				} else {
					platform.setXGroupIndex(ds[0].xGroupIndex);
				}
			}

			try {
				// In 3D the X values are the series and the Z values the categories, so
				// SortCategory orders Z and SortSeries orders X; a 2D chart only sorts X.
				if (ds[0].is3D()) {
					sort_mode_z = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
					sort_mode_x = ((Number) platform.getPropertyByName("SortSeries").getObject()).intValue();
				} else {
					sort_mode_x = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
				}
			} catch (JRInterruptedException ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, ex);
				}
				throw ex;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.trace(2, e);
				}
			} // the sort modes stay unsorted when they can't be read

			Vector dbx = new Vector();
			Vector dbz = new Vector();
			Vector[] ycube = new Vector[ySize];
			Vector vCube = new Vector();
			Object[] chartValues = ds[0].getX(encodingX);
			boolean isConditionalReady = false;
			// has been made, need not any more
			if (platform.getDSChartConditional() != null) {
				isConditionalReady = platform.getDSChartConditional().isReady();
			}
			// An empty X list ends the load here, after the encodings are set but before the
			// platform is marked ready.
			if (chartValues == null || chartValues.length < 1) {
				return null;
			}
			// sortList maps display position to dataset position; every later read of X-indexed
			// data, both other fields and Y rows, goes through it so all stay aligned with the
			// ordered X values.
			int[] sortList = sort(chartValues, sort_mode_x);
			// Repeats the drill-down string-map fill when the first pass left the map empty.
			if (isGotoDetail && platform.getStringValueMap().size() == 0) {
				Hashtable chartStrings = new Hashtable();
				platform.setStringValueMap(chartStrings);
				IsShowAllBubbles(ds[0].vXValues, ds[0].vZValues, ds[0].vXGroupValues, ds[0].vZGroupValues);
				if (ds[0].zGroupIndex != -1) {
					platform.setXGroupIndex(ds[0].zGroupIndex);
					platform.setZGroupIndex(ds[0].xGroupIndex);
				} else {
					platform.setXGroupIndex(ds[0].xGroupIndex);
				}
			}
			// the sql type information is taken from the first value only
			boolean getSqlTypeOne = false;
			// Values are appended in sorted order. Only the first value that carries a column
			// description sets the category type; values without one are still added.
			for (int i = 0; i < chartValues.length; i++) {
				DbValue value = (DbValue) chartValues[sortList[i]];
				dbx.addElement(getChartData(value));
				if (!isConditionalReady && !getSqlTypeOne && value != null && value.getColDesc() != null) {
					categorySqlType = value.getSqlType();
					categoryPrecision = value.getPrecision();
					categoryScale = value.getScale();
					getSqlTypeOne = true;
				}
			}
			// A 2D chart has no Z values, so zSortList is null; it is read only inside the 3D
			// branches below.
			Object[] zValues = ds[0].is3D() ? ds[0].getZ(encodingZ) : null;
			int[] zSortList = sort(zValues, sort_mode_z);
			if (zValues != null) {
				getSqlTypeOne = false;
				for (int i = 0; i < zValues.length; i++) {
					DbValue value = (DbValue) zValues[zSortList[i]];
					dbz.addElement(getChartData(value));
					if (!isConditionalReady && !getSqlTypeOne && value != null && value.getColDesc() != null) {
						seriesSqlType = value.getSqlType();
						seriesPrecision = value.getPrecision();
						seriesScale = value.getScale();
						getSqlTypeOne = true;
					}
				}
			}

			// Allocated fresh on every load, so rows of datasets whose values carry no column
			// description stay [0, 0, 0].
			showValueDbValueType = new int[ySize][3];
			int[][] fieldTypes = null;
			Vector fieldCube = new Vector();
			Vector[] fieldValueArray = null;
			String[] otherFieldN = platform.getOtherFieldRunTimeN();
			int otherFieldNLength = 0;
			// fieldTypes and fieldValueArray exist only when other fields are configured;
			// otherwise the platform receives a null type table and an empty cube.
			if (otherFieldN != null && otherFieldN.length > 0) {
				otherFieldNLength = otherFieldN.length;
				fieldTypes = new int[otherFieldNLength][3];
				fieldValueArray = new Vector[otherFieldNLength];
			}
			for (int i = 0; i < otherFieldNLength; i++) {
				DSChartDataset dset = ds[0];
				fieldValueArray[i] = new Vector();
				// In 3D each other field becomes a matrix with one row per sorted X value, each
				// row holding the field's values at the sorted Z positions, the same shape as a Y
				// cube; in 2D it is a single row in sorted X order.
				if (dset.is3D()) {
					boolean isFirstTime = true;
					for (int m = 0; m < chartValues.length; m++) {
						Object[] otherFObj = dset.getValues(sortList[m], otherFieldN[i]);
						Vector otherFdbValueV = new Vector();
						for (int j = 0; j < otherFObj.length; j++) {
							DbValue valueO = (DbValue) otherFObj[zSortList[j]];
							otherFdbValueV.addElement(getChartData(valueO));
							if (!isConditionalReady && isFirstTime && valueO != null && valueO.getColDesc() != null) {
								fieldTypes[i][0] = valueO.getSqlType();
								fieldTypes[i][1] = valueO.getPrecision();
								fieldTypes[i][2] = valueO.getScale();
								isFirstTime = false;
							}
						}
						fieldValueArray[i].addElement(otherFdbValueV);
					}
				} else {
					Object[] otherFObj = dset.getValues(0, otherFieldN[i]);
					Vector otherFdbValueV = new Vector();
					boolean isFirstTime = true;
					for (int j = 0; j < otherFObj.length; j++) {
						DbValue value = (DbValue) otherFObj[sortList[j]];
						otherFdbValueV.addElement(getChartData(value));
						if (!isConditionalReady && isFirstTime && value != null && value.getColDesc() != null) {
							fieldTypes[i][0] = value.getSqlType();
							fieldTypes[i][1] = value.getPrecision();
							fieldTypes[i][2] = value.getScale();
							isFirstTime = false;
						}
					}
					fieldValueArray[i].addElement(otherFdbValueV);
				}
				fieldCube.add(fieldValueArray[i]);
			}
			platform.setOtherFieldType(fieldTypes);
			platform.setOtherDataCube(fieldCube);

			// Every dataset's Y cube has the same shape as the other fields. In 3D there is one
			// row per sorted X value with columns in sorted Z order; in 2D there is a single row
			// in sorted X order. For example, 2 X values and 3 Z values give a 2 by 3 list of
			// plain Java values per dataset.
			for (int i = 0; i < ySize; i++) {
				DSChartDataset dset = ds[i];
				ycube[i] = new Vector();
				if (dset.is3D()) {
					boolean isFirstTime = true;
					for (int m = 0; m < chartValues.length; m++) {
						Object[] objects = dset.getY(sortList[m]);
						Vector v = new Vector();
						for (int j = 0; j < objects.length; j++) {
							DbValue dbv = (DbValue) objects[zSortList[j]];
							v.addElement(getChartData(dbv));
							if (!isConditionalReady && isFirstTime && dbv != null && dbv.getColDesc() != null) {
								showValueDbValueType[i][0] = dbv.getSqlType();
								showValueDbValueType[i][1] = dbv.getPrecision();
								showValueDbValueType[i][2] = dbv.getScale();
								isFirstTime = false;
							}
						}
						ycube[i].addElement(v);
					}
				} else {
					Object[] yValues = dset.getY(0);
					Vector v = new Vector();
					boolean isFirstTime = true;
					for (int j = 0; j < yValues.length; j++) {
						DbValue dbv = (DbValue) yValues[sortList[j]];
						v.addElement(getChartData(dbv));
						if (!isConditionalReady && isFirstTime && dbv != null && dbv.getColDesc() != null) {
							showValueDbValueType[i][0] = dbv.getSqlType();
							showValueDbValueType[i][1] = dbv.getPrecision();
							showValueDbValueType[i][2] = dbv.getScale();
							isFirstTime = false;
						}
					}
					ycube[i].addElement(v);
				}
				vCube.add(ycube[i]);
			}

			// if has conditional, should prepare conditional property
			if (!isConditionalReady && platform.getDSChartConditional() != null) {
				platform.getDSChartConditional().setCategorySqlType(categorySqlType);
				platform.getDSChartConditional().setCategoryPrecision(categoryPrecision);
				platform.getDSChartConditional().setCategoryScale(categoryScale);
				platform.getDSChartConditional().setSeriesSqlType(seriesSqlType);
				platform.getDSChartConditional().setSeriesPrecision(seriesPrecision);
				platform.getDSChartConditional().setSeriesScale(seriesScale);
				List showValueList = platform.getDSChartConditional().getShowValueInfos();
				int len = showValueList.size();
				List allShowValues = def.getShowValueInfoList();
				for (int i = 0; i < len; i++) {
					DSChartShowValueInfo showValueInfo = (DSChartShowValueInfo) showValueList.get(i);
					// if the show value is controled by data
					if (showValueInfo.getFillType() == 1 || showValueInfo.getFillType() == 5) {
						// num counts only definition entries whose value type is not 1, because
						// only those have a dataset and so a row in showValueDbValueType. With
						// entries of value types [0, 1, 0], the third entry reads row 1.
						int num = 0;
						for (int j = 0; j < allShowValues.size(); j++) {
							if (((ChartShowValueInfo) allShowValues.get(j)).getValueType() != 1) {
								// if it is equal will set Sql type
								if (((ChartShowValueInfo) allShowValues.get(j)).isEqual(showValueInfo.getShowValueInfo())) {
									showValueInfo.setSqlType(showValueDbValueType[num][0]);
									showValueInfo.setPrecision(showValueDbValueType[num][1]);
									showValueInfo.setScale(showValueDbValueType[num][2]);
								}
								num++;
							} else if (((ChartShowValueInfo) allShowValues.get(j)).isEqual(showValueInfo.getShowValueInfo())) {
								// Show values of value type 1 have no dataset row and get the
								// fixed type DECIMAL, precision 0, scale 0.
								showValueInfo.setSqlType(Types.DECIMAL);
								showValueInfo.setPrecision(0);
								showValueInfo.setScale(0);
							}
						}
					}
				}
			}

			platform.setDataCube(vCube);
			// Returns to chart roles: a 3D chart stores its Z values as categories and its X
			// values as series.
			if (ds[0].is3D()) {
				platform.setCategories(dbz);
				platform.setSerieses(dbx);
			} else {
				platform.setCategories(dbx);
				platform.setSerieses(dbz);
			}
			// From here on, calls skip the whole load above and reuse the platform's stored data.
			platform.setDataReady(true);

			// The first dataset's first described Y type picks the model type. -7 gives 1; any of
			// 1, 12, 91, 92 or 93 gives 2; everything else, including an undescribed 0, gives 0.
			if (showValueDbValueType[0][0] == -7) {
				modelType = 1;
			} else if (showValueDbValueType[0][0] != 1 && showValueDbValueType[0][0] != 12
					&& showValueDbValueType[0][0] != 91 && showValueDbValueType[0][0] != 92
					&& showValueDbValueType[0][0] != 93) {
				modelType = 0;
			} else {
				modelType = 2;
			}
		}
		// On-demand inherited charts with drill-down rebuild the string map through a separate
		// string-value pass, even when the data was already loaded.
		if (platform.isOnDemandAndInherit() && (Boolean) platform.getPropertyByName("GotoDetail").getObject()) {
			prepareStringValueMap();
		}

		ChartDefaultValueMap chartDefaultValueMap = new ChartDefaultValueMap();
		
		// Now dealing the conflict of the real time chart and export chart
		ChartDataSetModel dataModel;
		// A real-time chart that uses export info takes its categories and value cubes from the
		// stored real-time data instead of the platform; the series still come from the platform.
		if(!platform.isRealTimeChartAndUsedExportInfo()){
			 dataModel = new ChartDataSetModel(platform.getCategories(),
					 platform.getSerieses(), platform.getDataCube(),
					 chartDefaultValueMap, def.getChartDataSetInfos(),
					 def.getSeparatingIndex());
			
		}else{
			 dataModel = new ChartDataSetModel(creatCategorySForOtherSource(),
					 platform.getSerieses(), creatDataForOtherSource(),
					 chartDefaultValueMap, def.getChartDataSetInfos(),
					 def.getSeparatingIndex());
			 
		}

		// Definitions from version 257 on carry indexed value types and the full show value list.
		// Older ones skip these steps and the value-name additions below.
		int currrentChartVersion = ChartDefinition.version;
		if(currrentChartVersion >= 257) {
			dataModel.setIndexValueTypes(def.getIndexedValueTypes());
			dataModel.setAllShowValue(def.getAllShowValues());		
			dataModel.initSpecialValue();
			dataModel.setOrignValuesName(def.getAllShowValues());
		}

		// The four offsets limit the data window by category and series position.
		int categoryStart = ((Number) platform.getPropertyByName("CategoryStartOffset").getObject()).intValue();
		int categoryEnd = ((Number) platform.getPropertyByName("CategoryEndOffset").getObject()).intValue();
		dataModel.setDataWindow(categoryStart, 
								((Number) platform.getPropertyByName("SeriesStartOffset").getObject()).intValue(), 
								categoryEnd, 
								((Number) platform.getPropertyByName("SeriesEndOffset").getObject()).intValue());

		// BV data names values by the platform's display names; otherwise the definition's indexed
		// names are used.
		boolean isBVColombo = (Boolean) platform.getPropertyByName("IsBVData").getObject();
		if(isBVColombo){
			dataModel.setValuesName(platform.getDisplayValueNames());
		} else {
			dataModel.setValuesName(def.getIndexedValueNames());
		}
		
		if(currrentChartVersion >= 257) {
			dataModel.addValueNames();
		// replace showvalues names to value representation 
            if(isBVColombo) {
                dataModel.replaceShowValueNames();
            }
		}
		dataModel.setReverseSeries((Boolean) platform.getPropertyByName("ReverseSeries").getObject());
		dataModel.setReverseCategory((Boolean) platform.getPropertyByName("ReverseCategory").getObject());

		JFieldValueNLSManager dataNLSMngr = platform.getFieldNLSManager();
		// Each group filter comes from its property vector or, when that maps to null, from a new
		// default filter. Catalog NLS prefixes are attached only when the data mapping file is
		// null or empty, so they are skipped whenever a mapping file is named. The round mode is
		// applied only to a mapped filter.
		ChartDataFilter filter = JetChartPropertyValues.mapChartDataFilter(
			    (Vector) platform.getPropertyByName("CategoryFilter").getObject());
		if (filter != null) {
			filter.setUsedCategory(true);
			filter.setRoundMode(platform.getRoundingMode());
            filter.setTimeZone(platform.getTimeZone());
            filter.setDataMappingManager(dataNLSMngr);
            String filepath = (String) platform.getPropertyByName("CategoryDataMappingFile").getObject();
            filter.setDataMappingFile(filepath);
            if (filepath == null) {
               filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
               filter.setCategoryNlsPrefix(addValueNames((short) 0));
               filter.setSeriesNlsPrefix(addValueNames((short) 1));
            } else if (filepath.equals("")) {
               filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
               filter.setCategoryNlsPrefix(addValueNames((short) 0));
               filter.setSeriesNlsPrefix(addValueNames((short) 1));
            }
		} else {
			filter = new ChartDataFilter();
			filter.setUsedCategory(true);
			filter.setTimeZone(platform.getTimeZone());
			filter.setDataMappingManager(dataNLSMngr);
			String filepath = (String) platform.getPropertyByName("CategoryDataMappingFile").getObject();
			filter.setDataMappingFile(filepath);
            if (filepath == null) {
                filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            } else if (filepath.equals("")) {
                filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            }
		}
		dataModel.setCategoryFilter(filter);
        
		// Same setup for the series axis, reading SeriesDataMappingFile and marking the filter as
		// used for series.
		filter = JetChartPropertyValues.mapChartDataFilter(
			    (Vector) platform.getPropertyByName("SeriesFilter").getObject());
		if (filter != null) {
			filter.setUsedSeries(true);
			filter.setRoundMode(platform.getRoundingMode());
            filter.setTimeZone(platform.getTimeZone());
            filter.setDataMappingManager(dataNLSMngr);
            String filepath = (String) platform.getPropertyByName("SeriesDataMappingFile").getObject();
            filter.setDataMappingFile(filepath);
            if (filepath == null) {
            	filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            } else if (filepath.equals("")) {
            	filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            }
		} else {
			filter = new ChartDataFilter();
			filter.setUsedSeries(true);
			filter.setDataMappingManager(dataNLSMngr);
			filter.setTimeZone(platform.getTimeZone());
			String filepath = (String) platform.getPropertyByName("SeriesDataMappingFile").getObject();
			filter.setDataMappingFile(filepath);
			if (filepath == null) {
                filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            } else if (filepath.equals("")) {
                filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            }
		}
		dataModel.setSeriesFilter(filter);
		// The primary and secondary value filters take their mapping files from the Y and Y2 axis
		// properties and get no catalog prefixes.
		filter = JetChartPropertyValues.mapChartDataFilter(
			    (Vector) platform.getPropertyByName("PrimaryDataFilter").getObject());
		if (filter != null) {
			filter.setRoundMode(platform.getRoundingMode());
			filter.setTimeZone(platform.getTimeZone());
			filter.setDataMappingManager(dataNLSMngr);
			filter.setDataMappingFile(platform.getPropertiesLoader().getPaperProperties().getAxisYProperties().getDataMappingFile());
		} else {
			filter = new ChartDataFilter();
			filter.setTimeZone(platform.getTimeZone());
			filter.setDataMappingManager(dataNLSMngr);
			filter.setDataMappingFile(platform.getPropertiesLoader().getPaperProperties().getAxisYProperties().getDataMappingFile());
		}
		dataModel.setPrimFilter(filter);
		filter = JetChartPropertyValues.mapChartDataFilter(
			    (Vector) platform.getPropertyByName("SecondaryDataFilter").getObject());
		if (filter != null) {
			filter.setRoundMode(platform.getRoundingMode());
			filter.setTimeZone(platform.getTimeZone());
			filter.setDataMappingManager(dataNLSMngr);
			filter.setDataMappingFile(platform.getPropertiesLoader().getPaperProperties().getAxisY2Properties().getDataMappingFile());
		} else {
			filter = new ChartDataFilter();
			filter.setTimeZone(platform.getTimeZone());
			filter.setDataMappingManager(dataNLSMngr);
			filter.setDataMappingFile(platform.getPropertiesLoader().getPaperProperties().getAxisY2Properties().getDataMappingFile());
		}
		dataModel.setSecFilter(filter);

		// The legend filter lives on the legend properties rather than on the model. A newly
		// created one is stored back there, so the settings made here persist on the legend
		// properties.
		filter = platform.getPropertiesLoader().getLegendProperties().getLegendFilter();
		if (filter != null) {
			filter.setRoundMode(platform.getRoundingMode());
			filter.setTimeZone(platform.getTimeZone());
			filter.setDataMappingManager(dataNLSMngr);
			String filepath = platform.getPropertiesLoader().getLegendProperties().getDataMappingFile();
			filter.setDataMappingFile(filepath);
            if(filepath == null) {
                filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            } else if (filepath.equals("")) {
                filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            }
		} else {
			filter = new ChartDataFilter();
			filter.setTimeZone(platform.getTimeZone());
			filter.setDataMappingManager(dataNLSMngr);
			platform.getPropertiesLoader().getLegendProperties().setLegendFilter(filter);
			String filepath = platform.getPropertiesLoader().getLegendProperties().getDataMappingFile();
			filter.setDataMappingFile(filepath);
            if(filepath == null) {
                filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            } else if (filepath.equals("")) {
                filter.setCatalogDataMappingM(platform.getFieldCatalogNLSManager());
		        filter.setCategoryNlsPrefix(addValueNames((short) 0));
		        filter.setSeriesNlsPrefix(addValueNames((short) 1));
            }
		}

		// X axis value localization
		filter = platform.getPropertiesLoader().getPaperProperties().getAxisXProperties().getMinorDataFilter();
		// Like the legend filter, the X axis minor filter is configured in place, and a newly
		// created one is stored on the axis properties.
		if (filter != null)
		{
			filter.setRoundMode(platform.getRoundingMode());
			filter.setTimeZone(platform.getTimeZone());
			filter.setDataMappingManager(dataNLSMngr);
			filter.setDataMappingFile(platform.getPropertiesLoader().getPaperProperties().getAxisXProperties().getDataMappingFile());
		}
		else
		{
			filter = new ChartDataFilter();
			filter.setTimeZone(platform.getTimeZone());
			filter.setDataMappingManager(dataNLSMngr);
			platform.getPropertiesLoader().getPaperProperties().getAxisXProperties().setMinorDataFilter(filter);
			filter.setDataMappingFile(platform.getPropertiesLoader().getPaperProperties().getAxisXProperties().getDataMappingFile());
		}
		
		// The hint filter is marked as used for show values and gets one catalog prefix per show
		// value of value type 0; a default filter first receives the default number format.
		filter = JetChartPropertyValues.mapChartDataFilter((Vector) platform.getPropertyByName("HintFilter").getObject());
		if(filter != null){
			filter.setRoundMode(platform.getRoundingMode());
			filter.setTimeZone(platform.getTimeZone());
            JFieldValueNLSManager catalogMngr = platform.getFieldCatalogNLSManager();
			filter.setUsedShowValue(true);
            filter.setCatalogDataMappingM(catalogMngr);
		    filter.setValuesNlsPrefix(addValueNames((short) 2));
		} else {
			filter = new ChartDataFilter();
			ChartDataFilter.setDefaultNumberFormat(filter);
			filter.setRoundMode(platform.getRoundingMode());
            JFieldValueNLSManager catalogMngr = platform.getFieldCatalogNLSManager();
			filter.setUsedShowValue(true);
            filter.setCatalogDataMappingM(catalogMngr);
		    filter.setValuesNlsPrefix(addValueNames((short) 2));
		}
		
		dataModel.setHintFilter(filter);
        // When no HintPercentFilter property exists, the hint percent filter is mapped from the
        // single entry 10.00%.
        if (platform.getPropertyByName("HintPercentFilter") != null) {
		   dataModel.setHintPercentFilter(JetChartPropertyValues.mapChartDataFilter((Vector) platform.getPropertyByName("HintPercentFilter").getObject()));
        } else {
           Vector percentFil = new Vector();
           percentFil.add("10.00%");
           dataModel.setHintPercentFilter(JetChartPropertyValues.mapChartDataFilter(percentFil));
        }
		dataModel.setSwapGroup((Boolean) platform.getPropertyByName("SwapGroup").getObject());

        //here check the real time chart properties if use has set.
        boolean supportRealtimeChart = def.supportRealtimeChart();
        if(supportRealtimeChart){
        	dataModel.setIsCanSwaproups(false);
        }
		String category;
		String series;
		// BV data takes the group titles from the platform's display names; other charts take them
		// from the definition.
		if (isBVColombo){
			category = platform.getCategoryAndSeriesDisplayName()[0];
			series = platform.getCategoryAndSeriesDisplayName()[1];
		} else {
			category = def.getCategory();
			series = def.getSeries();
		}
		
		// The titles are exchanged only when a swap is requested, the model allows it and the
		// chart is not a detail chart.
		if( dataModel.isSwapGroup() 
				&& dataModel.canSwitchGroup()
                && !def.isDetail()) {
			dataModel.setCategoryNmae(series);
			dataModel.setSeriesN(category);
		} else {
			dataModel.setCategoryNmae(category);
			dataModel.setSeriesN(series);
		}
		dataModel.setDetail(def.isDetail());
		
		//Prepare the real time chart data, include category axis labels and values
		if(supportRealtimeChart) {
			dataModel.setIsCanSwaproups(false);
			dataModel.createRealtimeChartData(def);
		}
		
		// Value names are localized through the NLS table: first the exact name, then its
		// upper-case form, then the name itself. For example, a name Sales with only SALES in the
		// table takes the SALES entry. Group titles are replaced only when the table has them.
		if (currrentChartVersion >= 257) {	
			// Resets value names with reports bindings values' nlsnames.
			String[] valueNames = dataModel.getValuesName();	
			if(valueNames != null && valueNames.length > 0 && platform.getNlsShowVNamesTable().size() > 0) {
				String[] newValueNames = new String[valueNames.length];
				for(int i = 0; i<newValueNames.length; i++){
					newValueNames[i] = (String) platform.getNlsShowVNamesTable().get(valueNames[i]);
					newValueNames[i] = newValueNames[i] == null
							? (String) platform.getNlsShowVNamesTable().get(valueNames[i].toUpperCase()) : newValueNames[i];
					newValueNames[i] = newValueNames[i] == null ? valueNames[i] : newValueNames[i];
				}
				dataModel.setValuesName(newValueNames);
			}
		
			//set series and categories name
			if (dataModel.getCategoryNmae() != null) {
				String valueName = (String) platform.getNlsGroupNamesTable().get(dataModel.getCategoryNmae());
				if(valueName != null) {
					dataModel.setCategoryNmae(valueName);
				}
			}
			if (dataModel.getSeriesN() != null) {
				String valueName = (String) platform.getNlsGroupNamesTable().get(dataModel.getSeriesN());
				if(valueName != null) {
					dataModel.setSeriesN(valueName);
				}
			}
		}
		// Motion charts cannot swap groups. If the motion field value matches no group, index 0 is
		// used and the first motion cube is replaced by a null-filled copy of the same shape.
		if (def.isMotionChart()) {
			dataModel.setIsCanSwaproups(false);
			dataModel.setMotionChartDataCubeList(platform.getMotionChartDataCubeList());
			dataModel.setMotionChartGroupNames(platform.getMotionChartGroupNames());
			int motionIndex = getMotionGroupIndexByValue();
			if(motionIndex == -1) {
				motionIndex = 0;	
				addMotionDataCube();	
			}
			
			ChartExportTimeInfo chartTimeInfo = (ChartExportTimeInfo)platform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getChartExportTimeInfo().get(platform.getChartID());
			// Motion history is shown only past the first group, and only when the export info
			// asks for all bubbles or for lines.
			if(chartTimeInfo != null && (motionIndex > 0 && (chartTimeInfo.IsShowAllBubbles() || chartTimeInfo.isShowLines()))) {
				dataModel.setShowMotionHistory(true);
			}
			dataModel.setMotionFieldIndex(motionIndex);
		}
		
		// A platform show value type other than -1 overrides the type derived from the loaded
		// data.
		int showValueSqlType = platform.getShowValueSqlType();
		if(showValueSqlType != -1) {
			dataModel.setValueSqlType(showValueSqlType);
		} else {
			dataModel.setValueSqlType(modelType);	
		}

		dataModel.setCategorySqlType(platform.getCategorySQLType());
		dataModel.setSeriesSqlType(platform.getSeriesSQLType());

		// init must follow every setter above, because the flags read right after it and the data
		// handed to creatConditionalProperties come from the initialized model.
		dataModel.init();

		turnedXZ = dataModel.isTurnedXZ();
		swapGroup = dataModel.canSwitchGroup() && dataModel.isSwapedGroups();
		
		List dataList = dataModel.getData();
		
		// Empty name lists are passed on as null.
		List categoryNs = null;
		if(dataModel.getCategoryNames() != null && dataModel.getCategoryNames().size() >0) {
			 categoryNs = dataModel.getCategoryNames();
		}
		List seriesNs = null;
		if(dataModel.getSeriesNames() != null && dataModel.getSeriesNames().size() >0) {
			 seriesNs = dataModel.getSeriesNames();
		}
		// Each show value is a String array. Element 0 is parsed as its value type, element 2 is
		// the field name for type 0, and element 1 serves as the column name otherwise. The
		// category and series lists hold at most the one design name each.
		List comYNamesList = def.getAllShowValues();
		List CNamesList = new ArrayList();
		if (def.getCategory() != null) {
			CNamesList.add(def.getCategory());
		}
		List ZNamesList = new ArrayList();
		if (def.getSeries() != null) {
			ZNamesList.add(def.getSeries());
		}
		// Runs last, because it needs the model's data and the turnedXZ and swapGroup flags just
		// read.
		creatConditionalProperties(dataList, categoryNs, seriesNs, comYNamesList, CNamesList, ZNamesList);
	    return dataModel;
	}
    
    /**
     * Creates one dataset per RuntimeValue entry, all sharing the upper-cased category and series
     * names, and fills each through the communicator of the data stream. A non-empty series name
     * makes every dataset 3D, and the fourth constructor argument is false for detail charts.
     */
    public DSChartDataset[] getChartDatasets() {
    	boolean sameLevel = false;
		Propertiable propSameLevel = platform.getPropertyByName("SameLevel");		
		String groupValueEncoding = (String) platform.getPropertyByName("GroupValueFormat").getObject();

		if (propSameLevel != null) {
			sameLevel = (Boolean) propSameLevel.getNormalObject();
		}
		
		String series = null;
		String[] yExpression = null;		
		Vector alias_C = (Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject();
		Vector alias_S = (Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject();
		Vector alias_V = (Vector) platform.getPropertyByName("RuntimeValue").getNormalObject();
		
		// Aliases override only category and series; the value expressions always come from
		// RuntimeValue.
		if (platform.hasAliasName()) {
			alias_C = platform.getAliasCategory();
			alias_S = platform.getAliasSeries();
		}
		
		if(alias_S!=null&&alias_S.size()>0) {
			series = ((String)alias_S.elementAt(0)).toUpperCase();
		}
		String category;
		if(alias_C!=null&&alias_C.size()>0) {
			category = ((String)alias_C.elementAt(0)).toUpperCase();
		} else {
			category = "";
		}
		if (alias_V != null && alias_V.size()>0) {
			yExpression = new String[alias_V.size()];			
			for (int i = 0; i < alias_V.size(); i++) {
				yExpression[i] = (String)alias_V.get(i);
			}
		}
		
		int length = yExpression.length;
		DSChartDataset[] datasets = new DSChartDataset[length];
		// Inside a table cell, the data stream and section are those of the enclosing row;
		// otherwise the platform's section supplies both.
		DSContainer parent = (DSContainer)platform.getParent();
		DSTableRow row = null;
		DSDataStreamable ds;
		if(parent instanceof DSTableCell) {
			row = (DSTableRow)parent.getParent();
			ds = row.getDataStream();
		} else {
			ds = platform.getSection().getDataStream();
		}
		String seriesName = null;
		for(int i = 0;i < length; i++){
			
			if(series != null){
				seriesName = series.toUpperCase();
			}
			
			String categoryName;
			if(category!=null){
				categoryName = category.toUpperCase();
			}else{
				categoryName = "";
			}
			datasets[i] = new DSChartDataset(categoryName,yExpression[i],seriesName,!def.isDetail(),true,(seriesName!=null&&seriesName.length()!=0),null);
			
			if(row!=null){
				datasets[i].setDSSection(row);
			} else {
				datasets[i].setDSSection(platform.getSection());
			}
			// SameLevel is passed on only when true; otherwise datasets keep their own setting.
			if(sameLevel){
				datasets[i].setSLevel(sameLevel);
			}
						
			// The communicator fills the dataset for the stream's sub index; initZ runs after that
			// fill, with the group value encoding.
			ds.getCommunicator().makeChartDataset(ds.getSubIndex(),datasets[i]);
			datasets[i].initZ(groupValueEncoding);
		}		
		return datasets;
	}

	/**
	 * Sort the array
	 * @param values array of DB values
	 * @param sort_mode 0 keeps the order, 1 sorts ascending, 2 sorts descending.
	 */
	protected int[] sort(Object[] values, int sort_mode) {
		// Uses the same index-map bubble sort as the List version, but compareTo failures
		// propagate instead of counting as equal. A null array gives null, which is how a 2D chart
		// ends up with a null Z map.
		int[] memMap = null;
		if (values != null) {
			boolean modified = true;
			int n = values.length;
			memMap = new int[n];
			for (int i = 0; i < n; i++) {
				memMap[i] = i;
			}
			if (sort_mode == 0) {
				return memMap;
			}
			while (modified) {
				modified = false;
				for (int i = 0; i < n - 1; i++) {
					int order = ((DbValue) values[memMap[i]]).compareTo((DbValue) values[memMap[i + 1]]);
					if ((sort_mode == 1 && order == 1) || (sort_mode == 2 && order == -1)) {
						int swap = memMap[i];
						memMap[i] = memMap[i + 1];
						memMap[i + 1] = swap;
						modified = true;
					}
				}
			}
		}
		return memMap;
	}

	/**
	 * Builds all datasets and returns the first, or null when none was built.
	 */
	public DSChartDataset getChartDataset() {
		DSChartDataset[] datasets = getChartDatasets();
		if (datasets.length > 0) {
			return datasets[0];
		}
		return null;
	}

	/**
	 * Reads the design-time Value property, not RuntimeValue, and copies its strings in order.
	 */
	public String[] getYNames() {
		Vector v = (Vector) platform.getPropertyByName("Value").getNormalObject();
		int c = v.size();
		String valueVec[] = new String[c];
		for (int i = 0; i < c; i++) {
			valueVec[i] = (String) v.elementAt(i);
		}
		return valueVec;
	}

	public ChartDefinition getChartDefinition() {
		return def;
	}
	
	/**
	 * Fills the platform's string map from displayed group text to group value. Char values are
	 * first reformatted with the matching encoding. Each entry pairs position i of a value vector
	 * with position i of its group vector, so the two must have the same length. Z entries are
	 * added after X entries and replace X entries with the same text. Nothing happens when the
	 * platform has no map.
	 */
	private void IsShowAllBubbles(Vector vXValues,Vector vZValues,Vector vXGroupValues,Vector vZGroupValues){
		  	Hashtable chartStrings = platform.getStringValueMap();
		  	if(chartStrings != null){
		  	   if(vXValues != null){
		  		  for(int i = 0;i < vXValues.size();i++){
		  			DbValue value = (DbValue)vXValues.elementAt(i);
		  			DbValue dbv;
		  			if(value instanceof DbChar){
		  				dbv = format(value,encodingX);
		  			}else{
		  				dbv = value;
		  			}
		  			Object data = getChartData(dbv);
		  			if(data != null){
		  				chartStrings.put(data.toString(),vXGroupValues.get(i));
		  			}
		         }
		       }
		       		
		           if(vZValues != null){
			      		for(int i = 0;i < vZValues.size();i++){
			      			DbValue value = (DbValue)vZValues.elementAt(i);
			      			DbValue dbv;
			      			if(value instanceof DbChar){
			      				dbv = format(value,encodingZ);
			      			}else{
			      				dbv = value;
			      			}
			      			Object data = getChartData(dbv);
			      			if(data != null){
			      				chartStrings.put(data.toString(),vZGroupValues.get(i));
			      			}
			             }
			      	}
		  	}
	}
	
	/**
	 * Re-encodes the value's text with CharBinaryFormat for the given encoding and wraps the
	 * result in a new DbChar.
	 */
	private DbValue format(Object value,String encodingT){
		
		CharBinaryFormat format = new CharBinaryFormat(encodingT);
		DbChar temValue = new DbChar(format.format(value.toString()));
		
        return (DbValue) temValue;
		
	}	

	/**
	 * Loads the string values of the groups into the platform's string value map.
	 */
	private void prepareStringValueMap() {
		// Uses a bare dataset bound to the row or the section, marked 3D when the definition has a
		// series, and lets makeChartStringValue fill its value and group vectors.
		DSContainer parent = (DSContainer) platform.getParent();
		DSTableRow row = null;
		DSDataStreamable dataStream;
		if (parent instanceof DSTableCell) {
			row = (DSTableRow) parent.getParent();
			dataStream = row.getDataStream();
		} else {
			dataStream = platform.getSection().getDataStream();
		}
		DSChartDataset dataset;
		if (row != null) {
			dataset = new DSChartDataset();
			dataset.setDSSection(row);
		} else {
			dataset = new DSChartDataset(platform.getSection());
		}
		if (def.getSeries() != null) {
			dataset.b3D = true;
		}
		dataStream.getCommunicator().makeChartStringValue(dataset);
		// The encodings are chosen after the fill because the dataset's 3D flag decides the axis
		// roles, just as in createChartDataSetModel.
		if (!dataset.b3D) {
			encodingX = (String) platform.getPropertyByName("GroupValueFormat").getObject();
			encodingZ = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
		} else {
			encodingZ = (String) platform.getPropertyByName("GroupValueFormat").getObject();
			encodingX = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
		}
		Hashtable chartStrings = new Hashtable();
		platform.setStringValueMap(chartStrings);
		IsShowAllBubbles(dataset.vXValues, dataset.vZValues, dataset.vXGroupValues, dataset.vZGroupValues);
		if (dataset.zGroupIndex != -1) {
			platform.setXGroupIndex(dataset.zGroupIndex);
			platform.setZGroupIndex(dataset.xGroupIndex);
		} else {
			platform.setXGroupIndex(dataset.xGroupIndex);
		}
	}

	/**
	 * Returns the indexes of the show values that have the same axis and chart type as the given one.
	 */
	private int[] getSameTypeShowValueIndexes(List showValueInfos, DSChartShowValueInfo info) {
		// Matches on both axis type and chart type, and skips entries without a show value info;
		// the given info is included when it is in the list. For infos of chart types A, B, A on
		// the same axis, an info of type A yields [0, 2].
		int chartType = info.getShowValueInfo().getChartType();
		int axisType = info.getShowValueInfo().getAixsType();
		Vector indexes = new Vector();
		for (int i = 0; i < showValueInfos.size(); i++) {
			if (((DSChartShowValueInfo) showValueInfos.get(i)).getShowValueInfo() != null
					&& ((DSChartShowValueInfo) showValueInfos.get(i)).getShowValueInfo().getAixsType() == axisType
					&& ((DSChartShowValueInfo) showValueInfos.get(i)).getShowValueInfo().getChartType() == chartType) {
				indexes.add(Integer.valueOf(i));
			}
		}
		int[] result = new int[indexes.size()];
		for (int i = 0; i < indexes.size(); i++) {
			result[i] = (Integer) indexes.get(i);
		}
		return result;
	}

	/**
	 * Builds, once per conditional, a typed record for each data point of every
	 * condition-controlled show value and records which condition each point matched. Records hold
	 * the group key values, then the value, then the other fields, named by runtime column and
	 * typed as recorded while loading. The per-row lists of matched indexes are stored on each
	 * show value info, and the conditional is finally registered in the export info under the
	 * chart ID.
	 */
	public void creatConditionalProperties(List dataList, List categoryNames, List seriesNames, List showValues,
			List categoryFields, List seriesFields) {
		DSChartConditional dsChartConditional = platform.getDSChartConditional();
		if (dsChartConditional == null) {
			return;
		}
		if (dsChartConditional.isReady()) {
			return;
		}
		// Marked ready before any work, so a repeat call returns at once even if this one stops
		// part way.
		dsChartConditional.setIsReady(true);
		List showValueInfos = dsChartConditional.getShowValueInfos();
		Vector runtimeCategory = (Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject();
		Vector runtimeSeries = (Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject();
		Vector runtimeValue = (Vector) platform.getPropertyByName("RuntimeValue").getNormalObject();
		String categoryColumn = "";
		String seriesColumn = "";
		// Maps upper-cased design field names to runtime column names for the conditions; the
		// first mapping for a name wins.
		Hashtable columnNameTable = new Hashtable();
		int categorySqlType = dsChartConditional.getCategorySqlType();
		int seriesSqlType = dsChartConditional.getSeriesSqlType();
		int categoryPrecision = dsChartConditional.getCategoryPrecision();
		int seriesPrecision = dsChartConditional.getSeriesPrecision();
		int categoryScale = dsChartConditional.getCategoryScale();
		int seriesScale = dsChartConditional.getSeriesScale();
		boolean isBVColombo = (Boolean) platform.getPropertyByName("IsBVData").getObject();
		if (isBVColombo) {
			displayNameTable = new Hashtable();
		}
		// With aliases, only the first series alias and the first category alias are mapped.
		// Without aliases, every design field maps to the runtime name at the same index.
		if (platform.hasAliasName()) {
			Vector aliasCategory = platform.getAliasCategory();
			Vector aliasSeries = platform.getAliasSeries();
			if (aliasSeries != null && aliasSeries.size() > 0) {
				seriesColumn = ((String) aliasSeries.elementAt(0)).toUpperCase();
				if (seriesFields != null && seriesFields.size() > 0
						&& !columnNameTable.containsKey(((String) seriesFields.get(0)).toUpperCase())) {
					columnNameTable.put(((String) seriesFields.get(0)).toUpperCase(), seriesColumn);
				}
			}
			if (aliasCategory != null && aliasCategory.size() > 0) {
				categoryColumn = ((String) aliasCategory.elementAt(0)).toUpperCase();
				if (categoryFields != null && categoryFields.size() > 0
						&& !columnNameTable.containsKey(((String) categoryFields.get(0)).toUpperCase())) {
					columnNameTable.put(((String) categoryFields.get(0)).toUpperCase(), categoryColumn);
				}
			} else {
				categoryColumn = "";
			}
		} else {
			for (int i = 0; i < seriesFields.size(); i++) {
				if (!columnNameTable.containsKey(((String) seriesFields.get(i)).toUpperCase())) {
					columnNameTable.put(((String) seriesFields.get(i)).toUpperCase(), (String) runtimeSeries.get(i));
				}
				if (isBVColombo && !displayNameTable.containsKey(seriesFields.get(i))) {
					displayNameTable.put(seriesFields.get(i), platform.getCategoryAndSeriesDisplayName()[1]);
				}
			}
			if (runtimeSeries != null && runtimeSeries.size() > 0) {
				seriesColumn = (String) runtimeSeries.get(0);
			}
			for (int i = 0; i < categoryFields.size(); i++) {
				if (!columnNameTable.containsKey(((String) categoryFields.get(i)).toUpperCase())) {
					columnNameTable.put(((String) categoryFields.get(i)).toUpperCase(), (String) runtimeCategory.get(i));
				}
				if (isBVColombo && !displayNameTable.containsKey(categoryFields.get(i))) {
					displayNameTable.put(categoryFields.get(i), platform.getCategoryAndSeriesDisplayName()[0]);
				}
			}
			if (runtimeCategory != null && runtimeCategory.size() > 0) {
				categoryColumn = (String) runtimeCategory.get(0);
			}
		}
		float[] groupSums = null;
		int showValueCount = showValues.size();
		int runtimeValueIndex = 0;
		Vector valueColumnNames = new Vector();
		// Gives each show value the column name its rebuilt value uses. Type 0 takes the next
		// runtime value name, type 2 takes its own name but still consumes a runtime slot, and
		// other types take their own name. Types [0, 2, 1, 0] with runtime values [R0, R1, R2]
		// give [R0, own, own, R2].
		for (int i = 0; i < showValueCount; i++) {
			if (Integer.parseInt(((String[]) showValues.get(i))[0]) == 0) {
				if (!columnNameTable.containsKey(((String[]) showValues.get(i))[2].toUpperCase())) {
					columnNameTable.put(((String[]) showValues.get(i))[2].toUpperCase(),
							(String) runtimeValue.get(runtimeValueIndex));
				}
				if (isBVColombo && !displayNameTable.containsKey(((String[]) showValues.get(i))[2])) {
					displayNameTable.put(((String[]) showValues.get(i))[2],
							platform.getDisplayValueNames()[runtimeValueIndex]);
				}
				valueColumnNames.add((String) runtimeValue.get(runtimeValueIndex));
				runtimeValueIndex++;
			} else if (Integer.parseInt(((String[]) showValues.get(i))[0]) == 2) {
				valueColumnNames.add(((String[]) showValues.get(i))[1]);
				runtimeValueIndex++;
			} else {
				valueColumnNames.add(((String[]) showValues.get(i))[1]);
			}
		}
		// For BV data, the other fields' qualified names map to their display names so condition
		// labels can show them.
		if (platform.getOtherValueDisplayName() != null && platform.getOtherValueDisplayName().length > 0) {
			int otherCount = platform.getOtherValueDisplayName().length;
			for (int i = 0; i < otherCount; i++) {
				if (isBVColombo && !displayNameTable.containsKey(platform.getOtherQualifyName()[i])) {
					displayNameTable.put(platform.getOtherQualifyName()[i], platform.getOtherValueDisplayName()[i]);
				}
			}
		}
		int infoCount = showValueInfos.size();
		for (int i = 0; i < infoCount; i++) {
			DSChartShowValueInfo info = (DSChartShowValueInfo) showValueInfos.get(i);
			int fillType = info.getFillType();
			int lineFillType = info.getLineFillType();
			int conditionType = 0;
			// The fill type wins over the line fill type, and values 0 and 2 are passed over in
			// choosing; only condition types 1, 4 and 5 build records.
			if (fillType != 0 && fillType != 2) {
				conditionType = fillType;
			} else if (lineFillType != 0 && lineFillType != 2) {
				conditionType = lineFillType;
			}
			switch (conditionType) {
				case 1:
				case 4:
				case 5:
					{
						int sqlType = info.getSqlType();
						int precision = info.getPrecision();
						int scale = info.getScale();
						Vector rowValues = new Vector();
						// With percent display, the value becomes a Float share of its group sum,
						// typed as SQL type 6. Pie charts sum each series row, while other chart
						// types sum each category column across all show values on the same axis
						// with the same chart type.
						boolean isUsePercent = info.getIsUsePercent();
						boolean pieSummary = isPieSummary(info.getShowValueInfo().getChartType());
						List expressionIndexList = new ArrayList();
						List lineExpressionIndexList = new ArrayList();
						// With series fields, there is one record per series and category, read
						// from the show value's own cube at [series][category].
						if (seriesFields != null && seriesFields.size() > 0) {
							List valueCube = (List) dataList.get(i);
							if (isUsePercent) {
								int[] sameTypeIndexes = getSameTypeShowValueIndexes(showValueInfos, info);
								Vector sameTypeData = new Vector();
								if (pieSummary) {
									sameTypeData.add(dataList.get(i));
								} else {
									for (int j = 0; j < sameTypeIndexes.length; j++) {
										sameTypeData.add(dataList.get(sameTypeIndexes[j]));
									}
								}
								// A pie row [2, 6] sums to 8, so its points get 0.25 and 0.75. A
								// zero sum is replaced by 1, so an all-zero group yields shares of
								// 0.
								groupSums = getSeriesGroupSum1(sameTypeData, seriesNames.size(), categoryNames.size(), pieSummary);
							}
							for (int j = 0; j < seriesNames.size(); j++) {
								rowValues.removeAllElements();
								// When groups are swapped, the first position holds the category
								// value typed with the category column, and the second position
								// holds the series value.
								if (!swapGroup) {
									rowValues.add(creatDbValue(seriesNames.get(j), seriesColumn, seriesSqlType, seriesPrecision,
											seriesScale));
								} else {
									rowValues.add(creatDbValue(seriesNames.get(j), categoryColumn, categorySqlType,
											categoryPrecision, categoryScale));
								}
								List rowExpressionIndexes = new ArrayList();
								List rowLineExpressionIndexes = new ArrayList();
								for (int k = 0; k < categoryNames.size(); k++) {
									// rowValues keeps the first group value at index 0. Each
									// category pass removes the previous category and value, so
									// every record is [first group, second group, value].
									if (rowValues.size() > 2) {
										rowValues.removeElementAt(2);
										rowValues.removeElementAt(1);
									}
									if (!swapGroup) {
										rowValues.add(creatDbValue(categoryNames.get(k), categoryColumn, categorySqlType,
												categoryPrecision, categoryScale));
									} else {
										rowValues.add(creatDbValue(categoryNames.get(k), seriesColumn, seriesSqlType,
												seriesPrecision, seriesScale));
									}
									if (!isUsePercent) {
										rowValues.add(creatDbValue(((List) valueCube.get(j)).get(k),
												(String) valueColumnNames.get(i), sqlType, precision, scale));
									} else {
										Float percent = null;
										if (((List) valueCube.get(j)).get(k) != null) {
											if (pieSummary) {
												percent = new Float(Float.parseFloat(((List) valueCube.get(j)).get(k).toString())
														/ groupSums[j]);
											} else {
												percent = new Float(Float.parseFloat(((List) valueCube.get(j)).get(k).toString())
														/ groupSums[k]);
											}
										}
										rowValues.add(creatDbValue(percent, (String) valueColumnNames.get(i), 6, precision, scale));
									}
									Vector dbValues = getDbValueS(rowValues, info);
									// The other-field values at the same row and column are
									// appended after the key and show values.
									JRecord record = add((DbValue[]) dbValues.get(0), (DbValue[]) dbValues.get(1),
											addMotionDataCube(j, k));
									// Fill conditions use calculating managers of line type 0 and
									// line conditions use type 1. Each matched index is kept per
									// row and turned into fill or line properties.
									if (info.controlObjKey != null && !info.controlObjKey.equals("")) {
										Vector expressionIndex = getExpressionIndex(info.controlObjKey, record, i, 0);
										int expressionIdx = (Integer) expressionIndex.get(0);
										rowExpressionIndexes.add(Integer.valueOf(expressionIdx));
										dealwithDSExpressionP(fillType, expressionIdx, info, expressionIndex);
									}
									if (info.isLineUsedCondition()) {
										Vector expressionIndex = getExpressionIndex(info.controlObjKeyLine, record, i, 1);
										int expressionIdx = (Integer) expressionIndex.get(0);
										rowLineExpressionIndexes.add(Integer.valueOf(expressionIdx));
										dealwithDSExpressionLineP(lineFillType, expressionIdx, info, expressionIndex);
									}
								}
								expressionIndexList.add(rowExpressionIndexes);
								lineExpressionIndexList.add(rowLineExpressionIndexes);
							}
						} else if (categoryFields != null && categoryFields.size() > 0) {
							// Category only, neither turned nor swapped: a single row of values,
							// with one record per category.
							if (!turnedXZ && !swapGroup) {
								List valueCube = (List) dataList.get(i);
								List rowExpressionIndexes = new ArrayList();
								List rowLineExpressionIndexes = new ArrayList();
								if (isUsePercent) {
									int[] sameTypeIndexes = getSameTypeShowValueIndexes(showValueInfos, info);
									Vector sameTypeData = new Vector();
									for (int j = 0; j < sameTypeIndexes.length; j++) {
										sameTypeData.add(dataList.get(sameTypeIndexes[j]));
									}
									groupSums = getOneGroupSum1(sameTypeData, sameTypeData.size(), categoryNames.size(), pieSummary);
									for (int j = 0; j < categoryNames.size(); j++) {
										rowValues.removeAllElements();
										rowValues.add(creatDbValue(categoryNames.get(j), categoryColumn, categorySqlType,
												categoryPrecision, categoryScale));
										Float percent = null;
										// Pie sums are indexed by the show value index, and other
										// sums by the category index.
										int sumIndex = pieSummary ? i : j;
										if (((List) valueCube.get(0)).get(j) != null) {
											percent = new Float(Float.parseFloat(((List) valueCube.get(0)).get(j).toString())
													/ groupSums[sumIndex]);
										}
										// A missing value keeps the show value's own SQL type,
										// while a computed share is typed 6.
										rowValues.add(creatDbValue(percent, (String) valueColumnNames.get(i),
												percent == null ? sqlType : 6, precision, scale));
										Vector dbValues = getDbValueS(rowValues, info);
										JRecord record = add((DbValue[]) dbValues.get(0), (DbValue[]) dbValues.get(1),
												addMotionDataCube(0, j));
										if (info.controlObjKey != null && !info.controlObjKey.equals("")) {
											Vector expressionIndex = getExpressionIndex(info.controlObjKey, record, i, 0);
											int expressionIdx = (Integer) expressionIndex.get(0);
											rowExpressionIndexes.add(Integer.valueOf(expressionIdx));
											dealwithDSExpressionP(fillType, expressionIdx, info, expressionIndex);
										}
										if (info.isLineUsedCondition()) {
											Vector expressionIndex = getExpressionIndex(info.controlObjKeyLine, record, i, 1);
											int expressionIdx = (Integer) expressionIndex.get(0);
											rowLineExpressionIndexes.add(Integer.valueOf(expressionIdx));
											dealwithDSExpressionLineP(lineFillType, expressionIdx, info, expressionIndex);
										}
									}
									expressionIndexList.add(rowExpressionIndexes);
									lineExpressionIndexList.add(rowLineExpressionIndexes);
								} else {
									for (int j = 0; j < categoryNames.size(); j++) {
										rowValues.removeAllElements();
										rowValues.add(creatDbValue(categoryNames.get(j), categoryColumn, categorySqlType,
												categoryPrecision, categoryScale));
										rowValues.add(creatDbValue(((List) valueCube.get(0)).get(j),
												(String) valueColumnNames.get(i), sqlType, precision, scale));
										Vector dbValues = getDbValueS(rowValues, info);
										JRecord record = add((DbValue[]) dbValues.get(0), (DbValue[]) dbValues.get(1),
												addMotionDataCube(0, j));
										if (info.controlObjKey != null && !info.controlObjKey.equals("")) {
											Vector expressionIndex = getExpressionIndex(info.controlObjKey, record, i, 0);
											int expressionIdx = (Integer) expressionIndex.get(0);
											rowExpressionIndexes.add(Integer.valueOf(expressionIdx));
											dealwithDSExpressionP(fillType, expressionIdx, info, expressionIndex);
										}
										if (info.isLineUsedCondition()) {
											Vector expressionIndex = getExpressionIndex(info.controlObjKeyLine, record, i, 1);
											int expressionIdx = (Integer) expressionIndex.get(0);
											rowLineExpressionIndexes.add(Integer.valueOf(expressionIdx));
											dealwithDSExpressionLineP(lineFillType, expressionIdx, info, expressionIndex);
										}
									}
									expressionIndexList.add(rowExpressionIndexes);
									lineExpressionIndexList.add(rowLineExpressionIndexes);
								}
							} else {
								// In the turned or swapped layout, rows follow the series list.
								// When swapped, the data is the first cube only, each row gets one
								// record, and the value is read at column i, the show value index.
								List valueCube;
								if (swapGroup) {
									valueCube = (List) dataList.get(0);
								} else {
									valueCube = (List) dataList.get(i);
								}
								if (isUsePercent) {
									if (swapGroup) {
										groupSums = getSwapOneGroupSum1(dataList, seriesNames.size(), categoryNames.size(), pieSummary);
									} else {
										int[] sameTypeIndexes = getSameTypeShowValueIndexes(showValueInfos, info);
										Vector sameTypeData = new Vector();
										for (int j = 0; j < sameTypeIndexes.length; j++) {
											sameTypeData.add(dataList.get(sameTypeIndexes[j]));
										}
										groupSums = getSwapOneGroupSum1(sameTypeData, seriesNames.size(), categoryNames.size(),
												pieSummary);
									}
								}
								for (int j = 0; j < seriesNames.size(); j++) {
									rowValues.removeAllElements();
									rowValues.add(creatDbValue(seriesNames.get(j), categoryColumn, categorySqlType,
											categoryPrecision, categoryScale));
									List rowExpressionIndexes = new ArrayList();
									List rowLineExpressionIndexes = new ArrayList();
									int columnCount = categoryNames.size();
									if (swapGroup) {
										columnCount = 1;
									}
									for (int k = 0; k < columnCount; k++) {
										if (rowValues.size() > 1) {
											rowValues.removeElementAt(1);
										}
										if (!swapGroup) {
											if (isUsePercent) {
												Float percent = null;
												if (((List) valueCube.get(j)).get(k) != null) {
													percent = new Float(Float.parseFloat(((List) valueCube.get(j)).get(k)
															.toString()) / groupSums[pieSummary ? j : k]);
												}
												rowValues.add(creatDbValue(percent, (String) valueColumnNames.get(i), 6,
														precision, scale));
											} else {
												rowValues.add(creatDbValue(((List) valueCube.get(j)).get(k),
														(String) valueColumnNames.get(i), sqlType, precision, scale));
											}
										} else if (isUsePercent) {
											Float percent = null;
											int sumIndex;
											if (pieSummary) {
												sumIndex = j;
											} else {
												sumIndex = i;
											}
											if (((List) valueCube.get(j)).get(i) != null) {
												percent = new Float(Float.parseFloat(((List) valueCube.get(j)).get(i).toString())
														/ groupSums[sumIndex]);
											}
											rowValues.add(creatDbValue(percent, (String) valueColumnNames.get(i), 6, precision,
													scale));
										} else {
											rowValues.add(creatDbValue(((List) valueCube.get(j)).get(i),
													(String) valueColumnNames.get(i), sqlType, precision, scale));
										}
										Vector dbValues = getDbValueS(rowValues, info);
										JRecord record = add((DbValue[]) dbValues.get(0), (DbValue[]) dbValues.get(1),
												addMotionDataCube(k, i));
										if (info.controlObjKey != null && !info.controlObjKey.equals("")) {
											Vector expressionIndex = getExpressionIndex(info.controlObjKey, record, i, 0);
											int expressionIdx = (Integer) expressionIndex.get(0);
											rowExpressionIndexes.add(Integer.valueOf(expressionIdx));
											dealwithDSExpressionP(fillType, expressionIdx, info, expressionIndex);
										}
										if (info.isLineUsedCondition()) {
											Vector expressionIndex = getExpressionIndex(info.controlObjKeyLine, record, i, 1);
											int expressionIdx = (Integer) expressionIndex.get(0);
											rowLineExpressionIndexes.add(Integer.valueOf(expressionIdx));
											dealwithDSExpressionLineP(lineFillType, expressionIdx, info, expressionIndex);
										}
									}
									expressionIndexList.add(rowExpressionIndexes);
									lineExpressionIndexList.add(rowLineExpressionIndexes);
								}
							}
						} else {
							// Without group fields, records hold only the value, one per entry of
							// the single row.
							List valueCube = (List) dataList.get(i);
							List rowExpressionIndexes = new ArrayList();
							List rowLineExpressionIndexes = new ArrayList();
							for (int j = 0; j < ((List) valueCube.get(0)).size(); j++) {
								rowValues.removeAllElements();
								rowValues.add(creatDbValue(((List) valueCube.get(0)).get(j), (String) valueColumnNames.get(i),
										sqlType, precision, scale));
								Vector dbValues = getDbValueS(rowValues, info);
								JRecord record = add((DbValue[]) dbValues.get(0), (DbValue[]) dbValues.get(1),
										addMotionDataCube(0, j));
								if (info.controlObjKey != null && !info.controlObjKey.equals("")) {
									Vector expressionIndex = getExpressionIndex(info.controlObjKey, record, i, 0);
									int expressionIdx = (Integer) expressionIndex.get(0);
									rowExpressionIndexes.add(Integer.valueOf(expressionIdx));
									dealwithDSExpressionP(fillType, expressionIdx, info, expressionIndex);
								}
								if (info.isLineUsedCondition()) {
									Vector expressionIndex = getExpressionIndex(info.controlObjKeyLine, record, i, 1);
									int expressionIdx = (Integer) expressionIndex.get(0);
									rowLineExpressionIndexes.add(Integer.valueOf(expressionIdx));
									dealwithDSExpressionLineP(lineFillType, expressionIdx, info, expressionIndex);
								}
							}
							expressionIndexList.add(rowExpressionIndexes);
							lineExpressionIndexList.add(rowLineExpressionIndexes);
						}
						// The lists are stored even when empty, with one inner list per processed
						// row.
						info.setexpressionIndexList(expressionIndexList);
						info.setLineExpressionIndexList(lineExpressionIndexList);
						break;
					}
				default:
					break;
			}
		}
		// Registers the conditional under the chart ID, so the prepared show value infos are
		// reachable through the export info.
		platform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo()
				.setDSChartConditionalInfo(platform.getChartID(), dsChartConditional);
	}

	/**
	 * Creates a typed value by parsing the text form of value for the described column. null gives
	 * SQL NULL. A value the type cannot parse also becomes NULL and is logged, while an
	 * interruption is logged and rethrown.
	 */
	public DbValue creatDbValue(Object value, String columnName, int sqlType, int precision, int scale) {
		DbValue dbValue = DbValue.makeDbValue(new DbColDesc(columnName, sqlType, precision, scale, 2));
		try {
			if (value != null) {
				dbValue.setValue(value.toString());
			} else {
				dbValue.setNull();
			}
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300027, e);
			}
			throw e;
		} catch (Exception e) {
			dbValue.setNull();
			if (value != null && value instanceof String) {
				if (JRLog.isError(3)) {
					JRLog.error(3,
							new StringBuilder().append(value.toString()).append(" 's Sql type is [SQL.String] ")
							.append("  The gived Sql type is [").append(sqlType).append("]").toString());
				}
			} else if (JRLog.isError(3)) {
				JRLog.error(3, value.toString() + "Sql type is: [" + sqlType + "]");
			}
		}
		return dbValue;
	}

	/**
	 * Evaluates the cached conditions of conditionKey against one record and returns a Vector of
	 * [Integer index of the matched condition, its controlled properties, its condition text].
	 * Conditions are first rewritten to runtime column names; ones that fail to convert or
	 * calculate are logged. With index -1 the properties come from the calculating manager and the
	 * label stays empty. This overload picks the manager by show value index and line type.
	 */
	public Vector getExpressionIndex(String conditionKey, JRecord record, int valueIndex, int lineType) {
		Vector result = new Vector();
		ConditionalExportTimeInfo conditionalChartExportInfo = platform.getCommunicator().getExportTimeInfo()
				.getChartExportTimeInfo().getConditionalChartExportInfo();
		CacheChartInfo cacheChartInfo = conditionalChartExportInfo.getCacheChartInfo(platform.getTemplate());
		CalculatingManager calManager = conditionalChartExportInfo.getCalManagerFactory()
				.getCalManager(platform.getTemplate(), valueIndex, lineType);
		CacheShowValue_ConditionInfo conditionInfo = cacheChartInfo.getConditionInfo(conditionKey);
		conditionInfo.getExpContext();
		Hashtable runTimeColumnTab = platform.getRunTimeColumnTab();
		HashMap columnMap = new HashMap();
		for (String columnName : (Set<String>) runTimeColumnTab.keySet()) {
			columnMap.put(columnName, runTimeColumnTab.get(columnName));
		}
		// The record and the runtime column table become the context of both the cached condition
		// info and the manager, so each call replaces the context left by the previous record.
		ExpressionContextImpl context = new ExpressionContextImpl(record, runTimeColumnTab);
		conditionInfo.setExpContext(context);
		calManager.setExpressionContext(context);
		calManager.setConditionalContrObj(conditionInfo.getControlObj());
		List controlItems = conditionInfo.getControlObj().getConditionalControlItems();
		int itemCount = controlItems.size();
		List expressions = null;
		if (expressions == null) {
			expressions = new ArrayList();
		}
		for (int i = 0; i < itemCount; i++) {
			IExpression condition = ((ConditionalControlItem) controlItems.get(i)).getCondition();
			try {
				expressions.add(ExpressionToolKit.toRuntimeColumnName(condition, columnMap));
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		calManager.setIexpressionList(expressions);
		try {
			calManager.dealExpressionCalculation();
		} catch (DSException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		int expressionIdx = calManager.getExpressionIdx();
		String conditionLabel = "";
		if (expressionIdx != -1) {
			try {
				conditionLabel = ((ConditionalControlItem) conditionInfo.getControlObj().getConditionalControlItems()
						.get(expressionIdx)).getCondition().getStringValue(false);
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		result.add(Integer.valueOf(calManager.getExpressionIdx()));
		if (expressionIdx != -1) {
			result.add(((ConditionalControlItem) conditionInfo.getControlObj().getConditionalControlItems()
					.get(expressionIdx)).getControlledProperties());
		} else {
			result.add(calManager.getApplyControlledProperties());
		}
		result.add(conditionLabel);
		return result;
	}

	/**
	 * Same evaluation, using the calculating manager chosen by template alone.
	 */
	public Vector getExpressionIndex(String conditionKey, JRecord record) {
		Vector result = new Vector();
		ConditionalExportTimeInfo conditionalChartExportInfo = platform.getCommunicator().getExportTimeInfo()
				.getChartExportTimeInfo().getConditionalChartExportInfo();
		CacheChartInfo cacheChartInfo = conditionalChartExportInfo.getCacheChartInfo(platform.getTemplate());
		CalculatingManager calManager = conditionalChartExportInfo.getCalManagerFactory()
				.getCalManager(platform.getTemplate());
		CacheShowValue_ConditionInfo conditionInfo = cacheChartInfo.getConditionInfo(conditionKey);
		conditionInfo.getExpContext();
		Hashtable runTimeColumnTab = platform.getRunTimeColumnTab();
		HashMap columnMap = new HashMap();
		for (String columnName : (Set<String>) runTimeColumnTab.keySet()) {
			columnMap.put(columnName, runTimeColumnTab.get(columnName));
		}
		ExpressionContextImpl context = new ExpressionContextImpl(record, runTimeColumnTab);
		conditionInfo.setExpContext(context);
		calManager.setExpressionContext(context);
		calManager.setConditionalContrObj(conditionInfo.getControlObj());
		List controlItems = conditionInfo.getControlObj().getConditionalControlItems();
		int itemCount = controlItems.size();
		List expressions = null;
		if (expressions == null) {
			expressions = new ArrayList();
		}
		for (int i = 0; i < itemCount; i++) {
			IExpression condition = ((ConditionalControlItem) controlItems.get(i)).getCondition();
			try {
				expressions.add(ExpressionToolKit.toRuntimeColumnName(condition, columnMap));
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		calManager.setIexpressionList(expressions);
		try {
			calManager.dealExpressionCalculation();
		} catch (DSException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		int expressionIdx = calManager.getExpressionIdx();
		String conditionLabel = "";
		if (expressionIdx != -1) {
			try {
				conditionLabel = ((ConditionalControlItem) conditionInfo.getControlObj().getConditionalControlItems()
						.get(expressionIdx)).getCondition().getStringValue(false);
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		result.add(Integer.valueOf(calManager.getExpressionIdx()));
		if (expressionIdx != -1) {
			result.add(((ConditionalControlItem) conditionInfo.getControlObj().getConditionalControlItems()
					.get(expressionIdx)).getControlledProperties());
		} else {
			result.add(calManager.getApplyControlledProperties());
		}
		result.add(conditionLabel);
		return result;
	}

	/**
	 * Same evaluation, with the record assembled from the key values followed by the show values.
	 */
	public Vector getExpressionIndex(String conditionKey, DbValue[] keyValues, DbValue[] showValues, Hashtable hashtable) {
		Vector result = new Vector();
		ConditionalExportTimeInfo conditionalChartExportInfo = platform.getCommunicator().getExportTimeInfo()
				.getChartExportTimeInfo().getConditionalChartExportInfo();
		CacheChartInfo cacheChartInfo = conditionalChartExportInfo.getCacheChartInfo(platform.getTemplate());
		CalculatingManager calManager = conditionalChartExportInfo.getCalManagerFactory()
				.getCalManager(platform.getTemplate());
		CacheShowValue_ConditionInfo conditionInfo = cacheChartInfo.getConditionInfo(conditionKey);
		conditionInfo.getExpContext();
		Hashtable runTimeColumnTab = platform.getRunTimeColumnTab();
		HashMap columnMap = new HashMap();
		for (String columnName : (Set<String>) runTimeColumnTab.keySet()) {
			columnMap.put(columnName, runTimeColumnTab.get(columnName));
		}
		ExpressionContextImpl context = new ExpressionContextImpl(addElement(keyValues, showValues), runTimeColumnTab);
		conditionInfo.setExpContext(context);
		calManager.setExpressionContext(context);
		calManager.setConditionalContrObj(conditionInfo.getControlObj());
		List controlItems = conditionInfo.getControlObj().getConditionalControlItems();
		int itemCount = controlItems.size();
		List expressions = null;
		if (expressions == null) {
			expressions = new ArrayList();
		}
		for (int i = 0; i < itemCount; i++) {
			IExpression condition = ((ConditionalControlItem) controlItems.get(i)).getCondition();
			try {
				expressions.add(ExpressionToolKit.toRuntimeColumnName(condition, columnMap));
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		calManager.setIexpressionList(expressions);
		try {
			calManager.dealExpressionCalculation();
		} catch (DSException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		int expressionIdx = calManager.getExpressionIdx();
		String conditionLabel = "";
		if (expressionIdx != -1) {
			try {
				conditionLabel = ((ConditionalControlItem) conditionInfo.getControlObj().getConditionalControlItems()
						.get(expressionIdx)).getCondition().getStringValue(false);
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		result.add(Integer.valueOf(calManager.getExpressionIdx()));
		if (expressionIdx != -1) {
			result.add(((ConditionalControlItem) conditionInfo.getControlObj().getConditionalControlItems()
					.get(expressionIdx)).getControlledProperties());
		} else {
			result.add(calManager.getApplyControlledProperties());
		}
		result.add(conditionLabel);
		return result;
	}

	/**
	 * Splits a rebuilt row into key values and show values. For value type 0 every value is a key
	 * and the show array is null. Otherwise a row [category, value] gives keys [category] and show
	 * [value].
	 */
	public Vector getDbValueS(Vector values, DSChartShowValueInfo info) {
		DbValue[] showValues = null;
		Vector result = new Vector();
		DbValue[] keyValues;
		if (info.getShowValueInfo().getValueType() == 0) {
			int size = values.size();
			keyValues = new DbValue[size];
			for (int i = 0; i < size; i++) {
				keyValues[i] = (DbValue) values.get(i);
			}
		} else {
			// the last value is the show value itself
			int size = values.size();
			keyValues = new DbValue[size - 1];
			for (int i = 0; i < size - 1; i++) {
				keyValues[i] = (DbValue) values.get(i);
			}
			showValues = new DbValue[1];
			showValues[0] = (DbValue) values.get(size - 1);
		}
		result.add(keyValues);
		result.add(showValues);
		return result;
	}

	public void dealwithDSExpressionLineP(int fillType, int expressionIndex, DSChartShowValueInfo info, Vector expressionInfo) {
		// Builds the line and area style for a matched condition, but only under fill type 5 and
		// only once per expression index. Controlled properties are read by property code, and a
		// repeated code keeps its last value.
		if (fillType == 5 && !info.isExistDSLineExpression(expressionIndex)) {
			DSChartShowValueFillColorByExpression expression = new DSChartShowValueFillColorByExpression();
			expression.setExpressionIndex(expressionIndex);
			List properties = (List) expressionInfo.get(1);
			String lineColor = "No Fill";
			String lineTransparency = "0";
			float thickness = 0.0F;
			int lineStyle = 0;
			String areaColor = "No Fill";
			String areaTransparency = "0";
			for (int i = 0; i < properties.size(); i++) {
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 0) {
					lineColor = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 1) {
					lineTransparency = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 6) {
					// The thickness is parsed as a float and converted from units to pixels at the
					// platform resolution.
					thickness = Unit.convertUnitToPixel(Float.parseFloat(((ControlledProperty) properties.get(i))
							.getUnitStringValue()), platform.getResolution());
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 5) {
					lineStyle = Integer.parseInt(((ControlledProperty) properties.get(i)).getUnitStringValue());
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 3) {
					areaColor = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 4) {
					areaTransparency = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
			}
			// A color that does not already start with c gets c prefixed and the transparency
			// appended, so 0xff0000 with 50 becomes c0xff000050. A literal null color takes a
			// fixed default string. With index -1 the colors are left as read.
			if (expressionIndex != -1) {
				if (!lineColor.equals("null")) {
					if (lineColor.indexOf("c") != 0) {
						lineColor = "c" + lineColor + lineTransparency;
					}
				} else {
					lineColor = "c0xffffff100";
				}
				if (!areaColor.equals("null")) {
					if (areaColor.indexOf("c") != 0) {
						areaColor = "c" + areaColor + areaTransparency;
					}
				} else {
					areaColor = "c0xffffff100";
				}
			}
			ChartLineProperties lineProperties = new ChartLineProperties();
			lineProperties.setLineStyle(lineStyle);
			lineProperties.setThickness(thickness);
			lineProperties.setLineStringColor(lineColor);
			expression.setLineProperties(lineProperties);
			expression.setAreaColor(areaColor);
			info.setShowValueLineFillColorByExpression(expression);
		}
	}

	public void dealwithDSExpressionP(int fillType, int expressionIndex, DSChartShowValueInfo info, Vector expressionInfo) {
		// Builds node fill, shape and border settings for a matched condition under the same
		// fill-type-5 and once-per-index rule as the line variant. Fill and border colors follow
		// the same c-prefix rule, and the label is the matched condition's text.
		if (fillType == 5 && !info.isExistDSExpression(expressionIndex)) {
			DSChartShowValueFillColorByExpression expression = new DSChartShowValueFillColorByExpression();
			expression.setExpressionIndex(expressionIndex);
			List properties = (List) expressionInfo.get(1);
			String color = "No Fill";
			String transparency = "0";
			String shapeStyle = "0";
			String customFill = "true";
			String shapeWidth = "0";
			String shapeHeight = "0";
			String borderStyle = "0";
			String borderColor = "No Fill";
			String borderTransparency = "0";
			String borderThickness = "1";
			for (int i = 0; i < properties.size(); i++) {
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 0) {
					color = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 1) {
					transparency = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 2) {
					shapeStyle = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 9) {
					customFill = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 7) {
					shapeWidth = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 8) {
					shapeHeight = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 12) {
					borderStyle = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 10) {
					borderColor = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 11) {
					borderTransparency = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
				if (((ControlledProperty) properties.get(i)).getPropertyName() == 13) {
					borderThickness = ((ControlledProperty) properties.get(i)).getUnitStringValue();
				}
			}
			if (expressionIndex != -1) {
				if (!color.equals("null")) {
					if (color.indexOf("c") != 0) {
						color = "c" + color + transparency;
					}
				} else {
					color = "c0xffffff100";
				}
				if (!borderColor.equals("null")) {
					if (borderColor.indexOf("c") != 0) {
						borderColor = "c" + borderColor + borderTransparency;
					}
				} else {
					borderColor = "c0xffffff100";
				}
			}
			expression.setColor(color);
			String label = (String) expressionInfo.get(2);
			// replace column names in the condition label by their display names
			if (displayNameTable != null && displayNameTable.size() > 0) {
				// The table exists only for BV data, so other charts keep the raw condition text.
				Enumeration enumeration = displayNameTable.keys();
				while (enumeration.hasMoreElements()) {
					String columnName = (String) enumeration.nextElement();
					if (label.indexOf(columnName) != -1) {
						label = label.replace(columnName, (String) displayNameTable.get(columnName));
					}
				}
			}
			expression.setExpressionLabel(label);
			ChartNodeProperties nodeProperties = new ChartNodeProperties();
			// The shape style, sizes, border style and border thickness are parsed as whole
			// numbers, and the sizes and thickness are converted to pixels at the platform
			// resolution. customFill counts as true only for the text true, in any case.
			nodeProperties.setShapeStyle(Integer.parseInt(shapeStyle));
			if (customFill.equalsIgnoreCase("true")) {
				nodeProperties.setCusNFill(true);
			} else {
				nodeProperties.setCusNFill(false);
			}
			nodeProperties.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(shapeWidth), platform.getResolution()));
			nodeProperties.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(shapeHeight), platform.getResolution()));
			nodeProperties.setBorderStyle(Integer.parseInt(borderStyle));
			nodeProperties.setBorderStringColor(borderColor);
			nodeProperties.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(borderThickness), platform.getResolution()));
			expression.setNodeProperties(nodeProperties);
			info.setShowValueFillColorByExpression(expression);
		}
	}

	protected boolean isPieSummary(int chartType) {
		// True only when ChartTypeInfo reports primary type 4; creatConditionalProperties uses it
		// to choose per-series sums for percentages.
		if (ChartTypeInfo.getPrimType(chartType) == 4) {
			return true;
		}
		return false;
	}

	protected boolean isLineSummaryChart(int chartType) {
		// True only when ChartTypeInfo reports primary type 2.
		if (ChartTypeInfo.getPrimType(chartType) == 2) {
			return true;
		}
		return false;
	}

	public float getSliceCubeRowSummary(List cube, int row) {
		// Sums the non-null numbers of one row. A null or empty cube, an out-of-range row or a
		// zero sum gives 1, so the result always works as a divisor. Row [null, 2, 3] gives 5.
		if (cube == null) {
			return 1.0F;
		}
		if (cube.size() <= 0) {
			return 1.0F;
		}
		int rowCount = cube.size();
		if (row >= 0 && row < rowCount) {
			float sum = 0.0F;
			List rowValues = (List) cube.get(row);
			for (int i = 0; i < rowValues.size(); i++) {
				if (rowValues.get(i) != null) {
					sum += ((Number) rowValues.get(i)).floatValue();
				}
			}
			return sum == 0.0F ? 1.0F : sum;
		}
		return 1.0F;
	}

	/**
	 * Column counterpart of the row sum: it adds the given position of every row, takes the valid
	 * range from the first row, and applies the same fallbacks to 1.
	 */
	public float getSliceCubeColSummary(List cube, int column) {
		if (cube == null) {
			return 1.0F;
		}
		if (cube.size() <= 0) {
			return 1.0F;
		}
		int columnCount = ((List) cube.get(0)).size();
		if (column >= 0 && column < columnCount) {
			float sum = 0.0F;
			for (int i = 0; i < cube.size(); i++) {
				if (((List) cube.get(i)).get(column) != null) {
					sum += ((Number) ((List) cube.get(i)).get(column)).floatValue();
				}
			}
			return sum == 0.0F ? 1.0F : sum;
		}
		return 1.0F;
	}

	/**
	 * Sums several same-type cubes by parsing each value's text. Pie mode gives one sum per series
	 * over all categories; otherwise there is one sum per category over all series. Zero sums
	 * become 1, and an empty cube list gives null. Cubes [[1,2],[3,4]] and [[5,6],[7,8]] give [14,
	 * 22] for pie and [16, 20] otherwise.
	 */
	float[] getSeriesGroupSum1(List cubes, int seriesCount, int categoryCount, boolean pieSummary) {
		if (cubes == null) {
			return null;
		}
		if (cubes.size() <= 0) {
			return null;
		}
		float[] sums;
		if (pieSummary) {
			sums = new float[seriesCount];
			for (int i = 0; i < cubes.size(); i++) {
				List cube = (List) cubes.get(i);
				for (int j = 0; j < seriesCount; j++) {
					if (cube != null && cube.size() > 0) {
						for (int k = 0; k < categoryCount; k++) {
							if (((List) cube.get(j)).get(k) != null) {
								sums[j] += Float.parseFloat(((List) cube.get(j)).get(k).toString());
							}
						}
					}
				}
			}
			for (int i = 0; i < sums.length; i++) {
				sums[i] = sums[i] == 0.0F ? 1.0F : sums[i];
			}
		} else {
			sums = new float[categoryCount];
			for (int i = 0; i < cubes.size(); i++) {
				List cube = (List) cubes.get(i);
				for (int j = 0; j < categoryCount; j++) {
					if (cube != null && cube.size() > 0) {
						for (int k = 0; k < seriesCount; k++) {
							if (((List) cube.get(k)).get(j) != null) {
								sums[j] += Float.parseFloat(((List) cube.get(k)).get(j).toString());
							}
						}
					}
				}
			}
			for (int i = 0; i < sums.length; i++) {
				sums[i] = sums[i] == 0.0F ? 1.0F : sums[i];
			}
		}
		return sums;
	}

	/**
	 * Works on single-row cubes. Pie mode gives one sum per cube over its categories; otherwise
	 * there is one sum per category across the cubes. Cubes [[1,2]] and [[3,4]] give [3, 7] for
	 * pie and [4, 6] otherwise, and zero sums become 1.
	 */
	float[] getOneGroupSum1(List cubes, int cubeCount, int categoryCount, boolean pieSummary) {
		if (cubes == null) {
			return null;
		}
		if (cubes.size() <= 0) {
			return null;
		}
		float[] sums;
		if (pieSummary) {
			sums = new float[cubeCount];
			for (int i = 0; i < cubeCount; i++) {
				float sum = 0.0F;
				List cube = (List) cubes.get(i);
				if (cube != null && cube.size() > 0) {
					for (int j = 0; j < categoryCount; j++) {
						if (((List) cube.get(0)).get(j) != null) {
							sum += Float.parseFloat(((List) cube.get(0)).get(j).toString());
						}
					}
				}
				sums[i] = sum == 0.0F ? 1.0F : sum;
			}
		} else {
			sums = new float[categoryCount];
			for (int i = 0; i < sums.length; i++) {
				float sum = 0.0F;
				for (int j = 0; j < cubeCount; j++) {
					List cube = (List) cubes.get(j);
					if (((List) cube.get(0)).get(i) != null) {
						sum += Float.parseFloat(((List) cube.get(0)).get(i).toString());
					}
				}
				sums[i] = sum == 0.0F ? 1.0F : sum;
			}
		}
		return sums;
	}

	/**
	 * Reads only the first cube. Pie mode sums each of the first seriesCount rows across all its
	 * entries; otherwise it sums each of categoryCount columns over the first seriesCount rows.
	 * Cube [[1,2],[3,4]] gives [3, 7] for pie and [4, 6] otherwise.
	 */
	float[] getSwapOneGroupSum1(List cubes, int seriesCount, int categoryCount, boolean pieSummary) {
		if (cubes == null) {
			return null;
		}
		if (cubes.size() <= 0) {
			return null;
		}
		float[] sums;
		if (pieSummary) {
			sums = new float[seriesCount];
			List cube = (List) cubes.get(0);
			for (int i = 0; i < sums.length; i++) {
				float sum = 0.0F;
				List row = (List) cube.get(i);
				if (row != null) {
					for (int j = 0; j < row.size(); j++) {
						if (row.get(j) != null) {
							sum += Float.parseFloat(row.get(j).toString());
						}
					}
				}
				sums[i] = sum == 0.0F ? 1.0F : sum;
			}
		} else {
			sums = new float[categoryCount];
			List cube = (List) cubes.get(0);
			for (int i = 0; i < sums.length; i++) {
				float sum = 0.0F;
				for (int j = 0; j < seriesCount; j++) {
					if (((List) cube.get(j)).get(i) != null) {
						sum += Float.parseFloat(((List) cube.get(j)).get(i).toString());
					}
				}
				sums[i] = sum == 0.0F ? 1.0F : sum;
			}
		}
		return sums;
	}

	/**
	 * Replaces the first motion cube with a null-filled copy of the same shape and flags the
	 * platform; it does nothing when there are no motion cubes.
	 */
	protected void addMotionDataCube() {
		if (platform.getMotionChartDataCubeList() == null) {
			return;
		}
		if (platform.getMotionChartDataCubeList().size() <= 0) {
			return;
		}
		Vector nullCube = new Vector();
		makeNullData((List) platform.getMotionChartDataCubeList().get(0), nullCube);
		platform.getMotionChartDataCubeList().set(0, nullCube);
		platform.setIsAddMotionData(true);
	}

	/**
	 * Copies the nesting of source into target with every leaf set to null, recursing when the
	 * first element is a List. [[1,2],[3]] becomes [[null, null], [null]], and an empty source
	 * adds nothing.
	 */
	void makeNullData(List source, List target) {
		if (source != null && target != null) {
			if (source.size() > 0 && source.get(0) != null && source.get(0) instanceof List) {
				for (int i = 0; i < source.size(); i++) {
					Vector child = new Vector();
					target.add(child);
					makeNullData((List) source.get(i), child);
				}
				return;
			}
			if (source.size() > 0) {
				for (int i = 0; i < source.size(); i++) {
					target.add(null);
				}
				return;
			}
			return;
		}
	}

	/**
	 * Finds the motion group equal to the motion field text. A null or empty field gives 0.
	 * Otherwise the first original group name is cloned so the text is parsed with that value's
	 * type, and the index of the first equal entry is returned, or -1 when none matches. A parse
	 * failure is logged, and the clone keeps its copied value.
	 */
	protected int getMotionGroupIndexByValue() {
		int index = -1;
		if (platform.getMotionField() == null) {
			return 0;
		}
		if (platform.getMotionField() != null && platform.getMotionField().equals("")) {
			return 0;
		}
		if (platform.getOrignMotionChartGroupNames() != null && platform.getMotionField() != null) {
			List orignMotionChartGroupNames = platform.getOrignMotionChartGroupNames();
			DbValue motionValue = (DbValue) ((DbValue) orignMotionChartGroupNames.get(0)).clone();
			try {
				motionValue.setValue(platform.getMotionField());
			} catch (Exception e) {
				if (JRLog.isError(3)) {
					JRLog.error(3, "Format motion DBValue Error, Motion name: " + platform.getMotionField());
				}
			}
			for (int i = 0; i < orignMotionChartGroupNames.size(); i++) {
				if (orignMotionChartGroupNames.get(i) != null && orignMotionChartGroupNames.get(i) instanceof DbValue
						&& ((DbValue) orignMotionChartGroupNames.get(i)).equals(motionValue)) {
					index = i;
					break;
				}
			}
		}
		if (index == -1 && platform.getMotionField() == null) {
			return 0;
		}
		if (index == -1 && platform.getMotionField() != null && platform.getMotionField().equals("")) {
			return 0;
		}
		if (index == -1 && platform.getMotionField() != null) {
			return -1;
		}
		return index;
	}

	/**
	 * Rebuilds the value cubes from the real-time text data stored in the export info, parsing
	 * each cell with the show value's recorded type and runtime column name; empty text becomes
	 * null. Every cube is read with the row and column counts of the first one. Returns null for
	 * charts that do not use real-time export info.
	 */
	public List creatDataForOtherSource() {
		if (platform.isRealTimeChartAndUsedExportInfo()) {
			ChartExportTimeInfo exportInfo = (ChartExportTimeInfo) platform.getCommunicator().getExportTimeInfo()
					.getChartExportTimeInfo().getChartExportTimeInfo().get(platform.getChartID());
			List result = new ArrayList();
			List chartRealTimeData = exportInfo.getChartRealTimeData();
			int valueCount = chartRealTimeData.size();
			int rowCount = ((List) chartRealTimeData.get(0)).size();
			int columnCount = ((List) ((List) chartRealTimeData.get(0)).get(0)).size();
			List showValueInfos = platform.getDSChartConditional().getShowValueInfos();
			Vector valueRunCN = getValueRunCN();
			for (int i = 0; i < valueCount; i++) {
				String columnName = (String) valueRunCN.get(i);
				DSChartShowValueInfo showValueInfo = (DSChartShowValueInfo) showValueInfos.get(i);
				int sqlType = showValueInfo.getSqlType();
				int precision = showValueInfo.getPrecision();
				int scale = showValueInfo.getScale();
				List valueCube = new ArrayList();
				result.add(valueCube);
				for (int j = 0; j < rowCount; j++) {
					List row = new ArrayList();
					valueCube.add(row);
					for (int k = 0; k < columnCount; k++) {
						String text = ((List) ((List) chartRealTimeData.get(i)).get(j)).get(k).toString();
						if (text != null && text.equals("")) {
							row.add(getChartData(creatDbValue(null, columnName, sqlType, precision, scale)));
						} else {
							row.add(getChartData(creatDbValue(text, columnName, sqlType, precision, scale)));
						}
					}
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Rebuilds the category values of a real-time chart from the export info labels. The types
	 * come from the conditional. When the system refresh time serves as the category, they come
	 * from the export info with precision 15 and scale 0, and each non-empty label uses its own
	 * length as precision.
	 */
	public List creatCategorySForOtherSource() {
		List result = null;
		if (platform.isRealTimeChartAndUsedExportInfo()) {
			if (result == null) {
				result = new ArrayList();
			}
			ChartExportTimeInfo exportInfo = (ChartExportTimeInfo) platform.getCommunicator().getExportTimeInfo()
					.getChartExportTimeInfo().getChartExportTimeInfo().get(platform.getChartID());
			List chartRealTimeCategoryLS = exportInfo.getChartRealTimeCategoryLS();
			Vector runtimeCategory = (Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject();
			Vector runtimeSeries = (Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject();
			String categoryColumn = "";
			DSChartConditional dsChartConditional = platform.getDSChartConditional();
			int categorySqlType;
			int categoryPrecision;
			int categoryScale;
			if (!def.isUsedSystemRefreshTimeForCategory()) {
				categorySqlType = dsChartConditional.getCategorySqlType();
				dsChartConditional.getSeriesSqlType();
				categoryPrecision = dsChartConditional.getCategoryPrecision();
				dsChartConditional.getSeriesPrecision();
				categoryScale = dsChartConditional.getCategoryScale();
				dsChartConditional.getSeriesScale();
			} else {
				categorySqlType = exportInfo.getChartCategorySqlType();
				categoryPrecision = 15;
				categoryScale = 0;
			}
			if (platform.hasAliasName()) {
				Vector aliasCategory = platform.getAliasCategory();
				Vector aliasSeries = platform.getAliasSeries();
				if (aliasSeries != null && aliasSeries.size() > 0) {
					((String) aliasSeries.elementAt(0)).toUpperCase();
				}
				if (aliasCategory != null && aliasCategory.size() > 0) {
					categoryColumn = ((String) aliasCategory.elementAt(0)).toUpperCase();
				} else {
					categoryColumn = "";
				}
			} else {
				if (runtimeSeries != null && runtimeSeries.size() > 0) {
					String seriesColumn = (String) runtimeSeries.get(0);
				}
				if (runtimeCategory != null && runtimeCategory.size() > 0) {
					categoryColumn = (String) runtimeCategory.get(0);
				}
			}
			// each entry looks like ["...","label"]; the label is the second quoted part
			if (def.isUsedSystemRefreshTimeForCategory()) {
				for (int i = 0; i < chartRealTimeCategoryLS.size(); i++) {
					String entry = chartRealTimeCategoryLS.get(i).toString();
					String label;
					try {
						// Strips the outer characters, splits at a quote followed by a comma and
						// takes the second part without quotes, so ["k","Jan"] gives Jan. A
						// malformed entry becomes an empty label and therefore a null value.
						label = entry.substring(1, entry.length() - 1).split("\",")[1].replace("\"", "");
					} catch (Exception e) {
						label = "";
					}
					if (label != null && !label.equals("")) {
						result.add(getChartData(creatDbValue(label, categoryColumn, categorySqlType, label.length(), categoryScale)));
					} else {
						result.add(getChartData(creatDbValue(null, categoryColumn, categorySqlType, categoryPrecision, categoryScale)));
					}
				}
			} else {
				for (int i = 0; i < chartRealTimeCategoryLS.size(); i++) {
					String entry = chartRealTimeCategoryLS.get(i).toString();
					String label;
					try {
						label = entry.substring(1, entry.length() - 1).split("\",")[1].replace("\"", "");
					} catch (Exception e) {
						label = "";
					}
					if (label != null && !label.equals("")) {
						result.add(getChartData(creatDbValue(label, categoryColumn, categorySqlType, categoryPrecision, categoryScale)));
					} else {
						result.add(getChartData(creatDbValue(null, categoryColumn, categorySqlType, categoryPrecision, categoryScale)));
					}
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Applies the same slot rule as creatConditionalProperties: type 0 takes the next RuntimeValue
	 * name, type 2 takes its own name while consuming a slot, and other types take their own name.
	 */
	public Vector getValueRunCN() {
		List allShowValues = def.getAllShowValues();
		Vector runtimeValue = (Vector) platform.getPropertyByName("RuntimeValue").getNormalObject();
		int size = allShowValues.size();
		int runtimeValueIndex = 0;
		Vector result = new Vector();
		for (int i = 0; i < size; i++) {
			if (Integer.parseInt(((String[]) allShowValues.get(i))[0]) == 0) {
				result.add((String) runtimeValue.get(runtimeValueIndex));
				runtimeValueIndex++;
			} else if (Integer.parseInt(((String[]) allShowValues.get(i))[0]) == 2) {
				result.add(((String[]) allShowValues.get(i))[1]);
				runtimeValueIndex++;
			} else {
				result.add(((String[]) allShowValues.get(i))[1]);
			}
		}
		return result;
	}

	/**
	 * Concatenates keys, show values and other values into one ConvertingRecord, treating null
	 * arrays as empty. Two keys, one show value and two others give five values in that order.
	 */
	private JRecord add(DbValue[] keyValues, DbValue[] showValues, DbValue[] otherValues) {
		int keyCount = 0;
		if (null != keyValues) {
			keyCount = keyValues.length;
		}
		int showCount = 0;
		if (null != showValues) {
			showCount = showValues.length;
		}
		int otherCount = 0;
		if (otherValues != null) {
			otherCount = otherValues.length;
		}
		int total = keyCount + showCount + otherCount;
		DbValue[] values = new DbValue[total];
		for (int i = 0; i < total; i++) {
			if (i < keyCount) {
				values[i] = keyValues[i];
			} else if (keyCount <= i && i < keyCount + showCount) {
				values[i] = showValues[i - keyCount];
			} else {
				values[i] = otherValues[i - keyCount - showCount];
			}
		}
		return new ConvertingRecord(values);
	}

	/**
	 * Same concatenation without other-field values; it feeds the record-building
	 * getExpressionIndex overload.
	 */
	private JRecord addElement(DbValue[] keyValues, DbValue[] showValues) {
		int keyCount = 0;
		if (null != keyValues) {
			keyCount = keyValues.length;
		}
		int showCount = 0;
		if (null != showValues) {
			showCount = showValues.length;
		}
		int total = keyCount + showCount;
		DbValue[] values = new DbValue[total];
		for (int i = 0; i < total; i++) {
			if (i < keyCount) {
				values[i] = keyValues[i];
			} else {
				values[i] = showValues[i - keyCount];
			}
		}
		return new ConvertingRecord(values);
	}

	/**
	 * Builds the values of the other fields at the given position of the other data cube.
	 */
	private DbValue[] addMotionDataCube(int row, int column) {
		// Each other field yields one typed value from position [row][column] of its cube, typed
		// with the recorded field types. Positions past a cube's size give typed NULL values, and
		// no configured other fields give null.
		String[] otherFieldRunTimeN = platform.getOtherFieldRunTimeN();
		DbValue[] values = null;
		if (otherFieldRunTimeN != null && otherFieldRunTimeN.length > 0) {
			List otherDataCube = platform.getOtherDataCube();
			int[][] otherFieldType = platform.getOtherFieldType();
			int size = otherDataCube.size();
			values = new DbValue[size];
			for (int i = 0; i < size; i++) {
				if (row < ((List) otherDataCube.get(i)).size()
						&& column < ((List) ((List) otherDataCube.get(i)).get(row)).size()) {
					values[i] = creatDbValue(((List) ((List) otherDataCube.get(i)).get(row)).get(column),
							otherFieldRunTimeN[i], otherFieldType[i][0], otherFieldType[i][1], otherFieldType[i][2]);
				} else {
					values[i] = creatDbValue(null, otherFieldRunTimeN[i], otherFieldType[i][0],
							otherFieldType[i][1], otherFieldType[i][2]);
				}
			}
		}
		return values;
	}

	/**
	 * Returns the catalog NLS prefixes: type 0 for the category, 1 for the series, 2 for the show values.
	 */
	private Vector addValueNames(short type) {
		// Each prefix is looked up by sub index, template instance name, type and design name
		// joined with underscores, so sub index 3, instance chart1, type 0 and category Region
		// give 3_chart1_0_Region. Types 0 and 1 give at most one prefix, type 2 gives one per show
		// value of value type 0, and empty names add nothing.
		ChartDefinition chartDefinition = getChartDefinition();
		Vector categories = new Vector();
		Vector serieses = new Vector();
		Vector valueNames = new Vector();
		String category = chartDefinition.getCategory();
		String series = chartDefinition.getSeries();
		List allShowValues = chartDefinition.getAllShowValues();
		if (category != null && !category.equals("")) {
			categories.add(category);
		}
		if (series != null && !series.equals("")) {
			serieses.add(series);
		}
		if (allShowValues != null && allShowValues.size() > 0) {
			int size = allShowValues.size();
			for (int i = 0; i < size; i++) {
				String[] showValue = (String[]) allShowValues.get(i);
				if (showValue[0].equals("0")) {
					valueNames.add(showValue[2]);
				}
			}
		}
		Vector prefixes = new Vector();
		String keyPrefix = platform.getSubIdxOfRpt() + "_" + platform.getTemplate().getInstName() + "_";
		switch (type) {
			case 0:
				if (categories != null && categories.size() > 0) {
					String key = keyPrefix + type + "_" + (String) categories.get(0);
					prefixes.add(platform.getCommunicator().getCatalogNlsPrefix(key));
				}
				break;
			case 1:
				if (serieses.size() > 0 && serieses.get(0) != null) {
					String key = keyPrefix + type + "_" + (String) serieses.get(0);
					prefixes.add(platform.getCommunicator().getCatalogNlsPrefix(key));
				}
				break;
			case 2:
				{
					int size = valueNames.size();
					for (int i = 0; i < size; i++) {
						String key = keyPrefix + type + "_" + (String) valueNames.get(i);
						prefixes.add(platform.getCommunicator().getCatalogNlsPrefix(key));
					}
					break;
				}
			default:
				break;
		}
		return prefixes;
	}
}
