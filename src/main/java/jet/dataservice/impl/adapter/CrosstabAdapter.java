/*
 * Turns a crosstab data result into a crosstab data model of nested header cells and aggregation
 * rows. extract casts the input and builds the model through prepareModel and buildModel. Those
 * walk the row dimension cursors depth-first and, for each row position, walk the column cursors
 * to emit one aggregation cell per column position, with subtotals and a grand total at the end of
 * each walk. extract then appends total header cells, optionally moves totals to the front,
 * assigns first-level leaf indexes and attaches formula values. The fields labelIndex, colDepth,
 * rowDepth, aggCount and result carry state between these private steps.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.crosstabdata.CTDimensionCursor;
import jet.dataengine.api.crosstabdata.CTEdgeCursor;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;

/**
 * CrosstabAdapter is an adapter for crosstab data object.
 * <p>
 * Generate a crosstab model from a data object.
 * */
public final class CrosstabAdapter extends AbstractAdapter
{
	/**
	 * Depth of the total text used by addTotalHeaders; it is set to -1 before each pass so the top
	 * level takes texts[0].
	 */
	private int labelIndex = -1;
	private int rowMetaIndex = -1;
	private int colMetaIndex = -1;
	/**
	 * Largest number of aggregate values seen in one cell; -1 until agg metas or a cursor walk set
	 * it.
	 */
	private int aggCount = -1;
	/**
	 * Number of column dimension levels, not counting the aggregate cursor. buildModel and
	 * prepareModel set it, and extract later resets it to the number of column total texts, which
	 * getAggTotalFirst uses to size its stack.
	 */
	private int colDepth = -1;
	/**
	 * Number of row dimension levels, set and reset in the same places as colDepth.
	 */
	private int rowDepth = -1;
	boolean dataFinished = false;
	/**
	 * The data result being adapted; addAggRow and collectAggFields read aggregate values from it
	 * at the current cursor positions.
	 */
	private CrosstabDataResult result = null;
	/**
	 * Number of empty fields a cell gets when no aggregate count is known: the agg meta count when
	 * there is one, else 1.
	 */
	private int defaultAggCount = 1;
	private int aggRowsAdded = 0;
	
