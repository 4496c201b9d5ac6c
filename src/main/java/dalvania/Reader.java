/*
 * Decodes a DLG stream into a component tree and wraps it in a JGUIReg. readDialog checks the
 * leading marker string, reads a version number, stores the PROP table in a static field, then has
 * the stream-named Register read the root component. ComponentReg looks up bounds and text through
 * that static field, so readDialog is synchronized to stop two loads from swapping tables
 * mid-read. The returned JGUIReg maps each non-blank component name in the tree to its component.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

/**
* 读取JGUI资源包的DLG文件,生成JGUIReg对象(私有包内类)
*	<br> 
*
* @see JGUIReader
*/
class Reader {
	/**
	 * Set before the root is read because getBoundsProp and getTextProp depend on it; it keeps its
	 * value after readDialog returns.
	 */
	private static Hashtable table;
	static double version;

	static synchronized JGUIReg readDialog(InputStream is, Container rootComp, Hashtable table) {
		Component rc = null;
		try {
			DataInputStream in = new DataInputStream(is);
			String mark = ComponentReg.readString(in);
			if (!mark.equals("@Sample Dialog Editor@")) {
				throw new GUIError(JResource.getDebug(2090007));
			}
			version = in.readDouble();
			Reader.table = table;
			rc = readComponent(rootComp, in);
			in.close();
		} catch (Exception e) {
			throw new GUIError(e.getMessage());
		}
		if (rc != null) {
			JGUIReg reg = new JGUIReg() {
				Component rootComp;
				Hashtable nameTable = new Hashtable();

				public void setRootComponent(Component comp) {
					this.rootComp = comp;
					// The name table is rebuilt on every call, so components added to the tree
					// later are not found until this is called again.
					nameTable = buildNameTable(this.rootComp);
				}

				public Component getRootComponent() {
					return rootComp;
				}

				public Component getComponent(String name) {
					return (Component) nameTable.get(name);
				}

				protected void finalize() {
					nameTable.clear();
				}

				public Enumeration getCompsName() {
					return nameTable.keys();
				}
			};
			reg.setRootComponent(rc);
			return reg;
		}
		return null;
	}
	private static Component readComponent(Container parent, DataInputStream in) throws IOException {
		// The first string read names the Register class, which then reads the component from the
		// same stream.
		return ComponentReg.readRegister(in).readComp(parent, in);
	}

	/**
	 * Depth-first: children are added before the container's own name. Later puts overwrite
	 * earlier ones, so with duplicate names the last one visited wins, and a container's own entry
	 * overrides a descendant's.
	 */
	private static void addNames(Container comp, Hashtable nt) {
		Component[] c = comp.getComponents();
		for (int i = 0; i < c.length; i++) {
			Component t = c[i];
			if (t instanceof Container) {
				addNames((Container) t, nt);
			}

			String name = t.getName();
			// Names that are blank after trimming are skipped.
			if (name != null && name.length() > 0 && !name.trim().equals("")) {
				nt.put(name, t);
			}
		}

		String name = comp.getName();
		if (name != null && name.trim().length() > 0) {
			nt.put(name, comp);
		}
	}

	private static Hashtable buildNameTable(Component root) {
		Hashtable nt = new Hashtable();
		if (root instanceof Container) {
			addNames((Container) root, nt);
		} else {
			nt.put(root.getName(), root);
		}
		return nt;
	}
	static Rectangle getBoundsProp(String bounds) {
		return PropTable.getBounds(bounds, Reader.table);
	}
	static String getTextProp(String text) {
		return PropTable.getTextProp(text, Reader.table);
	}
}
