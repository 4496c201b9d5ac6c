/*
 * Links a message, given by an id, a name and a set of extra condition codes, to a report action
 * held by reference. The condition codes are stored in a JetVector as decimal strings with
 * duplicates dropped, and are read back as an int array. Two items are equal when their ids,
 * names, condition codes (as an unordered set) and referenced actions all match; actions are
 * compared with isEqual.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.mode.common.RptAction;

public class JetRptMsgToActionItem extends JetRptObject {

	private JetNumber messageId = new JetNumber(this, "MessageID");
	
	private JetString messageName = new JetString(this, "MessageName");
	
	private JetVector messageExCondition = new JetVector(this, "MessageExCondition");
	
	private JetQualifyReference refAction = new JetQualifyReference(this, "RefAction");
	
	
	public JetRptMsgToActionItem(){
		
	}
	
	/**
	 * A null action leaves the reference unset.
	 */
	public JetRptMsgToActionItem(int _id, String _name, int[] excondition, RptAction action){
		this();
		resetMessage(_id, _name, excondition);
		if(action != null){
			refAction.setObject(action);
		}
		
	}
	
	public void resetRefAction(RptAction action) {
		if(action == null){
			// A null action clears the reference by setting its stored value to null.
			refAction.set((String)null);
		}else{
			refAction.setObject(action);
		}
	}
	
	public void resetMessage(int _id, String _name, int[] excondition){
		messageId.set(_id);
		// A null name is stored as an empty string.
		messageName.set(_name == null ? "" : _name);
		setMessageExCondition(excondition);
	}
	
	public int getMessageId(){
		return messageId.intValue();
	}
	
	public String getMessageName(){
		return messageName.get();
	}
	
	/**
	 * Parses each stored string back to an int; an empty or missing vector yields an empty array
	 * rather than null.
	 */
	public int[] getMessageExCondition(){
		Vector tempObj = messageExCondition.get();
		if(tempObj==null||tempObj.isEmpty()){
			return new int[0];
		}
		int[] temp = new int[tempObj.size()];
		for(int i=0;i<tempObj.size();i++){
			temp[i] = Integer.parseInt((String)tempObj.get(i));
		}
		return temp;
	}
	
	/**
	 * Replaces the stored codes, keeping only the first occurrence of each value in input order;
	 * for example, {3, 5, 3} is stored as "3", "5". A null array clears the list.
	 */
	public void setMessageExCondition(int[] ints){
		messageExCondition.clear();
		int len = ints == null ? 0 : ints.length;
		Vector temp = new Vector();
		try{
			for(int i=0;i<len;i++){
				if(temp.contains(ints[i])){
					continue;
				}
				messageExCondition.add(String.valueOf(ints[i]));
				temp.add(ints[i]);
			}
		}finally{
			temp.clear();
			temp = null;
		}
	}
	
	public RptAction getRefAction(){
		return (RptAction)refAction.getObject();
	}
	
	
	public boolean equals(Object otherItem){
		if(this == otherItem){
			return true;
		}
		if(otherItem instanceof JetRptMsgToActionItem){
			JetRptMsgToActionItem temp = (JetRptMsgToActionItem)otherItem;
			// Checks ids and condition sets first, then names, then actions. The same action
			// object, or both null, matches; exactly one null does not.
			boolean matches = ((this.messageId.intValue() == temp.messageId.intValue()) && sameExCondition(this.getMessageExCondition(), temp.getMessageExCondition()));
			if(matches){
				matches = this.messageName.get().equals(temp.messageName.get());
				if(matches){
					RptAction act1 = this.getRefAction();
					RptAction act2 = temp.getRefAction();
					if(act1 == act2){
						return true;
					}else if(act1 == null || act2==null){
						return false;
					}else{
						return act1.isEqual(act2);
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Order-insensitive comparison: when the lengths are equal, it counts how many codes of the
	 * first array appear in the second. Because stored codes have no duplicates, a full count
	 * means both hold the same set; for example, {1, 2} and {2, 1} match.
	 */
	private boolean sameExCondition(int[] conditions, int[] otherConditions){
		int len1 = conditions.length, len2 = otherConditions.length;
		if(len1 != len2){
			return false;
		}
		int tempInt = 0;
		int count = 0;
		for(int i=0;i<len1;i++){
			tempInt = conditions[i];
			for(int j=0;j<len2;j++){
				if(otherConditions[j] == tempInt){
					count++;
					break;
				}
			}
		}
		
		return count == len1;
	}
	
	public boolean canBeBrowse() {
		return false;
	}
	
	public String getInstancePrefix() {
		return "JRMessageToAction";
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Numbers the four message properties after the inherited entries, cached once per class.
	 */
	public java.util.HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sup = super.getIndecialMap();
					map.putAll(sup);
					int index = sup.size();
					map.put("MessageID", new Integer(index++));
					map.put("MessageName", new Integer(index++));
					map.put("MessageExCondition", new Integer(index++));
					map.put("RefAction", new Integer(index++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
	
}
