/*
 * Declares the output structure of one edge: an ordered List of dimension views, plus Collections
 * of segments and tuples. Factory methods create dimension views, measure views, segments, tuples
 * and current edge members. A cursor over the edge comes from createCursor. Dimension views and
 * segments can be placed before or after an anchor, while tuples only support create, set, get and
 * remove.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;

/**
 *
 * An edge view defines the output structure of an edge. The output structure is
 * the view of <code>DimensionView</code>,  <code>Segment</code>.
 *
 * @see jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView
 * @see jet.dataengine.api.schema.olap.query.querycoremodel.Segment
 */

public interface EdgeView extends Ordinate
{
	DimensionView createDimensionView(String s) throws DSException;

	MeasureView createMeasreView() throws DSException;

	CubeView getPageOwner() throws DSException;

	CubeView getOrdinateOwner() throws DSException;

	/**
	 * Dimension views use a List, which keeps positions, while setSegment and setTuple take a
	 * Collection, matching their getters.
	 */
	void setDimensionView(List vec) throws DSException;

	List getDimensionView() throws DSException;

	void addDimensionView(DimensionView view) throws DSException;

	void removeDimensionView(DimensionView view) throws DSException;

	/**
	 * The add and move Before/After methods all position dimensionView relative to anchor within
	 * the list returned by getDimensionView.
	 */
	void addDimensionViewBefore(DimensionView dimensionView, DimensionView anchor) throws DSException;

	void addDimensionViewAfter(DimensionView dimensionView, DimensionView anchor) throws DSException;

	void moveDimensionViewBefore(DimensionView dimensionView, DimensionView anchor) throws DSException;

	void moveDimensionViewAfter(DimensionView dimensionView, DimensionView anchor) throws DSException;

	void setSegment(Collection vec) throws DSException;

	Collection getSegment() throws DSException;

	void removeSegment(Segment seg) throws DSException;

	void setTuple(Collection vec) throws DSException;

	Collection getTuple() throws DSException;

	void removeTuple(Tuple tuple) throws DSException;

	Tuple createTuple() throws DSException;

	EdgeCursor createCursor() throws DSException;

	Segment createSegment() throws DSException;

	Segment createSegmentBefore(Segment anchor) throws DSException;

	Segment createSegmentAfter(Segment anchor) throws DSException;

	CurrentEdgeMember createCurrentEdgeMember() throws DSException;
	
	/**
	 * Unlike the other methods, addDimension and addMeasure take plain names and declare no
	 * DSException, so implementations cannot report a checked failure here.
	 */
	void addDimension(String name);
	void addMeasure(String name) ;

}
