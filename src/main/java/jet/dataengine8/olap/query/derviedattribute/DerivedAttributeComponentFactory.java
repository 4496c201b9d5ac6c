/*
 * Maps a derived-attribute component type to a new component bound to the given dimension view,
 * choosing among three implementations by comparing the enum constant by identity.
 */
package jet.dataengine8.olap.query.derviedattribute;

import jet.dataengine.api.schema.olap.enumerations.DerivedAttributeComponentType;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.query.querycoremodel.AttributeReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.LiteralReferenceImpl;

/**
 * Simple factory class for derived-attribute component creation.
 */
public final class DerivedAttributeComponentFactory {

    public static DerivedAttributeComponent create(DerivedAttributeComponentType type, DimensionView dim) {

        if(type == DerivedAttributeComponentType.ATTRIBUTEREFERENCE) {
            return new AttributeReferenceImpl(dim);
        }
        else if(type == DerivedAttributeComponentType.DERIVEDATTRIBUTE) {
            return new DerivedAttributeImpl(dim);
        }
        else if(type == DerivedAttributeComponentType.LITERALREFERENCE) {
            return new LiteralReferenceImpl(dim);
        }
        // Any other type, including null, reaches this line and fails with a RuntimeException that
        // has no message; the derived attribute's create methods call this before touching their
        // component list, so a failure here leaves that list unchanged.
        throw new RuntimeException();
    }
}
