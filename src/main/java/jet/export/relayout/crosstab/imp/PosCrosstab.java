/*
 * Walks the parts of a split crosstab and tracks how far their combined size grows beyond the
 * first part. The constructor stores the first exported field in a grid cell of type 3 and records
 * the starting width and height. Each hasMorePart call makes the pending part current and adds its
 * size to running totals. It then fetches the following part, unless the current one is the last.
 * getXExp and getYExp report the growth.
 */
package jet.export.relayout.crosstab.imp;

import guitools.toolkit.Offset;

import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.crosstab.resultmerge.MergeSplittedCrosstab;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.export.relayout.crosstab.api.DrawingCrosstab;
import jet.export.util.ExportingInfo;

public class PosCrosstab extends DrawingCrosstab {

	private MergeSplittedCrosstab mergeCrosstab;

	private DSCrossTab dx;

	private DSCrossTab dy;
	private int width;
	private int height;
	private int accumulatedWidth = 0;
	private int accumulatedHeight = 0;
	private DSCTField firstBodyField;

	public PosCrosstab(DSCrossTab sCt, ExportingInfo inf, byte type, Offset xPos){
		dx = sCt;
		// dy holds the pending part. Because it starts equal to dx, the first hasMorePart call
		// yields the original crosstab.
		dy = dx;
		width = sCt.getWidth();
		height = sCt.getHeight();
		this.mergeCrosstab = new MergeSplittedCrosstab(dx);
		List grids = sCt.getGridInfos();
		int x = xPos.dx + sCt.getX();
		int y = xPos.dy + sCt.getY();
		for(int i = 0; i < grids.size(); i++){
			Vector row = (Vector)grids.get(i);
			for(int j = 0; j < row.size(); j++){
				CTGridInfo info = (CTGridInfo)row.get(j);
				if(info.type == 3 &&
						info.getChildren().size() != 0){
					Vector children = info.getChildren();
					for(int k = 0; k < children.size(); k++){
						DSField field = (DSField)children.get(k);
						if(inf.isExport(field)){
							this.firstBodyField = (DSCTField)field;
							return;
						}
					}
				}
			}
		}
	}

	public DSCTField getFirstBodyField() {
		return this.firstBodyField;
	}

	/**
	 * Returns false only after the part flagged by isLastPart has been consumed.
	 */
	public boolean hasMorePart() throws JRStopEngineException {
		if(dy == null) return false;
		dx = dy;
		this.accumulatedWidth += dx.getWidth();
		this.accumulatedHeight += dx.getHeight();
		if(dy.isLastPart()){
			dy = null;
		}else{
			dy = this.mergeCrosstab.getNextPartCrosstab(dx.getTemplate());
		}
		return true;
	}

	public DSCrossTab nextPart() {
		return dx;
	}

	public int getXExp() {
		// Example: width 500 and parts of 500 and 300 give accumulatedWidth 800, so this returns
		// 300.
		return this.accumulatedWidth - this.width + 0;
	}

	public int getYExp() {
		return this.accumulatedHeight - this.height + 0;
	}

}
