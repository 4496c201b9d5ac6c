/*
 * Carries a locate request: paired arrays of group indexes and the values to find at those groups,
 * plus a single-value flag. The no-argument constructor sets needLocate to false and leaves both
 * arrays null. The other constructor checks the arrays and sets needLocate to true. toString
 * renders the fields for logging.
 */
package jet.rptservice.engine.infocenter;

import jet.connect.DbValue;

public class GoToInfo {
    private boolean needLocate;

    private int[] groupIndexs;
    private DbValue[] locateValues;
    private boolean singleValue;

    public GoToInfo() {
        needLocate = false;
    }

    public GoToInfo(int[] groupIndexs, DbValue[] dbValues, boolean singleValue) {
        if (groupIndexs == null || dbValues == null) throw new AssertionError("groupIndexs or dbValues can not be null");
        if (groupIndexs.length <= 0 || dbValues.length <= 0) throw new AssertionError("the length of these two array must >=1");
        // Each group index pairs with the value at the same position, so the two arrays must match
        // in length; for example, indexes {0,2} need exactly two values.
        if (groupIndexs.length != dbValues.length) throw new AssertionError("groupIndexs.length must equals to dbValues.length");

        this.needLocate = true;
        this.groupIndexs = groupIndexs;
        this.locateValues = dbValues;
        this.singleValue = singleValue;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int len = 0;
        sb.append("GoToInfo{ <needLocate:"+needLocate+"> , ");
        if(groupIndexs == null) {
            sb.append("<groupIndexs:null> , ");
        } else {
            sb.append("<groupIndexs:[");
            len = groupIndexs.length;
            for (; i<len-1; i++) {
                sb.append(groupIndexs[i]+",");
            }
            // The loop stops before the last item so that it can close the bracket without a
            // trailing comma. Here i < len is false only for an empty array, which gives [].
            if (i < len) {
                sb.append(groupIndexs[i]+"]> , ");
            } else {
                sb.append("]> , ");
            }
        }
        
        if(locateValues == null) {
            sb.append("<locateValues:null> , ");
        } else {
            sb.append("<locateValues:[");
            len = locateValues == null ? 0 : locateValues.length;
            for (i = 0; i<len-1; i++) {
                sb.append(locateValues[i]+",");
            }
            if (i < len) {
                sb.append(locateValues[i]+"]> , ");
            } else {
                sb.append("]> , ");
            }
            sb.append("<singleValue:"+singleValue+">");
        }
        
        return sb.toString();
    }

    public boolean isNeedLocate() {
        return needLocate;
    }

    public int[] getGroupIndexs() {
        return groupIndexs;
    }

    public DbValue[] getLocateValues() {
        return locateValues;
    }

    public boolean locateSingleValue() {
        return singleValue;
    }
}
