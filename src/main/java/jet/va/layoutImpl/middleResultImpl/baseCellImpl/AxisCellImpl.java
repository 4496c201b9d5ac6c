package jet.va.layoutImpl.middleResultImpl.baseCellImpl;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.util.TextBreaker;
import jet.va.layout.middleResult.baseCell.AxisCell;
import jet.va.layout.middleResult.cellContent.TextElement;
import jet.va.layout.middleResult.cellContent.geom.Shape;
import jet.va.layout.middleResult.cellContent.geom.TextSegment;
import jet.va.layout.tools.CoordinateAxis;
import jet.va.layoutImpl.MiddleLevelTemplate;
import jet.va.layoutImpl.RunTimePropertyValue;
import jet.va.layoutImpl.VALayoutSpaceInfo;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextElementImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.LineImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.TextSegmentImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.NormalStrokeImpl;

/**
 * It is the implementation class of <code>AxisCell</code> interface.
 * 
 *
 * @see AxisCell
 */
public class AxisCellImpl extends BaseCellImpl implements AxisCell{
	
	/**
	 * The index of position. It value is axis index in the header.
	 */
	private int axisIndex;
	
	/**
	 * The max and min value. 
	 */
	private DbValue[] minMaxValues;
	
	/**
	 * If column header is true the position is column index. Otherwise the position is row index.
	 */
	private int position;
	
	/**
	 * The flag to mark whether the axis is column header. 
	 */
	private boolean columnHeader;
	
	/**
	 * The list of tick values.
	 */
	private List tickValues;
	
	/**
	 * Whether the ticks had been initiated.
	 */
	private boolean ticksInitialized;

	
	/**
	 * The list of tick position.
	 */
	private List tickPositions;
	
	/**
	 * The list of tick range that is the two-dimension int array[x, y].
	 */
	private List tickRanges;
	
	/**
	 * The tick length;
	 */
	private int tickLength;
		
	/**
	 * The flag to mark the axis is inverted.
	 */
	private boolean inverted;
	
	/**
	 * If it marks a double axis. The flag is true.
	 */
	private boolean doubleAxis;
	
	/**
	 * The gap between axis text and tick line.
	 */
	private int padding;
		
	/**
	 * The scope of axis header.
	 */
	private short axisHeaderScope;
	
	/**
	 * The tick color.
	 */
	private Color tickColor;
	
	/**
	 * The tick transparency.
	 */
	private int tickTransparency;
	
	/**
	 * The tick minimal space.
	 */
	private int tickMinSpace;

	/**
	 * The tick thickness.
	 */
	private int tickThickness;
	
	/**
	 * The the index value of zero in tick values.
	 */
	private int zeroIndex;
	
	/**
	 * The coordination axis line color.
	 */
	private Color lineColor;

	/**
	 * The coordination axis line thickness.
	 */
	private int lineThickness;
	
	/**
	 * The coordination axis line transparency.
	 */
	private int lineLength;
	
	/**
	 * The flag mark the axis hide.
	 */
	private boolean hidden;
	
	/**
	 * The axis title text.
	 */
	private String titleText = null;
	
	/**
	 * Constructor.
	 */

	public AxisCellImpl() {
		super();
		axisIndex = -1;
		minMaxValues = null;
		position = -1;
		columnHeader = false;
		tickValues = new ArrayList();
		ticksInitialized = false;
		tickPositions = new ArrayList();
		tickRanges = new ArrayList();
		// Defaults of 5 and 3 pixels at 96 dpi. tickLength is replaced when ticks are built.
		tickLength = Unit.convertPixelToUnit(5, 96);
		inverted = false;
		doubleAxis = false;
		padding = Unit.convertPixelToUnit(3, 96);
		tickColor = null;
		zeroIndex = 0;
		lineColor = null;
		lineThickness = 0;
		hidden = false;
		titleText = null;
	}

	/**
	 * Get scope value by the scope type. If any error occurs it outputs a error log and returns -1.
	 */
	
	private int getScopeValue(short scope) {
		int scopeValue = -1;
		// Scopes 3 and 4 use the cell position. Scope 5 and any unknown scope give -1, and an
		// unknown scope is also logged.
		if(scope == 3) {
			scopeValue = position;
		}else if(scope == 4) {
			scopeValue = position;
		}else if(scope == 5) {
			scopeValue = -1;
		}else {
			if(JRLog.isError(2)) {
				JRLog.error(2, "Layout error. Cause by Axis get max or min value get error scope, scope is:" + scope);
			}
		}
		return scopeValue;
	}
	
	/**
	 * Get the max value of axis.
	 * @return DbValue
	 */
	@Override
	public DbValue getMaxValue(short scope) {
		
		//The index of measure axis
		int measureValueIndex = 0;
		if(columnHeader) {
			measureValueIndex = axisIndex;
		}else {
			// Row-axis measures follow the x-axis measures. With 2 x axes, axisIndex 1 becomes
			// measure index 3.
			VALayoutSpaceInfo space = getSpace();
			measureValueIndex = (space.isHasXAxis() ? space.getMaxXAxis() : 0) + axisIndex; 	
		}
		// The min/max pair is fetched once and cached. The scope passed on the first call to
		// either getter is the one used; later scopes are ignored. Index 0 is the min and index 1
		// the max.
		if(minMaxValues == null) {
			
			minMaxValues = super.getCubeViewResult().getMinAndMaxMeasureValue(scope, getScopeValue(scope), measureValueIndex, false, false);
		}
		return minMaxValues[1];
	}
	