	/**
	 * extract the temporary data object to dataInstance.
	 * 
	 * @param obj
	 *            contains temporary data object.
	 * @param adapterInfo
	 *            contains the adapter info.
	 * @return return the constructed data instance.
	 */
	@Override
	public DataFragment extract(Object obj, AdapterInfo adapterInfo) throws DSException
	{
		super.beforeExtract(adapterInfo);
		result = (CrosstabDataResult) obj;
		CrosstabInfo crosstabInfo = (CrosstabInfo) adapterInfo.getDataContainerInfo();
		List aggMetas = crosstabInfo.getAggMetas();
		if(aggMetas != null && aggMetas.size() > 0)
		{
			// The agg meta count fixes the expected fields per cell before any cursor walk.
			defaultAggCount = aggMetas.size();
			aggCount = defaultAggCount;
		}
		// prepareModel reads the field this.result; the local named result below is the model and
		// shadows that field, so later code reaches the data result only through this.result.
		CrosstabDataModelImpl result = prepareModel(this.result);
		
		List<WMetaData> formulaMetas = crosstabInfo.getFormulaMetas();
		int depthLimit = 1;
		int dataCount = 0;
		
		boolean isColumnTotalOnLeft = crosstabInfo.isColumnTotalOnLeft();
		boolean isRowTotalOnTop = crosstabInfo.isRowTotalOnTop();
		Vector originalColHeaders = (Vector)result.getColHeaderItems();
		Vector originalRowHeaders = (Vector)result.getRowHeaderItems();
		List ctTextList = crosstabInfo.getColumnTotalTexts();
		List rtTextList = crosstabInfo.getRowTotalTexts();
		List aggTextList = crosstabInfo.getAggLabelTexts();
		
		// copyMetas replaces the model's column and row metadata with the CrosstabInfo lists,
		// carrying the SQL types over by position.
		copyMetas(result, crosstabInfo);
		// The header lists are made non-null here so that addTotalHeaders below appends into the
		// model's own vectors.
		if(originalColHeaders == null)
		{
			originalColHeaders = new Vector();
			result.setColHeaderItems(originalColHeaders);
		}
		if(originalRowHeaders == null)
		{
			originalRowHeaders = new Vector();
			result.setRowHeaderItems(originalRowHeaders);
		}
		result.setCrosstabInfo(crosstabInfo);
		
		
		// A model without header types only gets its total header cells and first-level indexes,
		// and returns here before afterExtract and the formula values.
		if(result.isNull())
		{
			//add the total header cells
			Vector colHeaderItemsWithCT = addTotalHeaders(originalColHeaders, ctTextList);
			// labelIndex goes back to -1 so the next addTotalHeaders pass starts again at text
			// index 0.
			labelIndex = -1;
			result.setColHeaderItems(colHeaderItemsWithCT);
			Vector rowHeaderItemsWithRT = addTotalHeaders(originalRowHeaders, rtTextList);
			labelIndex = -1;
			result.setRowHeaderItems(rowHeaderItemsWithRT);
			result.setDepth2Pattern(crosstabInfo.getDepth2Pattern());
			
			// Index lists are filled only while they are empty, so a model that already has them
			// keeps them.
			if(result.getColFirstLevelIndex().isEmpty())
				assignIndexes(result.getColHeaderItems(), true,
					result);
			
			if(result.getRowFirstLevelIndex().isEmpty())
				assignIndexes(result.getRowHeaderItems(), false,
						result);
			
			return result;
		}
		else
		{
			// The finished flag keeps the total cells from being appended twice to the same model;
			// here they are appended in place to the model's header vectors.
			if(!result.isFinished())
			{
				addTotalHeaders(originalColHeaders, ctTextList);
				labelIndex = -1;
				addTotalHeaders(originalRowHeaders, rtTextList);
				labelIndex = -1;
				dataFinished = true;
				result.setFinished(true);
			}
		}
		int colLevel = 0;
		int rowLevel = 0;;
		int colIdx = 2147483646;
		int rowIdx = 2147483646;
		int start = crosstabInfo.getColumnStartPosition();
		int startY = crosstabInfo.getRowStartPosition();

		if(dataCount != 0)
		{
			colDepth = depthLimit != 0 ? ctTextList.size(): ctTextList.size();
			rowDepth = depthLimit != 0 ? rtTextList.size(): rtTextList.size();
		}
		else
		{
			// From here on the depths equal the number of total texts, one per header level, and
			// getAggTotalFirst sizes its depth stacks with them.
			colDepth = ctTextList.size();
			rowDepth = rtTextList.size();
		}
		
		Vector crosstabAggRows = (Vector)result.getAggRows() ;
		Vector[] columnsRows = null;
		List columnHeaders = result.getColHeaderItems();
		List rowHeaders = result.getRowHeaderItems();
		// With totals on the left or on top, buildTotalRows returns the reordered column headers,
		// row headers and agg rows in slots 0, 1 and 2; a slot is null when that side was not
		// reordered.
		if(isColumnTotalOnLeft || isRowTotalOnTop)
		{
			columnsRows = buildTotalRows(result, isColumnTotalOnLeft, isRowTotalOnTop);
			Vector totalAggRows = columnsRows[2];
			
			// A null row slot leaves the model's current agg rows in place.
			if(totalAggRows != null)
				result.setAggRows(totalAggRows);
			else
				crosstabAggRows = (Vector)result.getAggRows();
		}
		if(columnsRows != null)
		{
			columnHeaders = columnsRows[0];
			rowHeaders = columnsRows[1];
		}
		
		
		// A null list falls back to the model's own list; a reordered list replaces it in the
		// model.
		if(columnHeaders == null)
			columnHeaders = result.getColHeaderItems();
		else
			result.setColHeaderItems(columnHeaders);
		if(rowHeaders == null)
			rowHeaders = result.getRowHeaderItems();
		else
			result.setRowHeaderItems(rowHeaders);
		
		
		// Leaf start indexes are computed after any reordering, so they follow the final header
		// order.
		if(result.getColFirstLevelIndex().isEmpty())
			assignIndexes(columnHeaders, true,result);
		
		if(result.getRowFirstLevelIndex().isEmpty())
			assignIndexes(rowHeaders, false,result);
		result.setDepth2Pattern(crosstabInfo.getDepth2Pattern());




		super.afterExtract(adapterInfo);

		List<WDbValue> formulaList = new ArrayList<WDbValue>();
		if(formulaMetas == null)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6,"CrosstabAdapter info : CrosstabInfo has no normal formula meta data.");
		}
		else
		{
			if(this.result != null)
			{
				Hashtable formulaMap = this.result.getNormalFormulaValues();
				
				if (JRLog.isTrace(6))
					JRLog.trace(6,"CrosstabAdapter info : CrosstabInfo has normal formula meta data. size:"+formulaMetas.size());
				for(int i=0; i<formulaMetas.size(); i++)
				{
					WMetaData wmeta = formulaMetas.get(i);
					if(wmeta != null)
					{
						String wMetaName = wmeta.getColumnName();
						if (JRLog.isTrace(6))
							JRLog.trace(6,"CrosstabAdapter info : CrosstabInfo has normal formula meta data. element "+i+" : "+wMetaName);
						if(formulaMap != null)
						{
							// The lookup key is the column name in upper case, so a value is found
							// only under an upper-case key.
							DbValue dbVal = (DbValue)formulaMap.get(wMetaName.toUpperCase());
							WDbValue wDbValue = null;
							if(dbVal != null)
								wDbValue = toWDbValue(dbVal);
							// A missing value still adds null, so formulaList holds one entry per
							// non-null meta, in meta order.
							formulaList.add(wDbValue);
							if (JRLog.isTrace(6))
								JRLog.trace(6,"CrosstabAdapter info : CrosstabInfo has normal formula meta data. element "+i+" name: "+wMetaName+", value: "+dbVal);
						}
						else
						{
							formulaList.add(null);
							if (JRLog.isTrace(6))
								JRLog.trace(6,"CrosstabAdapter info : CrosstabInfo has normal formula meta data. element "+i+" name: "+wMetaName+", value: "+null);
						}
					}
				}
				result.setFormulas(formulaList);
			}
			else
			{
				if (JRLog.isTrace(6))
					JRLog.trace(6,"CrosstabAdapter info : CrosstabInfo has no data.");
			}
				
		}
		
		return result;
	}

	/**
	 * created the Crosstab model from the crosstab dataresult.
	 */
	private CrosstabDataModelImpl prepareModel(CrosstabDataResult result) {
		boolean doBuild = true;
		CrosstabDataModelImpl crosstabDataModelImpl = null;
		// The header SQL types are read before the build; a null array marks the model null even
		// when buildModel succeeded.
		int[][] header_sqlTypes = result.getHdrSqlTypes();

		try {
			crosstabDataModelImpl = buildModel(result);
		} catch (DSException e) {
			crosstabDataModelImpl = new CrosstabDataModelImpl();
			doBuild = false;
			JRLog.error(2, "prepareCrosstabDataModel error. ", e);
		}

		if (header_sqlTypes == null) {
			crosstabDataModelImpl.setNull(true);
			doBuild = false;
		} else {
			// The depths come from the header type arrays and replace the values buildModel set;
			// for example, two column types give colDepth 2.
			colDepth = (header_sqlTypes[0] == null)?0:header_sqlTypes[0].length;
			rowDepth = (header_sqlTypes[1] == null)?0:header_sqlTypes[1].length;
		}

		// if doBuild is false, some exception occurred or resultset is null
		if (doBuild) {
			crosstabDataModelImpl.setColMetadatas(toMetadataList(header_sqlTypes[0]));
			crosstabDataModelImpl.setRowMetadatas(toMetadataList(header_sqlTypes[1]));
			crosstabDataModelImpl.setAggMetadatas(toAggMetadatas(result.getAggSqlTypes()));
		} else {
			crosstabDataModelImpl.setColMetadatas(new Vector());
			crosstabDataModelImpl.setRowMetadatas(new Vector());
			crosstabDataModelImpl.setAggMetadatas(new Hashtable());
		}

		crosstabDataModelImpl.setDetails(result.getGotoDetailInfo());
		crosstabDataModelImpl.setCursor(result.getBufferCursor());

		return crosstabDataModelImpl;
	}

	/**
	 * Maps each aggregate field name to a metadata list built from its SQL type array; a null
	 * table gives an empty map.
	 */
	private Map toAggMetadatas(Hashtable aggInts) {
		Map aggMetas = new Hashtable();
		
		if(aggInts != null)
		{
			Enumeration enumer = aggInts.keys();
			while(enumer.hasMoreElements()){
				String field = (String) enumer.nextElement();
				aggMetas.put(field, toMetadataList((int[])aggInts.get(field)));
			}
		}
		return aggMetas;
	}

	/**
	 * Creates one metadata object per SQL type, in order; a null array gives an empty list.
	 */
	private List toMetadataList(int[] sqlTypes) {
		int length = (sqlTypes == null)?0:sqlTypes.length;
		List list = new Vector(length);
		for (int i = 0; i < length; i++) {
			WMetaDataImpl meta = new WMetaDataImpl();
			meta.setSqlType(sqlTypes[i]);
			list.add(meta);
		}
		return list;
	}

	/**
	 * build the crosstab model by walking the row cursors; each row position
	 * adds an aggregation row over the column cursors.
	 */
	private CrosstabDataModelImpl buildModel(CrosstabDataResult result) throws DSException  {
		int headerDepth = 0;
		int cursorDepth = 0;
		CTHeaderCellImpl column = null;
		CrosstabDataModelImpl model = new CrosstabDataModelImpl();
 
		// Ordinate edge 0 supplies the column cursors and edge 1 the row cursors, and the walk
		// treats index 0 of each list as the outermost level.
		List ordinates = result.getOrdinateEdge();
		List cols = ((CTEdgeCursor)ordinates.get(0)).getDimensionCursor();
		List rows = ((CTEdgeCursor)ordinates.get(1)).getDimensionCursor();
		int colDepth_local = cols.size();
		int rowDepth_local = rows.size();
		// The last column cursor walks the aggregate values, so it is left out of the column
		// depth.
		colDepth = colDepth_local - 1;
		rowDepth = rowDepth_local;
 
		List colHeaderList = new Vector();
		List rowHeaderList = new Vector();
		Vector rowList = new Vector();
		model.setColHeaderItems(colHeaderList);
		model.setRowHeaderItems(rowHeaderList);
		model.setAggRows(rowList);
		List headerList = rowHeaderList;
		// cells holds the header last created at each row depth, so when the walk climbs back up,
		// the parent's child list can be found again.
		Vector cells = new Vector();
  

	// In the depth-first row walk, each depth's cursor is advanced, descended into while it has a
	// value, and moved to its total position once exhausted. For rows A with a1 and a2, it adds
	// the agg rows a1, a2, the A subtotal and the grand total.
	if (rows.size() != 0) {
			while (true) {
				CTDimensionCursor cursor = (CTDimensionCursor) rows
						.get(cursorDepth);
				boolean nextRow = cursor.next();
				boolean leaf = false;
				if (nextRow) {
					if (cursorDepth == rowDepth_local - 1)
						leaf = true;
					else {
						if (leaf)
							cursorDepth++;
						else {
							// A non-leaf row position gets a header stored at its depth in cells,
							// then the walk descends, and new headers go into that header's child
							// list.
							leaf = true;
							int i = cursorDepth;
							column = createHeaderCell(cursor, leaf, i);
							int headers = cells.size();
							if (headers > i)
								cells.setElementAt(column, i);
							else
								cells.add(column);
							headerList.add(column);
							cursorDepth++;
							headerList = new Vector();
							column.setChildHeaderCells(headerList);
							continue;
						}
					}
					// A leaf row adds its header and one agg row at the leaf depth; column headers
					// are not built here.
					headerList.add(createHeaderCell(cursor, leaf, cursorDepth));
					addAggRow(cursorDepth, colHeaderList, cols, false, rowList);
					continue;
				}
				// Once the root cursor is exhausted it moves to its total position and the
				// grand-total row is added at depth -1. This is the one row built with newHeader
				// true, so it fills the column headers.
				if (cursorDepth == 0) {
					cursor.toTotal();
					this.addAggRow(cursorDepth - 1, colHeaderList, cols, true,
							rowList);
					cursor.beforeFirst();
					break;
				}
				// A deeper cursor is exhausted. It moves to its total while the walk climbs one
				// depth, the header list returns to the parent's children or the root list, and a
				// subtotal row is added for the parent's current value. The cursor is then rewound
				// for the parent's next value.
				cursor.toTotal();
				cursorDepth--;
				if (cursorDepth == 0)
					headerList = rowHeaderList;
				else if (cells.size() > cursorDepth - 1
						&& cells.elementAt(cursorDepth - 1) != null)
					headerList = ((CTHeaderCellImpl) cells
							.elementAt(cursorDepth - 1)).getChildHeaderCells();
				else
					headerList = rowHeaderList;
				addAggRow(cursorDepth, colHeaderList, cols, false, rowList);
				cursor.beforeFirst();
			}
		} else
			addAggRow(cursorDepth - 1, colHeaderList, cols, true, rowList);
		setModelSize(rowList, model);
		return model;
	}  

	/**
	 * The row count is the number of agg rows; the column count is taken from the cells of the
	 * first row.
	 */
	private void setModelSize(Vector rowList, CrosstabDataModelImpl model) {
		if(rowList == null || model == null)
			return;
		
		model.setRowCount(rowList.size());
		
		if(rowList.size() > 0)
		{
			CTAggRowImpl row = (CTAggRowImpl)rowList.elementAt(0);
			List aggCells = row.getAggCells();
			
			if(aggCells != null)
				model.setColCount(aggCells.size());
		}
	}

	/**
	 * create a aggregation row from the result dataset.
	 */
	private void addAggRow(int currentDepth, List colHeaderList, List cursors, boolean newHeader, Vector rowList) throws DSException {
		aggRowsAdded++;
		int cursorDepth = 0;
		List headerList = colHeaderList;
		int cursorSize = cursors.size();
		// cursorSize - 2 is the index of the deepest column dimension, since the last cursor walks
		// aggregates; with three cursors, leaves sit at depth 1.
		int crosstabRows = 2;
		CTHeaderCellImpl header = null;
		Vector cells = new Vector();
		// This last cursor is handed to addAggCell, which walks it to get each cell's aggregate
		// fields.
		CTDimensionCursor cursor = (CTDimensionCursor) cursors.get(cursorSize - 1);
		CTAggRowImpl row = new CTAggRowImpl();
		Vector aggCells = new Vector();
 
		// The column walk mirrors the row walk in buildModel. Leaves give cells at the deepest
		// depth, an exhausted deeper cursor gives a subtotal cell at its parent's depth, and the
		// exhausted root gives a grand-total cell at depth -1.
		if (cursors.size() != 1) {
			while (true) {
				CTDimensionCursor cursor2 = (CTDimensionCursor) cursors.get(cursorDepth);
 
				boolean nextCol = cursor2.next();

				boolean leaf = false;
				if (nextCol) {
					if (cursorDepth == cursorSize - crosstabRows)
						leaf = true;
					else {
						if (leaf)
							cursorDepth++;
						else {
							leaf = true;
							int i = cursorDepth;
							cursorDepth++;

							// Column headers are built only when newHeader is set, using cells and
							// headerList in the same way buildModel does for rows.
							if (newHeader) {
								header = createHeaderCell(cursor2, leaf, i);
								int headers = cells.size();

								if (headers > i)
									cells.setElementAt(header, i);
								else
									cells.add(header);
								headerList.add(header);
								headerList = new Vector();
								header.setChildHeaderCells(headerList);
							}
							continue;
						}
					}

					if (newHeader)
						headerList.add(createHeaderCell(cursor2, leaf, cursorDepth));
					addAggCell(aggCells, cursor, result, currentDepth, cursorDepth);
					continue;
				}

				if (cursorDepth == 0) {
					cursor2.toTotal();
					addAggCell(aggCells, cursor, result, currentDepth, cursorDepth - 1);
					cursor2.beforeFirst();

					break;
				}

				cursor2.toTotal();
				cursorDepth--;

				addAggCell(aggCells, cursor, result, currentDepth, cursorDepth);

				if (cursorDepth == 0)
					headerList = colHeaderList;
				else if (cells.size() > cursorDepth - 1
						&& cells.elementAt(cursorDepth - 1) != null)
					headerList = ((CTHeaderCellImpl) cells.elementAt(cursorDepth - 1)).getChildHeaderCells();
				else
					headerList = colHeaderList;
				cursor2.beforeFirst();
			}
		} else {
			// With no column dimensions, each row has a single grand-total cell.
			addAggCell(aggCells, cursor, result, currentDepth, cursorDepth - 1);
		}

		row.setAggCells(aggCells);
		rowList.add(row);
	}

	/**
	 * create an aggregation cell for the given row depth y and column depth x.
	 */
	private void addAggCell(Vector aggs, CTDimensionCursor cursor, CrosstabDataResult result, int y, int x)
			throws DSException {
		// Flags come from the depths first; then the aggregate fields are read at the current
		// cursor positions.
		CTAggCellImpl cell = new CTAggCellImpl();
		setCellFlags(cell, x, y);
		Vector vector = new Vector();
		
		collectAggFields(vector, cursor, result);
		cell.setAggFields(vector);
		aggs.add(cell);
	}

	/**
	 * create a ctheadCell from the result and current position
	 */
	private CTHeaderCellImpl createHeaderCell(
		CTDimensionCursor col, boolean leaf,
		int depth) {
		DbValue value = null;

		// The header takes the cursor's current value and formula values. Every header made here
		// is marked leaf, which is how reorderTotals tells it apart from the total headers added
		// by addTotalHeaders.
		CTHeaderCellImpl header = new CTHeaderCellImpl();
		value = (DbValue) col.getObject();
		header.setValue(toWDbValue(value));
		header.setLeaf(true);
		header.setDepth(depth);
		Hashtable formulas = col.getFormulaValues();
		if (formulas != null) {
			header.setCfValues(toFormulaMap(formulas));
		}

		return header;
	}

	private Vector[] buildTotalRows(CrosstabDataModelImpl model, boolean columnTotal, boolean rowTotal){
		Vector colheaders = (Vector)model.getColHeaderItems();
		Vector rowheaders = (Vector)model.getRowHeaderItems();
		Vector rows = (Vector) model.getAggRows();
		Vector[] result = new Vector[3];
		
		Vector newRows = null;
		
		// Column totals are moved to the front inside each agg row and in a cloned top-level
		// header list. A row whose cell list yields nothing keeps its original cells.
		if(columnTotal) {
			newRows = new Vector();
			CTAggRowImpl aggRow = null;
			
			for(int i= 0, size = rows.size(); i < size ; i++){
				aggRow = new CTAggRowImpl();
				List aggCells = ((CTAggRowImpl)rows.get(i)).getAggCells();
				Vector newCells = getAggTotalFirst(aggCells, columnTotal, rowTotal);
				
				if(newCells != null)
					aggRow.setAggCells(newCells);
				else
					aggRow.setAggCells(aggCells);
				
				newRows.add(aggRow);
			}
			rows = newRows;
			colheaders = (Vector)colheaders.clone();
			colheaders = reorderTotals(colheaders);
			result[0] = colheaders;
		}
		
		if(rowTotal) {
			// When both flags are set, the row reorder works on the rows already rebuilt above.
			newRows = getAggTotalFirst(rows, columnTotal, rowTotal);
			rowheaders = (Vector)rowheaders.clone();
			rowheaders = reorderTotals(rowheaders);
			result[1] = rowheaders;
		}
		result[2] = newRows;

		return result;
	}
	
	/**
	 * Moves each total ahead of the group it totals and keeps the rest in order; colStack[d]
	 * remembers where the current group at depth d began. For the cells a1, a2, Atot, b1, Btot, GT
	 * at two depths: a1 sets colStack[1]=0, Atot goes to 0 and sets colStack[0]=0, b1 sets
	 * colStack[1]=3, and Btot goes to 3. GT steps up to depth 0 and goes to 0, giving GT, Atot,
	 * a1, a2, Btot, b1.
	 */
	public Vector getAggTotalFirst(List lst, boolean c, boolean r){
		int i = 0, size = 0;
		int insertIndex = 0;
		Vector newList = null;
		Object fence = null;
		boolean first = true; 
		int insertIndexDepth = 0;
		int rowInsertIndexDepth = 0;
		int colDepth = this.colDepth;
		int rowDepth = this.rowDepth;
		// Stack sizes come from colDepth and rowDepth. A null result means no element matched the
		// flags.
		int[] colStack = new int[colDepth]; 
		int[] rowStack = new int[rowDepth];
		
		for(i = 0 ; i < colDepth; i++){
			colStack[i] = -1;
		}
		for(i = 0 ; i < rowDepth; i++){
			rowStack[i] = -1;
		}
		insertIndexDepth = colDepth - 1;
		rowInsertIndexDepth = rowDepth - 1;
		i = 0;
		size = lst.size();
		
		for(i = 0, size = lst.size(); i < size; i++){
			Object cell = lst.get(i);
			
			if(cell instanceof CTAggCellImpl && c) {
				if(newList == null)
					newList = new Vector();
				CTAggCellImpl aggcel = (CTAggCellImpl)cell;

				if(!aggcel.isColumnTotal()){
					newList.add(aggcel);
					

					// first is true at the start and right after a total, so the next non-total
					// marks the start of a new group.
					if(first){
						colStack[colDepth - 1] = newList.size() - 1;
						insertIndexDepth = colDepth - 1;
					}
					first = false;
				}
				else if(aggcel.isColumnTotal()){
					
					// Two totals in a row mean a higher level closes: the depth steps up one,
					// never below 0, and the total goes where that level's group began.
					if(first){
						if(insertIndexDepth > 0)
							insertIndexDepth--;
						newList.add(colStack[insertIndexDepth], aggcel);
						colStack[insertIndexDepth] = -1;
					}
					else{
						newList.add(colStack[insertIndexDepth], aggcel);
						
						// Outer depths that have no start yet take this total's position, so their
						// own total later lands in front of it.
						for(int idx = insertIndexDepth - 1; idx >= 0; idx--){
							if(colStack[idx] == -1)
								colStack[idx] = newList.indexOf(aggcel);
						}
					}
					first = true;
				}
			}
			else if (cell instanceof CTAggRow && r) {
				CTAggRow row = (CTAggRow)cell;
				// A row counts as a total when its first cell is a row total; the row stack is
				// handled the same way as the column stack.
				CTAggCellImpl aggcel = (CTAggCellImpl)row.getAggCells().get(0);
				if(newList == null)
					newList = new Vector();
				if(!aggcel.isRowTotal()){
					newList.add(cell);

					if(first){
						rowStack[rowDepth - 1] = newList.size() - 1;
						rowInsertIndexDepth = rowDepth - 1;
					}
					first = false;
				}
				else if(aggcel.isRowTotal()){
					
					if(first){
						if(rowInsertIndexDepth > 0)
							rowInsertIndexDepth--;
						newList.add(rowStack[rowInsertIndexDepth], cell);
						rowStack[rowInsertIndexDepth] = -1;
					}
					else{
						newList.add(rowStack[rowInsertIndexDepth], cell);
						
						for(int idx = rowInsertIndexDepth - 1; idx >= 0; idx--){
							if(rowStack[idx] == -1)
								rowStack[idx] = newList.indexOf(cell);
						}
					}
					first = true;;
				}
			}
			
		}
		
		return newList;
	}

	//to reorder each depth of the headerCells so that a trailing total cell comes first
	private Vector reorderTotals(Vector rowList){
		CTHeaderCellImpl row = null;
		Vector list = null;
		int rowsSize = rowList.size();
		CTHeaderCellImpl newRow = null;
		Vector tmpList = null;
		Object fence = null;
		
		// Each header with children is replaced by a clone holding a reordered copy of its child
		// list, so the child vectors it came from keep their order.
		for(int i = 0; i < rowsSize; i++){
			row = (CTHeaderCellImpl)rowList.get(i);
			list = (Vector)row.getChildHeaderCells();
			
			if(list == null || list.size() == 0)
				continue;
			
			newRow = (CTHeaderCellImpl)row.clone();
			rowList.setElementAt(newRow, i);
			
			tmpList = (Vector)list.clone();
			
			newRow.setChildHeaderCells(reorderTotals(tmpList));
		}
		
		// Only a trailing non-leaf cell moves to the front; the list must not be empty here.
		row = (CTHeaderCellImpl)rowList.get(rowsSize - 1);
		
		if(!row.isLeaf())
			rowList.add(0, (CTHeaderCellImpl)rowList.remove(rowsSize - 1));
		return rowList;
	}
	
	/**
	 * Counts the leaf positions under a header; a header with no child list, or a total, counts as
	 * one.
	 */
	private int countLeaves(CTHeaderCellImpl cell, int depth){
		CTHeaderCellImpl childCell = null;
		
		if(cell.getChildHeaderCells() == null || cell.isTotal()){
			return 1;
		}
		else{
			int count = 0;
			List cells = cell.getChildHeaderCells();
			int size = cells.size();
			int depthLevel = depth + 1;
			
			for(int i = 0; i < size; i++){
				childCell = (CTHeaderCellImpl)cells.get(i);
				count += countLeaves(childCell, depthLevel);
			}
			return count;
		}
	}
	
	/**
	 * Each top-level header gets the leaf index where it starts, also added to the model's
	 * first-level index list. For A with two leaves, B with one, and a total, the indexes are 0, 2
	 * and 3.
	 */
	private void assignIndexes(List cells, boolean isColumn, CrosstabDataModelImpl model){
		if(cells == null)
			return;

		CTHeaderCellImpl cell = null;
		int firstLevelIndex = 0;
		int aggId = 0;
		List aggIds = null;
		
		if(isColumn)
			aggIds = model.getColFirstLevelIndex();
		else
			aggIds = model.getRowFirstLevelIndex();

		for(int i = 0, size = cells.size(); i < size; i++){
			cell = (CTHeaderCellImpl)cells.get(i);
			aggIds.add(Integer.valueOf(firstLevelIndex));
			cell.setIndex(firstLevelIndex);
			firstLevelIndex += countLeaves(cell, 0);
		}
	}
	
	private int assignCellPosition(CTHeaderCellImpl headerCell, int currentArrayPos, int childPos,
			int depth, int cellIndex, int[][] treeLeafCount){
		int currentPos = currentArrayPos;

		// header has no child or is a total cell: it counts as one leaf
		if(headerCell.getChildHeaderCells() == null || headerCell.isTotal()){
			currentPos++;
			
			if(currentPos == childPos)
			{
				treeLeafCount[depth][1] = cellIndex;
				return currentPos;
			}
		}
		// header has child cells
		else{
			List cells = headerCell.getChildHeaderCells();
			CTHeaderCellImpl cel  = null;
			int childDepth = depth + 1;
			
			for(int i = 0, j = cells.size(); i < j; i++){
				cel = (CTHeaderCellImpl)cells.get(i);
				
				if(currentPos == childPos){
					
					treeLeafCount[depth][1] = cellIndex;
					return currentPos;
				}
				currentPos = assignCellPosition(cel, currentPos, childPos, childDepth,
						i, treeLeafCount);
			}
		}
		
		if(currentPos == childPos){
			
			treeLeafCount[depth][1] = cellIndex;
			return currentPos;
		}
		
		return currentPos;
	}
	private List cloneHeaders(List headers, int dimension, int[][] treeLeafCount, boolean totalCol){
		List newHeaders = new Vector();
		CTHeaderCellImpl newHeader = null;
		CTHeaderCellImpl header = null;
		int minIndex = treeLeafCount[dimension][0];
		int maxIndex = treeLeafCount[dimension][1];
		int limit = maxIndex + 1;
		boolean isTotalCol = false;
		
		int size = headers.size();
		
		if(!totalCol && dimension != 0)
			limit = headers.size();
		
		List childHeaders = null;
		
		for(int i = minIndex; i < limit; i++){
			if(size <= i)
				continue;
			
			header = (CTHeaderCellImpl)headers.get(i);
			newHeader = (CTHeaderCellImpl)header.clone();
			newHeaders.add(newHeader);
			
			if(dimension == 0 && i == limit - 1)
				isTotalCol = true;
			
			childHeaders = header.getChildHeaderCells();
			
			if(childHeaders != null){
				newHeader.setChildHeaderCells(cloneHeaders(childHeaders, dimension + 1, treeLeafCount, isTotalCol));
			}
		}
		
		return newHeaders;
	}
	
	private void assignAggIds(List headers, int minIndex, int maxIndex, int dimension,int[][] treeLeafCount ){
		CTHeaderCellImpl header = null;
		int currentPos = 0;
		
		for(int i = 0; i < headers.size(); i++){
			header = (CTHeaderCellImpl)headers.get(i);
			currentPos = assignCellPosition(header, currentPos, maxIndex - minIndex +1, dimension,
					i, treeLeafCount);
			
			if(currentPos >= maxIndex - minIndex + 1 )
				break;
		}
	}
	
	private void addTotalLabel(Vector cells, List texts, int dimension){
		labelIndex++;
		int labelPos = labelIndex;
		Object fence = null;
		CTHeaderCellImpl cell = new CTHeaderCellImpl();
		cell.setTotal(true);
	}
	
	/**
	 * The CrosstabInfo column and row meta lists take the SQL types of the model's metas by
	 * position and then replace them in the model, so each info list must be at least as long as
	 * the model's.
	 */
	private void copyMetas(CrosstabDataModelImpl model, CrosstabInfo cinfo){
		List metas = model.getColMetadatas();
		WMetaDataImpl meta = null;
		List cmetas = cinfo.getColumnMetas();
		int size = metas.size();
		WMetaDataImpl wmeta = null;
		
		for(int i = 0; i < size; i++){
			wmeta = (WMetaDataImpl)metas.get(i);
			meta = (WMetaDataImpl)cmetas.get(i);
			meta.setSqlType(wmeta.getSqlType());
		}
		
		model.setColMetadatas(cmetas);
		metas = model.getRowMetadatas();
		cmetas = cinfo.getRowMetas();
		
		size = metas.size();
		
		for(int i = 0; i < size; i++){
			wmeta = (WMetaDataImpl)metas.get(i);
			meta = (WMetaDataImpl)cmetas.get(i);
			meta.setSqlType(wmeta.getSqlType());
		}
		
		model.setRowMetadatas(cmetas);
	}
	
	/**
	 * Appends one total cell to this list and, recursively, to each non-empty child list, using
	 * texts[labelIndex] for the depth. labelIndex rises on entry and is restored after each child
	 * call, so siblings share their level's text: starting at -1 with two levels, the top list
	 * gets texts[0] and each child list gets texts[1]. texts needs an entry for every level
	 * reached.
	 */
	private Vector addTotalHeaders(Vector headers, List texts){
		labelIndex++;
		int labelPos = labelIndex;
		CTHeaderCellImpl cell = new CTHeaderCellImpl();
		cell.setTotal(true);
		cell.setValue(stringValue((String)texts.get(labelIndex)));
		CTHeaderCellImpl child = null;
		Vector firstChild = null;
		Object fence = null;
		
		if(headers != null){
			int i =0;
			int j = headers.size();
			
			for(i = 0; i < j; i++){
				child = (CTHeaderCellImpl)headers.get(i);
				firstChild = (Vector)child.getChildHeaderCells();
				
				if(firstChild != null && firstChild.size() != 0){
					addTotalHeaders(firstChild, texts);
					labelIndex = labelPos;
				}
				
				// The total is appended after the last child has been handled, and an empty list
				// gets it too.
				if(i == j - 1)
					headers.add(cell);
			}
			
			if(j == 0)
				headers.add(cell);
		}
		else{
			headers = new Vector();
			headers.add(cell);
		}
		
		return headers;
	}
	
	private WDbValue stringValue(String string){
		WDbValueImpl value = new WDbValueImpl();
		value.setString(string);
		
		return value;
	}
	
	@Override
	public DataFragment buildDummyData(AdapterInfo adapterInfo){
		return null;
	}
	

	private WDbValue toWDbValue(DbValue obj) {
		return DataKit.createWDbValue(obj);
	}
	
	/**
	 * Like toWDbValue, but also stores the value's toString form as its string.
	 */
	private WDbValue toWDbValueWithString(DbValue obj) {
		WDbValue v = DataKit.createWDbValue(obj);
		setStringValue(obj, v);

		return v;
	}
	
	private void setStringValue(DbValue obj, WDbValue v) {

		String s = obj.toString();
		((WDbValueImpl)v).setString(s);
	}
	
	/**
	 * Converts each formula value along with its string form; a null or empty table gives null.
	 */
	private Hashtable toFormulaMap(Hashtable formulaValues) {

		Hashtable map = null;

		if (formulaValues != null && formulaValues.size() > 0) {
			map = new Hashtable();
			Enumeration enumer = formulaValues.keys();

			while (enumer.hasMoreElements()) {
				String field = (String) enumer.nextElement();
				DbValue value = (DbValue) formulaValues.get(field);
				map.put(field, toWDbValueWithString(value));
			}
		}

		return map;
	}
	
	private void setCellFlags(CTAggCellImpl cell, int x, int y) {

		// a cell is a column (row) total unless it sits on the last column (row) depth
		boolean col = false;
		boolean row = false;
		// x and y are zero-based depths, with -1 for a grand total. With colDepth 2, x = 1 is a
		// data column, x = 0 a subtotal and x = -1 the grand total; a depth of 0 makes every cell
		// a total.
		if(x != colDepth - 1 || colDepth == 0)
			col = true;
		if(y != rowDepth - 1 || rowDepth == 0)
			row = true;
		boolean total = col || row;

		cell.setColumnTotal(col);
		cell.setRowTotal(row);
		cell.setTotal(total);
		
		// Stored depths are one-based, so a grand total gets 0.
		cell.setXDepth(x + 1);
		cell.setYDepth(y + 1);
	}
	
	private void collectAggFields(
		Vector list,
		CTDimensionCursor cursor,
		CrosstabDataResult result)
		throws DSException {
		int count = 0;
		// Rewinds the aggregate cursor and adds one field per aggregate; a null value gives an
		// empty field with no id or formulas.
		cursor.beforeFirst();

		while (cursor.next()) {
			count++;
			Object temp = result.getObject(1);
			
			if (temp == null) 
			{
				CTAggFieldImpl aggField = new CTAggFieldImpl();
				list.add(aggField);
			} 
			else 
			{
				DbValue v = (DbValue) temp;
				CTAggFieldImpl aggField = new CTAggFieldImpl();

				aggField.setValue(toWDbValue(v));
				aggField.setId(cursor.getAggId());
				aggField.setCfValues(toFormulaMap(result.getAggFormulaValues()));
				list.add(aggField);
			}
		}

		// aggCount keeps the largest count seen, so it grows when a cell has more aggregates.
		if (count > aggCount)
			aggCount = Math.max(aggCount, count);

		// no aggregate count known yet: fill with empty fields
		if(aggCount == -1)
		{
			// Padding happens only while aggCount is still -1, that is, when no agg metas set it
			// and no cursor walk has found a value. The cell then gets defaultAggCount empty
			// fields.
			for(int i = 0; i < defaultAggCount; i++)
				list.add(new CTAggFieldImpl());
		}
	}

}
