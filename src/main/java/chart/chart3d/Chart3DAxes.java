/*
 * Builds and draws the three axes and their grid lines for a 3D chart box. locate() lays out
 * model-space vertex blocks for the floor, the origin-Y plane and the tick and label positions,
 * four corners per position. transform() maps these blocks through a matrix, and paint() and
 * paintGridLines() then read the transformed vertices (tVertex) to draw on a Graphics2D. Bits of
 * the paper's shownFace value, read through getXAxisIndex, getYAxisIndex and getZAxisIndex, choose
 * which box edge carries each axis and which walls carry the grid. The required order is init,
 * locate, transform, then painting, and the search methods test the grid paths kept by the last
 * paintGridLines call.
 */
package chart.chart3d;

import chart.GridLine;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.graphics.ChartPenStyle;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Holds per-axis vertex blocks plus scratch state (endpoints, facePath, gridLines) that paint and
 * paintGridLines both reuse, so two paint calls on one instance must not overlap.
 */
public class Chart3DAxes
{
	/**
	 * Bit index into shownFace tested by getXAxisIndex and getZAxisIndex; a set bit is one of the
	 * conditions that gives those axes a non-negative edge index.
	 */
	protected static int floor = 3;

	protected ChartCategoryAxis axisX;
	protected ChartNumericAxis axisY;
	protected ChartCategoryAxis axisZ;
	protected Chart3DPaper paper;

	//所有对象的包围盒
	protected ChartBlock xTickPos = new ChartBlock(); //包围盒顶点，调整刻度显示的护卫盒顶点
	/**
	 * Same four-corner layout as xTickPos but one entry per label text, so it can hold more
	 * entries than the tick block when aspect is above 1; in the custom-constant case it becomes
	 * the tick block itself.
	 */
	protected ChartBlock xLabelPos = new ChartBlock(); //包围盒顶点，调整标签显示的护卫盒顶点
	/**
	 * Per Y tick, a horizontal rectangle at height y with corners (0,y,0), (xLen,y,0),
	 * (xLen,y,zLen), (0,y,zLen), in the same order as floorFace.
	 */
	protected ChartBlock yTickPos = new ChartBlock(); 
	/**
	 * Per Z tick, a rectangle across the box at depth z with corners (0,0,z), (xLen,0,z),
	 * (xLen,yLen,z), (0,yLen,z).
	 */
	protected ChartBlock zTickPos = new ChartBlock();
	protected ChartBlock zLabelPos = new ChartBlock();
	/**
	 * Corners 0..3 of the floor at y=0; for edge index f, paint takes the X axis from corners 2f+1
	 * and 2f and the Z axis from corners 2f and (2f+3)%4.
	 */
	protected ChartBlock floorFace = new ChartBlock();
	/**
	 * Floor-shaped rectangle raised to the height from paper.availableOriginY, built in locate and
	 * transformed with the other blocks.
	 */
	protected ChartBlock originYFace = new ChartBlock(); //经过Y轴原点的刻度副轴
	/**
	 * Refreshed in locate; getYAxisIndex reads it, so locate must run before any Y index lookup.
	 */
	protected ChartCompass compass; //指南针
	/**
	 * Chart type codes from the paper: type[0]==1 reverses the X and Z axis direction in paint,
	 * and any type[1] other than 768 turns the Z axis off in init.
	 */
	protected int[] type;
	protected float originY;
	/**
	 * Per-axis spacing from paper.getUnit(); buildZTicks overwrites unit[2] with the Z axis's own
	 * value.
	 */
	protected float[] unit;
	protected float xLen, yLen, zLen; //x,y,z方向的长度
	/**
	 * Bit set of visible faces, refreshed from the paper by paint, paintGridLines and getStake;
	 * bits 0, 1, 3, 4 and 5 are read in this class.
	 */
	protected int shownFace = 0; //显示的面

	private boolean showOriginEdges = false;
	private ChartPenStyle gridPen;
	private GeneralPath facePath = new GeneralPath();
	/**
	 * Reallocated for each axis in paintGridLines and filled one entry per tick by addVertex.
	 */
	private GridLine[] gridLines;
	/**
	 * Scratch pair of row references into tVertex arrays; swapEndpoints exchanges the rows, and
	 * paint hands each axis a clone so later reassignment here does not move an axis already set.
	 */
	private float[][] endpoints = new float[2][2];
	private GeneralPath[] gridPathsX;
	private GeneralPath[] gridPathsY;
	private GeneralPath[] gridPathsZ;
	/**
	 * Union of every X grid segment from the last paintGridLines, used for hit testing by
	 * searchSelectedGridX.
	 */
	private GeneralPath gridXArea;
	private GeneralPath gridYArea;
	private GeneralPath gridZArea;
	
	/**
	 * 最小刻度线间距,像素
	 */
	private float minTickSpace;
	
	/**
	 * 预设标签个数，刻度间距过小时按因子放大后重设到轴上。
	 */
	private int labelCountX; //X轴预定标签个数
	private int labelCountY;
	private int labelCountZ;

	protected ChartBlock yLabelPos = new ChartBlock();
	
	public Chart3DAxes(Chart3DPaper paper)
	{
		this.paper = paper;
	}

