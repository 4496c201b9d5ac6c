/*
 * Declares the query view of a cube. Dimensions and dimension views are added on the row, column
 * or condition edge, and measures are added by aggregation key. The edge metadata, measure view,
 * option and ordinate edges can be read back, and the built view gives a cursor over its result.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;

/**
 * A view of a cube: the edges of its dimensions, its measures and the cursor over the result.
 */
public interface CubeView extends QueryObject {

	List getRowEdgeMetaData();

	List getColumnEdgeMetaData();

	List getMeasureView();

	List addDimensionOnRowEdge(String dimensionName) throws DSException;

	List addDimensionOnColumnEdge(String dimensionName) throws DSException;

	void addMeasure(AggregationKey key) throws DSException;

	void addDimensionViewOnRow(String columnName, int propType) throws DSException;

	void addDimensionViewOnRow(String columnName, int propType, int direction) throws DSException;

	void addDimensionViewOnColumn(String columnName, int propType) throws DSException;

	void addDimensionViewOnColumn(String columnName, int propType, int direction) throws DSException;

	/**
	 * Adds several measures in one call, by the same kind of key that addMeasure takes.
	 */
	void addMeasures(AggregationKey[] keys) throws DSException;

	void addDimensionViewOnCondition(String columnName, int propType) throws DSException;

	List getConditionEdgeMetaData();

	CubeViewOption getOption();

	List getOrdinateEdge() throws DSException;

	CubeCursor createCursor() throws DSException;

	EdgeView createOrdinateEdge() throws DSException;

	/**
	 * Takes two edge views of this cube view and rotates them.
	 */
	void rotate(EdgeView edge1, EdgeView edge2) throws DSException;
}
