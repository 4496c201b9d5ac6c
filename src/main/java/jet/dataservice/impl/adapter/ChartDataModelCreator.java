/*
 * Turns a fully built group tree from the data engine into a ChartDataModelImpl for one chart.
 * create() waits for the tree to be complete, then picks one extraction path from the chart flags:
 * motion, org, heat map, series with categories, plain report, detail records, or a single group
 * level. The grid paths collect category and series values and per-measure cell rows. arrangeData
 * then reorders them into [measure][series][category] grids, addDerivedValues adds constant or
 * averaged measures, and buildCubes wraps each cell, evaluating conditions where they are set.
 * While reading, the code writes sql types and column details into the meta data and ColumnDesc
 * objects taken from ChartInfo, and buildCubes later builds its expression contexts from those
 * descriptors.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.util.JRLog;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.expression.ExpressionContext;
import jet.dataservice.impl.adapter.chart.CalculatingManagerImpl;
import jet.dataservice.impl.adapter.chart.ChartArithmeticCalKit;
import jet.dataservice.impl.adapter.chart.ChartValueObjectImpl;
import jet.dataservice.impl.adapter.chart.ConditionValueObjectImpl;
import jet.dataservice.impl.adapter.expression.ColumnDesc;
import jet.dataservice.impl.adapter.expression.ExpressionContextImpl;

/**
 * The meta data and descriptor fields below hold the objects returned by ChartInfo, and extraction
 * calls setSqlType, addPattern and updateDesc on them, so the ChartInfo attached to the result
 * carries the types found in the data.
 */
public class ChartDataModelCreator {
	/**
	 * Used as the single category label of a plain report chart, which has no group by.
	 */
	public static final String REPORT_TITLE = "Report";
	
	private ChartInfo chartInfo;
	
	/**
	 * True when ChartInfo has series meta data; create() checks it before plainReport and detail.
	 */
	private boolean hasSeries;
	private boolean detail;
	/**
	 * A plain report has no category column and is not a detail chart.
	 */
	private boolean plainReport;
	/**
	 * Value column names in the order of valueMetas at construction time; readRow reads cells in
	 * this order, and the length stays fixed even when derived measures are added later.
	 */
	private String[] valueColumnNames;
	/**
	 * Can grow in addDerivedValues, which inserts a meta entry for each descriptor of value type
	 * 1; once it does, its size exceeds valueColumnNames.length and valueMetaAt switches to lookup
	 * by descriptor.
	 */
	private List valueMetas;
	//unique meta data list
	List uniqueMetas;
	
	private WMetaDataImpl categoryMeta;
	private WMetaDataImpl seriesMeta;
	
	/**
	 * Shared by filterCondition and applyConditions; each caller sets the expression context and
	 * condition object right before calculateCondition, so those three calls must stay together.
	 */
	private CalculatingManagerImpl calcManager = null;
	
	/**
	 * map of value index to the list of expression contexts 
	 */
	private Map motionDataModels = null;
	/**
	 * Keyed by Integer value index, each entry a List of ConditionValueObject; buildCubes looks
	 * entries up with int indexes, which autobox to matching Integer keys.
	 */
	private Map conditionValueObjects = null;
	private ColumnDesc categoryDesc = null;
	private ColumnDesc seriesDesc = null;
	/**
	 * One descriptor per value, derived ones included; valueDescAt skips those of value type 1
	 * because they have no column to read.
	 */
	private ColumnDesc[] valuesDesc = null;
	/**
	 * Extra columns read by readOtherValues for every cell and appended after the leading values
	 * in each condition record.
	 */
	private ColumnDesc[] otherDescs = null;
 	
	/**
	 * Field descriptors for the heat map expression context, in the order applyConditions fills
	 * its records: group names below the root, then group record values.
	 */
	private List heatMapDesc;
	
	private WGroupModel heatMapGroupModel;
	
	private boolean heatMap;
	
	private WMetaDataImpl motionMeta;
	private boolean motionChart;
	
	/** The group object returned from group api*/
	private Group groupRoot = null;
	
	private boolean orgChart;
	
	private boolean pie;

	/**
	 * The casts expect the adapter info to carry a ChartInfo and the category, series and motion
	 * meta data to be WMetaDataImpl instances.
	 */
	public ChartDataModelCreator(Group groupRoot, AdapterInfo adapterInfo) {
		this.groupRoot = groupRoot;
		chartInfo = (ChartInfo) adapterInfo.getDataContainerInfo();
		valueMetas = chartInfo.getValues();
		categoryMeta = (WMetaDataImpl) chartInfo.getCategory();
		seriesMeta = (WMetaDataImpl) chartInfo.getSeries();
		detail = chartInfo.isDetail();
		hasSeries = seriesMeta != null;
		plainReport = (chartInfo.getCategory() == null && !detail);
		pie = chartInfo.isPie();

		// A null value list gives zero value columns, so readRow and arrangeData then produce no
		// measures.
		int size = valueMetas == null ? 0 : valueMetas.size();
		valueColumnNames = new String[size];
		for (int i = 0; i < size; i++) {
			valueColumnNames[i] = ((WMetaData) valueMetas.get(i))
					.getColumnName();
		}

		categoryDesc = chartInfo.getCategoryDesc();
		seriesDesc = chartInfo.getSeriesDesc();
		valuesDesc = chartInfo.getValuesDesc();
		otherDescs = chartInfo.getOtherDesc();

		// Filled by buildCubes with one list of expression contexts per value index that has
		// conditions.
		motionDataModels = new HashMap();
		conditionValueObjects = chartInfo.getConditionValueObject();
		calcManager = new CalculatingManagerImpl();
		motionMeta = (WMetaDataImpl) chartInfo.getMotion();
		motionChart=chartInfo.isMotionChart();
		orgChart=chartInfo.isOrgChart();
		
		//unique meta list
		uniqueMetas = chartInfo.getUniqueMetas();
		
		heatMapDesc = chartInfo.getHeatMapDesc();
		heatMapGroupModel = chartInfo.getHeatMapGroupModel();
		heatMap = chartInfo.isHeatMap();
	}

	/**
	 * With no group tree, returns an empty model that still carries the chart info; otherwise the
	 * first matching flag picks the path, e.g. a chart with both a series and the detail flag goes
	 * to extractSeriesCategories.
	 */
	public ChartDataModelImpl create() throws DSException {
		ChartDataModelImpl dataModel = null;
		
		if (groupRoot == null) {
			if (JRLog.isTrace(6)) {                
                JRLog.trace(6 , "Chart Adapter Group tree is null");
			}
			dataModel = new ChartDataModelImpl();
			dataModel.setChartInfo(chartInfo);
			return dataModel;
		}
		
		//wait for the group tree is finished
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(6, "Chart Adapter Group tree start wait whole ready");
		}
		
		// Blocks until the engine has finished the whole tree; the extract methods walk every
		// subgroup and record, so they must not start earlier.
		groupRoot.waitWholeReady();
		
		if (JRLog.isTrace(6)) {
			long end = System.currentTimeMillis();
			JRLog.trace(6 , "Chart Adapter Group tree End wait whole ready, it costs " + (end - start));
		}
		
		long extractStart = System.currentTimeMillis();
		
