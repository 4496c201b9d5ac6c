/*
 * Builds a table description from a flat list of positioned cells and rejects layouts that are not
 * a full, non-overlapping rectangle. The constructor groups the cells by start x and by start y
 * and evens out each cell's size per span. It then checks overlap, coverage and area, and computes
 * the table size, column widths, row heights and column and row groups. The order matters:
 * computeTableSize works on the original coordinates, while computeGridSizes rewrites each cell's
 * start and span as grid positions and rekeys both tables by position, which computeGroups relies
 * on. The cells passed in are changed in place, and the same list is kept as the cell info list.
 */
package jet.reportLogic.objectInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.icontrols.PropValueInfo;
import jet.util.HashVector;
import jet.util.ValueToUnit;

/**
 * Extends ObjectTemplatePropInfo, so the table's Width, Height and counts are kept in the
 * inherited property store.
 */
public class TabularInfo extends ObjectTemplatePropInfo {
	public static int ERR_COUNT_PERMIT = -1; //max count of distinct size errors, negative disables the check
	/**
	 * Tolerances for size mismatches between cells of equal span and for the final area check;
	 * these statics are mutable and apply to every TabularInfo built after a change.
	 */
	public static int X_ERROR_PERMIT = ValueToUnit.convertPixelToUnit(1); //x error permit 
	public static int Y_ERROR_PERMIT = ValueToUnit.convertPixelToUnit(1); //y error permit 
	public TabularInfo(List tabularCells) throws IllegalArgumentException {
		// A null or empty list is rejected here, because the later steps take the first and last
		// keys of the grouping tables.
		if(tabularCells==null||tabularCells.size()==0){
			throw new IllegalArgumentException("No TabularCellInfo");
		}
		// Keys are boxed start coordinates, and each value lists the cells that start there; both
		// tables hold the same cell objects, so size and position changes made through one are
		// seen through the other.
		Hashtable xBased = new Hashtable();
		Hashtable yBased = new Hashtable();
		this.cellInfos = groupCellInfos(tabularCells,xBased,yBased);
		computeGridSpans(xBased,true);
		computeGridSpans(yBased,false);
		int size[] = computeTableSize(xBased,yBased);
		this.setProperty("Width", String.valueOf(size[0]),false);
		this.setProperty("Height", String.valueOf(size[1]),false);
		this.columnWidths = computeGridSizes(xBased,true);
		this.rowHeights = computeGridSizes(yBased,false);
		this.columnGroups = computeGroups(xBased,true);
		this.rowGroups = computeGroups(yBased,false);
		// The rekeying in computeGridSizes keeps the number of keys, so these counts equal the
		// number of distinct start coordinates.
		this.setProperty("columnNumber", String.valueOf(xBased.size()),false);
		this.setProperty("rowNumber", String.valueOf(yBased.size()),false);
	}
	
