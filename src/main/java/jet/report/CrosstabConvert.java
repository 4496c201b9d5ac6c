/*
 * Converts a crosstab between a nested tree and a flat list. In the tree, child 0 holds column
 * header nodes, child 1 row header nodes, child 2 aggregate fields and child 3 a grid of total
 * cells. The flat JetRptCTCrossTab holds copies of those fields, each tagged with where it
 * belongs: isXheader and depth for headers, index for aggregates, and index, xdepth and ydepth for
 * grid fields. get(JetRptCrosstab, ...) lays out the tree and then flattens it, and
 * get(JetRptCTCrossTab) rebuilds the tree from the tags.
 */
package jet.report;

import java.util.Vector;

public class CrosstabConvert {
	public CrosstabConvert(){
		
	}
	
	public JetRptCTCrossTab get(JetRptCrosstab crosstab,JetRptDataSource parent){
		// Layout runs first so that the copies made below carry the computed positions and sizes.
		layoutCrosstab(crosstab);
		
		JetRptCTCrossTab ctCross = new JetRptCTCrossTab();
		ctCross.setEditable();
		JetRptCrosstab.copyProperties(ctCross,crosstab);
		int boundary = crosstab.boundaryValue.get();
		boolean vertical = crosstab.verticalLayout.get();

		JetRptCrosstabNode cCols = (JetRptCrosstabNode)crosstab.getChild(0);
		int cColNum = cCols.getSize();
		int[] hdNodeHeights = new int[cColNum > 0?cColNum:1];
		// Each column node gives its slot 1 field as a header text field and its slot 0 field as a
		// DB field, both tagged isXheader true with depth i. The reverse conversion relies on
		// these tags to put them back in the same slots.
		for(int i = 0;i < cColNum;i++){
			JetRptCrosstabNode node = (JetRptCrosstabNode)cCols.getChild(i);
			JetRptField text = (JetRptField)node.getChild(1);
			JetRptCTHdTextField htdb = new JetRptCTHdTextField();
			htdb.setEditable();
			JetRptCTHdTextField.copyProperties(htdb,text);
			htdb.isXheader.set(true);
			htdb.depth.set(i);
			ctCross.add(htdb);
			
			JetRptField dbNode = (JetRptField)node.getChild(0);
			JetRptCTHdDBField cthd = new JetRptCTHdDBField();
			cthd.setEditable();
			JetRptCTHdDBField.copyProperties(cthd,dbNode);
			cthd.isXheader.set(true);
			cthd.depth.set(i);
			ctCross.add(cthd);
			hdNodeHeights[i] = cthd.height.get();
		}

		JetRptCrosstabNode cRows = (JetRptCrosstabNode)crosstab.getChild(1);
		int cRowNum = cRows.getSize();
		int[] hdNodeWidths = new int[cRowNum > 0?cRowNum:1];
		// Row nodes are flattened the same way, but tagged isXheader false.
		for(int i = 0;i < cRowNum;i++){
			JetRptCrosstabNode node = (JetRptCrosstabNode)cRows.getChild(i);
			JetRptField text = (JetRptField)node.getChild(1);
			JetRptCTHdTextField htdb = new JetRptCTHdTextField();
			htdb.setEditable();
			JetRptCTHdTextField.copyProperties(htdb,text);
			htdb.isXheader.set(false);
			htdb.depth.set(i);
			ctCross.add(htdb);

			JetRptField dbNode = (JetRptField)node.getChild(0);
			JetRptCTHdDBField cthd = new JetRptCTHdDBField();
			cthd.setEditable();
			JetRptCTHdDBField.copyProperties(cthd,dbNode);
			cthd.isXheader.set(false);
			cthd.depth.set(i);
			ctCross.add(cthd);

			hdNodeWidths[i] = cthd.width.get();
		}

		JetRptCrosstabNode cAggs = (JetRptCrosstabNode)crosstab.getChild(2);
		int cAggNum = cAggs.getSize();

		// Each aggregate field becomes an info holding its column name and its position i, which
		// the reverse conversion uses as a list index.
		for(int i = 0;i < cAggNum;i++){
			JetRptField agg = (JetRptField)cAggs.getChild(i);
			JetRptCTAggInfo aggInfo = new JetRptCTAggInfo();
			aggInfo.setEditable();
			JetRptCTAggInfo.copyProperties(aggInfo,agg);
			aggInfo.field.set(((JetRptCrosstabCellField)agg).columnName.get());
			aggInfo.index.set(i);			
			ctCross.add(aggInfo);
		}
		
		JetRptCrosstabTotal cTotal = (JetRptCrosstabTotal)crosstab.getChild(3);
		int cols = cTotal.colnum.get();
		int rows = cTotal.rownum.get();
		// Grid cell (row j, column i) is walked, and each field in it records its place in the
		// cell as index, its column as xdepth and its row as ydepth. For example, the second field
		// of the cell at row 1, column 2 gets index 1, xdepth 2 and ydepth 1.
		for(int i = 0;i < cols;i++){
			for(int j = 0;j < rows;j++){
				JetRptCrosstabNode cTCell = (JetRptCrosstabNode)cTotal.getChild(j,i);
				int cnum = cTCell.getSize();
				for(int k = 0;k < cnum;k++){
					JetRptField elem = (JetRptField)cTCell.getChild(k);
					JetRptCTAggField elemAgg = new JetRptCTAggField();
					elemAgg.setEditable();
					JetRptCTAggField.copyProperties(elemAgg,elem);
					elemAgg.index.set(k);
					elemAgg.xdepth.set(i);
					elemAgg.ydepth.set(j);
					ctCross.add(elemAgg);
				}
			}
		}
		return ctCross;
	}
	
