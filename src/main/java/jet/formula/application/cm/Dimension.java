/*
 * Describes one dimension reference in a multidimensional expression. It is either a fixed,
 * numbered dimension (current, row, column, category, series) with an optional offset, or a named
 * dimension with a display alias, and either kind may be narrowed by a Member. The type code
 * decides which other fields matter, and hashCode, equals, toString, toJavaCode, write and read
 * all switch on it the same way. Offsets count only for CURRENT, ROW and COLUMN, and names only
 * for NAME. write and read share one mirrored binary layout, and toJavaCode emits source that
 * calls back into the constructors here.
 */
package jet.formula.application.cm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 维的定义
 */
public class Dimension {
	/**
	 * 由于多维分析要用到对系统内固定的维的引用，
	 * 为了提高查询效率，
	 * 对这些维预先做了编号，
	 * 可以提高比较效率和变量命名效率。
	 */
	/** 0 对当前维的引用 */
	public static final int CURRENT	 	 = 0;
	/** 1 */
	public static final int ROW 			 = 1;
	/** 2 */
	public static final int COLUMN 			 = 2;
	/** 3 */
	public static final int CATEGORY    	 = 3;
	/** 4 */
	public static final int SERIES    		 = 4;
	/** 5 指定了维的名字 */
	public static final int NAME  		 = 5;

	/**
	 * Leaves the type at 0 (CURRENT) with no member; MeasureExpression.read uses this before read
	 * fills the fields from a stream.
	 */
	public Dimension() {
	}

	/**
	 * 根据指定的编号构造维，
	 * 新构造的对象还必须再指定Member类型，
	 * 否则无法使用。
	 * @param dimensionType 编号
	 */
	public Dimension(int dimensionType) {
		this(dimensionType, (Member)null);
	}

	/**
	 * 根据指定的编号构造维，
	 * 同时指定了Member类型。
	 * @param dimensionType 编号
	 * @param member 成员
	 */
	public Dimension(int dimensionType, Member member) {
		this.dimensionType = dimensionType;
		this.member = member;
	}

	/**
	 * 根据指定的编号及偏移量构造维，
	 * 新构造的对象还必须再指定Member类型，
	 * 否则无法使用。
	 * @param dimensionType 编号
	 * @param offset 偏移量
	 */
	public Dimension(int dimensionType, int offset) {
		this(dimensionType, offset, (Member)null);
	}
	/**
	 * 根据指定的编号构造维，
	 * 参数中指定了Member类型。
	 * @param dimensionType 编号
	 * @param offset 偏移量
	 * @param member 成员
	 */
	public Dimension(int dimensionType, int offset, Member member) {
		this.dimensionType = dimensionType;
		this.offset = offset;
		this.member = member;
	}

	/**
	 * 指定了维的名字.
	 * @param name 维名称
	 */
	public Dimension(String name) {
		this(name, (String)null);
	}

	/**
	 * 指定了维的名字
	 * @param name 维逻辑名称
	 * @param expName 别名
	 */
	public Dimension(String name, String expName) {
		this(name, expName, (Member)null);
	}
	
	/**
	 * 指定了维的名字
	 * @param name 维逻辑名称
	 * @param expName 别名
	 * @param member 成员
	 */
	public Dimension(String name, String expName, Member member) {
		// The type is forced to NAME so that name and expName take part in equality, hashing and
		// serialization.
		dimensionType = NAME;
		this.name = name;
		this.expName = expName;
		this.member = member;
	}

	public int getDimensionType() {
		return dimensionType;
	}
	
	//获取维的名字
	public String name(){
		return name;
	}
	
    //获取映射名字
    public String mappingName(){
        // Returns the same field as name(); no separate mapping is stored.
        return name;
    }

	/**
	 * @return 获取维的替代名
	 */
	public String expName() {
		return expName;
	}

	//维类型。
	private int dimensionType;
	//偏移量，维为ROW, COLUMN, CURRENT时有意义。
	private int offset = 0;
	//维名字，只有维类型为Dimension.NAME时有意义。
	private String name;
	//维的替代名字，一般用于显示
	private String expName;
	//本维的聚合规则，如何聚合本维的数据
	private Member member;
	/**
	 * 获取本维的偏移量，只有ROW, COLUMN, CURRENT维才有用，
	 * 其它维没有偏移量的概念
	 * @return 偏移量
	 */
	public int getOffset() {
		// The stored offset is reported only for CURRENT, ROW and COLUMN; every other type reports
		// 0, so toString shows no offset for them.
		switch(dimensionType) {
		case CURRENT	: 
		case ROW 		:
		case COLUMN 	:
			return offset;
		}
		return 0;
	}