	private List groupCellInfos(
		List cellInfos,
		Hashtable xBased,
		Hashtable yBased) {
		TabularCellInfo tCell;
		List xList;
		List yList;
		for (Iterator itor = cellInfos.iterator(); itor.hasNext();) {
			tCell = (TabularCellInfo) itor.next();
			xList = (List) xBased.get(tCell.getStartX());
			if (xList == null) {
				xList = new Vector();
				xBased.put(tCell.getStartX(), xList);
			}
			xList.add(tCell);
			yList = (List) yBased.get(tCell.getStartY());
			if (yList == null) {
				yList = new Vector();
				yBased.put(tCell.getStartY(), yList);
			}
			yList.add(tCell);
		}
		// Each column list is ordered by start y and each row list by start x; the overlap test in
		// computeTableSize relies on this order to compare only neighbouring cells within a
		// column.
		Iterator itor = xBased.values().iterator();
		while (itor.hasNext()) {
			Collections.sort((List) itor.next(), cellYComparator);
		}
		itor = yBased.values().iterator();
		while (itor.hasNext()) {
			Collections.sort((List) itor.next(), cellXComparator);
		}
		return cellInfos;
	}

	
	/**
	 * parameter cellList should be grouped
	 * @param cellHashtable Key:starX or startY, value:list TabularCellInfo
	 * @param isXGridSpan boolean
	 */
	private void computeGridSpans(Hashtable cellHashtable,boolean isXGridSpan){
		// make sorted keys
		List sK = new Vector(cellHashtable.keySet());
		// Keys are taken from the smallest start coordinate up, because spanWidths is carried from
		// one key to the next; it maps a span length to the size that a cell starting at the
		// current key with that span must have.
		Collections.sort(sK);
		List cl;
		int i,minGridSpan;
		int xTemp,yTemp;
		TabularCellInfo tCellInfo;
		Integer integerTemp;
		// As this code uses it, HashVector is a sortable list of keys: get with an int position
		// returns a key, and get with an Integer key returns that key's size.
		HashVector spanWidths = new HashVector();
		Set errorSizeSet = null;
		// A negative ERR_COUNT_PERMIT leaves errorSizeSet null, which turns off the mismatch check
		// below; a cell whose size differs from its span's size is then just resized later.
		if(ERR_COUNT_PERMIT>=0){
			errorSizeSet = new HashSet(ERR_COUNT_PERMIT);
		}
		for (int keyIndex = 0; keyIndex < sK.size(); keyIndex++) {
			cl = (List)cellHashtable.get(sK.get(keyIndex));
			minGridSpan = Integer.MAX_VALUE;
			for(i=0;i<cl.size();i++){
				tCellInfo = (TabularCellInfo)cl.get(i);
				if(isXGridSpan){
					xTemp = tCellInfo.getGridWidth();
					yTemp = tCellInfo.getCellWidth();
				}else{
					xTemp = tCellInfo.getGridHeight();
					yTemp = tCellInfo.getCellHeight();
				}
				if(xTemp<minGridSpan)
					minGridSpan = xTemp;
				// The first size seen for a span becomes its reference size, and later cells with
				// the same span are compared with it.
				integerTemp = (Integer) spanWidths.get(new Integer(xTemp));
				if (integerTemp == null) {
					spanWidths.put(xTemp, yTemp);
				}else if(errorSizeSet!=null&&integerTemp.intValue()!=yTemp){
					// A difference larger than the tolerance throws at once; smaller ones are
					// collected as distinct signed values, and reaching ERR_COUNT_PERMIT distinct
					// values at one key throws. With ERR_COUNT_PERMIT 2, a first mismatch of +1
					// passes and a second of -1 brings the set to size 2 and throws.
					int errorSpan = integerTemp.intValue() - yTemp;
					int absErrorSpan = Math.abs(errorSpan);
					if(isXGridSpan){
						if(absErrorSpan>X_ERROR_PERMIT){
							throw new IllegalArgumentException("same grid col span but dif width");
						}else{
							 errorSizeSet.add(errorSpan);
							 if(errorSizeSet.size()>=ERR_COUNT_PERMIT)
							 throw new IllegalArgumentException("same grid col span but dif width");
						}
					}else{
						if(absErrorSpan>Y_ERROR_PERMIT){
							throw new IllegalArgumentException("same grid row span but dif height");
						}else{
							 errorSizeSet.add(errorSpan);
							 if(errorSizeSet.size()>=ERR_COUNT_PERMIT)
							 throw new IllegalArgumentException("same grid row span but dif height");
						}
					}
				}
			}
			// Errors are counted per key, so the set starts empty for the next start coordinate.
			if(errorSizeSet!=null){
				errorSizeSet.clear();
			}
			// check little grid span has long size
			Collections.sort(spanWidths);
			// After sorting by span, sizes must strictly grow with span: spans 1 and 3 with sizes
			// 30 and 90 pass, but sizes 30 and 30 throw.
			for(int spanSizeIndex = 0;spanSizeIndex<spanWidths.size()-1;spanSizeIndex++){
				if(((Integer)spanWidths.get(spanWidths.get(spanSizeIndex))).intValue()
				>=((Integer)spanWidths.get(spanWidths.get(spanSizeIndex+1))).intValue()){
					throw new IllegalArgumentException("little grid-span has long size");
				}
			}
			// set cell width or height
			for (i = 0; i < cl.size(); i++) {
				tCellInfo = (TabularCellInfo)cl.get(i);
				if (isXGridSpan) {
					xTemp = tCellInfo.getGridWidth();
					integerTemp = (Integer) spanWidths.get(new Integer(xTemp));
					tCellInfo.setCellWidth(integerTemp);
				} else {
					xTemp = tCellInfo.getGridHeight();
					integerTemp = (Integer) spanWidths.get(new Integer(xTemp));
					tCellInfo.setCellHeight(integerTemp);
				}
			}
			// compute next level grid-span size
			integerTemp = (Integer) spanWidths.get(new Integer(minGridSpan));
			spanWidths.remove(new Integer(minGridSpan));
			for (i = 0; i < spanWidths.size(); i++) {
				xTemp = ((Integer)spanWidths.get(i)).intValue();
				yTemp = ((Integer)spanWidths.get(spanWidths.get(i))).intValue();
				spanWidths.remove(spanWidths.get(i));
				spanWidths.putAt(xTemp - minGridSpan, yTemp - integerTemp.intValue(), i);
			}
		}//for each 
	}
	