	/**
	 * Get the min value of axis.
	 * @return DbValue
	 */
	@Override
	public DbValue getMinValue(short scope) {
		//The index of measure axis
		int measureValueIndex = 0;
		if(columnHeader) {
			measureValueIndex = axisIndex;
		}else {
			VALayoutSpaceInfo space = getSpace();
			measureValueIndex = (space.isHasXAxis() ? space.getMaxXAxis() : 0) + axisIndex; 	
		}
		if(minMaxValues == null) {
			minMaxValues = super.getCubeViewResult().getMinAndMaxMeasureValue(scope, getScopeValue(scope), measureValueIndex, false, false);
		}
		return minMaxValues[0];
	}

	/**
	 * Set the position.
	 * @param postion
	 */
	public void setPosition(int postion) {
		this.position = postion;
	}
	
	/**
	 * Return whether the axis is column header. It return true if the axis is column header.
	 * @return boolean
	 */
	public boolean isColumnHeader() {
		return columnHeader;
	}
	
	/**
	 * Set whether the axis is column header. True means column header. 
	 * @param columnHeader
	 */
	public void setColumnHeader(boolean columnHeader) {
		this.columnHeader = columnHeader;
	}

	/**
	 * Get the width of axis
	 * @return int
	 */
	@Override
	public int getWidth() {
		// A column axis is as wide as its body column and as tall as the bottom axis area. A row
		// axis is as wide as the left axis area and as tall as its body row.
		int width = 0;
		if(columnHeader) {
			width = getSpace().getBodyColumnWidth(position);
		}else {
			width = getSpace().getLeftAxisWidth();
		}
		return width;
	}
	
	/**
	 * Get the height of axis
	 * @return int
	 */
	@Override
	public int getHeight() {
		int height = 0;
		if(columnHeader) {
			height = getSpace().getBottomAxisHeight();
		}else {
			height = getSpace().getBodyRowHeight(position);
		}
		return height;
	}

	public int getAxisIndex() {
		return axisIndex;
	}

	public void setAxisIndex(int axisIndex) {
		this.axisIndex = axisIndex;
	}
	
	/**
	 * Get the list of shapes.
	 * @return List
	 */
	@Override
	public List getShapes() {
		// A hidden axis returns null rather than an empty list.
		if(this.hidden) return null;
		initTicks();
		List shapesList = new ArrayList();
		int tickLength = this.tickLength;
		if(columnHeader) {
			int shapeSize = tickPositions.size();
			int height = getHeight();
			int y = 0;
			int width = getWidth();
			
			//Create axis line from left to right. (x,y)-(width,y)
			int x1 = 0;
			int x2 = width;
			y = 0;
			int y2 = 0;
			// The column axis line runs across the top edge, or across the bottom edge for a
			// double axis. Ticks hang down from it or rise up to it.
			if(!doubleAxis) {
				y = 0;
				y2 = y;
			}else {
				y = getHeight();
				y2 = y;
			}
			
			Shape lineShape = new LineImpl(x1, x2, y, y2);
			((NormalStrokeImpl)lineShape.getStroke()).setColor(lineColor);
			((NormalStrokeImpl)lineShape.getStroke()).setTransparency((short)lineLength);
			((NormalStrokeImpl)lineShape.getStroke()).setThickness(lineThickness);
			shapesList.add(lineShape);
			
			for(int i = 0; i < shapeSize; i++) {
				int x = ((Integer)tickPositions.get(i)).intValue();
				x1 = x;
				x2 = x;
				y = 0;
				y2 = 0;
				
				if(!doubleAxis) {
					y2 = y + tickLength;
				}else {
					y2 = height;
					y = y2 - tickLength; //add tick line
				}
				Shape shape = new LineImpl(x1, x2, y, y2);
				((NormalStrokeImpl)shape.getStroke()).setColor(tickColor);
				((NormalStrokeImpl)shape.getStroke()).setThickness(tickThickness);
				((NormalStrokeImpl)shape.getStroke()).setTransparency((short)tickTransparency);	
				shapesList.add(shape);
			}
		}else {
			//left axis
			//Create axis line from top to bottom.(x, y) - (x,height)
			
			int shapeSize = tickPositions.size(); 
			int  width = getWidth();
			int y = 0;
			int x = 0;
			int height = getHeight();
			
			int x2 = 0;
			int x1 = 0;
			// The row axis line is on the right edge unless inverted, in which case it is at x 0.
			// Ticks point inward from it.
			if(!inverted) {
				x1 = width;
				x2 = x1;
			}else{
				x = 0;
				x1 = x;
			}
			
			y = 0;
			Shape lineShape = new LineImpl(x1, x2, y, height);		
			((NormalStrokeImpl)lineShape.getStroke()).setColor(lineColor);
			((NormalStrokeImpl)lineShape.getStroke()).setTransparency((short)lineLength);
			((NormalStrokeImpl)lineShape.getStroke()).setThickness(lineThickness);

			shapesList.add(lineShape);
			
			for(int i = 0; i < shapeSize; i++) {
				x2 = 0;
				x1 = 0;
				int y2 = ((Integer)tickPositions.get(i)).intValue();
				y = y2;
				
				if(!inverted) {
					//axis line will be draw at right edge.
					x2 = width;
					x1 = x2 - tickLength; //add tick line
				}else {
					x1 = 0;
					x2 = x1 + tickLength;
				}
				
				Shape shape = new LineImpl(x1, x2, y, y2);
				((NormalStrokeImpl)shape.getStroke()).setColor(tickColor);
				((NormalStrokeImpl)shape.getStroke()).setThickness(tickThickness);
				((NormalStrokeImpl)shape.getStroke()).setTransparency((short)tickTransparency);	
				shapesList.add(shape);
			}
		}	
		return shapesList;		
	}
	
