/*
 * Wraps a computed crosstab as a result whose cells are found by cursor positions rather than by
 * column reads. The constructor builds one edge cursor for each axis, each sharing a cursor list
 * kept here, and appends the measure cursor to the x list. getObject and getAggFormulaValues
 * resolve the current x and y nodes from those lists, look up the group where they cross and read
 * its values. Detail indexes, pushed-down detail values, formula values and SQL types arrive
 * ready-made and are handed out on request. clear drops the state the cursor and lookup methods
 * rely on, so it must come last.
 */
package jet.dataengine.api.crosstabdata;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.util.JRLog;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTGroup;
import jet.crosstab.CTNode;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.schema.olap.cursor.RowDataMetaData;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class CrosstabDataResultImpl implements CrosstabDataResult {
	// current crosstab object
	private CTCrossTab crossTab = null;

	// the relation will be the source of dbvalues in crosstab object
	private JDbBufferCursor bufferCursor = null;

	/**
	 * Chooses the source of getShowRecordIndexes: gotoDetailInfo when true, showRecordIndexes when
	 * false.
	 */
	private boolean hasDetail = false;
	private boolean noRecord = false;

	// key: aggId of a group.
	// value: IntVector of detail record indexes.
	private IntKeyHashtable gotoDetailInfo = null;
	/**
	 * key: aggId of a group; value: Vector of DbValue, copied out by getPushDownAggDetailInfo.
	 */
	private IntKeyHashtable pushDownAggDetail = null;
	/**
	 * Record indexes handed out by getShowRecordIndexes when hasDetail is false.
	 */
	private IntVector showRecordIndexes = null;
	private Hashtable normalFormulaValues = null;

	/**
	 * Holds the x edge cursor at index 0 and the y edge cursor at index 1.
	 */
	private List ordinateEdge = null;
	/**
	 * Shared with the x edge cursor; getMatchNode reads its entries as dimension cursors except
	 * the last, which getObject reads as the measure cursor.
	 */
	private List xCursors = null;
	/**
	 * Shared with the y edge cursor; every entry is scanned by getMatchNode as a dimension cursor.
	 */
	private List yCursors = null;

	// rows 0 and 1 hold the x and y header sql types
	private int hdrSqlTypes[][] = null;
	/**
	 * Kept as given and returned by getAggSqlTypes.
	 */
	private Hashtable aggSqlTypes = null;

	private Hashtable ctfMapDisplayNames = null;
	
	public CrosstabDataResultImpl(CTCrossTab ctab,JDbBufferCursor bufferCursor,boolean hasDetail,
			boolean noRecord,IntKeyHashtable gotoDetailInfo,IntKeyHashtable pushDownAggDetail,
			IntVector showRecordIndexes,Hashtable normalFormulaValues,Vector depths,
			Hashtable aggSqlTypes,Hashtable ctfMapDisplayNames){
		this.crossTab = ctab;
			
		this.bufferCursor = bufferCursor;
		
		this.hasDetail = hasDetail;
		this.noRecord = noRecord;
		this.gotoDetailInfo = gotoDetailInfo;
		this.pushDownAggDetail = pushDownAggDetail;
		this.normalFormulaValues = normalFormulaValues;
		this.showRecordIndexes = showRecordIndexes;
		this.ctfMapDisplayNames = ctfMapDisplayNames;
		
		// The edge cursors receive these same list objects, not copies, so entries added through
		// them are what getMatchNode later walks.
		this.xCursors = new Vector(this.crossTab.getxRoot().getHdrdefLength());
		this.yCursors = new Vector(this.crossTab.getyRoot().getHdrdefLength());
		this.ordinateEdge = new Vector(2);
		
		CTEdgeCursorImpl xCursor = new CTEdgeCursorImpl(this.crossTab.getxRoot(), this.xCursors);
		CTEdgeCursorImpl yCursor = new CTEdgeCursorImpl(this.crossTab.getyRoot(), this.yCursors);
		
		this.ordinateEdge.add(xCursor);
		this.ordinateEdge.add(yCursor);
		
		CTMeasureCursorImpl measureCursor = new CTMeasureCursorImpl(this.crossTab,this.crossTab.getxRoot(), this.crossTab.getyRoot());
		
		if (this.xCursors != null) {
			// The measure cursor spans both roots and goes into the x list; getObject takes the
			// last x entry as the measure and getMatchNode skips that last entry, so it has to
			// stay at the tail.
			this.xCursors.add(measureCursor);
		}

		// When non-empty, depths must hold two Vectors of Integer: element 0 fills row 0 and
		// element 1 fills row 1. An empty depths leaves hdrSqlTypes null, an empty inner Vector
		// leaves its row null, and row 2 is never filled.
		if( depths.size()>0 ){
			// x_type
			Vector depType = (Vector)depths.elementAt(0);
			// y_type
			Vector msrType = (Vector)depths.elementAt(1);
			hdrSqlTypes = new int[3][];
			int size = depType.size();
			if( size>0 ){
				hdrSqlTypes[0] = new int[size];
				for (int i=0;i<size;i++){
					hdrSqlTypes[0][i] = ((Integer)depType.elementAt(i)).intValue(); 
				}
			}
			size = msrType.size();
			if( size>0 ){
				hdrSqlTypes[1] = new int[size];
				for (int i=0;i<size;i++){
					hdrSqlTypes[1][i] = ((Integer)msrType.elementAt(i)).intValue(); 
				}
			}
		}
		this.aggSqlTypes = aggSqlTypes;
	}

	public List getOrdinateEdge() throws DSException {
		return this.ordinateEdge;
	}

	public Object getObject(int index) throws DSException {
		// The cell is the crossing of the deepest valid x and y cursor nodes; an axis with no
		// valid cursor contributes its root node.
		CTNode xNode = this.getMatchNode(true);
		CTNode yNode = this.getMatchNode(false);
		CTGroup group = this.crossTab.getGroup(xNode, yNode);
		if (group != null) {
			// The measure cursor's position picks which aggregate of the group to return, so
			// position 2 returns getAggResults()[2]; the group's aggId is also recorded on the
			// measure cursor as a side effect.
			CTMeasureCursorImpl cr = (CTMeasureCursorImpl)xCursors.get(xCursors.size() - 1);
			int i = (int)cr.getPosition();
			cr.setAggId(group.getAggId());
			// No group, a null result array or an empty one all give null.
			if( group.getAggResults()!=null ) {
				if( group.getAggResults().length>0 )
					return group.getAggResults()[i];
				else
					return null;				
			} else
				return null;
		} else
			return null;
	}

	/**
	 * Matches nodes the same way as getObject, but returns the group's whole formula-value table,
	 * or null when the two nodes have no group.
	 */
	public Hashtable getAggFormulaValues() throws DSException {
		CTNode xNode = this.getMatchNode(true);
		CTNode yNode = this.getMatchNode(false);
		CTGroup group = this.crossTab.getGroup(xNode, yNode);
		if (group != null)
			return group.getFormulaValues();
		else
			return null;		
	}

	/**
	 * Finds the node one axis currently points at, scanning from the deepest cursor up. Example: x
	 * list [d0, d1, measure] gives curCursors 2, so d1 is tried first; if d1's position is invalid
	 * and d0 sits at 4, the result is child 4 of d0's root.
	 */
	private CTNode getMatchNode(boolean isOrdinateColumn) {
		CTNode node = null;
		CTNode root = null;
		int i;
		int curCursors;
		List cursors = null;
		if (isOrdinateColumn){
			root = this.crossTab.getxRoot();
			cursors = this.xCursors;
		}else{
			root = this.crossTab.getyRoot();
			cursors = this.yCursors;
		}
		// For the x axis the last entry is the measure cursor, so it is left out of the scan.
		curCursors = cursors == null ? 0 :cursors.size();
		// y axis don't have measure.
		if( isOrdinateColumn && curCursors>0 ){
			curCursors --;
		}		
		if (cursors != null) {
			i = curCursors - 1;
			while (i >= 0) {
				CTDimensionCursorImpl cr = (CTDimensionCursorImpl) cursors
						.get(i);
				// A cursor with an invalid position, or one whose child lookup throws (logged at
				// level 2 when error logging is on), is passed over and the next shallower cursor
				// is tried.
				if (cr.positionIsValid()) {
					try {
						node = (CTNode) cr
								.getRoot()
								.getChildren()
								.elementAt((int) cr.getPosition());
						return node;
					} catch (DSException e) {
						if(JRLog.isError(2))
						{
							String message = "crosstab data get match node error. dimension depth is:"+cr.getDepth();
							JRLog.error(2,message,e);
						}
					}
				}		
				i--;
			}
		}
		// Reached when no cursor yields a node, including an empty list; the axis root then stands
		// for the whole axis.
		return root;
	}

	// detailed info from pull model
	public int[] getDetailRecordsIndex(int aggId) {
		// Returns a new int array copied from the stored IntVector, so callers may change it; null
		// when there is no map or no entry for aggId.
		if( gotoDetailInfo==null ) 
			return null;
		IntVector vec = (IntVector) gotoDetailInfo.get(aggId);
		if( vec==null ) return null;
		int index [] = new int[vec.size()];
		vec.copyInto(index);
		return index;
	}
	
	//detail info from rootdb push down model.
	public DbValue[] getPushDownAggDetailInfo(int aggId){
		Vector vec = null;
		// Unlike getDetailRecordsIndex, missing data gives an empty array, never null, so callers
		// can loop without a null check.
		if( pushDownAggDetail==null ) 
			return new DbValue[0];
		vec = (Vector) pushDownAggDetail.get(aggId);
		if( vec == null ) return new DbValue[0];
		int sz = vec.size();
		DbValue dbVal[] = new DbValue[sz];
		// Each element is cast to DbValue, so the map's Vectors must hold only DbValue objects.
		for(int i=0;i<sz;i++){
			dbVal[i] = (DbValue)vec.elementAt(i);
		}
		return dbVal;
	}	

	public JDbBufferCursor getBufferCursor() {
		return this.bufferCursor;
	}

	public IntKeyHashtable getGotoDetailInfo() {
		return this.gotoDetailInfo;
	}

	public int[][] getHdrSqlTypes() {
		return this.hdrSqlTypes;
	}

	public Hashtable getAggSqlTypes() {
		return this.aggSqlTypes;
	}

	public boolean hasDetail() {
		return this.hasDetail;
	}
	public boolean isNoRecord() {
		return this.noRecord;
	}
	
	//detailed info index, for pull model.
	public int[] getShowRecordIndexes(){
		int showIndex[] = null;
		// With detail, the indexes come from gotoDetailInfo for the group of both roots, so the
		// result is null when that group has no entry.
		if( this.hasDetail ){
			// uses the group of the x and y root nodes
			CTGroup group = this.crossTab.getGroup(this.crossTab.getxRoot(), this.crossTab.getyRoot());
			showIndex = this.getDetailRecordsIndex(group.getAggId());
		}else{
			// Otherwise the stored list is copied; an empty list gives null rather than an empty
			// array.
			if( showRecordIndexes==null || showRecordIndexes.size()==0 ) 
				return null;
			showIndex = new int[showRecordIndexes.size()];
			showRecordIndexes.copyInto(showIndex);
		}
		return showIndex;
	}
	
	public Hashtable getNormalFormulaValues() {
		return this.normalFormulaValues;
	}	
	
	/**
	 * The collections are cleared in place, and they are the very objects the constructor
	 * received, so any other holder of them sees them emptied too. getObject, getAggFormulaValues
	 * and getShowRecordIndexes need crossTab and the cursor lists, so clear must be the last call.
	 */
	public void clear(){
	
		if( crossTab!=null ) crossTab.clear();
		crossTab = null;
		bufferCursor = null;
		if( gotoDetailInfo!=null ) gotoDetailInfo.clear();
		gotoDetailInfo = null;
		if( pushDownAggDetail!=null ) pushDownAggDetail.clear();
		pushDownAggDetail = null;
		showRecordIndexes = null;
		if( normalFormulaValues!=null ) normalFormulaValues.clear();
		normalFormulaValues = null;
		if( ordinateEdge!=null ) ordinateEdge.clear();
		ordinateEdge = null;
		if( xCursors!=null ) xCursors.clear();
		xCursors = null;
		if( yCursors!=null ) yCursors.clear();
		yCursors = null;
		hdrSqlTypes = null;
	}
	public CTCrossTab getCrosstab(){
		return this.crossTab;
	}
	
	public Hashtable getCTFMapDisplayNameWithRuntimeColName(){
		return this.ctfMapDisplayNames;
	}
	
	//////////Remaining interface methods are not supported.///////////
	
	public List getPageEdge() throws DSException {
		// Paging, relation access and transaction binding keep no state here: getters return null
		// and setters do nothing.
		return null;
	}

	public JRelation getRelation() throws DSException {
		return null;
	}

	public void setOrdinateEdge(List ordinateEdge) throws DSException {
	}

	public void setPageEdge(List aPageEdge) throws DSException {
	}

	public void synchronizePages() throws DSException {
	}

	public void toGrandTotal() throws DSException {
	}


	public QueryTransaction getActiveIn() throws DSException {
		return null;
	}

	public void setActiveIn(QueryTransaction tr) throws DSException {
	} 

	/**
	 * close releases nothing; clear is what drops the crosstab and collections.
	 */
	public void close() throws DSException {
	}

	public InputStream getAsciiStream(int columnIndex) throws DSException {
		return null;
	}

	public InputStream getAsciiStream(String columnName) throws DSException {
		return null;
	}

	public BigDecimal getBigDecimal(int columnIndex) throws DSException {
		return null;
	}

	public BigDecimal getBigDecimal(String columnName) throws DSException {
		return null;
	}

	public InputStream getBinaryStream(int columnIndex) throws DSException {
		return null;
	}

	public InputStream getBinaryStream(String columnName) throws DSException {
		return null;
	}

	public Blob getBlob(int columnIndex) throws DSException {
		return null;
	}

	public Blob getBlob(String columnName) throws DSException {
		return null;
	}

	/**
	 * Column getters ignore the index or name and return fixed values, null for objects and false
	 * or zero for primitives; cell values come only through getObject(int) and
	 * getAggFormulaValues.
	 */
	public boolean getBoolean(int columnIndex) throws DSException {
		return false;
	}

	public boolean getBoolean(String columnName) throws DSException {
		return false;
	}

	public byte getByte(int columnIndex) throws DSException {
		return 0;
	}

	public byte getByte(String columnName) throws DSException {
		return 0;
	}

	public byte[] getBytes(int columnIndex) throws DSException {
		return null;
	}

	public byte[] getBytes(String columnName) throws DSException {
		return null;
	}

	public Reader getCharacterStream(int columnIndex) throws DSException {
		return null;
	}

	public Reader getCharacterStream(String columnName) throws DSException {
		return null;
	}

	public Clob getClob(int columnIndex) throws DSException {
		return null;
	}

	public Clob getClob(String columnName) throws DSException {
		return null;
	}

	public Date getDate(int columnIndex) throws DSException {
		return null;
	}

	public Date getDate(String columnName) throws DSException {
		return null;
	}

	public Date getDate(int columnIndex, Calendar cal) throws DSException {
		return null;
	}

	public Date getDate(String columnName, Calendar cal) throws DSException {
		return null;
	}

	public double getDouble(int columnIndex) throws DSException {
		return 0;
	}

	public double getDouble(String columnName) throws DSException {
		return 0;
	}

	public float getFloat(int columnIndex) throws DSException {
		return 0;
	}

	public float getFloat(String columnName) throws DSException {
		return 0;
	}

	public int getInt(int columnIndex) throws DSException {
		return 0;
	}

	public int getInt(String columnName) throws DSException {
		return 0;
	}

	public long getLong(int columnIndex) throws DSException {
		return 0;
	}

	public long getLong(String columnName) throws DSException {
		return 0;
	}

	public RowDataMetaData getMetaData() throws DSException {
		return null;
	}

	public Object getObject(String columnName) throws DSException {
		return null;
	}

	public Object getObject(int columnIndex, Map map) throws DSException {
		return null;
	}

	public Object getObject(String columnName, Map map) throws DSException {
		return null;
	}

	public short getShort(int columnIndex) throws DSException {
		return 0;
	}

	public short getShort(String columnName) throws DSException {
		return 0;
	}

	public String getString(int columnIndex) throws DSException {
		return null;
	}

	public String getString(String columnName) throws DSException {
		return null;
	}

	public Time getTime(int columnIndex) throws DSException {
		return null;
	}

	public Time getTime(String columnName) throws DSException {
		return null;
	}

	public Time getTime(int columnIndex, Calendar cal) throws DSException {
		return null;
	}

	public Time getTime(String columnName, Calendar cal) throws DSException {
		return null;
	}

	public Timestamp getTimestamp(int columnIndex) throws DSException {
		return null;
	}

	public Timestamp getTimestamp(String columnName) throws DSException {
		return null;
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws DSException {
		return null;
	}

	public Timestamp getTimestamp(String columnName, Calendar cal)
			throws DSException {
		return null;
	}

	/**
	 * Returns false in every case, including after getObject has returned null.
	 */
	public boolean wasNull() throws DSException {
		return false;
	}
	
	public void dump(int level) {
	}
	/**
	 * Identity fields are not stored: getters return null and setters discard their argument.
	 */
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

}
