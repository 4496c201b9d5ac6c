/*
 * Declares a paragraph: its property table, its element list, tab stops set per position with an
 * alignment and leader and read back as int arrays, and a map of default segment styles.
 */
package jet.reportLogic.objectLogic.paragraphLogic;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public interface Paragraph extends ParagraphConstant {

    Hashtable getAllProperties();

    Vector    getAllParagraphElements();

    public     void     setTABStopPositionInfo(int iPos, int iTABAlignment, int iTABLeader);
    
    public     int[]     getTABStopPositions();
    
    public     int[]     getTABAlignments();
    
    public     int[]     getTABLeaders();
    
    public     int[]     removeTabStopPositionSettings(int iPos);
    
    public     Map       getSegmentDefaultStyles();
    
}
