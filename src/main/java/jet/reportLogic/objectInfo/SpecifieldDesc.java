/*
 * Describes one entry of a SpecifieldOption: a group name, an int operator and a Vector of String
 * operands, with a clone that copies the operand list.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Vector;

public class SpecifieldDesc implements Cloneable {
	
	private String 	groupName;
	private int 	operator;
	private Vector 	operands;
	
	public SpecifieldDesc(String groupName, int operator, Vector operands) {
		this.groupName = groupName;
		this.operator = operator;
		this.operands = operands;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public void setOperator(int operator) {
		this.operator = operator;
	}
	
	public int getOperator() {
		return operator;
	}
	
	public void setOperands(Vector operands) {
		this.operands = operands;
	}
	
	public Vector getOperands() {
		return operands;
	}
	
	/**
	 * The copy gets a new Vector holding new String objects, so editing either list leaves the
	 * other alone. Every operand must be a non-null String, or the cast or the String copy throws.
	 * A null list becomes an empty Vector in the clone, so clone and original then differ.
	 */
	public Object clone(){
		SpecifieldDesc sfd = null;
		try{
			sfd = (SpecifieldDesc)super.clone();
			if(operands!=null)
			{
				Vector v_rands = new Vector(operands.size());
				for(int i=0; i<operands.size(); i++)
				{
					String element = (String)operands.get(i);
					String clone = new String(element);
					v_rands.add(clone);
				}
				sfd.setOperands(v_rands);
			}
			else{
				sfd.setOperands(new Vector());
			}
		}
		catch (CloneNotSupportedException clone) {
			if(JRLog.isTrace(7)) JRLog.trace(7, clone);
		}
		return sfd;
	}
	
	/**
	 * Operands print through Vector.toString, for example "GrpName :G OpType :1 Rands :[a, b]".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("GrpName :").append(this.groupName);
		sb.append(" OpType :").append(this.operator);
		sb.append(" Rands :").append(operands);
		return sb.toString();
	}
}
