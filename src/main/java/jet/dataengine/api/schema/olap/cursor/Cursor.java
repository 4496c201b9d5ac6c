/*
 * Named cursor contract that redeclares Object's equals and hashCode and adds no methods.
 */
package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface Cursor
extends NamedObject {
    @Override
    public boolean equals(Object obj);

    @Override
    public int hashCode();
}