	/**
	 * Get the list of text elements.
	 * @return List
	 */

	@Override
	public List getTextElement() {
		if(this.hidden ) return null;
		initTicks();
		List list = new ArrayList();
		// Labels are laid out in two passes that both start at the zero tick: first towards index
		// 0, then towards the last index. zeroX/zeroY/zeroWidth/zeroHeight hold the box of the
		// last label kept, which is the reference for the next overlap test.
		int size = tickValues.size();
		
		int zeroX = 0, zeroY = 0, zeroWidth = 0, zeroHeight = 0;
		
		//Get the min tick position. 
		//This value is used to calculate the axis title position.
		int minPosition = inverted ? 0 : getWidth();
		
		//Get the space between two text segments. It is 0.01 inch.
		int space = Unit.convertInchToUnit(0.01);
		boolean direct = false;
		boolean makePosition = false;
		//Format the axis value for example:1, 1K, 1M
		
		int maxNum = maxMagnitude();
		for(int i = zeroIndex; i >= 0; i--) {
			TextElementImpl element = new TextElementImpl();		
			String content = formatTickValue(((Double)tickValues.get(i)).doubleValue(), maxNum);
			element.setFormatedS(content);
			int length = content.length();
			int x = ((int[])tickRanges.get(i))[0];
			int y = ((int[])tickRanges.get(i))[1];
			int[] result = charsWidth(element);
			if(columnHeader) {
				//Roll text 90 degree when overlapping
				
				if(!doubleAxis) {
					// Column labels sit padding below the tick end and are centred on the tick.
					// The last tick's label is moved left by another half width so that it ends at
					// the tick.
					y = y + padding;
					if(direct) {
						x = x - result[1] / 2;
					}else {
						x = x - result[0] / 2;
					}
				}else {
					x = x -  result[0] / 2 ;					
				}
				
				if(i == size -1) {
					if(direct) {
						x -= result[1] / 2;
					}else {
						x -= result[0] / 2;
					}	
				}
				
				if(i == 0 && x < 0){
					x = 0;
				}
			}else {
				// Row labels are centred vertically on the tick and sit padding to the left of it,
				// or to the right when inverted.
				if(inverted) {
					x =  x + padding;
					y = y - result[1] / 2; 
				}else {
					x =  x -  result[0] - padding;
					y = y - result[1] / 2; 
				}
				if(i == size - 1) {
					y += result[1] / 2;
				}
				// A first label that would end below the cell is moved up by half its height.
				if(i == 0 && (y + result[1] > getHeight())) {
					y = y - result[1] / 2;
				}
			}
			
			if(i == zeroIndex) {
				zeroX = x;
				zeroY = y;
				
				zeroWidth = result[0];
				zeroHeight = result[1];
			}

			int x1 = x; int y1 = y; int width = result[0]; int height = result[1];
			// The zero label is never kept in this pass, because discard starts true and its test
			// is skipped. The second pass adds it.
			boolean discard = true;
			if(i != zeroIndex) {
				if(!direct) {
					discard = isOverlapping(zeroX, zeroY, zeroWidth, zeroHeight, x1, y1, width, height);
				}else {
					discard = isOverlapping(zeroX, zeroY, zeroHeight, zeroWidth, x1, y1, height, width);
				}
				// On the column axis, the first overlap switches every label to vertical text
				// (direct, setDirect(2)). From then on, widths and heights are swapped in the
				// tests.
				if(columnHeader) {
					if(!direct) {
						if(discard == true) {
							direct = true;
							makePosition = true;
							if(x1 != 0) {
								// Re-centre a box when it rotates. For example, width 40, height
								// 10 and x 100 give 115: the 10-wide box at 115..125 has the same
								// centre, 120, as 100..140. A label clamped at x 0 is left there.
								x1 = x1 + width / 2 - height / 2;
								discard = isOverlapping(zeroX + zeroWidth / 2 - zeroHeight / 2, zeroY, zeroHeight, zeroWidth, x1, y1, height, width);
							}else {
								discard = isOverlapping(zeroX + zeroWidth / 2 - zeroHeight / 2, zeroY, zeroHeight, zeroWidth, x1, y1, height, width);
							}
							//Roll list of elements
							if(list.size() > 0) {
								for(int j = 0; j < list.size(); j++) {
									((TextElementImpl)list.get(j)).setDirect(2);
									List segmentList = ((TextElement)list.get(j)).getSegments();
									for(int k = 0; k < segmentList.size(); k++) {
										TextSegmentImpl segment = (TextSegmentImpl)segmentList.get(k);
										int sX = segment.getX();
										int sY = segment.getY();
										int sWidth = segment.getWidth();
										int sHeight = segment.getHeight();
										if(sX != 0){
											sX = sX + sWidth / 2 - sHeight / 2;
										}
										
										segment.setX(sX);
										segment.setY(sY);
										segment.setWidth(sHeight);
										segment.setHeight(sWidth);
																	
									}
								}
							}
						}
					}
				}
				
				if(discard == false) {
					zeroX = x;
					zeroY = y;
					zeroWidth = result[0];
					zeroHeight = result[1];
					
					// makePosition marks that the current label still uses its unrotated x. The
					// reference box is shifted to the rotated centre, and the segment x is
					// corrected when the label is added.
					if(makePosition == true) {
						if(x != 0) {
							zeroX = x + zeroWidth / 2 - zeroHeight / 2;
						}
						zeroY = y;
					}
				}
				
				// Labels whose box starts left of the cell (column) or ends below it (row) are
				// dropped in this pass.
				if(columnHeader) {
					if(zeroX < 0) {
						discard = true;
					}
				}else {
					if((zeroY + zeroHeight) > getHeight()) {
						discard = true;
					}
				}
			}
			
			//If the text is not discarded add it into list
			if(discard == false) {
				TextSegmentImpl segment = new TextSegmentImpl();
				//Calculate each segmentPosition
				segment.setX(x);
				segment.setY(y);
				
				
				if(direct) {
					element.setDirect(2);
					segment.setWidth(result[1]);
					segment.setHeight(result[0]);
					if(makePosition == true) {
						if(x != 0) {
							segment.setX(x - result[1] / 2 + result[0] / 2);
						}
						makePosition = false;
					}
				}else {
					segment.setWidth(result[0]);
					segment.setHeight(result[1]);
					
				}
				segment.setLength(length);
				List segmentList = new ArrayList();
				segmentList.add(segment);
				element.setTextSegments(segmentList);
				list.add(element);
				if(!inverted) {
					minPosition = Math.min(minPosition, x);
				}else {
					minPosition = Math.max(minPosition, x);
				}
			}else {
					//If the text is discarded then the rolling position should be changed for next judge.
				if(makePosition == true) {
					makePosition = false;
				}
			}
		}
		
		
		for(int i = zeroIndex; i < size; i++) {
			TextElementImpl element = new TextElementImpl();		
			String content = formatTickValue(((Double)tickValues.get(i)).doubleValue(), maxNum);
			element.setFormatedS(content);
			int length = content.length();
			int x, y;
			int x1 = ((int[])tickRanges.get(i))[0];
			int y1 = ((int[])tickRanges.get(i))[1];
			int[] result = charsWidth(element);
			if(columnHeader) {			
				if(!doubleAxis) {
					y = y1 + padding;
					if(direct) {
						x = x1 - result[1] / 2;
					}else {
						x = x1 - result[0] / 2;
					}
				}else {
					x = x1 - result[0] / 2;
					y = y1 - padding;
				}
				
				// Clamp to the left edge only when zero is the first tick. When zero is the last
				// tick, labels are pulled back inside the right edge.
				if(zeroIndex == 0 && i == zeroIndex && x < 0){
					x = 0;
				}
				if(zeroIndex == size - 1) {
					if(direct) {
						if(x + result[1] > getWidth()) {
							x = getWidth() - result[1];
						}
					}else {
						if(x + result[0] > getWidth()) {
							x = getWidth() - result[0];
						}
					}
				}
							
			}else {
				if(!inverted) {
					x = x1 - result[0] - padding;
					y = y1 - result[1] / 2;
				}else {
					x = x1 + padding;
					y = y1 - result[1] / 2;
				}				
				if(zeroIndex == 0 && i == zeroIndex && (y + result[1] > getHeight())) {
					y = getHeight() - result[1];
				}
				if(zeroIndex == size - 1 && y < 0) {
					y = 0;
				}
			}
			
			if(i == zeroIndex) {
				zeroX = x;
				zeroY = y;
				
				zeroWidth = result[0];
				zeroHeight = result[1];
			}

			int x2 = x; int y2 = y; int width = result[0]; int height = result[1];
			// Here discard starts false, so the zero label (i == zeroIndex) is always added in
			// this pass.
			boolean discard = false;
			if(i != zeroIndex) {
				if(!direct) {
					discard = isOverlapping(zeroX, zeroY, zeroWidth, zeroHeight, x2, y2, width, height);
				}else {
					discard = isOverlapping(zeroX, zeroY, zeroHeight, zeroWidth, x2, y2, height, width);
				}
				if(columnHeader) {
					if(!direct) {
						if(discard == true) {
							direct = true;
							makePosition = true;
							if(zeroX != 0) {
								x2 = x2 + width / 2 - height / 2;
								discard = isOverlapping(zeroX + zeroWidth / 2 - zeroHeight / 2, zeroY, zeroHeight, zeroWidth, x2, y2, height, width);
							}else {
								x2 = x2 + width / 2 - height / 2;
								discard = isOverlapping(zeroX, zeroY, zeroHeight, zeroWidth, x2, y2, height, width);
							}
							
							if(list.size() > 0) {
								for(int j = 0; j < list.size(); j++) {
									((TextElementImpl)list.get(j)).setDirect(2);
									List segmentList = ((TextElement)list.get(j)).getSegments();
									for(int k = 0; k < segmentList.size(); k++) {
										TextSegmentImpl segment = (TextSegmentImpl)segmentList.get(k);
										int sX = segment.getX();
										int sY = segment.getY();
										int sWidth = segment.getWidth();
										int sHeight = segment.getHeight();
										if(sX != 0){
											// A re-centred label that would start left of the cell
											// is put at one space from the edge instead.
											if( sX + sWidth / 2 - sHeight / 2 < 0){
												sX = 0 + space;
											}else {
												sX = sX + sWidth / 2 - sHeight / 2;
											}
										}
										
										segment.setX(sX);
										segment.setY(sY);
										segment.setWidth(sHeight);
										segment.setHeight(sWidth);
																	
									}
								}
							}
						}
					}
				}
				
				if(discard == false) {
					zeroX = x;
					zeroY = y;
					zeroWidth = result[0];
					zeroHeight = result[1];
					
					if(makePosition == true) {
						zeroX = x + zeroWidth / 2 - zeroHeight / 2;
						zeroY = y;
					}					
				}
				
				// In this pass, labels reaching past the right edge (column) or starting above the
				// top (row) are dropped. Horizontal text also keeps one space from the edge.
				if(columnHeader) {		
					if(!direct) {
						if((zeroX + zeroWidth)+ space > getWidth()) {
							discard = true;
						}
					}else {
						if(zeroX + zeroHeight > getWidth()) {
							discard = true;
						}
					}
				}else {
					if(zeroY < 0) {
						discard = true;
					}
				}
			}
			
			//If the text is not discarded add it into list
			if(discard == false) {
				TextSegmentImpl segment = new TextSegmentImpl();
				//Calculate each segmentPosition
				segment.setX(x);
				segment.setY(y);
				
				
				if(direct) {
					element.setDirect(2);
					if(x == 0) {
						x += space;
					}
					if(x + result[1] == getWidth()) {
						x -= space; 
					}
					
					if(makePosition == true) {
						segment.setX(x - result[1] / 2 + result[0] / 2);
						makePosition = false;
					}else {
						segment.setX(x);
					}
					segment.setWidth(result[1]);
					segment.setHeight(result[0]);
				}else {
					if(x == 0) {
						x = x + space;
					}
					if(x + result[0] == getWidth()) {
						x = x - space;
					}
					
					segment.setX(x);
					segment.setWidth(result[0]);
					segment.setHeight(result[1]);
				}
				segment.setLength(length);
				List segmentList = new ArrayList();
				segmentList.add(segment);
				element.setTextSegments(segmentList);
				list.add(element);
				if(!inverted) {
					minPosition = Math.min(minPosition, x);
				}else {
					minPosition = Math.max(minPosition, x);
				}
			}else {
				//If the text is discarded then the rolling position should be changed for next judge.
				if(makePosition == true) {
					makePosition = false;
				}
			}
		}
		
		//Add axis title
		addAxisTitle(list, minPosition);
		
		return list;	
	}
	
