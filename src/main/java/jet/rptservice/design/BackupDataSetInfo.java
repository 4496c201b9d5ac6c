/*
 * Snapshots a data set center before an action so the same center can be compared with the
 * snapshot afterwards. The constructor stores a duplicate of the data set, the sorted mapping
 * names for types 0 to 4, the center's cube model and four refresh and init flags.
 * equalsForRawData compares the mapping names, three paging limits and the query info.
 * equalsForCube compares dimensions and measures by their sorted names and mapping names. Because
 * every name array is sorted before comparison, a change in order alone never counts as a
 * difference.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import jet.icontrols.QueryInfo;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;
import jet.rptservice.util.Tools;

/**
 * 描述: 用来对操作执行前后所问的一致性比对所需要的数据源备份信息
 */
public class BackupDataSetInfo {
	private JetRptDataSet dataSet;
	/**
	 * equalsForRawData queries the same five types, and both it and the constructor index
	 * mappingNames by position in this array.
	 */
	private int[] mappingTypes = new int[]{0, 1, 2, 3, 4};
	String[][] mappingNames;
	CubeModel cubeModel = null;
	private boolean needRefresh = false; 		 // 是否要全部刷新报表
	private boolean needRefreshCube = false; 	 // 是否要刷新Cube
	private boolean needInitQuery = false;
	private boolean needInitCubeQuery = false;

	BackupDataSetInfo(IDataSetCenter dataCenter) {
		// The duplicate serves as the baseline for the paging-limit and query-info checks in
		// equalsForRawData.
		dataSet = (JetRptDataSet) dataCenter.getDataSet().deepDupWithName();
		mappingNames = new String[mappingTypes.length][];
		for (int i = 0; i < mappingNames.length; i++) {
			mappingNames[i] = dataCenter.getMappingNames(mappingTypes[i]);
			// Sorting in place makes the later comparison independent of order. getMappingNames
			// must not return null, and with two or more names none may be null, or the sort
			// throws NullPointerException.
			Arrays.sort(mappingNames[i]);
		}
		cubeModel = dataCenter.getCubeModel();
		needRefresh = dataCenter.needRefresh();
		needRefreshCube = dataCenter.needRefreshCube();
		needInitQuery = dataCenter.needInitQuery();
		needInitCubeQuery = dataCenter.needInitCubeQuery();
	}

	/**
	 * These flags reflect the center at construction time, not its current state.
	 */
	boolean needRefresh() {
		return needRefresh;
	}

	boolean needRefreshCube() {
		return needRefreshCube;
	}

	boolean needInitCubeQuery() {
		return needInitCubeQuery;
	}

	boolean needInitRawQuery() {
		return needInitQuery;
	}

	/**
	 * 检查Raw型DataSet在各种操作后的一致性
	 *
	 * @param dataCenter
	 * @return
	 */
	public boolean equalsForRawData(IDataSetCenter dataCenter) {
		// Returns false at the first difference found and traces which check failed.
		JRLog.trace(6, "ActionExecutor.equalsForRawData()..., dataSet: " + dataCenter.getDataSet().getName());

		//所有的资源呢名字will be the same
		String[][] ss = new String[mappingTypes.length][];
		for (int i = 0; i < ss.length; i++) {
			ss[i] = dataCenter.getMappingNames(mappingTypes[i]);
			Arrays.sort(ss[i]);
			// After both sides are sorted, the comparison is positional; for example, [B, A]
			// before and [A, B] after both sort to [A, B] and match.
			if (!compareNames(ss[i], mappingNames[i])) {
				JRLog.trace(6, "mapping names don't equal, type: " + mappingTypes[i]);
				JRLog.trace(6, "before do action: " + Tools.toString(mappingNames[i]));
				JRLog.trace(6, "after do action: " + Tools.toString(ss[i]));
				return false;
			}
		}

		JetRptDataSet dataSet = dataCenter.getDataSet();
		//maxRecords, maxPageNumber, recordsPerPage will be the same
		if (this.dataSet.maxRecords.get() != dataSet.maxRecords.get()) {
			JRLog.trace(6, "maxRecords don't equal, before do action: " + this.dataSet.maxRecords.get() + " after do action: " + dataSet.maxRecords.get());
			return false;
		}
		if (this.dataSet.maxPageNumber.get() != dataSet.maxPageNumber.get()) {
			JRLog.trace(6, "maxPageNumber don't equal, before do action: " + this.dataSet.maxPageNumber.get() + " after do action: " + dataSet.maxPageNumber.get());
			return false;
		}
		if (this.dataSet.recordsPerPage.get() != dataSet.recordsPerPage.get()) {
			JRLog.trace(6, "recordsPerPage don't equal, before do action: " + this.dataSet.recordsPerPage.get() + " after do action: " + dataSet.recordsPerPage.get());
			return false;
		}

		//queryinfo
		QueryInfo qi = this.dataSet.getQueryInfo();
		QueryInfo oqi = dataSet.getQueryInfo();
		// The snapshot's query info must be non-null; equality is whatever QueryInfo.isEquals
		// decides.
		if (!qi.isEquals(oqi)) {
			JRLog.trace(6, "query info don't equal, before do action: " + qi + " after do action: " + oqi);
			return false;
		}
		JRLog.trace(6, "End of ActionExecutor.equalsForRawData()..., return true.");
		return true;
	}

