/*
 * Defines one sort condition as two child argument expressions, a sort field name and a sort
 * value, whose child-list positions are held in nameIndex and valueIndex. The setters store
 * operands through setParameter and the getters read them back by index. Equality compares the
 * type code and then both operands. getIndecialMap adds this class's two property keys after those
 * of the parent.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

/**
 * Jet排序动作的排序条件定义
 */
public class JetRptCusDoSortActionParam extends JetRptCustomActionParam implements
		CusDoSortActionParam {

	/**
	 * 排序条件，排序字段名称
	 */
	protected JetNumber 	nameIndex 	= new JetNumber(this,
			PropertyNames.getDefinitionName(PropertyNames.SortName),0);

	/**
	 * 排序条件，排序值
	 */
	protected JetNumber 	valueIndex 	= new JetNumber(this,
			PropertyNames.getDefinitionName(PropertyNames.SortValue),1);

	/**
	 * @see CusDoSortActionParam#getCusActionParamType()
	 */
	public int getCusActionParamType() {
		return 2;
	}

	/**
	 * @see CusDoSortActionParam#getName()
	 */
	public AtomicParamArgExp getName() {
		return getParamName();
	}

	/**
	 * @see jet.report.mode.common.cusAction.CusDoSortActionParam#getParamName()
	 */
	public AtomicParamArgExp getParamName(){
		// With the default indexes the first child is read as the name and the second as the
		// value; an absent child yields null.
		return getValueFromChildren(nameIndex.intValue());
	}

    /**
     * 设置排序的字段名称
     *
     * @param name
     *            排序的字段名称
     */
    public void setParamName(AtomicParamArgExp name) {
		setParameter(nameIndex, name);
    }

	/**
	 * @see CusDoSortActionParam#getValue()
	 */
	public AtomicParamArgExp getValue() {
		return getParamValue();
	}


	/**
	 * @see jet.report.mode.common.cusAction.CusDoSortActionParam#getParamValue()
	 */
	public AtomicParamArgExp getParamValue(){
		return getValueFromChildren(valueIndex.intValue());
	}

    /**
     * 设置排序值
     *
     * @param value
     *            排序值
     */
    public void setParamValue(AtomicParamArgExp value) {
		setParameter(valueIndex,value);
    }

	/**
	 * @see CustomActionParam#isEqualCusActParam(CustomActionParam)
	 */
	public boolean isEqualCusActParam(CustomActionParam actParam) {
		// A type code other than this class's 2 means another kind of parameter, which is never
		// equal; the check guards the cast below.
		if(actParam.getCusActionParamType() != getCusActionParamType())
			return false;
		CusDoSortActionParam casp = (CusDoSortActionParam)actParam;

		return isEqualsValue(casp.getParamName(),getParamName())
				&& isEqualsValue(casp.getParamValue(),getParamValue());
	}

	/**
	 * @see AtomicParam#toString()
	 */
	public String toString(){
		// Renders as Sort followed by each operand's string form, with null for a missing operand.
		StringBuffer sb = new StringBuffer();
		sb.append("Sort ");
		sb.append(getParamName());
		sb.append(" ");
		sb.append(getParamValue());
		return sb.toString();
	}

	/**
	 * @see jet.report.mode.common.RptAtomicAction#getInstancePrefix()
	 */
	public String getInstancePrefix(){
		return "ActParamSort";
	}


    private static HashMap indexMapCache = null;
	/**
	 * @see ComplexJetObject#getIndecialMap()
	 */
	@Override
	public HashMap getIndecialMap(){
		if(indexMapCache == null){
			synchronized(this.getClass()){
	   			if(indexMapCache == null){
	   				HashMap map = new HashMap();
	   				HashMap parentMap = super.getIndecialMap();
	   				map.putAll(parentMap);
	   				int i = parentMap.size();
					String[] keyNames = new String[]{
							"SortValue","SortName"
					};
					// Keys follow the parent's entries: with 5 parent keys, SortValue gets 5 and
					// SortName 6; the map is built once for the class and cached.
					for(int j=0;j<keyNames.length;j++,i++)
						map.put(keyNames[j],i);

					indexMapCache = map;
				}
    		}
    	}
    	return indexMapCache;
	}
	
}