	/**
	 * check parameter Cell in whole table is true
	 * @param cell TabularCellInfo
	 * @param cb Hashtable
	 * @param totalSize Integer
	 * @param isXGridSpan boolean
	 */
	private void checkGridCovered(TabularCellInfo cell,Hashtable cb,Integer totalSize,boolean isXGridSpan){
		boolean covered;
		Integer starX;
		int startY,gridH,cStartY,cGrudH;
		if(isXGridSpan){
			// In the x direction, the cell's right edge is looked up among the start x keys and
			// row ranges are compared; in the y direction, the bottom edge is looked up among the
			// start y keys with x and y swapped.
			int xEndCoord = cell.getStartX()+cell.getGridWidth();
			starX = xEndCoord;
			startY = cell.getStartY();
			gridH = cell.getGridHeight();
		}else{
			int yEndCoord = cell.getStartY()+cell.getGridHeight();
			starX = yEndCoord;
			startY = cell.getStartX();
			gridH = cell.getGridWidth();
		}
		// Some cell that starts at the edge must overlap the cell's band. The test is an interval
		// overlap: for startY 0 and gridH 2, a neighbour with cStartY 1 and cGrudH 3 gives 0-1 < 3
		// and -1 > -2, so it covers the band.
		if(cb.containsKey(starX)){
			covered = false;
			TabularCellInfo tCell;
			Iterator itor =((List)cb.get(starX)).iterator();
			while(covered==false&&itor.hasNext()){
				tCell = (TabularCellInfo)itor.next();				
				if(isXGridSpan){
					cStartY = tCell.getStartY();
					cGrudH = tCell.getGridHeight();
				}else{
					cStartY = tCell.getStartX();
					cGrudH = tCell.getGridWidth();
				}
				covered = (startY-cStartY<cGrudH)&&(startY-cStartY>-1*gridH);
			}
			if(covered==false)
				throw new IllegalArgumentException("Not all grid used at "+(isXGridSpan? "y=":"x=")+startY);
		}else{
			// With no cell starting at the edge, the edge must reach at least totalSize, which the
			// caller passes as the largest start coordinate, so a cell may end without a neighbour
			// only at or past the last start.
			if(starX.intValue()<totalSize.intValue())
				throw new IllegalArgumentException("Not all grid used at "+(isXGridSpan? "y=":"x=")+startY);
		}
	}
	
	/**
	 * 
	 * @param cb Hashtable
	 * @param startPos Integer
	 * @param isWidth boolean
	 * @return int returns the total size of an array of cell
	 */
	private int computeSpan(Hashtable cb,Integer startPos,boolean isWidth){
		Integer starX = startPos;
		int totalSize = 0;
		List cl;
		// Walks one path across the table. At each start key it takes the largest cell, with
		// earlier cells winning ties, adds that cell's size and jumps to its end coordinate,
		// stopping when no cells start there. Cells at x=0 sized 30 with span 1 and 90 with span 3
		// give 90 and a jump to x=3. startPos must be a key with a non-empty list.
		while(true){
			cl = (List)cb.get(starX);
			TabularCellInfo firstTCellInfo = (TabularCellInfo)cl.get(0);
			int wh = isWidth?firstTCellInfo.getCellWidth():firstTCellInfo.getCellHeight();
			TabularCellInfo tmpTCellInfo;
			for(int i=1;i<cl.size();i++){
				tmpTCellInfo = (TabularCellInfo) cl.get(i);
				if(isWidth){
					if(tmpTCellInfo.getCellWidth()>wh){
						wh = tmpTCellInfo.getCellWidth();
						firstTCellInfo = tmpTCellInfo;
					}
				}else{
					if(tmpTCellInfo.getCellHeight()>wh){
						wh = tmpTCellInfo.getCellHeight();
						firstTCellInfo = tmpTCellInfo;
					}
				}
			}
			totalSize+=wh;
			if(isWidth)
				starX = firstTCellInfo.getStartX()+firstTCellInfo.getGridWidth();
			else
				starX = firstTCellInfo.getStartY()+firstTCellInfo.getGridHeight();
			if(cb.containsKey(starX)==false){
				break;
			}
		}
		return totalSize;
	}

