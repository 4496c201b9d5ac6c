/*
 * Draws the background of a 3D chart, two walls and a floor, around a box whose eight corners come
 * from the paper's axis lengths. locate builds the box block and transform applies a matrix to it.
 * paint then draws one face per axis, fills half-bands on the walls between y-axis tick rings, and
 * draws the wall sides. drawWalls must run first inside paint, because it rebuilds wallPoints, the
 * projected quads that the fill and side steps read. init must run before any painting, since the
 * ChartWall array holds nulls until then.
 */
package chart.chart3d;

import chart.ChartWall;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Chart3DWalls {

	/**
	 * Face index treated as the floor: drawWalls skips axis 1 outright when face 2i+1 equals this
	 * value and that face's bit is set in the mode. Being static and non-final, a change here
	 * affects every instance.
	 */
	protected static int floor = 3;

	/**
	 * One wall per axis slot, filled by init; slots 0 and 2 take the wall properties and slot 1
	 * the floor properties.
	 */
	protected ChartWall[] wall = new ChartWall[3];

	protected Chart3DPaper paper;
	protected ChartCompass compass;

	/**
	 * The eight-corner box whose tVertex rows paint passes to drawWalls and drawSidesOfWalls.
	 */
	protected ChartBlock walls;
	/**
	 * Axis lengths read from the paper by the last locate call, used as x, y and z.
	 */
	protected float[] len;
	protected ChartFillPattern[] pattern;
	protected ChartFillPattern pattern2;
	protected ChartPenStyle[] wallBorder;

	/**
	 * Refreshed from the wall properties on every boundFillWalls call.
	 */
	boolean boundFill = true;

	/**
	 * Projected quad per axis slot from the latest drawWalls; a slot stays null when its axis was
	 * skipped or no vertices were given.
	 */
	Point2D.Float[][] wallPoints;
	
	
	
	/**
	 * Only the box block is created here; init and locate must still run before painting.
	 */
	public Chart3DWalls(Chart3DPaper paper) {
		this.paper = paper;
		walls = new ChartBlock();
	}

	/**
	 * The order matters: drawWalls rebuilds wallPoints, which both later steps read, and the fill
	 * lands over the wall faces but under their sides.
	 */
	public void paint(Graphics2D g) {
		
		drawWalls(g, walls.tVertex);

		boundFillWalls(g);

		drawSidesOfWalls(g, walls.tVertex);
	}

	public void drawWalls(Graphics2D g, float[][] vertices) {

		// Without a compass the mode stays 0, so every bit test fails and axes 0, 1 and 2 use
		// faces 1, 3 and 5.
		compass = paper.getCompass();

		int index = 0;

		int mode = 0;

		if (compass != null)
			mode = compass.shownFace(vertices, 0);
		
		wallPoints = new Point2D.Float[3][];

		// Axis i owns bits 2i and 2i+1 of the mode and takes a face whose bit is clear, the odd
		// face winning when both are clear. Example: mode 8 sets only bit 3, so for i=1 index
		// first becomes 2, but bit 3 is set and 3 equals floor, so the axis is skipped and
		// wallPoints[1] stays null.
		for (int i = 0; i < 3; i++) {
			if (((mode >> (i * 2)) & 1) != 1)
				index = i * 2;
			if (((mode >> (i * 2 + 1)) & 1) != 1)
				index = i * 2 + 1;
			else if ((i * 2 + 1) == floor)
				continue;
			

			if (vertices != null) {
				Point2D.Float[] points = Chart3DGraphicsUtil.getFace(vertices, 0, index);
				
				// Stored before the show flags are checked, so later steps still see the quad of a
				// hidden plane.
				wallPoints[i] = points;
				
				// Slot 1 obeys the show-floor flag; slots 0 and 2 obey the show-wall flag.
				if(i == 1){
					if(paper.properties.isShowFloor()){
						wall[i].setPoint(points);
						wall[i].draw(g);
					}
				}else{
					if(paper.properties.isShowWall()){
						wall[i].setPoint(points);
						wall[i].draw(g);
					}
				}
			}
		}

	}

	/**
	 * Unlike drawWalls, every slot here, the floor slot included, is gated by the show-wall flag
	 * alone.
	 */
	public void drawSidesOfWalls(Graphics2D g, float[][] vertices) {
		for (int i = 0; i < 3; i++) {
			if (paper.properties.isShowWall() && vertices != null && wallPoints[i] != null) {
				wall[i].setPoint(wallPoints[i]);
				wall[i].drawSides(g);
			}
		}
	}

	/**
	 * boundFillWalls always passes the two side-wall quads, wallPoints[0] and wallPoints[2]; a
	 * null quad counts as not near.
	 */
	boolean testPoint(float x, float y, Point2D.Float[] points1, Point2D.Float[] points2) {
		return (isNearFace(x, y, points1) || isNearFace(x, y, points2));
	}

	// True if the point lies within one pixel of any edge of the quadrilateral.
	private boolean isNearFace(float x, float y, Point2D.Float[] points) {
		Line2D line;
		if (points != null) {
			line = new Line2D.Float(points[0], points[1]);
			// ptLineDist measures distance to the infinite line through the two corners, so a
			// point on an edge's extension beyond its ends also passes. Points must hold at least
			// four entries.
			if (line.ptLineDist(x, y) < 1)
				return true;
			line = new Line2D.Float(points[1], points[2]);
			if (line.ptLineDist(x, y) < 1)
				return true;
			line = new Line2D.Float(points[2], points[3]);
			if (line.ptLineDist(x, y) < 1)
				return true;
			line = new Line2D.Float(points[3], points[0]);
			if (line.ptLineDist(x, y) < 1)
				return true;
		}
		return false;
	}
	
	// Fills alternating bands between the y-axis ticks on the visible walls.
	public void boundFillWalls(Graphics2D g){
		boundFill = paper.getProperties().getWallProperties().isBoundFill();
		
		// Both fill passes below depend on the walls being shown and bound fill being on.
		if(!paper.properties.isShowWall() || !boundFill)
			return;
		
		int mode = paper.getShownFace();
		ChartBlock yTick = paper.getAxes().yTickPos;
		float[][] tVertex = yTick.tVertex;
		int yAxisStake = paper.getAxes().getStake()[1];
		// Every four vertices of yTickPos form one ring, so ring k occupies tVertex[4k] to
		// tVertex[4k+3]. Example: vCount 24 gives 6 rings and 5 bands between them.
		int yTickPoints = yTick.vCount / 4;

		float[][] wallFaceVertices;
		float[][] bfVertex = new float[4][2];
		// Shared by both passes; the second pass overwrites each entry after the first has been
		// drawn.
		Point2D.Float[][] faces = new Point2D.Float[yTickPoints - 1][4];
		int inverse=0;
		// Bit 5 of the shown-face mode moves the fill to the opposite corner of each ring.
		if((mode>>5&1)==1){
			inverse=1;			
		}
		int drawFirstFill=1;
		// Worked cases: stake 1 becomes 3, and with inverse set (3+2)%4 gives 1; stake 2 becomes
		// 0, or 2 when inverted; without inverse a stake of -1 becomes 1 and the first pass is
		// skipped.
		if(yAxisStake==1){
			yAxisStake=3;
		}else if(yAxisStake==2){
			yAxisStake=0;
		}
		if(inverse!=0){
			yAxisStake=(yAxisStake+2)%4;
		}else{
			if(yAxisStake<0){
				yAxisStake=yAxisStake+2;
				drawFirstFill=0;
			}
		}
		ChartWall drawWall = new ChartWall();
		if(drawFirstFill != 0){
			if(boundFill){
				int yTickNum = 0;
				int ii = 0;
				
				boolean near;
				boolean near2;
				boolean near3;
				boolean near4;
				int cornerPair=0;
				
				// The first pass decides which pair of adjacent ring corners lies on the side
				// walls. When the stake corner and its neighbour, on both the first and the last
				// ring, are all near wallPoints[0] or wallPoints[2], the odd cornerPair uses that
				// pair; otherwise the even one takes another pair of the same ring.
				near = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake][0], tVertex[(yTickPoints-1) * 4 + yAxisStake][1], wallPoints[0], wallPoints[2]); 
				near2 = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake - 1][0], tVertex[(yTickPoints-1) * 4 + yAxisStake - 1][1], wallPoints[0], wallPoints[2]); 					
					switch(yAxisStake){
					case 0:
						near3 = testPoint(tVertex[0][0], tVertex[0][1], wallPoints[0], wallPoints[2]);
						near4 = testPoint(tVertex[3][0], tVertex[3][1], wallPoints[0], wallPoints[2]);
						near = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake][0], tVertex[(yTickPoints-1) * 4 + yAxisStake][1], wallPoints[0], wallPoints[2]); 
						// For stake 0, corner minus one would index the previous ring, so the
						// neighbour is taken as corner +3 instead.
						near2 = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake + 3][0], tVertex[(yTickPoints-1) * 4 + yAxisStake + 3][1], wallPoints[0], wallPoints[2]); 
						if(near3&&near4&&near&&near2){
							cornerPair = 1;
						}else{
							cornerPair = 2;
						}	
						
						break;
					case 1:
						near3 = testPoint(tVertex[1][0], tVertex[1][1], wallPoints[0], wallPoints[2]);
						near4 = testPoint(tVertex[0][0], tVertex[0][1], wallPoints[0], wallPoints[2]);						
						if(near3&&near4&&near&&near2){
							cornerPair = 3;
						}else{
							cornerPair = 4;
						}			
						break;
					case 2:
						near3 = testPoint(tVertex[2][0], tVertex[2][1], wallPoints[0], wallPoints[2]);
						near4 = testPoint(tVertex[1][0], tVertex[1][1], wallPoints[0], wallPoints[2]);						
						if(near3&&near4&&near&&near2){
							cornerPair = 5;
						}else{
							cornerPair = 6;
						}						
						break;
					case 3:
						near3 = testPoint(tVertex[3][0], tVertex[3][1], wallPoints[0], wallPoints[2]);
						near4 = testPoint(tVertex[2][0], tVertex[2][1], wallPoints[0], wallPoints[2]);						
						if(near3&&near4&&near&&near2){
							cornerPair = 7;
						}else{
							cornerPair = 8;
						}						
						break;
					default:
						break;
					}
				// bfVertex[0] and [1] take two corners of ring i, [2] and [3] the same corners on
				// ring i+1. Example for cornerPair 1, stake 0 and i=2: indices 8, 11, 12 and 15.
				for (int i = 0; i < yTickPoints - 1; i++) {
					getPoint:
					switch(cornerPair){
					case 1:
						bfVertex[0] = tVertex[i * 4 + yAxisStake];
						bfVertex[1] = tVertex[i * 4 + yAxisStake + 3];
						bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake];
						bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake + 3];
						break getPoint;
					case 2:
						bfVertex[0] = tVertex[i * 4 + yAxisStake + 1];
						bfVertex[1] = tVertex[i * 4 + yAxisStake + 2];
						bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake + 1];
						bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake + 2];						
						break getPoint;
					case 3:
						bfVertex[0] = tVertex[i * 4 + yAxisStake];
						bfVertex[1] = tVertex[i * 4 + yAxisStake - 1];
						bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake];
						bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake - 1];
						break getPoint;
					case 4:
						bfVertex[0] = tVertex[i * 4 + yAxisStake + 1];
						bfVertex[1] = tVertex[i * 4 + yAxisStake + 2];
						bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake + 1];
						bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake + 2];
						break getPoint;
					case 5:
						bfVertex[0] = tVertex[i * 4 + yAxisStake];
						bfVertex[1] = tVertex[i * 4 + yAxisStake - 1];
						bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake];
						bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake - 1];
						break getPoint;
					case 6:
						bfVertex[0] = tVertex[i * 4 + yAxisStake + 1];
						bfVertex[1] = tVertex[i * 4 + yAxisStake - 2];
						bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake + 1];
						bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake - 2];
						break getPoint;
					case 7:
						bfVertex[0] = tVertex[i * 4 + yAxisStake];
						bfVertex[1] = tVertex[i * 4 + yAxisStake - 1];
						bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake];
						bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake - 1];
						break getPoint;				
					case 8:
						bfVertex[0] = tVertex[i * 4 + yAxisStake - 3];
						bfVertex[1] = tVertex[i * 4 + yAxisStake - 2];
						bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake - 3];
						bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake - 2];
						break getPoint;		
					default:
						break;						
					}
					// Each face runs from the two corners at ring i halfway toward ring i+1, so
					// only the first half of each band is filled. Example: corners (0,0) and
					// (0,10) give a midpoint of (0,5).
					wallFaceVertices = new float[4][2];
					wallFaceVertices[0] = bfVertex[0];
					wallFaceVertices[1] = bfVertex[1];
					wallFaceVertices[2][0] = (bfVertex[0][0] + bfVertex[2][0]) / 2;
					wallFaceVertices[2][1] = (bfVertex[0][1] + bfVertex[2][1]) / 2;
					wallFaceVertices[3][0] = (bfVertex[1][0] + bfVertex[3][0]) / 2;
					wallFaceVertices[3][1] = (bfVertex[1][1] + bfVertex[3][1]) / 2;

					// Ordered 0, 1, 3, 2 so the quad goes round its outline instead of crossing
					// itself: corner a, corner b, b's midpoint, a's midpoint.
					faces[ii][0] = new Point2D.Float(wallFaceVertices[0][0], wallFaceVertices[0][1]);
					faces[ii][1] = new Point2D.Float(wallFaceVertices[1][0], wallFaceVertices[1][1]);
					faces[ii][2] = new Point2D.Float(wallFaceVertices[3][0], wallFaceVertices[3][1]);
					faces[ii][3] = new Point2D.Float(wallFaceVertices[2][0], wallFaceVertices[2][1]);

					ii++;
				}

				// Both passes paint with the secondary pattern and the border from wall slot 0's
				// properties.
				drawWall.setPattern(wall[0].getProperties().getPattern2());
				drawWall.setPen(wall[0].getProperties().getBorder());
				drawWall.setBoundFillPoint(faces);
				drawWall.boundFill(g);
			}
		}
			
		// Runs whenever bound fill is on, even when drawFirstFill is 0, and chooses a second
		// corner pair for each stake; stake 2 takes cornerPair 7 without any test.
		if(boundFill){
			int yTickNum = 0;
			int ii = 0;
			
			boolean near;
			boolean near2;
			boolean near3;
			boolean near4;
			int cornerPair=0;
			switch(yAxisStake){
			case 0:
				near = testPoint(tVertex[2][0], tVertex[2][1], wallPoints[0], wallPoints[2]); 
				near2 = testPoint(tVertex[3][0], tVertex[3][1], wallPoints[0], wallPoints[2]);
				near3 = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake + 2][0], tVertex[(yTickPoints-1) * 4 + yAxisStake + 2][1], wallPoints[0], wallPoints[2]);
				near4 = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake + 3][0], tVertex[(yTickPoints-1) * 4 + yAxisStake + 3][1], wallPoints[0], wallPoints[2]);						
				if(near&&near2&&near3&&near4){
					cornerPair = 1;
				}else{
					cornerPair = 2;
				}		
				
				break;
			case 1:
				near = testPoint(tVertex[0][0], tVertex[0][1], wallPoints[0], wallPoints[2]);
				near2 = testPoint(tVertex[3][0], tVertex[3][1], wallPoints[0], wallPoints[2]); 
				near3 = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake - 1][0], tVertex[(yTickPoints-1) * 4 + yAxisStake - 1][1], wallPoints[0], wallPoints[2]);					
				near4 = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake + 2][0], tVertex[(yTickPoints-1) * 4 + yAxisStake + 2][1], wallPoints[0], wallPoints[2]);						
				
				if(near&&near2&&near3&&near4){
					cornerPair = 3;
				}else{
					cornerPair = 4;
				}			
				break;
			case 2:
				cornerPair = 7;
				break;
			case 3:
				near = testPoint(tVertex[2][0], tVertex[2][1], wallPoints[0], wallPoints[2]); 
				near2 = testPoint(tVertex[1][0], tVertex[1][1], wallPoints[0], wallPoints[2]); 
				near3 = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake - 1][0], tVertex[(yTickPoints-1) * 4 + yAxisStake - 1][1], wallPoints[0], wallPoints[2]);
				near4 = testPoint(tVertex[(yTickPoints-1) * 4 + yAxisStake - 2][0], tVertex[(yTickPoints-1) * 4 + yAxisStake - 2][1], wallPoints[0], wallPoints[2]);					
				
				if(near&&near2&&near3&&near4){
					cornerPair = 5;
				}else{
					cornerPair = 6;
				}					
				break;
			default:
				break;
			}
			// Example for stake 2 with cornerPair 7: band 0 uses corners 0 and 1 of ring 0 and
			// corners 4 and 5 of ring 1.
			for (int i = 0; i < yTickPoints - 1; i++) {
				getPoint1:
				switch(cornerPair){
				case 1:
					bfVertex[0] = tVertex[i * 4 + yAxisStake + 2];
					bfVertex[1] = tVertex[i * 4 + yAxisStake + 3];
					bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake + 2];
					bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake + 3];
					break getPoint1;
				case 2:
					bfVertex[0] = tVertex[i * 4 + yAxisStake + 1];
					bfVertex[1] = tVertex[i * 4 + yAxisStake];
					bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake + 1];
					bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake];						
					break getPoint1;
				case 3:
					bfVertex[0] = tVertex[i * 4 + yAxisStake - 1];
					bfVertex[1] = tVertex[i * 4 + yAxisStake + 2];
					bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake - 1];
					bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake + 2];
					break getPoint1;
				case 4:
					bfVertex[0] = tVertex[i * 4 + yAxisStake];
					bfVertex[1] = tVertex[i * 4 + yAxisStake + 1];
					bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake];
					bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake + 1];
					break getPoint1;
				case 5:
					bfVertex[0] = tVertex[i * 4 + yAxisStake - 1];
					bfVertex[1] = tVertex[i * 4 + yAxisStake - 2];
					bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake - 1];
					bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake - 2];
					break getPoint1;
				case 6:
					bfVertex[0] = tVertex[i * 4 + yAxisStake];
					bfVertex[1] = tVertex[i * 4 + yAxisStake - 3];
					bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake];
					bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake - 3];
					break getPoint1;
				case 7:
					bfVertex[0] = tVertex[i * 4 + yAxisStake - 2];
					bfVertex[1] = tVertex[i * 4 + yAxisStake - 1];
					bfVertex[2] = tVertex[(i + 1) * 4 + yAxisStake - 2];
					bfVertex[3] = tVertex[(i + 1) * 4 + yAxisStake - 1];
					break getPoint1;				
				}
				wallFaceVertices = new float[4][2];
				wallFaceVertices[0] = bfVertex[0];
				wallFaceVertices[1] = bfVertex[1];
				wallFaceVertices[2][0] = (bfVertex[0][0] + bfVertex[2][0]) / 2;
				wallFaceVertices[2][1] = (bfVertex[0][1] + bfVertex[2][1]) / 2;
				wallFaceVertices[3][0] = (bfVertex[1][0] + bfVertex[3][0]) / 2;
				wallFaceVertices[3][1] = (bfVertex[1][1] + bfVertex[3][1]) / 2;

				faces[ii][0] = new Point2D.Float(wallFaceVertices[0][0], wallFaceVertices[0][1]);
				faces[ii][1] = new Point2D.Float(wallFaceVertices[1][0], wallFaceVertices[1][1]);
				faces[ii][2] = new Point2D.Float(wallFaceVertices[3][0], wallFaceVertices[3][1]);
				faces[ii][3] = new Point2D.Float(wallFaceVertices[2][0], wallFaceVertices[2][1]);

				ii++;
			}

			drawWall.setPattern(wall[0].getProperties().getPattern2());
			drawWall.setPen(wall[0].getProperties().getBorder());
			drawWall.setBoundFillPoint(faces);
			drawWall.boundFill(g);
		}
	}

	/**
	 * Only the box block is transformed; the wall objects receive their points later from
	 * drawWalls.
	 */
	public void transform(ChartMatrix m) {
	    walls.transform(m);
	}

	/**
	 * Returns the field itself, so changes made by the caller reach the painted box.
	 */
	public ChartBlock getWalls() {
	    return walls ;
	}

	/**
	 * Must run before paint, since drawWalls, the fills and the getters dereference these slots.
	 */
	public void init() {
	    for (int i = 0; i < 3; i++)
			wall[i] = new ChartWall();
	    
	    wall[0].setProperties(paper.properties.getWallProperties());
	    wall[1].setProperties(paper.properties.getFloorProperties());
	    wall[2].setProperties(paper.properties.getWallProperties());
	}

	public void locate() {
	    // Clears first so each call rebuilds the eight corners from the current lengths rather
	    // than appending to the old ones.
	    walls.clear();
	    addVertex();
	}

	private void addVertex() {
	
		len = paper.getLength();
	
		// Vertices 0 to 3 form the y=0 square in x and z and vertices 4 to 7 the same square at
		// y=len[1], so vertex k+4 sits straight above vertex k.
		walls.addVertex(0, 0, 0);
		walls.addVertex(len[0], 0, 0);
		walls.addVertex(len[0], 0, len[2]);
		walls.addVertex(0, 0, len[2]);
		walls.addVertex(0, len[1], 0);
		walls.addVertex(len[0], len[1], 0);
		walls.addVertex(len[0], len[1], len[2]);
		walls.addVertex(0, len[1], len[2]);
	}

	/**
	 * Slot 2 backs the XY wall, slot 0 the YZ wall and slot 1 the floor, here and in the search
	 * and getter methods below.
	 */
	public Shape getWallXYAreaPath() {
		return wall[2].getSelectedAreaPath();
	}

	public Shape getWallYZAreaPath() {
		return wall[0].getSelectedAreaPath();
	}
	
	public Shape getWallFloorAreaPath() {
		return wall[1].getSelectedAreaPath();
	}

	/**
	 * Delegates the hit test at pixel x, y to that slot's wall; the result depends on the points
	 * set by the latest drawWalls.
	 */
	public boolean searchSelectedWallXY(int x, int y) {
		return wall[2].searchSelectedWall(x, y);
	}

	public boolean searchSelectedWallYZ(int x, int y) {
		return wall[0].searchSelectedWall(x, y);
	}
	
	public boolean searchSelectedWallFloor(int x, int y) {
		return wall[1].searchSelectedWall(x, y);
	}

	public ChartWall getWallXY() {
		return wall[2];
	}

	public ChartWall getWallYZ() {
		return wall[0];
	}
	
	public ChartWall getWallFloor() {
		return wall[1];
	}
	
}
