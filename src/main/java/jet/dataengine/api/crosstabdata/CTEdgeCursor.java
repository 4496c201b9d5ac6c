/*
 * Combines row navigation and cursor operations with access to the per-level dimension cursors and
 * the current tuple, both returned as untyped Lists.
 */
package jet.dataengine.api.crosstabdata;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.Cursor;
import jet.dataengine.api.schema.olap.cursor.RowDataNavigation;

/**
 * The cursors of the header levels of one edge of a crosstab.
 */
public interface CTEdgeCursor extends RowDataNavigation, Cursor {

	List getDimensionCursor() throws DSException;

	List getCurTuple() throws DSException;
}
