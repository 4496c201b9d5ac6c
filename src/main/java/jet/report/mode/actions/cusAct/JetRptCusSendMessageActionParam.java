/*
 * Defines one parameter of a send-message action as up to three child argument expressions: a key,
 * a data type and a value. Each index field starts at -1, meaning the operand is unset and its
 * getter returns null, and becomes the operand's child position once setParameter stores it.
 * getName and getValue expose the key and value under the generic names. Equality compares the
 * type code and all three operands, and getIndecialMap appends this class's three keys after the
 * parent's.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusSendMessageActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

/**
 * 消息参数的数据类型定义内容
 */
public class JetRptCusSendMessageActionParam extends JetRptCustomActionParam implements
        CusSendMessageActionParam {

	/**
	 * 消息动作，设定键值索引
	 */
	protected JetNumber 	keyIndex = new JetNumber(this,"KeyIndex",-1);

	/**
	 * 消息动作，设定值索引
	 */
	protected JetNumber 	valueIndex = new JetNumber(this,"ValueIndex",-1);

	/**
	 * 消息动作，设定数据类型索引
	 */
	protected JetNumber 	datatypeIdx = new JetNumber(this,"DataTypeIndex",-1);
	
    public AtomicParamArgExp getName() {
        return getParameterKey();
    }
    /**
     * @see CusSendMessageActionParam#setParameterKey(AtomicParamArgExp)
     */
    public void setParameterKey(AtomicParamArgExp f) {
		// Indexes are assigned in call order: with no earlier children, setting the value and then
		// the key gives the value position 0 and the key position 1.
		setParameter(keyIndex,f);
	}
	/**
	 * @see CusSendMessageActionParam#setParameterDataType(AtomicParamArgExp)
	 */
	public void setParameterDataType(AtomicParamArgExp dt) {
		setParameter(datatypeIdx,dt);
	}

    public AtomicParamArgExp getValue() {
        return getParameterValue();
    }
    /**
     * @see CusSendMessageActionParam#setParameterValue(AtomicParamArgExp)
     */
    public void setParameterValue(AtomicParamArgExp value) {
		setParameter(valueIndex,value);
    }

    /* (non-Javadoc)
     * @see jet.report.mode.common.RptAtomicAction#getInstancePrefix()
     */
    public String getInstancePrefix(){
    	return "ActParamSendMsg";
    }
    
    /* (non-Javadoc)
     * @see jet.report.mode.common.cusAction.CusSendMessageActionParam#getCusActionParamType()
     */
    public int getCusActionParamType() {
        return 11;
    }
    /* (non-Javadoc)
     * @see jet.report.mode.common.cusAction.CustomActionParam#isEqualCusActParam(jet.report.mode.common.cusAction.CustomActionParam)
     */
    public boolean isEqualCusActParam(CustomActionParam actParam) {
        if(actParam.getCusActionParamType() != getCusActionParamType())
            return false;
        CusSendMessageActionParam csmap = (CusSendMessageActionParam)actParam;
        // An operand, such as the data type, that is unset on both sides counts as equal, because
        // isEqualsValue treats two nulls as the same.
        return isEqualsValue(getParameterKey(),csmap.getParameterKey())
        		&&isEqualsValue(getParameterDataType(),csmap.getParameterDataType())
				&& isEqualsValue(getParameterValue(),csmap.getParameterValue());
    }

    
    /**
     * @see CusSendMessageActionParam#getParameterKey()
     */
    public AtomicParamArgExp getParameterKey() {
		return getValueFromChildren(keyIndex.intValue());
	}
	/**
	 * @see CusSendMessageActionParam#getParameterDataType()
	 */
	public AtomicParamArgExp getParameterDataType() {
		return getValueFromChildren(datatypeIdx.intValue());
	}
	/**
	 * @see CusSendMessageActionParam#getParameterValue()
	 */
	public AtomicParamArgExp getParameterValue() {
		return getValueFromChildren(valueIndex.intValue());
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
	   				// With 5 parent keys, KeyIndex gets 5, DataTypeIndex 6 and ValueIndex 7.
	   				int i = parentMap.size();
	   				String[] keyNames = new String[]{
	   						"KeyIndex","DataTypeIndex","ValueIndex"
	   				};
   					for(int j=0;j<keyNames.length;j++,i++)
   						map.put(keyNames[j],i);

   					indexMapCache = map;
   				}
    		}
    	}
    	return indexMapCache;
    }

}
