package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

/**
 * Defines a constant value that is used in a query. The Value property can
 * be any object. Constants are use by calculated members, dimension filters,
 * dimension styles, dimension sorts style rules, derive attributes, etc.
 *
 *
 */
public interface Constant
{

	/**
	 * The value is an untyped Object, so callers must check its runtime type before using it.
	 */
	Object getValue() throws DSException;

	void setValue(Object value) throws DSException;
}
