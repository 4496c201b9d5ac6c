/*
 * Turns a crosstab, possibly split into several parts, into lists of cells placed on a row and
 * column grid. The constructor looks in the grid infos for the first exported field and records
 * its body row and column index. Each hasMorePart call builds the cell list for the current part,
 * then moves to the next part through MergeSplittedCrosstab. nextPart returns that list, so
 * hasMorePart must run before each nextPart. hasMorePart returns false once the stored crosstab is
 * null.
 */
package jet.export.relayout.crosstab.imp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.crosstab.resultmerge.MergeSplittedCrosstab;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.export.relayout.crosstab.api.ColInfo;
import jet.export.relayout.crosstab.api.ColumnedCrossTab;
import jet.export.relayout.crosstab.api.RowInfo;
import jet.export.relayout.crosstab.api.Tool;

public class ColCrosstab extends ColumnedCrossTab {

	private RowInfo rowInfo;
	private ColInfo colInfo;
	private MergeSplittedCrosstab mergeCrosstab;
	/**
	 * Holds the row body index, then the column body index, of the first exported field found. It
	 * stays null when no grid cell holds an exported field.
	 */
	private int[] firstBodyIndex;
	
	private DSCrossTab crosstab;
	private List cells;
	private Tool tool;

	public ColCrosstab(Communicator communicator, DSCrossTab sCt, Tool tool, RowInfo rowInfo,
			ColInfo colInfo) throws IOException {
		this.rowInfo = rowInfo;
		this.colInfo = colInfo;
		this.validate();
		this.tool = tool;
		this.mergeCrosstab = new MergeSplittedCrosstab(sCt);
		List grids = sCt.getGridInfos();
		this.crosstab = sCt;
		for(int i = 0; i < grids.size(); i++){
			Vector row = (Vector)grids.get(i);
			for(int j = 0; j < row.size(); j++){
				CTGridInfo info = (CTGridInfo)row.get(j);
				// Only grid cells of type 3 that have children are searched. The first exported
				// child found ends the constructor, so later fields never change firstBodyIndex.
				if(info.type == 3 &&
						info.getChildren().size() != 0){
					Vector children = info.getChildren();
					for(int k = 0; k < children.size(); k++){
						DSField field = (DSField)children.get(k);
						if(tool.isExport(field)){
							int x = field.getX();
							int y = field.getY();
							int w = field.getWidth();
							int h = field.getHeight();
							// The row index comes from y and height through rowInfo, and the
							// column index from x and width through colInfo.
							this.firstBodyIndex = new int[]{rowInfo.getBodyFieldIndex(y, h),
									colInfo.getBodyFieldIndex(x, w)
							};
							return;
						}
					}
				}
			}
		}
	}
	
	private void validate(){
		if(this.rowInfo != null && this.colInfo == null){
		}
	}

	public int[] getFirstBodyIndex() {
		return firstBodyIndex;
	}

	public boolean hasMorePart() throws JRStopEngineException, IOException {
		boolean hasPart = false;
		if(this.crosstab != null){
			hasPart = true;
			// A fresh list is made on each call, so a list already returned by nextPart is not
			// changed by later parts.
			this.cells = new ArrayList();
		//get fields
		List children = this.crosstab.getChildren();
		if(children != null){
			for(int i = 0; i < children.size(); i++){
				DSCTField field = (DSCTField)children.get(i);
				if(this.tool.isExport(field)){
					boolean isH = field.isHdDbField();
					boolean isB = field.isDBField();
					int x = field.getX();
					int y = field.getY();
					int w = field.getWidth();
					int h = field.getHeight();
					int rowIndex = 0;
					int colIndex = 0;
					int rowSpan = 1;
					int colSpan = 1;
					// For non-body fields, element 0 of each header lookup is the index and
					// element 1 is the span. Body fields take only an index, and both spans stay
					// 1.
					if(isH){
						int[] pos = this.colInfo.getHeaderFieldIndex(x, w);
						int[] ypos = this.rowInfo.getHeaderFieldIndex(y, h);
						colIndex = pos[0];
						colSpan = pos[1];
						rowIndex = ypos[0];
						rowSpan = ypos[1];
					}else if(isB){
						colIndex = this.colInfo.getBodyFieldIndex(x, w);
						rowIndex = this.rowInfo.getBodyFieldIndex(y, h);
					}else{
						int[] pos = this.colInfo.getHeaderFieldIndex(x, w);
						int[] ypos = this.rowInfo.getHeaderFieldIndex(y, h);
						colIndex = pos[0];
						colSpan = pos[1];
						rowIndex = ypos[0];
						rowSpan = ypos[1];
					}
					FldCont cont = new FldCont(rowIndex, rowSpan, colIndex, colSpan, field);
					this.cells.add(cont);
				}
			}
		}
			//get next part
			this.crosstab = this.mergeCrosstab.getNextPartCrosstab(this.crosstab.getTemplate());
		}
		return hasPart;
	}

	public List nextPart() {
		return this.cells;
	}

}
