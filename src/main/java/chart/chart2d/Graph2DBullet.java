/*
 * Lays out and draws bullet-style bars on top of Graph2DBar. Rows of the data set are split into
 * groups of bulletData[0] range rows, then bulletData[1] comparative rows, then the remaining
 * special rows, and each group gets its own bar slot inside every shown column. init fills the
 * inherited vertex array in data units. locate then shifts it for tick-mark labels, transforms it
 * into tVertex through the layer, reshapes special markers in screen space and rebuilds
 * itemShapes. paint and the search methods read itemShapes and tVertex, so init must run before
 * locate, and locate before painting or hit testing.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * Each item (row, column) owns four consecutive vertex entries starting at (row*showCol+column)*4.
 * Points 0 and 1 sit at the base value and points 2 and 3 at the top, ordered left, right, right,
 * left, so the path built in locate is a closed quadrilateral.
 */
public class Graph2DBullet extends Graph2DBar
{
	/**
	 * chart Data
	 */		
	private int bulletData[] = null;
	private ChartFillPattern qualitativeRangePatterns[];
	private ChartFillPattern comparativeMeasurePatterns[];
	private float[] offsets;
	private float[] heights;
	private int specialFeatureType;
	private float axisMin;
	private int groupSize;
	private int groupCount;
	/**
	 * Cache, per row and shown column, of the range row a range is drawn up from, or -1 for the
	 * zero baseline; null means findSourceIndex rebuilds it on its next call.
	 */
	private int sourceIndices[][] = null;
	
	Graph2DBullet(ChartDataSet dataSet,Chart2DPaper paper,Chart2DLayer layer)
	{
	    super(dataSet,paper,layer);
	}
	
	Graph2DBullet(ChartDataSet dataSet,Chart2DPaper paper,Chart2DLayer layer,int axisIndex)
	{
	    super(dataSet,paper,layer,axisIndex);
	}