	/**
	 * Must run before locate: it caches the axes (X and Z must be category axes and Y numeric, or
	 * the casts fail), the grid pen colour, the minimum tick spacing and the base label counts,
	 * and it creates the grid hit-test paths.
	 */
	public void init()
	{
		gridXArea = new GeneralPath();
		gridYArea = new GeneralPath();
		gridZArea = new GeneralPath();

		type = paper.getIntType();
		axisX = (ChartCategoryAxis) paper.axisX;
		axisY = (ChartNumericAxis) paper.axisY;
		axisZ = (ChartCategoryAxis) paper.axisZ;

		gridPen = new ChartPenStyle();
        gridPen.setPenColor(paper.getProperties().getFloorProperties().getBorder()
                .getPenColor());

		// The Z axis flag is only ever cleared here, never set, so a type-768 chart keeps whatever
		// setting its properties already had.
		if (type[1] != 768)
			// 仅类型768显示Z轴
			paper.getProperties().setShowAxisZ(false);

		// Converted to pixels with the platform resolution; the (int) casts below truncate, e.g.
		// 9.7 becomes 9 for the axes while the tick builders compare against the unrounded 9.7.
		minTickSpace = ChartRenderTools.convertUnitToPixel(
				paper.getChartPlatform().getProperties()
						.getMinTickMarkerSpace(),
				paper.getChartPlatform().resolution);

		axisX.setMinTickmarkDis((int) minTickSpace);
		axisY.setMinTickmarkDis((int) minTickSpace);
		axisZ.setMinTickmarkDis((int) minTickSpace);

		labelCountX = axisX.getLabelN();
		labelCountY = axisY.getLabelN();
		labelCountZ = axisZ.getLabelN();
	}

	/**
	 * Swaps the two row references, so the pair runs the other way without copying any
	 * coordinates.
	 */
	private void swapEndpoints()
	{
		float[] temp = endpoints[0];
		endpoints[0] = endpoints[1];
		endpoints[1] = temp;
	}

	/**
	 * Draws the grid of each axis whose grid option is on and rebuilds the matching hit-test path;
	 * an axis with its grid off keeps its previous path. X and Z grids are drawn even for a
	 * negative edge index, because addVertex then keeps only the wall segment, while the Y grid
	 * needs a non-negative index.
	 */
	public void paintGridLines(Graphics2D g2D)
	{
		shownFace = paper.getShownFace();

		int xAxisFace = getXAxisIndex(shownFace);

		// ================ paint X grid ================
		// 每条线占四个值
		int tickCountX = xTickPos.vCount / 4;
		// Four vertices per tick, e.g. 12 vertices give 3 grid lines.
		gridLines = new GridLine[tickCountX];

		if (paper.getProperties().getAxisXProperties().isShowGrid())
		{
			gridPathsX = new GeneralPath[gridLines.length];
			gridXArea.reset();

			for (int i = 0; i < tickCountX; i++)
			{
				gridPathsX[i] = new GeneralPath();
				// Each tick gets its own path, so gridPathsX holds one entry per line while
				// gridXArea collects them all.
				addVertex(g2D, xAxisFace, i, 0, false, false, paper.getProperties()
						.getAxisXProperties().getGridPen(), gridPathsX[ i ]);
					gridXArea.append(gridPathsX[i],false);
			} 
		}

		// ================ paint Y grid ================
		boolean yAxisReversed = false;
		int yAxisFace = getYAxisIndex(shownFace);

		// 每条线占四个值
		int tickCountY = yTickPos.vCount / 4;
		gridLines = new GridLine[tickCountY];
		
		// With bit 5 set, addVertex uses the diagonally opposite corner, e.g. index 3 becomes
		// (3+2)%4 = 1.
		if (((shownFace >> 5) & 1) == 1)
			yAxisReversed = true;

		if (paper.getProperties().getAxisYProperties().isShowGrid()
				&& yAxisFace >= 0)
		{
			gridPathsY = new GeneralPath[gridLines.length];
			gridYArea.reset();

			endpoints[0] = yTickPos.tVertex[ yAxisFace ];
			endpoints[1] = yTickPos.tVertex[yAxisFace + (tickCountY - 1) * 4];

			if ( isReversed(endpoints[0], endpoints[1]))
				swapEndpoints();

			for (int i = 0; i < tickCountY; i++)
			{
				gridPathsY[i] = new GeneralPath();
				// After this mapping only corners 0 and 3 reach addVertex; with yAxisReversed they
				// become 2 and 1.
				int index = yAxisFace;
				
				// 面索引1、2分别映射为3、0
				if (yAxisFace == 1) 
					index = 3;
				else if (yAxisFace == 2)
					index = 0;
				
				addVertex(g2D, index, i, 1, true, yAxisReversed, paper.getProperties()
						.getAxisYProperties().getGridPen(), gridPathsY[i]);
					gridYArea.append(gridPathsY[i],false);
			} 
		}

		// ================ paint Z grid ================
		int zAxisFace = getZAxisIndex(shownFace);

		// 每条线占四个值
		int tickCountZ = zTickPos.vCount / 4;
		gridLines = new GridLine[tickCountZ];

		if (paper.getProperties().getAxisZProperties().isShowGrid())
		{
			gridZArea.reset();
			gridPathsZ = new GeneralPath[gridLines.length];

			for (int i = 0; i < tickCountZ; i++)
			{
				gridPathsZ[i] = new GeneralPath();
				addVertex(g2D, zAxisFace, i, 2, false, false, paper.getProperties()
						.getAxisZProperties().getGridPen(), gridPathsZ[i]);
				gridZArea.append( gridPathsZ[i],false);
			} 
		}

		if (showOriginEdges)
		{
			// ================ paint orgin ================
			// 在3D效果下绘制原点线，和副刻度线，原点与副刻度线是重合的。

			// X，Z轴原点，3D效果下Y可能不经过原点
			if ((((shownFace >> 4) & 1) == 1))
			{
				endpoints[0] = originYFace.tVertex[ 2 ];
				endpoints[1] = originYFace.tVertex[ 3 ];
			} 
			else
			{
				endpoints[0] = originYFace.tVertex[ 0 ];
				endpoints[1] = originYFace.tVertex[ 1 ];
			}
			facePath.reset();
			facePath.moveTo(endpoints[0][0], endpoints[0][1]);
			facePath.lineTo(endpoints[1][0], endpoints[1][1]);
			gridPen.draw(g2D, facePath);

			// Y，Z轴原点
			if ((((shownFace >> 0) & 1) == 1))
			{
				endpoints[0] = originYFace.tVertex[1];
				endpoints[1] = originYFace.tVertex[2];
			} 
			else
			{
				endpoints[0] = originYFace.tVertex[ 3 ];
				endpoints[1] = originYFace.tVertex[ 0 ];
			} 
			facePath.reset();
			facePath.moveTo(endpoints[0][0], endpoints[0][1]);
			facePath.lineTo(endpoints[1][0], endpoints[1][1]);
			gridPen.draw(g2D, facePath);
		} 
	}

