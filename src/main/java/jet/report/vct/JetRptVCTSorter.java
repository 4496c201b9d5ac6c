/*
 * Describes one sort rule: the field to sort, a numeric order, an optional sort-by field, a member
 * map and a customized value order, each held as a named property. The member map is stored as two
 * parallel vectors, keys and values, paired by position and converted to and from a Map by
 * getGivenMember and setGivenMember. Property names get indexes in a static map shared by all
 * instances, numbered after the parent's entries.
 */
package jet.report.vct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetVector;
import jet.report.JetRptObject;
import jet.util.HashVector;

public class JetRptVCTSorter extends JetRptObject {

    protected JetBLColumnName blSortField;
    protected JetBLColumnName blSortBy;
    protected JetNumber sortOrder;
    protected JetBoolean isSortByOther;
    protected JetBoolean isCustomizedOrder;

    /**
     * Parallel vectors: entry i of memberKeys pairs with entry i of memberValues.
     */
    protected JetVector memberKeys;
    protected JetVector memberValues;

    private JetVector customizedValueList;

    public JetRptVCTSorter() {
        blSortField = new JetBLColumnName(this, "BLSortField");
        sortOrder = new JetNumber(this, "SortOrder", 1);
        sortOrder.enableAllChangeBys(false);
        isSortByOther = new JetBoolean(this, "IsSortByOther", false);
        isSortByOther.enableAllChangeBys(false);

        blSortBy = new JetBLColumnName(this, "BLSortBy");

        memberKeys = new JetVector(this, "MemberKeys");
        memberValues = new JetVector(this, "MemberValues");
        isCustomizedOrder = new JetBoolean(this, "IsCustomizedOrder", false);
        isCustomizedOrder.enableAllChangeBys(false);
        customizedValueList = new JetVector(this, "CusValueList");
    }

    public JetRptVCTSorter(String name, String sortField) {
        this();
        // Runs the default constructor first so every property exists before the sort field is
        // set.
        this.blSortField.set(sortField);
    }

    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        // Built once under a lock on the class. With a parent map of n entries, BLSortField gets n
        // and CusValueList n+7; BLSortBy's index follows IsSortByOther even though it is created
        // later in the constructor.
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap theMap = new HashMap();
                    HashMap superMap = super.getIndecialMap();
                    theMap.putAll(superMap);
                    int k = superMap.size();
                    theMap.put("BLSortField", k++);
                    theMap.put("SortOrder", k++);
                    theMap.put("IsSortByOther", k++);
                    theMap.put("BLSortBy", k++);
                    theMap.put("MemberKeys", k++);
                    theMap.put("MemberValues", k++);
                    theMap.put("IsCustomizedOrder", k++);
                    theMap.put("CusValueList", k++);
                    indecialMapCache = theMap;
                }
            }
        }
        return indecialMapCache;
    }

    @Override
    public HashVector getPropGrpsDesc() {
        return new HashVector(0);
    }

    @Override
    public String getInstancePrefix() {
        return "VCTSorter";
    }

    public String getBLSortFieldName() {
        return blSortField.get();
    }

    public int getSortOrder() {
        return sortOrder.intValue();
    }

    public boolean isSortByOther() {
        return isSortByOther.booleanValue();
    }

    public String getBLSortByFldName() {
        return this.blSortBy.get();
    }

    /**
     * Pairs keys and values by position, so values must have at least as many entries as keys or
     * get throws. A repeated key keeps its last value.
     */
    public Map getGivenMember() {
        List keys = memberKeys.get();
        List values = memberValues.get();
        Map retVal = new HashMap(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            retVal.put((String) keys.get(i), (String) values.get(i));
        }
        return retVal;
    }

    /**
     * Both vectors are filled in the same pass over the map's entries, so positions stay paired
     * whatever order the map iterates in. Each property is cleared before the new vector is set.
     */
    public void setGivenMember(Map members) {
        Iterator itr = members.entrySet().iterator();
        Vector keys = new Vector(members.size());
        Vector values = new Vector(members.size());
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            keys.add(entry.getKey());
            values.add(entry.getValue());
        }

        this.memberKeys.clear();
        memberKeys.set(keys);

        this.memberValues.clear();
        this.memberValues.set(values);
    }

    public boolean isCustomizedOrder() {
        return isCustomizedOrder.booleanValue();
    }

    public List getCustomizedValueList() {
        return customizedValueList.get();
    }
}