	/**
	 * Add axis title to the text element list.
	 * @param list
	 * @param minPosition the min tick position.
	 */
	private void addAxisTitle(List list, int minPosition) {
		String[] axisTitles = new String[1];
		int[][] axisTitlePositions = new int[1][4];
		VALayoutSpaceInfo space = getSpace();
		if(columnHeader) {
			axisTitles[0] = space.getXAxisTitles()[axisIndex];			
		}else {
			axisTitles[0] = space.getYAxisTitles()[axisIndex];
		}
		//Get current axis width
		int width = getWidth();
		//Get current axis height
		int height = getHeight();
		//Get current axis font
		Font result = getRunTimeTemplate().getRunTimePropertyValue().getFont(
				getEnv(), getEnv().getEnvInfo().getResolution(), getRunTimeTemplate().findAxisTitle(columnHeader ? (short)0 : (short)1, axisIndex), (short)12, 0);
		//Get DPI
		int dpi = getEnv().getEnvInfo().getResolution();
		//Get the title width and height.It is used to calculate title position.
		int titleWidth = Unit.convertPixelToUnit(TextBreaker.charsWidth(axisTitles[0], result, false), dpi);
		int titleHeight = Unit.convertPixelToUnit(TextBreaker.getDefaultToolkit().getFontMetrics(result).getHeight(), dpi);
				
		if(columnHeader) {
			// The column title is centred horizontally, shifted 2 pixels left, and clamped at 0.
			int x = (width - titleWidth) / 2 - Unit.convertPixelToUnit(2, getEnv().getEnvInfo().getResolution());
			if(x < 0) {
				x = 0;
			}
			axisTitlePositions[0][0] = x;
			
			int y = 0;
			if (list != null) {
				for(int i=0; i<list.size(); i++) {
					TextElement ele = (TextElement)list.get(i);
					if(ele != null) {
						List segList = ele.getSegments();
						for(int k=0; k<segList.size(); k++) {
							TextSegment seg = (TextSegment)segList.get(k);
							// The column title goes 0.02 inch below the lowest label bottom.
							if(y < (seg.getY() + seg.getHeight() + Unit.convertInchToUnit(0.02))) {
								y = seg.getY() + seg.getHeight() + Unit.convertInchToUnit(0.02) ;
							}
						}
					}
				}
			}
			if (y > 0) {
				axisTitlePositions[0][1] = y;
			}else {
				// With no label below y 0, the title is centred in the lower half. For example,
				// height 400 and titleHeight 100 give 50 + 100 = 150.
				y = (height / 2 - titleHeight) / 2;
				if(y < 0) {
					y = 0;
				}
				axisTitlePositions[0][1] = y + (height / 2) / 2;
			}
			
			
			axisTitlePositions[0][2] = titleWidth;
			axisTitlePositions[0][3] = titleHeight;
		}else {
			int x = width / 2 ;
			// The row title is rotated and placed titleHeight plus 3 pixels left of minPosition,
			// clamped at 0. Its width and height are swapped below.
			x = minPosition - titleHeight - Unit.convertPixelToUnit(3, dpi);
			if(x < 0) {
				x = 0;
			}
			axisTitlePositions[0][0] = x;
			int y = (height - titleWidth) / 2 - Unit.convertPixelToUnit(2, getEnv().getEnvInfo().getResolution());
			if(y < 0) {
				y = 0;
			}
			axisTitlePositions[0][1] = y;
			axisTitlePositions[0][2] = titleHeight;
			axisTitlePositions[0][3] = titleWidth;
		}
		
		TextElementImpl element = buildTextElement(axisTitles[0], axisTitles, axisTitlePositions);
		element.setFont(result);	
		list.add(element);
		
		if(!columnHeader) {
			element.setDirect(2);
		}
	}

