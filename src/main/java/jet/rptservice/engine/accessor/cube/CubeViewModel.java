/*
 * Holds the row dimension views, column dimension views and measure views of a cube view. The
 * getters return the constructor's arrays without copying, so changes to them are seen by every
 * holder.
 */
package jet.rptservice.engine.accessor.cube;

import jet.rptservice.engine.accessor.cube.subject.RptDimensionView;
import jet.rptservice.engine.accessor.cube.subject.RptMeasureView;

/**
 *
 * 
 * Rptdemo CubeViewModel
 */
public class CubeViewModel{
    private RptDimensionView[] rowDimensions;
    private RptDimensionView[] colDimensions;
    private RptMeasureView[] measures;
	/**
	 * Null arrays are stored and returned unchanged.
	 */
	public CubeViewModel(RptDimensionView[] rowDimensions, RptDimensionView[] colDimensions, RptMeasureView[] measures){
	    this.rowDimensions = rowDimensions;
	    this.colDimensions = colDimensions;
	    this.measures = measures;
	}
	public RptDimensionView[] getRowDimensions(){
	    return this.rowDimensions;
	}
	public RptDimensionView[] getColDimensions(){
	    return this.colDimensions;
	}
	public RptMeasureView[] getMeasures(){
	    return this.measures;
	}
}