	public boolean equalsForCube(IDataSetCenter dataCenter) {

		// 验证dimension与measure的数组完全相同，名字相同
		CubeModel cm = dataCenter.getCubeModel();
		// A missing cube on both sides counts as equal, and a missing cube on only one side counts
		// as different.
		if (cubeModel == null && cm != null)
			return false;

		if (cubeModel != null && cm == null)
			return false;

		if (cubeModel == null && cm == null)
			return true;

		RptDimension[] ds = cubeModel.getDimensions();
		RptDimension[] cds = cm.getDimensions();
		// Dimensions are checked first, and measures only when the dimensions match.
		if (!compareDimensions(ds, cds)) {
			return false;
		} else {
			if (!compareMeasures(cubeModel.getMeasures(), cm.getMeasures())) {
				return false;
			}
		}
		return true;
	}


	private boolean compareDimensions(RptDimension[] dimensions1, RptDimension[] dimensions2) {
		if (dimensions1 == null && dimensions2 != null)
			return false;

		if (dimensions1 != null && dimensions2 == null)
			return false;

		if (dimensions1 == null && dimensions2 == null)
			return true;

		// Lengths are checked before names. Names and mapping names are sorted separately, so
		// dimensions X→m1, Y→m2 and X→m2, Y→m1 both yield [X, Y] and [m1, m2] and compare equal.
		if (dimensions1.length != dimensions2.length)
			return false;

		if (!compareNames(dimensionNames(dimensions1), dimensionNames(dimensions2)))
			return false;

		if (!compareNames(dimensionMappingNames(dimensions1), dimensionMappingNames(dimensions2)))
			return false;
		return true;
	}

	private boolean compareMeasures(RptMeasure[] measures1, RptMeasure[] measures2) {
		if (measures1 == null && measures2 != null)
			return false;

		if (measures1 != null && measures2 == null)
			return false;

		if (measures1 == null && measures2 == null)
			return true;

		// Same null and length rules as compareDimensions, applied to measures.
		if (measures1.length != measures2.length)
			return false;

		if (!compareNames(measureNames(measures1), measureNames(measures2)))
			return false;

		if (!compareNames(measureMappingNames(measures1), measureMappingNames(measures2)))
			return false;
		return true;
	}

	private String[] dimensionNames(RptDimension[] dimensions) {
		String[] names = new String[dimensions.length];
		for (int i = 0; i < dimensions.length; i++) {
			names[i] = dimensions[i].getName();
		}
		// With two or more dimensions, a null name makes the sort throw NullPointerException.
		Arrays.sort(names);
		return names;
	}

	private String[] dimensionMappingNames(RptDimension[] dimensions) {
		String[] names = new String[dimensions.length];
		for (int i = 0; i < dimensions.length; i++) {
			names[i] = dimensions[i].getmappingName();
		}
		Arrays.sort(names);
		return names;
	}

	private String[] measureNames(RptMeasure[] measures) {
		String[] names = new String[measures.length];
		for (int i = 0; i < measures.length; i++) {
			names[i] = measures[i].getName();
		}
		Arrays.sort(names);
		return names;
	}

	private String[] measureMappingNames(RptMeasure[] measures) {
		String[] names = new String[measures.length];
		for (int i = 0; i < measures.length; i++) {
			names[i] = measures[i].getmappingName();
		}
		Arrays.sort(names);
		return names;
	}

	private boolean compareNames(String[] s1, String[] s2) {
		// Both arrays must be non-null; any two arrays of length 0 are equal.
		if (s1.length != s2.length)
			return false;
		if (s1.length == 0)
			return true;
		// Vector equality compares the elements pairwise with equals, so the arrays must match at
		// every position.
		return toList(s1).equals(toList(s2));
	}

	/**
	 * Copies the array into a Vector so that List.equals can do the comparison.
	 */
	private List toList(String[] s) {
		Vector vector = new Vector();
		for (int i = 0; i < s.length; i++) {
			vector.addElement(s[i]);
		}
		return vector;
	}
}