	@Override
	public List getTextObjs() {
		return null;
	}
	
	/**
	 * Determines whether currently text element crossing each other.
	 * @param x the x position of the first text element.
	 * @param y the y position of the first text element.
	 * @param width the first element width.
	 * @param height the first element height.
	 * @param x2 the x position of the second text element.
	 * @param y2 the y position of the second text element.
	 * @param width2 the secong element width.
	 * @param height2 th second element height.
	 * @return boolean
	 */
	private boolean isOverlapping(int x, int y, int width, int height, int x2, int y2, int width2, int height2) {
		boolean discard = false;
		Rectangle rectangle = new Rectangle();
		
		// Both boxes are widened by this amount on each side horizontally, so labels closer than
		// about 0.03 inch count as overlapping. Heights get no margin.
		int space = Unit.convertInchToUnit(0.015);
		//Calculate the most left rectangle x position.
		int myX = 0;
		// Only the first box is kept from starting left of 0. Its width is not reduced.
		if(x - space >= 0) {
			myX = x - space;
		}
		int myWidth = width + space * 2;
		rectangle.setBounds(myX, y, myWidth, height);
		
		//Calculate the second rectangle x position.
		int myX2 = x2 - space; 
		int myWidth2 = width2 + space * 2;
		Rectangle rectangle2 = new Rectangle(myX2, y2, myWidth2, height2);
		
		if(rectangle.intersects(rectangle2)) {
			discard = true;
		}
		
		return discard;
	}
	