	/**
	 * 
	 * @param xBased Hashtable
	 * @param yBased Hashtable
	 * @return int array with length 2, table width and height;
	 */
	private int[] computeTableSize(Hashtable xBased, Hashtable yBased) {
		Vector xKeys = new Vector(xBased.keySet());
		Vector yKeys = new Vector(yBased.keySet());
		Collections.sort(xKeys);
		Collections.sort(yKeys);
		// The largest start coordinates serve as the limits passed to checkGridCovered.
		int xTotalGrid = ((Integer) xKeys.lastElement()).intValue();
		int yTotalGrid = ((Integer) yKeys.lastElement()).intValue();
		long totalArea = 0;
		Integer xInteger,yInteger;
		List xList,yList;
		TabularCellInfo tCellInfo1,tCellInfo2;
		for(int xIndex=0;xIndex<xKeys.size();xIndex++){
			xInteger = (Integer)xKeys.get(xIndex);
			xList = (List)xBased.get(xInteger);
			for(int xListIndex=0;xListIndex<xList.size();xListIndex++){
				tCellInfo1 = (TabularCellInfo)xList.get(xListIndex);
				// The summed cell areas are compared with the bounding area at the end to detect
				// gaps.
				totalArea+=tCellInfo1.getCellArea();
				// test cell overlap
				if(xListIndex+1<xList.size()){
					tCellInfo2 = (TabularCellInfo)xList.get(xListIndex+1);
					if(tCellInfo2.getStartY()<tCellInfo1.getStartY()+tCellInfo1.getGridHeight()){
						throw new IllegalArgumentException("Cell overlap at start x="+xInteger.intValue());
					}
				}
				
				// Bottom edges are checked against the row starts, and right edges against the
				// column starts.
				checkGridCovered(tCellInfo1,yBased,yTotalGrid,false);
				checkGridCovered(tCellInfo1,xBased,xTotalGrid,true);
				// test cell overlapping with cells of the following columns
				for(int xIndexLeft = xIndex+1;xIndexLeft<xKeys.size();xIndexLeft++){
					Integer gCoord = (Integer)xKeys.get(xIndexLeft);
					// Later columns are checked only while they start before this cell's right
					// edge, and no cell in them may have a y range that meets this cell's.
					if(gCoord.intValue()>=tCellInfo1.getStartX()+tCellInfo1.getGridWidth()){
						break;
					}else{
						List leftList = (List)xBased.get(gCoord);
						for(int leftIndex=0;leftIndex<leftList.size();leftIndex++){
							tCellInfo2 = (TabularCellInfo)leftList.get(leftIndex);
							if(tCellInfo2.getStartY()+tCellInfo2.getGridHeight()>tCellInfo1.getStartY()
									&&tCellInfo2.getStartY()<tCellInfo1.getStartY()+tCellInfo1.getGridHeight()){
								throw new IllegalArgumentException("Cell overlap at x="+xInteger.intValue()+" with x="+gCoord.intValue());
							}
						}//end for left list
					}//end if left
				}//end for xBased left keys
			}
		}
		int tableWidth = computeSpan(xBased,(Integer)xKeys.firstElement(),true);
		int tableHeight = computeSpan(yBased, (Integer)yKeys.firstElement(),false);
		// The bounding area must match the summed cell areas within max(width times the x
		// tolerance, height times the y tolerance); for width 100 and height 50 with both
		// tolerances t, the allowed gap is 100t.
		long expectedArea = (long)tableWidth * tableHeight;
		long maxErrorPermit = Math.max(tableWidth*X_ERROR_PERMIT,tableHeight*Y_ERROR_PERMIT);
		if(Math.abs(expectedArea-totalArea)>maxErrorPermit)
			throw new IllegalArgumentException("Doesn't a Rectangle");
		return new int[]{tableWidth,tableHeight};
	}

