/*
 * Creates the package-private default implementations of the conditional types, so code outside
 * the package obtains them only through these static methods. It also holds the order-insensitive
 * list comparison that those implementations share.
 */
package jet.ireport.conditional;

import java.util.List;

import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;

public class ConditionalInstanceFactory {

	
	/**
	 * A literal-value property: value must be non-null, changeByOther is false, changeByType is -1
	 * and there is no scope.
	 */
	public static final ControlledProperty createControlledPropertyInst(int propertyName, String value){
		if (value == null )
			throw new NullPointerException();
		
		return new DefaultControlledProperty(propertyName,value, false, -1, null);			
	}
	
	/**
	 * Unlike the overload above, it does not check value for null.
	 */
	public static final ControlledProperty createControlledPropertyInst(int propertyName, String value, 
			boolean isChangeByOther, int changeByType, QueryInfo changeByScope ){
		return new DefaultControlledProperty(propertyName, value, isChangeByOther, changeByType, changeByScope);			
	}
	
	
	public static final ConditionalControlItem createConditionalControlItemInst(IExpression expression,List controlledProperties){
		return new DefaultConditionalControlItem(expression, controlledProperties);			
	}
	
	public static final ConditionalControlObject createConditionalControlObjectInst(List conditionalControlItems,List defaultControlledProperties){
		return new DefaultConditionalControlObject(conditionalControlItems,defaultControlledProperties);			
	}

	
	/**
	 * Compares two lists of ControlledProperty as multisets: each src element must match, via
	 * isEquals, a distinct dst element not yet matched. Example: src [a, a] against dst [a, b]
	 * fails, because the second a finds only b left. Two nulls are equal, a single null is not,
	 * and non-ControlledProperty elements throw ClassCastException.
	 */
	static boolean isEqualsList(List src,List dst ){		
		if (src == null) {
			if (dst == null)
				return true;
			else
				return false;
		}
		if (dst == null) return false;
		
		
		
		int srcSize = src.size();
		int dstSize = dst.size();
		if (srcSize != dstSize) return false;
			
		boolean[] markList = new boolean[dstSize];
		for (int i=0;i<markList.length;i++){
			markList[i] = false;
		}
		for (int i = 0; i<srcSize; i++) {
			ControlledProperty srcNode = (ControlledProperty)src.get(i);
			int j = 0;
			for (j = 0; j<dstSize ; j++ ) {
				if ( markList[j] == true ) continue;
				ControlledProperty dstNode = (ControlledProperty) dst.get(j);
				if( srcNode.isEquals(dstNode) ) {
					markList[j] = true;
					break;
				}
			}
			// j reaching dstSize means the inner loop found no unmatched partner for srcNode.
			if ( j == dstSize )
				return false;	
			
		}
		return true;
	}
	
}
