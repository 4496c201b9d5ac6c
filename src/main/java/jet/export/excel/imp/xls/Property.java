package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import util.Node;

/**
 * <p>Title: 属性 </p>
 * <p>Description: 具体说明了文件中的数据及其相互间的关系</p>
 */
class Property extends Node implements DataConstants {

	public static final byte DEFAULTFILL = (byte) 0x0;

	//名称大小的偏移量
	public static final int NAMESIZEOFFSET = 64;

	//名称规定的最大长度
	public static final int MAXNAMELENGTH = 31;

	//the 'no index' property index
	public static final int NOINDEX = -1;

	//节点颜色的偏移量
	public static final int NODECOLOROFFSET = 67;

	//property前一个property延长的偏移量
	public static final int PREVIOUSPROPERTYOFFSET = NODECOLOROFFSET + 1;

	//property接着的property延长的偏移量
	public static final int NEXTPROPERTYOFFSET = PREVIOUSPROPERTYOFFSET + 4;

	//child property延长的偏移量
	public static final int CHILDPROPERTYOFFSET = NEXTPROPERTYOFFSET + 4;

	//property的文件时间的偏移量
	public static final int SECONDS1OFFSET = 100;

	//property的文件时间的偏移量
	public static final int DAYS1OFFSET = SECONDS1OFFSET + 4;

	//property的文件时间的偏移量
	public static final int SECONDS2OFFSET = DAYS1OFFSET + 4;

	//property的文件时间的偏移量
	public static final int DAYS2OFFSET = SECONDS2OFFSET + 4;

	//property中文件开始储存偏移量
	public static final int STARTBLOCKOFFSET = DAYS2OFFSET + 4;

	//property中文件大小的偏移量
	public static final int SIZEOFFSET = STARTBLOCKOFFSET + 4;
	
	//black 节点颜色
	public static final byte NODE_BLACK = 1;

	//red 节点颜色
	public static final byte NODE_RED = 0;

	
	String name;	//名称
	byte raw_data[]; //存储了property raw信息


	public Property() {
		this("");
	}

	/**
	 * Lays out a fixed 128-byte entry. The name is stored as UTF-16LE at offset 0, its byte size
	 * at 64, and the three link fields start at -1.
	 */
	public Property(String s) {
		//128字节原始数据
		raw_data = new byte[128];
		Arrays.fill(raw_data, DEFAULTFILL);

		//set the name size: must include the size of the term 0
		putNumber(Property.NAMESIZEOFFSET, 0x2, 2);
		
		// 4 bytes: init child property index
		putNumber(Property.CHILDPROPERTYOFFSET, NOINDEX, 4);
		
		// 4 bytes: init next property index
		putNumber(Property.NEXTPROPERTYOFFSET, NOINDEX, 4);
		
		// 4 bytes: init previous property index
		putNumber(Property.PREVIOUSPROPERTYOFFSET, NOINDEX, 4);

		// set the property name
		setName(s);
	}

	/**
	 * Writes little-endian. Negative values are sign-extended, so -1 fills all four bytes with
	 * 0xff. Returns size so callers can advance an offset.
	 */
	int putNumber(int offset, int sValue, int size) {
		int end = offset + size;
		long value = sValue;
		for (int i = offset; i < end; i++) {
			raw_data[i] = (byte) (value & 0xff);
			value >>= 8;
		}
		return size;
	}

	/**
	 * Keeps at most 31 chars and zero-fills the rest of the 64-byte name area. The stored size
	 * includes the terminator, so "Root" gives (4 + 1) * 2 = 10. A null name throws
	 * NullPointerException.
	 */
	public final void setName(String s) {
		int offset = 0;
		char[] ch = s.toCharArray();
		int i = Math.min(ch.length, MAXNAMELENGTH);
		name = new String(ch, 0, i);
		for (int j = 0; j < i; j++) {
			offset += putNumber(offset, (short) ch[j], 2);
		}
		for (int j = i; j < MAXNAMELENGTH + 1; j++) {
			offset += putNumber(offset, 0, 2);
		}
		putNumber(Property.NAMESIZEOFFSET, (i + 1) * 2, 2); 
	}

	public String getName(){
		return name;
	}
	
	/**
	 * Writes this entry, then children from index length/2 down to 0, then from length/2 + 1
	 * upward. With 5 children the order is 2, 1, 0, 3, 4.
	 */
	void output(OutputStream out) throws IOException {
		out.write(raw_data);

		if (length > 0) {
			int i = length/2 + 1;
			for (int j = i; --j >= 0;) {
				((Property)getNode(j)).output(out);
			}
			for (int j = i; j < length; j++) {
				((Property)getNode(j)).output(out);
			}
		}
	}

	/**
	 * Counts this entry plus all its descendants, recursively.
	 */
	int count(){
		int c = 1;
		for (int i = length; --i >= 0;) {
			c += ((Property) nodes[i]).count();
		}
		
		return c;
	}
}
