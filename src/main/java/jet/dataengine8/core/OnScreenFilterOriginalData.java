/*
 * Holds the data from before an on-screen filter was applied, together with the filter expression,
 * the parameter values and a private flag. Its fields are public and set only by the constructor.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;

/**
 * 存储过滤前的数据及其条件
 */
public class OnScreenFilterOriginalData {
    public IRelationData rd;
    public IExpression filterExp;
    public ParameterValueList pvl;
    /**
     * Starts false and is always overwritten by the constructor argument.
     */
    public boolean isPrivate = false;

    public OnScreenFilterOriginalData(IRelationData rd,IExpression filterExp,ParameterValueList pvl, boolean isPrivate){
        this.rd = rd;
        this.filterExp = filterExp;
        this.pvl = pvl;
        this.isPrivate = isPrivate;
    }
}
