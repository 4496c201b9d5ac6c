package jet.reportLogic.objectInfo;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * definition of GeometryObjInfo.
 *
 */
public class GeometryObjInfo extends ObjectPropVFInfo {
    // types of geometry object.
    /**
     * GEOMETRY_LINE
     */
    public static final int GEOMETRY_LINE = 5;

    /**
     * GEOMETRY_BOX
     */
    public static final int GEOMETRY_BOX = 4;

    /**
     * GEOMETRY_ARC
     */
    public static final int GEOMETRY_ARC = 3;

    /**
     * GEOMETRY_OVAL
     */
    public static final int GEOMETRY_OVAL = 6;

    /**
     * GEOMETRY_ROUNDBOX
     */
    public static final int GEOMETRY_ROUNDBOX = 7;

    /**
     * GEOMETRY_POLYLINE
     */
    public static final int GEOMETRY_POLYLINE = 322;

    /**
     * The constructor always overwrites this default with its argument. The type is not checked
     * against the constants above.
     */
    private int geometryType = GEOMETRY_LINE;

    /**
     * Points are kept in the order they were appended, and getGPointInfoAt indexes into that
     * order.
     */
    private List attachedPoses = new Vector();

    private String instName = null;

    /**
     * constructor. <br/>
     *
     * @param type int
     */
    public GeometryObjInfo(int type) {
        this.geometryType = type;
    }

    /**
     * append an attached position.
     *
     * @param attachedTo
     *            Object
     * @param x
     *            int
     * @param y
     *            int
     */
    public void appendAttachPos(Object attachedTo, int x, int y) {
        // Each point is an inner GPointInfo tied to this geometry. A repeated point is appended
        // again, not merged.
        attachedPoses.add(new GPointInfo(attachedTo, x, y));
    }

    /**
     * clear. <br/>
     */
    public void clearAttachedPoses() {
        attachedPoses.clear();
    }

    /**
     *
     * reset attached position.
     *
     * @param oldAttachedTo
     *            Object
     * @param oldX
     *            int
     * @param oldY
     *            int
     * @param newAttachedTo
     *            Object
     * @param newX
     *            int
     * @param newY
     *            int
     */
    public void changeAttachedPoses(Object oldAttachedTo, int oldX, int oldY,
                                    Object newAttachedTo, int newX, int newY) {
        // Finds the first point with the same x and y and the very same attached object, compared
        // with ==. If none matches, indexOf gives -1 and get throws
        // ArrayIndexOutOfBoundsException. The match is reset in place, so its position in the list
        // is kept.
        int idx = attachedPoses.indexOf(new GPointInfo(oldAttachedTo, oldX,
                oldY));
        ((GPointInfo) attachedPoses.get(idx)).reset(newAttachedTo, newX, newY);
    }

    // ===============================================
    // tow methods for reading
    // ===============================================

    /**
     * get. <br/>
     *
     * @return int
     */
    public int getGeometryType() {
        return geometryType;
    }

    /**
     * method to get how many points in this geometry.
     *
     * @return int
     */
    public int getGPointInfoCount() {
        return attachedPoses.size();
    }

    /**
     * method to get coordinate of one point in this geometry.
     *
     * @param idx
     *            int
     * @return GPointInfo
     */
    public GPointInfo getGPointInfoAt(int idx) {
        return (GPointInfo) attachedPoses.get(idx);
    }

    // ===============================================
    // inner class GPointInfo
    // ===============================================
    /**
     * class GPointInfo.
     *
     *
     */
    public class GPointInfo {
        /**
         * public static final int
         */
        public static final int COORD_X = 0;
        /**
         * public static final int
         */
        public static final int COORD_Y = 1;

        /**
         * Index this array with COORD_X (0) and COORD_Y (1).
         */
        private int[] coordinate = new int[2];

        private Object attachedObj;

