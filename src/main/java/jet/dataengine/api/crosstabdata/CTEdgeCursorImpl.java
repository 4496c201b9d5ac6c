/*
 * Builds the edge cursor for a crosstab by creating one CTDimensionCursorImpl per header
 * definition of the CTRoot and appending each to a list supplied by the caller. Every created
 * dimension cursor gets that same list object, and only the cursor at index 0 gets the root. The
 * list is the only state this class keeps, and getDimensionCursor and setDimensionCursor read and
 * replace it.
 */
package jet.dataengine.api.crosstabdata;

import java.util.List;

import jet.crosstab.CTRoot;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.enumerations.NavigateTotalType;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;

public class CTEdgeCursorImpl implements CTEdgeCursor{
	/**
	 * The caller's list, held by reference and filled in the constructor; after construction it
	 * holds whatever the list held before plus the new dimension cursors.
	 */
	private List dimensionCursors = null;

	/**
	 * lstCursors must be non-null and accept add; existing entries are kept and the new cursors go
	 * after them, so with three header definitions cursors with indexes 0, 1 and 2 are appended.
	 */
	public CTEdgeCursorImpl(CTRoot root, List lstCursors) {
		super();
		this.dimensionCursors = lstCursors;
		CTDimensionCursorImpl dimensionCursor = null;
		int hdrdefLength = root.getHdrdefLength();
		// one dimension cursor per header definition; only the first one holds the root
		for(int i = 0;i < hdrdefLength;i ++){
			dimensionCursor = new CTDimensionCursorImpl(i);
			dimensionCursors.add(dimensionCursor);
			if(i == 0){
				dimensionCursor.setRoot(root);
			}
			// The list passed here is the same object the loop keeps appending to, so it already
			// holds the cursor just added.
			dimensionCursor.setDimensions(dimensionCursors);
		}
	}

	/**
	 * Returns the held list itself, the same object passed to the constructor unless
	 * setDimensionCursor replaced it.
	 */
	public List getDimensionCursor() throws DSException {
		return dimensionCursors;
	}

	/**
	 * Replaces only this reference; the dimension cursors built in the constructor were given the
	 * old list and are not updated here.
	 */
	public void setDimensionCursor(List lst) throws DSException {
		this.dimensionCursors = lst;
	}

	public void addDimensionCursor(DimensionCursor cur) throws DSException {
	}

	public Segment getCurrentSegment() throws DSException {
		return null;
	}

	public NavigateTotalType getNavigateTotalType() throws DSException {
		return null;
	}

	public CubeCursor getOrdinateOwner() throws DSException {
		return null;
	}

	public CubeCursor getPageOwner() throws DSException {
		return null;
	}

	public void removeDimensionCursor(DimensionCursor cur) throws DSException {
	}

	public void setCurrentSegment(Segment segment) throws DSException {
	}

	public void setNavigateTotalType(NavigateTotalType navigateType) throws DSException {
	}

	public void afterLast() throws DSException {
	}

	public void beforeFirst() throws DSException {
	}

	public void close() throws DSException {
	}

	public boolean first() throws DSException {
		return false;
	}

	public long getExtent() throws DSException {
		return 0;
	}

	public int getFetchDirection() throws DSException {
		return 0;
	}

	public int getFetchSize() throws DSException {
		return 0;
	}

	public long getPosition() throws DSException {
		return 0;
	}

	public int getType() throws DSException {
		return 0;
	}

	public boolean isAfterLast() throws DSException {
		return false;
	}

	public boolean isBeforeFirst() throws DSException {
		return false;
	}

	public boolean isFirst() throws DSException {
		return false;
	}

	public boolean isLast() throws DSException {
		return false;
	}

	public boolean last() throws DSException {
		return false;
	}

	public boolean next() throws DSException {
		return false;
	}

	public boolean previous() throws DSException {
		return false;
	}

	public boolean relative(int rows) throws DSException {
		return false;
	}

	public void setFetchDirection(int direction) throws DSException {
	}

	public void setFetchSize(int rows) throws DSException {
	}

	public void setPosition(long row) throws DSException {
	}

	public void dump(int level) {
	}

	public String getId() {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getQualifyName() {
		return null;
	}

	public void setId(String id) {
	}

	public void setName(String name) {
	}

	public void setQualifyName(String qualifyName) {
	}
	
	public List getCurTuple() throws DSException{
		return null;
	}
}