	/**
	 * 
	 * @param cb Hashtable key is startX or startY
	 * @param isXGridSpan boolean
	 * @return List with Integer elements, grid sizes
	 */
	private List computeGridSizes(Hashtable cb,boolean isXGridSpan){
		Vector keys = new Vector(cb.keySet());
		Collections.sort(keys);
		HashVector tmpHashArr = new HashVector();
		//compute each grid summary col width
		int keysSize = keys.size();
		Integer prevKey,k;
		// Renumbers each cell's start as its key's position and its span as the number of keys it
		// covers, then records at each end position the cumulative size reached there.
		for(int keyIndex=0;keyIndex<keys.size();keyIndex++){
			k = (Integer)keys.get(keyIndex);
			// The key's position serves both as the cell's new start and as the list's new key in
			// cb.
			prevKey = keyIndex;
			List l = (List)cb.remove(k);// removed and after operation, restore remove item
			for(int i=0;i<l.size();i++){
				TabularCellInfo tCellInfo = (TabularCellInfo)l.get(i);
				if(isXGridSpan){
					//update start and span attributes
					int spanIndex = keys.indexOf(Integer.valueOf(tCellInfo.getStartX()+tCellInfo.getGridWidth()));
					// spanIndex was found from the original end coordinate before setStartX
					// overwrites the start; an end that is not a key gives a span reaching the
					// last position.
					tCellInfo.setStartX(prevKey.intValue());
					if(spanIndex<0){
						tCellInfo.setGridWidth(keysSize -keyIndex);
					}else{
						tCellInfo.setGridWidth(spanIndex -keyIndex);
					}
					Integer newKey = tCellInfo.getStartX()+tCellInfo.getGridWidth();
					// The cumulative size at the cell's start position comes from entries written
					// for earlier keys; position 0 has none, so the cell's own size is used.
					Integer currentWidth = (Integer)tmpHashArr.get(Integer.valueOf(tCellInfo.getStartX()));
					if(currentWidth==null)
						tmpHashArr.put(newKey,tCellInfo.getCellWidth());
					else
						tmpHashArr.put(newKey,currentWidth.intValue()+tCellInfo.getCellWidth());
				}else{
					//update start and span attributes
					int spanIndex = keys.indexOf(Integer.valueOf(tCellInfo.getStartY()+tCellInfo.getGridHeight()));
					tCellInfo.setStartY(prevKey.intValue());
					if(spanIndex<0){
						tCellInfo.setGridHeight(keysSize - keyIndex);
					}else{
						tCellInfo.setGridHeight(spanIndex -keyIndex);
					}
					Integer newKey = tCellInfo.getStartY()+tCellInfo.getGridHeight();
					Integer currentHeight = (Integer)tmpHashArr.get(Integer.valueOf(tCellInfo.getStartY()));
					if(currentHeight==null)
						tmpHashArr.put(newKey,tCellInfo.getCellHeight());
					else
						tmpHashArr.put(newKey, currentHeight.intValue()+tCellInfo.getCellHeight());
				}			
			}
			// cb ends up keyed by grid position, which computeGroups relies on.
			cb.put(prevKey,l);
		}
		// After sorting by end position, the differences between consecutive cumulative sizes give
		// each grid's size. Cells at x=0 of width 30, at x=30 of width 60 and at x=0 of width 90
		// record 30 at position 1 and 90 at position 2, giving sizes 30 and 60.
		Collections.sort(tmpHashArr);
		List returns = new Vector(tmpHashArr.size());
		returns.add(tmpHashArr.get(tmpHashArr.get(0)));
		int tempCum,sum;
		for(int tempIndex = 1;tempIndex<tmpHashArr.size();tempIndex++){
			tempCum = ((Integer)tmpHashArr.get(tmpHashArr.get(tempIndex-1))).intValue();
			sum = ((Integer)tmpHashArr.get(tmpHashArr.get(tempIndex))).intValue();
			returns.add(sum - tempCum);
		}
		return returns;
	}