	public void init()
	{
		super.init();
		 	    
	    bulletData = objectProperties.getBulletData();
	    	    
	    // A zero groupSize makes the division below throw ArithmeticException.
	    groupSize  = bulletData[0]+bulletData[1]+bulletData[2];
	    // Integer division, so rows past the last full group get no vertices; for example 7 rows
	    // with groupSize 3 give 2 groups and row 6 is left untouched.
	    groupCount = row/groupSize;
		float gapRate  =  objectProperties.getBarGap();
		float totalRangeWidth = unitX*objectProperties.getQualitativeRangesWidth()/100.0F;
		// The slot is split into groupCount bars with gaps of gapRate bar widths. For example,
		// unitX 100, range width 60 and two groups with gapRate 0.5 give width 60/2.5 = 24 and gap
		// 12, so bars span 20..44 and 56..80.
		float width = totalRangeWidth/(groupCount+(groupCount-1)*gapRate);
		float comparativeMeasureWidth =  objectProperties.getComparativeMeasureWidth()/100.0F;
		float specialFeatureMeasure = objectProperties.getSpecialFeatureMeasureWidth()/100.0F;
		float gap = width*gapRate;
		qualitativeRangePatterns = objectProperties.getQualitativeRangesColorList();
		comparativeMeasurePatterns = objectProperties.getComparativeMeasureColorList();
		specialFeatureType = objectProperties.getSpecialFeatureMeasureType();
		// Assumes the Y axis is a ChartNumericAxis; any other axis type throws ClassCastException
		// here.
		axisMin = (float)((ChartNumericAxis)layer.getAxisY()).getMin();

		// Cleared so the sort in findSourceIndex reflects the current values on every layout.
		sourceIndices = null;
		int showCol = getShowColumn();

	    for(int j=0;j<groupCount;j++){
	    	for(int k1=0;k1<groupSize;k1++){
				for( int i1=0;i1<showCol;i1++ ){
					if(k1 < bulletData[0]){
						// Left edge: the centring margin, plus i1 whole column units, plus j
						// bar-and-gap steps.
						vertex[(j*groupSize+k1)*4*showCol+4*i1][0] = (unitX-totalRangeWidth)/2+i1*unitX+j*(width+gap);
						vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0]+width;
				    	vertex[(j*groupSize+k1)*4*showCol+4*i1+2][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0];
				    	vertex[(j*groupSize+k1)*4*showCol+4*i1+3][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0];
				    
				    	// A range with no lower neighbour of the same sign starts at zero;
				    	// otherwise it starts at its neighbour's value, so ranges stack instead of
				    	// overlapping.
				    	if( findSourceIndex(j*groupSize+k1,i1) == -1 ){
				    		vertex[(j*groupSize+k1)*4*showCol+4*i1][1] = layer.availableValue(0.0F)*unitY;
				    		vertex[(j*groupSize+k1)*4*showCol+4*i1+1][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1][1];
				    		vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    		vertex[(j*groupSize+k1)*4*showCol+4*i1+3][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1];
				    	}else{
				    		vertex[(j*groupSize+k1)*4*showCol+4*i1][1] = layer.availableValue(value[findSourceIndex(j*groupSize+k1,i1)][i1])*unitY;
				    		vertex[(j*groupSize+k1)*4*showCol+4*i1+1][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1][1];
				    		vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    		vertex[(j*groupSize+k1)*4*showCol+4*i1+3][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1];
				    	}
					}else if(k1 < bulletData[0]+bulletData[1]){
			        	// Comparative bars are narrowed to the given fraction and centred. With
			        	// width 24 and fraction 0.5, the offset is 24*0.5/2 = 6 and the bar is 12
			        	// wide.
			        	vertex[(j*groupSize+k1)*4*showCol+4*i1][0] = (unitX-totalRangeWidth)/2+i1*unitX+j*(width+gap)+width*(1-comparativeMeasureWidth)/2;
						vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0]+width*comparativeMeasureWidth;
				    	vertex[(j*groupSize+k1)*4*showCol+4*i1+2][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0];
				    	vertex[(j*groupSize+k1)*4*showCol+4*i1+3][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0];
				    	// A line one data unit thick whose top edge sits exactly on the value.
				    	vertex[(j*groupSize+k1)*4*showCol+4*i1][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY-1;
				    	vertex[(j*groupSize+k1)*4*showCol+4*i1+1][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1][1];
				    	vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    	vertex[(j*groupSize+k1)*4*showCol+4*i1+3][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1];
					}else{
						// Special rows get a marker shape only when the axis starts above zero;
						// otherwise the else branch draws a plain bar from zero.
						if( axisMin > 0 ){
							switch(specialFeatureType){
							case 0:
								vertex[(j*groupSize+k1)*4*showCol+4*i1][0] = (unitX-totalRangeWidth)/2+i1*unitX+j*(width+gap)+width*(1-specialFeatureMeasure)/2;
								vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0]+width*specialFeatureMeasure;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+2][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0];
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+3][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0];
				    	        // Type 0 is a thin line like the comparative one, narrowed by the
				    	        // special-feature fraction.
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY-1;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+1][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1][1];
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+3][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1];
									break;
							case 1:
								vertex[(j*groupSize+k1)*4*showCol+4*i1][0] = (unitX-totalRangeWidth)/2+i1*unitX+j*(width+gap)+width*(1-specialFeatureMeasure)/2;
								vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0]+width*specialFeatureMeasure;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+2][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0];
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+3][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0];
				    	        // Types 1 and 2 collapse to zero height here; locate gives them a
				    	        // thickness in screen pixels after the transform.
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+1][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1][1];
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+3][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1];
						        break;
							case 2:
								vertex[(j*groupSize+k1)*4*showCol+4*i1][0] = (unitX-totalRangeWidth)/2+i1*unitX+j*(width+gap)+width*(1-specialFeatureMeasure)/2;
								vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0]+width*specialFeatureMeasure;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+2][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0];
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+3][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0];
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+1][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1][1];
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+3][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1];
						        break;
							default:
								vertex[(j*groupSize+k1)*4*showCol+4*i1][0] = (unitX-totalRangeWidth)/2+i1*unitX+j*(width+gap)+width*(1-specialFeatureMeasure)/2;
								vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0]+width*specialFeatureMeasure;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+2][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0];
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+3][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0];
				    	        // Any other type draws a bar from zero up to the value.
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1][1] = layer.availableValue(0.0F)*unitY;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+1][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1][1];
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    	        vertex[(j*groupSize+k1)*4*showCol+4*i1+3][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1];
						        break;
							}
						}else{
							vertex[(j*groupSize+k1)*4*showCol+4*i1][0] = (unitX-totalRangeWidth)/2+i1*unitX+j*(width+gap)+width*(1-specialFeatureMeasure)/2;
							vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0]+width*specialFeatureMeasure;
				    	    vertex[(j*groupSize+k1)*4*showCol+4*i1+2][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1+1][0];
				    	    vertex[(j*groupSize+k1)*4*showCol+4*i1+3][0] = vertex[(j*groupSize+k1)*4*showCol+4*i1][0];
				    	    vertex[(j*groupSize+k1)*4*showCol+4*i1][1] = layer.availableValue(0.0F)*unitY;
				    	    vertex[(j*groupSize+k1)*4*showCol+4*i1+1][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1][1];
				    	    vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1] = layer.availableValue(value[j*groupSize+k1][i1])*unitY;
				    	    vertex[(j*groupSize+k1)*4*showCol+4*i1+3][1] = vertex[(j*groupSize+k1)*4*showCol+4*i1+2][1];
						}
					}
				}
			}
	    }
	}
	
	/**
	 * Sorts each group's range rows by value per shown column, then records for each range the
	 * neighbour it should start from. For example, values 30, 10, 50 sort as rows 1, 0, 2, so row
	 * 1 starts at zero, row 0 at row 1 and row 2 at row 0.
	 */
	private int findSourceIndex(int row,int col){
		int count = getShowColumn();
		if(sourceIndices == null){
			// Entries for comparative and special rows keep the default 0 and are never read by
			// init.
			sourceIndices = new int[this.row][count];
			
			Vector vector = new Vector();
			for( int i=0;i<count;i++){
				for( int j=0;j<groupCount;j++){
					vector.removeAllElements();
	        		// The first pass, with k1 = 1, seeds the empty list with rows 0 and 1 in
	        		// order; later passes insert one row each.
	        		for( int k1=1;k1<bulletData[0];k1++ ){
	        			if( vector.size() != 0 ){
	        				for(int l1=0;l1<vector.size();l1++){
	        					// Insertion before the first strictly larger value keeps equal
	        					// values in arrival order. Two ranges that tie therefore give the
	        					// later-listed one zero height.
	        					if( value[j*groupSize+k1][i] < value[((Integer)vector.get(l1)).intValue()][i]){
	        						vector.add(l1,new Integer(j*groupSize+k1));
	        						break;
	        					}else if( l1 == vector.size()-1 ){
	        						vector.add(new Integer(j*groupSize+k1));
	        						break;
	        					}
	        				}
	        			}else{
        					if( value[j*groupSize+k1-1][i] < value[j*groupSize+k1][i] ){
        						vector.add(new Integer(j*groupSize+k1-1));
        						vector.add(new Integer(j*groupSize+k1));
        					}else{
        						vector.add(new Integer(j*groupSize+k1));
        						vector.add(new Integer(j*groupSize+k1-1));
        					}
	        			}
	        		}
	        		// With a single range there is nothing to compare, so it is listed alone; with
	        		// zero ranges the list stays empty and nothing is assigned.
	        		if( bulletData[0] == 1 ){
        				vector.add(new Integer(j*groupSize));
	        		}
					
					//到这里,vector里已经排序好了
		    		for( int k1=0;k1<bulletData[0];k1++ ){
		    			for( int l1=0;l1<vector.size();l1++ ){
		    				if( j*groupSize+k1 == ((Integer)vector.get(l1)).intValue() ){
		    					// A positive range starts at the next smaller value only if that
		    					// value is also positive; zero is treated as negative.
		    					if( value[j*groupSize+k1][i] > 0 ){
		    						//如果是定性范围为正的
		    						if( l1 != 0 && value[((Integer)vector.get(l1-1)).intValue()][i] > 0 ){
		    							sourceIndices[j*groupSize+k1][i] = ((Integer)vector.get(l1-1)).intValue();
		    						}else{
		    							sourceIndices[j*groupSize+k1][i] = -1;
		    						}
		    					}else{
		    						// A non-positive range starts at the next larger value only if
		    						// that one is negative, so negative ranges stack downward from
		    						// zero.
		    						if( l1 != vector.size()-1 && value[((Integer)vector.get(l1+1)).intValue()][i] < 0 ){
		    							sourceIndices[j*groupSize+k1][i] = ((Integer)vector.get(l1+1)).intValue();
		    						}else{
		    							sourceIndices[j*groupSize+k1][i] = -1;
		    						}
		    					}
		    				}
		    			}
		    		}
				}
			}
			return sourceIndices[row][col];
		}
		return sourceIndices[row][col];
	}
	
	/**
	 * Internal Use
	 */
	public void locate()
	{
		// Each item shape is cast to GeneralPath and cleared, so itemShapes must hold GeneralPath
		// instances.
		int showCol = getShowColumn();

	    for(int i=0;i<row;i++)
	        for(int j=0;j<showCol;j++)
	            ((GeneralPath)itemShapes[i][j]).reset();
	    
	    // Shifts vertex in place before the transform, so the shift lands in screen coordinates
	    // too.
	    locateOnTickMark();
	    
		layer.transform(vertex,tVertex);
		for(int g=0;g<groupCount;g++){
			for(int i=0;i<groupSize;i++){
				for(int j=0;j<showCol;j++){
					// Only special rows with axisMin above zero are reshaped, matching the marker
					// branch in init.
					if( i < bulletData[0] || i < bulletData[0]+bulletData[1] || axisMin <= 0 ){
					}else{
						//special feature 
						switch(specialFeatureType){
						case 0:
							if( objectProperties.getIsHorizontal() ){
					    		// Type 0 horizontal: a marker 3 pixels thick, measured back from
					    		// point 0 along x.
					    		tVertex[(g*groupSize+i)*4*showCol+4*j+1][0] = tVertex[(g*groupSize+i)*4*showCol+4*j][0];
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+2][0] = tVertex[(g*groupSize+i)*4*showCol+4*j][0]-3;
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+3][0] = tVertex[(g*groupSize+i)*4*showCol+4*j+2][0];
							}else{
					    		// Type 0 vertical: the top points are placed 3 pixels above point
					    		// 0, screen y growing downward.
					    		tVertex[(g*groupSize+i)*4*showCol+4*j+1][1] = tVertex[(g*groupSize+i)*4*showCol+4*j][1];
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+2][1] = tVertex[(g*groupSize+i)*4*showCol+4*j][1]-3;
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+3][1] = tVertex[(g*groupSize+i)*4*showCol+4*j+2][1];
							}
							break;
						case 1:
							if( objectProperties.getIsHorizontal() ){
					    		tVertex[(g*groupSize+i)*4*showCol+4*j+1][0] = tVertex[(g*groupSize+i)*4*showCol+4*j][0];
						    	// Type 1 thickness is half the marker's cross-axis span; for a
						    	// 12-pixel-wide marker it is 6 pixels.
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+2][0] = tVertex[(g*groupSize+i)*4*showCol+4*j][0]-(tVertex[(g*groupSize+i)*4*showCol+4*j+1][1]-tVertex[(g*groupSize+i)*4*showCol+4*j][1])/2;
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+3][0] = tVertex[(g*groupSize+i)*4*showCol+4*j+2][0];
							}else{
					    		tVertex[(g*groupSize+i)*4*showCol+4*j+1][1] = tVertex[(g*groupSize+i)*4*showCol+4*j][1];
						    	// Vertical case: thickness is half of the x span between points 0
						    	// and 1.
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+2][1] = tVertex[(g*groupSize+i)*4*showCol+4*j][1]-(tVertex[(g*groupSize+i)*4*showCol+4*j+1][0]-tVertex[(g*groupSize+i)*4*showCol+4*j][0])/2;
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+3][1] = tVertex[(g*groupSize+i)*4*showCol+4*j+2][1];
							}
							break;
						case 2:
							if( objectProperties.getIsHorizontal() ){
					    		tVertex[(g*groupSize+i)*4*showCol+4*j+1][0] = tVertex[(g*groupSize+i)*4*showCol+4*j][0];
						    	// Type 2 thickness equals the full cross-axis span, giving a
						    	// square.
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+2][0] = tVertex[(g*groupSize+i)*4*showCol+4*j][0]-tVertex[(g*groupSize+i)*4*showCol+4*j+1][1]+tVertex[(g*groupSize+i)*4*showCol+4*j][1];
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+3][0] = tVertex[(g*groupSize+i)*4*showCol+4*j+2][0];
							}else{
					    		tVertex[(g*groupSize+i)*4*showCol+4*j+1][1] = tVertex[(g*groupSize+i)*4*showCol+4*j][1];
						    	// Vertical case: thickness equals the x span, so the square's side
						    	// is the marker width.
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+2][1] = tVertex[(g*groupSize+i)*4*showCol+4*j][1]-tVertex[(g*groupSize+i)*4*showCol+4*j+1][0]+tVertex[(g*groupSize+i)*4*showCol+4*j][0];
						    	tVertex[(g*groupSize+i)*4*showCol+4*j+3][1] = tVertex[(g*groupSize+i)*4*showCol+4*j+2][1];
							}
							break;
						default:
						}
					}
				}
			}		    
		}

	    // Rebuilds every item shape from its four transformed points, in the same left, right,
	    // right, left order.
	    for(int i=0;i<row;i++){
	        for(int j=0;j<showCol;j++){
		    	((GeneralPath)itemShapes[i][j]).moveTo(tVertex[i*4*showCol+4*j][0],tVertex[i*4*showCol+4*j][1]);
		    	((GeneralPath)itemShapes[i][j]).lineTo(tVertex[i*4*showCol+4*j+1][0],tVertex[i*4*showCol+4*j+1][1]);
		    	((GeneralPath)itemShapes[i][j]).lineTo(tVertex[i*4*showCol+4*j+2][0],tVertex[i*4*showCol+4*j+2][1]);
		    	((GeneralPath)itemShapes[i][j]).lineTo(tVertex[i*4*showCol+4*j+3][0],tVertex[i*4*showCol+4*j+3][1]);
		    	((GeneralPath)itemShapes[i][j]).closePath();
	        }
	    }
	}
	
	/**
	 * show graphics
	 */
	public void paint(Graphics2D g2D)
	{
		// Draws groups in order and rows in group order, so later rows paint over earlier ones in
		// the same slot.
		int count = getShowColumn();
		for(int  j=0;  j<groupCount;  j++){
			for( int i=0;i<groupSize;i++ ){
	        	for(int k=0;k<count;k++ ){
	        		// When labels sit on tick marks, isRemove hides groups in the first and last
	        		// columns that would fall outside the plot.
	        		if( k == 0 || k == count -1 ){
	        			if( isRemove(j,k==0) ){
	        				continue;
	        			}
	        		}
	        			
		        	if( i < bulletData[0] ){
					    // An empty pattern list leaves ranges unfilled, though the contour below
					    // is still drawn; patterns cycle by the range's index within its group.
					    if( qualitativeRangePatterns.length != 0 ){
					    	if( qualitativeRangePatterns[i%qualitativeRangePatterns.length] != null ){
					    		qualitativeRangePatterns[i%qualitativeRangePatterns.length].fill(g2D,itemShapes[j*groupSize+i][k]);
					    	}
					    }
				        if(objectProperties.isContour())
				        	objectProperties.getContourPen().draw(g2D,itemShapes[j*groupSize+i][k]);
		        	}else if( i < bulletData[0] + bulletData[1]){
					    if( comparativeMeasurePatterns.length != 0 ){
					    	// Comparative patterns are indexed from the first comparative row, so
					    	// the first comparative row uses pattern 0.
					    	if( comparativeMeasurePatterns[(i-bulletData[0])%comparativeMeasurePatterns.length] != null ){
					    		comparativeMeasurePatterns[(i-bulletData[0])%comparativeMeasurePatterns.length].fill(g2D,itemShapes[j*groupSize+i][k]);
					    	}
					    }
		        	}else{
				        // Without per-value colouring, every special marker uses the first series
				        // pattern.
				        int idx = 0;
				        if(objectProperties.isVaryColorbyValues() && seriesPattern.length != 0)
				        	idx = k%seriesPattern.length;
				        if(seriesPattern[idx] != null)
				        	if( axisMin > 0 ){
				        		// Types other than 0, 1 and 2 draw nothing here when axisMin is
				        		// above zero.
				        		switch(specialFeatureType){
				    		case 0:
				    			seriesPattern[idx].fill(g2D,itemShapes[j*groupSize+i][k]);
				    			break;
				    		case 1:
				    			// drawn as an ellipse instead of the item shape
				    			double x = 0, y = 0, w = 0, h = 0;
					        	// The ellipse bounds come from the same transformed points that
					        	// locate reshaped for type 1.
					        	if( objectProperties.getIsHorizontal() ){
							    		x = tVertex[(j*groupSize+i)*4*count+4*k+1][0];
							    		y = tVertex[(j*groupSize+i)*4*count+4*k+1][1];
							    		w = (tVertex[(j*groupSize+i)*4*count+4*k+3][1]-tVertex[(j*groupSize+i)*4*count+4*k+1][1])/2.0F;
							    		h = w*2;
					        	}else{
							    		// In vertical layout the ellipse is as wide as the marker
							    		// and half as tall.
							    		x = tVertex[(j*groupSize+i)*4*count+4*k][0];
							    		y = tVertex[(j*groupSize+i)*4*count+4*k+1][1];
							    		w = tVertex[(j*groupSize+i)*4*count+4*k+1][0]-tVertex[(j*groupSize+i)*4*count+4*k][0];
							    		h = w/2;
					        	}
				    			Ellipse2D.Double ellipse2D = new Ellipse2D.Double(x,y,w,h);
								seriesPattern[idx].fill(g2D,ellipse2D);
				    			break;
				    		case 2:
				    			seriesPattern[idx].fill(g2D,itemShapes[j*groupSize+i][k]);
				    			break;
					        }
				        }else{
				        	// With the axis at or below zero, special rows are plain bars and are
				        	// filled as shapes.
				        	seriesPattern[idx].fill(g2D,itemShapes[j*groupSize+i][k]);
				        }
		        	}
				}
			}
		}
	}	
	
	/**
	 * find the index of selected data series
	 * Internal Use
	 */
	public int searchSeries(int x,int y)
	{
	    // Tests from the last row down, so a row drawn later, and therefore on top, wins where
	    // shapes overlap.
	    GeneralPath seriesShapes[] = getSeriesShapes();
	    for(int i=seriesShapes.length-1;i>=0;i--)
	        if(seriesShapes[i].contains(x,y))
				return i;
	    return -1;
	}	
	
	/**
	 * get shape of each data series
	 * Internal Use
	 */
	public GeneralPath[] getSeriesShapes()
	{
	    // Returns one merged path per row, covering all of that row's columns; rows or items that
	    // are null contribute nothing, but the entry is still an empty path.
	    GeneralPath paths[] = new GeneralPath[row];
	    for(int i=0;i<paths.length;i++){
	        paths[i] = new GeneralPath();
	        if(itemShapes==null || itemShapes[i]==null)
	            continue;
	        Shape shapes[] = itemShapes[i];
	        for(int j=0;j<shapes.length;j++)
	            if(shapes[j]!=null)
	                paths[i].append(shapes[j],false);
	    }
	    
	    return paths;
	}
	
	/**
	 * Returns {range index in group, comparative index in group, column}. Special rows report 0
	 * for both indices, and -1 marks a value not found.
	 */
	public int[] searchBulletBar(int x,int y)
	{
		int loc[] = new int[3];
		
		for( int i=0;i<loc.length;i++ ){
			loc[i] = -1;
		}
		
		int r = -1;
		int col = -1;
		int jj = -1;
	    GeneralPath seriesShapes[] = getSeriesShapes();
	    // r is the highest row whose merged shape contains the point.
	    for(int i=seriesShapes.length-1;i>=0;i--)
	        if(seriesShapes[i].contains(x,y)){
	        	r = i;
				break;
	        }
		
	    // The outer loop does not stop on a hit, so col ends as the column found for the lowest
	    // row that contains the point.
	    for(int i=row-1;i>=0;i--){
	    	for( int j=getShowColumn()-1;j>=0;j-- ){
	        	if( itemShapes[i][j].contains(x,y) ){
	        		col = j;
	        		break;
	        	}
	        }
	    }
	    
    	// With no hit, r is -1 and Java's remainder keeps it negative when groupSize is above 1.
    	// That gives loc {-1, 0, -1} whenever bulletData[0] is not negative.
    	int tmp = r % groupSize;
	    if( tmp < bulletData[0] ){	
	    	loc[0] = tmp;
	    	loc[1] = 0;
	    	loc[2] = col;
	    }else if( tmp - bulletData[0] < bulletData[1] ){
	    	loc[0] = 0;
	    	loc[1] = tmp - bulletData[0];
	    	loc[2] = col;
	    }else{
	    	loc[0] = 0;
	    	loc[1] = 0;
	    	loc[2] = col;
	    }
		
		return loc;
	}
		
	/**
	 * Returns the hint label of the item under the point and records its row and column in
	 * drilldown; returns null with drilldown left null when nothing is hit.
	 */
	public String[] search(int x,int y)
	{
		drilldown = null;
		
		//先查特殊
		int count = getShowColumn();
		for(int k = 0;k<groupCount; k++ ){
			for( int j=0; j<groupSize; j++ ){
	        	for(int i=0;i<count; i++ ){
	        			// Type 1 ellipses are tested first because they are drawn outside the item
	        			// path built in locate. This check runs unless axisMin is negative.
	        			if( j < bulletData[0] || j < bulletData[0]+bulletData[1] || axisMin < 0 ){
	        				;
	        			}else{
	        				//special feature 
	        				switch(specialFeatureType){
	        				case 0:
	        					break;
	        				// The ellipse is rebuilt with the same formulas paint uses, so hit
	        				// testing matches the drawn shape.
	        				case 1:
	        		    		double x1 = 0,y1 = 0,width1 = 0,height1 = 0;
	        					if( objectProperties.getIsHorizontal() ){
	        			    		x1 = tVertex[(k*groupSize+j)*4*count+4*i+1][0];
	        			    		y1 = tVertex[(k*groupSize+j)*4*count+4*i+1][1];
	        			    		width1 = (tVertex[(k*groupSize+j)*4*count+4*i+3][1]-tVertex[(k*groupSize+j)*4*count+4*i+1][1])/2.0F;
	        			    		height1 = width1*2;
	        					}else{
	        			    		x1 = tVertex[(k*groupSize+j)*4*count+4*i][0];
	        			    		y1 = tVertex[(k*groupSize+j)*4*count+4*i+1][1];
	        			    		width1 = tVertex[(k*groupSize+j)*4*count+4*i+1][0]-tVertex[(k*groupSize+j)*4*count+4*i][0];
	        			    		height1 = width1/2;
	        					}
	        		    		Ellipse2D.Double ellipse2D = new Ellipse2D.Double(x1,y1,width1,height1);
	        		    		if(ellipse2D.contains(x,y)){
	        		    			drilldown = new int[2];
			        				drilldown[0] = k*groupSize+j;
			        				drilldown[1] = i;
	        		    			return hintLabel[k*groupSize+j][i];
	        		    		}
	        		    		break;
	        				case 2:
	        		    		break;
	        				default:
	        				}
	        			}
	        		
	        	}
			}
	    }
		
		
		//再查普通
	    for(int i=row-1;i>=0;i--){
	    	for( int j=0;j<count;j++ ){
	        	if( itemShapes[i][j].contains(x,y) ){
	        		drilldown = new int[2];
    				drilldown[0] = i;
    				drilldown[1] = j;
	        		return hintLabel[i][j];
	        	}
	        }
	    }
		
		return null;
	}	
	
	/**
	 * Shift to left half unit for labels on tickmark.
	 */
	protected void locateOnTickMark(){
		// Without tick-mark labels the vertices stay as init left them.
		if(!labelOnTickmark)
			return;

		// Every point moves left by half a column unit, so each column's slot is centred on its
		// tick mark.
		float plus = unitX/2;
		ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType());
		for(int i=0;i<vertex.length;i++){
			vertex[i][0] = vertex[i][0] - plus;
		}
		
		float gapRate  	       =  objectProperties.getBarGap();
		float width 	       =  unitX*percentBarWidth/(row+(row-1)*gapRate);

		// seriesSize is the series count divided by groupSize; the narrowing below applies only
		// when that quotient is 1.
		int seriesSize 	       =  dataset.getSeriesSize()/groupSize;
	    // Vertices are treated as groupSize equal blocks. When vertex holds exactly groupSize
	    // rows, each block is one row's 4*showCol points.
	    int subStep 		   =  vertex.length/groupSize;
		if(seriesSize == 1){
			float startX 	= unitX*percentBarWidth/2;
			for(int i=0; i<groupSize; i++){
		    	/*Row Shift*/
		    	vertex[subStep*(  i)][0] = vertex[subStep*(  i)][0] + startX;
		    	vertex[subStep*(  i)+3][0] = vertex[subStep*(  i)+3][0] + startX;
		    	vertex[subStep*(i+1)-2][0] = vertex[subStep*(i+1)-2][0] - startX;
		    	vertex[subStep*(i+1)-3][0] = vertex[subStep*(i+1)-3][0] - startX;
			}
		}
	}
	
	/**
	 * Tells paint whether group j is hidden in the first (left true) or last column while labels
	 * are on tick marks.
	 */
	boolean isRemove( int j,boolean left ){
		int bulletcount = row/groupSize;
		// Even count: the left edge drops the first half and the right edge the second half. For
		// example, with 4 groups the left drops 0 and 1 and the right drops 2 and 3.
		if( bulletcount%2 == 0 ){
			if( labelOnTickmark == true &&
				(left && j <= bulletcount/2-1 || !left && j > bulletcount/2-1) ){
				return true;
			}else{
				return false;
			}
		}else{
			// Odd count: the middle group is kept on both edges. For example, with 3 groups the
			// left drops 0 and the right drops 2.
			if( labelOnTickmark == true &&
				(left && j <= bulletcount/2-1 || !left && j > bulletcount/2) ){
				return true;
			}else{
				return false;
			}
		}
		
	}
	
}
