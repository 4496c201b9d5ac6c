/*
 * Holds four parallel two-dimensional grids of Vectors, indexed [row][col] with one entry per
 * crosstable cell: aggregation keys, crosstable formulas, fly formulas and conditional-format
 * formulas. The constructor keeps the array references it is given, and the getters return those
 * same arrays, so the grids are shared with callers. debugInfo visits every cell in row order and
 * asks each stored element to log itself.
 */
package jet.dataengine.api.query;

import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.util.DSLog;

public class CellModel {
	
	private DSLog log = DSLog.getDSLog(this.getClass().getName());
	
	/*
	 * aggregation keys of each crosstable cell
	 */
	private Vector[][] aggregations;
	
	/*
	 * crosstable formula
	 */
	private Vector[][] crossTableFormulas;
	
	/*
	 * fly formula
	 */
	private Vector[][] flyFormulas;
	
	/*
	 * conditional format formula
	 */
	private Vector[][] conditionFormatFormulas;
	
	/**
	 * All four grids should have the same shape, because debugInfo indexes each of them with the
	 * row and column bounds taken from aggregations.
	 */
	public CellModel(Vector[][] aggregations, Vector[][] crossTableFormulas, Vector[][] flyFormulas, Vector[][] conditionFormatFormulas) {
		this.aggregations = aggregations;		
		this.crossTableFormulas = crossTableFormulas;
		this.flyFormulas = flyFormulas;
		this.conditionFormatFormulas = conditionFormatFormulas;
	}

	public Vector[][] getAggregations() {
		return aggregations;
	}
	
	public Vector[][] getCrossTableFormulas() {
		return crossTableFormulas;
	}
	
	public Vector[][] getFlyFormulas() {
		return flyFormulas;
	}

	/**
	 * @return the conditionFormatFormulas
	 */
	public Vector[][] getConditionFormatFormulas() {
		return conditionFormatFormulas;
	}

	public void debugInfo(){
		if(log.isDebugEnabled())log.debug("CellModel, ");
		
		int rowsLength = 0;
		int colsLength = 0;
		int aLength = aggregations.length;
		// Despite its name, rowsLength gets the column count of row 0, which is also stored in
		// colsLength, or 0 when there are no rows. For a 3x4 grid it becomes 4 and bounds the
		// inner loop for every row.
		rowsLength = aLength>0?colsLength = aggregations[0].length:0;
		
		
		for(int row=0;row<aLength;row++){
			for(int col=0;col<rowsLength;col++){
				if(log.isDebugEnabled())log.debug("CT Cell Coordinate: "+ row + ", " + col);
				
				// Each cell Vector must be non-null and hold only CTAggregationKey items, or the
				// iteration or the cast below throws.
				Vector ctAggs = aggregations[row][col];
				for(Iterator ai=ctAggs.iterator();ai.hasNext();){
					CTAggregationKey ctagg = (CTAggregationKey)ai.next();
					ctagg.debugInfo();
				}
					
				if(log.isDebugEnabled())log.debug("CT Formula: ");
				            
				Vector ctFormula = crossTableFormulas[row][col];
				for(Iterator ai=ctFormula.iterator();ai.hasNext();){
					CTFormula ctfd = (CTFormula)ai.next();
					ctfd.debugInfo();
				}
				
				if(log.isDebugEnabled())log.debug("CT Fly Formula: ");
				Vector flyFormula = flyFormulas[row][col];
				for(Iterator ai=flyFormula.iterator();ai.hasNext();){
					CTFormula fyd = (CTFormula)ai.next();
					fyd.debugInfo();
				}
				
				if(log.isDebugEnabled())log.debug("CF Formula: ");
				Vector cfFormula = conditionFormatFormulas[row][col];
				for(Iterator ai=cfFormula.iterator();ai.hasNext();){
					CTFormula cfd = (CTFormula)ai.next();
					cfd.debugInfo();
				}
			}
		}
		
	}
	
}
