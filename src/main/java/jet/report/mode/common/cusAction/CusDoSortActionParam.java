/*
 * One sort key: getParamName gives the field and getParamValue the order, with ASC as 1 and DESC
 * as 2.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为参数 排序行为参数，左边是字段名，右边是排序方式 
 **/
public interface CusDoSortActionParam extends CustomActionParam {
	public final static int ASC = 1;
	public final static int DESC = 2;
	
	public AtomicParamArgExp getParamName();
	public AtomicParamArgExp getParamValue();
}
