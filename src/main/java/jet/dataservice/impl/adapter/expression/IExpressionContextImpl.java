/*
 * Resolves variable names in expressions to tuple column indexes. Query columns and data-container
 * columns are kept in two separate maps, keyed by upper-cased alias name.
 */
package jet.dataservice.impl.adapter.expression;

import com.mirevo.dataservice.expression.context.IExpressionContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.variable.IVariableExpression;

public class IExpressionContextImpl implements IExpressionContext{
	private Map columnIndexes = null;
	private Map containerIndexes = null;
	
	/**
	 * columns must not be null.
	 */
	public IExpressionContextImpl(List columns){
		columnIndexes = new HashMap();
		containerIndexes = new HashMap();
		Iterator iter = columns.iterator();
		for(;iter.hasNext();){
			ColumnDesc desc = (ColumnDesc)iter.next();
			Integer value = desc.getColumnIndex();
			int scope = desc.getScope();

			//initialize indexes
			String name = desc.getAliasName();
			put(name, value, scope);
		}

	}
	
	/**
	 * Names are matched without regard to case. A data-container reference is looked up among
	 * container columns first and falls back to query columns. Any other reference looks only at
	 * query columns. -1 means not found, and a ConditionException is rethrown as a
	 * RuntimeException.
	 */
	public int getTupleColumnIndex(IVariableExpression iVo){
        try {
        	
			String name =   iVo.getName().toUpperCase();
			boolean isDC = ExpressionToolKit.isDataContainerReference(iVo.expressionType());
			if (isDC){
				Integer value = (Integer)containerIndexes.get(name);
				if (value != null){
					return value.intValue();					
				}
				
				value = (Integer)columnIndexes.get(name);
				if (value != null){
					return value.intValue();					
				}
				
				return -1;				
			}
			else
			{
				Integer value = (Integer)columnIndexes.get(name);
				if (value == null)
					return -1;				
				return value.intValue();				
			}
				
        } catch (ConditionException e) {
            throw new RuntimeException("Invalid expression, it is caused by " + e);

        }	
	}
	
	/**
	 * A later column with the same upper-cased name in the same scope overwrites the earlier
	 * index.
	 */
	public void put(String name,Integer value,int scope){
    	if (scope == ColumnDesc.QUERY)
    		columnIndexes.put(name.toUpperCase(), value);
    	else if (scope == ColumnDesc.DC)
    		containerIndexes.put(name.toUpperCase(),value);			
	}
	
	/**
	 * After this every lookup returns -1 until put is called again.
	 */
	public void destroy(){
		columnIndexes.clear();
		containerIndexes.clear();
	}	

}