	/**
	 * Format tick value by SI. For example converts tick value 1000 to 1K, 1000000 to 1M.
	 * @param numString
	 * @return String
	 */
	private String formatValue(double numString) {
		double tempNumber = numString;
		String returnValue = "";
		
		int integerCount = 0;
		DecimalFormat format = new DecimalFormat("##0.##");
		while(Math.abs(tempNumber) >= 1e3) {
			tempNumber/=1e3;
			integerCount++;
		}
		
		switch(integerCount) {
			case 0 : returnValue = format.format(tempNumber);break;
			case 1 : returnValue = format.format(tempNumber) + "K";break;
			case 2 : returnValue = format.format(tempNumber) + "M";break;
			case 3 : returnValue = format.format(tempNumber) +  "B";break;
			case 4 : returnValue = format.format(tempNumber) +  "G";break;
			case 5 : returnValue = format.format(tempNumber) +  "T";break;
		}
		return returnValue;
		
	}
	
	/**
	 * Get the tick list created.
	 * @return List
	 */
	private List getTickValues() {
		return tickValues;
	}
		
	/**
	 * Initial ticks. Create tick value and position list of axis. It also create tick range of axis;
	 */
	private void initTicks() {
			// Ticks are built once and cached. Later calls reuse the lists even if size or
			// position has changed.
			if(ticksInitialized) return;
			zeroIndex = 0;
			// Must run before the ranges are built, because it may replace the constructor's
			// default tickLength with the template value.
			loadTickProperties();
			VALayoutSpaceInfo space = getSpace();
			
			String axisID = "";
			CoordinateAxis axis = null;
			if(columnHeader) {
				axisID = space.getCoordManager().creatAxisKey(0, position, axisIndex, 0);
			}else {
				axisID = space.getCoordManager().creatAxisKey(1, position, axisIndex, 0);
			}
			
			if(space.getCoordManager().haveCoordinateAxis(axisID)) {
				axis = space.getCoordManager().getCoordinateAxis(axisID);
			}else {
				if(JRLog.isError(2)){
					JRLog.error(3, "There are not axis of key:" + axisID);
				}
			}
			
			double axisUnit = axis.getUnit();
			//Get the value of max tick
			double axisMax = axis.getAxisMaxValue();
			//Get the value of min tick
			double axisMin = axis.getAxisMinValue();
			
			//Add the tick that value or position is less than zero.
			double val = 0;
			double unit = axisMin;
			int i = 0 , coordinate = 1;
			
			//The coordinate is part of ticks.
			int minCoordinate = 0;
			int maxCoordinate = 0;
			
			List ticks = new ArrayList();
			// This local list holds every candidate position. The field of the same name receives
			// only the ticks kept after thinning below.
			List tickPositions = new ArrayList();
			
			// Walk down from zero to axisMin, inserting at the front so the list stays ascending,
			// and count the inserted ticks in zeroIndex. For example, axisMin -20 and unit 10 give
			// [-20, -10, 0] with zeroIndex 3. If axisMin is above zero, nothing is added here and
			// zeroIndex stays 0. axisUnit must be greater than zero or neither loop ends.
			while(val >= axisMin) {
				ticks.add(0, Double.valueOf(val));
				tickPositions.add(0, Integer.valueOf(axis.getCoordinatePoint(val)));
				val = val - axisUnit;
				zeroIndex++;
			}
			
			// Turn the count into the index of the zero tick (3 becomes 2 in the example above).
			if ( zeroIndex > 0) {
				zeroIndex--;
			}
			
			val = axisUnit;
			
			//Add the tick that value or position is more than zero
			while(val < axisMax) {
				ticks.add(Double.valueOf(val));
				tickPositions.add(Integer.valueOf(axis.getCoordinatePoint(val)));
				val += axisUnit;
			}
			
			int tickCount = tickPositions.size();
			// The pixel gap between the first two ticks is taken as the gap for all ticks. It
			// stays 0 when there are fewer than two.
			if(tickCount > 1)
					minCoordinate = Math.abs(((Integer)tickPositions.get(0)).intValue() - ((Integer)tickPositions.get(1)).intValue());
			
			float steps = 1;
			if (minCoordinate != 0) {
					steps = (float)tickMinSpace * 1.0f / minCoordinate;
			}
			
			// Round a fractional step up so that kept ticks are at least tickMinSpace apart. For
			// example, tickMinSpace 25 and gap 10 give 2.5, so every third tick is kept.
			if (steps > 1 && ((int)steps < steps)) {
					steps = ((int)steps + 1.0f);
			}else {
					steps = 1.0f;
			}
			
			//There are minimal space between axis ticks. Now make it.
			i = zeroIndex;			
			while(i >= 0) {
					tickValues.add(0, ticks.get(i));
					this.tickPositions.add(0, tickPositions.get(i));
					i -= (int)steps;
			}
					
			i = zeroIndex + 1;
			while( i < tickCount ) {
					tickValues.add(ticks.get(i));
					this.tickPositions.add(tickPositions.get(i));
					i += (int)steps;
			}
					
			// Thinning shifts indices, so zeroIndex is looked up again as the position of the
			// value 0 in the kept list.
			for(int k = 0; k < tickValues.size(); k++) {
					if(((Double)tickValues.get(k)).doubleValue() == 0) {
					zeroIndex = k; break;
			 	}
			}
			
			// tickRanges holds one anchor point per kept tick where its label is attached. It is
			// the tick's far end: (x, tickLength) below a top line, (x, height - tickLength) for a
			// double axis, or (width - tickLength, y) and (tickLength, y) for the row axis.
			int tickLength = this.tickLength;
			if(columnHeader) {
				int size = this.tickPositions.size();
				int height = getHeight();
				int y = 0;
				int width = getWidth();
				
				for(i = 0; i < size; i++) {
					int x = ((Integer)this.tickPositions.get(i)).intValue();
					int x1 = x;
					int x2 = x;
					int y2 = 0;
					
					if(!doubleAxis) {
						y2 = y + tickLength;
					}else {
						y2 = height - tickLength;
					}
									
					int[] tickRange = new int[2];
					tickRange[0] = x1;
					tickRange[1] = y2;
					tickRanges.add(tickRange);
				}
			}else {
				//left axis
				//Create axis line from top to bottom.(x, y) - (x,height)
				int size = this.tickPositions.size(); 
				int width = getWidth();
				int y1 = 0;
				int x1 = 0;
				int height = getHeight();
				
				int x2 = 0;
				if(!inverted) {
					x1 = width - tickLength; //add tick line
				}else {
					x2 = 0;
					x1 = x2 + tickLength;
				}
				
				for(i = 0; i < size; i++) {
					y1 = 0;
					int x = ((Integer)this.tickPositions.get(i)).intValue();
					int y2_2 = x;
					
					int[] tickRange = new int[2];
					tickRange[0] = x1;
					tickRange[1] = y2_2;
					tickRanges.add(tickRange);
				}
			}	
						
			ticksInitialized = true;				
	}
	