        /**
         * constructor. <br/>
         *
         * @param attachedObj Object
         * @param x int
         * @param y int
         */
        public GPointInfo(Object attachedObj, int x, int y) {
            reset(attachedObj, x, y);
        }

        /**
         * get. <br/>
         *
         * @return int[]
         */
        public int[] getCoordinate() {
            // Returns the live array, so writing into it moves the point.
            return coordinate;
        }

        /**
         * get. <br/>
         *
         * @return Object
         */
        public Object getAttachedObj() {
            return attachedObj;
        }

        /**
         * reset. <br/>
         *
         * @param attachedTo Object
         * @param x int
         * @param y int
         */
        public void reset(Object attachedTo, int x, int y) {
            this.attachedObj = attachedTo;
            this.coordinate[0] = x;
            this.coordinate[1] = y;
        }

        // declared 'equals()' and 'hashCode()' for containing this info in
        // container
        // for finding.
        @Override
        public boolean equals(Object obj) {
            // Two points are equal only when both coordinates match and they share the same
            // attached object instance. An equal but distinct object does not match.
            if (obj instanceof GPointInfo) {
                GPointInfo oip = (GPointInfo) obj;
                return (oip.coordinate[0] == this.coordinate[0])
                        && (oip.coordinate[1] == this.coordinate[1])
                        && (oip.attachedObj == this.attachedObj);

            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

    // =============================================================
    // properties set
    // =============================================================

    /**
     * add all prop value jprop_vf.
     *
     * @param propValues
     *            Hashtable
     * @param propMarks
     *            Hashtable
     */
    public void appendProperties(Hashtable propValues, Hashtable propMarks) {
        // marked if prop value is supervised.
        for (Iterator iter = propValues.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            // These keys are skipped, so the table can never set them as properties here.
            if (excludedPropNames.contains(key)) {
                continue;
            }

            // Keys and values must be Strings, or the casts throw ClassCastException.
            String val = (String) entry.getValue();
            // A key missing from propMarks counts as unmarked.
            Boolean valSuped = (Boolean) propMarks.get(key);

            // Marked values go through setPropertyChangedBy with 0 and (short) 0. Unmarked ones
            // use the string as both the value and the display string.
            if (valSuped != null && valSuped.booleanValue() == true) {
                // supervised value
                setPropertyChangedBy(key, val, 0, (short) 0);
            } else {
                setPropertyValue(key, val, val);
            }
        }
    }

    /**
     * reset all prop value. <br/>
     *
     * @param propValues
     *            Hashtable
     * @param propMarks
     *            Hashtable
     */
    public void resetProperties(Hashtable propValues, Hashtable propMarks) {
        // Builds the whole table first and hands it to setPropertyValues in one call.
        // appendProperties instead sets each key separately.
        Hashtable vals = new Hashtable(propValues.size());

        for (Iterator iter = propValues.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();

            if (excludedPropNames.contains(key)) {
                continue;
            }

            // Uses the same skipping and marking rules as appendProperties.
            String val = (String) entry.getValue();

            Boolean valSuped = (Boolean) propMarks.get(key);

            if (valSuped != null && valSuped.booleanValue() == true) {
                // supervised value
                vals.put(key, new JPropValueInfoImpl(0, (short) 0, val));
            } else {
                vals.put(key, new JPropValueInfoImpl(val, val));
            }
        }

        super.setPropertyValues(vals);
    }

    /**
     * attached names for resetProperties & appendProperties.
     */
    private static HashSet excludedPropNames = new HashSet();

    static {
        // Shared by resetProperties and appendProperties, and filled once when the class loads.
        excludedPropNames.add("TopAttachPosX");
        excludedPropNames.add("TopAttachPosY");
        excludedPropNames.add("BottomAttachPosX");
        excludedPropNames.add("BottomAttachPosY");
        excludedPropNames.add("Coordinates");
    }

    /**
     * set. <br/>
     *
     * @param instName String
     */
    public void setInstName(String instName) {
        this.instName = instName;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getInstName() {
        return this.instName;
    }

}
