/*
 * Node of the path tree built by XMLTree, holding a trimmed name, a parent link, child nodes and
 * leaves. The leaves are the full dotted paths that pass through this node. Nodes are compared
 * only by name, through inVector and updateChild.
 */
package com.mirevo.jdbc.xml;

import java.util.Vector;

public class XMLTreeNode {
    Vector vLeaf = new Vector(6);
    Vector vChild = new Vector(6);
    String nodeName = null;
    XMLTreeNode parent = null;

    public XMLTreeNode(String name) {
        nodeName = name.trim();
    }

    public String getName() {
        return nodeName;
    }

    void setParent(XMLTreeNode parent) {
        this.parent = parent;
    }

    XMLTreeNode getParent() {
        return parent;
    }

    /**
     * Shallow copy, so later changes to the caller's vector do not alter this node's child list.
     */
    void setChild(Vector vChild) {
        this.vChild = (Vector) vChild.clone();
    }

    void addChild(XMLTreeNode node) {
        vChild.addElement(node);
    }

    /**
     * Matches by name only, so two nodes with equal names count as the same node.
     */
    boolean inVector(Vector vNode) {
        boolean ret = false;

        for (int i = 0; i < vNode.size() && !ret; i++) {
            XMLTreeNode curNode = (XMLTreeNode) vNode.elementAt(i);
            String name = curNode.getName();
            if (name.equals(nodeName)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Replaces the first child whose name equals the name of node; nothing changes if none
     * matches.
     */
    void updateChild(XMLTreeNode node) {
        String name = node.getName();
        for (int i = 0; i < vChild.size(); i++) {
            if (((XMLTreeNode) vChild.elementAt(i)).getName().equals(name)) {
                vChild.setElementAt(node, i);
                break;
            }
        }
    }

    public Vector getChild() {
        return vChild;
    }

    void addLeaf(String item) {
        vLeaf.addElement(item.trim());
    }

    public Vector getLeaf() {
        return vLeaf;
    }

    /**
     * True only when the node has neither leaves nor children.
     */
    public boolean isLeaf() {
        return (vLeaf.size() == 0 && vChild.size() == 0);
    }

    /**
     * Shared depth for displayNode, raised before rendering children and lowered after, so each
     * level is indented two more spaces.
     */
    static int indent = 1;

    static String displayNode(XMLTreeNode node) {
        String newLn = "\n";
        for (int i = 0; i < indent; i++)
            newLn += "  ";
        String str = newLn + node.getName();
        if (node.isLeaf())
            str += " LEAF";
        else
            str += node.getLeaf();
        if (node.getChild().size() > 0) {
            indent++;
            Vector v = node.getChild();
            for (int i = 0; i < v.size(); i++)
                str += displayNode((XMLTreeNode) v.elementAt(i));
            indent--;
        }
        return str;
    }

    public String toString() {
        return nodeName;
    }

    /**
     * Multi-line summary with the parent name, the leaves and the child names, unlike toString,
     * which gives only the name.
     */
    public String toStr() {
        String str = "\n" + nodeName + "{";
        if (parent != null)
            str += "\tParent:" + parent.getName();
        str += "\n\tLeaf:" + vLeaf;
        str += "\n\tChild:[";
        for (int i = 0; i < vChild.size(); i++) {
            str += ((XMLTreeNode) vChild.elementAt(i)).getName() + "\t";
        }
        str += "]\n}\n";
        return str;
    }

}