	/**
	 * 设置本维的偏移量，只有ROW, COLUMN, CURRENT维才有用，
	 * 其它维没有偏移量的概念
	 * @param offset 偏移量
	 */
	public void setOffset(int offset) {
		// Stored for any type, but getOffset, equals, hashCode, write and toJavaCode only use it
		// for CURRENT, ROW and COLUMN.
		this.offset = offset;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String dimensionName() {
		// For NAME the alias is shown, not the logical name, and the alias may be null.
		String result = "";
		switch(dimensionType) {
		case CURRENT	: result = "CURRENT"	; break;
		case ROW 		: result = "ROW"		; break;
		case COLUMN 		: result = "COLUMN" 	; break;
		case CATEGORY 	: result = "CATEGORY" 	; break;
		case SERIES 		: result = "SERIES"   	; break;
		case NAME		: result = expName	; break;
		default 		: result = "unkown" 	; break;			
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Mixes the same fields that equals compares, lower-casing the name so names differing
		// only in case hash alike; e.g. ROW with offset 2 and no member gives 37*17+1 = 630, then
		// 630*17+2 = 10712.
		int result = 17;
		result = 37*result + dimensionType;
		switch(dimensionType) {
		case CURRENT	: 
		case ROW 	:
		case COLUMN 	:
			result = result*17 + offset;
			break;
		case NAME 	:
			result = result*17 + name.toLowerCase(Locale.ROOT).hashCode();
			break;
		}
		if (member != null) 
			result = result*17 + member.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (! (o instanceof Dimension)) return false;
		Dimension d = (Dimension) o;
		// The types must match first; then the offset must match (CURRENT/ROW/COLUMN) or the name
		// must match ignoring case (NAME), while CATEGORY and SERIES need nothing more before the
		// member check.
		if (d.dimensionType != dimensionType) return false;
		boolean typeEqual = true;
		switch(dimensionType) {
		case CURRENT	: 
		case ROW 	:
		case COLUMN 	:
			typeEqual = (d.offset == offset);
			break;
		case NAME 	:
			typeEqual = d.name.equalsIgnoreCase(name);
			break;
		}
		if (!typeEqual) return false;
		// A null member matches only another null member; otherwise Member.equals decides.
		if (member != null) return member.equals(d.member);
		if (d.member == null) return true;
		return false;
	}

	@Override
	public String toString() {
		String result = dimensionName();
		// E.g. ROW with offset -2 and member ALL prints "ROW-2:ALL"; a zero offset adds nothing.
		if (getOffset() != 0) {
			int offset = getOffset();
			result += offset > 0 ? "+" : "-";
			result += Math.abs(offset);
		}
		if (member != null) {
			result += ":" + member.toString();
		}
		return result;
	}

	/**
	 * 生成用于构造本维的java代码
	 * @return java代码
	 */
	public String toJavaCode() {
		// E.g. ROW with offset 1 and no member gives "new Dimension(1, 1,null)", and CATEGORY
		// gives "new Dimension(3,null)", matching the (int,int,Member), (int,Member) and
		// (String,String,Member) constructors.
		StringBuffer buf = new StringBuffer();
		buf.append("new Dimension(");
		switch(dimensionType) {
		case CURRENT	: 
		case ROW 	:
		case COLUMN 	:
			buf.append(dimensionType).append(", ").append(offset);
			break;
		case CATEGORY 	:
		case SERIES 	:
			buf.append(dimensionType);
			break;
		case NAME 	:
			buf.append('\"').append(name).append("\", \"").append(expName).append('\"');
			break;
		}
		buf.append(",");
		if (member != null)
			buf.append(member.getConstructor());
		else 
			buf.append("null");
		buf.append(")");
		return buf.toString();
	}

	/**
	 * 按照指定格式输出到数据流
	 * @param dos 输出流
	 */
	public void write(DataOutputStream dos) throws IOException {
		// Layout: the type as an int; then the offset as an int for CURRENT/ROW/COLUMN, or the
		// name and alias as UTF for NAME; then a member flag and the member's own bytes. read must
		// consume exactly this order.
		dos.writeInt(dimensionType);
		switch(dimensionType) {
		case CURRENT	: 
		case ROW 	:
		case COLUMN 	:
			dos.writeInt(offset);
			break;
		case NAME 	:
			dos.writeUTF(name);
			dos.writeUTF(expName);
			break;
		}

		boolean hasMember = (member != null);
		dos.writeBoolean(hasMember);
		if (hasMember) member.write(dos);
	}

	/**
	 * 从输入流中读取
	 * @param dis 数据流
	 */
	public void read(DataInputStream dis) throws IOException {
		// Only fields present in the stream are overwritten, and member is replaced only when the
		// flag is set; other fields keep what they held, so callers read into a new Dimension.
		dimensionType = dis.readInt();
		switch(dimensionType) {
		case CURRENT	: 
		case ROW 	:
		case COLUMN 	:
			offset = dis.readInt();
			break;
		case NAME 	:
			name = dis.readUTF();
			expName = dis.readUTF();
			break;
		}
		boolean hasMember = dis.readBoolean();
		if (hasMember) {
			member = new Member();
			member.read(dis);
		}
	}
}