	public JetRptCrosstab get(JetRptCTCrossTab ctCross){
		JetRptCrosstab crosstab = new JetRptCrosstab();
		JetRptCrosstab.copyProperties(crosstab,ctCross);
		Vector children = ctCross.getChildren();
		
		Vector noHeaderFields = new Vector();
		Vector aggs = new Vector();

		
		// Header fields are placed as they are met. Everything else is collected and placed after
		// the header counts, and so the grid size, are known.
		for(int i = 0;i < children.size();i++){
			Object obj = children.elementAt(i);
			if(obj instanceof JetRptCTHdDBField){
				JetRptCTHdDBField cthd = (JetRptCTHdDBField)obj;
				boolean isXHeader = cthd.isXheader.get();
				int depth = cthd.depth.get();
				// isXheader selects child 0 or child 1, and depth selects the node inside it; a
				// missing node is created at that depth. The DB field goes to slot 0, where the
				// forward conversion reads it.
				JetRptCrosstabNode cNode = (JetRptCrosstabNode)crosstab.getChild(isXHeader?0:1);
				JetRptCrosstabNode cFiNode = (JetRptCrosstabNode)cNode.getChild(depth);
				if(cFiNode == null) {
					cFiNode = isXHeader?(new JetRptCrosstabColumn()):(new JetRptCrosstabRow()); 
					cNode.add(cFiNode,depth);
				}
				
				JetRptField dbField = new JetRptCTHdDBField();
				dbField.setEditable();
				JetRptField.copyProperties(dbField,cthd);
				cFiNode.add(dbField,0);	
		
			}else if(obj instanceof JetRptCTAggInfo){
				JetRptCTAggInfo ctagg = (JetRptCTAggInfo)obj;
				// Vector.add(index, ...) throws when index exceeds the current size. The infos
				// must therefore arrive in an order where each index is at most the count seen so
				// far, such as 0, 1, 2.
				aggs.add(ctagg.index.get(),ctagg);
	
			}else if(obj instanceof JetRptCTHdTextField){
				JetRptCTHdTextField cthdt = (JetRptCTHdTextField)obj;
				boolean isXHeader = cthdt.isXheader.get();
				int depth = cthdt.depth.get();
				JetRptCrosstabNode cNode = (JetRptCrosstabNode)crosstab.getChild(isXHeader?0:1);
				JetRptCrosstabNode cFiNode = (JetRptCrosstabNode)cNode.getChild(depth);
				if(cFiNode == null) {
					cFiNode = isXHeader?(new JetRptCrosstabColumn()):(new JetRptCrosstabRow()); 
					cNode.add(cFiNode,depth);
				}
				
				JetRptField hdField = new JetRptCTHdTextField();
				hdField.setEditable();
				JetRptField.copyProperties(hdField,cthdt);
				// The text field goes to slot 1, matching where the forward conversion reads it.
				cFiNode.add(hdField,1);			

			}else{
				// Every other child must be a JetRptCTAggField, because the loop below casts each
				// one.
				noHeaderFields.addElement(obj);
			}
		}
		
		int gcol = ((JetRptCrosstabNode)crosstab.getChild(0)).getSize();
		int grow = ((JetRptCrosstabNode)crosstab.getChild(1)).getSize();
		
		JetRptCrosstabTotal gtotal = (JetRptCrosstabTotal)crosstab.getChild(3);		
		// The grid is one larger than each header count. For example, two column headers and one
		// row header give 3 columns and 2 rows of total cells.
		gtotal.colnum.set(gcol+1);
		gtotal.rownum.set(grow+1);
		
		for(int i = 0;i < noHeaderFields.size();i++){
			JetRptCTAggField ctaggField = (JetRptCTAggField)noHeaderFields.elementAt(i);
			int col = ctaggField.xdepth.get();
			int row = ctaggField.ydepth.get();
			int index = ctaggField.index.get();

			// Cells are created on demand at (row, col), and each field is inserted at its saved
			// index as a plain DB field.
			JetRptCrosstabNode gCell = (JetRptCrosstabNode)gtotal.getChild(row,col);
			if(gCell == null) {
				gCell = new JetRptCrosstabCell();
				gtotal.add(gCell,row,col);
			}

			JetRptField fieldDB = new JetRptDBField();
			fieldDB.setEditable();
			JetRptField.copyProperties(fieldDB,ctaggField);
			gCell.add(fieldDB,index);
		
			// the last cell holds the grand totals, which define the aggregate list
			if(col == (gcol + 1) - 1 && row == (grow + 1) - 1){
				// For example, with 3 columns and 2 rows only col 2, row 1 matches. The field at
				// index k takes its column name and aggregate function from info k, so every index
				// used in that cell needs an info.
				JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)aggs.get(index);
				JetRptField cAgg = new JetRptCrosstabCellField();
				cAgg.setEditable();

				JetRptField.copyProperties(cAgg,ctaggField);
				((JetRptCrosstabCellField)cAgg).columnName.set(aggInfo.field.toUnitString());
				((JetRptCrosstabCellField)cAgg).aggFunc.set(aggInfo.aggFunc.get());

				((JetRptCrosstabNode)crosstab.getChild(2)).add(cAgg,index);
			}
		}
		
