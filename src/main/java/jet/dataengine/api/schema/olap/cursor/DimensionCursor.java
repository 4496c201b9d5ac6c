/*
 * Cursor over one dimension that both reads columns and moves between rows. It adds long edge
 * start and end positions, its EdgeCursor, a total flag, a member count and a current value.
 */
package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;

public interface DimensionCursor
extends RowDataAccessor,
RowDataNavigation,
Cursor {
    public long getEdgeStart() throws DSException;

    public void setEdgeStart(long edgeStart) throws DSException;

    public long getEdgeEnd() throws DSException;

    public void setEdgeEnd(long edgeEnd) throws DSException;

    public EdgeCursor getEdgeCursor() throws DSException;

    /**
     * getType is also declared in RowDataNavigation, and this redeclaration joins the two into one
     * method.
     */
    @Override
    public int getType() throws DSException;

    public boolean isTotal() throws DSException;

    public int getMemberCount() throws DSException;

    public Object getValue() throws DSException;
}
