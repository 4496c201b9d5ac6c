/*
 * Describes a customized send-message action identified by a message id and a name, plus a list of
 * extra condition codes. The codes are stored as strings in a JetVector and converted to and from
 * int arrays by the accessors. The convenience constructor sets all three properties. isEqual
 * extends the parent's comparison with the message id and the condition codes, compared without
 * regard to order, and also the message name for ids of 1000 or more.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.cusAction.CusSendMessageAction;

/**
 * 定制消息动作
 */
public class JetRptCusSendMessageAction extends JetRptCustomAtomicAction implements
        CusSendMessageAction {
	
	public JetRptCusSendMessageAction(){
		;
	}
	
	public JetRptCusSendMessageAction(int msgID, String msgName, int[] mapEvents){
		this();
		this.messageId.set(msgID);
		resetMessageName(msgName);
		setMessageExCondition(mapEvents);
	}
    /**
     * Each stored entry is parsed back with Integer.parseInt, so entries must be decimal strings
     * like those written by setMessageExCondition; an empty or missing vector yields an empty
     * array, never null.
     */
    public int[] getMessageExCondition() {
		int[] codes = null;
		Vector v = messageExCondition.get();
		if(v == null || v.isEmpty()){
			codes = new int[0];
		}else{
			codes = new int[v.size()];
			for(int k=0;k<codes.length;k++){
				codes[k] = Integer.parseInt((String)v.get(k));
			}
		}
        return codes;
    }
    /**
     * @see CusSendMessageAction#setMessageExCondition(int[] exCondition)
     */
    public void setMessageExCondition(int[] exCondition) {
		// Existing codes are cleared first, so the call replaces rather than appends, and a null
		// array leaves the list empty. The local Integer vector skips duplicates while keeping
		// first-seen order: {3,5,3} stores 3 and 5.
		this.messageExCondition.clear();
		int len = exCondition == null ? 0: exCondition.length;
		Vector v = new Vector();
		try{
			for(int i=0;i<len;i++){
				if(!v.contains(exCondition[i])){
					this.messageExCondition.add(String.valueOf(exCondition[i]));
					v.add(Integer.valueOf(exCondition[i]));
				}
			}
		}finally{
			v.clear();
			v = null;
		}
	}
    /**
     * @see CusSendMessageAction#resetMessageName(String msgName)
     */
    public void resetMessageName(String msgName) {
        this.messageName.set(msgName);
    }
    /**
     * @see CusSendMessageAction#getMessageID()
     */
    public int getMessageID() {
        return this.messageId.intValue();
    }
    /**
     * @see CusSendMessageAction#getMessageName()
     */
    public String getMessageName() {
        return this.messageName.get();
    }
    /* (non-Javadoc)
     * @see jet.report.mode.common.cusAction.CustomizeAction#getCustomizeActionType()
     */
    
    public int getCustomizeActionType() {
        return 11;
    }

    public String getInstancePrefix(){
		return "CusActSendMessage";
	}
    
    public boolean isEqual(RptAtomicAction action){
    	boolean flag = super.isEqual(action);
    	if(flag){
	    	CusSendMessageAction csma = (CusSendMessageAction)action;
	    	
	    	flag = 	getMessageID() == csma.getMessageID()
					&& sameConditions(getMessageExCondition(),csma.getMessageExCondition());
	    	// The message name takes part in the comparison only for ids of 1000 or more.
	    	if(flag && getMessageID() >= 1000){
	    		flag = getMessageName().equals(csma.getMessageName());
	    	}
    	}
    	return flag;
    	
    }
    
    /**
     * The arrays must have the same length, and each element of a must occur somewhere in b; order
     * is ignored, so {1,2} and {2,1} match.
     */
    private boolean sameConditions(int[] a,int[] b){
    	int l1 = a.length;
    	int l2 = b.length;
    	if(l1!=l2)
    		return false;
    	int count = 0;
    	for(int i=0;i<l1;i++){
    		int e = a[i];
    		for(int j=0;j<l2;j++){
    			if(b[j] == e){
    				count++;
    				break;
    			}
    		}
    	}
    	return count == l1;
    }
    
    private JetNumber messageId = new JetNumber(this, "MessageID");
    private JetString messageName = new JetString(this, "MessageName");
    private JetVector messageExCondition = new JetVector(this,"MessageExCondition");
    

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
	   						"MessageID","MessageName","MessageExCondition"
	   				};
   					// Keys are numbered after the parent's entries: with 5 parent keys, MessageID
   					// gets 5, MessageName 6 and MessageExCondition 7.
   					for(int j=0;j<keyNames.length;j++,i++)
   						map.put(keyNames[j],i);
   					
   					indexMapCache = map;
   				}
    		}
    	}
    	return indexMapCache;
    }
}