	/**
	 * Get the char width and height of current element text data. 
	 * @param element
	 * @return
	 */
	private int[] charsWidth(TextElement element){
		int width = 0;
		int height = 0;
		int[] chars = new int[2];
		
		Font font = element.getFont();
		// Returns [width, height] in units, converted from pixels at 96 dpi.
		width =  Unit.convertPixelToUnit(TextBreaker.charsWidth(element.getFormattedText(), font, false), 96);
		height = (int) Unit.convertPixelToUnit(TextBreaker.charsHeight(element.getFormattedText(), font, false), 96);
		
		chars[0] = width;
		chars[1] = height;
		
		return chars;
	}
	
	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * Load ticks properties.
	 */
	private void loadTickProperties() {
		short axisHeaderType = columnHeader ? (short)0 : (short)1;
		short axisCellType = columnHeader ? (short)11 : (short)12;
		
		MiddleLevelTemplate mt = getRunTimeTemplate().findAxisHeader(axisHeaderType, this.axisIndex);
		if(RunTimePropertyValue.isAutoProperty(mt.getBaseTemplate(), "TickMarkColor")) {
			this.tickColor = RunTimePropertyValue.getAutoTickMarkColor(
					getEnv(), mt, axisCellType);
		}else{
			this.tickColor = RunTimePropertyValue.getColorPropertyByName(mt.getBaseTemplate(), "TickMarkColor");
		}
		
		if(RunTimePropertyValue.isAutoProperty(mt.getBaseTemplate(), "TickMarkTransparency")) {
			this.tickTransparency = RunTimePropertyValue.getAutoTickMarkTransparency(
					getEnv(), mt, axisCellType);
		}else{
			this.tickTransparency = RunTimePropertyValue.getIntPropertyByName(mt.getBaseTemplate(), "TickMarkTransparency");
		}

		if(RunTimePropertyValue.isAutoProperty(mt.getBaseTemplate(), "TickMarkLength")) {
			this.tickLength = RunTimePropertyValue.getAutoTickMarkLength(
					getEnv(), mt, axisCellType);
		}else{
			this.tickLength = RunTimePropertyValue.getIntPropertyByName(mt.getBaseTemplate(), "TickMarkLength");
		}

		if(RunTimePropertyValue.isAutoProperty(mt.getBaseTemplate(), "TickMarkThickness")) {
			this.tickThickness = RunTimePropertyValue.getAutoTickMarkThickness(
					getEnv(), mt, axisCellType);
		}else{
			this.tickThickness = RunTimePropertyValue.getIntPropertyByName(mt.getBaseTemplate(), "TickMarkThickness");
		}
		
		this.tickMinSpace = RunTimePropertyValue.getIntPropertyByName(mt.getBaseTemplate(), "TickMarkMinSpace");

		if(RunTimePropertyValue.isAutoProperty(mt.getBaseTemplate(), "LineColor")) {
			this.lineColor = RunTimePropertyValue.getAutoAxisLineColor(
					getEnv(), mt, axisCellType);
		}else{
			this.lineColor = RunTimePropertyValue.getColorPropertyByName(mt.getBaseTemplate(), "LineColor");
		}
		
		if(RunTimePropertyValue.isAutoProperty(mt.getBaseTemplate(), "LineThickness")) {
			this.lineThickness = RunTimePropertyValue.getAutoAxisLineThickness(
					getEnv(), mt, axisCellType);
		}else{
			this.lineThickness = RunTimePropertyValue.getIntPropertyByName(mt.getBaseTemplate(), "LineThickness");
		}
		
		if(RunTimePropertyValue.isAutoProperty(mt.getBaseTemplate(), "LineTransparency")) {
			this.lineLength = RunTimePropertyValue.getAutoAxisLineTransparency(
					getEnv(), mt, axisCellType);
		}else{
			this.lineLength = RunTimePropertyValue.getIntPropertyByName(mt.getBaseTemplate(), "LineTransparency");
		}
	}
		