		// The flags are tested in a fixed order, so a motion chart is handled as motion even when
		// org, heat map or series flags are also set.
		if (motionChart) {
			dataModel = extractMotionModels(groupRoot);
		} else if (orgChart) {			
			dataModel = extractGroupData(groupRoot);
		} else if (heatMap) {
			dataModel = buildGroupData(groupRoot);
		} else if (hasSeries) {
			dataModel = extractSeriesCategories(groupRoot);
		} else if (plainReport) {
			dataModel = extractReport(groupRoot);
		} else if (detail) {
			dataModel = extractRecords(groupRoot);
		} else {
			dataModel = extractSubgroups(groupRoot);
		}
		if (JRLog.isTrace(6)) {
			long extrateEnd = System.currentTimeMillis();
			JRLog.trace(6 , "Chart Adapter Extract Group tree, it costs " + (extrateEnd - extractStart));
		}
		dataModel.setChartInfo(chartInfo);
		return dataModel;
	}

	/**
	 * Extracts the model from every record of the group.
	 * 
	 * @param root
	 * @return
	 * @throws DSException
	 */
	private ChartDataModelImpl extractRecords(Group root) throws DSException {
		// A detail chart makes one category per record: the category value, the value row and the
		// other values are read from each record position, giving a single row (no series) in
		// which slot j holds the measures of record j.
		ChartDataModelImpl dataModel = new ChartDataModelImpl();
		JDbBufferCursor recs = root.getDbBuffer();
		JParallelDbBuffer paraDb = null;
		JRecord curRec = null;
		// Without a plain buffer, the parallel buffer supplies a record created for the category
		// column's field index.
		if (recs == null) {
			paraDb = root.getParaDbBuffer();
		} else {
			try {
				curRec = recs.createRecord();
			} catch (DSException e) {
				throw e;
			}
		}
		
		String categoryColumnName = categoryMeta.getColumnName();
		if (paraDb != null) {
			try {
				curRec = paraDb.createRecord(paraDb.getIndexByField(categoryColumnName));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		List categoryValuesBackup = new ArrayList();
		List uniqueRecords = new ArrayList();
		List uniqueKeysBackup = new ArrayList();
		List seriesValues = null;
		List valuesList = new ArrayList();
		List categoryValues = new ArrayList();
		Vector rows = new Vector();

		// With system time on, the category is the last column of the record model instead of the
		// category column.
		boolean useSysTime = chartInfo.isUseSysTime();
		int idx=-1;
		if (useSysTime) {
			idx = recs.getRecordModel().getColDescs().length - 1;
		}

		// Record positions of every record in the group; curRec is moved to each in turn.
		int recordsIdx[] = root.allRecords();

		//the first row used
		List firstRowCells = new ArrayList();
		// Detail charts have exactly one row, which arrangeData reaches through series index 0.
		rows.add(firstRowCells);
		
		List otherRows = new ArrayList(); 
		List otherValues = new ArrayList();
		// Other values per record, kept in one row parallel to firstRowCells so arrangeData can
		// reorder both by the same category index.
		Vector rowData = new Vector();
		otherRows.add(rowData);
		
		int length = recordsIdx.length;
		for (int i = 0; i < length; i++) {
			curRec.setPosition(recordsIdx[i]);
			// Reloads the cells after the position change so the reads below see the new record.
			curRec.refresh(true);

			DbValue val = null;
			
			if (useSysTime) {
				// The cell is cloned, as readCell does, so the stored DbValue is an object apart
				// from curRec's cell.
				val = (DbValue) curRec.getCell(idx).clone();
			}else{
				val = readCellWithDesc(categoryColumnName, curRec);		
			}			
			
			categoryValues.add(val);
			//add data for every different category position
			firstRowCells.add(readRow(valueColumnNames, curRec));						
			
			// Only the first record sets the category sql type; later records are taken to share
			// it.
			if (i == 0) {
				categoryMeta.setSqlType(val.getSqlType());
			}
			
			rowData.add(readOtherValues(curRec));
			
			// read unique meta data list
			if (uniqueMetas != null && uniqueMetas.size() > 0) {
				WRecordImpl wRec = new WRecordImpl();
				uniqueRecords.add(wRec);
				for (Iterator iter = uniqueMetas.iterator(); iter.hasNext();) {
					WMetaData element = (WMetaData) iter.next();
					DbValue uniqueValue = readCell(element.getColumnName(), curRec);
					wRec.addCell(DataKit.createWDbValue(uniqueValue));
					if (i == 0) {
						((WMetaDataImpl)element).setSqlType(uniqueValue.getSqlType());
					}
				}
			}
		}
		
		// Character categories get the X encoding pattern added to their meta data.
		if (categoryMeta.getSqlType() == Types.VARCHAR
				|| categoryMeta.getSqlType() == Types.CHAR) {
			categoryMeta.addPattern(chartInfo.getEncodingX());
		}
		
		// A null series list makes arrangeData build one row per measure; null group paths skip
		// the path output.
		arrangeData(categoryValues, 
						null,
						rows, 
						null, 
						categoryValuesBackup,
						seriesValues, 
						valuesList,
						null, 
						otherRows,
						otherValues,
						uniqueRecords,
						uniqueKeysBackup);

		dataModel.setCategories(categoryValuesBackup);
		dataModel.setSeries(seriesValues);
		dataModel.setUniqueKeys(uniqueKeysBackup);

		// Runs after arrangeData because it inserts into and replaces entries of valuesList by
		// descriptor index, which needs one sorted grid per measure already in place.
		addDerivedValues(categoryValuesBackup, seriesValues, valuesList, valuesDesc);
		dataModel.setCubes(buildCubes(categoryValuesBackup, seriesValues, valuesList,
				otherValues));
		dataModel.setOtherValues(otherValues);
		return dataModel;
	}

	/**
	 * Extract the model from record when no group by. Report chart.
	 * 
	 * @param root
	 * @return
	 * @throws DSException
	 */
	private ChartDataModelImpl extractReport(Group root) throws DSException {
		// The report chart reads every value from the first available record and puts it under the
		// single "Report" category; no sorting, derived values or conditions apply.
		ChartDataModelImpl dataModel = new ChartDataModelImpl();
		JDbBufferCursor recs = root.getDbBuffer();
		JParallelDbBuffer paraDb = null;
		JRecord curRec = null;
		if (recs == null) {
			// Only the plain record buffer is handled here; a parallel buffer is rejected.
			throw new RuntimeException("Report chart couldn't support HDS.");
		} else {
			try {
				curRec = recs.createRecord();
			} catch (DSException e) {
				throw e;
			}
		}
		List categoryValues = new ArrayList();
		List seriesValues = null;
		List valueList = null;

		List curValues = null;
		List newValueList = new ArrayList();

		root.peekFirstAvailRecord(curRec);
		curRec.refresh(false);
		WDbValueImpl value = new WDbValueImpl();
		value.setString(REPORT_TITLE);
		categoryValues.add(value);
		// Each measure gets a one-by-one grid, giving cubes shaped [measure][1][1].
		int len = valueColumnNames.length;
		for (int i = 0; i < len; i++) {
			curValues = new ArrayList();
			valueList = new ArrayList();
			DbValue dbValue = readCell(valueColumnNames[i], curRec);
			((WMetaDataImpl) valueMetas.get(i)).setSqlType(dbValue.getSqlType());

			valueList.add(DataKit.createWDbValue(dbValue));
			curValues.add(valueList);
			newValueList.add(curValues);
		}
		dataModel.setCategories(categoryValues);
		// These cubes hold WDbValue cells directly, without the ChartValueObjectImpl wrapping that
		// buildCubes applies.
		dataModel.setCubes(newValueList);

		return dataModel;
	}

	/**
	 * One group by used.
	 * 
	 * @param group
	 * @return
	 * @throws DSException
	 */
	private ChartDataModelImpl extractSubgroups(Group group) throws DSException {
		// Handles one group level in two ways: when the group itself groups by the category column
		// (and this is not a motion chart), its own name is the single category; otherwise each
		// available subgroup becomes a category, with its values read from one record of that
		// subgroup.
		ChartDataModelImpl dataModel = new ChartDataModelImpl();
		JDbBufferCursor recs = group.getDbBuffer();
		JParallelDbBuffer paraDb = null;
		JRecord curRec = null;
		if (recs == null) {
			paraDb = group.getParaDbBuffer();
		} else {
			try {
				curRec = recs.createRecord();
			} catch (DSException e) {
				throw e;
			}
		}

		List categoryValues = new ArrayList();
		List seriesValues = null;
		List ldValueList = new ArrayList();
		List lslValues = null;
		
		List categoryValuesBackup = new ArrayList();
		Vector seriesList = new Vector();
		
		//for collecting other values simultaneously
		List otherValuesRows = new ArrayList();
		
		List ldOtherValueList = new ArrayList();
		
		List lgpList = new ArrayList();
		List ldgpList = new ArrayList();

		String categoryColumnName = chartInfo.getCategory().getColumnName();
		// Example: a group by "region" with category column "region" yields one category, the
		// group's own name.
		if (!motionChart && group.getGroupByName().equals(categoryColumnName)) {
			if (paraDb != null) {
				curRec = paraDb.createRecord(paraDb.getIndexByField(categoryColumnName));
			}
			//the first row used
			List firstRow = new ArrayList();
			seriesList.add(firstRow);

			//other columns
			List firstOtherRow = new ArrayList();
			otherValuesRows.add(firstOtherRow);
			
			DbValue category = group.getGroupName();
			categoryValues.add(category);

			categoryMeta.setSqlType(category.getSqlType());
			updateDesc(categoryDesc, category.getSqlType(),
					255, category.getPrecision(),
					category.getScale(), category.getColDesc().nullable,
					category.isCurrency());

			// For a leaf group whose model has running aggregate formulas, records are fetched
			// until none remain and the last record is read, so the value comes from after all
			// records; other groups use the first available record.
			if (group.getGroupType() == 1
					&& group.getGroupModel().hasRunningAggFml()) {
				while (group.fetchRecord() != null) {
					//seek to last
				}
				group.peekLastRecord(curRec);
			} else {
				group.peekFirstAvailRecord(curRec);
			}
			
			curRec.refresh(false);

			//add data for every different category position
			firstRow.add(readRow(valueColumnNames, curRec));
			
			firstOtherRow.add(readOtherValues(curRec));

			
			Vector v = new Vector();
			// The path is kept as a string in a one-row list so arrangeData can index it like the
			// value grid.
			v.add(DataKit.intArrayToString(group.getGroupPath(false)));
			lgpList.add(v);

		} else {
			// The parallel-buffer record is keyed by the category column.
			if (paraDb != null) {
				try {
					curRec = paraDb.createRecord(paraDb.getIndexByField(categoryColumnName));
				} catch (DSException e1) {
					throw e1;
				}
			}

			// With no available subgroups all lists stay empty, and arrangeData then returns one
			// empty row per measure.
			Vector subgroups = group.getAvailSubgroups();

			if (subgroups != null) {
				//the first row used
				List firstRow = new ArrayList();
				seriesList.add(firstRow);
				
				Vector firstPath = new Vector();
				lgpList.add(firstPath);

				//first other columns
				List firstOtherRow = new ArrayList();
				otherValuesRows.add(firstOtherRow);
								
				int gLen = subgroups.size();
				Group g = null;
				for (int i = 0; i < gLen; i++) {
					g = (Group) subgroups.get(i);
					firstPath.add(DataKit.intArrayToString(g.getGroupPath(false)));
					DbValue category = g.getGroupName();
					categoryValues.add(category);
					// The category sql type comes from the first subgroup, while updateDesc runs
					// for every subgroup, so the descriptor ends with the last subgroup's details.
					if (i == 0) {
						categoryMeta.setSqlType(category.getSqlType());
					}
					updateDesc(categoryDesc, category.getSqlType(),
							255,
							category.getPrecision(), category.getScale(),
							category.getColDesc().nullable, category
									.isCurrency());

					if (g.getGroupType() == 1
							&& g.getGroupModel().hasRunningAggFml()) {
						while (g.fetchRecord() != null) {
							//seek to last
						}
						g.peekLastRecord(curRec);
					} else {
						g.peekFirstAvailRecord(curRec);
					}
					curRec.refresh(false);

					//add data for every different category position
					firstRow.add(readRow(valueColumnNames, curRec));
					firstOtherRow.add(readOtherValues(curRec));		
				}
			}
		}		
		
		
		if (categoryMeta.getSqlType() == Types.VARCHAR
				|| categoryMeta.getSqlType() == Types.CHAR) {
			categoryMeta.addPattern(chartInfo.getEncodingX());
		}
		
		// Series values are null here, so each measure gets a single row and the model's series
		// stays null.
		arrangeData(categoryValues, 
						seriesValues,
						seriesList,
						lgpList,
						categoryValuesBackup,
						lslValues, 
						ldValueList,
						ldgpList, 
						otherValuesRows,
						ldOtherValueList,
						null,
						null);

		dataModel.setCategories(categoryValuesBackup);
		dataModel.setSeries(lslValues);
		dataModel.setGroupPath(ldgpList);

		addDerivedValues(categoryValuesBackup, lslValues, ldValueList,
				valuesDesc);	
		dataModel.setCubes(buildCubes(categoryValuesBackup, lslValues,
				ldValueList, ldOtherValueList));	
		
		dataModel.setOtherValues(ldOtherValueList);
		return dataModel;
	}

	/**
	 * Two group bys are used.
	 * 
	 * @param groupRoot
	 * @return
	 * @throws DSException
	 */
	private ChartDataModelImpl extractSeriesCategories(Group groupRoot)
			throws DSException {
		// The root's subgroups are the series and their subgroups are the categories. A first pass
		// collects the series and the union of categories in order of first appearance; a second
		// pass fills [series][category] grids sized to that union, leaving null where a series
		// lacks a category.
		ChartDataModelImpl dataModel = new ChartDataModelImpl();
		JDbBufferCursor recs = groupRoot.getDbBuffer();
		JParallelDbBuffer paraDb = null;
		JRecord curRec = null;
		if (recs == null) {
			paraDb = groupRoot.getParaDbBuffer();
		} else {
			try {
				curRec = recs.createRecord();
			} catch (DSException e) {
				throw e;
			}
		}
		// With a parallel buffer the record is created for the series column's field index.
		if (paraDb != null) {
			String seriesColumnName = chartInfo.getSeries().getColumnName();
			try {
				curRec = paraDb
						.createRecord(paraDb.getIndexByField(seriesColumnName));
			} catch (DSException e1) {
				throw e1;
			}
		}
		List lslValues = new ArrayList();
		List ldValueList = new ArrayList();
		
		List levlList = new ArrayList();
		List ldgpList = new ArrayList();
		
		List otherValuesRowsList = new ArrayList(); 
		List otherValuesRowData = new ArrayList();

		//this list contains the real value for category and series, it not partially sorted when in physical order
		List realSeriesList = new ArrayList();
		List realCategoryList = new ArrayList();

		Vector vltemp = null;
		int ptr = -1;
		//subgroups belongs category
		Vector subgroups = groupRoot.getAvailSubgroups();
		// Example: series A with categories x, y and series B with y, z give categories [x, y, z];
		// A's row becomes [x, y, null] and B's row [null, y, z].
		int sGLen = subgroups.size();
		Group g = null;
		Group subGroup = null;
		Vector subgroupsL = null;
		int sGLenL;
		for (int i = 0; i < sGLen; i++) {
			g = (Group) subgroups.get(i);
			DbValue seriesValue = g.getGroupName();
			// Series sql type and descriptor come from the first series only.
			if (i == 0) {
				seriesMeta.setSqlType(seriesValue.getSqlType());
				updateDesc(seriesDesc, seriesValue.getSqlType(),
						255, seriesValue
								.getPrecision(), seriesValue.getScale(),
						seriesValue.getColDesc().nullable, seriesValue
								.isCurrency());
			}
			//got all available series
			realSeriesList.add(seriesValue);
			
			subgroupsL = g.getAvailSubgroups();
			sGLenL = subgroupsL.size();
			//get all available categories
			for (int j = 0; j < sGLenL; j++) {
				subGroup = (Group) subgroupsL.get(j);
				DbValue categoryValue = subGroup.getGroupName();

				// Runs for the first category of every series, so the category descriptor ends
				// with the first category of the last series.
				if (j == 0) {
					categoryMeta.setSqlType(categoryValue.getSqlType());
					updateDesc(categoryDesc, categoryValue.getSqlType(),
							255, categoryValue
									.getPrecision(), categoryValue.getScale(),
							categoryValue.getColDesc().nullable, categoryValue
									.isCurrency());
				}
				//indexOf will throw ClassCastException. The value may be null.
				int idx = -1;
				// When indexOf throws, the value is appended and ptr remembers its position, and
				// the second pass uses that ptr when indexOf throws again; only the most recent
				// such position is kept.
				try {
					idx = realCategoryList.indexOf(categoryValue);
				} catch (ClassCastException ex) {					
					idx = -1;
					ptr = realCategoryList.size();
				}
				if (idx == -1) {
					realCategoryList.add(categoryValue);
				}
			}
		}

		//fill data into datalist
		Vector valueList = new Vector();
		
		List pathList = new ArrayList();
		
		Vector otherInnerList = null;
		int size = realCategoryList.size();
		for (int i = 0; i < sGLen; i++) {
			g = (Group) subgroups.get(i);
			vltemp = new Vector();
			// setSize pre-fills with nulls so set(idx, ...) can place rows by category position; a
			// slot that stays null later makes valueAt throw, which arrangeData turns into a null
			// cell.
			vltemp.setSize(size);
			valueList.add(vltemp);
			
			Vector temp = new Vector();
			temp.setSize(size);			
			pathList.add(temp);
			
			otherInnerList = new Vector();
			otherInnerList.setSize(size);
			otherValuesRowsList.add(otherInnerList);				
			
			subgroupsL = g.getAvailSubgroups();
			// Every category was added in the first pass, so indexOf finds a position here unless
			// it throws.
			for (int k = 0; k < subgroupsL.size(); k++) {
				Group gl = (Group) subgroupsL.get(k);
				DbValue categoryValue = gl.getGroupName();
				if (gl.getGroupType() == 1
						&& gl.getGroupModel().hasRunningAggFml()) {
					while (gl.fetchRecord() != null) {
						//seek to last
					}
					gl.peekLastRecord(curRec);
				} else {
					gl.peekFirstAvailRecord(curRec);
				}
				curRec.refresh(false);
				int idx = -1;
				try {
					idx = realCategoryList.indexOf(categoryValue);
				} catch (ClassCastException ex) {
					idx = ptr;
				}
				vltemp.set(idx, readRow(valueColumnNames, curRec));
				temp.set(idx, DataKit.intArrayToString(gl.getGroupPath(false)));
				otherInnerList.set(idx, readOtherValues(curRec));
			}
		}
		
		if (categoryMeta.getSqlType() == Types.VARCHAR
				|| categoryMeta.getSqlType() == Types.CHAR) {
			categoryMeta.addPattern(chartInfo.getEncodingX());
		}
		
		if (seriesMeta.getSqlType() == Types.VARCHAR
				|| seriesMeta.getSqlType() == Types.CHAR) {
			seriesMeta.addPattern(chartInfo.getEncodingZ());
		}
		
		// The union category list and series list are sorted and copied into levlList and
		// lslValues, and the grids reordered to match.
		arrangeData(realCategoryList, 
						realSeriesList,
						valueList,
						pathList, 
						levlList, 
						lslValues, 
						ldValueList,
						ldgpList, 
						otherValuesRowsList, 
						otherValuesRowData,
						null, 
						null);

		dataModel.setCategories(levlList);
		dataModel.setSeries(lslValues);
		addDerivedValues(levlList, lslValues, ldValueList, valuesDesc);
		dataModel.setCubes(buildCubes(levlList, lslValues, ldValueList, otherValuesRowData));
		dataModel.setGroupPath(ldgpList);
		dataModel.setOtherValues(otherValuesRowData);	
		
		return dataModel;
	}


	/**
	 * Sorts the collected values and copies them into the destination lists.
	 * Is used by extractRecords, extractSubgroups and
	 * extractSeriesCategories.
	 * 
	 * @param categoryDbValues
	 * @param seriesDbVulues
	 * @param cells
	 * @param groupPaths
	 * @param categoryValuesBackup
	 * @param seriesValues
	 * @param valuesList
	 * @param ldgpList
	 * @param otherRowsList
	 * @param destOtherRows
	 * @param uniqueRecordList
	 * @param uniqueKeysBackup
	 */
	private void arrangeData(List categoryDbValues, List seriesDbVulues,
			List cells, List groupPaths, List categoryValuesBackup,
			List seriesValues, List valuesList, List ldgpList,
			List otherRowsList,	List destOtherRows,  
			List uniqueRecordList, List uniqueKeysBackup) {
		//sort if need
		int xSort = chartInfo.getSortX();
		int zSort = chartInfo.getSortZ();
		int[] xIdx = sort(categoryDbValues, xSort);
		int[] zIdx = sort(seriesDbVulues, zSort);
		int size = categoryDbValues == null ? 0 : categoryDbValues.size();
		for (int i = 0; i < size; i++) {
			categoryValuesBackup.add(DataKit.createWDbValue(
					(DbValue) categoryDbValues.get(xIdx[i])));
		}
		size = seriesDbVulues == null ? 0 : seriesDbVulues.size();
		for (int i = 0; i < size; i++) {
			seriesValues.add(DataKit.createWDbValue(
					(DbValue)seriesDbVulues.get(zIdx[i])));
		}

		// A non-null but empty series list gets a null element so one row is still built; this
		// changes the caller's list after the sorted series values were already copied, leaving
		// those empty.
		if (seriesDbVulues != null && seriesDbVulues.size() == 0) {
			zIdx = new int[1];
			zIdx[0] = 0;
			seriesDbVulues.add(null);
		}
		if (seriesDbVulues == null) {
			zIdx = new int[1];
			zIdx[0] = 0;
		}

		// Counts only real value columns; derived measures are added later by addDerivedValues.
		int measureCount = valueColumnNames.length;
		//for every column aka. measure
		for (int i = 0; i < measureCount; i++) {
			//measureValue for one measure
			List ldForMeasure = new ArrayList();
			valuesList.add(ldForMeasure);
			int rowLen = seriesDbVulues == null ? 1 : seriesDbVulues.size();
			for (int k = 0; k < rowLen; k++) {
				List rowData = new ArrayList();
				ldForMeasure.add(rowData);
				for (int j = 0; j < (categoryDbValues == null ? 0
						: categoryDbValues.size()); j++) {
					DbValue dbv = null;
					// A null slot for a series and category pair throws here, and the cell becomes
					// null.
					try {
						dbv = valueAt(cells, i, zIdx[k], xIdx[j]);
					} catch (NullPointerException e) {
						dbv = null;
					}
					rowData.add(DataKit.createWDbValue(dbv));
				}
			}
		}
		//group path
		if (groupPaths != null) {
			int pathRowLen = seriesDbVulues == null ? 1 : seriesDbVulues.size();
			for (int i = 0; i < pathRowLen; i++) {
				List pathRowData = new ArrayList();
				ldgpList.add(pathRowData);

				int pathDatalen = (categoryDbValues == null ? 0 : categoryDbValues
						.size());
				for (int j = 0; j < pathDatalen; j++) {
					pathRowData.add((String) ((List) groupPaths.get(zIdx[i]))
							.get(xIdx[j]));
				}
			}
		}
		//unique list, only category has unique list
		if (uniqueRecordList != null && uniqueRecordList.size() > 0) {
			int size2 = uniqueRecordList.size();
			for (int i = 0; i < size2; i++) {
				uniqueKeysBackup.add((WRecord) uniqueRecordList.get(xIdx[i]));
			}
		}
		
		
		//other values 
		if (otherRowsList != null) {
			int rowLen = seriesDbVulues == null ? 1 : seriesDbVulues.size();
			for (int i = 0; i < rowLen; i++) {
				List otherRowData = new ArrayList();
				destOtherRows.add(otherRowData);
				int dataLen = (categoryDbValues == null ? 0 : categoryDbValues.size());
				for (int j = 0; j < dataLen; j++) {
					otherRowData.add((List) ((List)otherRowsList.get(zIdx[i])).get(xIdx[j]));
				}
			}
		}
	}

	/**
	 * Builds an array of indexes into the list and sorts it ascending or
	 * descending by the values.
	 * 
	 * @param categoryDbValues list of DbValue
	 * @param octet 0:none, 1 ascending, 2 descending
	 * @return the sorted indexes, null if the list is null
	 */
	public int[] sort(List categoryDbValues, int octet) {
		int flag = 1;
		if (categoryDbValues == null) {
			return null;
		}
		int xIdx[] = null;
		int size = categoryDbValues.size();
		xIdx = new int[size];

		for (int i = 0; i < size; i++) {
			xIdx[i] = i;
		}
		if (octet == 0) {
			return xIdx;
		}
		while (flag != 0) {
			flag = 0;
			boolean comp = false;
			for (int i = 0; i < size - 1; i++) {
				DbValue valOne = (DbValue) categoryDbValues.get(xIdx[i]);
				DbValue valTwo = (DbValue) categoryDbValues.get(xIdx[i + 1]);
				int comprsion;
				try {
					// A compareTo that throws, e.g. on a null value, counts as equal and causes no
					// swap.
					comprsion = valOne.compareTo(valTwo);
				} catch (Exception e) {
					comprsion = 0;			
				}
				
				// A swap happens only when compareTo returns exactly 1 (ascending) or exactly -1
				// (descending); any other octet value leaves the identity order.
				if (octet == 1) {//ascending
					comp = comprsion == 1;
				} else if (octet == 2) {
					comp = comprsion == -1;
				}
				
				if (comp) {
					//swap
					int tmp = xIdx[i];
					xIdx[i] = xIdx[i + 1];
					xIdx[i + 1] = tmp;
					flag++;
				}
			}
		}
		return xIdx;
	}

	
	/**
	 * Each subgroup of the root is one motion frame, extracted with the series, detail or
	 * single-group path and added with its group value as the motion value.
	 */
	private ChartDataModelImpl extractMotionModels(Group groupRoot)
			throws DSException {
		ChartDataModelImpl dataModel = new ChartDataModelImpl();
		Vector subgroups = groupRoot.getAvailSubgroups();
		int sGLen = subgroups.size();
		Group g = null;
		for (int i = 0; i < sGLen; i++) {
			g = (Group) subgroups.get(i);
			
			ChartDataModelImpl model = null;
			// Within a frame only the series and detail flags are consulted.
			if (hasSeries) {
				model = extractSeriesCategories(g);
			} else if (detail) {
				model = extractRecords(g);
			} else {
				model = extractSubgroups(g);
			}
			dataModel.addMotionDataModel(model);
			
			//Set up motion value
			WDbValue dbV = DataKit.createWDbValue(g.getGroupValue());
			// The motion meta sql type is set from every frame, so the last frame's type remains.
			if (motionMeta != null && dbV != null) {
				motionMeta.setSqlType(g.getGroupValue().getSqlType());
			}
			dataModel.addMotion(dbV);
		}
		return dataModel;
	}


	/////////////////////////////////////////////////////////
	///////Fill into Group Model
	//////////////////////////////////////////////////////////////////////
	
	/**
	 * For org chart
	 * 
	 * @param groupRoot
	 * @return
	 * @throws DSException
	 */
	private ChartDataModelImpl extractGroupData(Group groupRoot) throws DSException {
		// The org chart model is a tree of WGroup nodes mirroring the group tree, each carrying
		// one record.
		ChartDataModelImpl dataModel = new ChartDataModelImpl();
		Group root = groupRoot;
		if (root == null) {
			return dataModel;
		}
		WGroup groupTree = buildGroupTree(root);
		dataModel.setGroupData(groupTree);
		return dataModel;
	}

	/**
	 * Recursive; each node holds the first record fetched from its group, read with the org record
	 * metas, and children come from getSubgroups. The org group meta sql type is set at every
	 * node, so the last node visited decides it.
	 */
	private WGroup buildGroupTree(Group group) {
		WGroupImpl subNode = new WGroupImpl();
		((WMetaDataImpl) chartInfo.getOrgGroupMeta()).setSqlType(group
				.getGroupValue().getSqlType());
		
		JRecord rec = group.fetchRecord();
		Vector sunbGroups = group.getSubgroups();
		// Loads the fetched record's cells before createWRecord reads them.
		rec.refresh();

		WRecordImpl wRec = createWRecord(rec, chartInfo.getOrgRecMetas());
		subNode.setGroupRecord(wRec);
		if (sunbGroups != null) {
			int size = sunbGroups.size();
			for (int i = 0; i < size; i++) {
				subNode.addSubGroup((WGroupImpl) buildGroupTree((Group) sunbGroups
						.get(i)));
			}
		}
		return subNode;
	}

	/**
	 * Null metas give no record. Each meta's column index is set to its position here, so later
	 * code in this class can read the WRecord by position.
	 */
	WRecordImpl createWRecord(JRecord rec, List metas) {
		if (metas == null) {
			return null;
		}
		WRecordImpl wRec = new WRecordImpl();
		List wDbValues = new ArrayList();
		WMetaDataImpl metaData = null;
		for (int j = 0; j < metas.size(); j++) {
			metaData = (WMetaDataImpl) metas.get(j);
			//set index, it will be used by WRecord
			metaData.setColumnIndex(j);
			wDbValues.add(readMetaValue(rec, metaData));
		}
		wRec.setRecordIndex(rec.getRecordIndex());
		wRec.setValues(wDbValues);
		return wRec;
	}

	/**
	 * Read one meta value from JRecord
	 * 
	 * @param rec
	 * @param metaData
	 * @return
	 */
	private WDbValue readMetaValue(JRecord rec, WMetaDataImpl metaData) {
		// Any failure while reading, such as a missing column, is logged at error level 2 and the
		// value stays null; otherwise the meta takes the sql type of each value read.
		DbValue value = null;
		try {
			value = (DbValue) rec.getCell(metaData.getColumnName()).clone();
			metaData.setSqlType(value.getSqlType());
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		return DataKit.createWDbValue(value);
	}

	/**
	 * Made up series, categories and values list into Cube
	 * 
	 * @param categoryValues
	 * @param seriesValues
	 * @param groups
	 * @param otherValuesList
	 * @return Cube
	 * @throws DSException
	 */
	private List buildCubes(List categoryValues, List seriesValues,
			List groups, List otherValuesList) throws DSException {


		// For every value index with conditions, one expression context per condition is built
		// over the fields category, series, that value, then the other columns, matching the
		// leading order of the records built in buildConditionCubes. The value descriptor's
		// percentage flag is set per condition, so the last condition's setting remains.
		Set keySet = conditionValueObjects.keySet();
		List exprContexts = null;
		for (Iterator iter = keySet.iterator(); iter.hasNext();) {
			Integer serialCount = (Integer) iter.next();
			List conds = (List) conditionValueObjects.get(serialCount);

			if (conds != null) {
				exprContexts = new ArrayList();
				for (Iterator iterator = conds.iterator(); iterator.hasNext();) {
					ConditionValueObject bcCondObj = (ConditionValueObject) iterator
							.next();
					List fml = new ArrayList();
					if (categoryDesc != null) {
						fml.add(categoryDesc);
					}
					if (seriesDesc != null) {
						fml.add(seriesDesc);
					}
					fml.add(valuesDesc[serialCount.intValue()]);
					
					boolean percentage = bcCondObj.usePercentage();
					
					valuesDesc[serialCount.intValue()].setUsePercentage(percentage);
					
					if (otherDescs != null) {
						for (int i = 0; i < otherDescs.length; i++) {
							fml.add(otherDescs[i]);							
						}
					}					
					exprContexts.add(new ExpressionContextImpl(fml));
				}
				motionDataModels.put(serialCount, exprContexts);
			}
		}
	
		List cubes = new ArrayList();
		//for every series
		int size = groups.size();
		// groups holds one [series][category] grid per measure, derived ones included; measures
		// without conditions get plain cells, the others condition cells using that index's
		// descriptor type.
		for (int i = 0; i < size; i++) {
			List samples = (List) groups.get(i);
			List lgcoTemp = otherValuesList;
			List conds = (List) conditionValueObjects.get(i);
			if (conds == null || conds.size() <= 0) {
				cubes.add(buildPlainCubes(samples));
			} else {
				int dbType = valuesDesc[i].getDataType();
				cubes.add(
						buildConditionCubes(
								conds,
								(List) motionDataModels.get(Integer.valueOf(i)),
								categoryValues, 
								seriesValues, 
								samples, 
								lgcoTemp,
								dbType));
			}
		}
		return cubes;
	}

	/**
	 * Builds the cube rows of chart value objects with the condition results
	 * of every value.
	 * 
	 * @param conds
	 * @param exprContexts
	 * @param categoryObjArr
	 * @param seriesList
	 * @param rowData
	 * @param lgcoTemp
	 * @param dbColType
	 * @return
	 * @throws DSException
	 */
	private List buildConditionCubes(List conds, List exprContexts,
			List categoryObjArr, List seriesList, List rowData, 
			List lgcoTemp, int dbColType)
			throws DSException {
		// Builds, for each cell, one condition record per condition: leading values followed by
		// the cell's other values. The stored cell keeps the raw value; a percentage only enters
		// the condition records.
		List listbyseries = new ArrayList();

		//number of leading values: category, series and the value
		int recordsIdx = seriesDesc == null ? 2 : 3;
		
		//without category only the value leads
		if (categoryDesc == null) {
			// Example: with category and series set and two other columns, evLength is 5 and a
			// record is [category, series, value, other1, other2]; without a category it is
			// [value, other1, other2], and the series is left out even if it has a descriptor.
			recordsIdx = 1;
		}
		int otherColumnLen = 0;
		if (otherDescs != null) {
			otherColumnLen = otherDescs.length;
		} 
		int evLength = recordsIdx + otherColumnLen; 
		
		//for every series
		int size = rowData.size();
		for (int j = 0; j < size; j++) {
			List rowdataArr = (List) rowData.get(j);
			List cubesrow = new ArrayList();
			List lgcoInnerList = (List)lgcoTemp.get(j);
			//for every category
			int rowLength = rowdataArr.size();
			for (int k = 0; k < rowLength; k++) {
				
				WDbValue value = (WDbValue) rowdataArr.get(k);
				
				//calculate percentage
				WDbValue percentage = value;				
																			
				//for every condition  with one value and percentage 
				List condValueList = new ArrayList();
				int condLen = conds.size();
				for (int l = 0; l < condLen; l++) {
					ConditionValueObject cco = (ConditionValueObject) conds.get(l);

					ExpressionContext ec = (ExpressionContext) exprContexts
							.get(l);
					
					// Pie charts take the percentage within this row; other charts pass all rows
					// and the category index k to calculateIPercent.
					if (cco.usePercentage()) {
						if (pie) {
							percentage = ChartArithmeticCalKit
							.calculatePercent(rowdataArr, value, dbColType);
						} else {
							percentage = ChartArithmeticCalKit.calculateIPercent(
									rowData, value, dbColType, k);						
						}					
					}
					// Other values come from the same series row j and category k as the cell.
					List otherValues = (List) lgcoInnerList.get(k);
					// contains category, series and one value
					int lsLength = 0;
					WDbValue[] wrecord = new WDbValue[evLength];
					if (recordsIdx == 1) {
						wrecord[lsLength++] = percentage;
					} else if (recordsIdx == 3) {
						wrecord[lsLength++] = (WDbValue) categoryObjArr.get(k);
						wrecord[lsLength++] = (WDbValue) seriesList.get(j);
						wrecord[lsLength++] = percentage;						
					} else {
						wrecord[lsLength++] = (WDbValue) categoryObjArr.get(k);
						wrecord[lsLength++] = percentage;		
					}
					// add other values
					if (otherValues != null && otherValues.size() > 0) { 
						Iterator itr = otherValues.iterator();
						while(itr.hasNext()) {
							WDbValue lv = (WDbValue)itr.next();							
							wrecord[lsLength++] = lv;
						}
					}
					condValueList.add(filterCondition(cco, ec, wrecord));
				}
				ChartValueObjectImpl cellValue = new ChartValueObjectImpl();
				cellValue.setValue(value);
				cellValue.setConditions(condValueList);
				cubesrow.add(cellValue);
			}
			listbyseries.add(cubesrow);
		}
		return listbyseries;
	}

	/**
	 * Fill type 2 skips the calculation, and the result carries only the fill and graph type;
	 * otherwise the shared calcManager evaluates the record and the condition filters its items. A
	 * null condition gives an empty result.
	 */
	private ConditionValueObject filterCondition(ConditionValueObject cco, ExpressionContext ec,
			WDbValue[] wrecord) throws DSException {
		ConditionValueObjectImpl result = new ConditionValueObjectImpl();
		if (cco != null) { 
			if (cco.getFillType() != 2) {
				calcManager.setExpressionContext(ec);
				calcManager.setConditionalContrObj(cco);
				result.setAllItems(cco.getFilteredItems(calcManager.calculateCondition(wrecord)));
				result.setDefaultProperties(cco.getDefaultProperties());
			}
			result.setFillType(cco.getFillType());
			result.setGraphType(cco.getGraphType());
		}
		return result;
	}
	/**
	 * Builds the cube rows of chart value objects without conditions.
	 * 
	 * @param rowData
	 * @return
	 * @throws DSException
	 */
	private List buildPlainCubes(List rowData) throws DSException {
		// Wraps each cell in a ChartValueObjectImpl without conditions, keeping the
		// [series][category] shape.
		List listbyseries = new ArrayList();

		//for every series
		int size = rowData.size();
		for (int j = 0; j < size; j++) {
			List rowdataArr = (List) rowData.get(j);
			List cubesrow = new ArrayList();
			//for every category
			int rowLength = rowdataArr.size();
			for (int k = 0; k < rowLength; k++) {
				WDbValue value = (WDbValue) rowdataArr.get(k);
				ChartValueObjectImpl cv = new ChartValueObjectImpl();
				cv.setValue(value);
				cubesrow.add(cv);
			}
			listbyseries.add(cubesrow);
		}
		return listbyseries;
	}

	/**
	 * Calculates average value for those value derived value.
	 * 
	 * @param categoryValues
	 * @param seriesValues
	 * @param groups
	 * @param descs
	 */
	private void addDerivedValues(List categoryValues, List seriesValues,
			List groups, ColumnDesc[] descs) {

		ColumnDesc desc;
		int valueType, count;
		for (int i = 0, len = descs.length; i < len; i++) {
			desc = descs[i];
			valueType = desc.getValueType();
			// Without series there is one row, matching arrangeData.
			count = seriesValues == null ? 1 : seriesValues.size();
			int categoryCount = categoryValues.size();
			if (valueType == 1) {
				WMetaDataImpl metaData = new WMetaDataImpl();
				metaData.setSqlType(Types.DOUBLE);
				metaData.setColumnName(desc.getAliasName());
				//DataType is changed
				desc.setDataType(Types.DOUBLE);
				List newGroups = new ArrayList();
				double constantValue = desc.getAvgConstantValue();
				for (int j = 0; j < count; j++) {
					List row = new ArrayList();
					for (int k = 0; k < categoryCount; k++) {
						WDbValueImpl value = new WDbValueImpl();
						value.setDouble(constantValue);
						row.add(value);
						
					}
					newGroups.add(row);
				}
				//must keep the order same as the desc
				groups.add(i, newGroups);
				// valueMetas is changed in place and grows by one entry per type-1 descriptor on
				// the first call only.
				if (valueMetas.size() < descs.length) {
					valueMetas.add(i, metaData);
				}
			} else if (valueType == 2) {
				groups.set(i, ChartArithmeticCalKit.calculteAVG((List) groups.get(i),
						desc.getDataType()));
				desc.setDataType(Types.DOUBLE);
			}
		}
	}

	/**
	 * Copies type, length, precision, scale, nullability and currency into the descriptor; callers
	 * pass length 255 for group names and 32 for cells read from records.
	 */
	private void updateDesc(ColumnDesc desc, int dbType, int size,
			int precision, int scale, int nullable, boolean currency) {
		desc.setDataType(dbType);
		desc.setLength(size);
		desc.setPrecision(precision);
		desc.setScale(scale);
		desc.setNullable(nullable);
		desc.setCurrency(currency);
	}

	/**
	 * Returns a clone of the cell, or null when the record has no such column.
	 */
	private DbValue readCell(String columnName, JRecord rec) {
		DbValue dbValue = null;
		if (rec.indexOfCell(columnName) != -1) {
			dbValue = (DbValue) rec.getCell(columnName).clone();
		}
		return dbValue;
	}

	/**
	 * Read category column value
	 * 
	 * @param columnName
	 * @param rec
	 * @return
	 */
	private DbValue readCellWithDesc(String columnName, JRecord rec) {
		// Also updates the category descriptor, when one exists, with length 32.
		DbValue dbValue = null;
		if (rec.indexOfCell(columnName) != -1) {
			dbValue = (DbValue) rec.getCell(columnName).clone();
			if (categoryDesc != null) {
				updateDesc(categoryDesc, dbValue.getSqlType(),
						32, dbValue.getPrecision(), 
						dbValue.getScale(), dbValue.getColDesc().nullable, dbValue.isCurrency());
			}
		}
		return dbValue;
	}

	/**
	 * Read one row
	 * 
	 * @param columnNames
	 * @param rec
	 * @return
	 */
	private List readRow(String[] columnNames, JRecord rec) {
		DbValue value;
		List row = new ArrayList();
		for (int i = 0; i < columnNames.length; i++) {
			value = readCell(columnNames[i], rec);
			//here DbValue is cloned new object, not needed to  createWDbValue
			row.add(value);
			ColumnDesc csrc = valueDescAt(i);
			// Averaged measures (value type 2) get a DOUBLE meta type because addDerivedValues
			// will replace their cells with averages, while their descriptor is still set to the
			// cell type here and only turned to DOUBLE there.
			if (csrc.getValueType() == 2) {
				valueMetaAt(i, csrc).setSqlType(Types.DOUBLE);
			} else {
				valueMetaAt(i, csrc).setSqlType(value.getSqlType());
			}		
		
			updateDesc(csrc, value.getSqlType(),
					32,
					value.getPrecision(), value.getScale(), value.getColDesc().nullable,
					value.isCurrency());
		}		
		return row;
	}
	
	
	/**
	 * Before derived metas are inserted, measure index i matches valueMetas directly. Afterwards
	 * the meta is found at the descriptor's position in valuesDesc; e.g. columns [a, b], descs
	 * [d0, dConst, d1] and metas [m0, mConst, m1] map measure 1 through d1 at position 2 to m1.
	 */
	private WMetaDataImpl valueMetaAt(int index, ColumnDesc desc) {
		if (valueMetas.size() > valueColumnNames.length) {
			for (int i = 0; i < valuesDesc.length; i++) {
				if (valuesDesc[i] == desc) {
					return (WMetaDataImpl) valueMetas.get(i);
				}
			}
		}
		return (WMetaDataImpl) valueMetas.get(index);
	}

	/**
	 * Read the other values for one row.
	 * 
	 * @param rec
	 * @return
	 */
	private List readOtherValues(JRecord rec) {
		DbValue value;
		List row = new ArrayList();
		int size = otherDescs == null ? 0 : otherDescs.length;
		
		ColumnDesc desc;
		for (int i = 0; i < size; i++) {			
			desc = otherDescs[i];
			value = readCell(otherDescs[i].getName(), rec);
			
			row.add(DataKit.createWDbValue(value));
			
			updateDesc(desc, value.getSqlType(),
					32,
					value.getPrecision(), value.getScale(), 
					value.getColDesc().nullable, value.isCurrency());
		}		
		return row;
	}
	
	/**
	 * Get the value in destination list
	 * 
	 * @param valueList
	 * @param ctr
	 * @param levi
	 * @param levj
	 * @return
	 */
	private DbValue valueAt(List valueList, int ctr, int levi, int levj) {
		List list1 = (List) ((List) valueList.get(levi)).get(levj);
		return (DbValue) list1.get(ctr);
	}

	/**
	 * Returns the value descriptor at the index, not counting the
	 * descriptors of value type 1.
	 * 
	 * @param index
	 * @return
	 */
	private ColumnDesc valueDescAt(int index) {
		List descs = new ArrayList();
		int size = valuesDesc.length;
		ColumnDesc csrc;
		for (int i = 0; i < size; i++) {
			csrc = valuesDesc[i];
			if (csrc.getValueType() != 1) {
				descs.add(csrc);
			}
		}
		return (ColumnDesc) descs.get(index);
	}

	/////////////////////////////////////////////////////////
	///////Heat map
	//////////////////////////////////////////////////////////////////////

	private ChartDataModelImpl buildGroupData(Group group) throws DSException {
		// The heat map tree starts at the root with the first group model level and no parent
		// names.
		ChartDataModelImpl dataModel = new ChartDataModelImpl();
		dataModel.setGroupData(buildHeatMapGroup(group, heatMapGroupModel, new ArrayList()));
		return dataModel;
	}

	/**
	 * Same tree shape as the heat map, but leaf records come from the group level values, with no
	 * detail record or conditions.
	 */
	private WGroup buildLevelGroupTree(Group group) throws DSException {
		return buildLevelGroupNode(group, heatMapGroupModel, new ArrayList());
	}

	/**
	 * Builds the group node tree, leaf records are read from the group level
	 * values.
	 */
	private WGroupImpl buildLevelGroupNode(Group group, WGroupModel model, List parentNames)
			throws DSException {
		int groupType = group.getGroupType();
		WGroupImpl node = createGroupNode(group, model);
		List groupNames = new ArrayList();
		groupNames.addAll(parentNames);
		node.setGroupNames(groupNames);
		node.addGroupName(DataKit.createWDbValue(group.getGroupName()));
		group.setCursor(0);
		if (groupType == 1) {
			fillLevelRecord(group, model, node);
		} else {
			if (groupType != 0) {
				throw new RuntimeException("Unsupport group type");
			}
			WGroupModel next = model.getNext();
			// The size is read before fetching; fetchGroup advances the cursor, and the loop stops
			// when the cursor reaches that size.
			int size = group.size();
			do {
				node.addSubGroup(buildLevelGroupNode(group.fetchGroup(), next, node.getGroupNames()));
			} while (group.getCursor() < size);
		}
		return node;
	}

	/**
	 * Builds the group node tree, leaf nodes get their first record, the
	 * detail record and the condition items.
	 */
	private WGroupImpl buildHeatMapGroup(Group group, WGroupModel model, List parentNames)
			throws DSException {
		int groupType = group.getGroupType();
		WGroupImpl node = createGroupNode(group, model);
		List groupNames = new ArrayList();
		groupNames.addAll(parentNames);
		node.setGroupNames(groupNames);
		node.addGroupName(DataKit.createWDbValue(group.getGroupName()));
		group.setCursor(0);
		if (groupType == 1) {
			fillGroupRecord(group, model, node);
			node.addDetailRecord(createWRecord((JRecord) group.peek(0), model.getDetailMetaDatas()));
			applyConditions(node);
		} else {
			if (groupType != 0) {
				throw new RuntimeException("Unsupport group type");
			}
			WGroupModel next = model.getNext();
			int size = group.size();
			do {
				node.addSubGroup(buildHeatMapGroup(group.fetchGroup(), next, node.getGroupNames()));
			} while (group.getCursor() < size);
		}
		return node;
	}

	/**
	 * Leaf status comes from group type 1. The group meta takes the sql type of each group name
	 * seen, so the last node built decides it.
	 */
	private WGroupImpl createGroupNode(Group group, WGroupModel model) {
		WGroupImpl node = new WGroupImpl();
		node.setGroupIndex(group.groupNumber());
		node.setChildrenNumber(group.size());
		WDbValue groupName = DataKit.createWDbValue(group.getGroupName());
		WMetaDataImpl groupMeta = (WMetaDataImpl) model.getGroupMetaData();
		if (groupMeta != null && groupName != null) {
			groupMeta.setSqlType(group.getGroupName().getSqlType());
		}
		node.setGroupName(groupName);
		node.setGroupPath(group.getGroupPath(false));
		if (group.getGroupType() == 1) {
			node.setLeafGroup(true);
		}
		return node;
	}

	/**
	 * Nothing is set when there is no model or no group metas; the record is read from the group's
	 * first record.
	 */
	private void fillGroupRecord(Group group, WGroupModel model, WGroupImpl node) {
		if (model == null) {
			return;
		}
		List groupMetas = model.getGroupMetaDatas();
		if (null == groupMetas) {
			return;
		}
		JRecord rec = (JRecord) group.peek(0);
		if (groupMetas.size() > 0) {
			node.setGroupRecord(createWRecord(rec, groupMetas));
		}
	}

	/**
	 * Like fillGroupRecord, but the record is built from the group's level values, and nothing is
	 * set when there are none.
	 */
	private void fillLevelRecord(Group group, WGroupModel model, WGroupImpl node) {
		if (model == null) {
			return;
		}
		List groupMetas = model.getGroupMetaDatas();
		if (null == groupMetas) {
			return;
		}
		DbValue[] levelValues = group.getGroupLevelValues();
		if (groupMetas.size() > 0 && levelValues != null) {
			node.setGroupRecord(buildLevelRecord(levelValues, groupMetas));
		}
	}

	/**
	 * Unlike createWRecord, no record index is set, since the values do not come from a JRecord.
	 */
	private WRecordImpl buildLevelRecord(DbValue[] values, List metas) {
		if (metas == null) {
			return null;
		}
		WRecordImpl wRec = new WRecordImpl();
		List wDbValues = new ArrayList();
		for (int j = 0; j < metas.size(); j++) {
			WMetaDataImpl metaData = (WMetaDataImpl) metas.get(j);
			metaData.setColumnIndex(j);
			wDbValues.add(findLevelValue(values, metaData));
		}
		wRec.setValues(wDbValues);
		return wRec;
	}

	/**
	 * Finds the level value whose column name matches the meta data, ignoring case.
	 */
	private WDbValue findLevelValue(DbValue[] values, WMetaDataImpl metaData) {
		String columnName = metaData.getColumnName();
		// Linear scan returning the first match; null when no level value has that column name.
		for (DbValue value : values) {
			if (columnName.equalsIgnoreCase(value.getColDesc().getColName())) {
				return DataKit.createWDbValue(value);
			}
		}
		return null;
	}

	/**
	 * Calculates the first condition of the first value for the group names
	 * (without the root) and the group record values.
	 */
	private void applyConditions(WGroupImpl node) throws DSException {
		if (conditionValueObjects == null) {
			return;
		}
		List conds = (List) conditionValueObjects.get(0);
		if (conds != null && conds.size() != 0) {
			ConditionValueObject cco = (ConditionValueObject) conds.get(0);
			ExpressionContextImpl ec = new ExpressionContextImpl(heatMapDesc);
			calcManager.setExpressionContext(ec);
			calcManager.setConditionalContrObj(cco);
			List values = new ArrayList();
			List groupNames = node.getGroupNames();
			for (int i = 1; i < groupNames.size(); i++) {
				values.add(groupNames.get(i));
			}
			values.addAll(node.getGroupRecord().getValues());
			WDbValue[] wrecord = (WDbValue[]) values.toArray(new WDbValue[values.size()]);
			node.addAttribute("conditionItems", cco.getFilteredItems(calcManager.calculateCondition(wrecord)));
		}
	}


}
