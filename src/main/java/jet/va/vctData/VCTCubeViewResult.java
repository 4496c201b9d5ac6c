/*
 * Declares the cube query result that chart layout reads from, covering edges, tuple positions,
 * and measure minimums and maximums over index ranges, with or without legend grouping. Cursors,
 * legend group information and dimension value lists loaded through a resource store and universe
 * can throw DSException or JRStopEngineException.
 */
package jet.va.vctData;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.resstore.ResourceStore;

import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataservice.api.BVValLstInfo;
import jet.universe.JetUUniverse;
import jet.va.base.Template_dataInfoMap;

public interface VCTCubeViewResult {

	List getOrdinateEdge();

	int getExpandLength(short i);

	int getPositionByValueList(DbValue[] value, int iElements);

	DbValue[] getMinAndMaxMeasureValue(short edegIndex, int from, int to,
			boolean containsFrom, boolean containsTo);

	DbValue[] getMinMinusAndMaxPlusMeasureValue(short edegIndex, int from,
			int to, boolean containsPlus);

	DbValue[] getMinAndMaxMeasureValueWithGroup(short edegIndex, int from,
			int to, List legends, boolean isSecond, int index);

	DbValue[] getMinMinulAndMaxPlusMeasureValueWithGroup(short edegIndex,
			int from, int to, List legends, boolean containsFrom, int index);

	DataTreeNode getDatatreeInBodyCell(int[] index);

	VCTMeasureCursor getMeasureCursor();

	int getAvailableLegendSize();

	List getCombinationValueList(short edgeIndex, int[] point, boolean used);

	/**
	 * SliceLegendHandleImpl reads the first Edge_MapInfo of edge 2 from this table to turn bound
	 * field names into value indexes.
	 */
	Template_dataInfoMap getTemplate_DataInfoTable( );

	boolean isEmptyResult();

	LegendGroupInfo getLegendGroupInfo(short edegIndex, int groupIndex);

	List getMeasureValueList(int position);

	boolean isZeroOrOneCombInLegend();

	IRelationData getDimensionsValueList(BVValLstInfo lvlSetInfo,
			ResourceStore resstore, JetUUniverse unv, String unvGroupName,
			String bizViewName) throws DSException, JRStopEngineException;

	IRelationData getAllDimensionsValueList(ResourceStore resstore,
			JetUUniverse unv, String unvGroupName, String bizViewName,
			String[] datasource, String[] cubeNams) throws DSException,
			JRStopEngineException;

}
