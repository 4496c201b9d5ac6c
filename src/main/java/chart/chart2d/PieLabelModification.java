/*
 * Repositions the value labels of pie slices whose labels sit outside their slice, so that labels
 * do not overlap vertically and stay inside the paper rectangle. divideLabels splits these outside
 * labels into two groups by comparing each slice's arc start x with its arc middle x. sortLabels
 * then orders each group from the highest slice middle downwards, and both groups are flat lists
 * of alternating pieArcs index and label point. islabelovrlap builds these lists and sets the
 * sorted flag, so a later adjustLabelLocation or setLabelsLocation reuses them instead of
 * rebuilding them. adjustLabelLocation resolves overlaps by shifting labels sideways, while
 * setLabelsLocation drops the smallest-valued labels that cannot fit and spreads the rest
 * vertically through spreadLabels.
 */
package chart.chart2d;

import chart.ChartEnv;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class PieLabelModification {
    /**
     * A private list holding the caller's entries, so adding or removing entries here leaves the
     * caller's list unchanged; each entry is a Graph2DPieArc or null.
     */
    private ArrayList pieArcs;
    /**
     * Holds one Integer per pieArcs position: the label's base width plus one, or 0 for a null arc
     * or a missing value label.
     */
    private ArrayList labelWidths;
    private int hintGap;
    Rectangle paperRange;
    private int labelCount;
    private Arc2D fullArc;
    /**
     * The tallest label base height plus hintGap, used as the minimum vertical distance between
     * label tops; it is 0 when no arc has a value label.
     */
    private int labelHeight = 0;
    private float spacing;
    /**
     * Only its y is read: in spreadLabels, overlap shortfalls above it push a group's first label
     * up, and those below it push the last label down.
     */
    private Point2D.Double maxLabelPoint;
    private Point2D.Double[] labelPoints;
    /**
     * A flat list of pairs, each an Integer index into pieArcs followed by that label's
     * Point2D.Double, for labels whose arc start x lies left of the arc middle x.
     */
    private ArrayList cutLabels;
    /**
     * Uses the same pair layout as cutLabels and holds the other outside labels, including those
     * whose start x equals the middle x.
     */
    private ArrayList divideLabels;
    /**
     * The number of labels that fit in the paper height, cached by calculatemaxLabelNum;
     * setLabelsLocation trims each group down to it.
     */
    private int maxLayLabelNum = 0;
    /**
     * Set by islabelovrlap so that both layout methods skip rebuilding and re-sorting the groups.
     */
    private boolean sorted = false;
    private boolean arcMiddleFlag;
    private boolean arcStartFlag;
    public PieLabelModification(ArrayList pieArcs, int hintGap, Rectangle paperRange,
                                float spacing, Point2D.Double maxLabelPoint,
                                int sliceIndex, int sliceNum, int maxSliceNum) {
        this.pieArcs = new ArrayList();
        this.pieArcs.addAll(pieArcs);
        this.hintGap = hintGap;
        this.paperRange = paperRange;
        labelCount = pieArcs.size();
        // Needs pieArcs, hintGap and labelCount already set, which is why it runs after them.
        setLabelHeight();
        this.spacing = spacing;
        this.maxLabelPoint = maxLabelPoint;
        initFullArc();
        // Classifies the slice by sliceIndex modulo maxSliceNum. With maxSliceNum 3, sliceIndex 3
        // leaves 0 (middle flag only), 5 leaves 2 (start flag only) and 4 leaves 1 (neither). A
        // maxSliceNum of 1 sets both flags, and a maxSliceNum of 0 makes the modulo throw
        // ArithmeticException.
        if(maxSliceNum==1){
        	arcMiddleFlag = true;
        	arcStartFlag = true;
        }else if(sliceIndex%maxSliceNum==0){
        	arcMiddleFlag = true;
        	arcStartFlag = false;
        }else if(sliceIndex%maxSliceNum==maxSliceNum-1){
        	arcMiddleFlag = false;
        	arcStartFlag = true;
        }else{
        	arcMiddleFlag = false;
        	arcStartFlag = false;
        }
    }


    /**
     * Rebuilds and re-sorts both groups on every call, then reports whether two neighbouring
     * labels in the same group have tops closer than labelHeight; labels from different groups are
     * never compared. Example: tops 100 and 112 with labelHeight 15 give a gap of 12, so it
     * returns true.
     */
    public boolean islabelovrlap() {
    	Point2D.Double p1 = null;
        Point2D.Double p2 = null;
        divideLabels();
        sortLabels();
        sorted = true;
        if ((cutLabels == null) && (divideLabels == null)) {
            return false;
        }
        if (cutLabels != null) {
            // Stepping by two visits each pair once; p1 trails p2 by one pair, so the first pass
            // only loads p2.
            for (int i = 0; i < cutLabels.size() ; i += 2) {
                p1 = p2;
                p2 = (Point2D.Double) cutLabels.get(i + 1);
                if (p1 != null && p2 !=null) {
                    // The gap is truncated to int before the comparison, so a gap of 14.9 against
                    // labelHeight 15 counts as 14.
                    int gap = (int) (p2.y - p1.y);
                    int labelsGap;
                    labelsGap = labelHeight;
                    if (gap < labelsGap) {
                        return true;
                    }
                }
            }
        }
        // Reset so the first label of divideLabels is not compared with the last label of
        // cutLabels.
        p1 = null;
        p2 = null;
        if (divideLabels != null) {
            for (int i = 0; i < divideLabels.size() ; i += 2) {
                p1 = p2;
                p2 = (Point2D.Double) divideLabels.get(i + 1);
                if (p1 != null && p2 != null) {
                    int gap = (int) (p2.y - p1.y);
                    int labelsGap;
                    labelsGap = labelHeight;
                    if (gap < labelsGap) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both layout methods call this first, because placeLabelX and the right-edge test in
     * adjustLabelLocation look up widths by pieArcs index.
     */
    public void setLabelsWidth() {
        labelWidths = new ArrayList();
        for (int i = 0; i < labelCount; i++) {
            if (pieArcs.get(i) != null&&
            	((Graph2DPieArc)pieArcs.get(i)).getValueLabel()!=null) {
                int width = ((Graph2DPieArc) pieArcs.get(i)).getValueLabel().getLabelBaseDimension().width+1;
                labelWidths.add(new Integer(width));
            } else {
                labelWidths.add(new Integer(0));
            }
        }
    }

    /**
     * Keeps the maximum of base height plus hintGap: heights 12 and 14 with hintGap 2 give 16.
     * Labels whose dimension is null are skipped.
     */
    public void setLabelHeight() {
    	Graph2DLabelContainerPainter labelText = null;
        labelHeight = 0;
        if (pieArcs != null) {
            for (int i = 0; i < labelCount; i++) {
                if (pieArcs.get(i) != null &&
                	((Graph2DPieArc)pieArcs.get(i)).getValueLabel()!=null) {
                    Dimension dim = ((Graph2DPieArc)pieArcs.get(i)).
                        getValueLabel().getLabelBaseDimension();
                    if (dim != null) {
                        if ( (dim.height + hintGap) > labelHeight) {
                            labelHeight = dim.height + hintGap;
                        }
                    }
                }
            }
        }
    }

    /**
     * Divides the paper height by labelHeight using integer division, so 300 / 16 gives 18. The
     * local falls back to 1 when the field is 0, which avoids division by zero; the result is then
     * the full paper height.
     */
    public int getMaxLayLabelNum() {
        int reval = 0;
        int labelHeight=1;
        if(this.labelHeight>0){
        	labelHeight=this.labelHeight;
        }
        int paperRangeHeight = paperRange.height;
        reval = paperRangeHeight / labelHeight;
        return reval;
    }

    /**
     * stores the labels that can be moved to the cutLabels list and
     * divideLabels list.
     * For each of these lists a labels is stored by storing first the integer
     * containing the number in pieArcs list followed by the points of the label:
     * cutLabels.add(new Integer(integer corresponding to queried label))
     * cutLabels.add(numeric point of label)
     */
    public void divideLabels() {
        // Both lists are replaced, which discards any earlier grouping, sorting or trimming.
        cutLabels = new ArrayList();
        divideLabels = new ArrayList();
        double x1 = 0.0, x2 = 0.0;
        for (int i = 0; i < pieArcs.size(); i++) {
            // Null arcs, labels drawn inside their slice and labels with a null position join
            // neither group, so the layout methods return null for them.
            if (pieArcs.get(i) != null && !( ( (Graph2DPieArc) pieArcs.get(i)).isLabelInSlice())) {
                Point2D.Double point = ( (Graph2DPieArc) pieArcs.get(i)).
                    getLabelPosition();
                if (pieArcs.get(i) != null) {
                    if (point != null) {
                        // Chooses the group: an arc start x left of the arc middle x goes to
                        // cutLabels, and everything else goes to divideLabels.
                        if ( ( (Graph2DPieArc) pieArcs.get(i)).getArcStrPoint().x <
                            ( (Graph2DPieArc) pieArcs.get(i)).getArcMiddlePoint().
                            x) {
                            cutLabels.add(new Integer(i));
                            point =
                                ( (Graph2DPieArc) pieArcs.get(i)).getLabelPosition();
                            // The stored point object is later changed in place by
                            // adjustLabelLocation and spreadLabels.
                            cutLabels.add(point);
                        }
                        else {
                            divideLabels.add(new Integer(i));
                            point =
                                ( (Graph2DPieArc) pieArcs.get(i)).getLabelPosition();
                            divideLabels.add(point);
                        }
                    }
                }
            }
        }
    }

    /**
     * returns the index in the list of the entry whose slice middle point
     * is the highest (smallest y); returns 0 if none is found.
     */
    public int getTopIndex(ArrayList list) {
        // Ranks entries by the slice's arc middle y, not by the label point's y. On ties the
        // earliest pair wins, and an empty list returns 0.
        double minY = Double.MAX_VALUE;
        double y = minY;
        int itemIndex = 0;
        int top = 0;
        // i walks the even positions, so the result is the list position of an Integer, and its
        // point sits at the next position.
        for (int i = 0; i < list.size(); i += 2) {
            top = ( (Integer) list.get(i)).intValue();
            y = ( (Graph2DPieArc) pieArcs.get(top)).getArcMiddlePoint().y;
            if (y < minY) {
                minY = y;
                itemIndex = i;
            }
        }
        return itemIndex;
    }

    /**
     * A selection sort: it repeatedly moves the top pair into a new list, which ends up ordered by
     * ascending arc middle y, then copies that back into the same list object. The cost is
     * quadratic in the number of labels.
     */
    public void sortLabels() {
        ArrayList newSortedList = new ArrayList();
        ArrayList newSortedList2 = new ArrayList();
        Point2D.Double a = null;
        Integer i = null;
        int index = -1;
        if (cutLabels != null) {
            while (cutLabels.size() > 0) {
                index = getTopIndex(cutLabels);
                i = (Integer) cutLabels.get(index);
                a = (Point2D.Double) cutLabels.get(index + 1);
                newSortedList.add(i);
                newSortedList.add(a);
                // Removing twice at the same position drops the Integer and then the point that
                // shifted into its place.
                cutLabels.remove(index);
                cutLabels.remove(index);
            }
            cutLabels.clear();
            cutLabels.addAll(newSortedList);
            newSortedList.clear();
        }
        if (divideLabels != null) {
            while (divideLabels.size() > 0) {
                index = getTopIndex(divideLabels);
                i = (Integer) divideLabels.get(index);
                a = (Point2D.Double) divideLabels.get(index + 1);
                newSortedList2.add(i);
                newSortedList2.add(a);
                divideLabels.remove(index);
                divideLabels.remove(index);
            }
            divideLabels.clear();
            divideLabels.addAll(newSortedList2);
            newSortedList2.clear();
        }
    }

    /**
     * Cuts the specified list of labels by size number of labels.
     * @param list ArrayList
     * @param size int
     * @return ArrayList
     */
    public ArrayList cutLabels(ArrayList list, int size) {
        // Returns the list unchanged when it is null or holds fewer pairs than size; when the pair
        // count equals size, every pair is removed.
        if (list == null) {
            return list;
        }
        if ( (list.size() / 2) < size) {
            return list;
        }
        double minValue = 0.0;
        int minIndex = -1;
        int indexToDelete = -1;
        // values is indexed by pieArcs position and holds each arc's absolute number, or 0 for a
        // null arc or a null number.
        labelCount = pieArcs.size();
        double values[] = new double[labelCount];
        for (int n = 0; n < labelCount; n++) {

            if ( ( (Graph2DPieArc) pieArcs.get(n)) != null &&
                ( (Graph2DPieArc) pieArcs.get(n)).getNumber() != null) {
                values[n] = Math.abs( ( (Graph2DPieArc) pieArcs.get(n)).
                                     getNumber().doubleValue());
            }
            else {
                values[n] = 0.0;
            }
        }

        // repeatedly remove the label with the smallest absolute value
        while (size > 0) {
        	// Each pass finds the pair with the smallest absolute value and removes it in place. n
        	// == 0 reseeds the minimum so the value from the previous pass is ignored, and ties
        	// keep the earlier pair. Example: values 5, -2 and 8 with size 1 remove the pair
        	// valued -2.
        	for (int n = 0; n < list.size(); n += 2) {
                int labelIndex = ( (Integer) list.get(n)).intValue();
                double value = values[labelIndex];
                if (n == 0 || value < minValue) {
                    minValue = value;
                    indexToDelete = n;
                }
            }
            if (indexToDelete >= 0) {
                list.remove(indexToDelete);
                list.remove(indexToDelete);
            }
            size--;
        }
        return list;
    }

    public void calculatemaxLabelNum() {
        maxLayLabelNum = getMaxLayLabelNum();
    }

    /**
     * Returns one entry per pieArcs position, with null for labels that are not drawn; overlaps
     * are resolved by moving labels sideways rather than down.
     */
    public ArrayList adjustLabelLocation() {
        ArrayList reval = new ArrayList();
        setLabelsWidth();
        if (!sorted) {
            divideLabels();
            sortLabels();
        }
        // Filled with nulls first so that set can address any pieArcs index.
        for (int k = 0; k < labelCount; k++) {
            reval.add(null);
        }
        //for cutLabels
        if (cutLabels != null && cutLabels.size() == 2) {
            reval.set( ( (Integer) cutLabels.get(0)).intValue(), (
                Point2D.Double) cutLabels.get(1));
        }
        // The topmost label always keeps its position. Each later label is compared with
        // lastPoint, the most recent label that stayed in place or was moved sideways.
        if (cutLabels != null && cutLabels.size() > 2) {
            reval.set( ( (Integer) cutLabels.get(0)).intValue(), (
                Point2D.Double) cutLabels.get(1));
            Point2D.Double lastPoint = (Point2D.Double) cutLabels.get(1);
            Point2D.Double point = null;
            int lastindex = ( (Integer) cutLabels.get(0)).intValue();
            int index;
            boolean adjusted = false;
            for (int i = 2; i < cutLabels.size(); i += 2) {
                point = (Point2D.Double) cutLabels.get(i + 1);
                index = ( (Integer) cutLabels.get(i)).intValue();
                if (overlaps(lastindex, index, lastPoint, point)) {
                    // The bottom label is pushed down by shortfall, which measures against
                    // labelHeight including hintGap rather than the bare label height tested by
                    // overlaps.
                    if (i == ( (cutLabels.size()) - 2)){
                    	double overflowY = shortfall(lastPoint, (Point2D.Double)cutLabels.get(i + 1));
                    	point.y += overflowY;
                        reval.set(index, point);
                    }else if (adjusted) {
                       	reval.set(index, null);
                    }
                    else {
                        // Moves the label to the left of lastPoint. If the result passes the
                        // paper's left edge the label is hidden, though its point object keeps the
                        // shifted x.
                        placeLabelX(true,
                                    lastPoint,
                                    point,
                                    lastindex,
                                    index);
                        if (point.x < paperRange.x) {
                        	point=null;
                        }
                        else {
                            lastPoint = point;
                            lastindex = index;
                            adjusted = true;
                	   }
                        reval.set(index, point);
                    }
                }
                else {
                    // A label that does not overlap becomes the new reference and ends the run.
                    lastPoint = (Point2D.Double) cutLabels.get(i + 1);
                    lastindex = ( (Integer) cutLabels.get(i)).intValue();
                	reval.set(index, point);
                    adjusted = false;
                }
            }
        }
        //for divideLabels
        if (divideLabels != null && divideLabels.size() == 2) {
            reval.set( ( (Integer) divideLabels.get(0)).intValue(), (
                Point2D.Double) divideLabels.get(1));
        }
        if (divideLabels != null && divideLabels.size() > 2) {
            reval.set( ( (Integer) divideLabels.get(0)).intValue(), (
                Point2D.Double) divideLabels.get(1));
            Point2D.Double lastPoint = (Point2D.Double) divideLabels.get(1);
            int lastindex = ( (Integer) divideLabels.get(0)).intValue();
            int index;
            Point2D.Double point = null;
            boolean adjusted = false;
            for (int i = 2; i < divideLabels.size(); i += 2) {
        	    point = (Point2D.Double) divideLabels.get(i + 1);
                index = ( (Integer) divideLabels.get(i)).intValue();
                if (overlaps(lastindex, index, lastPoint, point)) {
                    if (i == ( (divideLabels.size()) - 2)){
                    	double overflowY = shortfall(lastPoint, (Point2D.Double)divideLabels.get(i + 1));
                    	point.y+=overflowY;
                        reval.set(index, point);
                    }else if (adjusted) {
                       	reval.set(index, null);
                    }
                    else {
                        // Mirrors the left group: the label moves to the right of lastPoint and is
                        // hidden if its right edge (x plus its own width) passes the paper's right
                        // edge.
                        placeLabelX(false,
                                    lastPoint,
                                    (Point2D.Double) divideLabels.get(i + 1),
                                    lastindex,
                                    ( (Integer) divideLabels.get(i)).intValue());
                		if(point.x+((Integer)labelWidths.get(index)).intValue()>paperRange.x+paperRange.width){
                        	point=null;
                        }
                        else {
                        	lastPoint = point;
                        	lastindex = index;
                        	adjusted = true;
                		}
                        reval.set(index, point);
                    }
                }
                else {
                    lastPoint = point;
                    lastindex = index;
                    reval.set(index, point);
                    adjusted = false;
                }
            }

        }
        return reval;
    }

    /**
     * Sets p2.x so the two labels sit side by side with STATIC_HINT_GAP between them. For the left
     * group, p2's right edge lands that gap left of p1.x, using p2's width; otherwise p2 starts
     * that gap right of p1's right edge, using p1's width. Example, writing G for the gap: p1.x
     * 200 and width 50 give a left-group p2.x of 150 - G.
     */
    private void placeLabelX(boolean isCut,
                             Point2D.Double p1,
                             Point2D.Double p2,
                             int index1,
                             int index2) {
        if (p1 == null || p2 == null) {
            return;
        }
        if (isCut) {
            p2.x = p1.x - ChartEnv.STATIC_HINT_GAP
                - ( (Integer) labelWidths.get(index2)).intValue();
        }
        else {
            p2.x = p1.x + ChartEnv.STATIC_HINT_GAP
                + ( (Integer) labelWidths.get(index1)).intValue();

        }
    }

    /**
     * Compares against the bare base height of the earlier label, without hintGap, and a negative
     * gap also counts as overlap. It expects the arc at index1 to have a value label.
     */
    private boolean overlaps(int index1, int index2, Point2D.Double p1,
                             Point2D.Double p2) {
        if (p1 == null || p2 == null) {
            return false;
        }
        int height = ( ( (Graph2DPieArc) pieArcs.get(index1)).getValueLabel().
                      getLabelBaseDimension()).height;
        return (p2.y - p1.y < height);
    }

    /**
     * Takes the full arc of the first non-null arc; the field stays null if every arc is null.
     */
    private void initFullArc() {
        boolean found = false;
        for (int i = 0; !found && i < pieArcs.size(); i++) {
            if (pieArcs.get(i) != null) {
                fullArc = ( (Graph2DPieArc) pieArcs.get(i)).getFullArc();
                found = true;
            }
        }
    }

    /**
     * returns a list of points representing the labels' new positions
     * @return ArrayList
     */
    public ArrayList setLabelsLocation() {
        // Returns one entry per pieArcs position. Labels in groups with several members get x 0
        // and only their spread y, while a lone label keeps its arc's label position.
        ArrayList reval = new ArrayList();
        setLabelsWidth();
        if (!sorted) {
            divideLabels();
            sortLabels();
        }
        calculatemaxLabelNum();
        for (int k = 0; k < labelCount; k++) {
            reval.add(null);
        }
        // drop the smallest labels beyond the number that fits in the paper height
        if (cutLabels != null && (cutLabels.size() / 2) > maxLayLabelNum) {
            int size = (cutLabels.size() / 2) - maxLayLabelNum;
            cutLabels(cutLabels, size);
        }
        if (divideLabels != null &&
            (divideLabels.size() / 2) > maxLayLabelNum) {
            int size = (divideLabels.size() / 2) - maxLayLabelNum;
            cutLabels(divideLabels, size);
        }
        //for cutLabels
        if (cutLabels != null && cutLabels.size() == 2) {
            int index = ( (Integer) cutLabels.get(0)).intValue();
            reval.set(index,
                      ( (Graph2DPieArc) pieArcs.get(index)).getLabelPosition());
        }
        if (cutLabels != null && cutLabels.size() > 2) {
            // spreadLabels changes the y of the stored points in place, and those y values are
            // then copied into fresh points.
            spreadLabels(cutLabels);
            for (int i = 0; i < cutLabels.size(); i += 2) {
                int index = ( (Integer) cutLabels.get(i)).intValue();
                reval.set(index,
                new Point2D.Double(0,((Point2D.Double)cutLabels.get(i+1)).y));
            }
        }
        //for divideLabels
        if (divideLabels != null && divideLabels.size() == 2) {
            int index = ( (Integer) divideLabels.get(0)).intValue();
            reval.set(index,
                      ( (Graph2DPieArc) pieArcs.get(index)).getLabelPosition());
        }
        if (divideLabels != null && divideLabels.size() > 2) {
            spreadLabels(divideLabels);
            for (int i = 0; i < divideLabels.size(); i += 2) {
                int index = ( (Integer) divideLabels.get(i)).intValue();
                reval.set(index,
                new Point2D.Double(0,((Point2D.Double)divideLabels.get(i+1)).y));

            }
        }

        return reval;
    }

    /**
     * shifts the first and last labels outwards and spreads the labels in
     * between so that they don't overlap; returns the shifts applied at the
     * front and at the back.
     */
    private double[] spreadLabels(ArrayList list) {

        double[] offsets=new double[2];
        offsets[0]=0.0d;
        offsets[1]=0.0d;
        // frontAvailable is the space between the first label's top and the paper top, and
        // backAvailable is the space between the last label's bottom and the paper bottom.
        double frontAvailable=list!=null?Math.abs(((Point2D.Double)list.get(1)).y-paperRange.y):0.0;
        double backAvailable=list!=null?Math.abs(paperRange.y+paperRange.height-(((Point2D.Double)list.get(list.size()-1)).y + labelHeight)):paperRange.height;
        double minFLoating=0.0d;
        double totalMinFloating=0.0d;
        double[] weights=list!=null?new double[list.size()/2]:new double[2];
        int weightsIndex=0;
        double totalFlip=0.0;
        // A group of at most one label needs no spreading and gets zero offsets.
        if (list == null || list.size() <= 2) {
            return offsets;
        }
        boolean front=true;
        double shortfall=0.0;
        double totalShortgall=0.0;
        // weights[k] holds the slack in the gap between pair k and pair k+1, and offsets collects
        // the overlap shortfalls.
        for (int i = 3; i < list.size(); i += 2) {
            double prevTop = ( (Point2D.Double) list.get(i - 2)).y;
            double currentTop = ( (Point2D.Double) list.get(i)).y;
            // front turns false for good once a label's centre passes maxLabelPoint.y;
            // labelHeight/2 uses integer division.
            if(front&&currentTop+labelHeight/2>maxLabelPoint.y){
            	front=false;
            }
            // Example: with labelHeight 20, tops 100, 110 and 150, and maxLabelPoint.y 200, the
            // first gap has shortfall 10 and slack 0 and the second has shortfall 0 and slack 20.
            // offsets[0] becomes 10 and totalFlip becomes 20.
            shortfall=currentTop-prevTop<labelHeight?labelHeight-(currentTop-prevTop):0.0d;
            minFLoating=currentTop-prevTop>labelHeight?currentTop-prevTop-labelHeight:0.0d;
            if(minFLoating>0){
            		 totalFlip+=minFLoating;
            		 weights[weightsIndex]=minFLoating;
            }else{
            		weights[weightsIndex]=minFLoating;
            }
            if(front){
            	offsets[0]+=shortfall;
            }else{
            	offsets[1]+=shortfall;
            }
            totalShortgall+=shortfall;
            weightsIndex++;
        }
        // Shortfall that does not fit above the first label moves to the back, and the reverse
        // also applies. Each offset is then clamped to its own room, so the final shift can be
        // smaller than the total overlap.
        if(offsets[0]>frontAvailable){
        	offsets[1]+=offsets[0]-frontAvailable;
        }
        if(offsets[1]>backAvailable){
        	offsets[0]+=offsets[1]-backAvailable;
        }
        offsets[0]=offsets[0]>frontAvailable?frontAvailable:offsets[0];
        offsets[1]=offsets[1]>backAvailable?backAvailable:offsets[1];
        if(((offsets[0]+offsets[1])>(frontAvailable+backAvailable))&&
           totalFlip>=totalShortgall){
        	for(int i=0;i<weights.length;i++) weights[i]=0.0d;
        }else if((offsets[0]+offsets[1])>(frontAvailable+backAvailable)&&
        		 totalFlip>0.0d&& (totalFlip-totalShortgall)>=(offsets[0]+offsets[1]-frontAvailable-backAvailable)){
        	double compensation=(totalFlip-totalShortgall+offsets[0]+offsets[1])/totalFlip;
        	for(int i=0;i<weights.length;i++){
        		weights[i]=weights[i]*compensation;
        	}
        }
        // Guards the division below when no gap had slack, in which case every weight is 0.
        totalFlip=totalFlip==0.0?1.0:totalFlip;
        ((Point2D.Double)list.get(1)).y-=offsets[0];
        ((Point2D.Double)list.get(list.size()-1)).y+=offsets[1];
        // Space between the first label's bottom and the last label's top after the shifts, minus
        // the heights of the middle labels, never below 0.
        double remainingHeight=((Point2D.Double)list.get(list.size()-1)).y-(((Point2D.Double)list.get(1)).y+labelHeight);
        remainingHeight=remainingHeight>0.0?remainingHeight:1.0;
        remainingHeight=remainingHeight-(list.size()/2-2)*labelHeight;
        remainingHeight=(remainingHeight<0.0?0.0:remainingHeight);
        // Each middle label is stacked under its predecessor and then gets a share of the leftover
        // space in proportion to its gap's slack; the last label is not moved. Example: first top
        // 0, last top 100, labelHeight 20 and four labels leave 40. With weights 10, 0 and 5
        // (totalFlip 15), the second top becomes 20 + 40*10/15 ≈ 46.7 and the third becomes 66.7.
        for(int i=3,index=0;i<list.size()-2;i+=2,index++){
        		((Point2D.Double)list.get(i)).y=((Point2D.Double)list.get(i-2)).y+labelHeight;
	        	if(remainingHeight>0.0){
	        		((Point2D.Double)list.get(i)).y+=remainingHeight*weights[index]/totalFlip;
	        	}
        }
        return offsets;
    }

    /**
     * Returns true when the space from the first top to the paper bottom holds every label at
     * labelHeight; returns false for null or for a single label.
     */
    private boolean hasRoomForAll(ArrayList list) {
        if (list == null) {
            return false;
        }
        if (list.size() <= 2) {
            return false;
        }
        double y = ( (Point2D.Double) list.get(1)).y;
        if ( (paperRange.y + paperRange.height - y) >=
            ( (list.size() / 2) * labelHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Works like hasRoomForAll but also requires room for the slack that extraOverlap returns.
     */
    private boolean hasRoomWithExtra(ArrayList list) {
        if (list == null) {
            return false;
        }
        if (list.size() <= 2) {
            return false;
        }
        double y = ( (Point2D.Double) list.get(1)).y;
        double extra = extraOverlap(list);
        if ( (paperRange.y + paperRange.height - y) >=
            ( (list.size() / 2) * labelHeight + extra)) {
            return true;
        }
        return false;
    }

    /**
     * Sums the slack above labelHeight across neighbouring gaps. It returns 1 rather than 0 when
     * there is no slack, and also for null or single-label lists.
     */
    private double extraOverlap(ArrayList list) {
        if (list == null) {
            return 1;
        }
        if (list.size() <= 2) {
            return 1;
        }
        double prevTop = 0.0d;
        double currentTop = 0.0d;
        double availableheight = 0.0d;
        double dim;
        for (int i = 3; i < list.size(); i += 2) {
            prevTop = ( (Point2D.Double) list.get(i - 2)).y;
            currentTop = ( (Point2D.Double) list.get(i)).y;
            dim = currentTop - prevTop;
            if (dim > labelHeight) {
                availableheight += (dim - labelHeight);
            }
        }
        if (availableheight > 0) {
            return availableheight;
        }
        else {
            return 1;
        }
    }

    /**
     * The space from the first top to the paper bottom that remains after all labels, floored at
     * 0; it is 1 for a null list.
     */
    private double maxLabelSpan(ArrayList list) {
        if (list == null) {
            return 1;
        }
        double height = availableHeight(list);
		height = height - (list.size() / 2) * labelHeight;
		if (height <= 0) {
            return 0;
        }
        else {
            return height;
        }

    }

    /**
     * Distance from the first label's top to the paper bottom.
     */
    private double availableHeight(ArrayList list) {
        if (list == null) {
            return 0;
        }
        double y = ( (Point2D.Double) list.get(1)).y;
        return (paperRange.y + paperRange.height - y);
    }

    private double labelsHeight(ArrayList list) {
        if (list == null) {
            return 0;
        }
        return (list.size() / 2) * labelHeight;
    }

    /**
     * The slack above labelHeight between two tops, or 0 when there is none.
     */
    private double remainingGap(Point2D.Double p1, Point2D.Double p2) {
        if ( (p2.y - p1.y) <= labelHeight) {
            return 0;
        }
        else {
            return p2.y - p1.y - labelHeight;
        }

    }

    /**
     * How far p2 must move down for its top to sit labelHeight below p1's: tops 100 and 112 with
     * labelHeight 16 give 4.
     */
    private double shortfall(Point2D.Double p1, Point2D.Double p2) {
        if ( (p2.y - p1.y) >= labelHeight) {
            return 0;
        }
        else {
            return labelHeight - (p2.y - p1.y);
        }
    }

    /**
     * Pulls a label that sticks out of paperRange back inside horizontally, limiting the move so
     * the label stops short of the slice's arc middle x. A null argument or a label already inside
     * is left unchanged. Example, writing G for ChartEnv.WORDWRAPPER_GAP: paper x 0, point x -30,
     * width 50 and middle x 80 give a needed move of 30 + G and a limit of 60 - G, and the smaller
     * of the two is applied.
     */
    public void moveSlimLegLabel(Rectangle paperRange, Graph2DPieArc slice, Point2D.Double point,int labelWidth,boolean left){

        if(paperRange==null||point==null||slice==null) return ;
        double deltaX;
        double minDeltaX;
        if(left){
            if(point.x>=paperRange.x) return ;
//            ==================================================
//            beware
//            we have used slice.getArcMiddlePoint().x instead of slice.getArcStrPoint().x
//            ===================================================
            deltaX=paperRange.x-point.x+ChartEnv.WORDWRAPPER_GAP;
            minDeltaX=slice.getArcMiddlePoint().x-(point.x+labelWidth);
            minDeltaX=minDeltaX-ChartEnv.WORDWRAPPER_GAP;
            minDeltaX=deltaX>minDeltaX?minDeltaX:deltaX;
            if(minDeltaX>0){
                 point.x+=minDeltaX;
            }
        } else{
            // On the right side, the limit is the distance from the label's left edge back to the
            // arc middle x, with no gap subtracted.
            if(point.x+labelWidth<=paperRange.x+paperRange.width) return ;
            deltaX=(point.x+labelWidth)-(paperRange.x+paperRange.width)+ChartEnv.WORDWRAPPER_GAP;
            minDeltaX=point.x-(slice.getArcMiddlePoint().x);
            minDeltaX=deltaX>minDeltaX? minDeltaX :deltaX;
            if(minDeltaX>0){
                point.x-=minDeltaX;
            }

        }
    }
    /**
     * Hands off to the first overload when the label's vertical centre lies outside the band
     * vertex[0][1] ± vertex[8][1]/2. Inside the band, the limits come from slice.vertex instead of
     * the arc middle point and keep an extra 1.5 × STATIC_HINT_GAP of clearance.
     */
    public void moveSlimLegLabel(Rectangle paperRange, Graph2DPieArc slice, Point2D.Double point,int labelWidth,boolean left,boolean auto){

        if(paperRange==null||point==null||slice==null) return ;

        double deltaX;
        double minDeltaX;
        // label lies outside the vertical band around vertex[0]
        boolean nearMiddle=
        		(point.y+labelHeight/2<slice.vertex[0][1]-slice.vertex[8][1]/2.0F||
        		point.y+labelHeight/2>slice.vertex[0][1]+slice.vertex[8][1]/2.0F)?true:false;
        boolean obtuse =nearMiddle;
        if(obtuse){
        	 moveSlimLegLabel(paperRange,slice,point,labelWidth,left);
             return ;
        }

        if(left){
            if(point.x>=paperRange.x) return ;
//            ==================================================
//            beware
//            we have used slice.vertex[0][0] instead of slice.getArcStrPoint().x
//            ===================================================
            deltaX=paperRange.x-point.x+ChartEnv.WORDWRAPPER_GAP;
            // The left limit is the room between the label's right edge and vertex[0][0], less 1.5
            // × STATIC_HINT_GAP.
            minDeltaX=(slice.vertex[0][0]-(point.x+labelWidth))-(1.5*ChartEnv.STATIC_HINT_GAP);
            minDeltaX=deltaX>minDeltaX?minDeltaX:deltaX;
            if(minDeltaX>0){
                 point.x+=minDeltaX;
            }
        } else{
            if(point.x+labelWidth<=paperRange.x+paperRange.width) return ;
            deltaX=(point.x+labelWidth)-(paperRange.x+paperRange.width)+ChartEnv.WORDWRAPPER_GAP;
            // The right limit runs from vertex[0][0] + vertex[8][0] to the label's left edge, less
            // the same clearance.
            minDeltaX=point.x-(slice.vertex[0][0]+slice.vertex[8][0])-(1.5*ChartEnv.STATIC_HINT_GAP);
            minDeltaX=deltaX>minDeltaX? minDeltaX :deltaX;
            if(minDeltaX>0){
                point.x-=minDeltaX;
            }

        }
    }
}
