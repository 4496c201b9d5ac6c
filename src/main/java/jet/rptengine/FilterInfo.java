/*
 * Holds one filter's type code, its condition expression, a branch-to-filter table and column name
 * and type infos. clone gives a copy whose table and array can be changed without touching this
 * one's.
 */
package jet.rptengine;

import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;

class FilterInfo{
    /**
     * Set only by the constructor, so the -1 default is never observed.
     */
    private int type=-1;
    private IExpression expression;
    private Hashtable branchToFilter=null;
    private ColumnNameDataResourceTypeInfo[] colNameTypeInfos;
    
    /**
     * Builds the copy through the constructor rather than super.clone. The array and the table are
     * new containers that share the same elements. If cloneExpression throws ConditionException,
     * the copy gets a null expression instead of failing.
     */
    @Override
    public Object clone() {
        FilterInfo baseInfo=new FilterInfo(type);
        if(colNameTypeInfos!=null){
            baseInfo.colNameTypeInfos=colNameTypeInfos.clone();
        }
        try {
            baseInfo.expression=ExpressionToolKit.cloneExpression(expression);
        } catch (ConditionException ex) {
            baseInfo.expression=null;
        }
        if(branchToFilter!=null){
            baseInfo.branchToFilter=new Hashtable();
            baseInfo.branchToFilter.putAll(branchToFilter);
        }
        return baseInfo;
    }
    public FilterInfo(int type){
        this.type=type;
    }
    public int getType() {
        return type;
    }

    public IExpression getExpression() {
        return expression;
    }

    public void setExpression(IExpression expression) {
        this.expression = expression;
    }

    public Hashtable getBranchToFilter() {
        return branchToFilter;
    }

    public void setBranchToFilter(Hashtable branchToFilter) {
        this.branchToFilter = branchToFilter;
    }

    public ColumnNameDataResourceTypeInfo[] getColNameTypeInfos() {
        return colNameTypeInfos;
    }

    public void setColNameTypeInfos(ColumnNameDataResourceTypeInfo[] colNameTypeInfos) {
        this.colNameTypeInfos = colNameTypeInfos;
    }
}