	/**
	 * Draws each enabled axis that has a non-negative edge index. Each one receives axis
	 * endpoints, major tick points, minor tick points derived from them and label points, all
	 * taken from transformed vertices, and then its paint is called. The Y axis reads the walls
	 * block's tVertex directly.
	 */
	public void paint(Graphics2D g2D)
	{
		ChartBlock walls = paper.getWalls().getWalls();
		shownFace = paper.getShownFace();

		int xAxisFace = getXAxisIndex(shownFace);

		// ================ paint X axis ================
		axisX.getLabels();

		if (paper.getProperties().isShowAxisX()
				&& xAxisFace >= 0)
		{
			// Index 0 gives floor corners 1 to 0, the z=0 edge; index 1 gives corners 3 to 2, the
			// z=zLen edge, matching tick corner i*4+index.
			endpoints[0] = floorFace.tVertex[xAxisFace * 2 + 1];
			endpoints[1] = floorFace.tVertex[ xAxisFace * 2 ];

			// type[0]==1 flips only the axis direction; the tick and label arrays are not
			// reordered.
			if (type[0] == 1)
				swapEndpoints();
			
			int tickCountX = xTickPos.vCount / 4;
			// The rows are then replaced by references to the transformed tick corners, not copies
			// of them.
			float[][] tickPoints = new float[tickCountX][2];

			for (int i = 0; i < tickCountX; i++)
				tickPoints[i] = xTickPos.tVertex[i * 4 + xAxisFace];

			int labelCountX = xLabelPos.vCount / 4;
			float[][] labelPoints = new float[labelCountX][2];

			for (int i = 0; i < labelCountX; i++)
				labelPoints[i] = xLabelPos.tVertex[i * 4 + xAxisFace];

			float[][] tempEndPoints = new float[2][2];
			// clone copies only the outer array, so later reassignment of endpoints rows leaves
			// the axis's pair alone, while the coordinate rows themselves stay shared.
			tempEndPoints = endpoints.clone();

			axisX.setAxisPoint(tempEndPoints);
			axisX.setMajorTickMarkPoint(tickPoints);
			// Minor ticks are derived from the major ticks, the axis endpoints and the per-unit
			// spacing unit[0].
			axisX.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(
                                            tickPoints , tempEndPoints , unit[0]));
			axisX.setLabelPoint(labelPoints);
			
			axisX.paint(g2D);
		}

		// ================ paint Y axis ================

		int yAxisFace = getYAxisIndex(shownFace);

