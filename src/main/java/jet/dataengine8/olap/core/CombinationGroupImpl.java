/*
 * Holds one group value, the names of its values and a mutable list of combination values. The
 * list starts empty and is filled by callers through the list returned by getCombinationValueList.
 */
package jet.dataengine8.olap.core;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.va.vctData.CombinationGroup;

public class CombinationGroupImpl implements CombinationGroup {

    private DbValue groupValue;
    private String[] valueNames;
    private List combinationValues;

    public CombinationGroupImpl(DbValue groupValue, String [] valueNames) {
        this.groupValue = groupValue;
        this.valueNames = valueNames;
        combinationValues = new ArrayList();
    }

    @Override
    public DbValue getGroupValue(){
        return groupValue;
    }

    @Override
    public String[] getValueNames(){
        return valueNames;
    }

    @Override
    public List getCombinationValueList(){
        return combinationValues;
    }

}
