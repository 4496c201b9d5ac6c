/*
 * Draws one 3D bar as projected quadrilaterals, optionally split along its length into segments
 * and interleaved with translucent threshold bands; it also hit-tests the bar and exports face
 * polygons and a silhouette outline. Projected 2D points in tVertex come in groups of four
 * cross-section corners, each segment joins group k to group k + 1, and a bit mask picks which of
 * the six faces to paint. Before draw1 or draw2, the counts in number, the stage flags and the
 * band colors must be set, and for conditional filling also the value scope. Side faces can then
 * be sliced by value range between the bar's low and high values. The drawing, hit-test and export
 * methods all write the same scratch points and path fields.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

import jet.util.JRInterruptedException;

public class ChartCube extends ChartBlock
{

    /**
     * Bit mask in the same encoding as the faces argument of draw; it is only stored and returned
     * here, because the drawing methods take their mask as a parameter.
     */
    protected int shownFaces;


    /**
     * Scratch outline reused for every face by draw, drawB and inBar1; each face resets it before
     * adding its four corners.
     */
    GeneralPath path = new GeneralPath();

    /**
     * Four reusable corner points filled from tVertex before each path is built; fillSegments
     * reads them right after drawB has set them for the current face.
     */
    Point2D.Float []points = new Point2D.Float[4];



    ChartPenStyle pen;

    /**
     * Fill for faces when no conditional fill applies; when null, faces are not filled, and only
     * their outline and selection mark are drawn.
     */
    ChartFillPattern pattern;
    /**
     * Scratch coordinates used only by CubeToHtml; being static, they are shared by every
     * instance.
     */
    private static int[] x = new int[4];
    private static int[] y = new int[4];

    float[][] projectedVertex = new float[8][2];
    float offset = 0f;

    /**
     * Three counts driving draw1, draw2, inBar1 and toHtml. number[0] is the total of threshold
     * bands, number[1] is one less than the bar's segment count, and number[2] bands come before
     * the bar; number[1] bands are interleaved with the segments, and the remaining number[0] -
     * number[1] - number[2] follow.
     */
    int[] number = new int[3];
    int number1;
    /**
     * Toggles for the leading, middle and trailing stages of draw1 and draw2, set together by
     * setBVPosition.
     */
    boolean startB = true;
    boolean middleB = true;
    boolean endB = true;

    /**
     * Scratch outline used only by drawArea.
     */
    GeneralPath path1 = new GeneralPath();

    /**
     * Band colors indexed by overall band position; when bands are drawn, it must hold at least
     * number[0] entries.
     */
    Color []thresholdColorS;
    Color thresholdColor = Color.decode("0x197ae6");
    Color thresholdColor1 = Color.decode("0xf00f83");
    /**
     * Opacity passed with each band color to ChartColorPattern.transparent.
     */
    float transparent = 0.6f;
    /**
     * When true, draw1 and draw2 skip the bar's segments but still paint its threshold bands.
     */
    boolean isNullBar = false;
    
    /**
     * Makes toHtml swap the roles of the near and far corner groups.
     */
    public boolean negative;
    
    /**
     * Holds the three near-group indices while toHtml swaps them with the far-group ones.
     */
    private int[] savedCorner = new int[3];
    
    

    /**
     * Sizes the inherited vertex arrays for one cube of eight corners, which is enough for draw,
     * CubeToHtml and updateXUnit. draw1 and draw2 index tVertex up to (number[1] + 2 + number[0])
     * * 4 - 1, so they need a larger array.
     */
    public ChartCube()
    {
        vertex = new float[8][3];
        tVertex = new float[8][2];

        for (int i = 0; i < 4; i++) {
        	points[i] = new Point2D.Float();
        } 
        pattern = new ChartColorPattern("Red");
        pen = new ChartPenStyle("Solid Line");
    }

    // each set bit of faces selects one of the six cube faces to paint
    public void draw(Graphics2D g, int faces, boolean line, ChartPenStyle drawLine)
    {
        for (int face = 0; face < 6; face++) {
            if ((faces >> face & 1) == 1) {
                int v = 0;
                path.reset();
                // Corner indices per face: 0 uses 1,2,6,5; 1 uses 0,3,7,4; 2 uses 4,5,6,7; 3 uses
                // 0,1,2,3; 4 uses 3,2,6,7; 5 uses 0,1,5,4. Faces 2 and 3 are the two end quads and
                // the rest join them; the post-increments and decrements walk v between these
                // corners.
                switch (face) {

                case 0:
                    v++;
                    points[0].x = tVertex[v][0];
                    points[0].y = tVertex[v++][1];
                    points[1].x = tVertex[v][0];
                    points[1].y = tVertex[v][1];
                    v += 4;
                    points[2].x = tVertex[v][0];
                    points[2].y = tVertex[v--][1];
                    points[3].x = tVertex[v][0];
                    points[3].y = tVertex[v][1];
                    break;
                case 1:
                    points[0].x = tVertex[v][0];
                    points[0].y = tVertex[v][1];
                    v += 3;
                    points[1].x = tVertex[v][0];
                    points[1].y = tVertex[v][1];
                    v += 4;
                    points[2].x = tVertex[v][0];
                    points[2].y = tVertex[v][1];
                    v -= 3;
                    points[3].x = tVertex[v][0];
                    points[3].y = tVertex[v][1];
                    break;
                case 2:
                    v += 4;
                    points[0].x = tVertex[v][0];
                    points[0].y = tVertex[v++][1];
                    points[1].x = tVertex[v][0];
                    points[1].y = tVertex[v++][1];
                    points[2].x = tVertex[v][0];
                    points[2].y = tVertex[v++][1];
                    points[3].x = tVertex[v][0];
                    points[3].y = tVertex[v][1];

                    break;
                case 3:
                    points[0].x = tVertex[v][0];
                    points[0].y = tVertex[v++][1];
                    points[1].x = tVertex[v][0];
                    points[1].y = tVertex[v++][1];
                    points[2].x = tVertex[v][0];
                    points[2].y = tVertex[v++][1];
                    points[3].x = tVertex[v][0];
                    points[3].y = tVertex[v][1];
                    break;
                case 4:
                        v += 3;
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v--][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v][1];
                        v += 4;
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v++][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];

                    break;
                case 5:
                    points[0].x = tVertex[v][0];
                    points[0].y = tVertex[v++][1];
                    points[1].x = tVertex[v][0];
                    points[1].y = tVertex[v][1];
                    v += 4;
                    points[2].x = tVertex[v][0];
                    points[2].y = tVertex[v--][1];
                    points[3].x = tVertex[v][0];
                    points[3].y = tVertex[v][1];
                    break;
                }

                // The path returns to the first corner, so the fill, the outline and the selection
                // mark all get the same closed quad.
                path.moveTo(points[0].x, points[0].y);
                path.lineTo(points[1].x, points[1].y);
                path.lineTo(points[2].x, points[2].y);
                path.lineTo(points[3].x, points[3].y);
                path.lineTo(points[0].x, points[0].y);


                // The fill comes first so that the outline and the selection mark drawn afterwards
                // stay on top of it.
                if (pattern != null) {
                    pattern.fill(g, path);
                }   
                if (line) {
                    drawLine.draw(g, path);
                } 
                

                // Selected bars get an extra mark on every painted face.
                if(selected)
                {
                    ChartGraphicsUtil.drawSelectedShape (g, path);
                }
            }

        }


    }

    /**
     * Paints a segmented bar with its bands in one order: leading bands, then each segment
     * followed by its band, then the last segment, then trailing bands. draw2 paints the same
     * pieces in exactly the reverse order, so the caller picks which pieces end up on top. Example
     * with number = {3,1,1}: two segments use vertex groups 0 to 2 (indices 0 to 11), the bands
     * start at indices 12, 16 and 20, and tVertex needs 24 points.
     */
    public void draw1(Graphics2D g, int faces, boolean line, boolean zeroDivision, ChartPenStyle drawLine)
    {
        if (startB)
        {
            for (int i = 0; i < number[2]; i++)
            {

                        // With zeroDivision, colors run forward over all bands in drawing order;
                        // otherwise band k overall takes thresholdColorS[number[0] - 1 - k].
                        if(zeroDivision)
                        {
                            g.setColor(ChartColorPattern.transparent(thresholdColorS[i],transparent));
                        }
                        else
                        {
                            g.setColor(ChartColorPattern.transparent(thresholdColorS[number[0] - i -1],transparent));
                        }

                        // Leading band i starts at vertex group number[1] + 2 + i, just past the
                        // number[1] + 2 groups used by the bar's segments.
                        drawArea(g,(number[1]+1)*4 + (i+1)*4);

            }

        }

        if (middleB)
        {

            for (int i = 0; i < number[1]; i++)
            {


                if(!isNullBar)
                {
                    // Segment i spans vertex groups i and i + 1, so its corners start at index i *
                    // 4.
                    drawB(g, faces, line, i * 4, drawLine);
                }
                // Middle bands continue the overall band count at number[2] + i, forward or
                // reversed as in the leading run.
                if(zeroDivision)
                {
                     g.setColor(ChartColorPattern.transparent(thresholdColorS[i + number[2]],transparent));                          
                }
                else
                {
                     g.setColor(ChartColorPattern.transparent(thresholdColorS[number[0] - number[2] - i -1 ],transparent));                          
                }                        
                drawArea(g,(number[1]+1)*4 + (i+1+number[2])*4);                  
            }


            if(!isNullBar)
            {
                // The last segment has no band after it, which gives number[1] + 1 segments in
                // total.
                drawB(g, faces, line, 4 * number[1], drawLine);
            }
        }

        if (endB)
        {
            // The trailing run holds whatever bands remain; nothing is drawn when number[1] +
            // number[2] already reaches number[0].
            if(0<number[0] - number[1] - number[2])
            {
                for (int i = 0; i < number[0] - number[1] - number[2]; i++)
                {
                    if(zeroDivision)
                    {
                          g.setColor(ChartColorPattern.transparent(thresholdColorS[i + number[1] + number[2]],transparent));

                    }
                    else
                    {
                        g.setColor(ChartColorPattern.transparent(thresholdColorS[number[0] - number[1] - number[2] - i -1],transparent));
                    }

                    // This index is group number[1] + 2 + number[2] + number[1] + i, the group
                    // right after the middle bands.
                    drawArea(g,(number[1]*2 + 2 + i + number[2])*4);

                }
                    
            }

        }

    }

    /**
     * Mirror of draw1: the same segments and bands at the same indices and colors, visited from
     * the last one back to the first.
     */
    public void draw2(Graphics2D g, int faces, boolean line, boolean zeroDivision, ChartPenStyle drawLine)
    {
        if (startB)
        {
            if(0<number[0] - number[1] - number[2])
            {
                for (int i = number[0] - number[1] - number[2] -1; i >=0; i--)
                {
                    if(zeroDivision)
                    {
                        g.setColor(ChartColorPattern.transparent(thresholdColorS[i + number[1] + number[2]],transparent));
                    }
                    else
                    {
                        g.setColor(ChartColorPattern.transparent(thresholdColorS[number[0] - number[1] - number[2] -1 - i],transparent));
                    }
                    drawArea(g,(number[1]*2 + 2 + i + number[2])*4);
                }
                                    
            }

        }


        if (middleB)
        {
            if(!isNullBar)
            {
                // The last segment is drawn first here, where draw1 draws it last.
                drawB(g, faces, line, 4 * number[1], drawLine);
            }



            // Descending i paints each band before its segment, the reverse of draw1's
            // segment-then-band order.
            for (int i = number[1] -1; i >=0; i--)
            {

                if(zeroDivision)
                {
                    g.setColor(ChartColorPattern.transparent(thresholdColorS[i + number[2]],transparent));
                }
                else
                {
                      g.setColor(ChartColorPattern.transparent(thresholdColorS[number[0] - number[2] - i -1],transparent));

                }

                drawArea(g,(number[1]+1)*4 + (i+1+number[2])*4);


                if(!isNullBar)
                {
                     drawB(g, faces, line, i * 4, drawLine);
                }

            }

        }

        if (endB)
        {

            // Leading bands come last here, highest index first.
            for (int i = number[2] -1; i >=0; i--)
            {
                if(zeroDivision)
                {
                    g.setColor(ChartColorPattern.transparent(thresholdColorS[i],transparent));
                }
                else
                {
                        g.setColor(ChartColorPattern.transparent(thresholdColorS[number[0] - i -1],transparent));
                }

                drawArea(g,(number[1]+1)*4 + (i+1)*4);

            }

        }
    }

    // fills the quadrilateral made of the four projected vertices starting at index j
    public void drawArea(Graphics2D g , int j)
    {
        // Reads tVertex[j] to tVertex[j + 3] in order, so j must leave four points in range. The
        // fill color is whatever the caller last set on g; draw1 and draw2 set it just before each
        // call.
        int v = j;
        points[0].x = tVertex[v][0];
        points[0].y = tVertex[v++][1];
        points[1].x = tVertex[v][0];
        points[1].y = tVertex[v++][1];
        points[2].x = tVertex[v][0];
        points[2].y = tVertex[v++][1];
        points[3].x = tVertex[v][0];
        points[3].y = tVertex[v][1];
        
        path1.reset();
        path1.moveTo(points[0].x, points[0].y);
        path1.lineTo(points[1].x, points[1].y);
        path1.lineTo(points[2].x, points[2].y);
        path1.lineTo(points[3].x, points[3].y);
        path1.lineTo(points[0].x, points[0].y);

        g.fill(path1);
    }

    /**
     * Paints one segment, the cube between vertex groups j / 4 and j / 4 + 1, using draw's
     * face-to-corner table shifted by j. Unlike draw, it applies the conditional fill: end faces
     * take the color of the value at their end, side faces are sliced by value range, and the
     * plain types fall back to pattern.
     */
    public void drawB(Graphics2D g, int faces, boolean line, int j, ChartPenStyle drawLine)
    {
        for (int face = 0; face < 6; face++) {
            if ((faces >> face & 1) == 1) {
                int v = j;
                path.reset();
                switch (face) {

                    case 0:
                        v++;
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v++][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v][1];

                        v += 4;
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v--][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];
                        break;
                    case 1:
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v][1];
                        v += 3;
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v][1];

                        v += 4;
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v][1];

                        v -= 3;
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];
                        break;
                    case 2:
                        v += 4;
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v++][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v++][1];
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v++][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];

                        break;
                    case 3:
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v++][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v++][1];
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v++][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];
                        break;
                    case 4:
                        v += 3;
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v--][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v][1];

                        v += 4;
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v++][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];

                        break;
                    case 5:
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v++][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v][1];

                        v += 4;
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v--][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];
                        break;
                }

                path.moveTo(points[0].x, points[0].y);
                path.lineTo(points[1].x, points[1].y);
                path.lineTo(points[2].x, points[2].y);
                path.lineTo(points[3].x, points[3].y);
                path.lineTo(points[0].x, points[0].y);

            // Without a conditional fill, the type stays 0 and the face uses pattern.
            int fillType = 0;
           if(showValueCondition !=null)
           {
               fillType = showValueCondition.getConditionType();
           }
           // with segmented filling the two end faces take the color of the value at their end
           if(fillType ==2 && (face ==2 || face ==3))
               fillType = -1;
                switch(fillType){
                    // Only the end-face case above produces -1. With a positive direction, face 2
                    // (group j / 4 + 1) shows the high value and face 3 (group j / 4) the low one;
                    // otherwise they swap.
                    case -1:
                        if(face ==2){
                            if(direction > 0)
                                this.fillByValue(g, showValueCondition, path, true);
                            else
                                this.fillByValue(g, showValueCondition, path, false);
                            break;
                        }
                        if(face ==3){
                            if(direction > 0)
                                this.fillByValue(g, showValueCondition, path, false);
                            else
                                this.fillByValue(g, showValueCondition, path, true);
                        }
                        break;
                    // Types 0, 1 and 5 use the plain pattern; any other type leaves the face
                    // unfilled, though it is still outlined and marked.
                    case 0:
                    case 1:
                    case 5:{


                            if(pattern!=null )	
                        
                        pattern.fill(g, path);
	        			
	        		
                    break;
                    }
                    case 2:
                        // j / 4 is the segment index, used to pick this segment's value sub-range.
                        this.fillSegments(g, points, path, j / 4);
                        break;
                    default:
                        break;
                    }
                if(line)
                {
                   
                    drawLine.draw(g, path);
                }

                if(selected)
                {
                    ChartGraphicsUtil.drawSelectedShape (g, path);
                }

            }
        }
    }

    /**
     * Turns any exception inside inBar1 into false, except JRInterruptedException, which is
     * rethrown so an interruption still reaches the caller.
     */
    public boolean inBar (int startX, int startY, int endX, int endY)
    {
        boolean contain = false;

        try
        {
            if (this.inBar1(startX,startY,endX,endY))
                contain = true;
        }
        catch (JRInterruptedException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            contain = false;
        }

        return contain;
    }

    /**
     * Tests the whole bar as one cube from vertex group 0 to group number[1] + 1. It checks all
     * six faces regardless of any shown-face mask and returns true at the first face whose outline
     * contains (endX, endY). It overwrites the same points and path that the drawing methods use.
     */
    public boolean inBar1 (int startX, int startY, int endX, int endY)
    {
        for (int face = 0; face < 6; face++)
        {
            int v = 0;

            switch (face) {

            case 0:
                v++;
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v++][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v][1];

                // 4 + number[1] * 4 jumps from group 0 to the far end group; for example,
                // number[1] = 1 makes face 0 use corners 1, 2, 10 and 9.
                v += (4 + number[1]*4 );
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v--][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];

                break;
            case 1:
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v][1];

                v += 3;
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v][1];

                v += (4 + number[1]*4 );
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v][1];
                v -= 3;
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];

                break;
            case 2:
                v += (4 + number[1]*4 );

                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v++][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v++][1];
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v++][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];

                break;
            case 3:
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v++][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v++][1];
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v++][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];
                break;
            case 4:
                v += 3;
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v--][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v][1];

                v += (4 + number[1]*4 );
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v++][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];

                break;
            case 5:
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v++][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v][1];

                v += (4 + number[1]*4 );
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v--][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];
                break;
            }

            path.reset();
            path.moveTo(points[0].x, points[0].y);
            path.lineTo(points[1].x, points[1].y);
            path.lineTo(points[2].x, points[2].y);
            path.lineTo(points[3].x, points[3].y);
            path.lineTo(points[0].x, points[0].y);

            // Contains follows the path's winding rule, so a point exactly on an edge may not
            // count as inside.
            if (path.contains(endX, endY))
            {
                return true;
            }
        }
        return false;    
    }