	/**
	 * Clone <i>AxisCellImpl</i> object.
	 * @see Cloneable
	 */
	@Override
	public Object clone() {
		// Only these four fields are copied. Position and all tick state start at their
		// constructor defaults, and the min/max array is shared with this object.
		AxisCellImpl clone = new AxisCellImpl();
		clone.axisIndex = this.axisIndex;
		clone.columnHeader = this.columnHeader;
		clone.minMaxValues = this.minMaxValues;
		clone.hidden = this.hidden;
		
		return clone;
	}
	
	/**
	 * Sets its axis is hide or show.
	 * @param resetHidden
	 */
	public void setHide(boolean resetHidden) {
		this.hidden = resetHidden;
		return;
	}
	
	/**
	 * Whether the axis is hide or not.
	 * @return boolean
	 */
	public boolean isHide() {
		return this.hidden;
	}
	
	/**
	 * Get the max digital of tick values.
	 */
	private int maxMagnitude() {
		int size = tickValues.size();
		int maxNum = 0;
		for(int i = 0; i < size; i++) {
			double tempNumber = ((Double)tickValues.get(i)).doubleValue();
			int integerCount = 0;
			
			// Counts how many times the value can be divided by 1000, so 2500000 gives 2.
			while(Math.abs(tempNumber) >= 1e3) {
				tempNumber/=1e3;
				integerCount++;
			}
		
			maxNum = Math.max(maxNum, integerCount);
		}
		return 	maxNum;	
	}

	/**
	 * Format the tick value with the given magnitude suffix.
	 * @param numString
	 * @param maxMagnitude
	 * @return String
	 */
	private String formatTickValue(double numString, int maxMagnitude) {
		double tempNumber = numString;
		String key = "";
		DecimalFormat format = new DecimalFormat("##0.##");
		
		int integerCount = 0;
		double temp  = numString;
		while(Math.abs(temp) >= 1e3) {
			temp/=1e3;
			integerCount++;
		}
		
		// Values below 1000 are printed unscaled with no suffix. Others are divided by 1000
		// maxMagnitude times. For example, with ticks up to 1500000 (magnitude 2), 500000 gives
		// "0.5M" and 1500000 gives "1.5M".
		if(integerCount == 0) {
			return format.format(tempNumber);
		}else {
			for(int i = 0; i < maxMagnitude; i++) {
				tempNumber/=1e3;
				
			}
		}
		
		// A magnitude above 5 matches no case, and the label is the empty string.
		switch(maxMagnitude) {
			case 0 : key = format.format(tempNumber);break;
			case 1 : key = format.format(tempNumber) + "K";break;
			case 2 : key = format.format(tempNumber) + "M";break;
			case 3 : key = format.format(tempNumber) +  "B";break;
			case 4 : key = format.format(tempNumber) +  "G";break;
			case 5 : key = format.format(tempNumber) +  "T";break;
		}
		return key;
	}
}