		if (paper.getProperties().isShowAxisY()
				&& yAxisFace >= 0)
		{
			int tempCount = yTickPos.vCount / 4;
			float[][] tickPoints = new float[ tempCount ][ 2 ];

			boolean Y3Visible, Y7Visible;
			Chart3DWalls chartWalls = paper.getWalls();
			Point2D.Float[][] wallPoints = chartWalls.wallPoints;
			// Both ends of the vertical wall edge (walls vertices index and index+4) are tested
			// against wallPoints[0] and wallPoints[2]; if either fails, the axis moves to another
			// edge below.
			Y3Visible = chartWalls.testPoint(walls.tVertex[yAxisFace][0], walls.tVertex[yAxisFace][1], wallPoints[0], wallPoints[2]);
			Y7Visible = chartWalls.testPoint(walls.tVertex[yAxisFace + 4][0], walls.tVertex[yAxisFace + 4][1], wallPoints[0], wallPoints[2]); 

			endpoints[0] = walls.tVertex[yAxisFace];
			endpoints[1] = walls.tVertex[yAxisFace + 4];

			for (int i = 0; i < tempCount; i++)
				tickPoints[ i ] = yTickPos.tVertex[ i * 4 + yAxisFace ];
			
			if ((Y3Visible == false) || (Y7Visible == false))
			{
				// Index 0 moves to wall vertices 3 and 7 with tick corner 3; index 3 moves to
				// vertices 0 and 4 with tick corner 0. Indexes 1 and 2 stay where they are.
				if (yAxisFace == 0)
				{
					endpoints[0] = walls.tVertex[yAxisFace + 3];
					endpoints[1] = walls.tVertex[yAxisFace + 7];

					for (int i = 0; i < tempCount; i++)
						tickPoints[i] = yTickPos.tVertex[ i * 4 + yAxisFace + 3 ];
				} 
				else if (yAxisFace == 3)
				{ // 3,7面不可见时，1，5轴可见。
					endpoints[0] = walls.tVertex[ yAxisFace - 3 ];
					endpoints[1] = walls.tVertex[ yAxisFace + 1 ];

					for (int i = 0; i < tempCount; i++)
						tickPoints[ i ] = yTickPos.tVertex[i * 4 + yAxisFace - 3];
				} 
			}


			int labelCount = yLabelPos.vCount / 4;
			float[][] labelPoints = new float[ labelCount ][ 2 ];

			for (int i = 0; i < labelCount; i++)
				labelPoints[ i ] = yLabelPos.tVertex[i * 4 + yAxisFace];

			// Same switch as for the ticks, so the labels stay on the edge chosen for the ticks.
			if ((Y3Visible == false) || (Y7Visible == false))
			{
				if (yAxisFace == 0)
				{
					endpoints[0] = walls.tVertex[ yAxisFace + 3 ];
					endpoints[1] = walls.tVertex[ yAxisFace + 7 ];

					for (int i = 0; i < labelCount; i++)
						labelPoints[ i ] = yLabelPos.tVertex[ i * 4 + yAxisFace + 3 ];
				} 
				else if (yAxisFace == 3)
				{// 3,7面不可见时，1，5轴可见。
					endpoints[0] = walls.tVertex[ yAxisFace - 3 ];
					endpoints[1] = walls.tVertex[ yAxisFace + 1 ];

					for (int i = 0; i < labelCount; i++)
						labelPoints[ i ] = yLabelPos.tVertex[ i * 4 + yAxisFace - 3 ];
				} 
			} 

			// Orients the axis so it runs clockwise on screen around paper.origin; see isReversed.
			if (isReversed(endpoints[0], endpoints[1]))
				swapEndpoints();

			float[][] tempEndPoints = new float[2][2];
			tempEndPoints = endpoints.clone();

			axisY.setAxisPoint(tempEndPoints);
			axisY.setMajorTickMarkPoint(tickPoints);
			axisY.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(
					tickPoints, tempEndPoints, unit[1]));
			axisY.setLabelPoint(labelPoints);
			axisY.paint(g2D);
		} 

		// ================ paint Z axis ================

		int zAxisFace = getZAxisIndex(shownFace);

		if (paper.getProperties().isShowAxisZ()
				&& zAxisFace >= 0)
		{
			endpoints[0] = floorFace.tVertex[zAxisFace * 2];
			// Index 0 gives floor corners 0 and 3, the x=0 edge; index 1 gives corners 2 and
			// (2+3)%4 = 1, the x=xLen edge.
			endpoints[1] = floorFace.tVertex[ (zAxisFace * 2 + 3) % 4];

			if (type[0] == 1)
				swapEndpoints();

			int tickCountZ = zTickPos.vCount / 4;
			float[][] tickPoints = new float[tickCountZ][2];

			for (int i = 0; i < tickCountZ; i++)
				tickPoints[i] = zTickPos.tVertex[i * 4 + zAxisFace];

			int labelCountZ = zLabelPos.vCount / 4;
			float[][] labelPoints = new float[labelCountZ][2];

			for (int i = 0; i < labelCountZ; i++)
				labelPoints[i] = zLabelPos.tVertex[i * 4 + zAxisFace];

			float[][] tempEndPoints = new float[2][2];

			tempEndPoints = endpoints.clone();

			axisZ.setAxisPoint(tempEndPoints);
			axisZ.setMajorTickMarkPoint(tickPoints);
			axisZ.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(
					tickPoints, tempEndPoints, unit[2]));
			axisZ.setLabelPoint(labelPoints);
			axisZ.paint(g2D);
		} 

		if (showOriginEdges)
		{
			// ================ paint orgin ================
			// 在3D效果下绘制原点线，和副刻度线，原点与副刻度线是重合的。

			// X，Z轴原点，3D效果下Y可能不经过原点
			if ((((shownFace >> 4) & 1) == 1))
			{
				endpoints[0] = originYFace.tVertex[0];
				endpoints[1] = originYFace.tVertex[1];
			} 
			else
			{
				endpoints[0] = originYFace.tVertex[2];
				endpoints[1] = originYFace.tVertex[3];
			} 
			facePath.reset();
			facePath.moveTo(endpoints[0][0], endpoints[0][1]);
			facePath.lineTo(endpoints[1][0], endpoints[1][1]);
			gridPen.draw(g2D, facePath);

			// Y，Z轴原点
			if ((((shownFace >> 0) & 1) == 1))
			{
				endpoints[0] = originYFace.tVertex[3];
				endpoints[1] = originYFace.tVertex[0];
			} 
			else
			{
				endpoints[0] = originYFace.tVertex[1];
				endpoints[1] = originYFace.tVertex[2];
			} 
			facePath.reset();
			facePath.moveTo(endpoints[0][0], endpoints[0][1]);
			facePath.lineTo(endpoints[1][0], endpoints[1][1]);
			gridPen.draw(g2D, facePath);
		}
	} // end of paint

	/**
	 * Draws one tick's grid as up to two segments and appends them to the caller's path
	 * (reversedPath). For X and Z ticks the first segment crosses the floor and the second rises
	 * up the wall away from the axis, and a cleared draw flag skips the first. For Y ticks the two
	 * segments lie on adjacent walls, and those guarded by a visibility test move to the opposite
	 * wall when any tested point fails.
	 */
	private void addVertex(Graphics2D g2D, int face, int tickIndex, int axis,
			boolean isYAxis, boolean reversed, ChartPenStyle penStyle,
			GeneralPath reversedPath)
	{
		float[][] points = new float[2][2];

		// 是否画线。
		boolean draw = true;

		// Reversal applies to Y only: corner f becomes the diagonal corner (f+2)%4.
		if (isYAxis && reversed)
			// Y轴反向时取对面
			face = (face + 2) % 4;
		else if (face < 0)
		{
			// 如果是负方向。
			face = face + 2;// 取两点同方向即可
			// Negative indexes come from getXAxisIndex or getZAxisIndex when the axis edge is
			// hidden: -1 becomes 1 and -2 becomes 0, and only the wall segment is drawn.
			draw = false;
		} 

		float[][] tickPoints = null;
		switch (axis)
		{
		case 0:
			tickPoints = xTickPos.tVertex;
			break;
		case 1:
			tickPoints = yTickPos.tVertex;
			break;
		case 2:
			tickPoints = zTickPos.tVertex;
			break;
		default:
			tickPoints = xTickPos.tVertex;
		} 

		// The same GridLine is relocated and drawn again for the second segment, so gridLines
		// keeps one entry per tick.
		gridLines[tickIndex] = new GridLine();

		// Lets the visibility tests read the last Y tick's corners alongside the first tick's.
		int yAxisTickCount = yTickPos.vCount / 4;

		Chart3DWalls walls = paper.getWalls();
		Point2D.Float[][] wallPoints = paper.getWalls().wallPoints;

		boolean Y0Visible, Y1Visible, Y2Visible, Y3Visible;
		int m_Index1 = 0, m_Index2 = 0, m_Index3 = 0, m_Index4 = 0; //作辅助连线的点4个面

		if (draw)
		{
			points[0] = tickPoints[ tickIndex * 4 + face ];

			if (face == 0)
			{
				if (!isYAxis)
					points[1] = tickPoints[ tickIndex * 4 + face + 1 ];
				else
				{
					// Tests corners of the first and last tick rectangles, not of the current
					// tick, so every Y tick makes the same wall choice.
					Y0Visible = walls.testPoint(tickPoints[ 0 ][ 0 ],
							tickPoints[ 0 ][ 1 ], wallPoints[ 0 ], wallPoints[ 2 ]);
					Y3Visible = walls.testPoint(
							tickPoints[ (yAxisTickCount - 1) * 4 + face ][ 0 ],
							tickPoints[ (yAxisTickCount - 1) * 4 + face ][ 1 ],
							wallPoints[ 0 ], wallPoints[ 2 ]);
					Y2Visible = walls.testPoint(tickPoints[ 3 ][ 0 ],
							tickPoints[ 3 ][ 1 ], wallPoints[ 0 ], wallPoints[ 2 ]);
					Y1Visible = walls.testPoint(
							tickPoints[ (yAxisTickCount - 1) * 4 + face + 3 ][ 0 ],
							tickPoints[ (yAxisTickCount - 1) * 4 + face + 3 ][ 1 ],
							wallPoints[ 0 ], wallPoints[ 2 ]);

					points[1] = tickPoints[ tickIndex * 4 + face + 3 ];
					if ((Y0Visible == false) || (Y1Visible == false)
							|| (Y2Visible == false) || (Y3Visible == false))
					{
						points[0] = tickPoints[ tickIndex * 4 + face + 1 ];
						points[1] = tickPoints[ tickIndex * 4 + face + 2 ];
					} 
				} 
			} 
			else
			{
				// For a non-zero face the partner is corner face-1, e.g. face 2 pairs corners 2
				// and 1.
				points[1] = tickPoints[tickIndex * 4 + face - 1];
			} 

			gridLines[tickIndex].setPenStyle(penStyle);
			gridLines[tickIndex].setLocation(points);
			gridLines[tickIndex].draw(g2D);

			reversedPath.moveTo(points[0][0], points[0][1]);
			reversedPath.lineTo(points[1][0], points[1][1]);
		} 

		if (!isYAxis)
		{
			if (face == 0)
			{
				// Face 0 uses corners 1 to 2 and face 1 uses corners 0 to 3; both are vertical
				// lines of height yLen.
				points[0] = tickPoints[ tickIndex * 4 + face + 1 ];
				points[1] = tickPoints[ tickIndex * 4 + face + 2 ];
			} 
			else
			{
				points[0] = tickPoints[ tickIndex * 4 + face - 1 ];
				points[1] = tickPoints[ tickIndex * 4 + face + 2 ];
			} 
		} 
		else
		{
			if (face == 0)
			{
				Y0Visible = walls.testPoint(tickPoints[2][0], tickPoints[2][1],
						wallPoints[0], wallPoints[2]);
				Y3Visible = walls.testPoint(tickPoints[3][0], tickPoints[3][1],
						wallPoints[0], wallPoints[2]);
				Y2Visible = walls.testPoint(tickPoints[(yAxisTickCount - 1) * 4 + face + 2][0],
						tickPoints[(yAxisTickCount - 1) * 4 + face + 2][1], wallPoints[0], wallPoints[2]);
				Y1Visible = walls.testPoint(tickPoints[(yAxisTickCount - 1) * 4 + face +3][0],
						tickPoints[(yAxisTickCount - 1) * 4 + face+ 3][1], wallPoints[0], wallPoints[2]);

				points[0] = tickPoints[ tickIndex * 4 + face + 2 ];
				points[1] = tickPoints[ tickIndex * 4 + face + 3 ];

				if ((Y0Visible == false) || (Y1Visible == false)
						|| (Y2Visible == false) || (Y3Visible == false))
				{
					points[0] = tickPoints[ tickIndex * 4 + face + 1 ];
					points[1] = tickPoints[tickIndex * 4 + face];
				} 
			} 
			else if (face == 1)
			{
				Y0Visible = walls.testPoint(tickPoints[0][0], tickPoints[0][1],
						wallPoints[0], wallPoints[2]);
				Y3Visible = walls.testPoint(tickPoints[3][0], tickPoints[3][1],
						wallPoints[0], wallPoints[2]);
				Y2Visible = walls.testPoint(tickPoints[(yAxisTickCount - 1) * 4 + face - 1][0],
						tickPoints[(yAxisTickCount - 1) * 4 + face -1][1], wallPoints[0], wallPoints[2]);
				Y1Visible = walls.testPoint(tickPoints[(yAxisTickCount - 1) * 4 + face + 2][0],
						tickPoints[(yAxisTickCount - 1) * 4 + face +2][1], wallPoints[0], wallPoints[2]);

				points[0] = tickPoints[ tickIndex * 4 + face - 1 ];
				points[1] = tickPoints[ tickIndex * 4 + face + 2 ];
				if ((Y0Visible == false) || (Y1Visible == false)
						|| (Y2Visible == false) || (Y3Visible == false))
				{
					points[0] = tickPoints[ tickIndex * 4 + face ];
					points[1] = tickPoints[ tickIndex * 4 + face + 1 ];
				} 

			} 
			else if (face == 2)
			{
				// Face 2 has no visibility test and always uses corners 0 and 1, the z=0 side.
				points[0] = tickPoints[tickIndex * 4 + face - 2];
				points[1] = tickPoints[tickIndex * 4 + face - 1];
			} 
			else
			{
				Y0Visible = walls.testPoint(tickPoints[2][0], tickPoints[2][1],
						wallPoints[0], wallPoints[2]);
				Y3Visible = walls.testPoint(tickPoints[1][0], tickPoints[1][1],
						wallPoints[0], wallPoints[2]);
				Y2Visible = walls.testPoint(tickPoints[(yAxisTickCount - 1) * 4 + face - 1][0],
						tickPoints[(yAxisTickCount - 1) * 4 + face -1][1], wallPoints[0], wallPoints[2]);
				Y1Visible = walls.testPoint(tickPoints[(yAxisTickCount - 1) * 4 + face - 2][0],
						tickPoints[(yAxisTickCount - 1) * 4 + face -2][1], wallPoints[0], wallPoints[2]);

				points[0] = tickPoints[ tickIndex * 4 + face - 1 ];
				points[1] = tickPoints[tickIndex * 4 + face - 2];
				if ((Y0Visible == false) || (Y1Visible == false)
						|| (Y2Visible == false) || (Y3Visible == false))
				{
					points[0] = tickPoints[ tickIndex * 4 + face ];
					points[1] = tickPoints[tickIndex * 4 + face -3];
				} 

			} 

		} 

		gridLines[tickIndex].setPenStyle(penStyle);
		gridLines[tickIndex].setLocation(points);
		gridLines[tickIndex].draw(g2D);

		// Appended with connect=false, so this segment stays a separate subpath from the first
		// one.
		GeneralPath path = new GeneralPath();
		path.moveTo(points[0][0], points[0][1]);
		path.lineTo(points[1][0], points[1][1]);

		reversedPath.append(path, false);
	}

	/**
	 * Returns 0 or 1, chosen by bit 4, when bit 3 is set or angleX is a multiple of 360; otherwise
	 * it returns -2 or -1 to mark the axis hidden, and addVertex maps these back to the same side
	 * (0 and 1).
	 */
	private int getXAxisIndex(int shownFace)
	{
		if (((shownFace >> floor) & 1) == 1 || paper.properties.getAngleX() % 360 == 0)
		{
			
			if (((shownFace >> 4) & 1) == 1)
				return 0;
			else
				
				return 1; 
		}
		else
			if (((shownFace >> 4) & 1) == 1)
				return -2;
			else
				return -1;
	}

	/**
	 * Returns a corner index 0..3 for the vertical Y edge, or -1 when no case applies. The
	 * compass.max calls choose between two opposite corners, e.g. with bit 1 and bit 4 set the
	 * result is 0 when compass.max(1,4) returns 1 and 2 otherwise; bit 4 is checked before bit 5.
	 */
	private int getYAxisIndex(int shownFace)
	{
		int index = -1;

		if( ((shownFace >> 1) & 1) == 1 || paper.properties.getAngleX() % 360 == 0 )
	    { 
			if (((shownFace >> 4) & 1) == 1)
				index = compass.max(1, 4) == 1 ? 0 : 2;
			else if (((shownFace >> 5) & 1) == 1)
				index = compass.max(1, 5) == 1 ? 3 : 1;
		}
		else if( (shownFace & 1) == 1 )
		{ 
		    if( ((shownFace >> 4) & 1) == 1 ) 
				index = compass.max (0,4) == 0 ? 1 : 3; 
			else if( ((shownFace >> 5) & 1) == 1 )
				index = compass.max(0, 5) == 0 ? 2 : 0;
		}
			
		return index; 
	}

	
	/**
	 * Gives 0 or 1, chosen by bit 0, when bit 3 is set or angleY is an odd multiple of 90 (90 and
	 * 270 pass, 0 and 180 fail the %180 test); otherwise it gives -2 or -1.
	 */
	private int getZAxisIndex(int shownFace)
	{
		if (((shownFace >> floor) & 1) == 1 || ((paper.properties.getAngleY() % 90 == 0 
				|| paper.properties.getAngleY() % 270 == 0) && paper.properties.getAngleY() % 180 != 0 
				&& paper.properties.getAngleY() % 360 != 0))
			if (((shownFace >> 0) & 1) == 1)
				return 0;
			else
				return 1;
		else if (((shownFace >> 0) & 1) == 1)
			return -2;
		else
			return -1;
	}

	/**
	 * Returns true when the direction point1 to point2 is anticlockwise as seen from paper.origin
	 * in screen coordinates, so a swap makes it clockwise. A vertical segment is judged by which
	 * side of the origin it lies on; otherwise the line's height at the origin's x decides, e.g.
	 * (0,100) and (10,100) with origin (5,50) give y=100 > 50, and since 0 < 10 the result is
	 * true.
	 */
	private boolean isReversed(float[] point1, float[] point2)
	{
		if (point1[0] == point2[0])
		{// 竖直线
			if (point1[0] < paper.origin[0])
				return (point1[1] < point2[1]);
			else
				return (point1[1] > point2[1]);
		} 

		float slope = (point2[1] - point1[1]) / (point2[0] - point1[0]);
		float b = point1[1] - point1[0] * slope;
		float y = slope * paper.origin[0] + b;

		if (y > paper.origin[1])
			return (point1[0] < point2[0]);
		else
			return (point1[0] > point2[0]);
	} // end of isReversed 

	/**
	 * Applies the matrix to every vertex block held here, not to the walls; call it after locate
	 * and before painting, since paint reads only transformed vertices.
	 */
	public void transform(ChartMatrix m)
	{
		xTickPos.transform(m);
		xLabelPos.transform(m);
		yTickPos.transform(m);
		zTickPos.transform(m);
		zLabelPos.transform(m);
		yLabelPos.transform(m);
		floorFace.transform(m);
		originYFace.transform(m);
	}

	/**
	 * Rebuilds all model-space vertices from the paper's current lengths, units, origin height and
	 * compass; init must have run first, because the tick builders use its cached axes and counts.
	 */
	public void locate()
	{
		compass = paper.getCompass();
		xTickPos.clear();
		xLabelPos.clear();
		yTickPos.clear();
		zTickPos.clear();
		zLabelPos.clear();
		yLabelPos.clear();
		floorFace.clear();
		originYFace.clear();

		// Lengths come from paper.getLength() in x, y, z order.
		float[] xyzLen = paper.getLength();
		xLen = xyzLen[0];
		yLen = xyzLen[1];
		zLen = xyzLen[2];

		unit = paper.getUnit();

		floorFace.addVertex(0, 0, 0);
		floorFace.addVertex(xLen, 0, 0);
		floorFace.addVertex(xLen, 0, zLen);
		floorFace.addVertex(0, 0, zLen);

		originY = paper.getOriginY();
		originYFace.clear();

		// All four corners use the same height, so the plane stays level.
		originYFace.addVertex(0, paper.availableOriginY(originY), 0);
		originYFace.addVertex(xLen, paper.availableOriginY(originY), 0);
		originYFace.addVertex(xLen, paper.availableOriginY(originY), zLen);
		originYFace.addVertex(0, paper.availableOriginY(originY), zLen);

		buildXTicks();
		buildYTicks();
		buildZTicks();
	} // end of locate

	/**
	 * Lays out X tick and label positions along x. When the axis is not custom constant, ticks are
	 * thinned by aspect = ceil(minTickSpace / unit[0]) while labels keep one position per text.
	 * For example, minTickSpace 10 and unit 4 give 2.5, so aspect is 3 and ticks fall every 12
	 * units.
	 */
	private void buildXTicks()
	{
		float x = 0, y = 0, z = 0;
		String[] texts = axisX.getLabels();
		
		int aspect = 1;//增加刻度数的因子
        // In this branch, isLineUnit puts ticks at label starts; otherwise ticks sit on cell
        // boundaries with centred labels, e.g. 3 texts and unit 20 give ticks at 0, 20, 40, 60 and
        // labels at 10, 30, 50.
        if (!axisX.custommerConstant())
        {
     		//刻度间距小于最小刻度间距时，调整轴上显示的刻度和标签数量。
     	    if (unit[0]<minTickSpace && unit[0] !=0)
     	    {
        		float temp = minTickSpace/unit[0];
        		// Rounds up: 2.5 gives 3, while an exact 2.0 stays 2. A unit of 0 skips this step
        		// and leaves aspect at 1.
        		if (temp > (int)temp)
        			aspect = (int)temp +1;
        		else
        			aspect = (int)temp;
     	    }
     	    
     	    //重设标签个数
            axisX.setLabelN(labelCountX * aspect);

            if (texts != null)
            {
                if (axisX.isLineUnit())
                { 
                    // 标签显示线单位的起始点
        			for (int i = 0;i<texts.length; i+= aspect)
        			{
                        xTickPos.addVertex(x, y, z);
                        xTickPos.addVertex(x, y, zLen);
                        xTickPos.addVertex(x, yLen, zLen);
                        xTickPos.addVertex(x, yLen, z);
                        
                        x += unit[0]* aspect;
        			}
        
        			x = 0;
        
        			for (int i = 0; i < texts.length; i++)
        			{
                        xLabelPos.addVertex(x, y, z);
                        xLabelPos.addVertex(x, y, zLen);
                        xLabelPos.addVertex(x, yLen, zLen);
                        xLabelPos.addVertex(x, yLen, z);
                        
                        x += unit[0];
		            }
                }
                else
                {
                    // 标签显示在标签格正中间
        			for (int i = 0;i<=texts.length; i+=aspect)
        			{
                        // The enclosing loop uses <=, so with aspect 1 the cell layout gets one
                        // more boundary tick than there are texts.
                        xTickPos.addVertex(x, y, z);
                        xTickPos.addVertex(x, y, zLen);
                        xTickPos.addVertex(x, yLen, zLen);
                        xTickPos.addVertex(x, yLen, z);
                        
                        x += unit[0]*aspect;
        			}
                    
        			x = unit[0]/2;
        
        			for (int i = 0; i < texts.length; i++)
        			{
                        xLabelPos.addVertex(x, y, z);
                        xLabelPos.addVertex(x, y, zLen);
                        xLabelPos.addVertex(x, yLen, zLen);
                        xLabelPos.addVertex(x, yLen, z);
                        
                        x += unit[0];
		            }
                }
            }
        }
        else if( texts != null) // 自定义常量。
        {
     			// Here aspect stays 1, so each entry of the label list gets a tick at the position
     			// axisX.getX computes for it.
     			List labelList = axisX.getLabelList();
     
                x=0;
     			for (int i = 0; i < labelList.size(); i+=aspect)
     			{
     				x = axisX.getX(labelList.get(i), unit[0]);
     
                    xTickPos.addVertex(x, y, z);
                    xTickPos.addVertex(x, y, zLen);
                    xTickPos.addVertex(x, yLen, zLen);
                    xTickPos.addVertex(x, yLen, z);
     			}
                // Labels share the tick block, so they sit exactly on the ticks.
                xLabelPos = xTickPos;
        }
	}

	/**
	 * Lays out horizontal Y tick rectangles from the numeric axis. Spacing is tick pace times
	 * unit[1], and the first tick is offset by (labelStartValue - min) * unit[1], e.g. min 0,
	 * label start 10 and unit[1] 2 give y = 20. Ticks step by aspect while labels use every
	 * position.
	 */
	private void buildYTicks()
	{
		// This local unit shadows the field, hence this.unit below.
		float unit = (float) axisY.getTickPace();
		unit = unit * this.unit[1];

		float y = (float) (axisY.getMin() - axisY.getLabelStartValue());
		y = -y * this.unit[1];

		float x = 0, z = 0;
		
		int tickCount = axisY.getNumOfTick();

		int aspect = 1; //增加刻度数的因子
        //刻度间距小于最小刻度间距时，调整轴上显示的刻度和标签数量。
        if (unit<minTickSpace && unit !=0)
        {
    		float temp = minTickSpace/unit;
    		if (temp > (int)temp)
    			aspect = (int)temp +1;
    		else
    			aspect = (int)temp;
        }
		axisY.setLabelN(labelCountY * aspect);
	    
		float startPoint = y;
		
		// Walks tickCount+1 positions, e.g. tickCount 4 and aspect 2 give ticks at i = 0, 2, 4.
		for (int i = 0; i <= tickCount; i+=aspect)
		{
			yTickPos.addVertex(x, y, z);
			yTickPos.addVertex(xLen, y, z);
			yTickPos.addVertex(xLen, y, zLen);
			yTickPos.addVertex(x, y, zLen);

			y += unit*aspect;
		}
		y = startPoint;
		// Labels use every step, so with tickCount 4 and aspect 2 there are 5 label slots against
		// 3 ticks.
		for (int i = 0; i <= tickCount; i++)
		{
			yLabelPos.addVertex(x, y, z);
			yLabelPos.addVertex(xLen, y, z);
			yLabelPos.addVertex(xLen, y, zLen);
			yLabelPos.addVertex(x, y, zLen);

			y += unit;
		}
		
	}

	/**
	 * Same layout as the non-custom X case but along z, using the Z axis unit for zLen, which is
	 * stored back into unit[2] before the aspect test. There is no custom-constant branch, and
	 * nothing is added when getLabels returns null.
	 */
	private void buildZTicks()
	{
		float x = 0, y = 0, z = 0;
		unit[2] = axisZ.getUnit(zLen);
		String[] texts = axisZ.getLabels();
        

        
        int aspect = 1; //增加刻度数的因子
        //刻度间距小于最小刻度间距时，调整轴上显示的刻度和标签数量。
        if (unit[2]<minTickSpace && unit[2]!=0)
        {
    		float temp = minTickSpace/unit[2];
    		if (temp > (int)temp)
    			aspect = (int)temp +1;
    		else
    			aspect = (int)temp;
        }
		axisZ.setLabelN(labelCountZ * aspect);

		if (texts != null)
		{
			if (axisZ.isLineUnit())
			{
				// 标签显示线单位的起始点
				for (int i = 0; i < texts.length; i+= aspect)
				{
					zTickPos.addVertex(x, y, z);
					zTickPos.addVertex(xLen, y, z);
					zTickPos.addVertex(xLen, yLen, z);
					zTickPos.addVertex(x, yLen, z);

					z += unit[2] *aspect;
				}

				z = 0;

				for (int i = 0; i < texts.length; i++)
				{
					zLabelPos.addVertex(x, y, z);
					zLabelPos.addVertex(xLen, y, z);
					zLabelPos.addVertex(xLen, yLen, z);
					zLabelPos.addVertex(x, yLen, z);

					z += unit[2];
				} 
			} 
			else
			{
				// 标签显示在标签格正中间
				for (int i = 0; i <= texts.length; i+=aspect)
				{
					zTickPos.addVertex(x, y, z);
					zTickPos.addVertex(xLen, y, z);
					zTickPos.addVertex(xLen, yLen, z);
					zTickPos.addVertex(x, yLen, z);

					z += unit[2]*aspect;
				} 

				z = unit[2] / 2;

				for (int i = 0; i < texts.length; i++)
				{
					zLabelPos.addVertex(x, y, z);
					zLabelPos.addVertex(xLen, y, z);
					zLabelPos.addVertex(xLen, yLen, z);
					zLabelPos.addVertex(x, yLen, z);

					z += unit[2];
				} 

			} 

		}
		
	}

	/**
	 * Returns the X, Y and Z edge indexes for the current shownFace and refreshes the field; a
	 * negative entry means paint does not draw that axis.
	 */
	protected int[] getStake()
	{
		shownFace = paper.getShownFace();
		int[] index = new int[3];

		index[0] = getXAxisIndex(shownFace);
		index[1] = getYAxisIndex(shownFace);
		index[2] = getZAxisIndex(shownFace);

		return index;
	}

	/**
	 * Returns the live path, which paintGridLines resets and refills.
	 */
	public GeneralPath getGridXAreaPath()
	{
		return gridXArea;
	}

	public GeneralPath getGridYAreaPath()
	{
		return gridYArea;
	}

	public GeneralPath getGridZAreaPath()
	{
		return gridZArea;
	}

	/**
	 * Hits when the X grid path touches the 10x10 pixel square centred on (x, y), a 5-pixel
	 * tolerance on each side; the path stays empty until paintGridLines draws an X grid.
	 */
	public boolean searchSelectedGridX(int x, int y)
	{
		return gridXArea.intersects(x - 5, y - 5, 10, 10);
	}

	/**
	 * Same 5-pixel test against the Y grid path.
	 */
	public boolean searchSelectedGridY(int x, int y)
	{
		return gridYArea.intersects(x - 5, y - 5, 10, 10);
	}

	/**
	 * Same 5-pixel test against the Z grid path.
	 */
	public boolean searchSelectedGridZ(int x, int y)
	{
		return gridZArea.intersects(x - 5, y - 5, 10, 10);
	}

}
