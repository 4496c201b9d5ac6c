/*
 * Wraps a dimension as a named query object and hands out step managers, which create member list
 * filters and dimension sorts already linked back to the manager that made them.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.metadata.NamedObjectSupport;
import jet.dataengine8.olap.query.dimensionfilters.MemberListFilterImpl;
import jet.dataengine8.olap.query.dimensionsorts.DimensionSortImpl;

/**
 * The view of one dimension of a cube on an edge of a cube view. The filters and sorts applied to
 * the members of the dimension are the steps its step managers make.
 */
public class DimensionViewImpl extends QueryObjectBase implements DimensionView {

	/**
	 * Fixed at construction; the names are taken from it once.
	 */
	private JDimension dimension;

	public DimensionViewImpl(JDimension dimension) {
		// The qualified name and the name are both the dimension's name.
		super(dimension.getName(), dimension.getName());
		this.dimension = dimension;
	}

	public JDimension getDimension() {
		return dimension;
	}

	public DimensionStepManager createDimensionStepManager() throws DSException {
		// A new manager on every call, named after this view.
		return new StepManager(getName());
	}

	/**
	 * Makes the steps of one sequence of filters and sorts of the dimension: a member list filter
	 * or a dimension sort, each belonging to this manager.
	 */
	private static class StepManager extends NamedObjectSupport implements DimensionStepManager {

		StepManager(String name) {
			super(name, name);
		}

		public DimensionStep createDimensionStep(DimensionStepType type) throws DSException {
			DimensionStep step;
			if (type == DimensionStepType.MEMBERLISTFILTER)
				step = new MemberListFilterImpl();
			else if (type == DimensionStepType.DIMENSIONSORT)
				step = new DimensionSortImpl();
			else
				throw new IllegalArgumentException("Unknown dimension step type " + type);
			step.setDimensionStepManager(this);
			return step;
		}
	}
}