		noHeaderFields.removeAllElements();
		
		return crosstab;
	}
	
	/**
	 * Sets x, y, width and height of the header fields, updates every total cell and sizes the
	 * crosstab itself. The header band is measured from slot 0 fields plus gaps. The grid's column
	 * and row extents come from getMaxWH, and offsets X and Y put total columns and rows before or
	 * after the detail ones.
	 */
	public void layoutCrosstab(JetRptCrosstab cross){
		int totalWidth = 0;
		int totalHeight = 0;
		int width = 0;
		int height = 0;
		int boundary = cross.boundaryValue.get();
		int hGap = cross.hGap.get();
		int vGap = cross.vGap.get();
		boolean diagonal = cross.verticalLayout.get();		
		boolean rowTotalOnTop = cross.rowTotalOnTop.get();
		boolean colTotalOnLeft = cross.columnTotalOnLeft.get();

		JetRptCrosstabNode crossRow = (JetRptCrosstabNode)cross.getChild(0);
		int rowNum = crossRow.getSize();
		int[] rowHeights = new int[rowNum];
		// totalHeight sums the heights of the slot 0 fields of child 0's nodes; the next loop sums
		// slot 0 widths of child 1's nodes into totalWidth.
		for(int i = 0;i < rowNum;i++){
			rowHeights[i] = ((JetRptField)((JetRptCrosstabNode)crossRow.getChild(i)).getChild(0)).height.get();
			totalHeight += rowHeights[i];
		}
		
		JetRptCrosstabNode crossCol = (JetRptCrosstabNode)cross.getChild(1);
		int colNum = crossCol.getSize();
		int[] colWidths = new int[colNum];
		for(int i = 0;i < colNum;i++){
			colWidths[i] = ((JetRptField)((JetRptCrosstabNode)crossCol.getChild(i)).getChild(0)).width.get();
			totalWidth += colWidths[i];
		}
		
		// Two gaps are added per header node: widths 50 and 60 with hGap 2 give 110 + 8 = 118.
		totalWidth += colNum*hGap*2;
		totalHeight += rowNum*vGap*2;
		
		JetRptCrosstabTotal crossTotal = (JetRptCrosstabTotal)cross.getChild(3);
		// Element 0 holds per-column and element 1 per-row infos. They need at least colnum and
		// rownum entries, since the loops below index them that way.
		Vector whs = crossTotal.getMaxWH(hGap,vGap,boundary,diagonal);
		CrosstabCellInfo[] rowInfos = (CrosstabCellInfo[])whs.elementAt(1);
		CrosstabCellInfo[] colInfos = (CrosstabCellInfo[])whs.elementAt(0);
		
		int crossColX = crossTotal.colnum.get();
		int crossRowY = crossTotal.rownum.get();
		int[] X = new int[crossColX];
		int[] Y = new int[crossRowY];
		int height1 = 0;
		int width1 = 0;
		// start offsets of the total cells; totals go before or after the detail cells
		for(int i = 0;i < X.length;i++){
			// For example, take column widths 30, 40 and 50 and a totalWidth of 118. With totals
			// on the left, X is 118, 148, 188. Otherwise the countdown loop adds the widths of the
			// later columns and gives 208, 168, 118.
			X[i] = totalWidth;
			if(colTotalOnLeft) {
				for(int j = 0;j < i;j++) X[i] += colInfos[j].maxWidth;
			}else{
				for(int j = crossColX;--j > i;) X[i] += colInfos[j].maxWidth;
			}
		}
		
		// Y is built the same way from the row heights, with rowTotalOnTop choosing the direction.
		for(int i = 0;i < Y.length;i++){
			Y[i] = totalHeight;
			if(rowTotalOnTop) {
				for(int j = 0;j < i;j++) Y[i] += rowInfos[j].maxHeight;
			}else{
				for(int j = crossRowY;--j > i;) Y[i] += rowInfos[j].maxHeight;
			}
		}
		

		// Every grid cell must exist and be a JetRptCrosstabCell. Each gets its origin from X and
		// Y and the size arrays of its column and row.
		for(int j = 0;j < crossRowY;j++){
			for(int k = 0;k < crossColX;k++){
				width1 = X[k];
				height1 = Y[j];
				JetRptCrosstabCell cell = (JetRptCrosstabCell)crossTotal.getChild(j,k);
				cell.updateSize(width1,height1,colInfos[k].colWidths,rowInfos[j].rowHeights);
			}
		}

		int curHeight = totalHeight + vGap;
		JetRptCrosstabNode crossRowHeader = (JetRptCrosstabNode)cross.getChild(0);
		int accWidth = 0;
		int accHeight = totalHeight - 2*vGap;
		// Child 0's nodes are stacked downward from totalHeight + vGap, each step adding the
		// node's height plus two gaps. accHeight shrinks by the same amount and sets each slot 1
		// field's height.
		for(int i = 0;i < rowNum;i++){
			JetRptCrosstabNode crossFieldInfo = (JetRptCrosstabNode)crossRowHeader.getChild(i);
			
			JetRptField headerField = (JetRptField)crossFieldInfo.getChild(0);
			headerField.y.set(curHeight);
			if(colTotalOnLeft){
				// X[i+1] needs the grid to have more columns than child 0 has nodes. This holds
				// when colnum is the header count plus one, as the reverse conversion sets it.
				headerField.x.set(X[i+1]);
				accWidth = 0;
				for(int j = i+1;j < colInfos.length;j++) accWidth += colInfos[j].maxWidth;
				headerField.width.set(accWidth - 2*hGap);
			}else{
				headerField.x.set(totalWidth + hGap);
				headerField.width.set(X[i] - totalWidth - 2*hGap);
			}				
			
			JetRptField dbField = (JetRptField)crossFieldInfo.getChild(1);
			dbField.y.set(curHeight);
			dbField.x.set(X[i]);
			dbField.width.set(colInfos[i].maxWidth - 2*hGap);
			dbField.height.set(accHeight);
			// The crosstab's width comes from the first node only. It is the right edge of its
			// slot 0 field when totals are on the left, otherwise of its slot 1 field, plus hGap.
			if(i == 0) {
				if(colTotalOnLeft) dbField = (JetRptField)crossFieldInfo.getChild(0);
				width = dbField.x.get() + dbField.width.get() + hGap;
			}
			curHeight += rowHeights[i] + 2*vGap;
			accHeight -= rowHeights[i] + 2*vGap;

		}
		
		
		int curWidth = totalWidth + hGap;
		JetRptCrosstabNode crossColHeader = (JetRptCrosstabNode)cross.getChild(1);
		accHeight = 0;
		accWidth = totalWidth - 2*hGap;
		
		// Child 1's nodes are laid out across from totalWidth + hGap in the same way, using Y and
		// rowInfos, and need more grid rows than nodes.
		for(int i = 0;i < colNum;i++){
			JetRptCrosstabNode crossFieldInfo = (JetRptCrosstabNode)crossColHeader.getChild(i);
			JetRptField headerField = (JetRptField)crossFieldInfo.getChild(0);
			headerField.x.set(curWidth);
			
			if(rowTotalOnTop) {	
				headerField.y.set(Y[i+1]);
				accHeight = 0;
				for(int j = i+1;j < rowInfos.length;j++) accHeight += rowInfos[j].maxHeight;
				headerField.height.set(accHeight - 2*vGap);
			}else{
				headerField.y.set(totalHeight + vGap);
				headerField.height.set(Y[i] - totalHeight - 2*vGap);
			}
			
			JetRptField dbField = (JetRptField)crossFieldInfo.getChild(1);
			dbField.x.set(curWidth);
			dbField.y.set(Y[i]);
			dbField.height.set(rowInfos[i].maxHeight - 2*vGap);
			dbField.width.set(accWidth);
			// The crosstab's height likewise comes from the first node's bottom edge plus vGap.
			if(i == 0){
				if(rowTotalOnTop) dbField = (JetRptField)crossFieldInfo.getChild(0);
				height = dbField.y.get() + dbField.height.get() + vGap;
			}
			curWidth += colWidths[i] + 2*hGap;
			accWidth -= colWidths[i] + 2*hGap;

		}
			
		// Only the width gets one extra unit.
		cross.width.set(width + 1);
		cross.height.set(height);

	}
}
