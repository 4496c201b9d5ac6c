/*
 * Reads one component from a binary DLG stream. The stream gives a class name, and the class is
 * loaded and created through its no-argument constructor. The name, visibility, enabled state and
 * bounds are then read in a fixed order, followed by three optional values: foreground colour,
 * background colour and font. Strings are length-prefixed bytes, and bounds and text entries are
 * keys that Reader resolves in the current PROP table. readRegister lets the stream name the
 * Register class that reads the next component. When bRecordReg is set, findClass adds each new
 * non-AWT class name to a shared static list that clearReg empties.
 */
package dalvania;

import guitools.DialogLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
* 组件初始化 
* 
*/
public class ComponentReg implements Register {

	/**
	 * Created by findClass the first time a name is recorded; until then getRegs returns null.
	 */
	private static Vector regs = null;
	/**
	* 是否记录加载过的组件类名
	*/
	public static boolean bRecordReg = false;
	/**
	* 清除记录中的类库
	*/
	public static void clearReg() {
		if (regs != null) {
			regs.removeAllElements();
		}
	}

	/**
	* 初始化组件，返回组件并设定相关属性
	*/
	public Component readComp(Container parent, DataInputStream in) throws IOException {
		// instComp reports every load or creation failure as a GUIError through classifyError, so
		// the attributes are read only for a component that was actually created.
		Component comp = instComp(in);
		if (comp != null) {
			setExtraInfo(comp, parent, in);
		}
		return comp;
	}

	/**
	* 实例话组件
	*/
	protected Component instComp(DataInputStream in) throws IOException {
		Component comp = null;
		String cname = readString(in);
		try {
			// A class that is missing, is not a Component, or has no accessible no-argument
			// constructor ends up in the catch and becomes a GUIError.
			comp = (Component) findClass(cname).newInstance();
		} catch (Exception e) {
			GUIError.classifyError(e, cname);
		}
		return comp;
	}

	/**
	* 设定组件属性
	*/
	protected void setExtraInfo(Component comp, Container parent, DataInputStream in) throws IOException {
		// This order must match the stream exactly; reading one field out of turn shifts every
		// later read onto the wrong bytes.
		comp.setName(readString(in));
		comp.setVisible(in.readBoolean());
		comp.setEnabled(in.readBoolean());
		readBounds(comp, parent, in);

		// Each optional attribute is preceded by a boolean flag; when the flag is false nothing
		// more is read for it and the component keeps its default.
		if (in.readBoolean()) {
			comp.setForeground(readColor(in));
		}
		if (in.readBoolean()) {
			comp.setBackground(readColor(in));
		}
		if (in.readBoolean()) {
			comp.setFont(readFont(in));
		}
	}

	protected static String readString(DataInputStream in) throws IOException {
		// The string is a four-byte count followed by that many bytes; a count of zero gives an
		// empty string, and a negative count makes the array allocation throw.
		int length = in.readInt();
		byte[] byteArray = new byte[length];
		in.readFully(byteArray, 0, length);
		// Each byte becomes the char with the same value, so only Latin-1 text survives unchanged.
		return new String(byteArray, "8859_1");
	}

	/**
	 * When the flag is false no key is read and the text is empty; otherwise the key is looked up
	 * in the PROP table, where a missing key also yields an empty string.
	 */
	protected static String readPropText(DataInputStream in) throws IOException {
		if (in.readBoolean()) {
			return Reader.getTextProp(readString(in));
		} else {
			return "";
		}
	}

	protected static Color readColor(DataInputStream in) throws IOException {
		// The int is a packed RGB value; Color(int) ignores its top byte, so the colour is fully
		// opaque.
		return new Color(in.readInt());
	}

	protected static Font readFont(DataInputStream in) throws IOException {
		// The fields are read in the order font name, style, then point size.
		return new Font(readString(in), in.readInt(), in.readInt());
	}

	protected static Register readRegister(DataInputStream in) throws IOException {
		Class rc = null;
		Register register = null;
		String rname = readString(in);
		try {
			// The stream stores only the simple class name, so register classes must be in this
			// package.
			rc = findClass("dalvania." + rname);
			register = (Register) rc.newInstance();
		} catch (Exception e) {
			GUIError.classifyError(e, rname);
		}
		return register;
	}

	protected static void readBounds(Component comp, Container parent, DataInputStream in) throws IOException {
		// The stream holds a PROP key rather than coordinates; a table value "10,20,100,30" gives
		// x 10, y 20, width 100 and height 30.
		Rectangle rc = readRectangle(in);
		setBounds(comp, parent, rc);
	}

	static void setBounds(Component comp, Container parent, Rectangle rect) {
		LayoutManager layout = (parent == null) ? null : parent.getLayout();
		// Under a DialogLayout parent, the rectangle goes to the layout instead of straight to the
		// component, and the parent is laid out again only if it is already showing.
		if (layout instanceof DialogLayout) {
			((DialogLayout) layout).setShape(comp, rect);
			if (parent.isShowing()) {
				parent.doLayout();
			}
		} else if (comp instanceof Container) {
			LayoutManager comp_layout = ((Container) comp).getLayout();
			if (comp_layout instanceof DialogLayout) {
				((DialogLayout) comp_layout).setLayoutSize(rect.width, rect.height);
				Dimension d = ((DialogLayout) comp_layout).preferredLayoutSize((Container) comp);
				comp.setSize(d);
			} 
			else {
				comp.setBounds(rect);
			}
		} 
		else {
			comp.setBounds(rect);
		}
	}

	protected static Rectangle readRectangle(DataInputStream in) throws IOException {
		String prop = readString(in);
		return Reader.getBoundsProp(prop);
	}

	/**
	* 返回记录的组件注册类
	*/
	public static Vector getRegs() {
		return regs;
	}

	protected static Class findClass(String cname) throws ClassNotFoundException {
		if (bRecordReg == true) {
			if (regs == null) {
				regs = new Vector();
			}
			// Duplicates and standard AWT classes are skipped, so the list holds distinct names in
			// the order they were first seen.
			if (regs.contains(cname) == false && !cname.startsWith("java.awt.")) {
				regs.addElement(cname);
			}
		}
		return Class.forName(cname);
	}
}
