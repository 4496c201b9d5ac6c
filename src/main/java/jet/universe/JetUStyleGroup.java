/*
 * Keeps a tree of style groups whose children are style nodes and nested groups. Each group added
 * through addStyleGroup is also registered under its name in the shared StyleLoader.loadedGroups
 * map. Lookups by group name search every descendant group depth first, while lookups by style
 * name or type look only at direct children. Deleting a group first deletes its whole subtree,
 * then detaches it from its parent and drops its name from the registry.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.export.style.StyleLoader;

public class JetUStyleGroup extends JetUTree implements JetUStyle {

	public JetUStyleGroup() {
		super();
	}

	/**
	 * Field initializers for groupName and desc run before this body, so setName and setDesc have
	 * properties to write to.
	 */
	public JetUStyleGroup(String name, String des) {
		setName(name);
		setDesc(des);
		groupName.setEditFlag(0);

	}

	/**
	 * The registry key is the name read before add, and any earlier entry under that name is
	 * replaced, so the latest group added with a name wins.
	 */
	public JetUStyleGroup addStyleGroup(JetUStyleGroup stlGrp) {
		String grpName=stlGrp.getName();
		add(stlGrp);
		if (StyleLoader.loadedGroups.contains(grpName))
			StyleLoader.loadedGroups.remove(grpName);
		StyleLoader.loadedGroups.put(grpName, stlGrp);
		return stlGrp;
	}

	public void delete(){
		deleteStyleGroup();
	}

	/**
	 * A group without a parent is left as is, so a root group is never removed or unregistered.
	 * Children are deleted before this group is detached, so each nested group also leaves the
	 * registry.
	 */
	public void deleteStyleGroup() {
		JetUStyleGroup root = (JetUStyleGroup) getParent();
		if (root != null) {
			root.removeSubNodes(this);
			root.remove(this);
			StyleLoader.loadedGroups.remove(this.getName());
		}
	}

	public JetString groupName=new JetString(this,"GroupName");

	public JetString desc=new JetString(this,"Description");

	transient ObjectInfo objInfo = null;


	/**
	 * Appends the names of all descendant groups in depth-first preorder, leaving out this group's
	 * own name, and returns the vector it was given; for A holding B, which holds C, the result
	 * gains B then C.
	 */
	public Vector getAllGroupNames(Vector grpNames)
	{
		Enumeration groups = this.getChildren().elements();
		JetUStyleGroup grp = null;
		while (groups.hasMoreElements()) {
			JetObject obj = (JetObject) groups.nextElement();
			if (obj instanceof JetUStyleGroup) {
				grp = (JetUStyleGroup) obj;
				grpNames.add(grp.getName());
				if (grp.hasStyleGroup())
					grpNames = grp.getAllGroupNames(grpNames);
			}
		}

		return grpNames;
	}

	/**
	 * Compares each direct child group case-insensitively before descending into it, and returns
	 * null when no descendant matches; this group itself is never compared.
	 */
	public JetUStyleGroup getGroupByName(String grpName) {
		Enumeration groups = this.getChildren().elements();
		JetUStyleGroup grp = null;
		while (groups.hasMoreElements()) {
			JetObject obj = (JetObject) groups.nextElement();
			if (!(obj instanceof JetUStyleGroup))
				continue;
			grp = (JetUStyleGroup) obj;
			if (grp.getName().equalsIgnoreCase(grpName))
				break;
			else {
				grp = grp.getGroupByName(grpName);
				if (grp != null)
					break;
			}
		}

		return grp;
	}

	public JetUStyleNode getStyleByName(String stlName) {
		Enumeration stls = this.getChildren().elements();
		while (stls.hasMoreElements()) {
			JetObject stl = (JetObject) stls.nextElement();
			if (stl instanceof JetUStyleNode) {
				String name = ((JetUStyleNode) stl).getName();
				if (name != null
					&& name.trim().length() > 0
					&& name.equalsIgnoreCase(stlName))
					return (JetUStyleNode) stl;
			}
		}
		return null;
	}

	private Hashtable typeStyle = new Hashtable();
	/**
	 * The cache entry is rebuilt on every call, so the result follows the current children.
	 */
	public Vector getStyleNameByType(String type) {
		typeStyle.put(type, this.getStlNamesByType(type));
		return (Vector)typeStyle.get(type);
	}

	/**
	 * The first two entries are the type itself and "None", followed by each distinct name of a
	 * matching direct child; styles "A", "A", "B" of type "Label" give [Label, None, A, B].
	 */
	private Vector getStlNamesByType(String stlType) {
		Vector stls = getStyleByType(stlType);
		Vector names = new Vector();
		names.add(0,stlType);
		names.add(1,"None");
		for (int i = 0; i < stls.size(); i++) {
			JetUStyleNode stl = (JetUStyleNode) stls.elementAt(i);
			if(!names.contains(stl.getName()))
				names.add(stl.getName());
		}
		return names;
	}

	public Vector getStyleByType(String stlType) {
		Enumeration stls = this.getChildren().elements();
		Vector ret = new Vector();
		while (stls.hasMoreElements()) {
			JetObject stl = (JetObject) stls.nextElement();
			if (stl instanceof JetUStyleNode) {
				String type = ((JetUStyleNode) stl).getType();
				if (type != null
					&& type.trim().length() > 0
					&& type.equalsIgnoreCase(stlType))
					ret.add((JetUStyleNode) stl);
			}
		}
		return ret;
	}

	public boolean hasStyleNode() {
		Enumeration children = this.getChildren().elements();
		while (children.hasMoreElements())
			if (children.nextElement() instanceof JetUStyleNode)
				return true;
		return false;
	}

	public boolean hasStyleGroup() {
		Enumeration children = this.getChildren().elements();
		while (children.hasMoreElements())
			if (children.nextElement() instanceof JetUStyleGroup)
				return true;
		return false;
	}

	/**
	 * Only direct style nodes are copied, through dupStyle; nested groups are left out, and a copy
	 * that comes back null is skipped. Every child must implement JetUStyle or the cast throws.
	 */
	public JetUStyleGroup dupGroup(String name) {
		JetUStyleGroup grp = new JetUStyleGroup(name, this.getDesc());
		Enumeration children = this.getChildren().elements();
		while (children.hasMoreElements()) {
			JetUStyle stl = (JetUStyle) children.nextElement();
			if (stl instanceof JetUStyleNode) {
				JetUStyleNode style = (JetUStyleNode) stl;
				style.getType();
				JetUStyleNode newStl = style.dupStyle();

				if (newStl != null)
					grp.add(newStl);
			}
		}
		return grp;
	}

	public void removeSubNodes(JetUStyleGroup node) {
		// Walks a clone because each deletion removes the child from the live list.
		Vector subNodesVec = (Vector)node.getChildren().clone();
		JetUStyle subNode = null;
		for(int i = 0; i < subNodesVec.size(); i ++) {
			subNode = (JetUStyle)subNodesVec.elementAt(i);
			if(subNode instanceof JetUStyleNode)
				((JetUStyleNode)subNode).deleteStyle();
			else
				((JetUStyleGroup)subNode).deleteStyleGroup();
		}
	}

	public void removeStlNode(String stlName) {
		JetUStyleNode node = getStyleByName(stlName);
		if (node != null)
			node.deleteStyle();
	}

	public void removeGrpNode(String grpName) {
		JetUStyleGroup node = this.getGroupByName(grpName);
		if (node != null)
			node.deleteStyleGroup();
	}

	public JetUStyleNode addStyle(JetUStyleNode style) {

		add(style);
		return style;
	}

	public JetUStyleNode addStyle(
		JetObject obj,
		String stlName,
		String objType,
		String desc) {

		JetUStyleNode style = new JetUStyleNode(obj,stlName, objType, desc);
		return addStyle(style);
	}

	protected void createObjectInfo() {
		objInfo = new ObjectInfo(this, null);
	}

	public ObjectInfo getObjectInfo() {
		if (objInfo == null)
			createObjectInfo();
		return objInfo;
	}

	private Vector renameGrp = new Vector();

	public void addRenameGrp(String grpName) {
		renameGrp.add(grpName);
	}

	public Vector getRenameGrp() {
		return renameGrp;
	}

	public void setName(String value) {
		groupName.set(value);
	}

	public String getName() {
		return groupName.get();
	}

	/**
	 * Uses the argument, not this group's name: "Sales" gives "Sales_stl.xsd".
	 */
	public String getFileName(String groupName){
		return groupName+"_stl.xsd";
	}

	public void setDesc(String value) {
		desc.set(value);
	}

	public String getDesc() {
		return this.desc.get();
	}

	public String getInstancePrefix(){
		return "StyleGroup";
	}

	/**
	 * Accepts only an ASCII letter followed by ASCII letters or digits: "Grp1" passes, while
	 * "1Grp", "my_grp", null and the empty string fail.
	 */
	public static boolean isValidName(String strClassName){
		if (strClassName == null || strClassName.length() == 0) {
			return false;
		}

		int length = strClassName.length();

		char c = strClassName.charAt(0);

		if ( ((c >= 'a') && (c <= 'z'))  ||  ((c >= 'A') && (c <= 'Z'))) {

		} else {
			return false;
		}

		for (int i = 1; i < length; i++) {
			c = strClassName.charAt(i);
			if ( ((c >= 'a') && (c <= 'z'))  ||  ((c >= 'A') && (c <= 'Z'))   ||   ((c >= '0') && (c <= '9'))    ) {

			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Shared by all instances and handed out directly by getIndecialMap, so changes through that
	 * map affect every group.
	 */
	private static final java.util.HashMap nameIdx = new java.util.HashMap(2);

	static {
		nameIdx.put("Description",new Integer(0));
		nameIdx.put("GroupName",new Integer(1));
	}

	public java.util.HashMap getIndecialMap(){
		return nameIdx;
	}


}
