/*
 * Holds a qualifier option and two Hashtables, one for table mappings and one for column mappings.
 * The getters hand out the live tables, so callers fill them in place.
 */
package toolkit.db.api;

import java.util.Hashtable;

public class SQLMapInfo {

    /**
     * The qualifier options are 0 to 2; the constructor and setQlfOpt store any int without
     * checking it.
     */
    public static final int PATTERN_1PART_NAME = 0;
    public static final int PATTERN_2PART_NAME = 1;
    public static final int PATTERN_3PART_NAME = 2;

    
    private Hashtable tabMap;
    private Hashtable colMap;
    
    private int qlfOpt;
   

    
    public SQLMapInfo() {
        // Defaults to the one-part name pattern.
        this(PATTERN_1PART_NAME);
    }

    
    public SQLMapInfo(int qualifierOption) {
        tabMap = new Hashtable(5);
        colMap = new Hashtable(10);

        qlfOpt = qualifierOption;
    }

    
    public Hashtable getTabMap() {
        return tabMap;
    }

    public Hashtable getColMap() {
        return colMap;
    }

    
    public int getQlfOpt() {
        return qlfOpt;
    }

    public void setQlfOpt(int qlfOpt) {
        this.qlfOpt = qlfOpt;
    }


}