/**
 * Builds one string per selected face of the cube formed by corner groups 0 and 1. Each string
 * holds the four corners truncated to int and shifted by DispBase, followed by the first corner
 * again to close the polygon.
 */
public Vector CubeToHtml (int OrgX, int OrgY, Point DispBase, int faces)
{
    Vector RestPs = new Vector();
    StringBuffer ps = new StringBuffer(24);
    
    for (int face = 0; face < 6; face++)
      {
        if ((faces >> face & 1) == 1)
          {

            int v = 0;
            switch (face)
              {
                case 0:
                v++;
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v++][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v][1];
                v += 4;
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v--][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];
                break;
                case 1:
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v][1];
                v += 3;
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v][1];
                v += 4;
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v][1];
                v -= 3;
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];
                break;
                case 2:
                v += 4;
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v++][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v++][1];
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v++][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];
                break;
                case 3:
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v++][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v++][1];
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v++][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];
                break;
                case 4:
                v += 3;
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v--][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v][1];
                v += 4;
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v++][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];
                break;
                case 5:
                points[0].x = tVertex[v][0];
                points[0].y = tVertex[v++][1];
                points[1].x = tVertex[v][0];
                points[1].y = tVertex[v][1];
                v += 4;
                points[2].x = tVertex[v][0];
                points[2].y = tVertex[v--][1];
                points[3].x = tVertex[v][0];
                points[3].y = tVertex[v][1];
                break;
                }
                // The int cast truncates toward zero before the offset is added; for example, a
                // corner at (10.7, 20.2) with DispBase (100, 50) becomes 110,70.
                x[0] = (int)points[0].x; y[0] = (int)points[0].y;
                x[1] = (int)points[1].x; y[1] = (int)points[1].y;
                x[2] = (int)points[2].x; y[2] = (int)points[2].y;
                x[3] = (int)points[3].x; y[3] = (int)points[3].y;
                for (int ip=0; ip<4; ip++)
                {
                    ps.append(x[ip] + DispBase.x).append(',').append(y[ip]+ DispBase.y).append(',');
                }
                // Repeating the first corner gives ten numbers per face.
                ps.append(x[0] + DispBase.x).append(',').append(y[0] + DispBase.y);
                RestPs.addElement(ps.toString());
                // Clears the shared buffer so the next face starts empty.
                ps.setLength(0);
          }
      }
    return RestPs;
}

