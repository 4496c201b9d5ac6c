/*
 * Builds a query view over one cube by collecting dimensions on row, column and condition edges,
 * measures, and a per-dimension list of steps. Each add-dimension call resolves a name through the
 * cube, appends the dimension to its edge list and registers a fresh step list for it in one map
 * shared by all three edges. The view-style helpers first map a column name and property type to a
 * dimension, then reuse those methods and append a sort step to the returned list. Measures pass a
 * membership check on the cube before being kept in insertion order, and the getters hand out the
 * live internal lists.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepFactory;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewOption;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

public class CubeViewImpl extends QueryObjectBase implements CubeView
{
	/**
	 * The cube that every dimension name, dimension key and measure is resolved against.
	 */
	private JCube cube;
	private List rowEdges;
	private List columnEdges;
	private List conditionEdges;
	private List measures;
	/**
	 * Maps each added dimension object to its mutable step list; lookups match only a dimension
	 * equal to the one stored when it was added.
	 */
	private Map dimensionSteps;
	/**
	 * Final: the option object picked at construction is the one getOption returns for the view's
	 * whole lifetime.
	 */
	private final CubeViewOption option;
	private boolean subTotal = false;

	public CubeViewImpl(JCube cube) throws DSException
	{
		// The view gets empty qualified and display names.
		super("", "");
		this.cube = cube;
		this.rowEdges = new ArrayList();
		this.columnEdges = new ArrayList();
		this.conditionEdges = new ArrayList();
		this.measures = new ArrayList();
		this.dimensionSteps = new HashMap();
		// Without a caller option, a new default CubeViewOption is used.
		option = new CubeViewOption();
	}
	
	public CubeViewImpl(JCube cube, CubeViewOption option)
	{
		super("", "");
		this.cube = cube;
		this.rowEdges = new ArrayList();
		this.columnEdges = new ArrayList();
		this.conditionEdges = new ArrayList();
		this.measures = new ArrayList();
		this.dimensionSteps = new HashMap();
		// The caller's option is stored as given, with no null check; unlike the other
		// constructor, this one declares no DSException.
		this.option = option;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getRowEdgeMetaData()
	 */
	public List getRowEdgeMetaData()
	{
		// Returns the live list, not a copy, so additions made by a caller become part of the
		// view.
		return this.rowEdges;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getColumnEdgeMetaData()
	 */
	public List getColumnEdgeMetaData()
	{
		return this.columnEdges;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getMeasureView()
	 */
	public List getMeasureView()
	{
		// Live list of accepted AggregationKey objects in the order they were added.
		return this.measures;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#hasSubTotal()
	 */
	public boolean hasSubTotal()
	{
		// Only reports the flag set by setSubTotal; it is false until then.
		return this.subTotal;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDimensionOnRowEdge(java.lang.String)
	 */
	public List addDimensionOnRowEdge(String dimensionName) throws DSException
	{
		JDimension dim = getCubeMetadata().getDimension(dimensionName);
		this.rowEdges.add(dim);
		List list = new ArrayList();
		// Adding the same dimension again appends a second edge entry and replaces its earlier
		// step list with this empty one, dropping any steps already added.
		this.dimensionSteps.put(dim, list);
		// The caller fills this list with steps; it is the same object later returned by
		// getDimensionSteps.
		return list;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDimensionOnColumnEdge(java.lang.String)
	 */
	public List addDimensionOnColumnEdge(String dimensionName)
			throws DSException
	{
		JDimension dim = getCubeMetadata().getDimension(dimensionName);
		this.columnEdges.add(dim);
		List list = new ArrayList();
		// A dimension placed on both the row and column edges shares one map entry, so the list
		// from the later call is the one kept.
		this.dimensionSteps.put(dim, list);
		return list;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addMeasure(jet.dataengine.api.query.AggregationKey)
	 */
	public void addMeasure(AggregationKey key) throws DSException
	{
		// Keys the cube does not report as measure members are dropped silently, so they take no
		// position in the added order.
		if (cube.hasMeasureMember(key))
		{
			// Duplicates are kept: adding the same accepted key twice gives it two positions.
			measures.add(key);
		}
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#setSubTotal(boolean)
	 */
	public void setSubTotal(boolean subTotal)
	{
		this.subTotal = subTotal;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getDimensionSteps(java.lang.String)
	 */
	public List getDimensionSteps(String name) throws DSException
	{
		// Returns null for a dimension never added to an edge, because the map holds entries only
		// for added dimensions.
		return (List) dimensionSteps.get(getCubeMetadata().getDimension(name));
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getDimensionSteps(jet.dataengine.api.schema.olap.metadata.JDimension)
	 */
	public List getDimensionSteps(JDimension dimension) throws DSException
	{
		// Direct lookup by the dimension object, skipping the name resolution done by the string
		// overload.
		return (List) dimensionSteps.get(dimension);
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getCubeMetadata()
	 */
	public JCube getCubeMetadata()
	{
		return this.cube;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDimensionViewOnRow(java.lang.String, int)
	 */
	public void addDimensionViewOnRow(String columnName, int propType) throws DSException
	{
		// The dimension is found by its key of property type and column name, then looked up again
		// by name inside addDimensionOnRowEdge. The step list that call returns gets one sort step
		// built from the fixed name ORIGIN.
		addDimensionOnRowEdge(cube.getDimensionByKey(new ADimensionKeyDescription(propType, columnName)).getName())
				.add(DimensionStepFactory.makeDimensionSort("ORIGIN"));
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDimensionViewOnRow(java.lang.String, int, int)
	 */
	public void addDimensionViewOnRow(String columnName, int propType, int direction) throws DSException
	{
		// Same lookup, but the sort step is built from the caller's direction value instead of the
		// fixed name.
		addDimensionOnRowEdge(cube.getDimensionByKey(new ADimensionKeyDescription(propType, columnName)).getName())
				.add(DimensionStepFactory.makeDimensionSort(direction));
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDimensionViewOnColumn(java.lang.String, int)
	 */
	public void addDimensionViewOnColumn(String columnName, int propType) throws DSException
	{
		// Column-edge form of the row helper, with one sort step from the fixed name.
		addDimensionOnColumnEdge(cube.getDimensionByKey(new ADimensionKeyDescription(propType, columnName)).getName())
				.add(DimensionStepFactory.makeDimensionSort("ORIGIN"));
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDimensionViewOnColumn(java.lang.String, int, int)
	 */
	public void addDimensionViewOnColumn(String columnName, int propType, int direction) throws DSException
	{
		// Column-edge form that takes the sort direction from the caller.
		addDimensionOnColumnEdge(cube.getDimensionByKey(new ADimensionKeyDescription(propType, columnName)).getName())
				.add(DimensionStepFactory.makeDimensionSort(direction));
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addMeasureByMappingName(java.lang.String, int)
	 */
	public void addMeasureByMappingName(String mappingName, int direction) throws DSException
	{
		// Builds a key with the integer first and the mapping name second, then sends it through
		// the same membership check as addMeasure.
		addMeasure(new AggregationKey(direction, mappingName));
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addMeasures(jet.dataengine.api.query.AggregationKey[])
	 */
	public void addMeasures(AggregationKey[] keys) throws DSException
	{
		// A null array throws NullPointerException at keys.length; an empty array adds nothing.
		for (int i = 0; i < keys.length; i++)
		{
			AggregationKey key = keys[i];
			// Each key is rebuilt from its base column and aggregation function type rather than
			// added as is, so only those two parts of the caller's key reach the view; rejected
			// keys are skipped one by one without stopping the loop.
			addMeasureByMappingName(key.getBaseColumn(), key
					.getAggFunctionType());
		}
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getMeasureMemberByAddedOrder(int)
	 */
	public AggregationKey getMeasureMemberByAddedOrder(int addedOrder)
			throws DSException
	{
		// The index counts only accepted measures: adding A, a rejected B, then C puts C at index
		// 1. An index outside 0 to size minus one throws IndexOutOfBoundsException.
		return (AggregationKey) measures.get(addedOrder);		
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDimensionOnConditionEdge(java.lang.String)
	 */
	public List addDimensionOnConditionEdge(String dimensionName)
			throws DSException
	{
		JDimension dim = getCubeMetadata().getDimension(dimensionName);
		this.conditionEdges.add(dim);
		List list = new ArrayList();
		// Condition dimensions also get a step list, sharing the map with the row and column
		// edges.
		this.dimensionSteps.put(dim, list);
		return list;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDimensionViewOnCondition(java.lang.String, int)
	 */
	public void addDimensionViewOnCondition(String columnName, int propType)
			throws DSException
	{
		// Unlike the row and column helpers, no sort step is appended, so the condition
		// dimension's step list stays empty.
		addDimensionOnConditionEdge(cube.getDimensionByKey(new ADimensionKeyDescription(propType, columnName)).getName());
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getConditionEdgeMetaData()
	 */
	public List getConditionEdgeMetaData()
	{
		// Live list of condition dimensions in the order added, including those added through
		// addDimensionViewOnCondition.
		return this.conditionEdges;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getOption()
	 */
	public CubeViewOption getOption()
	{
		return option;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#setOrdinateEdge(java.util.List)
	 */
	public void setOrdinateEdge(List ordinates) throws DSException
	{
		// This method and every one below it throws UnsupportedOperationException without touching
		// state. Ordinate edges, page edges, ordinate precedence, cursors, calculation
		// relationships, pivot, rotate and the logic view are therefore not available through this
		// class.
		throw new UnsupportedOperationException();

	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getOrdinateEdge()
	 */
	public List getOrdinateEdge() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#removeOrdinateEdge(jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public void removeOrdinateEdge(EdgeView edge) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#moveOrdinateEdgeBefore(jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public void moveOrdinateEdgeBefore(EdgeView movingEdge, EdgeView towardEdge) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#moveOrdinateEdgeAfter(jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public void moveOrdinateEdgeAfter(EdgeView movingEdge, EdgeView towardEdge) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#setPageEdge(java.util.List)
	 */
	public void setPageEdge(List pageEdges) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getPageEdge()
	 */
	public List getPageEdge() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#removePageEdge(jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public void removePageEdge(EdgeView pageEdge) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#setDefaultOrdinatePrecedence(java.util.Collection)
	 */
	public void setDefaultOrdinatePrecedence(Collection ordinates) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getDefaultOrdinatePrecedence()
	 */
	public List getDefaultOrdinatePrecedence() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDefaultOrdinatePrecedence(jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate)
	 */
	public void addDefaultOrdinatePrecedence(Ordinate ordinate) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#removeDefaultOrdinatePrecedence(jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate)
	 */
	public void removeDefaultOrdinatePrecedence(Ordinate ordinate) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDefaultOrdinatePrecedenceBefore(jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate, jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate)
	 */
	public void addDefaultOrdinatePrecedenceBefore(Ordinate movingOrdinate, Ordinate towardOrdinate) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDefaultOrdinatePrecedenceAfter(jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate, jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate)
	 */
	public void addDefaultOrdinatePrecedenceAfter(Ordinate movingOrdinate, Ordinate towardOrdinate) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#moveDefaultOrdinatePrecedenceBefore(jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate, jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate)
	 */
	public void moveDefaultOrdinatePrecedenceBefore(Ordinate movingOrdinate,Ordinate towardOrdinate) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#moveDefaultOrdinatePrecedenceAfter(jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate, jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate)
	 */
	public void moveDefaultOrdinatePrecedenceAfter(Ordinate movingOrdinate, Ordinate towardOrdinate) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#createCursor()
	 */
	public CubeCursor createCursor() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#createOrdinateEdge()
	 */
	public EdgeView createOrdinateEdge() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#createPageEdge()
	 */
	public EdgeView createPageEdge() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#createPageEdgeBefore(jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public EdgeView createPageEdgeBefore(EdgeView movingEdge) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#createPageEdgeAfter(jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public EdgeView createPageEdgeAfter(EdgeView movingEdge) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#createCalculationRelationship()
	 */
	public CalculationRelationship createCalculationRelationship() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#pivot(jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public void pivot(DimensionView dimview, EdgeView sourceEdge, EdgeView targetEdge) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#pivot(jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, int)
	 */
	public void pivot(DimensionView dimensionView, EdgeView sourceEdge, EdgeView targetEdge, int direction)
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#rotate(jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public void rotate(EdgeView edge1, EdgeView edge2) throws DSException
	{
		throw new UnsupportedOperationException();

	}
	
	public void setLogicView( Object view )
	{
		throw new UnsupportedOperationException();
	}
	
	public Object getLogicView( )
	{
		throw new UnsupportedOperationException();
	}
}