	/**
	 * list's item is list too, and list contains TabularCellInfo objects
	 * if isXGridSpan then group the cells when all cell's gridWidth has same value
	 * @param cb Hashtable
	 * @return list
	 */
	private List computeGroups(Hashtable cb, boolean isXGridSpan) {
		Vector keys = new Vector(cb.keySet());
		Collections.sort(keys);
		List cell4Group;
		TabularCellInfo tCell;
		List returns = new Vector();
		int minSpan, maxSpan,sub = -1;
		List current = new Vector();
		for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
			cell4Group = (List)cb.get(((Integer)keys.get(keyIndex))
					);
			maxSpan = 0;
			minSpan = Integer.MAX_VALUE;
			for (int index = 0; index < cell4Group.size(); index++) {
				tCell = (TabularCellInfo)cell4Group.get(index);
				int tempSpan = isXGridSpan?tCell.getGridWidth():tCell.getGridHeight();
				if(tempSpan>maxSpan)
					maxSpan = tempSpan;
				if(tempSpan<minSpan)
					minSpan = tempSpan;
				current.add(tCell);
			}
			// sub is -1 when no span difference is pending. A key whose cells share one span
			// closes a group at once if nothing is pending, and otherwise reduces sub; a key with
			// mixed spans sets sub to max minus min. For example, spans 1 and 3 at key 0 set sub
			// to 2, a uniform span of 1 at key 1 makes sub 1, and a uniform span of 1 at key 2
			// makes sub 0 and closes one group holding the cells of all three keys.
			if(maxSpan==minSpan){
				if(sub==-1){
					sub = 0;
				}else{
					sub = Math.abs(maxSpan-sub);
				}
				if(sub==0){
					returns.add(current);
					current = new Vector();
					sub = -1;
				}
			}else{
				sub = maxSpan-minSpan;
			}
		}
		return returns;
	}

	/**
	 * Orders cells by start coordinate through subtraction; the Object overload is the one
	 * Collections.sort calls, and it forwards to the typed one.
	 */
	private static Comparator cellXComparator = new Comparator(){
		public int compare(TabularCellInfo o1, TabularCellInfo o2) {			
			return o1.getStartX()-o2.getStartX();
		}
		public int compare(Object o1, Object o2) {
			return compare((TabularCellInfo)o1, (TabularCellInfo)o2);
		}
	};
	private static Comparator cellYComparator = new Comparator(){
		public int compare(TabularCellInfo o1, TabularCellInfo o2) {			
			return o1.getStartY()-o2.getStartY();
		}
		public int compare(Object o1, Object o2) {
			return compare((TabularCellInfo)o1, (TabularCellInfo)o2);
		}
	};
	/**
	 * These lists are set once by the constructor, and the getters return the lists themselves.
	 */
	private List columnWidths,rowHeights;
	private List columnGroups,rowGroups;
	private List cellInfos;

	/**
	 * Being final, this method can't be overridden, so the constructor's calls always reach it;
	 * user-set values go to setPropertyChangedBy and others to setPropertyValue.
	 */
	protected final void setProperty(String pName,String pValue,boolean userSet){
		if(userSet){
			super.setPropertyChangedBy(pName,pValue,0,(short)0);
		}else{
			super.setPropertyValue(pName,pValue,pValue);
		}
	}
	
	/**
	 * Reads from the inherited property store; a Number is truncated by intValue, a String or the
	 * unit string is parsed with Integer.parseInt, and anything else gives defaultVal.
	 */
	protected int getIntPropVal(String key,int defaultVal){
		PropValueInfo info = this.getPropertyValue(key);
		if(info==null)
			return defaultVal;
		Object val = info.getValueObj();
		if(val instanceof Number){
			return ((Number)val).intValue();
		}else if(val instanceof String){
			return Integer.parseInt((String)val);
		}else if(info.toUnitString()!=null){
			return Integer.parseInt(info.toUnitString());
		}else{
			return defaultVal;
		}
	}	
	/**
	 * @return Returns the columnWidths.
	 */
	public List getGridColumnWidths() {
		return columnWidths;
	}
	/**
	 * @return Returns the rowHeights.
	 */
	public List getGridRowHeights() {
		return rowHeights;
	}
	/**
	 * @return Returns the columnGroups.
	 */
	public List getTabularColumGroups() {
		return columnGroups;
	}
	/**
	 * @return Returns the rowGroups.
	 */
	public List getTabularRowGroups() {
		return rowGroups;
	}

	/**
	 * @return Returns the cellInfos.
	 */
	public List getTabularCellInfos() {
		return cellInfos;
	}
	/**
	 * @return Returns the tabularWidth.
	 */
	public int getTabularWidth() {
		return getIntPropVal("Width", 0);
	}
	/**
	 * @return Returns the tabularHeight.
	 */
	public int getTabularHeight() {
		return getIntPropVal("Height", 0);
	}
	/**
	 * Replays each entry through setProperty, treating a null marks table or a missing mark as not
	 * user-set; keys and values must be Strings.
	 */
	public void setProperties(Hashtable properties, Hashtable marks) {
		Hashtable tmpMarks;
		if(marks==null)
			tmpMarks = new Hashtable();
		else
			tmpMarks = marks;
		Map.Entry tmpEntry;
		Boolean markObj;
		for(Iterator itor = properties.entrySet().iterator();itor.hasNext();){
			tmpEntry = (Map.Entry) itor.next();
			markObj = (Boolean)tmpMarks.get(tmpEntry.getKey());
			setProperty((String)tmpEntry.getKey(), (String)tmpEntry.getValue(),markObj!=null&&markObj.booleanValue());
		}
	}
}//end class TabularInfo
