/*
 * Selects which members of a dimension an expression takes (all, current, children or a specific
 * value), coded as an int. Only VALUE keeps a string; hashCode, equals, write and read look at
 * that string only for VALUE, which is why it must be non-null there.
 */
package jet.formula.application.cm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 实际应该取值
 */
public class Member {
	public static final int ALL = 0;
	public static final int CURRENT = 1;
	public static final int CHILDREN = 2;
	public static final int VALUE = 3;
	public static final int OBJ_VALUE = 4;

	private int memberType;
	private String value;

	public Member() {
	}
	
	/**
	 * A value passed with any type other than VALUE is dropped, so two members of the same type
	 * compare equal whatever string was given.
	 */
	public Member(int type, String value) {
		this.memberType = type;
		if (type == VALUE)
			this.value = value;
		else
			this.value = null;
	}

	public int getMemberType() {
		return memberType;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37*result + memberType;
		if (memberType == VALUE) 
			result = result*17 + value.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (! (o instanceof Member)) return false;
		Member m = (Member) o;
		if (m.memberType != memberType) return false;
		if (memberType == VALUE && !value .equals(m.value)) return false;
		
		return true;
	}
	
	public String getConstructor() {
		StringBuffer buf = new StringBuffer();
		buf.append("new Member(").append(memberType).append(", \"")
		   .append(value).append("\")");
		return buf.toString();
	}
	
	@Override
	public String toString() {
		// OBJ_VALUE and unknown codes both print "unkown".
		String result = "";
		switch(memberType) {
		case ALL: result = "ALL"; break;
		case CURRENT: result = "CURRENT"; break;
		case CHILDREN: result = "CHILDREN"; break;
		case VALUE: result = value; break;
		default: result = "unkown"; break;
		}
		return result;
	}
	
	/**
	 * Layout: the type as an int, then the value as UTF only for VALUE; read mirrors this.
	 */
	public void write(DataOutputStream dos) throws IOException {
		dos.writeInt(memberType);
		if (memberType == VALUE) {
			dos.writeUTF(value);
		}
	}
	
	public void read(DataInputStream dis) throws IOException {
		memberType = dis.readInt();
		if (memberType == VALUE) {
			value = dis.readUTF();
		} 
	}
}
