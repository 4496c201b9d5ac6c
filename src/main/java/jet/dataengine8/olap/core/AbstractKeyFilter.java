/*
 * Factory for key filters: a CubeView slice yields a KeyFilter and a CubeViewModel yields a
 * ModelKeyFilter, both over the same dimension instances; subclasses decide in filter for each
 * BitKey.
 */
package jet.dataengine8.olap.core;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;

public abstract class AbstractKeyFilter implements IKeyFilter{
	public static IKeyFilter getKeyFilter(CubeView slice, DimensionInstance[] dimInstances) throws DSException {
		return new KeyFilter(slice, dimInstances);
	}
	
	public static IKeyFilter getKeyFilter(CubeViewModel viewModel, DimensionInstance[] dimInstances) throws DSException {
		return new ModelKeyFilter(viewModel, dimInstances);
	}
	
	@Override
	abstract public boolean filter(BitKey key) throws DSException;
}