/**
 * Makes the far group a pure horizontal copy of the near one: each of corners 4 to 7 keeps its own
 * y but gets its partner's x plus the x gap between corners 0 and 4. Example: x0 = 10, x4 = 15 and
 * x1 = 30 give x5 = 35. It runs only when tVertex has more than four points.
 */
public synchronized void updateXUnit(){
    if(tVertex.length >4){
       float left = tVertex[4][0] - tVertex[0][0];
       for(int i = 0;i <4;i++)
           tVertex[i+4][0] = tVertex[i][0] + left;
    }
}


    public void setPen(ChartPenStyle pen)
    {
        this.pen = pen;
    }

    public ChartPenStyle getPen()
    {
        return pen;
    }

    public void setPattern(ChartFillPattern pattern)
    {
        this.pattern = pattern;
    }

    public ChartFillPattern getPattern()
    {
        return pattern;
    }

    public void setShownFaces(int shownFaces)
    {
        this.shownFaces = shownFaces;
    }

    public int getShownFaces()
    {
        return shownFaces;
    }

    public void select()
    {
    }

    /**
     * Stores the caller's array itself, so later changes to that array affect the next draw.
     */
    public void setNumber(int[] number)
   {
     this.number = number; 
   }

   public void setBVPosition(boolean startB,boolean middleB,boolean endB)
    {
        this.startB = startB;
        this.middleB = middleB;
        this.endB = endB;
    }
   /**
    * The colors are later combined with this opacity each time a band is painted.
    */
   public void setThresholdColor(Color[] thresholdColorS,float transparent)
   {
       this.thresholdColorS = new Color[thresholdColorS.length];
       this.thresholdColorS = thresholdColorS;
       this.transparent = transparent;
   }

   public void setCubeNegative(boolean negative)
   {
       this.negative = negative;
   }
   
   public void isNullValueBar(boolean isNullBar)
   {
       this.isNullBar = isNullBar;
   }

   public boolean getCubeNegative()
   {
       return this.negative ;
   }
   /**
    * Indices into tVertex chosen by toHtml, not coordinates.
    */
   private int minX, maxX, minY;
   private int minXBack, maxXBack, maxYBack;
   private GeneralPath outline = new GeneralPath();
   
   // outline of the whole bar built from the extreme corners of its front and back faces
   public Shape toHtml() {
	    // Near candidates start at corner 0, and far candidates start at the first corner of the
	    // far group, 4 + number[1] * 4.
	    minX = 0;
	    maxX = 0;
	    minY = 0;
	    minXBack = 4 + number[1] * 4;
	    maxXBack = 4 + number[1] * 4;
	    maxYBack = 4 + number[1] * 4;

	    for (int i = 0; i < 4; i++) {
	    	// The <= and >= comparisons let later corners win ties, so equal coordinates pick the
	    	// highest index.
	    	minX = tVertex[i][0] <= tVertex[minX][0] ? i : minX;
	    	maxX = tVertex[i][0] >= tVertex[maxX][0] ? i : maxX;
	    	minY = tVertex[i][1] <= tVertex[minY][1] ? i : minY;
	    	minXBack = tVertex[i + 4 + number[1] * 4][0] <= tVertex[minXBack][0] ? i + 4
					+ number[1] * 4
					: minXBack;
	    	maxXBack = tVertex[i + 4 + number[1] * 4][0] >= tVertex[maxXBack][0] ? i + 4
					+ number[1] * 4 : maxXBack;
	    	maxYBack = tVertex[i + 4 + number[1] * 4][1] >= tVertex[maxYBack][1] ? i + 4
					+ number[1] * 4
					: maxYBack;

	    }
	    // Swaps the three near indices with the three far ones, so the outline visits the far
	    // group's corners where it would visit the near group's.
	    if (negative) {
		savedCorner[0] = minX;
		savedCorner[1] = maxX;
		savedCorner[2] = minY;
		minX = minXBack;
		maxX = maxXBack;
		minY = maxYBack;
		minXBack = savedCorner[0];
		maxXBack = savedCorner[1];
		maxYBack = savedCorner[2];
	    }

	    // Six-corner silhouette: near leftmost, far leftmost, far largest y, far rightmost, near
	    // rightmost, near smallest y, and then back to the start.
	    outline.reset();
	    outline.moveTo(tVertex[minX][0], tVertex[minX][1]);
	    outline.lineTo(tVertex[minXBack][0], tVertex[minXBack][1]);
	    outline.lineTo(tVertex[maxYBack][0], tVertex[maxYBack][1]);
	    outline.lineTo(tVertex[maxXBack][0], tVertex[maxXBack][1]);
	    outline.lineTo(tVertex[maxX][0], tVertex[maxX][1]);
	    outline.lineTo(tVertex[minY][0], tVertex[minY][1]);
	    outline.lineTo(tVertex[minX][0], tVertex[minX][1]);
	    // Returns the same GeneralPath each time; the next call to toHtml resets and refills it.
	    return outline;
	}
   /**
    * When set, every painted face also gets ChartGraphicsUtil's selection mark.
    */
   private boolean selected;
   
   public void setSelectedStatus(boolean selected)
   {
       this.selected = selected;
   }

   
   /**
    * Value range of this bar and the sign that decides which end holds the high value, all set
    * through setValueScope.
    */
   private float high_Value,low_Value,direction;
   private ChartShowValueCondition showValueCondition;
   /**
    * Segment bounds; the insertion loops in fillSegments assume they are ascending.
    */
   private float[] values;
   
   /**
    * Colors one side face of segment j by value range. When direction is not positive, the corners
    * are flipped so that allPoint[0] and allPoint[1] sit at the low-value end of the segment. The
    * segment's own value sub-range is then found and passed to fillRanges.
    */
   private void fillSegments(Graphics2D g,Point2D.Float[] points,GeneralPath path,int j){
       float[][] allPoint = new float[4][2];
       for(int i = 0;i < 4;i++){
           if(direction > 0){
               allPoint[i][0] = points[i].x;
               allPoint[i][1] = points[i].y;
           }else{
               allPoint[i][0] = points[3-i].x;
               allPoint[i][1] = points[3-i].y;
           }
       }
       int conditionType = 2;
       float value = this.high_Value;
       float value_low = this.low_Value;
       Vector segmentVector = null;
       int include = 0;
       // merge the bar's low and high values into the sorted segment bounds
       if(values != null && values.length > 0){
           // Copies values into a Vector so low_Value and high_Value can be inserted without
           // changing the caller's array.
           segmentVector = new Vector();
           for(int i = 0;i < values.length;i++){
               segmentVector.add(values[i]);
           }
           int insertedLow = 0;
           int insertedHigh = 0;
           for(int i = 0;i < segmentVector.size();i++){
               // Inserts low_Value before the first bound strictly greater than it and records its
               // position in include; a low equal to a bound lands after that bound.
               if(low_Value < (Float)segmentVector.get(i)){
                   segmentVector.add(i,low_Value);
                   insertedLow = 1;
                   include = i;
                   break;
               }
           }
           // Same insertion for high_Value, searched after low is already in place.
           for(int i = 0;i < segmentVector.size();i++){
               if(high_Value < (Float)segmentVector.get(i)){
                   segmentVector.add(i,high_Value);
                   insertedHigh = 1;
                   break;
               }
           }
           // A low larger than every bound goes at the end.
           if(insertedLow == 0){
               include = segmentVector.size();
               segmentVector.add(low_Value);
           }
           if(insertedHigh == 0){
               segmentVector.add(high_Value);
           }
       }
       // Segment j covers list entries include + j to include + j + 1. Example: values {10, 20,
       // 30}, low 5 and high 25 give [5, 10, 20, 25, 30] with include 0, so segments 0, 1 and 2
       // span 5 to 10, 10 to 20 and 20 to 25. With null or empty values, each segment uses the
       // whole low-to-high range.
       if(segmentVector != null){
           value_low = (Float)segmentVector.get(include+j);
           value = (Float)segmentVector.get(include+j+1);
       }

           switch(conditionType){
                case 2:
                    this.fillRanges(g, showValueCondition, allPoint,value,value_low,path);
                break;
                default:
                break;
           }



   }
   /**
    * Fills an end face with the color of the sub-condition whose range contains the chosen end
    * value, both bounds inclusive. The search runs from the last sub-condition back, so the later
    * one wins where ranges overlap: with [0, 50] and [40, 100], value 45 takes the second. With no
    * match, the condition's other color is used.
    */
   private void fillByValue(Graphics2D g,ChartShowValueCondition conditon,GeneralPath path,boolean isHigh){
       int conditionCount = conditon.getSubConditons().size();
       int conditionIndex = -1;
       float startValue = 0;
       float endValue = 0;
       float value = 0;
       if(isHigh)
            value = high_Value;
       else
           value = low_Value;
       for(int i = conditionCount - 1;i >= 0;i--){
           startValue = ((ChartShowValueSubCondition)conditon.getSubConditons().get(i)).getStartValue();
           endValue = ((ChartShowValueSubCondition)conditon.getSubConditons().get(i)).getEndValue();
           if(startValue <= value && value <= endValue){
               conditionIndex = i;
               break;
           }
       }
       if(conditionIndex != -1){
           ((ChartShowValueSubCondition)conditon.getSubConditons().get(conditionIndex)).getFillColor().fill(g,path);
       }else{
           conditon.getOtherColor().fill(g,path);
       }
   }

   /**
    * Paints each sub-condition's slice of the face in list order, so later slices cover earlier
    * ones where ranges overlap. It also removes each slice from a copy of the whole face, so only
    * the part no sub-condition covers gets the other color.
    */
   private void fillRanges(Graphics2D g,ChartShowValueCondition conditon,float[][] allPoint,float topValue,float bottomValue,GeneralPath path){
       int conditionCount = conditon.getSubConditons().size();
       Shape fillArea = null;
       Area area = new Area();
       area.add(new Area(path));
       // Slices are cut from the unsliced face each time, so each sub-condition gets its full
       // overlap with the segment's range.
       for(int i = 0;i < conditionCount;i++){
           fillArea = this.sliceFace(allPoint, bottomValue, topValue, conditon.getCondition(i).getStartValue(),conditon.getCondition(i).getEndValue());
           if(fillArea != null){
               conditon.getCondition(i).getFillColor().fill(g, fillArea);
               area.subtract(new Area(fillArea));
           }
       }
       if (area != null){
           conditon.getOtherColor().fill(g, area);
       }
   }
   // part of the face lying between startValue and endValue, interpolated along the bar's value range
   private Shape sliceFace(float[][] allPoint,float bottomValue,float topValue,float startValue,float endValue){
       float[][] sliceAllPoint = new float[4][2];
       GeneralPath path = new GeneralPath();
       int type = 0;
       float sliceStart;
       // The slice starts at the larger of bottomValue and startValue; null means the condition
       // range lies wholly below or wholly above the segment's range.
       if(bottomValue > startValue){
           if(bottomValue > endValue){
               return null;
           }else{
               sliceStart = bottomValue;
           }
       }else{
           if(startValue > topValue){
               return null;
           }else{
               sliceStart = startValue;
           }
       }
       if(type == 0){
           // Each corner moves along the edges from corner 0 to 3 and from 1 to 2 by (value -
           // bottom) / (top - bottom). Example: bottom 0, top 100 and startValue 25 put the start
           // corners a quarter of the way along.
           sliceAllPoint[0][0] = allPoint[0][0] + (allPoint[3][0] - allPoint[0][0])*(sliceStart - bottomValue)/(topValue - bottomValue);
           sliceAllPoint[0][1] = allPoint[0][1] + (allPoint[3][1] - allPoint[0][1])*(sliceStart - bottomValue)/(topValue - bottomValue);
           sliceAllPoint[1][0] = allPoint[1][0] + (allPoint[2][0] - allPoint[1][0])*(sliceStart - bottomValue)/(topValue - bottomValue);
           sliceAllPoint[1][1] = allPoint[1][1] + (allPoint[2][1] - allPoint[1][1])*(sliceStart - bottomValue)/(topValue - bottomValue);

       }

       float sliceEnd;
       // The slice ends at the smaller of topValue and endValue; with endValue 50 in the example
       // above, the end corners sit halfway along.
       if(topValue >= endValue){
           sliceEnd = endValue;
       }else{
           sliceEnd = topValue;
       }
       if(type == 0){
           sliceAllPoint[2][0] = allPoint[1][0] + (allPoint[2][0] - allPoint[1][0])*(sliceEnd - bottomValue)/(topValue - bottomValue);
           sliceAllPoint[2][1] = allPoint[1][1] + (allPoint[2][1] - allPoint[1][1])*(sliceEnd - bottomValue)/(topValue - bottomValue);
           sliceAllPoint[3][0] = allPoint[0][0] + (allPoint[3][0] - allPoint[0][0])*(sliceEnd - bottomValue)/(topValue - bottomValue);
           sliceAllPoint[3][1] = allPoint[0][1] + (allPoint[3][1] - allPoint[0][1])*(sliceEnd - bottomValue)/(topValue - bottomValue);

       }

       // Corners 0 and 1 lie at the slice start and corners 2 and 3 at its end, so the path runs
       // around the quad without crossing itself.
       path.moveTo(sliceAllPoint[0][0],sliceAllPoint[0][1]);
       path.lineTo(sliceAllPoint[1][0],sliceAllPoint[1][1]);
       path.lineTo(sliceAllPoint[2][0],sliceAllPoint[2][1]);
       path.lineTo(sliceAllPoint[3][0],sliceAllPoint[3][1]);
       path.closePath();
       return path;
   }
   /**
    * fillSegments and fillByValue read these values, so drawB needs them whenever a conditional
    * fill is set.
    */
   public void setValueScope(float low_Value,float high_Value,float direction,float[] values){
       this.high_Value = high_Value;
       this.low_Value = low_Value;
       this.direction = direction;
       this.values = values;
   }
   /**
    * A null condition makes drawB fill every face with pattern.
    */
   public void setConditionalFill(ChartShowValueCondition showValueCondition){
       this.showValueCondition = showValueCondition;
   }
   

}
