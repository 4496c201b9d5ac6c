/*
 * Cube-result cursor that is at once transactional, a typed column reader and a named cursor. It
 * keeps page and ordinate edges as raw Lists, and it can sync pages, move to the grand total and
 * return its JRelation.
 */
package jet.dataengine.api.schema.olap.cursor;

import com.mirevo.dataservice.api.schema.relational.JRelation;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querytransaction.TransactionalObject;

public interface CubeCursor
extends TransactionalObject,
RowDataAccessor,
Cursor {
    public boolean isNoRecord() throws DSException;

    public void setPageEdge(List pageEdge) throws DSException;

    public List getPageEdge() throws DSException;

    public void setOrdinateEdge(List ordinateEdge) throws DSException;

    public List getOrdinateEdge() throws DSException;

    public void synchronizePages() throws DSException;

    public void toGrandTotal() throws DSException;

    public JRelation getRelation() throws DSException;
}
