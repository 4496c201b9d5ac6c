/*
 * A derived attribute is itself a DerivedAttributeComponent, so it can appear among the components
 * of another derived attribute, and derived attributes can nest. Its DAOperator works on the
 * components that getComponent returns as a raw list.
 */
package jet.dataengine.api.schema.olap.query.derviedattribute;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DAOperator;

/**
 * An attribute worked out from the components of a dimension view.
 */
public interface DerivedAttribute extends NamedObject, DerivedAttributeComponent {

	DAOperator getOperator() throws DSException;

	void setOperator( DAOperator newValue ) throws DSException;

	List getComponent() throws DSException;
}
